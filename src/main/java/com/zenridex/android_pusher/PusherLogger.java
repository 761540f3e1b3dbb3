/*
 * Abstract base that writes debug-level Android log messages under a fixed or caller-given tag.
 */
package com.zenridex.android_pusher;

import android.util.Log;

public abstract class PusherLogger {

  private String tag = "PusherLogger";  // Android logcat tag

  public void log(String message) {
    Log.d(tag, message);
  }

  public void log(String tag, String message) {
    Log.d(tag, message);
  }


}
