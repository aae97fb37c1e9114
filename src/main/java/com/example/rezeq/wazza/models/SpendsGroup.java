package com.example.rezeq.wazza.models;

import java.util.ArrayList;
import java.util.Date;

/**
 * The spends of one month, built on the device.
 */
public class SpendsGroup {

    private Date date;

    private ArrayList<Spend> spends = new ArrayList<>();

    public SpendsGroup() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ArrayList<Spend> getSpends() {
        return spends;
    }

    public void addSpend(Spend spend) {
        spends.add(spend);
    }

    /**
     * Sum of the amounts, each read as a number.
     */
    public double getTotal() {
        double total = 0;
        for (Spend spend : spends) {
            total += Double.parseDouble(spend.getAmount());
        }
        return total;
    }
}
