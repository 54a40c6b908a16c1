/*
 * Shared PdvLog for NFC-e transmission, read by ConsultaStatusServico and AutorizacaoNfce.
 */
package evdemex.servidor;

import unnamed.XorStringDecoderB;

public final class TrnNfceLog {

    public static final PdvLog TRN_NFCE = new PdvLog(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    private TrnNfceLog() {
    }
}
