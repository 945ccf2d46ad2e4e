package com.valdanix.common.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;

/**
 * 格式转换工具
 */
public class ConvertUtil {
    private ConvertUtil() {
    }

    /**
     * 返回缺省字符串
     *
     * @param text         string 原本的值
     * @param defaultValue 默认值
     * @return 原本的值，为空时返回默认值
     */
    public static String convertDefaultString(String text, String defaultValue) {
        return StringUtils.isEmpty(text) ? defaultValue : text;
    }

    /**
     * 返回缺省字符串 -> 暂无
     *
     * @param text 原本的值
     * @return 原本的值，为空时返回默认值
     */
    public static String convertDefaultString(String text) {
        return convertDefaultString(text, "暂无");
    }

    /**
     * 获取指定小数位数四舍五入的值
     *
     * @param value 原本的值
     * @param index 显示小数位数
     * @return 新数值
     */
    public static BigDecimal reserveDecimalsFormat(double value, int index) {
        BigDecimal bg;
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            bg = new BigDecimal(0);
        } else {
            bg = BigDecimal.valueOf(value);
        }
        return bg.setScale(index, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 获取自定义样式的文本
     *
     * @param text        文本
     * @param changeIndex 需要改变的文本
     * @param changeColor 颜色
     * @return 新的文本样式
     */
    public static SpannableStringBuilder getCustomTextStyle(String text, String changeIndex, int changeColor) {
        int start = text.indexOf(changeIndex);
        int end = start + changeIndex.length();
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        if (start < 0) {
            return style;
        }
        style.setSpan(new ForegroundColorSpan(changeColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

}
