/*
 * Wraps an Element with a checked flag and an upload status, and adds two picture-detail beans, a
 * second status and an int flag as public fields. The three-argument constructor sets
 * getPicInvDetailStatus to UPLOAD_SUCCESS. The no-argument constructor leaves that status,
 * uploadStatus and element null.
 */
package com.garrania.collect.bean;

import com.garrania.reimburse.bean.GetPicInvDetailResponse;

import java.io.Serializable;

public class ElementEntity implements Serializable {
    private Element element;
    private boolean isChecked;
    private FileUploadEnum uploadStatus;

    /**
     * Both beans are created eagerly, so callers can fill their fields without a null check.
     */
    public GetPicInvDetailResponse.PicInvDetailBean file_net=new GetPicInvDetailResponse.PicInvDetailBean();//将上传成功的设置到 file_net 属性中
    public GetPicInvDetailResponse.PicInvDetailBean file_local=new GetPicInvDetailResponse.PicInvDetailBean();//新增的临时保存到 file_local 属性中
    public FileUploadEnum getPicInvDetailStatus;
    /**
     * flag is not read or written in this class and defaults to 0.
     */
    public int flag;
    public ElementEntity(){
    }

    public ElementEntity(Element element, boolean isChecked, FileUploadEnum uploadStatus) {
        this.element = element;
        this.isChecked = isChecked;
        this.uploadStatus = uploadStatus;
        getPicInvDetailStatus=FileUploadEnum.UPLOAD_SUCCESS;
    }


    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public FileUploadEnum getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(FileUploadEnum uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * The output omits file_net, file_local, getPicInvDetailStatus and flag.
     */
    @Override
    public String toString() {
        return "ElementEntity{" +
                "element=" + element +
                ", isChecked=" + isChecked +
                ", uploadStatus=" + uploadStatus +
                '}';
    }
}
