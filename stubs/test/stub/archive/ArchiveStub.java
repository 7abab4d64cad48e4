// Small working replacement of archive.org, for the tests and the README's start (archive.org
// can't be reached here). From a folder of items (system property "archive.items", default
// stubs/items; one folder per identifier with an item.json and its files) it serves, over http,
// the advanced search API and the metadata API, computed from the items, and over https, on its
// own file host (the "d1" it reports), the items' files, with a self-signed certificate for
// 127.0.0.1 and localhost.
package stub.archive;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import watch.mostpopular.offline.anime.network.RetrofitClient;

public final class ArchiveStub {
    private static ArchiveStub instance;

    private final File items = new File(System.getProperty("archive.items", "stubs/items"));
    private final MockWebServer api = new MockWebServer();
    private final MockWebServer fileHost = new MockWebServer();
    private final Gson gson = new Gson();
    private volatile boolean down;
    private volatile int apiStatus, fileStatus;

    /**
     * Starts the stub once per JVM and points the app at it without changing the app's URLs:
     * RetrofitClient keeps the first base URL it is given, and HttpsURLConnection's default socket
     * factory (ExoPlayer's and the downloads' connections) trusts the stub's certificate.
     */
    public static synchronized ArchiveStub start() throws IOException {
        if (instance == null) {
            ArchiveStub stub = new ArchiveStub();
            stub.listen();
            RetrofitClient.getClient(stub.baseUrl());
            instance = stub;
        }
        return instance;
    }

