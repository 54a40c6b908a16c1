/*
 * Shows a menu fetched from the AnotaAI synchronizer in a table and lets the user link each menu
 * item to a local product. The menu is loaded by a background worker when the dialog is built.
 * Picking a row with the button or a double click stores it in itemSelecionado and enables the
 * product form. The form is pre-filled when the item's external id matches a product code. Saving
 * hands the chosen product to the synchronizer, refreshes that row, then clears the shared
 * selection and disables the form again.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import evlarix.integracao.anotaai.sincronizacao.SincItem;
import evlarix.integracao.anotaai.sincronizacao.SincronizadorAnotaAI;

import unnamed.XorStringDecoderA;

@SuppressWarnings({"serial", "java:S110"})
public class SincronizadorAnotaAIDialog extends UnicoDialog {
	
	SincronizadorAnotaAI sinc;
	
	private UnicoTable<SincItem> table;
	private UnicoTableBotoesPanel tablePanel;
	
	private UnicoButton btnIdentificarProduto;
	
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoForm formProduto;
	private UnicoButton btnGravarProduto;
	
	private SincItem itemSelecionado; // Item em processo de associacao com produto do EvlaRix
	
	public SincronizadorAnotaAIDialog() throws UnicoMensagemUsuarioException {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		
		// The OK button is hidden and disabled, so the cancel button is the only way to close the
		// dialog.
		getBotaoOk().setEnabled(false);
		getBotaoOk().setVisible(false);
		
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		
		// The synchronizer must exist before carregarCardapio, because the worker's background
		// step calls it.
		this.sinc=new SincronizadorAnotaAI(Contexto.getInstance().getSessao());		
		carregarCardapio();
		// The product form stays disabled until a row is picked, so nothing can be saved without a
		// selected item.
		getFormProduto().setEnabled(false);
		
		this.setSize(800, 400); 
		this.setResizable(true);
		this.setLocationRelativeTo(null);
	}
	
	// Fetches the menu off the Swing event thread while a progress window is shown.
	private void carregarCardapio() {
		
		final JanelaProgresso progresso = new JanelaProgresso(false, false);
		progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		
		
	    SwingWorker<List<SincItem>, Void> worker;
		worker=new SwingWorker<List<SincItem>, Void>() {
			@Override protected List<SincItem> doInBackground() throws UnicoMensagemUsuarioException {
				// Any exception thrown here is rethrown by get() in done, wrapped as an
				// ExecutionException.
				return (sinc.buscarCardapio());
			}
			
			// Runs on the event thread, so it is safe to update the table here.
			@Override protected void done() {
				try {
					List<SincItem> dados=this.get();
					getTable().setFonteDados(dados);
					getTable().fireTableDataChanged();			
				} catch (Throwable t) {
					LogSistema.escreveErroFatal(t);
					// The wrapper's cause carries the real failure, so its message is preferred
					// over the wrapper's own.
					if(t.getCause()!=null) MensagemSistema.showMensagemAtencao(null, t.getCause().getLocalizedMessage());
					else MensagemSistema.showMensagemAtencao(null, t.getLocalizedMessage());
				} finally {
					// Hiding the progress window in finally ensures it closes on both success and
					// failure.
					progresso.setVisible(false);
				}
			}
		};
		
		worker.execute();
		// The progress window is shown only after the worker has started. Either way, done hides
		// it.
		progresso.setVisible(true);
	}

	@Override protected JPanel criarContentPanel() {
		
		JPanel mainPanel=new JPanel(new BorderLayout(4, 4));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
				
    	mainPanel.add(getFormProduto(), XorStringDecoderA.decryptWithFixedKey(""));
    	mainPanel.add(getTablePanel(), XorStringDecoderA.decryptWithFixedKey(""));
		
		return mainPanel;
	}
	
	// Defines five columns. Only the last one has a fixed width of 50 and a renderer, which is
	// given this dialog.
	public List<UnicoTableModelTwoColuna> getColunasTableOpcionais(){
		
		SincronizadorAnotaAIDialogItemIdentificadoRenderer acao = new SincronizadorAnotaAIDialogItemIdentificadoRenderer(this);
				
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "")); //$NON-NLS-1$ //$NON-NLS-2$
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""),  
				50, 
				acao));
		return lista;
	}

	final UnicoTable<SincItem> getTable() {
		if (this.table==null) {
			table=new UnicoTable<SincItem>(this.getColunasTableOpcionais());
			
			table.addMouseListener(new MouseAdapter() {
				@Override public void mouseClicked(MouseEvent evento) {
					// A double click goes through the button's doClick. It therefore follows the
					// same path, including the warning shown when no row is selected.
					if (evento.getClickCount()==2) getBtnIdentificarProduto().doClick();
				}
			});
						
		}
		return table;
	}

	public UnicoTableBotoesPanel getTablePanel() {
		if (this.tablePanel==null) {
			tablePanel=new UnicoTableBotoesPanel();
			tablePanel.setTable(this.getTable());
			// Sets the default width of the panel's buttons to 55. The identify button is the only
			// one added.
			tablePanel.setLarguraPadraoBotao(55);
			tablePanel.addBotao(this.getBtnIdentificarProduto());
		}
		return tablePanel;
	}

	public UnicoButton getBtnIdentificarProduto() {
		if (this.btnIdentificarProduto==null) {
			btnIdentificarProduto=new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			btnIdentificarProduto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnIdentificarProduto.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent evento) {
					SincItem t = getTable().getObjetoSelecionado();
					// With no selected row, only a warning is shown and the form stays disabled.
					if (t!=null) prepararIdentificacao(t); else MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")); 
				}
			});
		}
		return (btnIdentificarProduto);
	}
	
	private void prepararIdentificacao(SincItem t) {
		// Stores the item until finalizarIdentificacao uses it and clears it.
		this.itemSelecionado=t;
		// Resets the field first, so a product from an earlier item never carries over when the
		// lookup below finds nothing.
		getTxtProduto().setValor(0l);
		
		String externalId=t.getMenuItem().getExternalId();
		// Tries the lookup only for a non-empty external id, using it as the product code. A code
		// with no match leaves the field reset.
		if (Util.stringNullOrEmpty(externalId)==false) {
			Produto p=ProdutoRN.getInstance().buscarPorCodigo(externalId);
			if (p!=null) getTxtProduto().setValor(p);
		}
		
		getFormProduto().setEnabled(true);
		getTxtProduto().requestFocus();
	}
	
	// With no product chosen, nothing is sent to the synchronizer. The selection is still cleared
	// and the form disabled.
	private void finalizarIdentificacao() {
		
		Produto p=getTxtProduto().getValor();
		
		if (p!=null) {
			sinc.setExternalId(itemSelecionado, p);
			// indexOf finds the row by equals and returns -1 if the item is no longer in the
			// table. In that case the refresh and reselection are skipped.
			int linha=getTable().getModelo().getFonteDados().indexOf(itemSelecionado);
			if (linha!=-1) {
				getTable().getModelo().fireTableRowsUpdated(linha,linha);
				getTable().getSelectionModel().setSelectionInterval(linha, linha);
			}
		}
		
		itemSelecionado=null;
		getTxtProduto().setValor((Long)0l);
		getFormProduto().setEnabled(false);
		
	}

	public UnicoPromptTextFieldProduto getTxtProduto() {
		if (this.txtProduto==null) {
			txtProduto=new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, true);
			txtProduto.setValidaComponenteAoGravar(false);	
		}
		return txtProduto;
	}
	
	public UnicoForm getFormProduto() {
		if (this.formProduto==null) {
			formProduto = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			// The form holds three components: the product field (width 25), its text display (35)
			// and the save button (10). The last flag is true only for the button.
			formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 25, false, false, false);
			formProduto.addFormComponente("", null, getTxtProduto().getTextDisplay(), 35, false, false, false);
			formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnGravarProduto(), 10, false, false, true);
			formProduto.pack();
		}
		return formProduto;
	}	
	
	public UnicoButton getBtnGravarProduto() {
		if (this.btnGravarProduto==null) {
			btnGravarProduto=new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravarProduto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnGravarProduto.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent evento){
					// Saving is the only action that ends an identification and disables the form
					// again.
					finalizarIdentificacao();
				}
			});
		}
		return (btnGravarProduto);
	}
	
	
	

}
