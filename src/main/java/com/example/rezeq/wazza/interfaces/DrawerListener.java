/*
 * Callback that lets another component ask its owner to close a drawer.
 */
package com.example.rezeq.wazza.interfaces;

public interface DrawerListener {

    public void closeDrawer();

}
