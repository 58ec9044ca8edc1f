/*
 * Wraps the stream a browser-compatible multipart entity writes to in a counting stream. Each
 * write then reports the running byte total to the ProgressListener. Each writeTo call builds a
 * new CountingOutputStream, so the count starts again at zero.
 */
package view.Main;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart-Entity fuer den Video-Upload, meldet die geschriebenen Bytes an den Listener.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super(HttpMultipartMode.BROWSER_COMPATIBLE);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The count is cumulative, not per chunk: writes of 4096 and then 1000 bytes report
            // 4096 and then 5096.
            out.write(b, off, len);
            transferred += len;
            // The listener is called synchronously on the writing thread after every write.
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
