/*
 * Shows a horizontal strip of colors read from a resource array and reports each tapped color to a
 * registered listener. onCreate loads the static color list once and builds the adapter and a
 * tap-detecting touch listener. onCreateView then wires both into the RecyclerView with a reversed
 * horizontal layout. updatePosition asks for a scroll back to item 0 and keeps retrying until the
 * view exists. clearFragment must run only after onCreateView: it detaches the touch listener,
 * empties the shared list and drops the handler, so updatePosition must not be called afterwards.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.adpter.ColorsAdapter;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ColorPal;

import java.util.ArrayList;

public class MyColorPicker extends Fragment {
    public RecyclerView mRecyclerView;
    private ColorsAdapter mAdapter;
    private static ArrayList<ColorPal> colorsList;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView.OnItemTouchListener onItemTouchListener;
    private OnColorChangeColorListener mOnColorChangeColorListener;
    private Handler mHandler = new Handler();
    /**
     * Scrolls to item 0 once the view exists. Until then it reposts itself every 200 ms.
     */
    private Runnable changePositionRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null) {
                // the view is not created yet, try again shortly
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 200);
            } else {
                mRecyclerView.scrollToPosition(0);
            }

        }
    };

    /**
     * Posting defers the scroll until after the current main-thread work, so this may be called
     * before onCreateView.
     */
    public void updatePosition() {
        mHandler.post(changePositionRunnable);
    }


    public interface OnColorChangeColorListener {
        void onColorChange(int color);
    }

    /**
     * With no listener set, or after clearFragment sets it to null, taps are detected but ignored.
     */
    public void setOnColorChangeColorListener(OnColorChangeColorListener onColorChangeColorListener) {
        mOnColorChangeColorListener = onColorChangeColorListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // colorsList is static, so it is loaded once and shared by every instance; each instance
        // builds its own adapter on its own activity. Once clearFragment empties the list, the
        // next onCreate reloads the colors.
        if (colorsList == null || colorsList.size() <= 0) {
            colorsList = loadColors(getActivity());
        }
        mAdapter = new ColorsAdapter(getActivity(), colorsList);
        // The guard keeps one touch listener per instance across repeated onCreate calls. The
        // RecyclerView passed here is still null, but the listener's constructor does not use it.
        if (onItemTouchListener == null)
            onItemTouchListener = new RecyclerTouchListener(getActivity(), mRecyclerView, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (mOnColorChangeColorListener != null)
                        mOnColorChangeColorListener.onColorChange(colorsList.get(position).getColor());
                }
            });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_colors_picker, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerViewColors);
        // onItemTouchListener was built in onCreate, which runs before this method.
        mRecyclerView.addOnItemTouchListener(onItemTouchListener);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reverse layout places item 0 at the far edge, and the strip fills inward from there.
        mLinearLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Reads each entry of the color array with 0 as the fallback value and wraps it in a ColorPal
     * with false as its second argument. Recycling returns the TypedArray to the system once all
     * entries are read.
     */
    private ArrayList<ColorPal> loadColors(Context context) {
        TypedArray nColors = context.getResources().obtainTypedArray(R.array.default_colors_m);
        ArrayList<ColorPal> result = new ArrayList<>();
        for (int i = 0; i < nColors.length(); i++) {
            result.add(new ColorPal(nColors.getColor(i, 0), false));
        }
        nColors.recycle();

        return result;
    }

    public interface ClickListener {
        void onClick(View view, int position);
    }

    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener mListener;

        public RecyclerTouchListener(Context context, RecyclerView recyclerView, final ClickListener clickListener) {
            this.mListener = clickListener;
            // onSingleTapUp returning true makes gestureDetector.onTouchEvent report true only on
            // the up event of a tap, not during scrolls or long presses.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }
            });
        }


        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && mListener != null && gestureDetector.onTouchEvent(e)) {
                mListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    public void clearFragment() {
        mRecyclerView.removeOnItemTouchListener(onItemTouchListener);
        onItemTouchListener = null;
        mOnColorChangeColorListener = null;
        colorsList.clear();
        mAdapter = null;
        mRecyclerView = null;
        mLinearLayoutManager = null;
        mHandler.removeCallbacks(changePositionRunnable);
        mHandler = null;
        changePositionRunnable = null;
    }


}
