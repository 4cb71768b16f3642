// Stand-in for the common channel SDK's application class; here it is the Wan3456 SDK's application.
package com.qdazzle.platinfo.api;

import com.obteria.sdk.YSApplication;

public class QdCommonSDKApplication extends YSApplication {
}
