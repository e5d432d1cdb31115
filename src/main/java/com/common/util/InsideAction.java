package com.common.util;

/**
 * 内部通知事件类型常量
 */
public class InsideAction {

    /**
     * 位置信息更新
     */
    public static final int LOCATION_UPDATE = 1;
    /**
     * 个人车辆信息变更
     */
    public static final int USER_CAR_UPDATE = 2;
    /**
     * 交警字典查询
     */
    public static final int SELECT_JJZ_DICTIONARY = 3;
    /**
     * 选择车辆品牌
     */
    public static final int SELECT_LOCAL_CARTYPE = 4;
    /**
     * 选择部门
     */
    public static final int SELECT_DEPARTMENT = 5;
    /**
     * 添加反馈
     */
    public static final int CGS_CLEAG_FEED = 6;
    /**
     * 删除图片数据
     */
    public static final int CGS_DEL_PICTURE = 7;
    /**
     * 删除车辆
     */
    public static final int USER_CAR_DEL = 8;
    /**
     * 服务摄影本地选择
     */
    public static final int SSP_LOCAL_SELECT = 9;


    /**
     * 车管所在线登陆成功
     */
    public final static int CGS_LOGIN_SUCCESS = 19;
    /**
     * 车管所退出登陆
     */
    public final static int CGS_LOGIN_OUT = 18;
    /**
     * 车管所事务选择
     */
    public final static int CGS_SELECT_SERVICE = 17;
    /**
     * 拍照事务选择
     */
    public final static int SSP_TAKE_PIC = 16;
    /**
     * 摄影师已经登陆
     */
    public static final int SSP_LOGIN_SUCCESS = 20;
    /**
     * 车辆类型确定选择
     */
    public static final int JJZ_CAR_TYPE = 21;
    /**
     * JJZ行驶证OCR识别
     */
    public static final int JJZ_OCR_XingShiZheng = 22;
    /**
     * JJZ驾驶证OCR识别
     */
    public static final int JJZ_OCR_JiaShiZheng = 23;
    /**
     * 车管所品牌类型变更
     */
    public static final int CGS_BRAND_CHANGE = 24;
    /**
     * 检查是否已经申请进京证
     */
    public static final int CHECK_APPLY_JJZ = 25;
    /**
     * 车管所厂商变更
     */
    public static final int CGS_FJD_CHANG_SHANG = 32;

    /**
     * 车管所品牌变更
     */
    public static final int CGS_FJD_PINPAI = 33;
    /**
     * 车管所型号变更
     */
    public static final int CGS_FJD_XINGHAO = 34;
}
