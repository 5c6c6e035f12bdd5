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

    /**
     * Must be called before onCreateView, which applies the resource to the image background.
     */
    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout's root params are not applied.
        rootView = mInflater.inflate(R.layout.fragment_yindao, null);
        ((ImageView) rootView.findViewById(R.id.welcome_Img)).setBackgroundResource(backgroundResId);
        return rootView;
    }

}
