/*
 * Sets a text view's text on the view's own thread, but only if the view's tag still equals the
 * tag given at construction, so a view that now carries another tag keeps its text; a null view is
 * ignored.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import androidx.appcompat.widget.AppCompatTextView;

public class LoadEmojiPageRunnable implements Runnable {
    private final AppCompatTextView view;
    private final String rv_tag;
    private final String data;

    public LoadEmojiPageRunnable(AppCompatTextView view, String rv_tag, String data) {
        this.view = view;
        this.rv_tag = rv_tag;
        this.data = data;
    }

    @Override
    public void run() {
        if (view == null) {
            return;
        }
        if (view.getTag().equals(rv_tag)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setText(data);
                }
            });
        }
    }
}
