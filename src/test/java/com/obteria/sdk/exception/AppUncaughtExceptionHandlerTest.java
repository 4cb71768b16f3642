/*
 * Throws an uncaught exception on a plain thread after fresh() and checks that v3/log/upload is
 * hit exactly once and that one crash_ report, holding a version header and the exception, is
 * written to the app's external files directory.
 */
package com.obteria.sdk.exception;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppUncaughtExceptionHandlerTest {
    // A crash on any thread is saved as a report under the app's files and uploaded.
    @Test
    public void crashSavedAndUploaded() throws Exception {
        fresh();
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom-crash");
        });
        t.start();
        // Joining lets the thread die of its exception before the upload is awaited.
        t.join();
        await("upload", () -> StubServer.hits("v3/log/upload") == 1);
        File[] reports = RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles((d, n) -> n.startsWith("crash_"));
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        // The report is passed as the assert message, so a failure prints its whole text.
        assertTrue(report, report.startsWith("Version: 1.0(1)") && report.contains("IllegalStateException: boom-crash"));
    }
}
