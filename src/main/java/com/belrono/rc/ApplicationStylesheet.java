/*
 * Empty TiStylesheet subclass, installed as the app stylesheet in ChatterboxApplication.onCreate.
 */
package com.belrono.rc;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet
{

}
