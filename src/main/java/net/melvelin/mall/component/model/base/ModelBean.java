package net.melvelin.mall.component.model.base;

/**
 * 模型Bean
 */
public abstract class ModelBean {

}
