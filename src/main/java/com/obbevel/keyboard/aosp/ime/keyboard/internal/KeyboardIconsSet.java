/*
 * Maps the icon names used by the layouts to drawables loaded from resources. loadIcons fills the
 * map and getIconDrawable reads it, so every lookup returns null until loadIcons has run. Each
 * later call to loadIcons replaces all entries.
 */
package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.obbevel.keyboard.R;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * The key icons by the names the keyboard layouts use (icon="shift" and so on).
 */
public final class KeyboardIconsSet {
    public static final String NAME_SHIFT = "shift";
    public static final String NAME_SHIFT_LOCKED = "shift_locked";
    public static final String NAME_DELETE = "delete";
    public static final String NAME_ENTER = "enter";
    public static final String NAME_SPACE = "space";
    public static final String NAME_LANGUAGE = "language";
    public static final String NAME_EMOJI = "emoji";
    public static final String NAME_SETTINGS = "settings";

    /**
     * A flat list of pairs: each even index holds a name and the next odd index holds its drawable
     * id. loadIcons steps through it by two, so the pairs must stay in order.
     */
    private static final Object[] NAMES_AND_IDS = {
            NAME_SHIFT, R.drawable.ic_key_shift,
            NAME_SHIFT_LOCKED, R.drawable.ic_key_shift_locked,
            NAME_DELETE, R.drawable.ic_key_delete,
            NAME_ENTER, R.drawable.ic_key_enter,
            NAME_SPACE, R.drawable.ic_key_space,
            NAME_LANGUAGE, R.drawable.ic_key_language,
            NAME_EMOJI, R.drawable.ic_key_emoji,
            NAME_SETTINGS, R.drawable.ic_key_settings,
    };

    private final HashMap<String, Drawable> mIcons = new HashMap<>();

    public void loadIcons(final Resources res) {
        // Clearing first means a reload keeps no drawable from the previous Resources.
        mIcons.clear();
        for (int i = 0; i < NAMES_AND_IDS.length; i += 2) {
            // The stored Integer is unboxed to the resource id; passing a null theme loads the
            // drawable without theme attributes.
            final Drawable icon = res.getDrawable((Integer) NAMES_AND_IDS[i + 1], null);
            // Mutated: KeyboardView tints and resizes the drawable it gets.
            mIcons.put((String) NAMES_AND_IDS[i], icon.mutate());
        }
    }

    /** @return the icon, or null for an unknown name or before loadIcons. */
    @Nullable
    public Drawable getIconDrawable(@Nullable final String name) {
        // A null name returns null directly, without a map lookup.
        return name == null ? null : mIcons.get(name);
    }
}
