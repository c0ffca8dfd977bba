package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stands in for appcompat's ContextThemeWrapper in the test JVM only. Glide's DrawableDecoderCompat
 * names it; Robolectric must load the name to instrument Glide. Without AppCompatResources Glide
 * then falls back to the framework's drawable loading, as on a device without appcompat.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
