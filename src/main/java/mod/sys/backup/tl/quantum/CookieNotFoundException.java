/*
 * Checked, message-only exception; since the constructor is package-private, only classes in this
 * package can create it.
 */
package mod.sys.backup.tl.quantum;

public class CookieNotFoundException extends Exception {

    private static final long serialVersionUID = 8207377567175889405L;

    CookieNotFoundException(String msg) {
        super(msg);
    }
}
