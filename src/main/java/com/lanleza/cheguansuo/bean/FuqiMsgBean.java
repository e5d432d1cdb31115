package com.lanleza.cheguansuo.bean;

/**
 * Field holder with public fields. The no-arg constructor leaves every field null.
 */
public class FuqiMsgBean {
    public String licenseNo;//车牌号
    public String ownerIdNo;//原车主证件号码
    public String ownerName;//原车主姓名
    public String changerIdNo;//新车主证件号码
    public String changerName;//新车主姓名
    public String everPicPath;//已存证证件图片
    public String newPicPath;//新的证件照图片

    //结婚证参数
    public String marryPicPath;//结婚证图片path
    public String marryDate;//结婚日期
    public String marryPaperNo;//结婚证号码
    public String marryPaperType;//结婚证类型

    public FuqiMsgBean() {

    }
}
