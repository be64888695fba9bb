package com.beltato.supersdk.utils.resloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.beltato.supersdk.manager.KPSuperSDKManager;

/**
 * Finds layouts, ids, strings, drawables and colours by name in the running app's own resources.
 * Source debug is always on, so the resource APK set below is never loaded.
 */
public class ReflectResource {
    private static String kpResDexpath;
    private static String kpResPackageName;
    private static boolean sourceDebug;

    private final Context context;

    private ReflectResource(Context context) {
        this.context = context;
    }

    /**
     * A null context falls back to the one the SDK manager was initialized with.
     */
    public static ReflectResource getInstance(Context context) {
        // Each call makes a new instance bound to that context.
        return new ReflectResource(context != null ? context : KPSuperSDKManager.getInstance().getContext());
    }

    public static void setKpResDexpath(String path) {
        kpResDexpath = path;
    }

    public static void setKpResPackageName(String packageName) {
        kpResPackageName = packageName;
    }

    public static void setSourceDebug(boolean debug) {
        sourceDebug = debug;
    }

    private int id(String type, String name) {
        // getIdentifier returns 0 for a name not found, and the getters below then find no
        // resource.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public View getLayoutView(String layoutName) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        return LayoutInflater.from(context).inflate(id("layout", layoutName), null);
    }

    public View getWidgetView(View root, String idName) {
        return root.findViewById(id("id", idName));
    }

    public String getString(String name) {
        return context.getResources().getString(id("string", name));
    }

    public Drawable getDrawable(String name) {
        return context.getResources().getDrawable(id("drawable", name));
    }

    public int getColor(String name) {
        return context.getResources().getColor(id("color", name));
    }
}
