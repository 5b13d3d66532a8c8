// Stand-in for StartApp's Ad type.
package com.startapp.android.publish.adsCommon;

public interface Ad {
}
