// Stand-in for the Flutter embedding: an engine holding the messenger; an added plug-in is attached.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /**
     * Attaches on every add and keeps no record; Flutter's registry skips a plug-in class already
     * added.
     */
    public PluginRegistry getPlugins() {
        return plugin -> plugin.onAttachedToEngine(binding);
    }
}
