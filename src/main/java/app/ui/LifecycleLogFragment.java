/*
 * Fragment base that logs each lifecycle callback under one tag and routes cleanup into two hooks,
 * releaseOnStop and releaseOnDestroy. onStop and onDestroy are final, so subclasses put their
 * cleanup in the hooks. releaseOnStop runs at most once per start-stop cycle, and releaseOnDestroy
 * at most once per instance.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rendara.utils.MLog;

/**
 * 记录 Fragment 生命周期日志的父类
 * stop 与 destroy 时的释放操作各只执行一次
 */
public class LifecycleLogFragment extends Fragment {

    public ViewGroup container;

    /**
     * Always this base class's simple name, so subclasses log under the same tag.
     */
    public static final String TAG = LifecycleLogFragment.class.getSimpleName();

    /**
     * 是否已经执行过 {@link #onStop} 中的释放操作
     */
    public boolean stopExecuted;

    /**
     * 是否已经执行过 {@link #onDestroy} 中的释放操作
     */
    public boolean destroyExecuted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG,"onCreate");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MLog.d(TAG,"onDestroy");
        MLog.d(TAG,String.format("execDestroy %b", destroyExecuted));
        // destroyExecuted is never reset, so a repeated onDestroy skips the hook. container is
        // cleared after the hook, so releaseOnDestroy can still use it.
        if (!destroyExecuted) {
            destroyExecuted = true;
            releaseOnDestroy();
            container = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG,"onDestroyView");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        MLog.d(TAG,"onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG,"onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG,"onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG,"onStart");

        // 重置 stop 状态
        stopExecuted = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        MLog.d(TAG,"onStop");
        MLog.d(TAG,String.format("execStop %b", stopExecuted));
        // onStart clears stopExecuted, so each start followed by a stop runs releaseOnStop once. A
        // second onStop with no onStart in between skips it.
        if (!stopExecuted) {
            stopExecuted = true;
            releaseOnStop();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG,"onActivityCreated");
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        MLog.d(TAG,"onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG,"onCreateView");
        // Provides no view unless a subclass overrides this method.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MLog.d(TAG,"onViewCreated");
    }

    @Override
    public final void onAttachFragment(Fragment childFragment) {
        MLog.d(TAG,"onAttachFragment");
    }

    /**
     * Both default hooks only log; subclasses override them with their own release work.
     */
    public void releaseOnDestroy() {
        MLog.d(TAG,"execExStop");
    }

    public void releaseOnStop() {
        MLog.d(TAG,"execExStop");
    }
}
