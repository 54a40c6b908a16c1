/*
 * Picks the reprint action for the current setup. With a MEI license, a checkout that is neither
 * NFC-e nor SAT gets ReimprimeMeiAcao, otherwise the MEI menu. Without one, NFC-e gets
 * ReimprimeNfceAcao and any other checkout ReimprimeCfeAcao.
 */
package Sistema.Control.DocEletronico;

import Sistema.Control.AbstractAcao;
import Sistema.Control.Acao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.RN.LicencaEvdeMex;

public class ReimprimeDocumentoEletronicoAcao extends AbstractAcao {

    public static Acao getAcao() {
        if (LicencaEvdeMex.getInstance().isMEI()) {
            if (!getPC().isNfceOuSat()) {
                return new ReimprimeMeiAcao(new OutrasFuncoesAcao());
            } else {
                return new ReimprimeMeiMenuAcao();
            }
        } else {
            if (getPC().isNfce()) {
                return new ReimprimeNfceAcao();
            } else {
                return new ReimprimeCfeAcao(getPC().getSatExtratoUtil());
            }
        }
    }

}
