/*
 * Records a timestamp per name in the private "Delay" preferences file and checks whether a given
 * number of minutes has passed since it was recorded. setDelay stores the current time, formatted
 * by getDateTime, through setSave. getDelay parses both that stored text and a fresh timestamp,
 * then compares their fields. getDelay expects setDelay to have run for the same name first, since
 * getSave's "0" default holds no date fields.
 */
package ga.startends.telinhadedesenhos.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DelayApi {



    public static void setDelay(Context context,String nome) {
        String data = getDateTime();

        setSave(context, "Delay", nome, data);
    }
    public static boolean primeiro(Context context,String nome) {
        return getSave(context, "Delay", nome) != "0";
    }
    public static boolean getDelay(Context context,String nome, Integer minutos) {
        boolean salvo = false;
        String DT = getSave(context, "Delay", nome);
        String DTatual = getDateTime();

        // With the pattern "dd/MM/yyyy/ :HH:mm:ss", splitting on "/" gives day, month, year and
        // the time tail, while splitting on ":" gives the date head, hours, minutes and seconds,
        // hence indices 1 and 2 for the time.
        String[] SPLITdata = DTatual.split("/");
        String[] SPLITtime = DTatual.split(":");

        int Atualdia = Integer.parseInt(SPLITdata[0]);
        int Atualmes = Integer.parseInt(SPLITdata[1]);
        int Atualano = Integer.parseInt(SPLITdata[2]);
        int Horas = Integer.parseInt(SPLITtime[1]);
        int Minutos = Integer.parseInt(SPLITtime[2]);

        String[] SPLITdataS = DT.split("/");
        String[] SPLITtimeS = DT.split(":");

        int DiaS = Integer.parseInt(SPLITdataS[0]);
        int MesS = Integer.parseInt(SPLITdataS[1]);
        int AnoS = Integer.parseInt(SPLITdataS[2]);
        int HorasS = Integer.parseInt(SPLITtimeS[1]);
        int MinutosS = Integer.parseInt(SPLITtimeS[2]);

        // Seconds are ignored, and any change of year or month, or a later day, returns true
        // without counting minutes.
        if (Atualano == AnoS) {

            if (Atualdia == DiaS) {

                if (Atualmes == MesS) {

                    if (Horas == HorasS) {

                        // Same hour: stored 10:05 and now 10:20 give resta 15, so minutos 15
                        // returns true and 16 returns false.
                        int resta = Minutos - MinutosS;
                        if (resta >= minutos) {
                            salvo = true;

                        } else {
                            salvo = false;
                        }

                    } else {
                        // Different hour: each hour between counts 60, so 10:50 to 13:05 gives
                        // (13 - 10) * 60 + 5 - 50 = 135.
                        int resta = (Horas - HorasS) * 60 + Minutos - MinutosS;

                        if (resta >= minutos) {
                            salvo = true;

                        } else {
                            salvo = false;
                        }

                    }

                } else {
                    salvo = true;
                }

            } else {
                if (Atualdia > DiaS) {
                    salvo = true;

                } else {
                    // A current day earlier than the stored one within the same month returns
                    // false.
                    if (Atualmes == MesS) {
                        salvo = false;
                    } else {
                        salvo = true;
                    }
                }

            }

        } else {
            salvo = true;
        }


        return salvo;
    }

    /**
     * The space and colon after the year keep the date and time parts separable by the two splits
     * in getDelay.
     */
    public static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy/ :HH:mm:ss");
        Date date = new Date();

        return dateFormat.format(date);
    }

    /**
     * Returns "0" when the key is absent.
     */
    public static String getSave(Context context, String name, String key) {
        SharedPreferences carrega = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String valor = carrega.getString(key, "0");
        return valor;
    }

    public static void setSave(Context context, String name, String key, String value) {
        SharedPreferences gravar = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor gravacao = gravar.edit();
        gravacao.putString(key, value);
        gravacao.apply();
    }
}
