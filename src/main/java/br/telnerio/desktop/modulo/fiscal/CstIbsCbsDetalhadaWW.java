/*
 * Work-with window for CstIbsCbsDetalhada records, backed by CstIbsCbsDetalhadaRN.getInstance().
 * Each child it opens is a CstIbsCbsDetalhadaTransacao, which sets a new CstIbsCbsDetalhadaView as
 * its form panel and marks itself printable.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.modulo.fiscal.regranegocio.CstIbsCbsDetalhadaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Classe que representra a Window de trabalhar com o POJO CstIbsCbsDetalhada
 */
public class CstIbsCbsDetalhadaWW extends JanelaTrabalharCom<CstIbsCbsDetalhadaRN> {

    public static final long serialVersionUID = 1L;

    /**
     * The rule is set before montaJanela and the description column after it, in the same order as
     * the other work-with window.
     */
    public CstIbsCbsDetalhadaWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(CstIbsCbsDetalhadaRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Each call yields a new transaction, and with it a new form panel, tied to this window
        // through getId().
        return new CstIbsCbsDetalhadaTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
