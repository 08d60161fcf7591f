// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * An order created by the Pool server.
 */
public class PoolPayOrderInfo {

    private final String queryId;
    /**
     * The pay channel, e.g. "googleplay"; empty selects web pay.
     */
    private final String other;
    /**
     * JSON text: product id -> {"amount": ..., "name": ...}.
     */
    private final String products;

    public PoolPayOrderInfo(String queryId, String other, String products) {
        this.queryId = queryId;
        this.other = other;
        this.products = products;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getOther() {
        return other;
    }

    public String getProducts() {
        return products;
    }
}
