package com.belrevex.open.fastaccess.channel;

/**
 * One order of the game's: amount in hundredths of a yuan, and the game's callback info in extension.
 */
public class PayParams {
    private int amount;
    private String productId;
    private String extension;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
