/*
 * Loads the current branch's new-product list from a REST service on a background thread and puts
 * it into the view's table. Back on the event thread it restores the cursor, refreshes the table
 * and hides the progress window. The view builds this worker with a progress window, calls
 * execute, and only then shows that window, so done() is what closes it.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.r2d2rest.RESTClient;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unico.importacao.TabelaProduto;

import unnamed.XorStringDecoderA;

class CarregarProdutosNovidadeWorker extends SwingWorker<Boolean, Void> {

	final ImportacaoProdutoFranquiaView view;
	final JanelaProgresso progresso;
	
	CarregarProdutosNovidadeWorker(final ImportacaoProdutoFranquiaView view, final JanelaProgresso progresso) {
		this.view = view;
		this.progresso = progresso;
	}

	@Override
	protected Boolean doInBackground() {
		try {
            Long idFilial = Contexto.getInstance().getFilial().getId();
            RESTClient restclient = new RESTClient();            
            List<TabelaProduto> listProduto = restclient.readProdutoNovidade(idFilial);
            // The table is not notified here; done() fires the data-changed event once the work
            // has finished.
            view.tableItens.setFonteDados(listProduto);
        } catch (UnicoMensagemUsuarioException e) {
        	return false;
        }
		return true;
	}

	@Override
	protected void done() {
		try {
			boolean sucesso = get();
			if (!sucesso) {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
		} catch (InterruptedException | ExecutionException e) {						
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		} finally {
			view.setCursor(Cursor.getDefaultCursor());
			view.tableItens.fireTableDataChanged();
		}
		progresso.setVisible(false);
	}
}
