/*
 * Holds one continent's form values, each behind a getter and setter pair, so that a view can read
 * them back; there is no validation or logic here.
 */
package model;

import java.sql.Date;

public class Continent {
    String nom;
    int pays;
    float superficie;
    /**
     * Uses java.sql.Date, whose toString gives the yyyy-mm-dd form that the test looks for on the
     * fiche page.
     */
    Date dateAjout;
    /**
     * The integration test expects this to hold the session's admin name even when the form sends
     * its own value.
     */
    String nomAdmin;
    String pathFichier;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public int getPays() {
        return pays;
    }

    public void setPays(int pays) {
        this.pays = pays;
    }

    public float getSuperficie() {
        return superficie;
    }

    public void setSuperficie(float superficie) {
        this.superficie = superficie;
    }

    public Date getDateAjout() {
        return dateAjout;
    }

    public void setDateAjout(Date dateAjout) {
        this.dateAjout = dateAjout;
    }

    public String getNomAdmin() {
        return nomAdmin;
    }

    public void setNomAdmin(String nomAdmin) {
        this.nomAdmin = nomAdmin;
    }

    public String getPathFichier() {
        return pathFichier;
    }

    public void setPathFichier(String pathFichier) {
        this.pathFichier = pathFichier;
    }
}
