package app.data;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/* Left out of the build: the imports of EventBus's own register and unregister, inlined below by the minifier.
import com.google.android.gms.internal.measurement.c9_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.android.AndroidComponentsImpl;
*/

public class SubscriberBus extends EventBus {
    public final HashSet<Object> subscribed = new HashSet<>();

    /**
     * Each call makes a new handler; delay is in milliseconds, and payload is posted on the
     * calling thread's looper.
     */
    public final void postDelayed(long delay, Object payload) {
        CallbackHandler handler = new CallbackHandler(this, payload);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * A subscriber already in the set is ignored, so registering twice does nothing.
     */
    @Override
    public final void register(Object subscriber) {
        if (!subscribed.contains(subscriber)) {
            subscribed.add(subscriber);
            super.register(subscriber);
            /* Left out of the build: EventBus's own register, inlined by the minifier; super.register does it.
            boolean hasMainLooper;
            try {
                // Looked up by reflection so this also runs off Android; any failure counts as no
                // main looper.
                hasMainLooper = Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper").invoke(null) != null;
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                hasMainLooper = false;
            }
            if (hasMainLooper) {
                boolean hasAndroidComponents = false;
                try {
                    if (false) {
                        throw new ClassNotFoundException();
                    }
                    // Reading this field needs the EventBus Android library on the classpath.
                    int componentsFlag = AndroidComponentsImpl.d;
                    hasAndroidComponents = true;
                } catch (ClassNotFoundException e) {
                }
                // On Android the eventbus Android library is required; without it registration
                // throws before any method lookup.
                if (!hasAndroidComponents) {
                    throw new RuntimeException("It looks like you are using EventBus on Android, make sure to add the \"eventbus\" Android library to your dependencies.");
                }
            }
            Class subscriberClass = subscriber.getClass();
            // Methods found for a class are cached, so the scan runs once per subscriber class.
            ConcurrentHashMap methodCache = pe.m_2.a;
            List subscriberMethods = (List) methodCache.get(subscriberClass);
            if (subscriberMethods == null) {
                pe.m_2.a_2 findState = pe.m_2.b();
                findState.e = subscriberClass;
                findState.f = false;
                while (findState.e != null) {
                    Method[] methods;
                    try {
                        // getDeclaredMethods can fail on a class it cannot link. getMethods then
                        // returns public methods, inherited ones included, so the flag set below
                        // ends the superclass walk.
                        methods = findState.e.getDeclaredMethods();
                    } catch (Throwable th) {
                        try {
                            methods = findState.e.getMethods();
                        } catch (LinkageError error) {
                            String msg = "Could not inspect methods of " + findState.e.getName()
                                    + ". Please make this class visible to EventBus annotation processor to avoid reflection.";
                            throw new c9_2(msg, error);
                        }
                        findState.f = true;
                    }
                    for (Method method : methods) {
                        int modifiers = method.getModifiers();
                        // Public, and neither static, bridge, abstract nor synthetic.
                        if ((modifiers & 1) != 0 && (modifiers & 0x1448) == 0) {
                            Class[] parameterTypes = method.getParameterTypes();
                            // Only methods with one parameter and the annotation qualify; the
                            // parameter type is the event type.
                            if (parameterTypes.length == 1) {
                                pe.j_2 annotation = method.getAnnotation(pe.j_2.class);
                                if (annotation != null) {
                                    Class eventType = parameterTypes[0];
                                    HashMap methodsByEventType = findState.b;
                                    Object existing = methodsByEventType.put(eventType, method);
                                    boolean add;
                                    // The first method for an event type is added at once. On a
                                    // repeat, both the earlier and the new method must pass a
                                    // further check, and the earlier one failing it throws
                                    // IllegalStateException.
                                    if (existing == null) {
                                        add = true;
                                    } else {
                                        if (existing instanceof Method) {
                                            if (!findState.a((Method) existing, eventType)) {
                                                throw new IllegalStateException();
                                            }
                                            methodsByEventType.put(eventType, findState);
                                        }
                                        add = findState.a(method, eventType);
                                    }
                                    if (add) {
                                        ThreadMode mode = annotation.threadMode();
                                        findState.a.add(new pe.l_2(method, eventType, mode, annotation.priority(),
                                                annotation.sticky()));
                                    }
                                }
                            }
                        }
                    }
                    // After the getMethods fallback there is nothing left to walk.
                    if (findState.f) {
                        findState.e = null;
                    } else {
                        findState.e = findState.e.getSuperclass();
                        String name = findState.e.getName();
                        // Platform superclasses are never scanned.
                        if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                                || name.startsWith("androidx.")) {
                            findState.e = null;
                        }
                    }
                }
                ArrayList found = pe.m_2.a(findState);
                subscriberMethods = found;
                // A class with no annotated public methods cannot register. It is not cached, so
                // each attempt scans again.
                if (found.isEmpty()) {
                    throw new c9_2("Subscriber " + subscriberClass
                            + " and its super classes have no public methods with the @Subscribe annotation");
                }
                methodCache.put(subscriberClass, subscriberMethods);
            }
            // Held across all subscriptions, so unregister never sees a half-registered
            // subscriber.
            synchronized (this) {
                for (pe.l_2 subscriberMethod : (List<pe.l_2>) subscriberMethods) {
                    h(subscriber, subscriberMethod);
                }
            }
            */
        }
    }

    @Override
    public final void unregister(Object subscriber) {
        // A subscriber not in the set is ignored without a warning.
        if (subscribed.contains(subscriber)) {
            subscribed.remove(subscriber);
            super.unregister(subscriber);
            /* Left out of the build: EventBus's own unregister, inlined by the minifier; super.unregister does it.
            synchronized (this) {
                List eventTypes = (List) b_4.get(subscriber);
                if (eventTypes != null) {
                    for (Class eventType : (List<Class>) eventTypes) {
                        List subscriptions = (List) a.get(eventType);
                        if (subscriptions != null) {
                            int size = subscriptions.size();
                            for (int i = 0; i < size; i++) {
                                pe.n_2 subscription = (pe.n_2) subscriptions.get(i);
                                if (subscription.a == subscriber) {
                                    subscription.c = false;
                                    // Removal shifts later entries left, so i and size step back
                                    // to avoid skipping one.
                                    subscriptions.remove(i);
                                    i--;
                                    size--;
                                }
                            }
                        }
                    }
                    b_4.remove(subscriber);
                } else {
                    // Reached when the subscriber is in the set but has no recorded event types.
                    p.a(Level.WARNING,
                            "Subscriber to unregister was not registered before: " + String.valueOf(subscriber.getClass()));
                }
            }
            */
        }
    }
}