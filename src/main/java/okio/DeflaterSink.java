/*
 * Compresses bytes on their way to another sink. write hands each head segment of the source
 * buffer to a Deflater and deflates it straight into free space in the target's buffer. It then
 * marks the input consumed and recycles emptied segments. flush forces a sync flush, and close
 * finishes the stream, ends the deflater and closes the target, keeping the first failure. Calls
 * after close are not guarded except close itself.
 */
package okio;

import java.io.IOException;
import java.util.zip.Deflater;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

/**
 * A sink that uses DEFLATE to compress data written to it.
 */
public final class DeflaterSink implements Sink {
    private final BufferedSink sink;
    private final Deflater deflater;
    private boolean closed;

    /**
     * The public constructor wraps any sink in a buffer, because deflate writes into buffer()
     * directly.
     */
    public DeflaterSink(Sink sink, Deflater deflater) {
        this(Okio.buffer(sink), deflater);
    }

    /**
     * Package-private, for callers that already hold a BufferedSink; both arguments are checked
     * for null.
     */
    DeflaterSink(BufferedSink sink, Deflater deflater) {
        if (sink == null) {
            throw new IllegalArgumentException("source == null");
        }
        if (deflater == null) {
            throw new IllegalArgumentException("inflater == null");
        }
        this.sink = sink;
        this.deflater = deflater;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // Throws when byteCount exceeds what the source holds or is negative.
        Util.checkOffsetAndCount(source.size, 0, byteCount);
        // Each pass handles at most one segment. Example: 10000 bytes held in segments of 8192 and
        // 1808 bytes take two passes.
        while (byteCount > 0) {
            // Share bytes from the head segment of 'source' with the deflater.
            Segment head = source.head;
            // The cast is safe because the minimum never exceeds head.limit - head.pos, an int. Each
            // setInput covers one contiguous array.
            int toDeflate = (int) Math.min(byteCount, head.limit - head.pos);
            deflater.setInput(head.data, head.pos, toDeflate);

            // This runs before the bytes are marked read. The Deflater keeps a reference to head.data
            // rather than a copy, so all input must be consumed before the head is released below.
            deflate(false);

            // Mark those bytes as read.
            source.size -= toDeflate;
            head.pos += toDeflate;
            if (head.pos == head.limit) {
                // pop returns the next segment, or null when this was the last, so the source ends
                // empty.
                source.head = head.pop();
                SegmentPool.recycle(head);
            }

            byteCount -= toDeflate;
        }
    }

    /**
     * Deflates pending input (with a sync flush if asked), then emits those bytes to the sink.
     */
    @IgnoreJRERequirement
    private void deflate(boolean syncFlush) throws IOException {
        Buffer buffer = sink.buffer();
        while (true) {
            // Returns the tail segment with at least one free byte, adding a new one if needed;
            // the deflater writes after s.limit.
            Segment s = buffer.writableSegment(1);

            int deflated;
            if (syncFlush) {
                // The SYNC_FLUSH overload exists only from Java 7. The annotation lets the API
                // checker accept it.
                deflated = deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit, Deflater.SYNC_FLUSH);
            } else {
                deflated = deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit);
            }
            if (deflated > 0) {
                // The segment and buffer bookkeeping is updated by hand because the bytes were
                // written straight into the segment's array.
                s.limit += deflated;
                buffer.size += deflated;
                // Only full segments go downstream, so the buffer stays small without emitting
                // tiny writes.
                sink.emitCompleteSegments();
            } else if (deflater.needsInput()) {
                if (s.pos == s.limit) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    buffer.head = s.pop();
                    SegmentPool.recycle(s);
                }
                return;
            }
        }
    }

    @Override
    public void flush() throws IOException {
        // Sync-flushing makes everything written so far decodable before flush is passed
        // downstream.
        deflate(true);
        // Runs after deflate, so the sync-flushed bytes are already in the buffer when flush
        // reaches the target.
        sink.flush();
    }

    void finishDeflate() throws IOException {
        // finish marks the end of input, so the following deflate also writes the stream's closing
        // bytes.
        deflater.finish();
        deflate(false);
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing. The flag is set even when a step below failed.
        if (closed) return;

        // Emit deflated data to the underlying sink. If this fails, we'll still end the deflater
        // and close the sink.
        Throwable thrown = null;
        try {
            finishDeflate();
        } catch (Throwable e) {
            thrown = e;
        }

        try {
            // end releases the deflater's native resources; it cannot be used after this.
            deflater.end();
        } catch (Throwable e) {
            // All three steps always run. Only the first failure is kept and rethrown.
            if (thrown == null) thrown = e;
        }

        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        closed = true;

        // sneakyRethrow rethrows checked exceptions unchanged, without wrapping them.
        if (thrown != null) Util.sneakyRethrow(thrown);
    }

    @Override
    public Timeout timeout() {
        // No timeout of its own; the target's timeout applies.
        return sink.timeout();
    }

    @Override
    public String toString() {
        return "DeflaterSink(" + sink + ")";
    }
}
