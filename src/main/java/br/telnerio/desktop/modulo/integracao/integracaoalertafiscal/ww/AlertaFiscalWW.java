/*
 * A list window over AlertaFiscalRN that hides the standard include, alter, delete, view and audit
 * buttons and offers four actions instead. The four actions are: open the products of the selected
 * alert, open an export transaction, open an import window, and update the selected alert's
 * products for the current branch's state. Each button is built once by its lazy getter, so its
 * listener is attached only once. The list reloads when an import window closes and after every
 * click on the product update button.
 */
package br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.AlertaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.utils.SwingWorker;

import unnamed.XorStringDecoderA;

public class AlertaFiscalWW extends JanelaTrabalharCom<AlertaFiscalRN> {

	private UnicoButton btnExportarXLS;
	private UnicoButton btnImportar;
	private UnicoButton btnProdutos;
	private UnicoButton btnAtualizarProdutos;
	
	public AlertaFiscalWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(AlertaFiscalRN.getInstance());
		getBtnIncluir().setVisible(false);
		getBtnAlterar().setVisible(false);
		getBtnExcluir().setVisible(false);
		getBtnVisualizar().setVisible(false);
		getBtnAuditoria().setVisible(false);
		
		montaJanela();
		
		//
		// Add buttons
		//
		addButtonAcao(getBtnProdutos(), 1);
		addButtonAcao(getBtnExportarXLS(), 2);
		addButtonAcao(getBtnImportar(), 3);
		addButtonAcao(getBtnAtualizarProdutos(), 4);
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Returns null: this list has no child transaction window, and the constructor hides its
		// include, alter and view buttons.
		return null;
	}
	
	private UnicoButton getBtnExportarXLS() {
		if (btnExportarXLS == null) {
			btnExportarXLS = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXPORTAR);
			btnExportarXLS.addActionListener(e -> {
				try {
					// Opens an export document under this window's id. IntegracaoAlertaFiscal
					// supplies the view and the export step. A failure to open is passed to the
					// shared error handler.
					TrabalharComFrame.addDocument(new IntegracaoTransacao(getId(), new IntegracaoAlertaFiscal()));
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		
		return btnExportarXLS;
	}
	
	private UnicoButton getBtnImportar() {
		if (btnImportar == null) {
			btnImportar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
			btnImportar.addActionListener(e -> {
				try {
					// The listener reloads the list when the import window closes, so imported
					// alerts appear without a manual refresh.
					TrabalharComFrame.addDocument(new ImportacaoAlertaFiscal(getId())).addDocumentComponentListener(new DocumentComponentAdapter() {
						
						@Override
						public void documentComponentClosed(DocumentComponentEvent evt) {
							atualizaTabela();
						}
					});
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		
		return btnImportar;
	}
	
	private UnicoButton getBtnProdutos() {
		if (btnProdutos == null) {
			btnProdutos = new UnicoButton("", XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.PRODUTO);
			btnProdutos.addActionListener(e -> {
				try {
					consultarProdutos();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		
		return btnProdutos;
	}
	
	private void consultarProdutos() throws UnicoMensagemUsuarioException {
		// Does nothing when no row is selected or the selected id is null or zero. No message is
		// shown.
		if (isLinhaSelecionada()) {
			Long idAlerta = getValorFromLinhaSelecionadaLong("");
			if (!Util.longNullOuZero(idAlerta)) {
				TrabalharComFrame.addDocument(new ProdutoAlertaFiscalWW(getId(), idAlerta));
			}
		}
	}
	
	public UnicoButton getBtnAtualizarProdutos() {
		if (btnAtualizarProdutos == null) {
			btnAtualizarProdutos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
			btnAtualizarProdutos.addActionListener(action -> {
				// The id is read without checking for a selection. A null or zero id skips the
				// update and falls through to the table refresh.
				Long id = getValorFromLinhaSelecionadaLong("");
				if(!Util.longNullOuZero(id)) {
					int r = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					// Only a return of 0 runs the update. Any other answer goes straight to the
					// table refresh.
					if(r == 0) {
						JanelaProgresso progress = new JanelaProgresso();
						progress.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
						// The update runs off the event thread, between inicioTransacao and
						// commit. A UnicoMensagemUsuarioException goes to the shared handler, and
						// doInBackground still returns true.
						new SwingWorker<Boolean, Void>() {
							@Override
							public Boolean doInBackground() {
								try {
									ConnectionSql.inicioTransacao();
									// Passes the selected alert id and the state id of the current
									// branch.
									ProdutoRN.getInstance().atualizarProdutosAlertaFiscal(Contexto.getInstance().getSessao(), id, Contexto.getInstance().getFilial().getIdEstado());
									ConnectionSql.commit();
									MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
								} catch (UnicoMensagemUsuarioException e) {
									UnicoTratamentoExcecao.tratarErro(e);
								}	
								return true;
							}
							
							@Override
							protected void done() {
								super.done();
								// done is where the progress window is disposed, whether or not
								// the update succeeded.
								progress.dispose();
							}
						}.execute();
						// The progress window is shown after execute, so the worker has already
						// started when it appears.
						progress.setVisible(true);
					} 
				}
				// Runs on every click, whether or not an update was confirmed or a row was
				// selected.
				getTablePanel().atualizaTabela();
			});
		}
		
		return btnAtualizarProdutos;
	}
	
}
