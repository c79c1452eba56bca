package com.obbevel.keyboard.aosp.ime.keyboard;

import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The long-press panel of a key: one row of keys made from the parent key's more keys, each the
 * size of the parent key, the first at x = 0.
 */
public final class MoreKeysKeyboard extends Keyboard {
    public MoreKeysKeyboard(final Key parentKey, final Keyboard parentKeyboard) {
        super(parentKeyboard.mId, createKeys(parentKey), count(parentKey) * parentKey.getWidth(),
                parentKey.getHeight(), parentKey.getHeight(), 0, 0,
                parentKeyboard.mKeyVisualAttributes, parentKeyboard.mIconsSet);
    }

    private static int count(final Key parentKey) {
        return parentKey.getMoreKeys() == null ? 0 : parentKey.getMoreKeys().length;
    }

    private static List<Key> createKeys(final Key parentKey) {
        final String[] moreKeys = parentKey.getMoreKeys();
        if (moreKeys == null) {
            return Collections.emptyList();
        }
        final int width = parentKey.getWidth();
        // The visible part is centred in each key's touch area.
        final int drawInset = (width - parentKey.getDrawWidth()) / 2;
        final ArrayList<Key> keys = new ArrayList<>();
        for (int i = 0; i < moreKeys.length; i++) {
            final String text = moreKeys[i];
            final int code = Key.codeForText(text);
            final int x = i * width;
            keys.add(new Key(code, text, null,
                    code == Constants.CODE_OUTPUT_TEXT ? text : null, null, null, 0, false,
                    x, 0, width, parentKey.getHeight(), x + drawInset, parentKey.getDrawWidth()));
        }
        return keys;
    }
}
