package com.mivanix.FeaturesZone.Product.Objects;

/**
 * A basket line: a product and how many of it. A sale price of 0 means the product is not discounted.
 */
public class ObjProduct {
    public int id, quantity;
    public String name;
    public double regular_price, sale_price;
    public boolean virtual;
}
