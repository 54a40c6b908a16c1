/*
 * Holds the single PdvLog shared by the Abrahao client and its product synchronizer.
 */
package evlarix.integracao.abrahao;

import evdemex.servidor.PdvLog;
import unnamed.XorStringDecoderB;

public final class AbrahaoLog {

    public static final PdvLog INT_FIS = new PdvLog(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    private AbrahaoLog() {
    }
}
