/*
 * Registers ImageasresizedModulePrototype with KrollBindings as the Rhino binding for the fully
 * qualified ImageasresizedModule class name.
 */
package org.raldetor.ti.imageasresized;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

public class imageasresizedGeneratedBindings {
    public static void init() {
        KrollBindings.addExternalBinding("org.raldetor.ti.imageasresized.ImageasresizedModule", ImageasresizedModulePrototype.class);
    }
}
