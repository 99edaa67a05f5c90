/*
 * Holds a name and a password as strings; AdminController reads only the name.
 */
package model;

public class Admin {
    String nom;
    String mdp;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getMdp() {
        return mdp;
    }

    public void setMdp(String mdp) {
        this.mdp = mdp;
    }
}
