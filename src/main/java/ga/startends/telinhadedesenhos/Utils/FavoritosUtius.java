/*
 * Toggles a title in the saved favorites: addFavorito adds it with its year, synopsis and
 * thumbnail when absent, and removes it when present. Each call loads the name list and the three
 * maps through Database and copies them into the static buffers. It then edits them, writes all
 * four back under the key_ constants and clears the buffers. The buffers are shared by every call,
 * so they must be empty when a call starts.
 */
package ga.startends.telinhadedesenhos.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritosUtius {

   /**
    * Scratch copies of the stored favorites, filled and emptied within each addFavorito call; the
    * maps are keyed by title name.
    */
   static ArrayList<String> nomes = new ArrayList<String>();
   static HashMap<String,String> sinopse = new HashMap<String,String>();
   static HashMap<String,String> ano = new HashMap<String,String>();
   static HashMap<String,String> tumbnail = new HashMap<String,String>();

    public static final String key_sinopse= "sinopse";
    public static final String key_ano= "ano";
    public static final String key_tumbnail= "tumbnail";
    public static final String key_nomes= "nomes";



    public static void addFavorito(Context context,String nome,String anos,String sinopses,String tumbnails) {
        ArrayList<String> nomesDB;
        HashMap<String,String> sinopseDB;
        HashMap<String,String> anoDB;
        HashMap<String,String> tumbnailDB;

        nomesDB = Database.getStringArrayPref(context,key_nomes);
        anoDB = Database.getHashMap(context,key_ano);
        sinopseDB = Database.getHashMap(context,key_sinopse);
        tumbnailDB = Database.getHashMap(context,key_tumbnail);

        if (nomesDB != null) {
            // A stored list of A becomes A then C when C is added, and calling again with C writes
            // back A alone.
            if(!nomesDB.contains(nome)) {
                for (String i : nomesDB) {
                    nomes.add(i);
                    // Each existing title's details are looked up by name, so every listed name
                    // needs an entry in all three stored maps.
                    sinopse.put(i,sinopseDB.get(i));
                    ano.put(i,anoDB.get(i));
                    tumbnail.put(i,tumbnailDB.get(i));

                }
                nomes.add(nome);
                sinopse.put(nome,sinopses);
                tumbnail.put(nome, tumbnails);
                ano.put(nome,anos);

                // The name list is written with commit before the three maps, which are written
                // with apply.
                Database.setStringArrayPref(context,key_nomes,nomes);
                Database.saveHashMap(context, key_ano, ano);
                Database.saveHashMap(context, key_sinopse, sinopse);
                Database.saveHashMap(context, key_tumbnail, tumbnail);

                // Clearing keeps the next call from starting with this call's entries still in the
                // static buffers.
                nomes.clear();
                ano.clear();
                sinopse.clear();
                tumbnail.clear();

            }else{
                for (String i : nomesDB) {
                    nomes.add(i);
                    sinopse.put(i,sinopseDB.get(i));
                    ano.put(i,anoDB.get(i));
                    tumbnail.put(i,tumbnailDB.get(i));
                }
                // Removing by name drops the title from the list and from each map.
                nomes.remove(nome);
                sinopse.remove(nome);
                tumbnail.remove(nome);
                ano.remove(nome);

                Database.setStringArrayPref(context,key_nomes,nomes);
                Database.saveHashMap(context, key_ano, ano);
                Database.saveHashMap(context, key_sinopse, sinopse);
                Database.saveHashMap(context, key_tumbnail, tumbnail);

                nomes.clear();
                ano.clear();
                sinopse.clear();
                tumbnail.clear();
            }
        }else{
            nomes.add(nome);
            sinopse.put(nome,sinopses);
            tumbnail.put(nome, tumbnails);
            ano.put(nome,anos);

            Database.setStringArrayPref(context,key_nomes,nomes);
            Database.saveHashMap(context, key_ano, ano);
            Database.saveHashMap(context, key_sinopse, sinopse);
            Database.saveHashMap(context, key_tumbnail, tumbnail);
            nomes.clear();
            ano.clear();
            sinopse.clear();
            tumbnail.clear();

        }





    }
}
