/*
 * Stand-in for a serial device (/dev/itep, /dev/ttyACM*): Debian's socat makes a pseudo-terminal
 * and links its tty at the given path; its other end is this object, which sends what the device
 * would send and receives what the SDK wrote. close() ends socat and removes the link.
 */
package com.quadarix.stubs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

public class PtyDevice implements Closeable {

    private final Path link;
    private final Process socat;

    public PtyDevice(String path) throws IOException, InterruptedException {
        link = Paths.get(path);
        if (Files.exists(link, LinkOption.NOFOLLOW_LINKS) && !Files.isSymbolicLink(link)) {
            throw new IOException(path + " is a real device");
        }
        Files.deleteIfExists(link);
        socat = new ProcessBuilder("socat", "STDIO", "pty,raw,echo=0,link=" + path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        long end = System.currentTimeMillis() + 5000;
        while (!Files.exists(link)) {
            if (System.currentTimeMillis() > end) {
                close();
                throw new IOException("socat made no pty at " + path);
            }
            Thread.sleep(20);
        }
    }

    /** Bytes the device sends: the SDK reads them from the tty. */
    public void send(byte[] data) throws IOException {
        socat.getOutputStream().write(data);
        socat.getOutputStream().flush();
    }

    /** What the device received, once count bytes are there or waitMs has passed. */
    public byte[] receive(int count, long waitMs) throws IOException, InterruptedException {
        InputStream in = socat.getInputStream();
        long end = System.currentTimeMillis() + waitMs;
        while (in.available() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return in.readNBytes(in.available());
    }

    @Override
    public void close() throws IOException {
        socat.destroy();
        try {
            socat.waitFor(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Files.deleteIfExists(link);
    }
}
