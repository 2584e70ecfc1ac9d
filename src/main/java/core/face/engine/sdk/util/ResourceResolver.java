/*
 * Looks resources up by name at run time through Resources.getIdentifier in the app's own package;
 * each getter only fixes the resource type.
 */
package core.face.engine.sdk.util;

import android.content.Context;

/**
 * Finds the liveness screens' resources by the names their key_* strings hold.
 */
public class ResourceResolver {
    private final Context context;

    private ResourceResolver(Context context) {
        this.context = context;
    }

    public static ResourceResolver get(Context context) {
        return new ResourceResolver(context);
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, so callers must treat 0 as
     * not found.
     */
    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getDrawableId(String name) {
        return find(name, "drawable");
    }

    public int getTextId(String name) {
        return find(name, "string");
    }

    public int resolveColorResId(String name) {
        return find(name, "color");
    }

    public int resolveDimenResId(String name) {
        return find(name, "dimen");
    }

    public int getSoundId(String name) {
        return find(name, "raw");
    }
}
