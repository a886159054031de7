package com.sylelix.lib.base;

/**
 * The view/presenter pair that BaseActivity wires together.
 */
public class BaseContract {

    public interface BaseView {
    }

    public static class BasePresenter<V> {

        protected V mView;

        /**
         * Set when the view is destroyed, so late callbacks can tell that no view is there.
         */
        protected boolean mIsOnDestroy;

        public void attachView(V view) {
            mView = view;
            mIsOnDestroy = false;
        }

        public void detachView() {
            mIsOnDestroy = true;
        }
    }
}
