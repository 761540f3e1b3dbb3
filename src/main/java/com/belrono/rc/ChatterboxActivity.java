/*
 * Final TiRootActivity subclass with no added members; all its behaviour comes from the base
 * class.
 */
package com.belrono.rc;

import org.appcelerator.titanium.TiRootActivity;

public final class ChatterboxActivity extends TiRootActivity
{

}
