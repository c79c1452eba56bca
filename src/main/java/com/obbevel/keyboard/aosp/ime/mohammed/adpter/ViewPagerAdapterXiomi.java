/*
 * Feeds a pager three setup-step pages, one fragment each. The page count is the length of the
 * step text table, and each fragment gets only its position, kept in its arguments bundle, from
 * which it picks and shows the matching text.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.adpter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obbevel.keyboard.R;

/**
 * The three pages of the Xiaomi setup guide, one fragment per step.
 */
public class ViewPagerAdapterXiomi extends FragmentPagerAdapter {

    private static final int[] STEP_TEXTS = {
            R.string.xiaomi_step_1,
            R.string.xiaomi_step_2,
            R.string.xiaomi_step_3
    };

    public ViewPagerAdapterXiomi(FragmentManager fm) {
        // Only the page on screen reaches the resumed state; the pages kept beside it stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return XiaomiPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return STEP_TEXTS.length;
    }

    /**
     * Shows one step's text. The activity mirrors the pager with setRotationY(180), so each page
     * is mirrored back to read upright.
     */
    public static class XiaomiPageFragment extends Fragment {
        private static final String ARG_PAGE = "page";

        public static XiaomiPageFragment newInstance(int page) {
            final XiaomiPageFragment fragment = new XiaomiPageFragment();
            // Keeping the page in the arguments rather than a field lets the system rebuild the
            // fragment with the same page after recreation.
            final Bundle args = new Bundle(1);
            args.putInt(ARG_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            final View root = inflater.inflate(R.layout.fragment_xiaomi_page, container, false);
            // Missing arguments or key read as page 0, and the clamp below keeps out-of-range
            // pages in the table, so 5 shows the third text and -1 the first.
            final int page = getArguments() != null ? getArguments().getInt(ARG_PAGE, 0) : 0;
            final TextView text = root.findViewById(R.id.xiaomi_page_text);
            text.setText(STEP_TEXTS[Math.max(0, Math.min(STEP_TEXTS.length - 1, page))]);
            root.setRotationY(180);
            return root;
        }
    }
}
