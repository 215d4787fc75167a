package ga.startends.telinhadedesenhos;

import ga.startends.telinhadedesenhos.Utils.Database;

public class Config {
    //Configuração da API: the system property telinha.api.url points it at another server
    public static final String URL = System.getProperty("telinha.api.url", "https://api.example/animes");
    /**
     * Request key sent as the "key" parameter by every API call. It is joined from three parts
     * when the class is first loaded.
     */
    public static final String Chave = "YOUR_API_KEY_PART1" + Database.rtl_db + "YOUR_API_KEY_PART2";
    //Configuração do player interno
    public static final int SPLASH_TIME = 1000;
    public static final int MAX_BUFFER_DURATION = 60000;
    public static final int MIN_BUFFER_DURATION = 15000;
    public static final int MIN_PLAYBACK_START_BUFFER = 2500;
    public static final int MIN_PLAYBACK_RESUME_BUFFER = 5000;
    //Configuração de anuncios
    public static boolean ENABLE_ADS = true;
    public static boolean ENABLE_INTESTICIAL = true;
    public static boolean ENABLE_BANNER = true;
    public static boolean ENABLE_SAVE_PLAYER = true;
    /**
     * Number of showInterstitialAd calls per ad. With 2 and the counter starting at 1, an ad shows
     * on every second call.
     */
    public static final int COUNT_INTESTICIAL = 2;
}
