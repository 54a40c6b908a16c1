/*
 * Holds the single PdvLog that SincronizadorAnotaAI passes to its menu client and also uses for
 * errors.
 */
package evlarix.integracao.anotaai;

import evdemex.servidor.PdvLog;
import unnamed.XorStringDecoderB;

public final class AnotaAILog {

    public static final PdvLog INT_FIS = new PdvLog(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    private AnotaAILog() {
    }
}
