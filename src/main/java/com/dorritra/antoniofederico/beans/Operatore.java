/*
 * Holds one operator's fields as strings, all starting empty rather than null, with getters,
 * setters and a toString listing every field; nothing is parsed or checked.
 */
package com.dorritra.antoniofederico.beans;

public class Operatore {
    /**
     * ritardo and libero are Strings like the others, so any numeric or flag meaning is left to
     * callers.
     */
    private String idOperatore, nome, tipo_servizio, ritardo, libero;

    public Operatore() {
        idOperatore = "";
        nome = "";
        tipo_servizio = "";
        ritardo = "";
        libero = "";
    }

    public String getIdOperatore() {
        return idOperatore;
    }

    public void setIdOperatore(String idOperatore) {
        this.idOperatore = idOperatore;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTipo_servizio() {
        return tipo_servizio;
    }

    public void setTipo_servizio(String tipo_servizio) {
        this.tipo_servizio = tipo_servizio;
    }

    public String getRitardo() {
        return ritardo;
    }

    public void setRitardo(String ritardo) {
        this.ritardo = ritardo;
    }

    public String getLibero() {
        return libero;
    }

    public void setLibero(String libero) {
        this.libero = libero;
    }

    @Override
    public String toString() {
        // Fields never set show as blank after the equals sign; the word null appears only if a
        // setter stored null.
        return "Operatore [idOperatore=" + idOperatore + ", nome=" + nome
                + ", tipo_servizio=" + tipo_servizio + ", ritardo=" + ritardo
                + ", libero=" + libero + "]";
    }

}
