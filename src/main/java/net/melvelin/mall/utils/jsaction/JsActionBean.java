/*
 * Holds one command sent from page script: the name of the action to run, a callback name and a
 * parameter string. JsActionService fills it from JSON and dispatches on the action name.
 */
package net.melvelin.mall.utils.jsaction;

import java.io.Serializable;

/**
 * 类的作用：JS-Action 指令集
 */

public class JsActionBean implements Serializable {

    private static final long serialVersionUID = 3328984995359975746L;

    /**
     * Gson maps JSON keys onto these fields by their exact names, so incoming keys must be spelled
     * ActionName, Callback and Params with this capitalisation.
     */
    private String ActionName;      //方法名
    private String Callback;        //回调
    private String Params;           //参数

    public JsActionBean(String actionName, String callback, String params) {
        this.ActionName = actionName;
        this.Callback = callback;
        this.Params = params;
    }

    public String getActionName() {
        return ActionName;
    }

    public void setActionName(String actionName) {
        ActionName = actionName;
    }

    public String getCallback() {
        return Callback;
    }

    public void setCallback(String callback) {
        Callback = callback;
    }

    public String getParams() {
        return Params;
    }

    public void setParams(String params) {
        Params = params;
    }
}
