/*
 * List window for FundoCombatePobreza records, backed by the FundoCombatePobrezaRN singleton.
 * Opening a record creates a FundoCombatePobrezaTransacao as its child window.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.FundoCombatePobrezaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class FundoCombatePobrezaWW extends JanelaTrabalharCom<FundoCombatePobrezaRN> {

    public FundoCombatePobrezaWW() {
        super(null, XorStringDecoderA.decode(""));
        // The business-rule object is set before montaJanela builds the window.
        setRegraNegocio(FundoCombatePobrezaRN.getInstance());
        montaJanela();
        setColunaDescricao("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Each call creates a new transaction window, tied to this list through getId().
        return new FundoCombatePobrezaTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
