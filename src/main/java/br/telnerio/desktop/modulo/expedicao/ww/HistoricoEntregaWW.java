/*
 * List window for delivery history entries, bound to the HistoricoEntregaRN singleton;
 * criaTransacaoFilha opens a HistoricoEntregaTransacao carrying this window's id.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.modulo.expedicao.regranegocio.HistoricoEntregaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class HistoricoEntregaWW extends JanelaTrabalharCom<HistoricoEntregaRN> {

    public HistoricoEntregaWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(HistoricoEntregaRN.getInstance());
        montaJanela();
        // The description column is set only after montaJanela has built the window.
        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
    }

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new HistoricoEntregaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
