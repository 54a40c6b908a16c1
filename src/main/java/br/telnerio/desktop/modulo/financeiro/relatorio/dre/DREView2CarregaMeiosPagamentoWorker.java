/*
 * Loads the payment-method breakdown for DREView2 off the event thread. doInBackground passes the
 * gross operating revenue from valorLinha and the start and end dates of the view's period field
 * to carregaMeiosPagamento. done runs on the event thread and calls get to surface any failure. It
 * restores the default cursor only on success.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio.dre;

import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

class DREView2CarregaMeiosPagamentoWorker extends SwingWorker<Boolean, Void> {

	final DREViewMeiosPagamento view;
	final DREViewValorLinha valorLinha;
	final JanelaProgresso janelaProgresso;
	final DREView2 dreView;

	DREView2CarregaMeiosPagamentoWorker(DREView2 dreView, DREViewMeiosPagamento view, DREViewValorLinha valorLinha, JanelaProgresso janelaProgresso) {
		super();
		this.dreView = dreView;
		this.view = view;
		this.valorLinha = valorLinha;
		this.janelaProgresso = janelaProgresso;
	}

	@Override
	public Boolean doInBackground() {

		view.carregaMeiosPagamento(valorLinha.getReceitaOperacionalBruta(), dreView.getEditPeriodo().getDataInicial(), dreView.getEditPeriodo().getDataFinal());

		return true;
	}

	@Override
	public void done() {
		try {
			// get rethrows a background exception wrapped in ExecutionException. That exception is
			// logged, and the cursor is left as it was.
			this.get();
			this.dreView.setCursor(Cursor.getDefaultCursor());
		} catch (ExecutionException | InterruptedException e) {
			UnicoTratamentoExcecao.logar(e);
		}
		// Runs whether or not loading failed, so the progress window never stays open.
		this.janelaProgresso.setVisible(false);
	}

}
