/*
 * Delegates every class request to the parent loader except one name, which it always reports as
 * missing.
 */
package com.teldelia.app;

/**
 * The test JVM's system class loader (-Djava.system.class.loader). android-all sits on the host
 * class path, where android.os.Build$VERSION cannot initialise (its natives exist only inside
 * Robolectric's sandbox). RxJava probes that class through the system class loader and catches
 * only Exceptions, so the host hides it: RxJava then sees a plain JVM.
 */
public class HostClassLoader extends ClassLoader {
    /**
     * The JVM calls this constructor with the default application loader as parent when the class
     * is named by java.system.class.loader.
     */
    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // The name check comes before any lookup, so the parent is never asked for this class
        // whatever resolve says.
        if (name.equals("android.os.Build$VERSION")) throw new ClassNotFoundException(name);
        return super.loadClass(name, resolve);
    }
}
