package com.zc.jxcrtech.android.component;

import android.os.Bundle;

import com.x91tec.appshelf.binding.Bindings;
import com.zc.jxcrtech.android.R;

import rx.subjects.BehaviorSubject;

/**
 * Base activity of rx.
 */
public class BaseRxActivity extends BaseActivity {

    /**
     * Replays the latest lifecycle code to new subscribers: 1 create, 3 start, 4 resume, 5 pause,
     * 6 stop, 8 destroy. Setup events are sent after super and teardown events before it.
     */
    private final BehaviorSubject<Integer> lifecycleSubject = BehaviorSubject.create();

    @Override
    protected Bindings.Binder createBinder() {
        // State layouts: 0 loading, 1 empty, 2 error.
        return Bindings.with(this)
                .layout(1, R.layout.app_empty_layout)
                .layout(0, R.layout.app_loading_layout)
                .layout(2, R.layout.app_error_layout)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * to init lifecycle by events.
         */
        lifecycleSubject.onNext(1);
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(8);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleSubject.onNext(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(4);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(3);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(6);
        super.onStop();
    }
}
