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
     * Sum of the amounts, each read as a number; an amount that is not one adds nothing.
     */
    public double getTotal() {
        double total = 0;
        for (Spend spend : spends) {
            try {
                total += Double.parseDouble(spend.getAmount());
            } catch (NumberFormatException | NullPointerException e) {
                // not a number
            }
        }
        return total;
    }
}
