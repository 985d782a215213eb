package d;

import java.io.IOException;

/**
 * A sink with an internal buffer, exposed through {@link #b()}.
 */
public interface d_2 extends s {
    /**
     * Callers may write into this buffer directly, as g does.
     */
    c_2 b();

    d_2 b(f value) throws IOException;

    d_2 b(String string) throws IOException;

    long a(t source) throws IOException;

    d_2 c(byte[] source) throws IOException;

    d_2 c(byte[] source, int offset, int byteCount) throws IOException;

    d_2 e() throws IOException;

    @Override
    void flush() throws IOException;

    d_2 g(int value) throws IOException;

    d_2 h(int value) throws IOException;

    d_2 i(int value) throws IOException;

    d_2 k(long value) throws IOException;

    d_2 l(long value) throws IOException;

    d_2 m(long value) throws IOException;

    /**
     * g calls this after placing deflated bytes straight into the buffer from b().
     */
    d_2 x() throws IOException;
}
