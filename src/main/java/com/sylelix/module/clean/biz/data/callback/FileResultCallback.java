/*
 * Callback that receives a list of scan results of type T.
 */
package com.sylelix.module.clean.biz.data.callback;

import java.util.List;

public interface FileResultCallback<T> {
    void onResultCallback(List<T> files);
}
