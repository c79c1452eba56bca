/*
 * Builds and caches the keyboards for one configuration. The Builder fills a Params object that
 * the built set keeps by reference, and the constructor loads the texts for the subtype's locale
 * and the icons. getKeyboard looks the element up in a process-wide cache keyed on every parameter
 * that shapes a layout. On a miss, buildKeyboard parses the XML layouts and their includes into
 * rows of mutable KeySpecs, uppercases or decorates them for the shift state and style, and layOut
 * turns their percent widths into pixel Keys. onKeyboardThemeChanged empties that cache for all
 * sets.
 */
package com.obbevel.keyboard.aosp.ime.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.inputmethod.EditorInfo;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardIconsSet;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardTextsSet;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * The keyboards (alphabet in its shift states, symbols, shifted symbols) for one subtype, editor
 * and geometry, built from the res/xml/kbd_*.xml layouts:
 * <pre>
 * &lt;Keyboard&gt;
 *     &lt;Row keyWidth="10%"&gt;
 *         &lt;Key label="q" hintLabel="!text/digit_1" moreKeys="!text/digit_1,..."/&gt;
 *         &lt;Key code="-1" icon="shift" width="15%"/&gt;
 *     &lt;/Row&gt;
 *     &lt;include keyboard="@xml/kbd_row_bottom"/&gt;
 * &lt;/Keyboard&gt;
 * </pre>
 * A key types its code; without one, the code of its one-character label (or, for a longer label,
 * the label as output text); without a label, a key with a code above space shows that character.
 * "!text/name" is a KeyboardTextsSet text of the subtype's language; moreKeys are separated by
 * commas ("\," for a comma itself). Widths are percent of the keyboard width; visualInsetLeft and
 * visualInsetRight (percent) leave part of a key's touch area empty on screen. The enter key (10)
 * takes its label or icon from the editor's action; the language key (-10) is left out when it is
 * not enabled and its width goes to the space key. On a decorated-letters ("STYLE") subtype the
 * letter keys of the alphabet show and type the letters of the zakhrafa style (setZhakhrafaId).
 */
public final class KeyboardLayoutSet {
    /**
     * These are the values of getScriptId: only a subtype whose language is ar gives
     * SCRIPT_ARABIC; every other language, and a missing subtype, gives SCRIPT_LATIN.
     */
    public static final int SCRIPT_LATIN = 0;
    public static final int SCRIPT_ARABIC = 1;

    /**
     * These are the only tags parse accepts; any other start tag fails the whole layout.
     */
    private static final String TAG_KEYBOARD = "Keyboard";
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "Key";
    private static final String TAG_INCLUDE = "include";
    /**
     * The zakhrafa styles: "zakhraf" (Arabic) and "zakhraf_en" (English), each [0][style] a map
     * from a letter to its decorated form.
     */
    private static final String ZAKHRAFA_ASSET = "data.json";

    /**
     * Shared by all instances and guarded by synchronizing on the map itself; entries stay until
     * onKeyboardThemeChanged clears them, since nothing else removes them.
     */
    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<>();

    private final Context mContext;
    private final Params mParams;
    private final KeyboardTextsSet mTextsSet = new KeyboardTextsSet();
    private final KeyboardIconsSet mIconsSet = new KeyboardIconsSet();

    @SuppressWarnings("serial")
    public static final class KeyboardLayoutSetException extends RuntimeException {
        public KeyboardLayoutSetException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Filled by the Builder; build() hands this same object to the set, so a setter called on the
     * Builder afterwards also changes the built set.
     */
    private static final class Params {
        EditorInfo mEditorInfo;
        RichInputMethodSubtype mSubtype;
        int mKeyboardWidth;
        int mKeyboardHeight;
        int mKeyboardHeightForRow;
        boolean mVoiceInputKeyEnabled;
        boolean mLanguageSwitchKeyEnabled;
        boolean mIsLandscape;
        boolean mNumberRowEnabled;
        boolean mNumberRowLandscapeEnabled;
        int mZhakhrafaId;
        boolean mTranslateOpened;
        boolean mSplitLayoutEnabledByUser;
    }

