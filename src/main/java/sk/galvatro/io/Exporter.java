package sk.galvatro.io;

import java.io.OutputStream;

/**
 * Base for exporters. The format extension returned by getSourceName becomes the output file
 * suffix.
 */
abstract class Exporter {

    protected ExportFormat source;

    public String getSourceName() {
        return source.getExtension();
    }

    abstract void writeTo(OutputStream os);
}
