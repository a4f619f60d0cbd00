/*
 * Holds shared state in one object: a root View, an Account, a booking list, a selected date and
 * an item layout code, all read and replaced through plain getters and setters.
 */
package com.dorritra.antoniofederico.beans;

import android.view.View;

import java.util.ArrayList;
import java.util.Date;

public class Save {
    private View rootView;
    private Account account;
    private ArrayList<Prenotazione> prenotazioni;
    private Date dataoraSelezionate;
    private String itemLayout;

    public Save() {
        // rootView and prenotazioni start null, so they must be set or checked before use; account
        // and the date are never null at construction.
        rootView = null;
        account = new Account();
        prenotazioni = null;
        // new Date() takes the moment of construction, so the default selection is now, not
        // midnight.
        dataoraSelezionate = new Date();
        itemLayout = "00";
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public ArrayList<Prenotazione> getPrenotazioni() {
        return prenotazioni;
    }

    public void setPrenotazioni(ArrayList<Prenotazione> prenotazioni) {
        this.prenotazioni = prenotazioni;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public Date getDataoraSelezionate() {
        return dataoraSelezionate;
    }

    public void setDataoraSelezionate(Date dataoraSelezionate) {
        this.dataoraSelezionate = dataoraSelezionate;
    }

    public String getItemLayout() {
        return itemLayout;
    }

    public void setItemLayout(String itemLayout) {
        this.itemLayout = itemLayout;
    }

}
