// Stand-in for the TTS service, the map-asset host and the media files the course data names (part of StubServer).
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * TTS: {@code POST /tts/speak/} takes the XML request (voice, text, audioFormat), has espeak-ng speak
 * the text into a WAV file (made OGG with sox when the request asks for ogg) and answers
 * {@code <url>…/tts/audio/<hash>.ogg</url>}; the file is then served from there. Maps: a zip per island map with {@code mapN/gfx/<image>.png} for every image its
 * map XML names, and the XML itself. Static: placeholder PNGs drawn from the file name and WAVs
 * spoken from it.
 */
class Media {

    private final StubServer server;
    private final File cacheDir;
    private final Map<String, byte[]> memo = new LinkedHashMap<>();

    Media(StubServer server) throws IOException {
        this.server = server;
        System.setProperty("java.awt.headless", "true");
        this.cacheDir = Files.createTempDirectory("stub-server-media").toFile();
        cacheDir.deleteOnExit();
    }

    // ------------------------------------------------------------------ TTS

    Reply tts(Req req) throws Exception {
        String p = req.path;
        if (p.startsWith("/tts/audio/")) {
            File f = new File(cacheDir, p.substring("/tts/audio/".length()).replaceAll("[^A-Za-z0-9._-]", ""));
            if (!f.isFile()) {
                return Reply.text(404, "no such audio");
            }
            return new Reply(200, f.getName().endsWith(".ogg") ? "audio/ogg" : "audio/wav", Files.readAllBytes(f.toPath()));
        }
        if (p.startsWith("/tts/speak") && "POST".equals(req.method)) {
            Map<String, String> fields = xmlFields(req.bodyText());
            String text = fields.get("text");
            if (text == null || text.trim().isEmpty()) {
                return new Reply(400, "text/xml", xml("<error>no text</error>"));
            }
            String voice = fields.containsKey("voice") ? fields.get("voice") : "";
            String spoken = text.replaceAll("<[^>]*>", " ").replaceAll("&[a-z]+;", " ").replaceAll("\\s+", " ").trim();
            String stem = sha1(voice + "|" + spoken);
            File wav = new File(cacheDir, stem + ".wav");
            if (!wav.isFile() && !speak(spoken, voiceFor(voice), wav)) {
                return new Reply(500, "text/xml", xml("<error>speech synthesis failed</error>"));
            }
            // The app asks for ogg; sox converts when it can, else the WAV is answered.
            String name = wav.getName();
            File ogg = new File(cacheDir, stem + ".ogg");
            if ("ogg".equalsIgnoreCase(fields.get("audioformat")) && (ogg.isFile() || run("sox", wav.getAbsolutePath(), ogg.getAbsolutePath()))) {
                name = ogg.getName();
            }
            return new Reply(200, "text/xml", xml("<url>" + server.base + "/tts/audio/" + name + "</url>"));
        }
        return Reply.text(404, "not found");
    }

    private static byte[] xml(String inner) {
        return ("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>" + inner).getBytes(StandardCharsets.UTF_8);
    }

