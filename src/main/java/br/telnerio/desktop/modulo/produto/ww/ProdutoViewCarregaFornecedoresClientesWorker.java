/*
 * Loads the supplier and customer panel of a product view off the event thread, then hides the
 * progress window. doInBackground marks the view as loaded and refreshes the panel from the view's
 * original object. done collects the result, restores the default cursor on success and logs any
 * failure.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

/**
 * Carrega em segundo plano os dados do painel
 * de fornecedores e clientes do produto
 */
class ProdutoViewCarregaFornecedoresClientesWorker extends SwingWorker<Boolean, Void> {
	
	final JanelaProgresso janelaProgresso;
	final ProdutoView produtoView;
	
	ProdutoViewCarregaFornecedoresClientesWorker(ProdutoView produtoView, JanelaProgresso janelaProgresso) {
		super();
		this.produtoView = produtoView;
		this.janelaProgresso = janelaProgresso;
	}
	
	@Override
	public Boolean doInBackground() throws UnicoMensagemUsuarioException {

		// The flag is set before the panel update runs, so it is already true if atualizarDados
		// throws.
		produtoView.carregouFornecedoresClientes = true;
		((FornecedoresClientesPanel) produtoView.getViewFornecedores()).atualizarDados(produtoView.getObjetoOriginal());
		
		return true;
	}

	@Override
	public void done() {
		
		try {
			get();
			produtoView.setCursor(Cursor.getDefaultCursor());
			
		} catch (ExecutionException | InterruptedException e) {
			UnicoTratamentoExcecao.logar(e);
		}
		
		// fecha a tela
		janelaProgresso.setVisible(Boolean.FALSE);
	}
	
}
