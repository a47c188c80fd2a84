package com.elvetix.npay.models.catalogservice;

import com.elvetix.npay.models.datasets.Meta;

/**
 * Meta block of the catalog answer.
 */
public class MetaCatalog extends Meta {
}
