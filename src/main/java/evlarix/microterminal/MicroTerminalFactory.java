/*
 * Returns MicroTerminalSmak for SMAK and MicroTerminalGertec for any other value, including null.
 */
package evlarix.microterminal;

// Cria o micro terminal da marca configurada
public final class MicroTerminalFactory {

    private MicroTerminalFactory() {
    }

    public static MicroTerminal get(MarcaTerminal marca, TerminalListener listener) {
        if (marca == MarcaTerminal.SMAK) {
            return new MicroTerminalSmak(listener);
        }
        return new MicroTerminalGertec(listener);
    }
}
