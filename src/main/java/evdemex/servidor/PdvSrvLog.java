/*
 * Holds the one shared server log, PDV_SRV, created when the class loads.
 */
package evdemex.servidor;

import unnamed.XorStringDecoderB;

public final class PdvSrvLog {

    public static final PdvLog PDV_SRV = new PdvLog(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    private PdvSrvLog() {
    }
}
