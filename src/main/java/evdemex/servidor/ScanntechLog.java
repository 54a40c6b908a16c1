/*
 * Holds one shared PdvLog for the Scanntech integration, created once when the class loads.
 */
package evdemex.servidor;

import unnamed.XorStringDecoderB;

// Log da integração Scanntech, em pasta e arquivo próprios
public final class ScanntechLog {

    public static final PdvLog LOG = new PdvLog(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    private ScanntechLog() {
    }
}
