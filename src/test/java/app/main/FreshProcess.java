package app.main;

import com.peltatec.oneticket.models.Settings;
import com.peltatec.oneticket.utils.AppNavigator;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.storage.TicketStoreHolder;
import io.realm.Realm;
import stubserver.StubServer;

/** What every app test starts from: a new process that talks to a fresh stand-in server. */
public final class FreshProcess {
    private FreshProcess() {
    }

    /** Starts the stand-in server, points the app at it, and drops the singletons and the stored data. */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        System.setProperty("oneticket.apiHost", server.getBaseUrl());
        RetrofitFactory.instance = null;
        AppNavigator.instance = null;
        TicketStoreHolder.instance = null;
        AppBus.instance = null;
        com.peltatec.oneticket.utils.AppPathRepository.instance = null;
        // The Realm stand-in keeps its data in statics.
        Field stores = Realm.class.getDeclaredField("STORES");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
        return server;
    }

    /** The application ran its start, and this is no first run. */
    public static TicketStoreHolder notFirstRun() {
        TicketStoreHolder store = TicketStoreHolder.getInstance(RuntimeEnvironment.getApplication());
        Settings settings = store.getSettings();
        store.beginTransaction();
        settings.setFirstRun(false);
        store.commitTransaction();
        return store;
    }
}
