/*
 * Holds one dispatch entry as listed by HomeDispatchAdapter: ids, an availability string, a button
 * label and the nested demand whose fields the row shows. isBuyed turns the availability string
 * into a boolean, and updateMark sends a status for this entry's dispatch id through
 * DispatchModel.
 */
package net.melvelin.mall.component;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.model.DispatchModel;
import net.melvelin.mall.component.model.base.ModelBean;

public class HomeDispatchBean extends ModelBean {

    /**
     * Status strings meant for updateMark's status argument.
     */
    public static String STATUS_READ = "1";
    public static String STATUS_GIVEUP = "2";
    private String dispatchId;
    private String orderId;
    private String available;
    private String buttonText;
    private OrdersDmdBean demand;

    public String getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(String dispatchId) {
        this.dispatchId = dispatchId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public OrdersDmdBean getDemand() {
        return demand;
    }

    public void setDemand(OrdersDmdBean demand) {
        this.demand = demand;
    }

    public boolean isBuyed() {
        // Putting the constant first returns false instead of throwing when available is null;
        // only exactly "1" counts as bought.
        return "1".equals(this.available);
    }

    public void updateMark(BaseActivity activity, String status) {
        // The activity and status go straight to DispatchModel along with this entry's dispatch
        // id.
        DispatchModel.updateMark(activity, getDispatchId(), status);
    }
}
