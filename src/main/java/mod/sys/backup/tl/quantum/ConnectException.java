/*
 * Checked exception holding only a message; its package-private constructor limits creation to
 * this package.
 */
package mod.sys.backup.tl.quantum;

public class ConnectException extends Exception {

    private static final long serialVersionUID = -8376057990250482373L;

    ConnectException( String msg) {
        super (msg); 
    }

}
