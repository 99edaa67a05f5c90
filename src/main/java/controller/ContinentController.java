/*
 * Keeps added continents in one static list and returns them to the views inside a VueModel.
 * ajouter appends the continent set through setContinent and points the view to fiche, while
 * lister sets no url.
 */
package controller;

import java.util.HashMap;
import java.util.Vector;

import annotation.Annotation;
import model.Continent;
import utils.VueModel;

public class ContinentController {
    //les continents ajoutes
    static Vector<Continent> continents = new Vector<>();
    Continent continent;

    public void setContinent(Continent continent) {
        this.continent = continent;
    }

    @Annotation(link = "continents")
    public VueModel lister() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("continents", continents);
        VueModel vm = new VueModel();
        vm.setResult(result);
        return vm;
    }

    public VueModel ajouter() {
        // Stores the reference as given, so null or repeated continents are added as they are.
        continents.add(continent);
        HashMap<String, Object> result = new HashMap<>();
        result.put("continent", continent);
        VueModel vm = new VueModel();
        vm.setResult(result);
        vm.setUrl("fiche");
        return vm;
    }
}
