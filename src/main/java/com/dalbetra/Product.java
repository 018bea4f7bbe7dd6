/*
 * Holds one product row as display-ready strings plus an integer type. ProductResponseHandler
 * fills it from one JSON entry, with both price strings already carrying a suffix and the image
 * URL already prefixed with the image base. ProductAdapter then reads it to bind a list row.
 */
package com.dalbetra;

public class Product {
    private String description;
    private String discountRate;
    private String imageUrl;
    /**
     * This is the page opened in the web view when the row is tapped.
     */
    private String moveUrl;
    private String price;
    private String salePrice;
    private String title;
    /**
     * Values 1 and 2 pick the badge images in ProductAdapter; any other value shows no badge.
     */
    private int type;

    public String getTitle() {
        return this.title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiscountRate() {
        return this.discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalePrice() {
        return this.salePrice;
    }

    public void setSalePrice(String price) {
        this.salePrice = price;
    }

    public int getType() {
        return this.type;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setMoveUrl(String url) {
        this.moveUrl = url;
    }

    public String getMoveUrl() {
        return this.moveUrl;
    }
}
