package com.elvetix.npay.models.service;

import com.elvetix.npay.models.datasets.Meta;

/**
 * Meta block of the service catalog answer.
 */
public class MetaServiceCatalog extends Meta {
}
