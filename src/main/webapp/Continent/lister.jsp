<%@page contentType="text/html" pageEncoding="UTF-8" import="java.util.List, model.Continent"%>
<!DOCTYPE html>
<html>
    <head>
        <title>Continents</title>
    </head>
    <body>
        <h1>Liste des continents</h1>
        <table border="1">
            <tr><th>Nom</th><th>Pays</th><th>Superficie</th><th>Date d'ajout</th><th>Admin</th><th>Fichier</th></tr>
            <% for (Continent c : (List<Continent>) request.getAttribute("continents")) { %>
            <tr>
                <td><%= c.getNom() %></td>
                <td><%= c.getPays() %></td>
                <td><%= c.getSuperficie() %></td>
                <td><%= c.getDateAjout() %></td>
                <td><%= c.getNomAdmin() %></td>
                <td><a href="Download?fichier=<%= c.getPathFichier() %>"><%= c.getPathFichier() %></a></td>
            </tr>
            <% } %>
        </table>
        <h2>Ajouter un continent</h2>
        <form action="Continent-ajouter" method="post" enctype="multipart/form-data">
            Nom : <input type="text" name="Continent.nom"><br>
            Pays : <input type="number" name="Continent.pays"><br>
            Superficie : <input type="text" name="Continent.superficie"><br>
            Date d'ajout : <input type="date" name="Continent.dateAjout"><br>
            Fichier : <input type="file" name="Continent.PathFichier"><br>
            <input type="submit" value="Ajouter">
        </form>
        <a href="deconnecter">Se deconnecter</a>
    </body>
</html>
