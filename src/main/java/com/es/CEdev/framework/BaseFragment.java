package com.es.CEdev.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: shows the layout the fragment names, under either of the two names
 * the fragments give it.
 */
public abstract class BaseFragment extends Fragment {

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutResId();
        return layout != 0 ? inflater.inflate(layout, container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }
}
