package com.belnenex.chargingstation;

/** One reward the server granted: item code and quantity. */
public class RewardResult {
    public String m_code;
    /**
     * Stored as given. Zero and negative values are not rejected.
     */
    public int m_quantity;

    public RewardResult(String code, int quantity) {
        m_code = code;
        m_quantity = quantity;
    }
}
