/*
 * Runs the generated bindings' init when the runtime creates this bootstrap.
 */
package org.raldetor.ti.imageasresized;

/**
 * Created by the runtime at start: registers the module's bindings.
 */
public class ImageasresizedBootstrap
{
	public ImageasresizedBootstrap()
	{
		imageasresizedGeneratedBindings.init();
	}
}
