package cm.nate.ilesson.act;

import android.content.Context;

import cm.nate.ilesson.utils.FileTool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The stand-in server's sample resources, laid out as the download manager leaves them. */
class Samples {
    /** Copies download/<served> to the item's folder; returns its path ending in "/". */
    static String folder(Context cx, int item, String served) throws IOException {
        File from = stubserver.StubServer.data("files/download.example/ilesson-service/download/" + served);
        File to = new File(FileTool.getDir(cx, "/.resource_not_delete/" + FileTool.getDirByItem(item)), from.getName());
        to.mkdirs();
        for (File f : from.listFiles()) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to.getPath() + "/";
    }
}
