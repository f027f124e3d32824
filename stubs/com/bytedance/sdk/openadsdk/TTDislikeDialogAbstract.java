// Stand-in for the Pangle (bytedance) ad SDK's base of custom dislike dialogs: shows the subclass's layout.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the SDK's dialog, this stub never calls getTTDislikeListViewIds, so no list is
        // given dislike reasons.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            setContentView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null), params);
        } else {
            setContentView(getLayoutId());
        }
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
