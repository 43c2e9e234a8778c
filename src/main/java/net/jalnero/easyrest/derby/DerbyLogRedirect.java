package net.jalnero.easyrest.derby;

import java.io.OutputStream;

/**
 * Redirect derby logging to an output stream that discards everything written to it.
 */
public class DerbyLogRedirect
{
    /**
     * Array writes loop through write(int) byte by byte, so everything gets dropped.
     */
    public static final OutputStream DEV_NULL = new OutputStream() { public void write(int b) { } };
}
