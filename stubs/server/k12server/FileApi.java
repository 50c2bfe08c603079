// Stand-in for the school platform's server, which cannot be had: the file server.
package k12server;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/** shard_upload stores a file in memory, files/<name> gives it back. */
class FileApi {
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static int counter;

    static void register() {
        K12Server.route("shard_upload", FileApi::upload);
        K12Server.routePrefix("files/", FileApi::download);
    }

    static void clear() {
        FILES.clear();
        counter = 0;
    }

    static Reply upload(Req req) {
        Req.Upload file = req.file("file");
        if (file == null) {
            return Reply.fail("请选择要上传的文件");
        }
        String original = file.name.isEmpty() ? "file" : file.name;
        int dot = original.lastIndexOf('.');
        String name = "up" + (++counter) + (dot < 0 ? "" : original.substring(dot));
        FILES.put(name, file.bytes);
        JsonObject data = new JsonObject();
        data.addProperty("url", name);
        data.addProperty("name", original);
        data.addProperty("size", file.bytes.length);
        return Reply.ok(data);
    }

    static Reply download(Req req) {
        String name = req.path().substring("files/".length());
        byte[] bytes = FILES.get(name);
        if (bytes == null) {
            return Reply.notFound();
        }
        String type = URLConnection.guessContentTypeFromName(name);
        return Reply.bytes(bytes, type == null ? "application/octet-stream" : type);
    }
}
