package com.elvetix.npay.models.pinsubscription;

import com.elvetix.npay.models.datasets.Meta;

/**
 * Meta block of a PIN subscription answer.
 */
public class MetaSendPin extends Meta {
}
