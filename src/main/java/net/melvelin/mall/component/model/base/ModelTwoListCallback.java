/*
 * Delivers two lists: all available items and those already selected.
 */
package net.melvelin.mall.component.model.base;

import java.util.List;

public interface ModelTwoListCallback<T extends ModelBean>{
    void call(List<T> all, List<T> selected); // 获取数据
}
