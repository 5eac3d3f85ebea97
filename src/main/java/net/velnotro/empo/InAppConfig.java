/*
 * Purchase setup: two app-level product names, the public key for each store, and init. init fills
 * STORE_KEYS_MAP keyed by store name and registers the product mappings with SkuManager.
 * STORE_KEYS_MAP stays null until init runs, and calling init again replaces it with a new map.
 */
package net.velnotro.empo;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.SkuManager;

public final class InAppConfig {
    public static final String SKU_TRY = "sku_try";
    public static final String SKU_FULL = "sku_full";
    public static final String GOOGLE_PLAY_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq3XMPS/t7BEr93gUN4D3H/93yJKvJ23hpOfHWed5vnQl3RoBXn9ChwTvVk/bWNeQJhiRlve7ZaWlV14d4yPA0Q0GYxNNMkBtFlxW2yH7v0OLd/PAAXIEWYw4L+2w3oeqUWla7i8Zix3OQ77zn2iA4KBeitfMXxd7X4CUg3GaioJlv22sq1X2QHjv+MaIGYf3+CJG1LxFML868+SRKDnPeu6+RMWqiFPT7H6IpcW7uk2Xaj/COI6WmHpPMRh8IZ7wtOdPRpp0BvQeHa/epEoUjCzgGX6o2Tmh+L3El3GTzO8nm7j1EyinJIFUgGET/PwLxS6ylVkJejdlkhAld5jK1wIDAQAB";
    public static final String YANDEX_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0SwglX9W152AWvwdk7m2l+q3D2UkC0ZJTUFMQwx4hkjX6ZjvX+ulHEFCqmaQvsHWDl7YnuLzKJUdd2O3htOtvRnm1gWBpjekkz2FuLLpwo7MIsYf2hPt36wYb8+69GXJ7/l0pEGTwHxSY5fEkDpzObxZo+kAlCIjon37DtXKXyhMSyrLUSkH+IhMtveM5kC7zIrXk6GkOvA+a5ivXFe/tOZ2iw7SoMRSxgZMumeQ7pTK8daPiI0f0L++gRlza0zTE6ZdnKX/BKt0wuMHFB7y4tXLMEuXumRfAmFpkHGczKtGqSzREC0V+0TwdbRT0/NaH6BJtXRDFPvdSs3BCSWISQIDAQAB";
    public static Map<String, String> STORE_KEYS_MAP;

    /**
     * The private constructor stops instances being made; all members are static.
     */
    private InAppConfig() {
    }

    public static void init() {
        // public keys of the app per store
        STORE_KEYS_MAP = new HashMap<>();
        // The map keys are store identifiers, so the key for a store is found by that store's
        // name.
        STORE_KEYS_MAP.put("com.google.play", GOOGLE_PLAY_KEY);
        STORE_KEYS_MAP.put("com.yandex.store", YANDEX_PUBLIC_KEY);

        // Each mapSku call returns the manager, so the calls chain. Both stores map SKU_FULL and
        // SKU_TRY to the same product ids, so either store resolves an app SKU to the same product
        // id.
        SkuManager.getInstance()
                // maps each of the application products
                // to product ids in each of stores
                .mapSku(SKU_FULL, "com.google.play", "net.velnotro.empo.full")
                .mapSku(SKU_TRY, "com.google.play", "net.velnotro.empo.try")
                .mapSku(SKU_FULL, "com.yandex.store", "net.velnotro.empo.full")
                .mapSku(SKU_TRY, "com.yandex.store", "net.velnotro.empo.try");
    }
}
