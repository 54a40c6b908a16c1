/*
 * Shows a confirmation dialog and then recomputes the margin and markup percentages of products in
 * the background while a progress window is shown. gravarObjeto asks a yes/no question first and,
 * only on yes, builds a JanelaProgresso and a CustoProdutoListener that forwards totals, messages
 * and steps to it. A SwingWorker opens a transaction, loads the product ids, calls
 * ProdutoRN.ajustaPercentuaisMargemMarkup with that listener and commits. done() then reports the
 * outcome on the event thread and hides the progress window. The content panel is assembled from
 * lazily created components that are cached in fields.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class JanelaAjustaPercentuaisMargemMarkupAtualView extends UnicoDialog {

	private static final long serialVersionUID = 1L;
	
	private UnicoTextArea mensagemAutorizacao;
	private UnicoPanel panelLegendaAviso;
	private JLabel labelLegendaAviso;	

	public JanelaAjustaPercentuaisMargemMarkupAtualView() {
		super(XorStringDecoderA.decode("")); //$NON-NLS-1$
	}	

	/**
	 * Stacks the yellow warning strip above the read-only message area inside a 600x100 form
	 * panel.
	 */
	@Override
	protected JPanel criarContentPanel() {

		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		panel.setPreferredSize(new Dimension(600, 100));
		
		UnicoPanel panelAtencao = new UnicoPanel(new FlowLayout(FlowLayout.CENTER));
		panelAtencao.add(getPanelLegendaAviso(), XorStringDecoderA.decode("")); //$NON-NLS-1$
		
		panel.add(XorStringDecoderA.decode(""), panelAtencao, true); //$NON-NLS-1$
		
		UnicoForm unicoForm = new UnicoForm();
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getMensagemAutorizacao(), 95, 3, true); //$NON-NLS-1$ //$NON-NLS-2$
		
		panel.add(XorStringDecoderA.decode(""), unicoForm, true); //$NON-NLS-1$
		
		return panel;
	}

	/**
	 * Creates the text area on the first call and returns the same cached instance afterwards, so
	 * its text is set only once.
	 */
	public UnicoTextArea getMensagemAutorizacao() {		
		if (mensagemAutorizacao == null) {
			mensagemAutorizacao = new UnicoTextArea(XorStringDecoderA.decode("")); //$NON-NLS-1$ 
			// Disabled so the user can read the message but not edit it.
			mensagemAutorizacao.setEnabled(false);
			
			mensagemAutorizacao.setFont(new Font(mensagemAutorizacao.getFont().getName(), Font.PLAIN, 13));
			
			StringBuilder builder = new StringBuilder();
			
			builder.append(XorStringDecoderA.decode(""));
			
			
			mensagemAutorizacao.setText(builder.toString()); //$NON-NLS-1$
		}
		return mensagemAutorizacao;
	}
	
	/**
	 * Lazily builds the etched yellow strip and reuses the cached label from getLabelLegendaAviso,
	 * so both getters share one label instance.
	 */
	public UnicoPanel getPanelLegendaAviso() {
		if (panelLegendaAviso == null) {
			panelLegendaAviso = new UnicoPanel(new BorderLayout());
			panelLegendaAviso.setBorder(BorderFactory.createEtchedBorder());			
			panelLegendaAviso.setPreferredSize(new Dimension(600,30));
			panelLegendaAviso.add(getLabelLegendaAviso(), XorStringDecoderA.decode("")); //$NON-NLS-1$
			panelLegendaAviso.setBackground(UnicoPaletaCor.YELLOW.getCor());
		}
		return panelLegendaAviso;
	}	

	/**
	 * Centered bold 13-point label, created once and cached like the other components.
	 */
	public JLabel getLabelLegendaAviso() {
		if (labelLegendaAviso == null) {
			labelLegendaAviso = new JLabel();
			labelLegendaAviso.setHorizontalTextPosition(SwingConstants.CENTER);
			labelLegendaAviso.setHorizontalAlignment(SwingConstants.CENTER);
			labelLegendaAviso.setFont(new Font(labelLegendaAviso.getFont().getName(), Font.BOLD, 13));
			labelLegendaAviso.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
		}
		return labelLegendaAviso;
	}	

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Only YES_OPTION continues; any other answer, including closing the question, returns
		// without touching data.
		boolean continuaProcesso = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),  //$NON-NLS-1$
				XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION; //$NON-NLS-1$
		if (continuaProcesso) {
			final JanelaProgresso progresso = new JanelaProgresso(true, new Dimension(600, 100), false);
			progresso.setFocusable(false);
			// The bar is determinate and painted with text, so its percentage is relative to the
			// maximum set later through setTotalLinhas.
			progresso.getProgressBar().setStringPainted(true);
			progresso.getProgressBar().setIndeterminate(false);

			// The listener is how ProdutoRN reports progress back to this window; cont keeps its
			// count across every atualizador call.
			final CustoProdutoListener listener = new CustoProdutoListener() {
				
				int cont = 0;
				@Override
				public void setTotalLinhas(int totalLinhas) {
					progresso.getProgressBar().setMaximum(totalLinhas);		
				}
				
				@Override
				public void setMensagem(String mensagem) {
					progresso.atualizaLabelAcao(mensagem);
					
				}
				
				@Override
				public void atualizador() {
					// Post-increment means the first call sets the value to 0; with a total of 10
					// rows, ten calls leave the bar at 9.
					progresso.getProgressBar().setValue(cont++);
				}
			};

			SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

				@Override
				protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
					    // The transaction is opened before loading the ids and committed only
					    // after the adjustment returns. An exception skips the commit and reaches
					    // done() through get().
					    ConnectionSql.inicioTransacao();
					    		
					    	List<Long> idProdutos = Util.carregaListaIdProdutosParaPatch();
					    	  
					    	// A null or empty id list is normalized to null, so the service
					    	// receives a single form for "no ids loaded".
					    	if (Util.listNullOrEmpty(idProdutos)) idProdutos = null;				    
						    ProdutoRN.getInstance().ajustaPercentuaisMargemMarkup(Contexto.getInstance().getSessao(), listener, idProdutos, false);
							ConnectionSql.commit();
						
						return true;
				}
				
				// Runs on the event thread. get() rethrows any background failure as
				// ExecutionException; a UnicoMensagemUsuarioException cause goes to tratarErro,
				// and any other cause is wrapped in UnicoException.
				@Override
				protected void done() {
					Boolean sucesso = false;
					try {
						sucesso = this.get();
						if (sucesso) {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), 
									XorStringDecoderA.decode("")); //$NON-NLS-1$
						} else {
							MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), 
									XorStringDecoderA.decode("")); //$NON-NLS-1$
						}
					} catch (InterruptedException | ExecutionException e) {
						if ((e.getCause() instanceof UnicoMensagemUsuarioException)) {
							UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException)e.getCause());
						} else {
							throw new UnicoException(XorStringDecoderA.decode(""), e); //$NON-NLS-1$
						}
					}
					progresso.setVisible(false);
				}

			};
			// The worker is started first so the background work is already running when the
			// progress window is made visible.
			worker.execute();
			progresso.setVisible(true);			
			 
		}

	}
}
