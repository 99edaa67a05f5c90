package servlet;

import annotation.Annotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import utils.Fichier;
import utils.VueModel;

public class FrontController extends HttpServlet {
  //FrontController s est un gestionnaire de reponse et route client en fonction de la demande de chaque utilisateur
  //FrontController est un controleur central dans lequel les requetes ou les appels de methode sont diffuses
  HashMap listeAnnotation;

  /**
   * Checked exceptions thrown out of here are only logged by doGet and doPost.
   */
  protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ArrayIndexOutOfBoundsException, ClassNotFoundException, NoSuchMethodException {
        String url = request.getRequestURI(); //lire les informations de l'url une fois que l'utilisateur a access
        String urlList[] = url.split("/"); //pour diviser l'url en plusieurs chaines de caracteres
        // "/app/servlet/continent-obtenir" splits into "", "app", "servlet", "continent-obtenir".
        // This read happens before the length test, so a shorter URI throws
        // ArrayIndexOutOfBoundsException here.
        String fonct = urlList[3];
        Vector listename = new Vector(); //un objet sous forme de tableau
        Vector listeattr = new Vector();
        Vector listetype = new Vector();
        String classe = "";
        String newclasse = "";
        String controller = "";
        String methode = "";
        int count = 0;
        
        PrintWriter out = response.getWriter();
        try {
            if (urlList.length > 3 && urlList[2].compareToIgnoreCase("servlet")==0) { //comparateToIgnoreCase compare deux variables (la taille du tableau est superieur a 3 et compare le dossier servlet dans le cas d'une demande) 
                
                // Tested before Download and deconnecter, so any hyphen makes the action a
                // controller call. "continent-obtenir" yields "continentController" and "obtenir".
                if(fonct.matches("(.*)-(.*)")){ 
                  controller = urlList[3].split("-")[0]+"Controller";  //[3] continent-obtenir
                  methode = urlList[3].split("-")[1];
                }else if(fonct.contains("Download")){
                  //false, si ne contient pas Download
                  response.setContentType("text/html"); //prend un type MIME qui definit le type de fichier joint au contenu des donnees renvoyees 
                  ServletContext context = getServletContext(); //permet d'acceder aux informations globales sur un conteneur ou un hote
                  String filename = request.getParameter("fichier"); //contient un parametre variable dans un string
                  //on ne garde que le nom du fichier pour rester dans le dossier fichier
                  if (filename != null) {
                      filename = new File(filename).getName();
                  }
                  // Downloads are read from "fichier" two levels above the deployed root, the
                  // folder uploads are saved to.
                  String filepath = new File(context.getRealPath("")).getParentFile().getParentFile().getAbsolutePath() + "/fichier/";
                  // Overrides the text/html type set above.
                  response.setContentType("APPLICATION/OCTET-STREAM");
                  response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\""); //modifier l'objet de reponse 
                  //Content-Disposition correspond a un champ multi-parties dans le corps d'une requete multipart/form-data 
                  //ou au corps d'une reponse http
            
                  FileInputStream fileInputStream = new FileInputStream(filepath + filename); //contient un flux d'entree pour lire des donnees a partir d'un fichier
            
                  // With no "fichier" parameter the path ends in "null". A missing file throws
                  // FileNotFoundException, which the outermost handler prints.
                  int i;
                  while ((i = fileInputStream.read()) != -1) { //lit un octet de donnees a partir de ce flux d'entree
                      // Each byte goes through the character writer as one char value.
                      out.write(i);
                  }
                  fileInputStream.close(); //fermer ce flux d'entree et libere toutes les ressources systeme qui lui sont associees
                  out.close(); //fermer ce flux de sortie et libere toutes les ressources systeme associees
                }else if(fonct.contains("deconnecter")){
                  request.getSession().invalidate(); //pour invalider cette session
                  response.sendRedirect("../"); //pour demander au navigateur client de faire une nouvelle requete avec un nouvel URL
                }else{
                    
                    //la liste des annotations n'est construite qu'une seule fois
                    if(listeAnnotation == null){
                        // Kept for the servlet's lifetime, so later changes to the controllers are
                        // not seen.
                        listeAnnotation = new HashMap();
                        
                        ServletContext servletContext=request.getServletContext();
                        File dir = new File(servletContext.getRealPath(""));
                        //remonte de deux niveaux pour atteindre src/main/java/controller du projet
                        dir = dir.getParentFile().getParentFile();
                        // Reads the source folder, not compiled classes. If it is absent the map
                        // stays empty and every link gets the 404 text.
                        dir = new File( dir.getAbsolutePath() + "/src/main/java/controller");
                        if( dir.isDirectory() ) //un repertoire
                        {
                          File f[] = dir.listFiles();
                          for(File fe:f){
                              // "ContinentController.java" becomes "ContinentController". Each
                              // file must name a class in package controller, or Class.forName
                              // throws.
                              String newClass = fe.getName().split("\\.")[0];
                              Class c = Class.forName("controller."+newClass);
                              Method listeMeth[]=c.getDeclaredMethods();
                              for(Method m:listeMeth){
                                  // The annotation is visible here only because of its runtime
                                  // retention. A repeated link keeps the method seen last, in no
                                  // fixed file order.
                                  if(m.isAnnotationPresent(Annotation.class)) {
                                    //associe le lien de l'annotation a "Controller|methode"
                                    listeAnnotation.put(m.getAnnotation(Annotation.class).link(), c.getSimpleName()+"|"+m.getName());
                                }
                              }
                          }
                        }
                    }
                    
                    // The link match is case-sensitive.
                    if(listeAnnotation.containsKey(fonct)){ 
                        controller= listeAnnotation.get(fonct).toString().split("\\|")[0]; 
                        //get = renvoie le element correspondante a ce key
                        methode = listeAnnotation.get(fonct).toString().split("\\|")[1];
                    }else{
                        // Only the message is written; controller stays empty, so no method runs.
                        out.println("Error 404 : Page not found");
                    }
                }           
            }
            
            // Both are set only by the hyphen form or a known link; the other actions leave them
            // empty.
            if (!controller.isEmpty() && !methode.isEmpty()) {
                // Checks for parameters, not the HTTP method, so a GET with a query string lands
                // here too.
                if (!request.getParameterMap().isEmpty()) {//Si post exist
                    try {
                        Enumeration e = request.getParameterNames(); 
                        //renvoie les noms des parametres contenus dans cette requete. 
                        //Le resultat est une liste qui peut es vide,
                        //mais la methode renvoie toujours une valeur non NULL
                        while (e.hasMoreElements()) { //test rah misy element de plus
                            listename.add( e.nextElement().toString());
                        }
                        // The first parameter name alone decides the class. Every name must
                        // contain a dot, or the split below throws and the generic handler prints
                        // it.
                        classe = ((String)listename.get(0)).split("\\.")[0];
                        for(int i=0; i<listename.size(); i++){
                            listeattr.add( ((String)listename.get(i)).split("\\.")[1]);
                        }
                        
                        // The class comes from the parameter prefix, not from the URL; the URL
                        // only gives the method and the view folder.
                        newclasse = "controller."+classe+"Controller";
                        try {
                            Class c = Class.forName(newclasse);
                            Object o = c.newInstance();
                            // The field is named after the class with a lowercase first letter,
                            // e.g. "Continent" gives "continent". Its declared type is the model,
                            // built with its no-argument constructor.
                            Field f = o.getClass().getDeclaredField(classe.substring(0,1).toLowerCase()+classe.substring(1)); 
                            Class typeModele = f.getType();
                            Object modele = typeModele.newInstance();
                            Field lf[] = typeModele.getDeclaredFields();
                            
                            // Matching ignores case. listetype is indexed like listeattr only when
                            // each parameter hits one field, and the count test below compares
                            // totals only.
                            for(int j=0; j<listeattr.size(); j++){
                                for(Field lf1:lf){
                                    if(listeattr.get(j).toString().compareToIgnoreCase(lf1.getName())==0){
                                        count++;
                                        listetype.add(lf1.getType());
                                    }
                                }
                            }
                            
                            String pathfi = classe+".PathFichier";
                            // Every request that is not url-encoded, multipart included, must
                            // carry a non-empty part "Classe.PathFichier".
                            if(request.getContentType()!=null && !request.getContentType().toLowerCase().startsWith("application/x-www-form-urlencoded")){
                                if(null==request.getPart(pathfi)||0==request.getPart(pathfi).getSize()){
                                    throw new Exception("Les attributs ne peuvent pas etre nuls");
                                }
                                else{
                                    Fichier fichier = new Fichier();
                                    Part part = request.getPart(pathfi);
                                    String fileName = part.getSubmittedFileName(); //le nom du fichier
                                    //on ne garde que le nom du fichier envoye, sans chemin
                                    if (fileName != null) {
                                        fileName = new File(fileName).getName();
                                    }
                                    // The model must declare setPathFichier(String).
                                    modele.getClass().getMethod("setPathFichier", String.class).invoke(modele, fileName);

                                    try {
                                        File directory = new File(request.getServletContext().getRealPath(""));
                                        directory = directory.getParentFile().getParentFile();//extraire deux chemin parent
                                        String chemin = directory.getAbsolutePath()+"/fichier"; //chemin absolu dossier fichier
                                        directory = new File(chemin);
                                        if (!directory.exists()) {
                                            directory.mkdirs();
                                        }
                                        // If saving fails the message is printed and the request
                                        // ends without calling the controller.
                                        fichier.ecrireFichier(part, fileName, chemin);
                                    } catch (Exception e1) {
                                        out.println("Erreur "+e1.getMessage() );
                                        return;
                                    }
                                }
                            }
                            
                            // If any parameter names no field of the model, nothing runs and the
                            // response stays empty.
                            if(count==listename.size()){
                                int nbVides=0;
                                for(int i=0; i<count;i++){
                                    // Empty values pass only for "Globale" (any case); an empty
                                    // int or float there fails when parsed.
                                    if(request.getParameter(classe+"."+listeattr.get(i)).isEmpty()&&classe.compareToIgnoreCase("Globale")!=0){ 
                                        //parametre vide
                                        nbVides++;
                                    }else if(listetype.get(i).toString().compareToIgnoreCase("class java.lang.String")==0){
                                        // The type test uses Class.toString(), so only String,
                                        // int, float and java.sql.Date are set and other types are
                                        // skipped. Setter names follow the parameter's spelling:
                                        // "nom" gives "setNom", so case must match the setter.
                                        modele.getClass().getMethod("set"+listeattr.get(i).toString().substring(0,1).toUpperCase()+listeattr.get(i).toString().substring(1), (Class) listetype.get(i)).invoke(modele, request.getParameter(classe+"."+listeattr.get(i)));
                                    }else if(listetype.get(i).toString().compareToIgnoreCase("int")==0){
                                        modele.getClass().getMethod("set"+listeattr.get(i).toString().substring(0,1).toUpperCase()+listeattr.get(i).toString().substring(1), (Class) listetype.get(i)).invoke(modele, Integer.parseInt(request.getParameter(classe+"."+listeattr.get(i))) );
                                    }else if(listetype.get(i).toString().compareToIgnoreCase("float")==0){
                                        modele.getClass().getMethod("set"+listeattr.get(i).toString().substring(0,1).toUpperCase()+listeattr.get(i).toString().substring(1), (Class) listetype.get(i)).invoke(modele, Float.parseFloat(request.getParameter(classe+"."+listeattr.get(i))) );
                                    }else if(listetype.get(i).toString().compareToIgnoreCase("class java.sql.Date")==0){
                                        // Date.valueOf expects yyyy-[m]m-[d]d; anything else
                                        // throws IllegalArgumentException.
                                        Date date = Date.valueOf(request.getParameter(classe+"."+listeattr.get(i)));
                                        modele.getClass().getMethod("set"+listeattr.get(i).toString().substring(0,1).toUpperCase()+listeattr.get(i).toString().substring(1), Date.class).invoke(modele, date);
                                    }
                                }  
                                // Tested after every setter has run, so the non-empty values are
                                // already applied when the exception reaches the generic handler.
                                if(nbVides!=0){ 
                                    throw new Exception("Les attributs ne peuvent pas etre nuls");
                                }
                                //pr initiliser le session dans le nomAdmin
                                if(methode.compareToIgnoreCase("resultat")!=0 && methode.compareToIgnoreCase("formAjout")!=0 && methode.compareToIgnoreCase("login")!=0) {
                                    // Needs session attribute "Admin"; without it toString throws
                                    // NullPointerException, which the generic handler prints.
                                    modele.getClass().getMethod("setNomAdmin", String.class).invoke(modele, request.getSession().getValue("Admin").toString()); 
                                }

                                // For example, setContinent(Continent) receives the filled model;
                                // the method is then called with no arguments.
                                o.getClass().getMethod("set"+classe, typeModele).invoke(o, modele);
                                VueModel vm = (VueModel) o.getClass().getMethod(methode).invoke(o);
                                
                                if(methode.compareToIgnoreCase("login")==0){
                                    // Stored under the class name, so a login with "Admin.*"
                                    // parameters sets the attribute read by setNomAdmin.
                                    if(vm.getResult()!=null)request.getSession().setAttribute(classe, vm.getResult().get("session"));
                                    // For login the url is a redirect target, not a view name.
                                    response.sendRedirect(vm.getUrl());
                                }else{
                                    // "ContinentController" gives "Continent"; the view path is
                                    // that folder plus the returned url.
                                    String lien = controller.split("Controller")[0]+"/"+vm.getUrl();
                                    
                                    if(vm.getResult()!=null){
                                        HashMap<String, Object> hm = vm.getResult();
                                        if(hm!=null){
                                            hm.entrySet().forEach(entry-> {
                                              request.setAttribute(entry.getKey(), entry.getValue());
                                            });
                                        }
                                        
                                        // "../" climbs out of "/servlet", so the view resolves
                                        // from the application root, e.g. "/Continent/liste.jsp".
                                        RequestDispatcher disp = request.getRequestDispatcher("../"+lien+".jsp");
                                        disp.forward(request, response);
                                    }else{
                                        // With no result the controller's url becomes a redirect;
                                        // attributes would be lost across it anyway.
                                        response.sendRedirect(vm.getUrl());
                                    }
                                }
                            }
                        } catch (ClassNotFoundException ex) {
                            out.println("Classe not found");
                        } catch (NoSuchMethodException ex) {
                            ex.printStackTrace(out);
                        } catch(IllegalAccessException | InstantiationException| SecurityException| IOException | IllegalArgumentException | NoSuchFieldException | InvocationTargetException ex){
                            ex.printStackTrace(out);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace(out);
                    }
                } else { //s'il n'y a pas de post
                    try {
                        // Capitalises the first letter, so "continentController" loads
                        // controller.ContinentController.
                        Class newClass = Class.forName("controller."+controller.substring(0,1).toUpperCase()+controller.substring(1));
                        Object o = newClass.newInstance();
                        Method m = o.getClass().getMethod(methode);
                        // An exception from the controller arrives wrapped in
                        // InvocationTargetException and is printed by the outermost handler.
                        VueModel vm = (VueModel) m.invoke(o);
                        HashMap<String, Object> hm = vm.getResult(); 
                        // Default view is "continent/obtenir" for action "continent-obtenir"; a
                        // url from the controller replaces it.
                        String lien = controller.split("Controller")[0]+"/"+methode;
                        //on separe duex partie par le mot cle "Controller"
                        
                        if(hm!=null){
                            hm.entrySet().forEach(entry-> {
                                request.setAttribute(entry.getKey(), entry.getValue());
                            });
                        }
                        
                        if(vm.getUrl()!=null){
                            lien=controller.split("Controller")[0]+"/"+vm.getUrl();
                        }
                         
                        RequestDispatcher disp = request.getRequestDispatcher("../"+lien+".jsp");
                        disp.forward(request, response);
                        
                    } catch (ClassNotFoundException ex) {
                        out.println("Classe not found");
                    } catch (NoSuchMethodException ex) {
                        out.println("Method not found");
                    } catch(IllegalAccessException | InstantiationException | SecurityException ex){
                        ex.printStackTrace(out);
                    }
                } 
            }
        } catch (IOException | IllegalArgumentException | InvocationTargetException | ServletException ex) {
            ex.printStackTrace(out);
        }
    
    }

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            // Both HTTP methods share the same routing. The listed exceptions are only logged,
            // leaving the client with what was already written.
            processRequest(request, response);
        } catch (ArrayIndexOutOfBoundsException | ClassNotFoundException | NoSuchMethodException ex) {
            Logger.getLogger(FrontController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
 
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            processRequest(request, response);
        } catch (ArrayIndexOutOfBoundsException | ClassNotFoundException | NoSuchMethodException ex) {
            Logger.getLogger(FrontController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Override
    public String getServletInfo() {
        return "Short description";
    }

}
