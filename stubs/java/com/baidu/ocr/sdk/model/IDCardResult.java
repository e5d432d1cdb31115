// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): the fields read from an ID card.
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private Word idNumber;
    private Word name;
    private Word address;

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "IDCardResult{idNumber=" + idNumber + ", name=" + name + ", address=" + address + "}";
    }
}
