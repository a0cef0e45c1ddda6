// Plain stand-in for RongCloud IMKit's IPluginModule: marks an input-panel plugin (no panel exists here).
package io.rong.imkit.plugin;

public interface IPluginModule {
}
