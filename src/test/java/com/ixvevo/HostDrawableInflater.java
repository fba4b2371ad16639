/*
 * A Robolectric shadow for DrawableInflater that replaces its class-name path, creating the named
 * drawable through its no-argument constructor.
 */
package com.ixvevo;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;
import android.view.InflateException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: the support library's Resources wrapper leaves the class loader at the JVM's own, which
 * under Robolectric holds a second, unrelated copy of the framework. Framework drawables named by
 * class (the progress spinner's) are loaded with the framework's loader, as on a device.
 */
@Implements(DrawableInflater.class)
public class HostDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) {
        try {
            return Drawable.class.getClassLoader().loadClass(className).asSubclass(Drawable.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A missing class or constructor and a class that is not a Drawable, the last caught
            // from asSubclass, all surface as one InflateException naming the class.
            throw new InflateException("Cannot make a drawable of " + className, e);
        }
    }
}
