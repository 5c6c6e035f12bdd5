/*
 * Shows one full-screen image whose background resource id is supplied through setBackgroundResId
 * before display. The id is written to the saved state and read back in onCreateView, so a
 * recreated fragment shows the same image.
 */
package com.cyvania.doulb.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvania.doulb.R;

public class YinDaoFragment extends Fragment {

    View rootView = null;

    int backgroundResId;

    private static final String KEY_BACKGROUND_RES_ID = "backgroundResId";

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current field value is the fallback, so a bundle without the key keeps whatever
            // was set through the setter.
            backgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_RES_ID, backgroundResId);
        }
        rootView = mInflater.inflate(R.layout.fragment_yindao, null);
        ((ImageView) rootView.findViewById(R.id.welcome_Img)).setBackgroundResource(backgroundResId);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_BACKGROUND_RES_ID, backgroundResId);
    }

}
