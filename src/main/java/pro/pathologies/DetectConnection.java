package pro.pathologies;

import android.content.Context;
import android.net.ConnectivityManager;

public class DetectConnection {
    /* On va créer une méthode qui va nous retourner vrai ou faux, nous allons l'utiliser au sein de notre activité
    Pour savoir si le téléphone de l'utilisateur est connecté à Internet
     */
    public static boolean checkInternetConnection(Context context){

        // Returns true only when an active network exists and is both available and connected.
        // With no active network it returns false rather than failing.
        ConnectivityManager con_manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return  (con_manager.getActiveNetworkInfo() != null && con_manager.getActiveNetworkInfo().isAvailable()
                && con_manager.getActiveNetworkInfo().isConnected());    }
}
