/*
 * Collection-point record that serves both as an xUtils table row and as the list-response holder:
 * the annotated fields are stored, while isSelected, result and data have no column. equals and
 * hashCode use the pair of cpId and userId, so the same point saved by two users gives two
 * distinct entries.
 */
package com.valdanix.xmzy.model;

import android.text.TextUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 收集点：本地保存的用户收藏点（每个用户一份），也是收集点列表接口的整个返回（result与data）。
 * 同一收集点且同一用户时相等。
 */
@Table(name = "CollectPointInfo")
public class CollectPointInfo {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "cpId")
    public String cpId;

    @Column(name = "cpName")
    public String cpName;

    @Column(name = "address")
    public String address;

    @Column(name = "photoUrl")
    public String photoUrl;

    @Column(name = "userId")
    public String userId;

    @Column(name = "longitudeDone")
    public double longitudeDone;//经度(bd09ll)

    @Column(name = "latitudeDone")
    public double latitudeDone;//纬度(bd09ll)

    /**
     * 界面上是否选中，不保存
     */
    public boolean isSelected;

    private int result;
    private List<DataBean> data;

    /**
     * Boxes the stored primitive, so the result is never null, and an unset coordinate reads as
     * 0.0.
     */
    public Double getLongitudeDone() {
        return longitudeDone;
    }

    public Double getLatitudeDone() {
        return latitudeDone;
    }

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CollectPointInfo)) return false;
        CollectPointInfo other = (CollectPointInfo) o;
        // TextUtils.equals treats two nulls as equal, so records with a null cpId and the same
        // userId match.
        return TextUtils.equals(cpId, other.cpId) && TextUtils.equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        // Null parts hash as 0, which keeps hashCode consistent with equals for null ids.
        return (cpId == null ? 0 : cpId.hashCode()) * 31 + (userId == null ? 0 : userId.hashCode());
    }

    /**
     * 列表接口data中的一项，isRemark为"1"时已收藏
     */
    public static class DataBean {
        private String cpId;
        private String cpName;
        private String address;
        private String isRemark;

        public String getCpId() {
            return cpId;
        }

        public String getCpName() {
            return cpName;
        }

        public String getAddress() {
            return address;
        }

        public String getIsRemark() {
            return isRemark;
        }

        public void setIsRemark(String isRemark) {
            this.isRemark = isRemark;
        }
    }
}
