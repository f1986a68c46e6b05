package com.garrania.entity;

public class OcrToTextResponse {
    private boolean isSuccess;
    private String str;
    private Ocr ocr;

    public boolean isSuccess() { return isSuccess; }
    public String getStr() { return str; }
    public Ocr getOcr() { return ocr; }

    public static class Ocr {
        private String tables;

        public String getTables() { return tables; }
    }
}
