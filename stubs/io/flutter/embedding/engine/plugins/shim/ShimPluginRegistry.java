// Stand-in for Flutter's ShimPluginRegistry: gives old-style plugins a Registrar on an engine.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // The key is ignored, while Flutter's registry throws IllegalStateException for a key
        // already in use.
        return new Registrar() {
            @Override
            public Activity activity() {
                return engine.getActivity();
            }

            @Override
            public BinaryMessenger messenger() {
                return engine.getDartExecutor();
            }

            @Override
            public Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
                engine.addRequestPermissionsResultListener(listener);
                return this;
            }
        };
    }
}
