// Stand-in for the Flutter engine: holds the messenger, the plugins, the texture and platform-view
// registries and the attached activity. No Dart runs; the console and the tests play Dart through
// getDartExecutor() and createPlatformView().
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.ViewGroup;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An engine that runs no Dart. Each plugin added through getPlugins gets one binding made of the
 * application context, the DartExecutor and this engine, and is detached in destroy.
 * createPlatformView builds views from factories, which are registered once per type, and places
 * them in the view passed to attachToActivity. Permission results go to the listeners in order
 * until one handles them.
 */
public class FlutterEngine implements PluginRegistry, TextureRegistry, PlatformViewRegistry {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final Map<Integer, PlatformView> platformViews = new HashMap<>();
    private final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
    private Activity activity;
    private ViewGroup flutterView;
    private long nextTextureId = 0;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
        binding = new FlutterPlugin.FlutterPluginBinding(this.context, dartExecutor, this, this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return this;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    /** Attaches the host activity and the view that platform views are placed in. */
    public void attachToActivity(Activity activity, ViewGroup flutterView) {
        this.activity = activity;
        this.flutterView = flutterView;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
        permissionListeners.add(listener);
    }

    /** Passes a permission result to the listeners until one handles it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (RequestPermissionsResultListener listener : new ArrayList<>(permissionListeners)) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) return true;
        }
        return false;
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextTextureId++;
        // Each entry only wraps a new SurfaceTexture with a counter id starting at 0; no renderer
        // gets it, unlike Flutter, whose engine registers each texture it creates.
        final SurfaceTexture texture = new SurfaceTexture(false);
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                texture.release();
            }
        };
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (viewFactories.containsKey(viewTypeId)) return false;
        viewFactories.put(viewTypeId, factory);
        return true;
    }

    /** What Dart's platform-view widget does: creates the view and places it in the Flutter view. */
    public PlatformView createPlatformView(String viewType, int viewId, Object params) {
        PlatformViewFactory factory = viewFactories.get(viewType);
        if (factory == null) throw new IllegalArgumentException("unknown view type " + viewType);
        Context viewContext = activity != null ? activity : context;
        PlatformView view = factory.create(viewContext, viewId, params);
        platformViews.put(viewId, view);
        if (flutterView != null && view.getView() != null) {
            flutterView.addView(view.getView());
            view.onFlutterViewAttached(flutterView);
        }
        return view;
    }

    /** What Dart does when the widget goes away. */
    public void disposePlatformView(int viewId) {
        PlatformView view = platformViews.remove(viewId);
        if (view == null) return;
        if (flutterView != null && view.getView() != null) {
            view.onFlutterViewDetached();
            flutterView.removeView(view.getView());
        }
        view.dispose();
    }

    public void destroy() {
        for (Integer id : new ArrayList<>(platformViews.keySet())) disposePlatformView(id);
        for (FlutterPlugin plugin : plugins) plugin.onDetachedFromEngine(binding);
        plugins.clear();
        activity = null;
    }
}
