/*
 * Runs the clipboard screen: a horizontal list of tabs read from DBHelperClipboard and a vertical
 * list of the selected tab's notes, read in pages as the user scrolls down. mTabs, mSelectedTab,
 * mNotes and mAllNotesRead are shared by both adapters and the click handlers. readTabs and
 * selectTab restart the notes through readNotesFromStart, which clears the list and reads the
 * first page; readNextNotes appends the later ones. When a password is saved, the content stays
 * hidden until PasswordClipboardEnterDialog reports success, and a failure closes the screen.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.accounts.Util;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelperClipboard;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.AddClipboardTabDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.AddNewClipboardItemDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.PasswordClipboardDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.PasswordClipboardEnterDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.PasswordClipboardRemoveDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ClipboardItem;
import com.obbevel.keyboard.aosp.ime.mohammed.model.TabItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The clipboard screen: the clipboard tabs and the notes of the chosen tab, read page by page.
 * Tabs and notes are added through the clipboard dialogs and removed here, within the limits of
 * latin/accounts/Util. When a clipboard password is set, it is asked for before anything shows.
 * The general tab keeps its notes in the pinned table and cannot be removed.
 */
public class ClipboardSettingsActivity extends ParentActivity implements View.OnClickListener {

    /** Notes read at a time; the next page is read when the list is scrolled to its end. */
    static final int NOTES_PAGE_SIZE = 20;