    private void listen() throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build();
        fileHost.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        fileHost.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serveFile(request);
            }
        });
        fileHost.start();
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serveApi(request.getRequestUrl());
            }
        });
        api.start();
    }

    public String baseUrl() {
        return api.url("/").toString();
    }

    /** "host:port" of the file host, as the metadata's d1. */
    public String fileHost() {
        return fileHost.getHostName() + ":" + fileHost.getPort();
    }

    /** While down, every API request has its connection dropped, as an unreachable server. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** While nonzero, every API request, or every file request, answers with that HTTP status. */
    public void setErrors(int apiStatus, int fileStatus) {
        this.apiStatus = apiStatus;
        this.fileStatus = fileStatus;
    }

    private MockResponse serveApi(HttpUrl url) {
        if (down) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        }
        if (apiStatus != 0) {
            return new MockResponse().setResponseCode(apiStatus);
        }
        List<String> path = url.pathSegments();
        try {
            if (path.size() == 1 && path.get(0).equals("advancedsearch.php")) {
                return json(search(url));
            }
            if (path.size() == 2 && path.get(0).equals("metadata")) {
                Map<String, Object> item = item(path.get(1));
                return json(item == null ? Collections.emptyMap() : metadata(path.get(1), item));
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    private Map<String, Object> search(HttpUrl url) throws IOException {
        List<Map<String, Object>> found = new ArrayList<>();
        String[] identifiers = items.list();
        Arrays.sort(identifiers);
        for (String identifier : identifiers) {
            Map<String, Object> item = item(identifier);
            if (item != null && matches(item, url.queryParameter("q"))) {
                found.add(item);
            }
        }
        // Only the first non-blank sort[] value is applied, comparing numbers as numbers and
        // everything else as case-insensitive text; archive.org's search orders by each given sort
        // key in turn.
        for (String sort : url.queryParameterValues("sort[]")) {
            if (sort != null && !sort.trim().isEmpty()) {
                final String[] order = sort.trim().split("\\s+");
                final int sign = order.length > 1 && order[1].equalsIgnoreCase("desc") ? -1 : 1;
                Collections.sort(found, (a, b) -> sign * compare(a.get(order[0]), b.get(order[0])));
                break;
            }
        }
        int rows = intParameter(url, "rows", 50);
        int start = (intParameter(url, "page", 1) - 1) * rows;
        List<Map<String, Object>> docs = new ArrayList<>();
        for (Map<String, Object> item : found.subList(Math.min(start, found.size()), Math.min(start + rows, found.size()))) {
            Map<String, Object> doc = new LinkedHashMap<>();
            for (String field : url.queryParameterValues("fl[]")) {
                if (item.containsKey(field)) {
                    doc.put(field, item.get(field));
                }
            }
            docs.add(doc);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("numFound", found.size());
        response.put("start", start);
        response.put("docs", docs);
        return Collections.singletonMap("response", response);
    }

    /** Every term of q must match: "field:(value)" that field, a bare term the collection or subject. */
    private static boolean matches(Map<String, Object> item, String q) {
        // Terms are split on AND only and matched by exact, case-insensitive equality;
        // archive.org's search reads full Lucene syntax, with OR, wildcards, phrases and ranges,
        // none of which is handled here.
        for (String term : q.trim().split("\\s+AND\\s+")) {
            int colon = term.indexOf(':');
            List<Object> values = new ArrayList<>();
            if (colon >= 0) {
                values.addAll(values(item.get(term.substring(0, colon))));
                term = term.substring(colon + 1).replaceAll("^\\(|\\)$", "");
            } else {
                values.addAll(values(item.get("collection")));
                values.addAll(values(item.get("subject")));
            }
            boolean hit = false;
            for (Object value : values) {
                hit |= String.valueOf(value).equalsIgnoreCase(term);
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> metadata(String identifier, Map<String, Object> item) {
        Map<String, Object> metadata = new LinkedHashMap<>();
        // Only these seven fields are copied into metadata, while archive.org returns every
        // metadata field the item has.
        for (String key : new String[]{"identifier", "title", "creator", "date", "mediatype", "collection", "subject"}) {
            if (item.containsKey(key)) {
                metadata.put(key, item.get(key));
            }
        }
        // The top level holds these six fields; archive.org's response also holds others, such as
        // d2, server, item_size and files_count.
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("created", System.currentTimeMillis() / 1000);
        details.put("d1", fileHost());
        details.put("dir", "/items/" + identifier);
        details.put("files", item.get("files"));
        details.put("metadata", metadata);
        details.put("workable_servers", Collections.singletonList(fileHost()));
        return details;
    }

    /** GET /items/<identifier>/<name> (repeated slashes allowed), with byte ranges as ExoPlayer asks. */
    private MockResponse serveFile(RecordedRequest request) {
        if (fileStatus != 0) {
            return new MockResponse().setResponseCode(fileStatus);
        }
        String[] path = request.getPath().replaceAll("/+", "/").split("/");
        File file = path.length == 4 && path[1].equals("items") && !path[2].startsWith(".") && !path[3].startsWith(".")
                ? new File(new File(items, path[2]), path[3]) : null;
        if (file == null || !file.isFile() || file.getName().equals("item.json")) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String range = request.getHeader("Range");
            MockResponse response = new MockResponse().setHeader("Accept-Ranges", "bytes");
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                int from = Integer.parseInt(bounds[0]);
                int to = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(bounds[1]), bytes.length - 1);
                if (from >= bytes.length) {
                    return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
                }
                return response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length)
                        .setBody(new Buffer().write(bytes, from, to - from + 1));
            }
            return response.setBody(new Buffer().write(bytes));
        } catch (IOException | NumberFormatException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private Map<String, Object> item(String identifier) throws IOException {
        File json = new File(new File(items, identifier), "item.json");
        if (!json.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(Files.newInputStream(json.toPath()), StandardCharsets.UTF_8)) {
            Map<String, Object> item = gson.fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
            item.put("identifier", identifier);
            Object downloads = item.get("downloads");
            if (downloads instanceof Number) {
                item.put("downloads", ((Number) downloads).longValue());
            }
            return item;
        }
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private static List<Object> values(Object value) {
        if (value == null) {
            return Collections.emptyList();
        }
        return value instanceof List ? new ArrayList<>((List<?>) value) : Collections.singletonList(value);
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private static int intParameter(HttpUrl url, String name, int fallback) {
        try {
            return Integer.parseInt(url.queryParameter(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
