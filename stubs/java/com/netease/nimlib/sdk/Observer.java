// Stand-in for NetEase IM's Observer: receives an event the IM service reports.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T t);
}
