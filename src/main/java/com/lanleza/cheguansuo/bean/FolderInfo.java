/*
 * Groups local images by folder, with a cover image and the folder's image list.
 */
package com.lanleza.cheguansuo.bean;

import java.util.List;

/**
 * 自定义JavaBean
 */
public class FolderInfo {
    public String name;// 当前文件夹的名字
    public String path;// 当前文件夹的路径
    public ImageInfo cover;// 第一张图片，用来显示图标
    public List<ImageInfo> imageInfos;// 当前文件夹中的所有图片


    /**
     * Two folders are equal when their paths match ignoring case; an object of any other type
     * falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        try {
            FolderInfo other = (FolderInfo) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);

    }
}
