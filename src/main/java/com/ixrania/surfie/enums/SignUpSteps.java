package com.ixrania.surfie.enums;

/**
 * Class: SignUpSteps
 * Description: This enum is used to hold the different steps inside the sign-up activity
 */
public enum SignUpSteps {
    STEP_1_SET_PASSWORD,
    STEP_2_SET_SECRET_QUESTION,
    STEP_3_CODE_VALIDATION,
    STEP_INAPP_PURCHASE,
}
