/*
 * Pairs each image size style with a string key and an integer code; each static check compares a
 * raw code with one constant's value only, so isCommonImageSizeByValue(3) is true and
 * isAutoImageSizeByValue(3) is false.
 */
package com.valdanix.common.view.photo;

public enum ImageSizeStyleEnum
{
    DEFAULT_IMAGE_SIZE("DEFAULT_480_720", 1),

    AUTO_1280_1920_IMAGE_SIZE("DEFAULT_1280_1920", 2),

    COMMON_IMAGE_SIZE("COMMON_1M", 3),

    AUTO_IMAGE_SIZE("AUTO", 4);

    public String key;
    /**
     * Integer code read by the static checks; the codes run from 1 to 4 in declaration order.
     */
    public int value;

    ImageSizeStyleEnum(String key, int value)
    {
        this.key = key;
        this.value = value;
    }

    public static boolean isDefaultImageSizeByValue(int value)
    {
        return value == DEFAULT_IMAGE_SIZE.value;
    }
    public static boolean isAutoImageSize1280_1920ByValue(int value){
        return value == AUTO_1280_1920_IMAGE_SIZE.value;
    }
    public static boolean isCommonImageSizeByValue(int value)
    {
        return value == COMMON_IMAGE_SIZE.value;
    }

    public static boolean isAutoImageSizeByValue(int value)
    {
        return value == AUTO_IMAGE_SIZE.value;
    }
}
