/*
 * Drives the running web application over HTTP and checks listing, error pages, login redirect,
 * form binding, refusal of empty fields, logout and file upload with download. A default
 * CookieManager is installed once before all tests, so login() keeps its session cookie for the
 * later requests of the same test. The helpers open connections that don't follow redirects, post
 * url-encoded or hand-built multipart bodies, and read whole responses as bytes. The tests share
 * server state, so a continent added in one test stays in the list that the others read.
 */
package servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

//teste le FrontController a travers l'application demarree par Jetty (mvn verify)
public class FrontControllerIT {
    /**
     * The framework.url system property can override this base URL; the default targets a local
     * server.
     */
    static final String URL = System.getProperty("framework.url", "http://localhost:8080/framework/");
    /**
     * The same boundary is announced in MULTIPART and used to separate every part that multipart()
     * writes.
     */
    static final String LIMITE = "limite";
    static final String MULTIPART = "multipart/form-data; boundary=" + LIMITE;

    /**
     * Runs before any test; without a cookie handler each connection would start without the
     * session cookie.
     */
    @BeforeClass
    public static void garderSession() {
        CookieHandler.setDefault(new CookieManager());
    }

    static HttpURLConnection ouvrir(String lien) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + lien).openConnection();
        // Redirects are not followed, so the tests can read the 302 status and the Location header
        // themselves.
        c.setInstanceFollowRedirects(false);
        return c;
    }

    static HttpURLConnection poster(String lien, String type, byte[] corps) throws IOException {
        // Controller links sit under servlet/, so callers pass only the part after it.
        HttpURLConnection c = ouvrir("servlet/" + lien);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // The body is written and the stream is closed before any response method is called.
        try (OutputStream out = c.getOutputStream()) {
            out.write(corps);
        }
        return c;
    }

    static String poster(String lien, String corps) throws IOException {
        return new String(lire(poster(lien, "application/x-www-form-urlencoded", corps.getBytes("UTF-8"))), "UTF-8");
    }

    static byte[] lire(HttpURLConnection c) throws IOException {
        ByteArrayOutputStream octets = new ByteArrayOutputStream();
        // HttpURLConnection throws IOException here on a status of 400 or more, so only successful
        // pages can be read.
        try (InputStream in = c.getInputStream()) {
            byte[] tampon = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(tampon)) != -1) {
                octets.write(tampon, 0, n);
            }
        }
        return octets.toByteArray();
    }

    static String get(String lien) throws IOException {
        return new String(lire(ouvrir("servlet/" + lien)), "UTF-8");
    }

    static String login() throws IOException {
        // The admin form must answer 302, and the Location header is returned for the redirect
        // check.
        HttpURLConnection c = poster("Admin-login", "application/x-www-form-urlencoded", "Admin.nom=Rakoto&Admin.mdp=secret".getBytes("UTF-8"));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    static String continent(String nom) {
        // Only nom changes between tests; with an empty name the field is sent as Continent.nom=
        // followed by the fixed fields.
        return "Continent.nom=" + nom + "&Continent.pays=48&Continent.superficie=44.5&Continent.dateAjout=2026-12-11";
    }

    //le formulaire d'un continent en multipart, avec le fichier Continent.PathFichier s'il y en a un
    static byte[] multipart(String nom, String nomFichier, byte[] fichier) throws IOException {
        ByteArrayOutputStream corps = new ByteArrayOutputStream();
        // nom must not be empty, because "Continent.nom=".split("=") yields one element and
        // cleValeur[1] would throw.
        for (String champ : continent(nom).split("&")) {
            String[] cleValeur = champ.split("=");
            corps.write(("--" + LIMITE + "\r\nContent-Disposition: form-data; name=\"" + cleValeur[0] + "\"\r\n\r\n" + cleValeur[1] + "\r\n").getBytes("UTF-8"));
        }
        // With no file, the body has only the text fields, which tests a form that lacks its file
        // field.
        if (fichier != null) {
            // The filename attribute marks this part as an upload, and its raw bytes follow the
            // blank line.
            corps.write(("--" + LIMITE + "\r\nContent-Disposition: form-data; name=\"Continent.PathFichier\"; filename=\"" + nomFichier + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            corps.write(fichier);
            corps.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary followed by two dashes.
        corps.write(("--" + LIMITE + "--\r\n").getBytes("UTF-8"));
        return corps.toByteArray();
    }

    @Test
    public void listerMontreLaVueDeLaClasse() throws IOException {
        assertTrue(get("Continent-lister").contains("Liste des continents"));
    }

    @Test
    public void classeOuMethodeInconnue() throws IOException {
        // An unknown class and an unknown method on a known class must give different error
        // messages.
        assertTrue(get("Pays-lister").contains("Classe not found"));
        assertTrue(get("Continent-supprimer").contains("Method not found"));
    }

    @Test
    public void lienAnnoteMontreLaMemeVue() throws IOException {
        login();
        // The annotated link continents must show the same list as Continent-lister, including the
        // entry just added.
        poster("Continent-ajouter", continent("Afrique"));
        String liste = get("continents");
        assertTrue(liste.contains("Liste des continents"));
        assertTrue(liste.contains("Afrique"));
        // Any unmapped link must give the not-found message in the page body.
        assertTrue(get("inconnu").contains("Error 404 : Page not found"));
    }

    @Test
    public void loginRedirigeVersLaListe() throws IOException {
        assertTrue(login().endsWith("/framework/servlet/Continent-lister"));
    }

    @Test
    public void ajouterRemplitLeModeleAvecLAdminDeLaSession() throws IOException {
        login();
        String fiche = poster("Continent-ajouter", continent("Asie"));
        // Each submitted value and the logged-in admin name must appear on the fiche page.
        for (String valeur : new String[] {"Asie", "48", "44.5", "2026-12-11", "Rakoto"}) {
            assertTrue(valeur, fiche.contains(valeur));
        }
        assertTrue(get("Continent-lister").contains("Asie"));
        //nomAdmin vient de la session, meme si le formulaire en envoie un
        String autre = poster("Continent-ajouter", continent("Inde") + "&Continent.nomAdmin=Autre");
        assertTrue(autre.contains("Rakoto"));
        assertFalse(autre.contains("Autre"));
    }

    @Test
    public void ajouterSansCorpsOuAvecCharset() throws IOException {
        login();
        // Fields sent in the query string with no body must bind too, and the second request
        // checks that a charset parameter on Content-Type is accepted.
        assertTrue(get("Continent-ajouter?" + continent("Oceanie")).contains("Oceanie"));
        String type = "application/x-www-form-urlencoded; charset=UTF-8";
        assertTrue(new String(lire(poster("Continent-ajouter", type, continent("Arctique").getBytes("UTF-8"))), "UTF-8").contains("Arctique"));
    }

    @Test
    public void unChampVideEstRefuse() throws IOException {
        login();
        // An empty name with marker value 777 for pays: the error must be shown, and no table cell
        // holding 777 may reach the list.
        String reponse = poster("Continent-ajouter", continent("").replace("pays=48", "pays=777"));
        assertTrue(reponse.contains("Les attributs ne peuvent pas etre nuls"));
        assertFalse(get("Continent-lister").contains("<td>777</td>"));
    }

    @Test
    public void deconnecterFinitLaSession() throws IOException {
        login();
        // Logout must redirect to the application root, and a later add must not reach the list.
        HttpURLConnection c = ouvrir("servlet/deconnecter");
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location").endsWith("/framework/"));
        poster("Continent-ajouter", continent("Antarctique"));
        assertFalse(get("Continent-lister").contains("Antarctique"));
    }

    @Test
    public void fichierEnvoyeRevientTelQuelParDownload() throws IOException {
        login();
        // All 256 byte values, so any text conversion or truncation during upload or download
        // would change the bytes.
        byte[] octets = new byte[256];
        for (int i = 0; i < octets.length; i++) {
            octets[i] = (byte) i;
        }
        // nanoTime makes the name unique to this run, so a file left by an earlier run cannot pass
        // the download check.
        String nomFichier = "octets" + System.nanoTime() + ".bin";
        String fiche = new String(lire(poster("Continent-ajouter", MULTIPART, multipart("Europe", nomFichier, octets))), "UTF-8");
        assertTrue(fiche.contains(nomFichier));
        // Download must return exactly the uploaded bytes.
        assertArrayEquals(octets, lire(ouvrir("servlet/Download?fichier=" + nomFichier)));
    }

    @Test
    public void multipartSansFichierEstRefuse() throws IOException {
        login();
        // A multipart form with no file part must be refused in the same way as an empty field.
        String reponse = new String(lire(poster("Continent-ajouter", MULTIPART, multipart("Amerique", null, null))), "UTF-8");
        assertTrue(reponse.contains("Les attributs ne peuvent pas etre nuls"));
    }

    @Test
    public void fichierNonEcritNAjouteRien() throws IOException {
        login();
        //un nom trop long pour le systeme de fichiers : l'ecriture echoue
        String nomFichier = new String(new char[300]).replace('\0', 'n') + ".bin";
        String reponse = new String(lire(poster("Continent-ajouter", MULTIPART, multipart("Groenland", nomFichier, new byte[] {1, 2}))), "UTF-8");
        assertTrue(reponse.contains("Erreur"));
        // A failed write must leave the list without the new continent.
        assertFalse(get("Continent-lister").contains("Groenland"));
    }
}
