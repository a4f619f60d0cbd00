/*
 * Holds one customer account as seven text fields, each filled through its own setter. Only esito,
 * id and nome have getters.
 */
package com.dorritra.antoniofederico.beans;

public class Account {
    /**
     * All fields are kept as text and start as empty strings, so a new Account has no id.
     */
    private String esito, id, user, nome, telefono, attivo, note;

    public Account() {
        // Starting from "" means the three getters give an empty string, not null, before any
        // setter runs.
        esito = "";
        id = "";
        user = "";
        nome = "";
        telefono = "";
        attivo = "";
        note = "";
    }

    public String getEsito() {
        return esito;
    }

    /**
     * esito is stored exactly as given, with no check of its value.
     */
    public void setEsito(String esito) {
        this.esito = esito;
    }

    public String getId() {
        return id;
    }

    /**
     * The id stays text, so a numeric id must be parsed by whoever needs a number.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setAttivo(String attivo) {
        this.attivo = attivo;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
