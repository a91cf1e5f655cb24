/*
 * Stand-in for the Flutter embedding: where the app's Dart bundle lies (the embedding's default
 * asset folder; no Dart code runs here).
 */
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
