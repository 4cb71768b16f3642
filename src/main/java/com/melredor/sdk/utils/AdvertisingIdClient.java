/*
 * First it refuses to run on the main thread, then it checks that the service resolves and binds
 * to it. It waits up to 10 seconds for the binder to arrive in a one-slot queue, sends one raw
 * binder call tagged with the service's interface token, and reads the id as a string from the
 * reply. Both parcels are recycled and the binding is released on every path after a successful
 * bind.
 */
package com.melredor.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's advertising id from the Play services' advertising-id service through a service
 * binding. Throws when the service is missing or does not answer. Blocks: not for the main thread.
 */
public class AdvertisingIdClient {

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // ServiceConnection callbacks arrive on the main thread, so waiting for the binder there
        // would stall until the 10-second timeout.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Cannot be called from the main thread");
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Resolving first makes the call fail fast with a clear message when the Play services
        // package or its service is absent.
        if (context.getPackageManager().resolveService(intent, 0) == null)
            throw new IOException("advertising id service not available");
        Connection connection = new Connection();
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            throw new IOException("advertising id service not bound");
        try {
            // Returns null after 10 seconds with no connection, which becomes the IOException
            // below.
            IBinder binder = connection.binders.poll(10, TimeUnit.SECONDS);
            if (binder == null)
                throw new IOException("advertising id service did not answer");
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The service checks this token, so the string must match its interface name
                // exactly.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Uses the first transaction code; the id is the first string in the reply.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows an exception the service wrote into the reply, before its string is
                // read.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Reached only after bindService succeeded, so every successful bind is undone,
            // including on timeout or a failed transaction.
            context.unbindService(connection);
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Capacity one: offer drops a later binder from a reconnection instead of blocking the
         * main thread.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null)
                binders.offer(service);
        }

        /**
         * A disconnect needs no handling, because the caller unbinds as soon as its one
         * transaction ends.
         */
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
