/*
 * okio's buffered sink contract. Each writer returns a BufferedSink so calls can be chained. emit
 * and emitCompleteSegments move buffered bytes to the underlying sink, emitCompleteSegments only
 * whole segments. flush pushes everything through.
 */
package okio;

import java.io.IOException;

/**
 * A sink with an internal buffer, exposed through {@link #buffer()}.
 */
public interface BufferedSink extends Sink {
    /**
     * Callers may write into this buffer directly, as DeflaterSink does.
     */
    Buffer buffer();

    BufferedSink write(ByteString value) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;

    /**
     * Returns the number of bytes read from the source until it was exhausted.
     */
    long writeAll(Source source) throws IOException;

    BufferedSink write(byte[] source) throws IOException;

    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    /**
     * Hands all buffered bytes to the underlying sink without forcing that sink to flush.
     */
    BufferedSink emit() throws IOException;

    /**
     * Redeclared here with the BufferedSink write and emit contract in view; it writes out the
     * buffer and then flushes downstream.
     */
    @Override
    void flush() throws IOException;

    // Writers that nothing here calls, so no use shows which of okio's writers each is.
    BufferedSink g(int value) throws IOException;

    BufferedSink h(int value) throws IOException;

    BufferedSink i(int value) throws IOException;

    BufferedSink k(long value) throws IOException;

    BufferedSink l(long value) throws IOException;

    BufferedSink m(long value) throws IOException;

    /**
     * DeflaterSink calls this after placing deflated bytes straight into the buffer from buffer().
     */
    BufferedSink emitCompleteSegments() throws IOException;
}
