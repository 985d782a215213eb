package d;

import java.io.IOException;
import java.util.zip.Deflater;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

/**
 * A sink that uses DEFLATE to compress data written to it.
 */
public final class g implements s {
    private final d_2 a;
    private final Deflater b;
    private boolean c;

    public g(s sink, Deflater deflater) {
        this(m.a(sink), deflater);
    }

    g(d_2 sink, Deflater deflater) {
        if (sink == null) {
            throw new IllegalArgumentException("source == null");
        }
        if (deflater == null) {
            throw new IllegalArgumentException("inflater == null");
        }
        this.a = sink;
        this.b = deflater;
    }

    @Override
    public void write(c_2 source, long byteCount) throws IOException {
        v.a(source.b, 0, byteCount);
        while (byteCount > 0) {
            // Share bytes from the head segment of 'source' with the deflater.
            p head = source.a;
            // The cast is safe because the minimum never exceeds head.c - head.b, an int. Each
            // setInput covers one contiguous array.
            int toDeflate = (int) Math.min(byteCount, head.c - head.b);
            b.setInput(head.a, head.b, toDeflate);

            // This runs before the bytes are marked read. The Deflater keeps a reference to head.a
            // rather than a copy, so all input must be consumed before the head is released below.
            a(false);

            // Mark those bytes as read.
            source.b -= toDeflate;
            head.b += toDeflate;
            if (head.b == head.c) {
                source.a = head.a();
                q.a(head);
            }

            byteCount -= toDeflate;
        }
    }

    /**
     * Deflates pending input (with a sync flush if asked), then emits those bytes to the sink.
     */
    @IgnoreJRERequirement
    private void a(boolean syncFlush) throws IOException {
        c_2 buffer = a.b();
        while (true) {
            p s = buffer.e(1);

            int deflated;
            if (syncFlush) {
                // The SYNC_FLUSH overload exists only from Java 7. The annotation lets the API
                // checker accept it.
                deflated = b.deflate(s.a, s.c, 8192 - s.c, Deflater.SYNC_FLUSH);
            } else {
                deflated = b.deflate(s.a, s.c, 8192 - s.c);
            }
            if (deflated > 0) {
                s.c += deflated;
                buffer.b += deflated;
                a.x();
            } else if (b.needsInput()) {
                if (s.b == s.c) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    buffer.a = s.a();
                    q.a(s);
                }
                return;
            }
        }
    }

    @Override
    public void flush() throws IOException {
        // Sync-flushing makes everything written so far decodable before flush is passed
        // downstream.
        a(true);
        a.flush();
    }

    void a() throws IOException {
        b.finish();
        a(false);
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing. The flag is set even when a step below failed.
        if (c) return;

        // Emit deflated data to the underlying sink. If this fails, we'll still end the deflater
        // and close the sink.
        Throwable thrown = null;
        try {
            a();
        } catch (Throwable e) {
            thrown = e;
        }

        try {
            b.end();
        } catch (Throwable e) {
            // All three steps always run. Only the first failure is kept and rethrown.
            if (thrown == null) thrown = e;
        }

        try {
            a.close();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        c = true;

        if (thrown != null) v.a(thrown);
    }

    @Override
    public u timeout() {
        return a.timeout();
    }

    @Override
    public String toString() {
        return "DeflaterSink(" + a + ")";
    }
}
