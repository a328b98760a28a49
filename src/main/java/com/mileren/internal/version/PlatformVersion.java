/*
 * Returns one eagerly created instance, and every call to getProductType returns PREMIUM.
 */
package com.mileren.internal.version;

public class PlatformVersion {

    public enum ProductType {
        PREMIUM
    }

    private static final PlatformVersion instance = new PlatformVersion();

    public static PlatformVersion getInstance() {
        return instance;
    }

    public ProductType getProductType() {
        return ProductType.PREMIUM;
    }
}