    /** Clears the keyboards kept from earlier builds. */
    public static void onKeyboardThemeChanged() {
        synchronized (sKeyboardCache) {
            sKeyboardCache.clear();
        }
    }

    private KeyboardLayoutSet(final Context context, final Params params) {
        mContext = context;
        mParams = params;
        // mParams must already be assigned here, because getLocale reads the subtype from it.
        mTextsSet.setLocale(getLocale(), context);
        mIconsSet.loadIcons(context.getResources());
    }

    private Locale getLocale() {
        // A set built without a subtype gets English texts and the qwerty layout.
        return mParams.mSubtype == null ? Locale.ENGLISH : mParams.mSubtype.getLocale();
    }

    private boolean isArabic() {
        // Compared by language only, so ar_EG and ar_SA both take the Arabic layouts.
        return "ar".equals(getLocale().getLanguage());
    }

    public int getScriptId() {
        return isArabic() ? SCRIPT_ARABIC : SCRIPT_LATIN;
    }

    /** True when the alphabet keyboards get the number row for the current orientation. */
    public boolean hasNumberRow() {
        return mParams.mIsLandscape ? mParams.mNumberRowLandscapeEnabled : mParams.mNumberRowEnabled;
    }

    /**
     * @param elementId a KeyboardId element id; -1 (KeyboardSwitcher's hidden/other state) means
     *                  the alphabet.
     */
    public Keyboard getKeyboard(final int elementId) {
        final int id = elementId == -1 ? KeyboardId.ELEMENT_ALPHABET : elementId;
        // Only ids 0 (ELEMENT_ALPHABET) through 6 (ELEMENT_SYMBOLS_SHIFTED) exist; 7 or -2 throws.
        if (id < KeyboardId.ELEMENT_ALPHABET || id > KeyboardId.ELEMENT_SYMBOLS_SHIFTED) {
            throw new KeyboardLayoutSetException("Unknown keyboard element id " + elementId, null);
        }
        final EditorInfo editorInfo = mParams.mEditorInfo;
        // The key joins every input that changes the built keys. For example, the alphabet of a
        // set with no subtype, a 1080x720 px keyboard, number row on, language key off, imeOptions
        // 6 (IME_ACTION_DONE) and no action label gives 0/en/null/1080x720/true/false/6/null/0.
        // Two sets with equal values share one Keyboard object.
        final String cacheKey = id + "/" + getLocale() + "/" + mParams.mSubtype + "/"
                + mParams.mKeyboardWidth + "x" + mParams.mKeyboardHeight + "/" + hasNumberRow()
                + "/" + mParams.mLanguageSwitchKeyEnabled + "/" + editorInfo.imeOptions + "/"
                + editorInfo.actionLabel + "/" + mParams.mZhakhrafaId;
        // The build runs while the lock is held, so concurrent callers for the same key wait and
        // get the one Keyboard instead of each building their own.
        synchronized (sKeyboardCache) {
            Keyboard keyboard = sKeyboardCache.get(cacheKey);
            if (keyboard == null) {
                // The KeyboardId carries the resolved id, so a request for -1 shares the cache
                // entry of, and returns, an ELEMENT_ALPHABET keyboard.
                keyboard = buildKeyboard(new KeyboardId(id, mParams.mSubtype, editorInfo));
                sKeyboardCache.put(cacheKey, keyboard);
            }
            return keyboard;
        }
    }

