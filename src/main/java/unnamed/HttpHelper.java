/*
 * Provides static helpers: scaled random integers drawn from one shared Random, XOR decoding of
 * stored char arrays, and a blocking HTTP GET. httpGet decodes the URL and most header names and
 * values with xorDecode using fixed keys, sends the request, and then reads the body. It uses
 * Content-Length when the server gives one and otherwise reads until end of stream. The stream and
 * connection are closed in a finally block, and any exception reaches the caller.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// HTTP and utility helper class
public final class HttpHelper {

    // XOR-encoded text used by other classes
    public static final char[] encodedText = new char[] { };

    // XOR-encoded request header names and values
    private static final char[] firstHeaderValue = new char[] { };
    private static final char[] firstHeaderName = new char[] { };
    private static final char[] secondHeaderName = new char[] { };
    private static final char[] secondHeaderValue = new char[] { };
    private static final char[] thirdHeaderName = new char[] { };
    private static final char[] thirdHeaderValue = new char[] { };
    private static final char[] fourthHeaderName = new char[] { };
    private static final char[] fourthHeaderValue = new char[] { };
    private static final char[] fifthHeaderName = new char[] { };
    private static final char[] sixthHeaderName = new char[] { };

    // XOR-encoded service address
    public static final char[] tokenChars = new char[] { };

    // Cached random number generator
    private static Random rng = new Random();

    // Private constructor — static utility only
    private HttpHelper() { }

    // Get a random int scaled to range [0, range)
    public static final int nextScaled(int range) {
        // The int is treated as unsigned, multiplied by range and shifted down 32 bits, giving [0,
        // range) for a positive range; e.g. i = 0x80000000 (2147483648) with range 10 gives
        // 21474836480 >> 32 = 5.
        int i = rng.nextInt();
        return (int) ((i & 0xFFFFFFFFL) * range >> 32);
    }

    // XOR-decode an obfuscated char array
    public static final String xorDecode(int key, char[] data) {
        // Each char is XORed with the key and masked to 8 bits, so every output char is in 0..255
        // and only the key's low byte affects the result.
        String result = "";
        for (int i = 0; i < data.length; i++) {
            result = result + (char) ((data[i] ^ key) & 0xFF);
        }
        return result;
    }

    // HTTP GET request — returns response body as String
    public static final String httpGet(String fifthHeaderValue, String sixthHeaderValue, char[] encodedUrl) throws Exception {
        HttpConnection connection = null;
        InputStream stream = null;
        StringBuffer buffer = null;
        try {
            String url = xorDecode(3439, encodedUrl);
            // The third argument asks the implementation to throw InterruptedIOException on
            // timeouts; the URL is decoded anew on every call.
            connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty(xorDecode(57, firstHeaderName), xorDecode(56, firstHeaderValue));
            connection.setRequestProperty(xorDecode(568, secondHeaderName), xorDecode(568, secondHeaderValue));
            connection.setRequestProperty(xorDecode(79, thirdHeaderName), xorDecode(80, thirdHeaderValue));
            connection.setRequestProperty(xorDecode(128, fourthHeaderName), xorDecode(128, fourthHeaderValue));
            // The last two header values come from the caller as plain strings and are not
            // decoded.
            connection.setRequestProperty(xorDecode(19, fifthHeaderName), fifthHeaderValue);
            connection.setRequestProperty(xorDecode(256, sixthHeaderName), sixthHeaderValue);
            // Calling getResponseCode sends the request, so every setRequestProperty must come
            // before it.
            if (connection.getResponseCode() != 200) {
                buffer = new StringBuffer(connection.getResponseCode());
            } else {
                stream = connection.openInputStream();
                int length;
                // getLength returns -1 when the length is unknown, which sends reading to the
                // byte-at-a-time loop below.
                if ((length = (int) connection.getLength()) > 0) {
                    byte[] bytes = new byte[length];
                    int read = 0;
                    int n;
                    // the body may arrive in several chunks
                    while (read < length && (n = stream.read(bytes, read, length - read)) != -1) {
                        read += n;
                    }
                    buffer = new StringBuffer();
                    for (int j = 0; j < read; j++) {
                        buffer.append((char) bytes[j]);
                    }
                } else {
                    buffer = new StringBuffer("");
                    int ch;
                    while ((ch = stream.read()) != -1) {
                        buffer.append((char) ch);
                    }
                }
            }
        } finally {
            // Closes the stream before the connection on both normal and exceptional exits; a
            // close failure propagates like any other exception.
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
        return buffer.toString();
    }
}
