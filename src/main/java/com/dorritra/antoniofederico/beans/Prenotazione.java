/*
 * Carries one booking record as nine string fields, linking a client and an operator by both id
 * and name and keeping dataora, offset, chiama and rimosso as raw text. Every field starts as an
 * empty string, so getters return empty rather than null until a setter runs, and no setter checks
 * or converts its argument.
 */
package com.dorritra.antoniofederico.beans;

public class Prenotazione {
    /**
     * Each name is kept beside its id, so the two can disagree if only one of them is set.
     */
    private String id, id_cliente, nome_cliente, id_operatore, nome_operatore, dataora, offset, chiama, rimosso;

    public Prenotazione() {
        id = "";
        id_cliente = "";
        nome_cliente = "";
        id_operatore = "";
        nome_operatore = "";
        // dataora and offset are not parsed here; a value never set looks the same as one set to
        // empty.
        dataora = "";
        offset = "";
        chiama = "";
        rimosso = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getNome_cliente() {
        return nome_cliente;
    }

    public void setNome_cliente(String nome_cliente) {
        this.nome_cliente = nome_cliente;
    }

    public String getId_operatore() {
        return id_operatore;
    }

    public void setId_operatore(String id_operatore) {
        this.id_operatore = id_operatore;
    }

    public String getNome_operatore() {
        return nome_operatore;
    }

    public void setNome_operatore(String nome_operatore) {
        this.nome_operatore = nome_operatore;
    }

    public String getDataora() {
        return dataora;
    }

    public void setDataora(String dataora) {
        this.dataora = dataora;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getChiama() {
        return chiama;
    }

    public void setChiama(String chiama) {
        this.chiama = chiama;
    }

    public String getRimosso() {
        return rimosso;
    }

    public void setRimosso(String rimosso) {
        this.rimosso = rimosso;
    }

}
