package com.microchip.contentmanager.head;

import com.microchip.contentmanager.catalog.CatalogService;

/**
 * The explicit head of the application.
 * 
 * It is used to expose services.
 * 
 */
public class Head {

    private static CatalogService catalogService;

    /**
     * Return the catalog service, creating it on first use.
     * 
     * @return the catalog service.
     */
    public static CatalogService catalogService() {
        // Created on first call. Later calls return that same instance.
        if (catalogService == null) {
            catalogService = new CatalogService();
        }
        return catalogService;
    }

}
