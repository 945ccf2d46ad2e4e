/*
 * Response holder for the daily collection and on-time statistics: result carries the status code
 * and data holds the display strings. The fields are private and exposed only through getters.
 */
package com.valdanix.xmzy.model;

/**
 * 当日收集率与准点率接口的返回
 */
public class ClassCount {

    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Nested payload holding the four statistic strings.
     */
    public static class DataBean {
        private String collectStr;//已收/计划，例如"3/5"
        private String collectPer;//收集率，小数文字
        private String onTimePer;//准点率，小数文字
        private String ontimeStr;//准点/计划

        public String getCollectStr() {
            return collectStr;
        }

        public String getCollectPer() {
            return collectPer;
        }

        public String getOnTimePer() {
            return onTimePer;
        }

        public String getOntimeStr() {
            return ontimeStr;
        }
    }
}
