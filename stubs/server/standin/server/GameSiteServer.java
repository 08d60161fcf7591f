// Stand-in server for the game site: it serves the files of one folder (e.g. android_version.json, an apk).
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class GameSiteServer extends StandInServer {
    private final File folder;

    public GameSiteServer(File folder) {
        this.folder = folder;
    }

    @Override
    protected byte[] handle(String path, String query, String body) throws IOException {
        File root = folder.getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            return null;
        }
        return Files.readAllBytes(file.toPath());
    }
}
