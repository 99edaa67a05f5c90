package controller;

import java.util.HashMap;

import model.Admin;
import utils.VueModel;

/**
 * Calling login before setAdmin throws NullPointerException; only nom is read, never mdp.
 */
public class AdminController {
    Admin admin;

    public void setAdmin(Admin admin) {
        this.admin = admin;
    }

    public VueModel login() {
        //le FrontController garde "session" dans la session et redirige vers l'url
        HashMap<String, Object> result = new HashMap<>();
        // A null nom is stored as the session value as is.
        result.put("session", admin.getNom());
        VueModel vm = new VueModel();
        vm.setResult(result);
        vm.setUrl("Continent-lister");
        return vm;
    }
}
