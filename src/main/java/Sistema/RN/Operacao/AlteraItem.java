/*
 * Saves an already-edited item through ItemRN.alterar using the current PdvControl session. If
 * that call fails with UnicoMensagemUsuarioException, the error is reported through erroFatal
 * instead of being rethrown.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

public class AlteraItem {

    private PdvControl pc = PdvControl.getPdvControl();

    private Item item;

    public AlteraItem(Item item) {
        this.item = item;
    }

    public void alterar() {
        try {
            ItemRN.getInstance().alterar(item, pc.getSessao());
        } catch (UnicoMensagemUsuarioException ex) {
            // The caught exception is passed along so erroFatal receives the original cause.
            pc.erroFatal(CarteiraDigitalManager.decodeString("")
                    , UIUtil.xorDecodeString(""), ex);
        }
    }
}
