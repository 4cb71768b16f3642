// Stand-in for the common channel SDK's callback interface.
package com.qdazzle.commonsdk;

import android.os.Bundle;

public interface ICommonCallback {
    void commonCallFunc(int type, int status, String des, Bundle params);
}
