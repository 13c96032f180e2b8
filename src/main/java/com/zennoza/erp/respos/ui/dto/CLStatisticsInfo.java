/*
 * Holds six counters for a summary view: all, closed and open orders, messages, voids and recalls,
 * each starting at zero. The setters store values as given, so nothing here keeps the total of all
 * orders equal to open plus closed. Callers supply consistent numbers.
 */
package com.zennoza.erp.respos.ui.dto;

public class CLStatisticsInfo {

    /**
     * The counters are plain ints with no bounds check, so negative values are stored if set.
     */
    private int iAllOrders = 0;
    private int iClosedOrders = 0;
    private int iOpenOrders = 0;
    private int iMessages = 0;
    private int iVoids = 0;
    private int iRecalls = 0;

    public int getRecalls(){
        return iRecalls;
    }

    public void setRecalls(int recalls){
        this.iRecalls = recalls;
    }

    public int getVoids(){
        return iVoids;
    }

    public void setVoids(int voids){
        this.iVoids = voids;
    }

    public int getMessages(){
        return iMessages;
    }

    public void setMessages(int messages){
        this.iMessages = messages;
    }

    public int getOpenOrders() {
        return iOpenOrders;
    }

    public void setOpenOrders(int iOpenOrders) {
        this.iOpenOrders = iOpenOrders;
    }

    public int getClosedOrders() {
        return iClosedOrders;
    }

    public void setClosedOrders(int iClosedOrders) {
        this.iClosedOrders = iClosedOrders;
    }

    public int getAllOrders() {
        return iAllOrders;
    }

    public void setAllOrders(int iAllOrders) {
        this.iAllOrders = iAllOrders;
    }
}
