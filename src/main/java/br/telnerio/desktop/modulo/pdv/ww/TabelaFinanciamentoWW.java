/*
 * List window for financing tables, backed by TabelaFinanciamentoRN. The business rule and the
 * description column are set before montaJanela builds the window. criaTransacaoFilha opens a
 * TabelaFinanciamentoTransacao, passing getId() as its title argument.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TabelaFinanciamentoWW extends JanelaTrabalharCom<TabelaFinanciamentoRN> {

    public static final long serialVersionUID = -5127193513421109474L;

    public TabelaFinanciamentoWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(
                ""));
        setRegraNegocio(TabelaFinanciamentoRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(
                ""));
        // Must come last, because building the window depends on the rule and the column set just
        // above.
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new TabelaFinanciamentoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(
                ""));
    }

}
