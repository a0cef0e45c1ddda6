// Plain stand-in for RongCloud IMKit's ImagePlugin: the "send image" plugin, inert without a conversation UI.
package io.rong.imkit.plugin;

public class ImagePlugin implements IPluginModule {
}
