/*
 * Describes one selectable service by an image value, an id and a type code, with a selection flag
 * that starts false.
 */
package com.dorritra.antoniofederico.beans;

public class Servizio {

    private int img, idServizio;
    /**
     * tipo has no setter, so it keeps the value given to the constructor.
     */
    private int tipo;
    private boolean isSelezionato;

    public Servizio(int img, int idServizio, int tipo) {
        this.tipo = tipo;
        this.img = img;
        this.idServizio = idServizio;
        this.isSelezionato = false;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getIdServizio() {
        return idServizio;
    }

    public void setIdServizio(int idServizio) {
        this.idServizio = idServizio;
    }

    public boolean isSelezionato() {
        return isSelezionato;
    }

    public void setSelezionato(boolean selezionato) {
        this.isSelezionato = selezionato;
    }

    public int getTipo() {
        return tipo;
    }
}
