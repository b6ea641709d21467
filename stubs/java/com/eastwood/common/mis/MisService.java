// Stand-in for EastWood's MIS service registry (com.eastwood.common:mis): an implementation class is
// registered for an interface, made once on its first look-up and shared after that.
package com.eastwood.common.mis;

import java.util.HashMap;
import java.util.Map;

public final class MisService {

    private static final Map<Class<?>, Class<?>> classes = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private MisService() {
    }

    /** Registers serviceClass for service; a later registration replaces the earlier one. */
    public static synchronized <T> void register(Class<T> service, Class<? extends T> serviceClass) {
        classes.put(service, serviceClass);
        services.remove(service);
    }

    /** The shared implementation of service, or null when none is registered. */
    public static synchronized <T> T getService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            Class<?> serviceClass = classes.get(service);
            if (serviceClass == null) {
                return null;
            }
            try {
                java.lang.reflect.Constructor<?> constructor = serviceClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
            }
            services.put(service, instance);
        }
        return service.cast(instance);
    }
}
