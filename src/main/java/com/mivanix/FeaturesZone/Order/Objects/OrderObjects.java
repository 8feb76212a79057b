package com.mivanix.FeaturesZone.Order.Objects;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The order that checkout builds and sends; its JSON field names are the ones the shop's server reads.
 */
public class OrderObjects {
    public static class ObjOrder {
        public ObjOrderCoupon coupon = new ObjOrderCoupon();
        public ObjOrderPaymentMethod payment_method = new ObjOrderPaymentMethod();
        public ObjOrderShippingMethod shipping_method = new ObjOrderShippingMethod();
        public List<ObjOrderMeta> meta = new ArrayList<>();
        public List<ObjProduct> line_items = new ArrayList<>();
    }

    public static class ObjOrderCoupon {
        public String code = "";
    }

    public static class ObjOrderMeta {
        public String key, value;

        public ObjOrderMeta(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class ObjOrderPaymentMethod {
        public String id = "", title = "", description = "";

        /**
         * The method sent when nothing is left to pay: cash on delivery, which asks for no payment step.
         */
        public static ObjOrderPaymentMethod getDefaultCodeWoocommerceMethod() {
            ObjOrderPaymentMethod method = new ObjOrderPaymentMethod();
            method.id = "cod";
            method.title = "Cash on delivery";
            return method;
        }
    }

    public static class ObjOrderShippingMethod {
        public String id = "", title = "";
        public double cost;
    }
}