    /** Reads children or attributes named voice / text / audioFormat / token, whatever the root. */
    static Map<String, String> xmlFields(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
            collect(doc.getDocumentElement(), fields);
        } catch (Exception e) {
            Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body);
            while (m.find()) {
                fields.put(norm(m.group(1)), m.group(2));
            }
        }
        return fields;
    }

    private static void collect(Element el, Map<String, String> fields) {
        NamedNodeMap attrs = el.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            fields.put(norm(attrs.item(i).getNodeName()), attrs.item(i).getNodeValue());
        }
        NodeList children = el.getChildNodes();
        boolean hasElements = false;
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                hasElements = true;
                collect((Element) children.item(i), fields);
            }
        }
        if (!hasElements) {
            fields.put(norm(el.getNodeName()), el.getTextContent());
        }
    }

    private static String norm(String name) {
        String n = name.toLowerCase().replace("_", "");
        return "audioformat".equals(n) || "format".equals(n) ? "audioformat" : n;
    }

    private static String voiceFor(String voice) {
        // The app names a speaker per bot; espeak-ng gets a male or female English voice for it.
        String v = voice == null ? "" : voice.toLowerCase();
        return v.matches("hannah|sue|heather|kate|anna") ? "en+f3" : "en";
    }

    private boolean speak(String text, String voice, File out) {
        return run("espeak-ng", "-v", voice, "-w", out.getAbsolutePath(), text) && out.isFile();
    }

    private static boolean run(String... command) {
        try {
            Process proc = new ProcessBuilder(command).redirectErrorStream(true).start();
            StubServer.readAll(proc.getInputStream());
            return proc.waitFor(30, TimeUnit.SECONDS) && proc.exitValue() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ static placeholders

    Reply statics(String p) throws Exception {
        String name = p.substring(p.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (p.startsWith("/static/img/") && name.endsWith(".png")) {
            return new Reply(200, "image/png", png(stem, 256, 256));
        }
        if (p.startsWith("/static/audio/") && name.endsWith(".wav")) {
            File out = new File(cacheDir, "static-" + sha1(stem) + ".wav");
            if (!out.isFile() && !speak(stem.replace('_', ' ').replace('-', ' '), "en", out)) {
                return Reply.text(500, "speech synthesis failed");
            }
            return new Reply(200, "audio/wav", Files.readAllBytes(out.toPath()));
        }
        if (p.startsWith("/static/html/")) {
            File f = new File(server.dataDir, "html/" + name.replaceAll("[^A-Za-z0-9._-]", ""));
            if (f.isFile()) {
                String html = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${BASE}", server.base);
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.text(404, "not found");
    }

    /** A flat-coloured PNG with the name written on it; the colour comes from the name. */
    synchronized byte[] png(String label, int w, int h) throws IOException {
        String key = label + "@" + w + "x" + h;
        byte[] cached = memo.get(key);
        if (cached != null) {
            return cached;
        }
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        int hash = label.hashCode();
        g.setColor(new Color(80 + (hash & 0x7f), 80 + ((hash >> 8) & 0x7f), 80 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(w, h) / 10)));
        g.drawString(label, 4, Math.max(12, h / 2));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        byte[] bytes = out.toByteArray();
        memo.put(key, bytes);
        return bytes;
    }

    // ------------------------------------------------------------------ maps

    /**
     * {@code /maps/android/test/<density>/<map>.zip} and {@code /maps/android/test/<density>/xml/<map>.xml}
     * (game/ResourcesManager): the zip unpacks under files/maps/ into {@code <map>/gfx/<image>.png} and {@code <map>/mfx/background.m4a}.
     */
    Reply maps(String p) throws Exception {
        Matcher xml = Pattern.compile("^/maps/android/test/[^/]+/xml/(\\w+)\\.xml$").matcher(p);
        if (xml.matches()) {
            File f = mapXml(xml.group(1));
            if (f == null) {
                return Reply.text(404, "no such map");
            }
            return new Reply(200, "text/xml", Files.readAllBytes(f.toPath()));
        }
        Matcher zip = Pattern.compile("^/maps/android/test/[^/]+/(\\w+)\\.zip$").matcher(p);
        if (zip.matches()) {
            String map = zip.group(1);
            File f = mapXml(map);
            if (f == null) {
                return Reply.text(404, "no such map");
            }
            return new Reply(200, "application/zip", mapZip(map, f));
        }
        return Reply.text(404, "not found");
    }

    private File mapXml(String map) {
        File f = new File(server.dataDir, "maps/" + map + ".xml");
        return f.isFile() ? f : null;
    }

    private byte[] mapZip(String map, File xmlFile) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc = f.newDocumentBuilder().parse(xmlFile);
        NodeList all = doc.getElementsByTagName("*");
        Map<String, int[]> images = new LinkedHashMap<>();
        for (int i = 0; i < all.getLength(); i++) {
            Element el = (Element) all.item(i);
            int w = intAttr(el, "width", "landscape".equalsIgnoreCase(el.getTagName()) ? 1080 : 240);
            int h = intAttr(el, "height", "landscape".equalsIgnoreCase(el.getTagName()) ? 1920 : 180);
            for (String attr : new String[]{"image", "imagesuccess", "deadImage"}) {
                String v = el.getAttribute(attr);
                if (!v.isEmpty() && !images.containsKey(v)) {
                    images.put(v, new int[]{w, h});
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(map + "/"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry(map + "/gfx/"));
        zip.closeEntry();
        for (Map.Entry<String, int[]> e : images.entrySet()) {
            zip.putNextEntry(new ZipEntry(map + "/gfx/" + e.getKey() + ".png"));
            zip.write(png(e.getKey(), e.getValue()[0], e.getValue()[1]));
            zip.closeEntry();
        }
        // the island's music, which the app plays from mapN/mfx/background.m4a: a second of silence (PCM in a WAV box)
        zip.putNextEntry(new ZipEntry(map + "/mfx/"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry(map + "/mfx/background.m4a"));
        zip.write(silence(8000));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry(map + "/map.xml"));
        zip.write(Files.readAllBytes(xmlFile.toPath()));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** A mono 8-bit WAV of that many silent samples at 8 kHz. */
    private static byte[] silence(int samples) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) 128);
        }
        return b.array();
    }

    private static int intAttr(Element el, String name, int def) {
        try {
            return Integer.parseInt(el.getAttribute(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
