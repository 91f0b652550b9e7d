/*
 * Holds the errors from one server response and answers questions about them. It reports whether
 * any code falls in a band (200–399, 400–599 or 600–799), whether specific codes are present, and
 * the joined message text. Every query treats a null list as holding no errors.
 */
package com.application.xeropan.net;

import com.application.xeropan.models.XError;

import java.util.Arrays;
import java.util.List;

public class XErrorContainer {
    /**
     * Can be null when built through the List constructor, which is why every method checks before
     * iterating.
     */
    List<XError> xErrors;

    public XErrorContainer(XError... xErrors) {
        // Arrays.asList returns a fixed-size list backed by the varargs array; with no arguments
        // the list is empty, not null.
        this.xErrors = Arrays.asList(xErrors);
    }

    public XErrorContainer(List<XError> xErrors) {
        this.xErrors = xErrors;
    }

    public boolean isContainsGeneralErrors() {
        if (xErrors == null) {
            return false;
        }
        for (XError error : xErrors) {
            // Half-open band: 200 counts and 400 does not, so a code of 400 is caught by the auth
            // check instead.
            if (200 <= error.getCode() && error.getCode() < 400) {
                return true;
            }
        }
        return false;
    }

    public boolean isContainsAuthErrors() {
        if (xErrors == null) {
            return false;
        }
        for (XError error : xErrors) {
            if (400 <= error.getCode() && error.getCode() < 600) {
                return true;
            }
        }
        return false;
    }

    public boolean isContainsPaymentErrors() {
        if (xErrors == null) {
            return false;
        }
        for (XError error : xErrors) {
            if (600 <= error.getCode() && error.getCode() < 800) {
                return true;
            }
        }
        return false;
    }

    public boolean isContain(int errorCode) {
        if (xErrors == null) {
            return false;
        }
        for (XError error : xErrors) {
            if (error.getCode() == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any one of the codes is present, so isContain(401, 403) with a stored 403 is
     * true. An empty argument list gives false, and a single-argument call resolves to the int
     * overload above.
     */
    public boolean isContain(int... errorCode) {
        for (int c : errorCode) {
            if (isContain(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each message is followed by a newline, so messages A and B give A, newline, B, newline; a
     * null or empty list gives an empty string.
     */
    public String getErrorsMessage() {
        StringBuilder stringBuilder = new StringBuilder();
        if (xErrors == null) {
            return stringBuilder.toString();
        }
        for (XError error : xErrors) {
            stringBuilder.append(error.getMessage());
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
}
