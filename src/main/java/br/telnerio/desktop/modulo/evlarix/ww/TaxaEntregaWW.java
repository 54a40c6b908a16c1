/*
 * Opens the list window for delivery fees, backed by the TaxaEntregaRN singleton. The rule is set
 * before montaJanela builds the window. Each child transaction it creates is a
 * TaxaEntregaTransacao that receives this window's id as its parent id.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.TaxaEntregaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TaxaEntregaWW
        extends JanelaTrabalharCom<TaxaEntregaRN> {

    public TaxaEntregaWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(TaxaEntregaRN.getInstance());
        montaJanela();
        setColunaDescricao("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new TaxaEntregaTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
