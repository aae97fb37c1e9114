/*
 * Text view that switches between two looks based on its own selection flag: a red background with
 * white text when selected, and a soft background with accent text when not. Each constructor
 * applies the look once, and setSelected and toggel flip the flag and restyle.
 */
package com.example.rezeq.wazza.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.rezeq.wazza.R;

public class Chip extends AppCompatTextView{
    private boolean isSelected = false;

    public Chip(Context context) {
        super(context);
        setBackground();
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground();
    }

    public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground();
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Keeps its own flag and does not call super.setSelected; each change reapplies the background
     * and text color.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        setBackground();
    }

    public void toggel(){
        setSelected(!isSelected);
    }

    /**
     * Both branches set the background and the text color together, so every change of state
     * replaces the whole look.
     */
    private void setBackground(){
        if (isSelected) {
            setBackgroundResource(R.drawable.background_text_red);
            setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            setBackgroundResource(R.drawable.background_text_missing_item_soft);
            setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }
}
