/*
 * Wraps an open HttpURLConnection so a failure message can be read from it, and releases it
 * through Closeable, where close disconnects it. readErrorBody returns null for any 2xx status and
 * otherwise a status line followed by the error stream's text.
 */
package app.network2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class HttpResponse implements Closeable {
    public final HttpURLConnection connection;

    public HttpResponse(HttpURLConnection httpURLConnection) {
        this.connection = httpURLConnection;
    }

    public final String readErrorBody() {
        // code between 200..(<300) means OK, else error
        boolean ok;
        try {
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 / 100 is 2 and counts as
            // success, while 302, 404 or 500 give 3, 4 or 5 and count as failures.
            ok = code / 100 == 2;
        } catch (IOException ex) {
            // A status that cannot be read is treated as a failure, so an error message is still
            // attempted below.
            ok = false;
        }

        if (!ok) {
            // Error: build a message from the status line and the error stream
            try {
                StringBuilder body = new StringBuilder()
                        .append("Unable to fetch ").append(connection.getURL()).append(". Failed with ").append(connection.getResponseCode()).append("\n");

                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                    StringBuilder bodyBuilder = new StringBuilder();
                    String line;
                    // Every line, the last included, gets a trailing newline, because readLine
                    // strips line endings.
                    while ((line = reader.readLine()) != null) {
                        bodyBuilder.append(line);
                        bodyBuilder.append('\n');
                    }

                    return body.append(bodyBuilder.toString()).toString();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ex) {
                            // Ignore
                        }
                    }
                }
            } catch (IOException ex) {
                u1.c.c("get error failed ", ex);
                return ex.getMessage();
            }

        }
        return null;
    }

    @Override
    public final void close() {
        connection.disconnect();
    }
}
