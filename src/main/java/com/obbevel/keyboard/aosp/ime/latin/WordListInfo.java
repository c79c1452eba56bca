/*
 * Immutable record holding a word list's id, its locale and its raw checksum string, all fixed at
 * construction.
 */
package com.obbevel.keyboard.aosp.ime.latin;

public final class WordListInfo {
    public final String mId;

    public final String mLocale;

    public final String mRawChecksum;

    public WordListInfo(final String id, final String locale, final String rawChecksum) {
        mId = id;
        mLocale = locale;
        mRawChecksum = rawChecksum;
    }
}
