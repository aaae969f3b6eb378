/*
 * Base for the registration steps, routing requests to the host activity through a Callbacks
 * interface. onAttach requires the activity to implement it and stores it. onDetach swaps in one
 * shared no-op instance, so calls made after detach, such as late network callbacks, do nothing
 * instead of failing. Back navigation is forwarded as the "backStack" tag.
 */
package com.melneza.mobile.bondapp.fragments;

import android.app.Activity;

import com.melneza.mobile.common.utils.LogUtil;

import java.io.Serializable;

public class RegisterBaseFragment extends BaseTopFragment implements Serializable {

    private static final long serialVersionUID = 8831002747925754390L;
    /* * 定义一个空的Callbacks对象，用来充当Callbacks的默认对象。 * */
    private static Callbacks defaultCallbacks = new Callbacks() {
        public void dealWithFragmentByTag(String tag, Object mParam) {
        }
    };
    public Callbacks callbacks = defaultCallbacks;
    private LogUtil mylogger = LogUtil.getLogger();

    /*
     * 在Fragment和Activity建立关联时调用，activity是传过来的Activity 类型的参数
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity throws, so every host must implement Callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implements fragment's callbacks !");
        }
        callbacks = (Callbacks) activity;
    }

    @Override
    protected void dealWithBackView() {
        callbacks.dealWithFragmentByTag("backStack", null);

    }

    // 将数据传向不同Activity的接口Callbacks
    public interface Callbacks {
        void dealWithFragmentByTag(String tag, Object mParam);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = defaultCallbacks;
    }
}
