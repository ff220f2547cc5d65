// A stand-in for the program's outside servers, for trying the program on this machine only.
// It serves, on 127.0.0.1:
//   /files/currentversion   the published version: the lines of the file "currentversion" that
//                           are not comments (lines starting with #), for Help > check version;
//   /dict?q=WORD            a web dictionary page: looks WORD up among the left words of the
//                           word list file "dictionary.txt" (lines "left<TAB>right", # comments)
//                           and lists each match as <li><b>left</b>: <i>right</i></li>;
//   /dict/reverse?q=WORD    the same, looking WORD up among the right words.
// The files are read again on every request. The sample stubs/csen.lch points the program's
// web dictionary reader at /dict. The version URL has no port, so the default port is 80; the
// program finds this server through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
//
// Start from the project folder:  java stubs/StubServer.java [port] [folder with the files]
// (defaults: 80 and stubs)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StubServer {

    private final Path folder;

    StubServer(Path folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs");
        StubServer stub = new StubServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/files/currentversion", stub::version);
        server.createContext("/dict", stub::dictionary);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ serving " + folder.toAbsolutePath());
    }

    /** The non-comment lines of a file of the folder. */
    private List<String> lines(String name) throws IOException {
        List<String> result = new ArrayList<>();
        for (String line : Files.readAllLines(folder.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) {
                result.add(line);
            }
        }
        return result;
    }

    private void version(HttpExchange exchange) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String line : lines("currentversion")) {
            body.append(line).append('\n');
        }
        send(exchange, 200, "text/plain; charset=utf-8", body.toString());
    }

    private void dictionary(HttpExchange exchange) throws IOException {
        boolean reverse = exchange.getRequestURI().getPath().equals("/dict/reverse");
        String word = parameter(exchange.getRequestURI().getRawQuery(), "q");
        if (word == null) {
            send(exchange, 400, "text/plain; charset=utf-8", "missing parameter q\n");
            return;
        }
        StringBuilder page = new StringBuilder();
        page.append("<html>\n<head><title>Dictionary: ").append(escape(word)).append("</title></head>\n<body>\n");
        StringBuilder entries = new StringBuilder();
        for (String line : lines("dictionary.txt")) {
            String[] pair = line.split("\t");
            if (pair.length != 2) {
                continue;
            }
            String heading = reverse ? pair[1].trim() : pair[0].trim();
            String translation = reverse ? pair[0].trim() : pair[1].trim();
            if (heading.equalsIgnoreCase(word.trim())) {
                entries.append("<li><b>").append(escape(heading)).append("</b>: <i>")
                        .append(escape(translation)).append("</i></li>\n");
            }
        }
        if (entries.length() > 0) {
            page.append("<ul>\n").append(entries).append("</ul>\n");
        } else {
            page.append("<p>No entries.</p>\n");
        }
        page.append("</body>\n</html>\n");
        send(exchange, 200, "text/html; charset=utf-8", page.toString());
    }

    private static String parameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) {
                return URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
