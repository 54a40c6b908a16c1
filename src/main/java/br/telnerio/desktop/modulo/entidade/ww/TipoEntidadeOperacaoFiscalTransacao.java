/*
 * Edit window for a TipoEntidadeOperacaoFiscal record. It pairs a TipoEntidadeOperacaoFiscalView
 * form with the TipoEntidadeOperacaoFiscalRN singleton and passes the parent id and title to
 * JanelaTransacao.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoEntidadeOperacaoFiscalTransacao extends JanelaTransacao<TipoEntidadeOperacaoFiscalView> {

    public TipoEntidadeOperacaoFiscalTransacao(String pPaiId, String pTitulo) {
        super(pPaiId, pTitulo);
        setFormPanel(new TipoEntidadeOperacaoFiscalView());
        setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());
    }
}
