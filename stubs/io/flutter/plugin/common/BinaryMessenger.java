// Stand-in for the Flutter embedding: an in-memory map from a channel's name to the handler it set.
// Whoever plays the Dart side looks the handler up and calls it; no codec, no threads.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    public Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }
}