    private Keyboard buildKeyboard(final KeyboardId id) {
        // Each parse call appends to these rows in order, so the number row, when present, ends up
        // above the letters.
        final List<List<KeySpec>> rows = new ArrayList<>();
        final boolean arabic = isArabic();
        switch (id.mElementId) {
            // The symbols keyboards get neither the number row nor the decoration.
            case KeyboardId.ELEMENT_SYMBOLS:
                parse(R.xml.kbd_symbols, rows);
                break;
            case KeyboardId.ELEMENT_SYMBOLS_SHIFTED:
                parse(R.xml.kbd_symbols_shift, rows);
                break;
            default:
                if (hasNumberRow()) {
                    parse(R.xml.kbd_number_row, rows);
                }
                // Arabic has no letter case: automatic shift (sentence start) keeps the letters;
                // the manual shift states give the harakat and the other letter forms.
                final boolean shifted = id.mElementId != KeyboardId.ELEMENT_ALPHABET
                        && !(arabic && id.mElementId == KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED);
                if (arabic) {
                    parse(shifted ? R.xml.kbd_arabic_shift : R.xml.kbd_arabic, rows);
                } else {
                    parse(R.xml.kbd_qwerty, rows);
                    // For Latin, ids 1 to 4 (manual, automatic, locked, lock-shifted) all give the
                    // same uppercased keys; only the shift icon chosen in layOut tells the locked
                    // ones apart.
                    if (shifted) {
                        for (final List<KeySpec> row : rows) {
                            for (final KeySpec spec : row) {
                                // Case mapping uses the subtype's locale, so a Turkish subtype
                                // maps i to İ.
                                spec.toUpperCase(getLocale());
                            }
                        }
                    }
                }
                // Decoration runs after uppercasing, so on a shifted Latin keyboard the style is
                // looked up by the uppercase letter.
                if (mParams.mSubtype != null && mParams.mSubtype.isStyleSubtype()) {
                    decorate(rows, loadZakhrafaStyle());
                }
                break;
        }
        return layOut(id, rows);
    }

    /** Letters the style has a decorated form for show and type that form; the others stay. */
    private static void decorate(final List<List<KeySpec>> rows, final JSONObject style) {
        for (final List<KeySpec> row : rows) {
            for (final KeySpec spec : row) {
                // The whole label is the lookup key. optString with a null fallback yields null
                // for a letter the style lacks, and an empty mapped value is ignored as well.
                final String decorated = spec.mLabel == null ? null : style.optString(spec.mLabel, null);
                if (decorated != null && !decorated.isEmpty()) {
                    spec.mLabel = decorated;
                    // A decorated form of one code point becomes the key's code; a longer one
                    // makes it an output-text key that types the whole form. Hint labels and
                    // moreKeys keep the plain letters.
                    spec.mCode = Key.codeForText(decorated);
                    spec.mOutputText = spec.mCode == Constants.CODE_OUTPUT_TEXT ? decorated : null;
                }
            }
        }
    }

