package com.elvetix.npay.models.countries;

import com.elvetix.npay.models.datasets.Meta;

/**
 * Meta block of the countries answer.
 */
public class MetaCountries extends Meta {
}
