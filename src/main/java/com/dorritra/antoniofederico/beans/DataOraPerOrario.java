/*
 * Wraps a millisecond timestamp as a Date whose text gives the hour and minute, then the weekday
 * and date, in the default locale.
 */
package com.dorritra.antoniofederico.beans;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataOraPerOrario extends Date {

    public DataOraPerOrario(long l) {
        super(l);
    }

    public String toString() {
        SimpleDateFormat formato1 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat formato2 = new SimpleDateFormat("EEEE dd/MM/yyyy");
        return "ore " + formato1.format(this) +
                " di " + formato2.format(this);
    }

}