    /** The letters of style mZhakhrafaId for this keyboard's script; none for an unknown style. */
    private JSONObject loadZakhrafaStyle() {
        // The asset is read and parsed again on each decorated cache miss; try-with-resources
        // closes it even when parsing fails.
        try (InputStream in = mContext.getAssets().open(ZAKHRAFA_ASSET)) {
            final ByteArrayOutputStream json = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                json.write(buffer, 0, n);
            }
            // The lookup goes from the top-level object to the script's array, then that array's
            // first element (itself an array), then the object at index mZhakhrafaId. getJSONArray
            // throws for a missing name; optJSONObject gives null for an index out of range.
            final JSONObject style = new JSONObject(new String(json.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONArray(isArabic() ? "zakhraf" : "zakhraf_en").getJSONArray(0)
                    .optJSONObject(mParams.mZhakhrafaId);
            // An unknown style id yields an empty map, so decorate changes nothing.
            return style == null ? new JSONObject() : style;
        } catch (final IOException | JSONException e) {
            throw new KeyboardLayoutSetException("Can't read the zakhrafa styles of " + ZAKHRAFA_ASSET, e);
        }
    }

    private Keyboard layOut(final KeyboardId id, final List<List<KeySpec>> rows) {
        final Resources res = mContext.getResources();
        final int width = mParams.mKeyboardWidth;
        final int height = mParams.mKeyboardHeight;
        final int horizontalGap = res.getDimensionPixelSize(R.dimen.config_key_horizontal_gap);
        // ELEMENT_ALPHABET_SHIFT_LOCKED (3) and ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED (4) show the
        // locked shift icon.
        final boolean shiftLocked = id.mElementId == KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED
                || id.mElementId == KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED;
        final ArrayList<Key> keys = new ArrayList<>();
        final int rowCount = rows.size();
        for (int r = 0; r < rowCount; r++) {
            final List<KeySpec> row = rows.get(r);
            // Removal happens before positions are computed, so the space key's widened percentage
            // is what gets laid out. The specs are parsed afresh for each build, so this edit
            // stays inside this keyboard.
            if (!mParams.mLanguageSwitchKeyEnabled) {
                removeLanguageKey(row);
            }
            // Row edges come from rounding cumulative fractions, so rows tile the height exactly:
            // for 700 px and 3 rows, y is 0, 233, 467 and the heights are 233, 234, 233, summing
            // to 700.
            final int y = Math.round((float) r * height / rowCount);
            final int rowHeight = Math.round((float) (r + 1) * height / rowCount) - y;
            float percent = 0;
            for (final KeySpec spec : row) {
                // Keys use the same cumulative rounding on their summed percentages, so rounding
                // leaves no gap or overlap. At 1080 px, a 15% key after five 10% keys starts at
                // round(540) = 540 and is round(702) - 540 = 162 px wide.
                final int x = Math.round(percent * width / 100);
                percent += spec.mWidth;
                final int keyWidth = Math.round(percent * width / 100) - x;
                // Insets are percent of the keyboard width, not of the key: 1% at 1080 px is
                // round(10.8) = 11 px.
                final int insetLeft = Math.round(spec.mInsetLeft * width / 100);
                final int insetRight = Math.round(spec.mInsetRight * width / 100);
                String label = spec.mLabel;
                String iconName = spec.mIconName;
                boolean customActionLabel = false;
                // The layout's own label and icon for enter are replaced. The editor's actionLabel
                // wins, else the label for its IME action, else (for example IME_ACTION_NONE) the
                // enter icon.
                if (spec.mCode == Constants.CODE_ENTER) {
                    final CharSequence actionLabel = id.mEditorInfo.actionLabel;
                    customActionLabel = actionLabel != null;
                    label = customActionLabel ? actionLabel.toString() : getActionLabel(id.imeAction());
                    iconName = label == null ? KeyboardIconsSet.NAME_ENTER : null;
                } else if (spec.mCode == Constants.CODE_SHIFT && shiftLocked) {
                    iconName = KeyboardIconsSet.NAME_SHIFT_LOCKED;
                }
                // The drawn area leaves half the gap on each side plus the insets. A 108 px key
                // with a 10 px gap and no insets draws at x + 5 and is 98 px wide; with a 9 px gap
                // the left margin is 4 px and the right 5 px.
                keys.add(new Key(spec.mCode, label, spec.mHintLabel, spec.mOutputText, spec.mMoreKeys,
                        iconName, spec.mLabelFlags, customActionLabel, x, y, keyWidth, rowHeight,
                        x + insetLeft + horizontalGap / 2,
                        keyWidth - insetLeft - insetRight - horizontalGap));
            }
        }
        // The average row height serves as the most common key height; zero rows give 0 rather
        // than rounding an infinite quotient.
        final int rowHeight = rowCount == 0 ? 0 : Math.round((float) height / rowCount);
        // The occupied size is the requested geometry, not a sum over keys. Vertical gap and top
        // padding are 0 because the rows already tile the height.
        return new Keyboard(id, keys, width, height, rowHeight, 0, 0, null, mIconsSet);
    }

    /**
     * Only the first language key in the row is removed. Every space key in the same row gains its
     * whole width; in a row without a space key, the other keys keep their widths.
     */
    private static void removeLanguageKey(final List<KeySpec> row) {
        for (int i = 0; i < row.size(); i++) {
            if (row.get(i).mCode == Constants.CODE_LANGUAGE_SWITCH) {
                final KeySpec languageKey = row.remove(i);
                for (final KeySpec spec : row) {
                    if (spec.mCode == Constants.CODE_SPACE) {
                        spec.mWidth += languageKey.mWidth;
                    }
                }
                return;
            }
        }
    }

    @Nullable
    private String getActionLabel(final int imeAction) {
        // Labels come from the texts set for the subtype's locale. Any other action, including
        // IME_ACTION_NONE and IME_ACTION_UNSPECIFIED, returns null, so layOut shows the enter
        // icon.
        switch (imeAction) {
            case EditorInfo.IME_ACTION_GO:
                return mTextsSet.getText("label_go_key");
            case EditorInfo.IME_ACTION_SEARCH:
                return mTextsSet.getText("label_search_key");
            case EditorInfo.IME_ACTION_SEND:
                return mTextsSet.getText("label_send_key");
            case EditorInfo.IME_ACTION_NEXT:
                return mTextsSet.getText("label_next_key");
            case EditorInfo.IME_ACTION_PREVIOUS:
                return mTextsSet.getText("label_previous_key");
            case EditorInfo.IME_ACTION_DONE:
                return mTextsSet.getText("label_done_key");
            default:
                return null;
        }
    }

    /** One key as the layout describes it, before it is placed. */
    private static final class KeySpec {
        /**
         * The fields are mutable because toUpperCase, decorate and removeLanguageKey rewrite specs
         * in place before layOut reads them; widths and insets are percentages.
         */
        int mCode;
        String mLabel;
        String mHintLabel;
        String mOutputText;
        String[] mMoreKeys;
        String mIconName;
        int mLabelFlags;
        float mWidth;
        float mInsetLeft;
        float mInsetRight;

        void toUpperCase(final Locale locale) {
            // Keys with a non-positive code, and icon-only keys, keep their spec.
            if (mCode <= 0 || mLabel == null) {
                return;
            }
            final String upper = mLabel.toUpperCase(locale);
            // The label changes only when its uppercase form is one code point, so ß, which
            // uppercases to SS, stays ß.
            if (upper.codePointCount(0, upper.length()) == 1) {
                mLabel = upper;
                mCode = upper.codePointAt(0);
            }
            if (mMoreKeys != null) {
                for (int i = 0; i < mMoreKeys.length; i++) {
                    final String upperMoreKey = mMoreKeys[i].toUpperCase(locale);
                    // A moreKey is replaced only when uppercasing keeps its length, so ß stays ß
                    // here too. The array is the one parseMoreKeys made for this spec, so editing
                    // it in place touches no other keyboard.
                    if (upperMoreKey.length() == mMoreKeys[i].length()) {
                        mMoreKeys[i] = upperMoreKey;
                    }
                }
            }
        }
    }

    /**
     * Appends each Row of the layout, and of every layout it includes, to rows in document order,
     * recursing for each include.
     */
    private void parse(final int xmlId, final List<List<KeySpec>> rows) {
        final XmlResourceParser parser = mContext.getResources().getXml(xmlId);
        try {
            List<KeySpec> row = null;
            // A Row without keyWidth gives its keys 10% each.
            float rowKeyWidth = 10f;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    final String tag = parser.getName();
                    if (TAG_ROW.equals(tag)) {
                        row = new ArrayList<>();
                        rowKeyWidth = parsePercent(parser.getAttributeValue(null, "keyWidth"), 10f);
                    } else if (TAG_KEY.equals(tag) && row != null) {
                        row.add(parseKey(parser, rowKeyWidth));
                    } else if (TAG_INCLUDE.equals(tag)) {
                        // An include without a keyboard attribute passes 0, whose lookup fails and
                        // aborts the outer parse.
                        parse(parser.getAttributeResourceValue(null, "keyboard", 0), rows);
                    } else if (!TAG_KEYBOARD.equals(tag)) {
                        throw new XmlPullParserException("Unknown tag " + tag + " in " + parser.getPositionDescription());
                    }
                } else if (event == XmlPullParser.END_TAG && TAG_ROW.equals(parser.getName())) {
                    // The row is stored when it closes, with every key it contained.
                    rows.add(row);
                    row = null;
                }
            }
        } catch (final XmlPullParserException | IOException | RuntimeException e) {
            throw new KeyboardLayoutSetException("Can't parse keyboard layout "
                    + mContext.getResources().getResourceEntryName(xmlId), e);
        } finally {
            // Closed on every path, including after an exception.
            parser.close();
        }
    }

