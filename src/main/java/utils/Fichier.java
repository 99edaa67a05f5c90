package utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.Part;

public class Fichier {

    //ecrit le contenu du fichier envoye dans le fichier fileName du dossier chemin
    public void ecrireFichier(Part part, String fileName, String chemin) throws IOException {
        try (InputStream in = part.getInputStream()) {
            // A file with the same name is overwritten. A name the file system refuses throws
            // IOException.
            Files.copy(in, Paths.get(chemin, fileName), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
