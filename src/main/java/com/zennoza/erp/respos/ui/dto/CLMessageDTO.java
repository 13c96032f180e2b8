/*
 * Holds one message for a list view as an IListViewDTO, with Gson keys that match the field names.
 * Date and time are kept as ints, and bImage marks a message with an image. bRead is exposed
 * through getStatus and setStatus.
 */
package com.zennoza.erp.respos.ui.dto;

import com.zennoza.erp.comp.IListViewDTO;
import com.google.gson.annotations.SerializedName;

public class CLMessageDTO implements IListViewDTO{

    @SerializedName("iId")
    int iId;
    @SerializedName("sMessage")
    String sMessage;
    @SerializedName("iDate")
    int iDate;
    @SerializedName("iTime")
    int iTime;
    @SerializedName("bImage")
    boolean bImage;
    @SerializedName("bRead")
    boolean bRead;

    /**
     * Sets every field. Gson, which finds no no-argument constructor, creates instances without
     * calling this and fills the fields from the keys.
     */
    public CLMessageDTO(int iId, String sMessage, int iDate, int iTime, boolean bImage, boolean bRead){
        this.iId = iId;
        this.sMessage = sMessage;
        this.iDate = iDate;
        this.iTime = iTime;
        this.bImage = bImage;
        this.bRead = bRead;
    }

    public int getId() {
        return iId;
    }

    public void setId(int id) {
        this.iId = id;
    }

    public String getMessage(){
        return sMessage;
    }

    public void setMessage(String message){
        this.sMessage = message;
    }

    public boolean getImage(){
        return bImage;
    }

    public void setImage(boolean image){
        this.bImage = image;
    }

    public int getTime(){
        return iTime;
    }

    public void setTime(int time){
        this.iTime = time;
    }

    public int getDate(){
        return iDate;
    }

    public void setDate(int date){
        this.iDate = date;
    }

    /**
     * Returns the read flag rather than a numeric status: true means the message was read.
     */
    public boolean getStatus(){
        return bRead;
    }

    public void setStatus(boolean isRead){
        this.bRead = isRead;
    }
}
