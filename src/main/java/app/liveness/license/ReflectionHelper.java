/*
 * Lazily builds one shared instance, which on creation loads a class by a fixed name and makes all
 * of its declared constructors accessible. If the class is absent, targetClass stays null and the
 * exception is only printed.
 */
package app.liveness.license;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;

public class ReflectionHelper {
    public static ReflectionHelper instance;
    public Class<?> targetClass;

    public ReflectionHelper() {
        this.targetClass = null;
        try {
            this.targetClass = Class.forName("g.e.b.a");
            Constructor<?>[] constructors = this.targetClass.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The method is synchronized on the class, so concurrent first calls still create a single
     * instance.
     */
    public synchronized static ReflectionHelper getInstance() {
        if (instance == null) {
            instance = new ReflectionHelper();
        }
        return instance;
    }

}
