package com.ixrania.surfie.enums;

/**
 * Class: ImageSize
 * Description: This enum is used to hold the information related to the pictures.
 */
public enum ImageSize {
    SIZE_1,
    SIZE_2;

    /**
     * Derived from declaration order: SIZE_1 gives 1 and SIZE_2 gives 2. Reordering or inserting
     * constants changes these values.
     */
    public int getImageSize(){
        return ordinal() + 1;

    }


}
