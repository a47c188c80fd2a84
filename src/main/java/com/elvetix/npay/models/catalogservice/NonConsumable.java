package com.elvetix.npay.models.catalogservice;

/**
 * An item of the catalog that is bought once; it has the same fields as a consumable.
 */
public class NonConsumable extends Consumable {
}