    /**
     * Opened in onCreate and closed in onDestroy; the reads and writes of this screen go through
     * it.
     */
    private DBHelperClipboard mDb;
    private SharedPreferences mPreferences;
    /**
     * Reloaded whole by readTabs; the tabs adapter shows exactly this list.
     */
    private final List<TabItem> mTabs = new ArrayList<>();
    /**
     * Notes of the selected tab read so far, in the order the database returns them; a position
     * here is the same position in the notes adapter.
     */
    private final List<ClipboardItem> mNotes = new ArrayList<>();
    /**
     * Index into mTabs: readTabs clamps it to the list, while selectTab takes the tapped position
     * as it is.
     */
    private int mSelectedTab = 0;
    /**
     * Set once a page comes back shorter than NOTES_PAGE_SIZE, so further scrolling reads nothing;
     * cleared whenever notes are read from the start.
     */
    private boolean mAllNotesRead;
    private View mContent;
    private View mRemoveTabBtn;
    private TextView mPasswordBtn;
    private TabsAdapter mTabsAdapter;
    private NotesAdapter mNotesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_settings);
        mDb = new DBHelperClipboard(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        mContent = findViewById(R.id.clipboardContent);
        mRemoveTabBtn = findViewById(R.id.btn_removeTab);
        mPasswordBtn = findViewById(R.id.btn_password);
        findViewById(R.id.btn_addTab).setOnClickListener(this);
        findViewById(R.id.btn_addNote).setOnClickListener(this);
        mRemoveTabBtn.setOnClickListener(this);
        mPasswordBtn.setOnClickListener(this);

        RecyclerView tabsView = findViewById(R.id.rv_clipboardTabs);
        tabsView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTabsAdapter = new TabsAdapter();
        tabsView.setAdapter(mTabsAdapter);

        RecyclerView notesView = findViewById(R.id.rv_clipboardNotes);
        notesView.setLayoutManager(new LinearLayoutManager(this));
        mNotesAdapter = new NotesAdapter();
        notesView.setAdapter(mNotesAdapter);
        // Reads the next page when the user scrolls down and the list cannot scroll further down;
        // dy > 0 skips the call RecyclerView makes after a layout, where dx and dy are 0.
        notesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Posted: a scroll callback may run inside a layout pass.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    recyclerView.post(ClipboardSettingsActivity.this::readNextNotes);
                }
            }
        });

        // The content is hidden before the dialog shows, so no tab or note is seen until the
        // password is accepted.
        if (isPasswordSet()) {
            mContent.setVisibility(View.GONE);
            new PasswordClipboardEnterDialog(this, screenWidth(), screenHeight(),
                    new PasswordClipboardEnterDialog.OnFinishedPasswordDialog() {
                        @Override
                        public void onFinished(boolean passwordOkay) {
                            if (passwordOkay) {
                                showContent();
                            } else {
                                // A false result closes the screen without showing any tab.
                                finish();
                            }
                        }
                    }).show();
        } else {
            showContent();
        }
    }

    @Override
    protected void onDestroy() {
        mDb.close();
        super.onDestroy();
    }

    private void showContent() {
        mContent.setVisibility(View.VISIBLE);
        updatePasswordButton();
        // Selects the first tab, which also reads its first page of notes.
        readTabs(0);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_addTab) {
            addTab();
        } else if (id == R.id.btn_removeTab) {
            removeSelectedTab();
        } else if (id == R.id.btn_addNote) {
            addNote();
        } else if (id == R.id.btn_password) {
            if (isPasswordSet()) {
                removePassword();
            } else {
                setPassword();
            }
        }
    }

    private void addTab() {
        if (!Util.getInstance(getApplicationContext()).isAllowToAddTab()) {
            Toast.makeText(this, R.string.clipboard_tabs_limit, Toast.LENGTH_LONG).show();
            return;
        }
        new AddClipboardTabDialog(this, screenWidth(), screenHeight(), mTabs,
                new AddClipboardTabDialog.OnAddTabListener() {
                    @Override
                    public void onAddTab() {
                        // Tabs are ordered by the time they were added, so the new one is last.
                        readTabs(Integer.MAX_VALUE);
                    }
                }).show();
    }

    private void removeSelectedTab() {
        // The remove button is disabled while there are no tabs or the general tab is chosen, so a
        // tab exists here; the check below still refuses the general tab.
        final TabItem tab = mTabs.get(mSelectedTab);
        if (isGeneralTab(tab)) {
            return;
        }
        mDb.removeTab(tab);
        // The table dropped is named after the tab, with each space turned into an underscore.
        mDb.deleteTable(tab.getName().replace(" ", "_"));
        // Back to the first tab, since the removed tab's index may now be past the end or point at
        // another tab.
        readTabs(0);
    }

    /**
     * Shows the add-note dialog and saves its text into the chosen tab.
     */
    private void addNote() {
        // The table is fixed when the dialog opens, so the note goes to the tab chosen at that
        // moment.
        final String table = tableOf(mTabs.get(mSelectedTab));
        if (!Util.getInstance(getApplicationContext()).isAllowToAddNotes(table)) {
            Toast.makeText(this, R.string.clipboard_notes_limit, Toast.LENGTH_LONG).show();
            return;
        }
        final AddNewClipboardItemDialog dialog = new AddNewClipboardItemDialog(this);
        // show comes first: a Dialog builds its content when it is shown, and before that
        // findViewById finds nothing.
        dialog.show();
        final EditText noteText = dialog.findViewById(R.id.et_noteText);
        dialog.findViewById(R.id.saveNoteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = noteText.getText().toString().trim();
                // Empty or whitespace-only text saves nothing and leaves the dialog open.
                if (text.isEmpty()) {
                    return;
                }
                final String now = String.valueOf(System.currentTimeMillis());
                mDb.insertClipboardItem(new ClipboardItem(text, false, now), table);
                dialog.dismiss();
                // Reads from the start, so the new note shows wherever the database order puts it.
                readNotesFromStart();
            }
        });
    }

    private void removeNote(int position) {
        // The row is deleted, then dropped from the list, so the rest shift without a reload, and
        // the next page's offset, mNotes.size(), falls by one as the table does: after removing
        // one of 20 read notes, the next read starts at 19, where the 21st note now sits.
        mDb.deleteClipboardItemsV2(Collections.singletonList(mNotes.get(position)));
        mNotes.remove(position);
        mNotesAdapter.notifyItemRemoved(position);
    }

    private void setPassword() {
        new PasswordClipboardDialog(this, screenWidth(), screenHeight(),
                new PasswordClipboardDialog.OnDialogFinished() {
                    @Override
                    public void onFinished(boolean done) {
                        // The button text is read again from the preferences whatever the result.
                        updatePasswordButton();
                    }
                }).show();
    }

    private void removePassword() {
        new PasswordClipboardRemoveDialog(this, screenWidth(), screenHeight(),
                new PasswordClipboardRemoveDialog.OnDeletePasswordDialog() {
                    @Override
                    public void onConfirmDelete() {
                        // The dialog only confirms; the password is removed here.
                        mPreferences.edit()
                                .remove(getString(R.string.pref_password_clipboard)).apply();
                        updatePasswordButton();
                    }
                }).show();
    }

    private boolean isPasswordSet() {
        // A missing key and an empty string both count as no password.
        return !mPreferences.getString(getString(R.string.pref_password_clipboard), "").isEmpty();
    }

    private void updatePasswordButton() {
        mPasswordBtn.setText(isPasswordSet() ? R.string.remove_password : R.string.set_password);
    }

    /**
     * Reads the tabs again and selects the one at {@code select}, or the last one when it is past
     * the end.
     */
    private void readTabs(int select) {
        mTabs.clear();
        mTabs.addAll(mDb.getAllTabs());
        // With 3 tabs, Integer.MAX_VALUE gives 2 and 0 gives 0; with none, max(0, -1) gives 0, and
        // the code that reads a tab checks mTabs.isEmpty() first.
        mSelectedTab = Math.max(0, Math.min(select, mTabs.size() - 1));
        mTabsAdapter.notifyDataSetChanged();
        readNotesFromStart();
    }

    private void selectTab(int position) {
        mSelectedTab = position;
        // The whole tab list is rebound so both the old and the new tab update their selected
        // state.
        mTabsAdapter.notifyDataSetChanged();
        readNotesFromStart();
    }

    private void readNotesFromStart() {
        mNotes.clear();
        mAllNotesRead = false;
        // The adapter learns of the clear before the first page is inserted, so the range insert
        // starts from an empty list.
        mNotesAdapter.notifyDataSetChanged();
        // Removing is offered only when a tab exists and it is not the general tab.
        mRemoveTabBtn.setEnabled(!mTabs.isEmpty() && !isGeneralTab(mTabs.get(mSelectedTab)));
        readNextNotes();
    }

    private void readNextNotes() {
        if (mAllNotesRead || mTabs.isEmpty()) {
            return;
        }
        final TabItem tab = mTabs.get(mSelectedTab);
        // The general tab's notes come from the pinned table, the others from the table named
        // after the tab; the offset is the number of notes already read.
        final List<ClipboardItem> page = isGeneralTab(tab)
                ? mDb.getPinItemsLimit(mNotes.size(), NOTES_PAGE_SIZE)
                : mDb.getItemsLimit(tab.getName(), mNotes.size(), NOTES_PAGE_SIZE);
        // A short page means the end: 20 then 7 notes stop after the second read, while a tab of
        // exactly 20 needs one more read that returns none.
        mAllNotesRead = page.size() < NOTES_PAGE_SIZE;
        final int start = mNotes.size();
        mNotes.addAll(page);
        mNotesAdapter.notifyItemRangeInserted(start, page.size());
    }

    private static boolean isGeneralTab(TabItem tab) {
        return DBHelperClipboard.DEFAULT_GENERAL_TAB_NAME.equals(tab.getName());
    }

    /** The general tab has no table of its own: its notes are the pinned ones. */
    private static String tableOf(TabItem tab) {
        return isGeneralTab(tab) ? DBHelperClipboard.CLIPBOARD_TABLE_NAME_PIN : tab.getName();
    }

    private DisplayMetrics displayMetrics() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // The size handed to the dialogs is the display's, read afresh on each call.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    private int screenWidth() {
        return displayMetrics().widthPixels;
    }

    private int screenHeight() {
        return displayMetrics().heightPixels;
    }

    /**
     * One plain holder serves both lists; the adapters find their views by id.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private class TabsAdapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tabs_recycler_child, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time, since items move after binding;
                    // NO_POSITION means the item is leaving the list.
                    final int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selectTab(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_general_tap))
                    .setText(mTabs.get(position).getName());
            // Only the chosen tab is marked selected, which its layout can show.
            holder.itemView.setSelected(position == mSelectedTab);
        }

        @Override
        public int getItemCount() {
            return mTabs.size();
        }
    }

    private class NotesAdapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.clipboard_note_row, parent, false));
            holder.itemView.findViewById(R.id.btn_removeNote)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taken at click time, as in the tabs list, so an earlier removal does
                            // not point this button at the wrong note.
                            final int position = holder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                removeNote(position);
                            }
                        }
                    });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_noteText))
                    .setText(mNotes.get(position).getText());
        }

        @Override
        public int getItemCount() {
            return mNotes.size();
        }
    }
}
