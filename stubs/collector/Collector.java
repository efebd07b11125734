/*
 * Stand-in for the analytics collector server: takes the analytics SDK's uploads (one JSON post
 * from AnalysisSdk.flush), prints each event it holds on a line, and answers 200.
 * Run: java stubs/collector/Collector.java PORT  (the port of the manifest's analysis_collector_url)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Collector {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/collect", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            printEvents(body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("collector listening on " + server.getAddress());
    }

    /** Prints each object of the upload's "events" array, minding braces inside strings. */
    private static void printEvents(String body) {
        int start = body.indexOf("\"events\":[");
        if (start < 0) {
            System.out.println("upload without events: " + body);
            return;
        }
        int depth = 0;
        int objectStart = -1;
        boolean inString = false;
        for (int i = start + 10; i < body.length(); i++) {
            char c = body.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' && depth++ == 0) {
                objectStart = i;
            } else if (c == '}' && --depth == 0) {
                System.out.println("event " + body.substring(objectStart, i + 1));
            } else if (c == ']' && depth == 0) {
                return;
            }
        }
    }
}
