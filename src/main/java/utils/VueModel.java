package utils;

import java.util.HashMap;

public class VueModel {
    //ce qu'une methode de controleur renvoie : la vue a afficher et les donnees a mettre dans la requete
    String url;
    /**
     * Stays null if setResult is never called. url stays null when unset, as in lister.
     */
    HashMap<String, Object> result;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, Object> getResult() {
        return result;
    }

    public void setResult(HashMap<String, Object> result) {
        this.result = result;
    }
}