    private KeySpec parseKey(final XmlResourceParser parser, final float defaultWidth) {
        final KeySpec spec = new KeySpec();
        final String code = parser.getAttributeValue(null, "code");
        // Attribute text goes through the texts set, so !text/ references become localized text;
        // an empty result counts as no label.
        spec.mLabel = emptyToNull(mTextsSet.resolve(parser.getAttributeValue(null, "label")));
        spec.mHintLabel = emptyToNull(mTextsSet.resolve(parser.getAttributeValue(null, "hintLabel")));
        spec.mIconName = parser.getAttributeValue(null, "icon");
        spec.mMoreKeys = parseMoreKeys(parser.getAttributeValue(null, "moreKeys"));
        spec.mWidth = parsePercent(parser.getAttributeValue(null, "width"), defaultWidth);
        spec.mInsetLeft = parsePercent(parser.getAttributeValue(null, "visualInsetLeft"), 0f);
        spec.mInsetRight = parsePercent(parser.getAttributeValue(null, "visualInsetRight"), 0f);
        spec.mLabelFlags = parseLabelFlags(parser.getAttributeValue(null, "labelFlags"));
        if (code != null) {
            // Integer.decode accepts decimal, negative and hex forms such as 10, -1 or 0x20.
            spec.mCode = Integer.decode(code);
            // A coded key without label or icon shows its own character when the code is above
            // space, so code 0x61 shows a; space and negative codes stay unlabeled.
            if (spec.mLabel == null && spec.mIconName == null && spec.mCode > Constants.CODE_SPACE) {
                spec.mLabel = new String(Character.toChars(spec.mCode));
            }
        } else if (spec.mLabel != null) {
            // Without a code, a one-code-point label types itself, and a longer one such as .com
            // becomes output text typed whole.
            spec.mCode = Key.codeForText(spec.mLabel);
            if (spec.mCode == Constants.CODE_OUTPUT_TEXT) {
                spec.mOutputText = spec.mLabel;
            }
        } else {
            // parse catches this and rethrows it as KeyboardLayoutSetException.
            throw new IllegalArgumentException("Key without code or label at " + parser.getPositionDescription());
        }
        return spec;
    }

