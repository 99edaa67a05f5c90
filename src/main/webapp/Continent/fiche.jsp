<%@page contentType="text/html" pageEncoding="UTF-8" import="model.Continent"%>
<% Continent c = (Continent) request.getAttribute("continent"); %>
<!DOCTYPE html>
<html>
    <head>
        <title>Continent ajoute</title>
    </head>
    <body>
        <h1>Continent ajoute</h1>
        <p>Nom : <%= c.getNom() %></p>
        <p>Pays : <%= c.getPays() %></p>
        <p>Superficie : <%= c.getSuperficie() %></p>
        <p>Date d'ajout : <%= c.getDateAjout() %></p>
        <p>Admin : <%= c.getNomAdmin() %></p>
        <p>Fichier : <%= c.getPathFichier() %></p>
        <a href="Continent-lister">Retour a la liste</a>
    </body>
</html>
