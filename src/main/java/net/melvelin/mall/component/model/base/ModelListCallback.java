/*
 * Delivers a list of models plus lastId and more values.
 */
package net.melvelin.mall.component.model.base;

import java.util.List;

public interface ModelListCallback<T extends ModelBean>{
    void call(List<T> data, String lastId, boolean more);
}
