/*
 * Stand-in for the Flutter embedding: how a FlutterFragment draws its engine.
 */
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture
}
