/*
 * Response holder for the collection statistics list: result is the status code and data holds the
 * records, each sortable by expected arrival time.
 */
package com.valdanix.xmzy.model;

import java.util.List;

/**
 * 收集统计列表接口的返回
 */
public class CollCountInfo {

    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一次收集记录，按预计到达时间排序
     */
    public static class DataBean implements Comparable<DataBean> {
        private String cpName;
        private String carCode;
        private String routeName;
        private String opStatusStr;//收运状态，OpStatusEnum中的文字
        private long realCollectTime;//实际收运时间(ms)，未收运为0
        private long preArriveTime;//预计到达时间(ms)

        public String getCpName() {
            return cpName;
        }

        public String getCarCode() {
            return carCode;
        }

        public String getRouteName() {
            return routeName;
        }

        public String getOpStatusStr() {
            return opStatusStr;
        }

        public long getRealCollectTime() {
            return realCollectTime;
        }

        public long getPreArriveTime() {
            return preArriveTime;
        }

        @Override
        public int compareTo(DataBean o) {
            // An explicit comparison is used instead of subtraction, because narrowing a long
            // difference to int could flip its sign. For example, 1000 against 5000 gives -1 and
            // equal times give 0, so sorting yields ascending arrival order.
            return preArriveTime < o.preArriveTime ? -1 : (preArriveTime == o.preArriveTime ? 0 : 1);
        }
    }
}
