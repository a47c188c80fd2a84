package com.elvetix.npay.models.pinsubscription;

import com.elvetix.npay.models.datasets.Meta;

/**
 * Meta block of a PIN validation answer.
 */
public class MetaValidatePin extends Meta {
}
