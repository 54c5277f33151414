package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherLoader {
    public static final HandlerDispatcher mainDispatcher;

    static {
        String property = null;
        MainDispatcherFactory factory = null;
        try {
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
        }
        if (property != null) {
            Boolean.parseBoolean(property);
        }
        Iterator it;
        try {
            it = Arrays.asList(new MainDispatcherFactory[]{new MainDispatcherFactory()}).iterator();
        } catch (Throwable th) {
            // A failure while building the candidate list surfaces as ServiceConfigurationError
            // from the static initializer.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        // Only the first candidate factory is used; any further ones are only null-checked.
        Iterator candidates = Sequences.toList(new LineSequence(new LineSource(1, it))).iterator();
        if (candidates.hasNext()) {
            factory = (MainDispatcherFactory) candidates.next();
            if (candidates.hasNext()) {
                factory.getClass();
                do {
                    ((MainDispatcherFactory) candidates.next()).getClass();
                } while (candidates.hasNext());
            }
        }
        HandlerDispatcher dispatcher = null;
        // mainDispatcher stays null when there is no factory or no main looper. Only an error is
        // logged and nothing is thrown.
        if (factory != null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                dispatcher = new HandlerDispatcher(Handlers.create(mainLooper), false);
            } else {
                Logger.error("The main looper is not available");
            }
        } else {
            Logger.error("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        mainDispatcher = dispatcher;
    }
}
