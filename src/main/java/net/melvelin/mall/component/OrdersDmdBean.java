package net.melvelin.mall.component;

import java.util.List;

/**
 * A customer's demand: location, note, price and product categories.
 */
public class OrdersDmdBean {
    private List<ProductCatsBean> productCats;
    private String locationName;
    private String note;
    private String customerName;
    private String price;
    private String originPrice;
    private String createTime;
    private String neteaseUserId;

    public List<ProductCatsBean> getProductCats() {
        return productCats;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getNote() {
        return note;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNeteaseUserId() {
        return neteaseUserId;
    }

    public static class ProductCatsBean {
        private String cover;
        private String catName;

        public String getCover() {
            return cover;
        }

        public String getCatName() {
            return catName;
        }
    }
}
