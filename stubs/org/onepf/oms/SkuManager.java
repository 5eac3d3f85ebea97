/*
 * Stand-in for OpenIAB's SkuManager (org.onepf.oms), a billing library that no registry here serves.
 * It only keeps the mapping of the app's SKUs to each store's SKUs; no store or billing stands behind it.
 */
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

public class SkuManager {
    private static final SkuManager INSTANCE = new SkuManager();
    private final Map<String, Map<String, String>> storeSkus = new HashMap<>();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        if (!storeSkus.containsKey(storeName)) {
            storeSkus.put(storeName, new HashMap<String, String>());
        }
        // Duplicates overwrite silently; OpenIAB throws SkuMappingException.
        storeSkus.get(storeName).put(sku, storeSku);
        return this;
    }
}
