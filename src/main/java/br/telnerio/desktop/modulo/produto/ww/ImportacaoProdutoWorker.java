/*
 * Imports a list of products on a background thread inside one database transaction. Each
 * TabelaProduto goes through the reader's product layout processor, which fills the reader's model
 * with Produto objects. Products whose code already exists in the database are updated and dropped
 * from the model; gravarProdutos then writes the remaining ones before the commit. A user-message
 * exception rolls everything back and makes done() report failure, and done() always restores the
 * view's cursor.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.importacao.ImportacaoLeituraArquivo;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import unico.importacao.TabelaProduto;

import unnamed.XorStringDecoderA;

class ImportacaoProdutoWorker extends SwingWorker<Boolean, Void> {

	final ImportacaoProdutoFranquiaView view;
	final List listTabelaProduto;
	final JanelaProgresso progresso;
	
	ImportacaoProdutoWorker(final ImportacaoProdutoFranquiaView view, final List listTabelaProduto, final JanelaProgresso progresso) {
		this.view = view;
		this.listTabelaProduto = listTabelaProduto;
		this.progresso = progresso;
	}

	@Override
	protected Boolean doInBackground() {
		try {			
			
			// Opening the transaction first makes the updates from alterar and the inserts from
			// gravarProdutos commit or roll back together.
			ConnectionSql.inicioTransacao();
			
			ImportacaoLeituraArquivo importacaoLeituraArquivo = new ImportacaoLeituraArquivo();
	        importacaoLeituraArquivo.setSobrescreverRegistros(true);
	        ProcessamentoLayoutProduto processamentoLayoutProduto = new ProcessamentoLayoutProduto();
	        processamentoLayoutProduto.setLeitorArquivo(importacaoLeituraArquivo);
	        // Registers the processor on the reader so that processarLayout below can use it.
	        importacaoLeituraArquivo.tabelasImportacao.setProcessadorLayout(XorStringDecoderA.decode(""), processamentoLayoutProduto);
	        
			for (Object itemObject : listTabelaProduto) {
				TabelaProduto tabelaProduto = (TabelaProduto) itemObject;
	        	importacaoLeituraArquivo.processarLayout(Contexto.getInstance().getSessao(), tabelaProduto, processamentoLayoutProduto, 0, false);				
			}
			// Existing products are updated in place and removed from the model; the rest are saved as new
			Map<String, Produto> produtos = new HashMap(importacaoLeituraArquivo.getModel().getProdutos());
			// The loop walks a copy of the map, so removing entries from the model's own map
			// inside the loop does not disturb it.
			for (Iterator iterator = produtos.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry)iterator.next();
				Produto produtoImportacao = (Produto) entry.getValue();
				Produto produtoBanco = ProdutoRN.getInstance().buscarPorCodigo(produtoImportacao.getCodigo());				
				if (produtoBanco != null) {
					// While GESTAO_CUSTO_PRECO is active, an existing product keeps its stored
					// price, and only the name and unit are overwritten.
					if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
						produtoBanco.setPreco(produtoImportacao.getPreco());
					}
					produtoBanco.setNome(produtoImportacao.getNome());
					produtoBanco.setUnidadeMedida(produtoImportacao.getUnidadeMedida());
					ProdutoRN.getInstance().alterar(produtoBanco, Contexto.getInstance().getSessao());
					// Removing the entry here keeps gravarProdutos from writing the same code a
					// second time.
					importacaoLeituraArquivo.getModel().getProdutos().remove(entry.getKey());
				}				
			}
	        importacaoLeituraArquivo.gravarProdutos(Contexto.getInstance().getSessao());			
			ConnectionSql.commit();			
		} catch (UnicoMensagemUsuarioException e) {
			// Only this exception type is rolled back here; any other exception leaves
			// doInBackground and is rolled back in done().
			ConnectionSql.rollback();			
			return false;
		}
		return true;
	}

	@Override
	protected void done() {
		try {
			boolean sucesso = get();
			if (sucesso) {
				view.tableItens.fireTableDataChanged();
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			} else {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}

		} catch (InterruptedException | ExecutionException e) {
			// Rolls back the transaction left open when doInBackground ended with an exception
			// other than a user-message exception.
			ConnectionSql.rollback();
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		} finally {
			view.setCursor(Cursor.getDefaultCursor());
		}
		progresso.setVisible(false);
	}
}
