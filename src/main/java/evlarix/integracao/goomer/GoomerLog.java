/*
 * One PdvLog shared by this integration's client and token classes for their debug messages; the
 * private constructor blocks instances.
 */
package evlarix.integracao.goomer;

import evdemex.servidor.PdvLog;
import unnamed.XorStringDecoderB;

public final class GoomerLog {

    public static final PdvLog INT_FIS = new PdvLog(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    private GoomerLog() {
    }
}
