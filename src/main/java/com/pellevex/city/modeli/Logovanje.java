/*
 * Holds a login result: a numeric id and two string fields, exposed both as public fields and
 * through accessors that read and write them directly.
 */
package com.pellevex.city.modeli;

public class Logovanje {
    public int id;
    public String jeKomercijalista;
    public String nemaKorisnika;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the String field as stored, despite the is-prefix; callers must compare its text
     * rather than treat it as a boolean.
     */
    public String isJeKomercijalista() {
        return jeKomercijalista;
    }

    public void setJeKomercijalista(String jeKomercijalista) {
        this.jeKomercijalista = jeKomercijalista;
    }

    public String getNemaKorisnika() {
        return nemaKorisnika;
    }

    public void setNemaKorisnika(String nemaKorisnika) {
        this.nemaKorisnika = nemaKorisnika;
    }
}
