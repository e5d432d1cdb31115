/*
 * afinal ORM entity. Each instance maps to one row of photo_add, and the id field is mapped to the
 * primary key column.
 */
package com.lanleza.driving_simple.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 补拍照片（afinal 表 photo_add）：照片名与所属事故。
 */
@Table(name = "photo_add")
public class PhotoInfo_add {

    @Id(column = "id")
    public int id;
    public String photoname;
    public String accidentno;
}
