/*
 * Builds a Date set to local midnight of a day given as day/month/year text, and formats it back
 * either with the weekday name or as plain dd/MM/yyyy, in the default locale.
 */
package com.dorritra.antoniofederico.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Gestione Date
 */
public class DataOraPerGiorno extends Date {

    public DataOraPerGiorno(String giornoSelez) {// gg/mm/yyyy

        // Settiamo la data con calendar
        Calendar calendar = Calendar.getInstance();
        // Needs three numeric fields; fewer throws ArrayIndexOutOfBoundsException.
        String[] campi = giornoSelez.split("/");
        int giorno = Integer.parseInt(campi[0]);
        int mese = Integer.parseInt(campi[1]);
        int anno = Integer.parseInt(campi[2]);
        calendar.set(Calendar.YEAR, anno);
        // Calendar months are zero-based, so input month 01 becomes 0, January.
        calendar.set(Calendar.MONTH, mese-1);
        calendar.set(Calendar.DATE, giorno);
        // The calendar starts at the current instant, so the time fields are zeroed.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Settiamo l'ora di questa classe
        setTime(calendar.getTimeInMillis());
    }

    public String toString() {
        SimpleDateFormat formato = new SimpleDateFormat("EEEE dd/MM/yyyy");
        return formato.format(this);
    }

    // es -> sabato 14/01/2017

    public String getGiorno() {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        return formato.format(this);
    }

    // es -> 14/01/2017
}
