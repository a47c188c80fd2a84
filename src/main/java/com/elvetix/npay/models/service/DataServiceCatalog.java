package com.elvetix.npay.models.service;

/**
 * Data block of the service catalog answer; nothing in the library reads its fields.
 */
public class DataServiceCatalog {
}
