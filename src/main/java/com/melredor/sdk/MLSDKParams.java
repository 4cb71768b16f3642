/*
 * Read-only view over the loaded Properties; getString returns null for any key the file lacks,
 * including every key when the file could not be loaded.
 */
package com.melredor.sdk;

import java.util.Properties;

/**
 * The MLSDK config (asset mlsdk_config.properties).
 */
public class MLSDKParams {
    private final Properties props;

    public MLSDKParams(Properties props) {
        this.props = props;
    }

    public String getString(String key) {
        return props.getProperty(key);
    }
}
