/*
 * Hosts the Flutter UI and connects native channels to its engine. After the generated plugins are
 * registered, it sets an UpdateVersionPlugin as the stream handler of the update_version event
 * channel and installs the home-screen method channel. Both channels use the engine's Dart
 * executor messenger.
 */
package com.dorronor.waimai;

import android.os.Bundle;

import com.dorronor.waimai.plugins.BackDesktopMethodChannel;
import com.dorronor.waimai.plugins.UpdateVersionPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {
  private EventChannel updateVersionChannel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine){
    super.configureFlutterEngine(flutterEngine);
    GeneratedPluginRegistrant.registerWith(flutterEngine);
    updateVersionChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.dorronor.waimai/update_version");
    updateVersionChannel.setStreamHandler(new UpdateVersionPlugin(this));

    // Passing the activity as the context lets the channel start the home intent.
    new BackDesktopMethodChannel(this, flutterEngine.getDartExecutor().getBinaryMessenger(), BackDesktopMethodChannel.CHANNEL_NAME).initCallHandler();
  }
}
