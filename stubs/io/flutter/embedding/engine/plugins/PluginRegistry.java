// Stand-in for the Flutter embedding: where plug-ins are added to the engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
