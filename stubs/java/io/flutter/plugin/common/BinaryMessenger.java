/*
 * Stand-in for the Flutter embedding: what a method channel talks through (the engine's Dart side).
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void send(String channel, MethodCall call);

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
