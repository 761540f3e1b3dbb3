/*
 * Supplies the module's JavaScript source by reading the com.pusher.js asset through
 * AssetCryptImpl.
 */
package com.pusher;

import org.appcelerator.kroll.common.KrollSourceCodeProvider;

import com.belrono.rc.AssetCryptImpl;

public class CommonJsSourceProvider implements KrollSourceCodeProvider {
  public String getSourceCode() {
    return new AssetCryptImpl().readAsset("com.pusher.js");
  }
}
