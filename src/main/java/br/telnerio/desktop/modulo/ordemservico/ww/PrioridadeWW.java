/*
 * Work-with window that lists priorities through the PrioridadeRN singleton and opens a
 * PrioridadeTransacao as its child, passing its own id.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.modulo.ordemservico.regranegocio.PrioridadeRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PrioridadeWW extends JanelaTrabalharCom<PrioridadeRN> {

    public static final long serialVersionUID = -4167547486245635610L;

    public PrioridadeWW() {
        super(null, XorStringDecoderA.decode(""));
        // The rule is set before montaJanela, so it is already in place when the window is built.
        setRegraNegocio(PrioridadeRN.getIsntance());
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new PrioridadeTransacao(getId(), XorStringDecoderA.decode(""));
    }

}
