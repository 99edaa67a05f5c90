<%@page contentType="text/html" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
    <head>
        <title>Connexion</title>
    </head>
    <body>
        <h1>Connexion</h1>
        <form action="servlet/Admin-login" method="post">
            Nom : <input type="text" name="Admin.nom"><br>
            Mot de passe : <input type="password" name="Admin.mdp"><br>
            <input type="submit" value="Se connecter">
        </form>
    </body>
</html>
