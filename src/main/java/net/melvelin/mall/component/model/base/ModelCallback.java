/*
 * Delivers one parsed model, or null, with the error code and message.
 */
package net.melvelin.mall.component.model.base;

/**
 * CallBack
 * @param <T>
 */
public interface ModelCallback<T extends ModelBean> {

    void call(T model, String errorCode, String errorMsg);
}
