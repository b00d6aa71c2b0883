/*
 * Data holder for a shop user; the e-mail and password are only written, through the two setters.
 */
package com.pellevex.imcomputers.modeli;

/**
 * Korisnik prodavnice (e-mail i lozinka).
 */
public class Korisnik {

    private String email;
    private String lozinka;

    public Korisnik() {

    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLozinka(String lozinka) {
        this.lozinka = lozinka;
    }
}
