// Stand-in for AndEngine's TexturePackParseException: a texture pack that cannot be read.
package org.andengine.util.texturepack.exception;

public class TexturePackParseException extends Exception {
    public TexturePackParseException(final String pMessage) {
        super(pMessage);
    }

    public TexturePackParseException(final Throwable pThrowable) {
        super(pThrowable);
    }
}
