// Plain stand-in for RongCloud IMKit's RongExtensionManager: a list of extension modules, starting with one DefaultExtensionModule.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();

    private RongExtensionManager() { modules.add(new DefaultExtensionModule()); }

    public static RongExtensionManager getInstance() { return INSTANCE; }

    /** A copy of the registered modules, in registration order. */
    public List<IExtensionModule> getExtensionModules() { return new ArrayList<>(modules); }

    public void registerExtensionModule(IExtensionModule module) {
        if (module != null && !modules.contains(module)) modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) { modules.remove(module); }
}
