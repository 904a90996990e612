/*
 * Fetches data from HTTP URLs: download streams a URL's body straight into a file, while getString
 * runs a GET that asks for gzip, checks for a 2xx status and returns the decoded body as one
 * string. Both turn each IOException into a RestAPIException from its private factories, so
 * callers handle one checked type whose message names the URL. The class holds no state and cannot
 * be instantiated.
 */
package com.microchip.contentmanager.npm;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

public class RestAPI {

   private RestAPI() {
   }

   public static void download(URL url, Path destination) throws RestAPIException {
      // The URL's stream is opened before the file, and try-with-resources closes both even when
      // the copy fails; the destination file is created or truncated.
      try (ReadableByteChannel readableByteChannel = Channels.newChannel(url.openStream());
           FileOutputStream fileOutputStream = new FileOutputStream(destination.toFile())) {
         // Copies from position 0 with Long.MAX_VALUE as the count, so the copy is not capped at
         // any fixed body size.
         fileOutputStream.getChannel().transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
      } catch (IOException ex) {
         throw RestAPIException.cantDownload(url, destination, ex);
      }
   }

   /**
    * Reads the entire INPUT from the given {@link URL} and returns the corresponding String.
    * <p>
    * Never returns <i>NULL</i>. If the response has no response body, an empty String is returned.
    */
   public static String getString(final URL url) throws RestAPIException {
      HttpURLConnection http;

      try {
         // Opening is kept in its own try so that http is assigned before the next try, whose
         // finally block uses it.
         http = (HttpURLConnection) url.openConnection();
      } catch (IOException ex) {
         throw RestAPIException.cantConnect(url, ex);
      }
      try {
         http.setRequestMethod("GET");
         // decode unwraps the body only when the reply's Content-Encoding is exactly gzip; any
         // other encoding passes through unchanged.
         http.setRequestProperty("Accept-Encoding", "gzip");
         // A connect taking longer than 1000 ms raises SocketTimeoutException, which is mapped to
         // timeout below.
         http.setConnectTimeout(1000);
         http.connect();
         final int responseCode = http.getResponseCode();

         // Any status outside 200 to 299, such as 404 or 500, puts the server's error body into
         // the exception message.
         if (responseCode < 200 || responseCode > 299) {
            String error = parseError(http);
            http.disconnect();
            throw RestAPIException.unsuccessfulRequest(url, responseCode, error);
         }

         //Read response
         InputStream responseStream = decode(http.getInputStream(), http.getContentEncoding());
         String response = bufferToString(responseStream);
         http.disconnect();
         return response;
      } catch (SocketTimeoutException ex) {
         throw RestAPIException.timeout(url, ex);
      } catch (ConnectException ex) {
         throw RestAPIException.unavailable(url, ex);
      } catch (IOException ex) {
         throw RestAPIException.cantConnect(url, ex);
      } finally {
         // Also on a failed read or decode, which leaves the response stream open.
         http.disconnect();
      }
   }

   private static String parseError(final HttpURLConnection http) throws RestAPIException {
      try {
         final InputStream error = http.getErrorStream();
         // getErrorStream returns null when the server sent no error body; a fixed placeholder is
         // used then.
         if (error == null) {
            return "[No error message.]";
         } else {
            InputStream errorStream = decode(error, http.getContentEncoding());
            return bufferToString(errorStream);
         }
      } catch (IOException ex) {
         // A failure reading or unzipping the error body replaces the status-code exception with
         // cantReadError.
         throw RestAPIException.cantReadError(ex);
      }
   }

   private static String bufferToString(final InputStream stream) throws IOException {
      try (BufferedReader result = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
         // Line breaks are dropped: "a\nb" becomes "ab". Bytes are decoded as UTF-8.
         return result.lines().collect(Collectors.joining());
      }
   }

   private static InputStream decode(final InputStream inputStream, final String encoding) throws IOException {
      // A null encoding, as when the header is absent, leaves the stream as it is.
      return "gzip".equals(encoding) ? new GZIPInputStream(inputStream) : inputStream;
   }

   public static class RestAPIException extends Exception {
      private static final long serialVersionUID = 1L;

      private static RestAPIException cantConnect(URL url, IOException ex) {
         return new RestAPIException("Unable to connect to " + url, ex);
      }

      private static RestAPIException unsuccessfulRequest(URL url, int responseCode, String error) {
         // No cause is attached; the server's error text or the placeholder is appended instead.
         return new RestAPIException("Request " + url + " unsuccessful. Response code: " + responseCode + ". " + error);
      }

      private static RestAPIException timeout(URL url, SocketTimeoutException ex) {
         return new RestAPIException("Timeout. Unable to connect to " + url, ex);
      }

      private static RestAPIException unavailable(URL url, ConnectException ex) {
         return new RestAPIException("Unavailable. Unable to connect to " + url, ex);
      }

      private static RestAPIException cantReadError(IOException ex) {
         return new RestAPIException("Unable to read error message from server. ", ex);
      }

      private static RestAPIException cantDownload(URL url, Path dest, IOException ex) {
         return new RestAPIException("Unable to download " + url + " to " + dest, ex);
      }

      private RestAPIException(String msg, Exception ex) {
         super(msg, ex);
      }

      private RestAPIException(String msg) {
         super(msg);
      }
   }
}
