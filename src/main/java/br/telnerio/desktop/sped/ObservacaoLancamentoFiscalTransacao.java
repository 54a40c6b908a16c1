/*
 * Defines the transaction window for ObservacaoLancamentoFiscal. Each instance gets its own new
 * ObservacaoLancamentoFiscalView as form panel, together with the ObservacaoLancamentoFiscalRN
 * singleton.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ObservacaoLancamentoFiscalTransacao extends JanelaTransacao<ObservacaoLancamentoFiscalView> {

    public ObservacaoLancamentoFiscalTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new ObservacaoLancamentoFiscalView());
        setRegraNegocio(ObservacaoLancamentoFiscalRN.getInstance());
    }
}
