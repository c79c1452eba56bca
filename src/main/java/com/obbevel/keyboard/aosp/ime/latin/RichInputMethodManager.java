package com.obbevel.keyboard.aosp.ime.latin;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.view.inputmethod.InputMethodSubtype;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard's subtypes, as res/xml/method.xml lists them, and which one is current. The current
 * subtype is kept in the default SharedPreferences; with none saved it is the first one in the
 * system's language, or else the first one listed. The decorated-letters ("STYLE") subtypes are
 * reached only while zakhrafa is on (pref_enable_zakhrafa_key, set in the app's zakhrafa screen).
 */
public final class RichInputMethodManager {
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private static final String TAG_SUBTYPE = "subtype";
    /** The imeSubtypeLocale of the current subtype. */
    static final String PREF_CURRENT_SUBTYPE = "pref_current_subtype";

    private static final RichInputMethodManager sInstance = new RichInputMethodManager();

    private Context mContext;
    private final List<RichInputMethodSubtype> mSubtypes = new ArrayList<>();
    private int mCurrentIndex;

    private RichInputMethodManager() {
        // Intentional empty constructor for singleton.
    }

    public static RichInputMethodManager getInstance() {
        return sInstance;
    }

    /**
     * Reads the subtypes. When the context is the input method service, subtype switches are also
     * told to the framework.
     */
    public static void init(final Context context) {
        sInstance.initInternal(context);
    }

    private void initInternal(final Context context) {
        mContext = context;
        mSubtypes.clear();
        for (final InputMethodSubtype subtype : readSubtypes(context.getResources())) {
            mSubtypes.add(new RichInputMethodSubtype(subtype));
        }
        final String saved = getPrefs().getString(PREF_CURRENT_SUBTYPE, null);
        final String systemLanguage = Locale.getDefault().getLanguage();
        int systemLanguageIndex = -1;
        mCurrentIndex = 0;
        for (int i = 0; i < mSubtypes.size(); i++) {
            final InputMethodSubtype raw = mSubtypes.get(i).getRawSubtype();
            if (!isUsable(mSubtypes.get(i))) {
                continue;
            }
            if (raw.getLocale().equals(saved)) {
                mCurrentIndex = i;
                return;
            }
            if (systemLanguageIndex < 0 && raw.getLocale().startsWith(systemLanguage)) {
                systemLanguageIndex = i;
            }
        }
        if (systemLanguageIndex >= 0) {
            mCurrentIndex = systemLanguageIndex;
        }
    }

    private static List<InputMethodSubtype> readSubtypes(final Resources res) {
        final List<InputMethodSubtype> subtypes = new ArrayList<>();
        try (XmlResourceParser parser = res.getXml(R.xml.method)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || !TAG_SUBTYPE.equals(parser.getName())) {
                    continue;
                }
                final String locale = parser.getAttributeValue(ANDROID_NAMESPACE, "imeSubtypeLocale");
                final InputMethodSubtype.InputMethodSubtypeBuilder builder =
                        new InputMethodSubtype.InputMethodSubtypeBuilder()
                                .setSubtypeNameResId(parser.getAttributeResourceValue(
                                        ANDROID_NAMESPACE, "label", 0))
                                .setSubtypeLocale(locale == null ? "" : locale)
                                .setSubtypeMode(parser.getAttributeValue(ANDROID_NAMESPACE, "imeSubtypeMode"))
                                .setSubtypeExtraValue(parser.getAttributeValue(ANDROID_NAMESPACE, "imeSubtypeExtraValue"))
                                .setIsAsciiCapable(parser.getAttributeBooleanValue(
                                        ANDROID_NAMESPACE, "isAsciiCapable", false));
                final String languageTag = parser.getAttributeValue(ANDROID_NAMESPACE, "languageTag");
                if (languageTag != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setLanguageTag(languageTag);
                }
                subtypes.add(builder.build());
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("res/xml/method.xml can't be read", e);
        }
        return subtypes;
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public RichInputMethodSubtype getCurrentSubtype() {
        return mSubtypes.get(mCurrentIndex);
    }

    public Locale getCurrentSubtypeLocale() {
        return getCurrentSubtype().getLocale();
    }

    /** There is no voice or other shortcut input method here. */
    public boolean isShortcutImeReady() {
        return false;
    }

    public boolean hasMultipleEnabledIMEsOrSubtypes(final boolean shouldIncludeAuxiliarySubtypes) {
        return mSubtypes.size() > 1;
    }

    /**
     * Makes the given subtype current, as the framework reports it.
     *
     * @return true when it is one of ours and was not current yet
     */
    public boolean setCurrentSubtype(final InputMethodSubtype subtype) {
        for (int i = 0; i < mSubtypes.size(); i++) {
            if (mSubtypes.get(i).getRawSubtype().equals(subtype)) {
                if (i == mCurrentIndex) {
                    return false;
                }
                setCurrentIndex(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves to the next subtype of method.xml, after the last one back to the first, passing over
     * the "STYLE" subtypes while zakhrafa is off.
     */
    public void switchToNextSubtype() {
        int next = mCurrentIndex;
        do {
            next = (next + 1) % mSubtypes.size();
        } while (next != mCurrentIndex && !isUsable(mSubtypes.get(next)));
        setCurrentIndex(next);
        if (mContext instanceof InputMethodService
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String imeId = new ComponentName(mContext, mContext.getClass()).flattenToShortString();
            ((InputMethodService) mContext).switchInputMethod(imeId, getCurrentSubtype().getRawSubtype());
        }
    }

    /** A "STYLE" subtype is usable only while zakhrafa is on; the others always. */
    private boolean isUsable(final RichInputMethodSubtype subtype) {
        return !subtype.isStyleSubtype() || getPrefs().getBoolean(
                mContext.getString(R.string.pref_enable_zakhrafa_key), false);
    }

    private void setCurrentIndex(final int index) {
        mCurrentIndex = index;
        getPrefs().edit().putString(PREF_CURRENT_SUBTYPE,
                getCurrentSubtype().getRawSubtype().getLocale()).apply();
    }
}
