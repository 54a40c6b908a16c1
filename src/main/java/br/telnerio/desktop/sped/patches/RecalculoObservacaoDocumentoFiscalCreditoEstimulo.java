/*
 * Opens the crédito estímulo recalculation window as a document in TrabalharComFrame, and passes
 * any user-facing error to the shared handler.
 */
package br.telnerio.desktop.sped.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RecalculoObservacaoDocumentoFiscalCreditoEstimulo implements
		ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {

		try {
			TrabalharComFrame.addDocument(new RecalculoObservacaoDocumentoFiscalCreditoEstimuloView());
		} catch (UnicoMensagemUsuarioException e1) {

			UnicoTratamentoExcecao.tratarErro(e1);
		}
	}

}
