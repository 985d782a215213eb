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

    long writeAll(Source source) throws IOException;

    BufferedSink write(byte[] source) throws IOException;

    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    BufferedSink emit() throws IOException;

    @Override
    void flush() throws IOException;

    BufferedSink writeInt(int value) throws IOException;

    BufferedSink writeShort(int value) throws IOException;

    BufferedSink writeByte(int value) throws IOException;

    BufferedSink writeHexadecimalUnsignedLong(long value) throws IOException;

    BufferedSink writeLong(long value) throws IOException;

    BufferedSink writeDecimalLong(long value) throws IOException;

    /**
     * DeflaterSink calls this after placing deflated bytes straight into the buffer from buffer().
     */
    BufferedSink emitCompleteSegments() throws IOException;
}
