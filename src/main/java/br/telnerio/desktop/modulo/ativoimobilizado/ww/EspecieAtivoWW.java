/*
 * List window for asset species, driven by EspecieAtivoRN with the print button hidden. Its child
 * transaction is an EspecieAtivoTransacao that shares this window's id.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.EspecieAtivoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class EspecieAtivoWW extends JanelaTrabalharCom<EspecieAtivoRN> {

    private static final long serialVersionUID = 6163582354404494850L;

    public EspecieAtivoWW() {
        super(null, XorStringDecoderA.decode(""));
        // The rule and the print-button visibility are set before montaJanela builds the window.
        setRegraNegocio(EspecieAtivoRN.getInstance());
        setBtnImprimirVisible(false);
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new EspecieAtivoTransacao(getId(), XorStringDecoderA.decode(""));
    }

}
