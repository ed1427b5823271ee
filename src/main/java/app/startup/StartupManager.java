/*
 * Process-wide registry that finds Initializer classes named in a metadata bundle and creates each
 * one once, with its dependencies created first. Results are cached by class in results. A per-run
 * in-progress set detects dependency cycles. Any failure inside initialization is wrapped in
 * StartupException.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import cz.cendis.oneticket.R;

import tracing.TraceSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class StartupManager {
    public static final Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile StartupManager instance;
    public final Context appContext;
    public final HashSet discovered;
    public final HashMap results;

    public StartupManager(Context context) {
        // Holding the application context keeps the singleton independent of the context passed
        // in.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet();
        this.results = new HashMap();
    }

    public static StartupManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StartupManager(context);
                }
            }
        }
        return instance;
    }

    public final void discoverAndInitialize(Bundle metadata) {
        String providerBase = this.appContext.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                HashSet initializing = new HashSet();
                Iterator iterator = metadata.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Only keys whose value equals the androidx_startup string count. The key
                    // itself is taken as a class name.
                    if (providerBase.equals(metadata.getString(key, null))) {
                        // An unknown class name aborts discovery with a StartupException.
                        Class clz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clz)) {
                            this.discovered.add(clz);
                        }
                    }
                }

                // All discovered classes share one in-progress set, so a cycle between any of them
                // is caught.
                for (Object clz : this.discovered) {
                    this.initialize((Class) clz, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    public final Object initialize(Class key, HashSet inProgress) {
        try {
            if (TraceSupport.isEnabled()) {
                Trace.beginSection(key.getSimpleName());
            }

            // A class already on the current chain means a cycle. For example, if A depends on B
            // and B on A, the chain adds A and then B, B asks for A again, and A is found in the
            // set.
            if (inProgress.contains(key)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", key.getName()));
            } else {
                Object result;
                // A cached result is returned without creating the initializer again.
                if (this.results.containsKey(key)) {
                    result = this.results.get(key);
                } else {
                    inProgress.add(key);

                    try {
                        Initializer initializer = (Initializer) key.getDeclaredConstructor().newInstance();
                        List dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            Iterator iterator = dependencies.iterator();

                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                Class clz = (Class) iterator.next();
                                // Dependencies are created for their side effect and cache entry
                                // only; create receives just the application context.
                                if (!this.results.containsKey(clz)) {
                                    initialize(clz, inProgress);
                                }
                            }
                        }

                        result = initializer.create(appContext);
                        // The key leaves the in-progress set only after success. Any Throwable,
                        // including a cycle error from a nested call, is wrapped in
                        // StartupException.
                        inProgress.remove(key);
                        results.put(key, result);
                    } catch (Throwable e) {
                        throw new StartupException(e);
                    }
                }
                return result;
            }
        } finally {
            Trace.endSection();
        }
    }
}
