/*
 * Inflates the interactive message layout into its container without attaching it, keeping the
 * root view in a field; it adds no logic of its own.
 */
package com.melneza.mobile.bondapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melneza.mobile.bondapp.R;

public class InteractiveMessageFragment extends BaseFragment {
    private View layoutView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_interactivemessage, container, false);
        return layoutView;
    }
}