    @Nullable
    private String[] parseMoreKeys(@Nullable final String moreKeys) {
        if (moreKeys == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        addMoreKeys(moreKeys, result);
        // An attribute with no entries left gives null, the same as no attribute.
        return result.isEmpty() ? null : result.toArray(new String[0]);
    }

    /** Splits at commas not escaped by a backslash; "!text/name" entries are expanded. */
    private void addMoreKeys(final String moreKeys, final List<String> result) {
        final StringBuilder entry = new StringBuilder();
        // The loop runs one step past the end with a synthetic comma that flushes the last entry.
        for (int i = 0; i <= moreKeys.length(); i++) {
            final char c = i < moreKeys.length() ? moreKeys.charAt(i) : ',';
            // A backslash takes the next char literally, so a,\,,b gives a, a comma and b; a
            // trailing backslash is kept as is.
            if (c == '\\' && i + 1 < moreKeys.length()) {
                entry.append(moreKeys.charAt(++i));
            } else if (c == ',') {
                final String text = entry.toString();
                entry.setLength(0);
                // A reference expands recursively, so its resolved text may itself list several
                // comma-separated keys or further references.
                if (text.startsWith(KeyboardTextsSet.PREFIX_TEXT)) {
                    addMoreKeys(mTextsSet.resolve(text), result);
                } else if (!text.isEmpty()) {
                    result.add(text);
                }
            } else {
                entry.append(c);
            }
        }
    }

    private static int parseLabelFlags(@Nullable final String flags) {
        int result = 0;
        if (flags == null) {
            return result;
        }
        // Flags are joined with |, spaces around each are ignored, and an unknown name throws,
        // which fails the layout.
        for (final String flag : flags.split("\\|")) {
            switch (flag.trim()) {
                case "alignHintLabelToBottom":
                    result |= Key.LABEL_FLAGS_ALIGN_HINT_LABEL_TO_BOTTOM;
                    break;
                case "alignIconToBottom":
                    result |= Key.LABEL_FLAGS_ALIGN_ICON_TO_BOTTOM;
                    break;
                case "alignLabelOffCenter":
                    result |= Key.LABEL_FLAGS_ALIGN_LABEL_OFF_CENTER;
                    break;
                case "hasPopupHint":
                    result |= Key.LABEL_FLAGS_HAS_POPUP_HINT;
                    break;
                case "hasShiftedLetterHint":
                    result |= Key.LABEL_FLAGS_HAS_SHIFTED_LETTER_HINT;
                    break;
                case "hasHintLabel":
                    result |= Key.LABEL_FLAGS_HAS_HINT_LABEL;
                    break;
                case "keepBackgroundAspectRatio":
                    result |= Key.LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown label flag " + flag);
            }
        }
        return result;
    }

    private static float parsePercent(@Nullable final String value, final float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        final String number = value.trim();
        // The trailing % is optional: 15% and 15 both give 15. A malformed number throws
        // NumberFormatException, which parse wraps.
        return Float.parseFloat(number.endsWith("%") ? number.substring(0, number.length() - 1) : number);
    }

    @Nullable
    private static String emptyToNull(@Nullable final String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    public static final class Builder {
        private final Context mContext;
        private final Params mParams = new Params();

        /** @param editorInfo the focused editor, or null (an editor with no options). */
        public Builder(final Context context, @Nullable final EditorInfo editorInfo) {
            mContext = context;
            // An empty EditorInfo lets getKeyboard and layOut read imeOptions and actionLabel
            // without null checks; its imeOptions of 0 masks to IME_ACTION_UNSPECIFIED, so enter
            // shows its icon.
            mParams.mEditorInfo = editorInfo != null ? editorInfo : new EditorInfo();
        }

        public Builder setKeyboardGeometry(final int keyboardWidth, final int keyboardHeight,
                final int keyboardHeightForRow) {
            mParams.mKeyboardWidth = keyboardWidth;
            mParams.mKeyboardHeight = keyboardHeight;
            mParams.mKeyboardHeightForRow = keyboardHeightForRow;
            return this;
        }

        public Builder setSubtype(final RichInputMethodSubtype subtype) {
            mParams.mSubtype = subtype;
            return this;
        }

        public Builder setVoiceInputKeyEnabled(final boolean enabled) {
            mParams.mVoiceInputKeyEnabled = enabled;
            return this;
        }

        public Builder setLanguageSwitchKeyEnabled(final boolean enabled) {
            mParams.mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public Builder setLandscapeEnable(final boolean isLandscape) {
            mParams.mIsLandscape = isLandscape;
            return this;
        }

        /** The number row on the alphabet keyboards in portrait. */
        public Builder setFiveKeyboardEnable(final boolean enabled) {
            mParams.mNumberRowEnabled = enabled;
            return this;
        }

        /** The number row on the alphabet keyboards in landscape. */
        public Builder setFiveKeyboardLandscapeEnable(final boolean enabled) {
            mParams.mNumberRowLandscapeEnabled = enabled;
            return this;
        }

        public Builder setZhakhrafaId(final int zhakhrafaId) {
            mParams.mZhakhrafaId = zhakhrafaId;
            return this;
        }

        public Builder setTranslateOpened(final boolean translateOpened) {
            mParams.mTranslateOpened = translateOpened;
            return this;
        }

        public Builder setSplitLayoutEnabledByUser(final boolean enabled) {
            mParams.mSplitLayoutEnabledByUser = enabled;
            return this;
        }

        /**
         * Each call builds a new set, but every set from this Builder shares its one Params
         * object, and all sets share the static keyboard cache.
         */
        public KeyboardLayoutSet build() {
            return new KeyboardLayoutSet(mContext, mParams);
        }
    }
}
