package servidor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web API, which can't be had here: a JDK HTTP server on loopback that
 * answers from the catalogue in stubs/servidor/catalogo.json and from what it was sent.
 * <ul>
 * <li>POST api/api.php, key and funtion=recentes: every title as Nome, Tumbnail, Ano, Sinopse, view.</li>
 * <li>POST api/api.php, key, funtion=episodios and episodios=title: that title's episodes as Nome, Url.</li>
 * <li>A missing key (api.php, apiPut.php) or an unknown funtion: a body with FATAL_ERRO.</li>
 * <li>GET api/apiPut.php?key=..&amp;anime=title: one more view for that title.</li>
 * <li>GET api/formulario.php?nome=..&amp;email=..&amp;menssagem=..: the message is kept (mensagens()).</li>
 * <li>GET upload/file: a title's thumbnail. GET video/name?itag=mNN: a small media file for the
 * episode's listed qualities, 404 for the others.</li>
 * </ul>
 * It listens at the host, port and path of the telinha.api.url property, the address that Config.URL reads.
 */
public class ServidorApi {

    private static final Path PASTA = Paths.get("stubs", "servidor");
    private static ServidorApi atual;

    private final String base;
    private final HttpServer http;
    private final List<Map<String, Object>> catalogo;
    private final Map<String, Integer> views = new HashMap<>();
    private final List<Map<String, String>> mensagens = new ArrayList<>();

    /** Starts the stand-in at the address of telinha.api.url, once; later calls return it. */
    public static synchronized ServidorApi iniciar() throws IOException {
        if (atual == null) {
            atual = new ServidorApi(URI.create(System.getProperty("telinha.api.url")));
        }
        return atual;
    }

    /** Stops the stand-in, so the API can't be reached until the next iniciar(). */
    public static synchronized void parar() {
        if (atual != null) {
            atual.http.stop(0);
            atual = null;
        }
    }

    ServidorApi(URI endereco) throws IOException {
        base = endereco.toString();
        String dados = new String(Files.readAllBytes(PASTA.resolve("catalogo.json")), StandardCharsets.UTF_8);
        catalogo = new Gson().fromJson(dados, new TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> titulo : catalogo) {
            views.put((String) titulo.get("Nome"), ((Number) titulo.get("view")).intValue());
        }
        http = HttpServer.create(new InetSocketAddress(endereco.getHost(), endereco.getPort()), 0);
        http.createContext(endereco.getPath() + "/", this::responder);
        http.start();
    }

    public synchronized List<Map<String, String>> mensagens() {
        return new ArrayList<>(mensagens);
    }

    private void responder(HttpExchange troca) throws IOException {
        try {
            String caminho = troca.getRequestURI().getPath().substring(URI.create(base).getPath().length());
            Map<String, String> parametros = ler(troca.getRequestURI().getRawQuery());
            if ("POST".equals(troca.getRequestMethod())) {
                try (InputStream corpo = troca.getRequestBody()) {
                    parametros.putAll(ler(new String(corpo.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
            if (caminho.startsWith("/upload/")) {
                enviarArquivo(troca, thumbnail(caminho.substring("/upload/".length())));
            } else if (caminho.startsWith("/video/")) {
                enviarArquivo(troca, video(caminho.substring("/video/".length()), parametros.get("itag")));
            } else if (caminho.equals("/api/formulario.php")) {
                enviar(troca, 200, guardarMensagem(parametros));
            } else if (parametros.get("key") == null || parametros.get("key").isEmpty()) {
                enviar(troca, 200, "{\"erro\":\"FATAL_ERRO: key\"}");
            } else if (caminho.equals("/api/api.php")) {
                enviar(troca, 200, api(parametros));
            } else if (caminho.equals("/api/apiPut.php")) {
                enviar(troca, 200, contarView(parametros.get("anime")));
            } else {
                enviar(troca, 404, "{\"erro\":\"" + caminho + "\"}");
            }
        } finally {
            troca.close();
        }
    }

    private synchronized String api(Map<String, String> parametros) {
        String funtion = parametros.get("funtion");
        Gson gson = new Gson();
        if ("recentes".equals(funtion)) {
            List<Map<String, String>> titulos = new ArrayList<>();
            for (Map<String, Object> titulo : catalogo) {
                Map<String, String> item = new LinkedHashMap<>();
                for (String campo : new String[] {"Nome", "Tumbnail", "Ano", "Sinopse"}) {
                    item.put(campo, (String) titulo.get(campo));
                }
                item.put("view", String.valueOf(views.get(titulo.get("Nome"))));
                titulos.add(item);
            }
            return gson.toJson(titulos);
        }
        if ("episodios".equals(funtion)) {
            Map<String, Object> titulo = titulo(parametros.get("episodios"));
            List<Map<String, String>> episodios = new ArrayList<>();
            if (titulo != null) {
                for (Map<String, Object> episodio : episodios(titulo)) {
                    List<?> qualidades = (List<?>) episodio.get("qualidades");
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("Nome", (String) episodio.get("Nome"));
                    item.put("Url", base + "/video/" + episodio.get("video") + "?itag=" + qualidades.get(0));
                    episodios.add(item);
                }
            }
            return gson.toJson(episodios);
        }
        return "{\"erro\":\"FATAL_ERRO: funtion " + funtion + "\"}";
    }

    private synchronized String contarView(String anime) {
        if (!views.containsKey(anime)) {
            return "{\"erro\":\"anime\"}";
        }
        views.put(anime, views.get(anime) + 1);
        return "{\"anime\":" + new Gson().toJson(anime) + ",\"view\":" + views.get(anime) + "}";
    }

    private synchronized String guardarMensagem(Map<String, String> parametros) {
        Map<String, String> mensagem = new LinkedHashMap<>();
        for (String campo : new String[] {"nome", "email", "menssagem"}) {
            mensagem.put(campo, parametros.get(campo));
        }
        mensagens.add(mensagem);
        return "{\"enviado\":" + mensagens.size() + "}";
    }

    private Path thumbnail(String arquivo) {
        for (Map<String, Object> titulo : catalogo) {
            if (arquivo.equals(titulo.get("Tumbnail"))) {
                return PASTA.resolve(arquivo);
            }
        }
        return null;
    }

    private Path video(String nome, String itag) {
        for (Map<String, Object> titulo : catalogo) {
            for (Map<String, Object> episodio : episodios(titulo)) {
                if (nome.equals(episodio.get("video")) && ((List<?>) episodio.get("qualidades")).contains(itag)) {
                    return PASTA.resolve("video.wav");
                }
            }
        }
        return null;
    }

    private Map<String, Object> titulo(String nome) {
        for (Map<String, Object> titulo : catalogo) {
            if (titulo.get("Nome").equals(nome)) {
                return titulo;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> episodios(Map<String, Object> titulo) {
        return (List<Map<String, Object>>) titulo.get("episodios");
    }

    private static Map<String, String> ler(String consulta) throws UnsupportedEncodingException {
        Map<String, String> parametros = new HashMap<>();
        if (consulta == null || consulta.isEmpty()) {
            return parametros;
        }
        for (String par : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"),
                        URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
            }
        }
        return parametros;
    }

    private static void enviarArquivo(HttpExchange troca, Path arquivo) throws IOException {
        if (arquivo == null) {
            enviar(troca, 404, "{\"erro\":\"arquivo\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(arquivo);
        troca.getResponseHeaders().set("Content-Type", arquivo.toString().endsWith(".png") ? "image/png" : "audio/wav");
        troca.sendResponseHeaders(200, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }

    private static void enviar(HttpExchange troca, int status, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }
}
