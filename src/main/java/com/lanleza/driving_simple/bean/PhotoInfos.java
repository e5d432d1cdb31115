/*
 * Describes one captured photo or video record as a row of the SQLite table new_photo_table, using
 * the afinal annotations for the table name and primary key. Every field is a public String, so
 * coordinates, size, duration, dates and flags such as upload success are stored and compared as
 * text, never as numbers or booleans. Callers may read and write the fields directly or through
 * the getter and setter pairs, which behave the same. It implements Serializable, so a whole
 * record can be written out and read back by Java serialization.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The table name is fixed here, so every record of this class is read from and written to this one
 * table.
 */
@Table(name = "new_photo_table")
public class PhotoInfos implements Serializable {
    //拍照顺序标志位
    public String imgPosition;
    /**
     * id is the primary key and is a String, so the caller must assign a value before saving;
     * nothing in this class generates one.
     */
    @Id(column = "id")
    public String id;

    //普通文本
    public String textName;
    //普通照片名字
    public String imagename;
    public String userid;
    //业务号
    public String accidentno;
    //内容编号
    public String contentdata;
    //照片类型
    public String imagetype;
    //经度
    public String imagelon;
    //纬度
    public String imagelat;
    //拍照时间
    public String imagedate;
    //照片大小
    public String size;
    //照片流转类型
    public String flowtype;
    //上传类型
    public String uploadtype;
    //照片类型
    public String phototype;
    //是否上传成功
    public String uploadsuccess;
    //照片状态
    public String imgstate;
    //视频时长
    public String videoTime;
    //车辆类型
    public String carType;

    /**
     * The getters and setters below only read and write the matching public fields. They add no
     * checks, so null and empty values pass through unchanged.
     */
    public String getImgstate() {
        return imgstate;
    }

    public void setImgstate(String imgstate) {
        this.imgstate = imgstate;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getImgPosition() {
        return imgPosition;
    }

    public void setImgPosition(String imgPosition) {
        this.imgPosition = imgPosition;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAccidentno() {
        return accidentno;
    }

    public void setAccidentno(String accidentno) {
        this.accidentno = accidentno;
    }

    public String getContentdata() {
        return contentdata;
    }

    public void setContentdata(String contentdata) {
        this.contentdata = contentdata;
    }

    public String getImagetype() {
        return imagetype;
    }

    public void setImagetype(String imagetype) {
        this.imagetype = imagetype;
    }

    public String getImagelon() {
        return imagelon;
    }

    public void setImagelon(String imagelon) {
        this.imagelon = imagelon;
    }

    public String getImagelat() {
        return imagelat;
    }

    public void setImagelat(String imagelat) {
        this.imagelat = imagelat;
    }

    public String getImagedate() {
        return imagedate;
    }

    public void setImagedate(String imagedate) {
        this.imagedate = imagedate;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFlowtype() {
        return flowtype;
    }

    public void setFlowtype(String flowtype) {
        this.flowtype = flowtype;
    }

    public String getUploadtype() {
        return uploadtype;
    }

    public void setUploadtype(String uploadtype) {
        this.uploadtype = uploadtype;
    }

    public String getPhototype() {
        return phototype;
    }

    public void setPhototype(String phototype) {
        this.phototype = phototype;
    }

    public String getUploadsuccess() {
        return uploadsuccess;
    }

    public void setUploadsuccess(String uploadsuccess) {
        this.uploadsuccess = uploadsuccess;
    }

    @Override
    public String toString() {
        // Builds a one-line debug text of name=value pairs. String concatenation prints an unset
        // field as the text null, so this never throws on a partly filled record.
        return "PhotoInfos [id=" + id + ", imgPosition=" + imgPosition + ", imagename=" + imagename + ", userid=" + userid + ", accidentno=" + accidentno + ", contentdata=" + contentdata
                + ", imagetype=" + imagetype + ", imagelon=" + imagelon + ", imagelat=" + imagelat + ", imagedate=" + imagedate + ", size=" + size + ", flowtype=" + flowtype + ", uploadtype="
                + uploadtype + ", phototype=" + phototype + ", uploadsuccess=" + uploadsuccess + ", textName=" + textName + ", imgstate=" + imgstate + ", carType=" + carType + "]";
    }
}
