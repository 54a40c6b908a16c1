/*
 * Builds a work-with window over sales contracts that are tied to invoices. An invoice header
 * table sits above the main contract grid. Selecting an invoice row narrows the contract grid to
 * that invoice's contracts. Each loaded contract row is also given its amount within the selected
 * invoice. Three split buttons take the invoices checked in the header, expand them into their
 * contract-invoice links, and hand them to a background worker. That worker sends the analytic or
 * synthetic report by e-mail or WhatsApp, or prints it when the notification type is null.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaNotaFiscalRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.contrato.relatorio.NotaFiscalContratoRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class NotaFiscalContratoWW extends JanelaTrabalharCom<ContratoVendaRN> {

	private static final long serialVersionUID = 5059972819932960720L;
	/**
	 * Invoice table shown above the main grid. It is created in montaHeader, so it is null until
	 * that runs. Both the contract filter in carregaDados and the list of contracts used for
	 * reports are read from its rows.
	 */
	private UnicoTablePanel<ContratoVendaNotaFiscalRN> header;
    
    public NotaFiscalContratoWW() {
		// The window works only as a viewer. Print, add, change, delete, audit and view buttons
		// are hidden, and actions come from the split buttons added below.
		super(null, XorStringDecoderA.decode(""));
		
        setRegraNegocio(ContratoVendaRN.getInstance());        
        
        setBtnImprimirVisible(false);
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        
        setBtnAuditoriaVisible(false);        
        setBtnVisualizarVisible(false);             		
        
        montaJanela();
        
        // montaHeader must run before the row check below because it is what assigns header. The
        // header is inserted at position 0 of the work panel.
        addPainelTrabalho(montaHeader(), 0);
        // With an empty invoice table nothing is preselected and the contract grid is not
        // filtered. The date filter panel is added only when the contract grid is not paginated
        // and at least one invoice exists.
        if(header.getTable().getRowCount() > 0) {
        	header.getTable().setRowSelectionInterval(0, 0);
        	if(!this.getTablePanel().getGridControler().isPaginado()) {
        		header.addComponenteCabecalho(createPanelFiltro()); 
        	}
        	carregaDados();
        }
        
        UnicoSplitButton botaoEmail = new UnicoSplitButton(XorStringDecoderA.decode(""));
		UnicoMenuItem itemEmailAnalitico = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemEmailAnalitico.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each of the six menu handlers follows the same pattern. It shows the wait
				// cursor, collects the checked invoices' contracts, and starts report generation.
				// If nothing is checked, the user-message exception is shown instead, and the
				// cursor is restored in both cases.
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					List<ContratoVendaNotaFiscal> contratos = buscarContratosValidos();
					// true selects the analytic report and false the synthetic one. The third
					// argument picks the channel.
					getEmailImpressaoFaturamento(contratos, true, TipoNotificacao.EMAIL);
					
				} catch(UnicoMensagemUsuarioException ue) {
					UnicoTratamentoExcecao.tratarErro(ue);
				}
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		UnicoMenuItem itemEmailSintetico = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemEmailSintetico.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					List<ContratoVendaNotaFiscal> contratos = buscarContratosValidos();
					getEmailImpressaoFaturamento(contratos, false, TipoNotificacao.EMAIL);
					
				} catch(UnicoMensagemUsuarioException ue) {
					UnicoTratamentoExcecao.tratarErro(ue);
				}
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		botaoEmail.add(itemEmailAnalitico);
		botaoEmail.add(itemEmailSintetico);
		
		UnicoSplitButton botaoWhatsapp = new UnicoSplitButton(XorStringDecoderA.decode(""));
		UnicoMenuItem itemWhatsappAnalitico = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemWhatsappAnalitico.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					List<ContratoVendaNotaFiscal> contratos = buscarContratosValidos();
					getEmailImpressaoFaturamento(contratos, true, TipoNotificacao.WHATSAPP);
					
				} catch(UnicoMensagemUsuarioException ue) {
					UnicoTratamentoExcecao.tratarErro(ue);
				}
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		UnicoMenuItem itemWhatsappSintetico = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemWhatsappSintetico.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					List<ContratoVendaNotaFiscal> contratos = buscarContratosValidos();
					getEmailImpressaoFaturamento(contratos, false, TipoNotificacao.WHATSAPP);
					
				} catch(UnicoMensagemUsuarioException ue) {
					UnicoTratamentoExcecao.tratarErro(ue);
				}
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		botaoWhatsapp.add(itemWhatsappAnalitico);
		botaoWhatsapp.add(itemWhatsappSintetico);
		
		UnicoSplitButton botaoImprimir = new UnicoSplitButton(XorStringDecoderA.decode(""));
		UnicoMenuItem itemImprimirAnalitico = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemImprimirAnalitico.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					List<ContratoVendaNotaFiscal> contratos = buscarContratosValidos();
					// A null notification type means the report is generated for printing rather
					// than sent.
					getEmailImpressaoFaturamento(contratos, true, null);
					
				} catch(UnicoMensagemUsuarioException ue) {
					UnicoTratamentoExcecao.tratarErro(ue);
				}
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		UnicoMenuItem itemImprimirSintetico = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemImprimirSintetico.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					List<ContratoVendaNotaFiscal> contratos = buscarContratosValidos();
					getEmailImpressaoFaturamento(contratos, false, null);
					
				} catch(UnicoMensagemUsuarioException ue) {
					UnicoTratamentoExcecao.tratarErro(ue);
				}
				NotaFiscalContratoWW.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));				
			}
		});
		
		botaoImprimir.add(itemImprimirAnalitico);
		botaoImprimir.add(itemImprimirSintetico);

		addButtonAcao(botaoEmail);
		addButtonAcao(botaoWhatsapp);
		addButtonAcao(botaoImprimir);
		
		// Turns on the totals row for the contract grid. The value written into each row by
		// carregaLinha below takes part in those totals.
		getTablePanel().doUseTotalizador(true);
		getTablePanel().addUnicoTableListener(new UnicoTableListener() {
			
			@Override
			public void inicioCarga() {
			}
			
			@Override
			public void finalCarga() {
			}
			
			@Override
			public void carregaLinha(int indice, Map<String, Object> linha) {
				Long idNotaFiscal = getNotaFiscalSelecionada();
				Long idContrato = (Long)linha.get("");
				
				if(!Util.longNullOuZero(idNotaFiscal) && !Util.longNullOuZero(idContrato)) {
					BigDecimal valor = ContratoVendaNotaFiscalRN.getInstance().buscaValorContratoNotaFiscal(idNotaFiscal, idContrato);
					
					if(!Util.bigDecimalNullOrZero(valor)) {
						linha.put(XorStringDecoderA.decode(""), valor);
					}
					
				}
				
			}
		});
	}
    
    /**
     * The preferred height of 50 keeps the header strip short, and the width is left to the
     * layout. createTable is called after the grid controller is set because the table is built
     * from that controller.
     */
    private UnicoTablePanel<ContratoVendaNotaFiscalRN> montaHeader(){
    	header = new UnicoTablePanel<ContratoVendaNotaFiscalRN>();
    	
    	Dimension d = new Dimension(100, 50);
    	header.setPreferredSize(d);
    	
    	header.setGridControler(ContratoVendaNotaFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
    	header.createTable();
    	
    	header.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Selection events fire repeatedly while the user drags. Reloading only on the
				// final event avoids one query per intermediate row.
				if(e.getValueIsAdjusting()){
					return;
				}
				
				// Column 0 of the selected row is used only to check that a row is really
				// selected. The invoice id itself comes from column 1, in
				// getNotaFiscalSelecionada.
				Object idLinhaSelecionada = header.getValorFromLinhaSelecionada(0);
				if(null != idLinhaSelecionada) {
					carregaDados();
				}
				
			}
		});
    	
    	return header;
    }
    
    /**
     * Returns the invoice id held in column 1 of the selected header row, cast to Long. It returns
     * null when that cell is null. Callers treat null or zero as "no invoice".
     */
    private Long getNotaFiscalSelecionada() {
    	Object idLinhaSelecionada = header.getValorFromLinhaSelecionada(1);
	
    	return ((Long)idLinhaSelecionada);
	}
    
    /**
     * Builds a determinate progress window that paints its percentage text. It then starts the
     * worker with this window, so the worker can call back into gerarRelatorio or
     * gerarRelatorioParaNotificacao. The worker is started before the progress window is shown.
     */
    final void getEmailImpressaoFaturamento(List<ContratoVendaNotaFiscal> contratos, boolean isAnalitico, TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException{
		JanelaProgresso progresso = new JanelaProgresso();
		progresso.setTitle(XorStringDecoderA.decode(""));

		progresso.setFocusable(false);
		progresso.getProgressBar().setIndeterminate(false);
		progresso.getProgressBar().setStringPainted(true);

		new NotaFiscalContratoWWGeracaoRelatorioWorker(this, progresso, contratos, tipoNotificacao, isAnalitico).execute();
		progresso.setVisible(true);

	}
    
    /**
     * The report is rendered to bytes, in analytic or synthetic form, and passed to the sender
     * built for the given channel. The sender's success flag is returned unchanged. The address,
     * default address, subject and message are passed through without being checked here.
     */
    public boolean gerarRelatorioParaNotificacao(final TipoNotificacao tipoNotificacao, final String email,
			String emailPadrao, String asunto, String mensagem, List<ContratoVendaNotaFiscal> contratos, boolean isAnalitico) throws UnicoMensagemUsuarioException {
		
		byte[] relatorio = isAnalitico ? new NotaFiscalContratoRelatorio().getOutputStreamRelatorioAnalitico(contratos) : new NotaFiscalContratoRelatorio().getOutputStreamRelatorioSintetico(contratos);
		
		EnviarNotificacaoNotaFiscalContratoRelatorio enviarRelatorio;
				
		enviarRelatorio = new EnviarNotificacaoNotaFiscalContratoRelatorio(tipoNotificacao);
		boolean enviado = enviarRelatorio.getEnviarEmail(email, emailPadrao, asunto, mensagem, relatorio);
			
		return enviado;
	}
	
	/**
	 * Printing path: the analytic or synthetic report is opened in the report viewer instead of
	 * being sent.
	 */
	public void gerarRelatorio(List<ContratoVendaNotaFiscal> contratos, boolean isAnalitico) throws UnicoMensagemUsuarioException {
    	JanelaRelatorio.visualizar(isAnalitico ? new NotaFiscalContratoRelatorio().getRemessaRelatorioAnalitico(contratos) : new NotaFiscalContratoRelatorio().getRemessaRelatorioSintetico(contratos));  
	}
	
	/**
	 * Reads the rows checked in the header, not the single selected row. Each row with a non-null
	 * invoice id adds all its contract-invoice links, in row order, with no removal of duplicates.
	 * Checked rows with a null id are skipped. If no rows are checked, the result is an empty
	 * list.
	 */
	private List<ContratoVendaNotaFiscal> getContratosSelecionados() {
		List<ContratoVendaNotaFiscal> contratos = new ArrayList<ContratoVendaNotaFiscal>();
		
		for(LinkedHashMap linha : header.getLinhasMarcadas()) {
			Long idNotaFiscal = (Long)linha.get(XorStringDecoderA.decode(""));
			
			if(idNotaFiscal != null) {
				contratos.addAll(ContratoVendaNotaFiscalRN.getInstance().buscaContratoNotaFiscal(idNotaFiscal, true));
			}
		}
		
		return contratos;
	}
	
	/**
	 * An empty result is turned into a user-message exception, so the report actions never start a
	 * worker with no contracts.
	 */
	final List<ContratoVendaNotaFiscal> buscarContratosValidos() throws UnicoMensagemUsuarioException {
		List<ContratoVendaNotaFiscal> contratos = getContratosSelecionados();
		if(contratos.size() == 0){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}else{
			return contratos;
		}
	}
	
	/**
	 * Narrows the contract grid to the contracts of the selected invoice. For example, an invoice
	 * linked to contracts 10 and 12 produces one condition "contained in {10, 12}", which replaces
	 * the grid's earlier conditions before the refresh. With no invoice id or no links, the grid
	 * keeps its previous conditions and content.
	 */
	private void carregaDados(){
    	List<Condicao> condicoes = new ArrayList<Condicao>();
    	Long idNotaFiscal = getNotaFiscalSelecionada();
    	if(!Util.longNullOuZero(idNotaFiscal)) {
    		List<ContratoVendaNotaFiscal> contratoNotaFiscais = ContratoVendaNotaFiscalRN.getInstance().buscaContratoNotaFiscal(idNotaFiscal);
    		
    		List<Long> idContratos = new ArrayList<Long>();
    		for(ContratoVendaNotaFiscal contratoNotaFiscal : contratoNotaFiscais) {
    			idContratos.add(contratoNotaFiscal.getIdContrato());
    		}
    		
    		if(!Util.listNullOrEmpty(contratoNotaFiscais)) {
    			Long[] vIdContratos = new Long[idContratos.size()];
				idContratos.toArray(vIdContratos);
    			condicoes.add(new Condicao("", Operador.CONTIDO_EM, vIdContratos));
    			getTablePanel().getGridControler().setCondicoes(condicoes);
    			getTablePanel().atualizaTabela();
    		}
    	}
    }
    
    /**
     * Date filter for the invoice header table, shown only when the header has rows and the
     * contract grid is not paginated.
     */
    private JPanel createPanelFiltro(){
    	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	UnicoDateField txtDataDe = new UnicoDateField(XorStringDecoderA.decode(""));
    	UnicoDateField txtDataAte = new UnicoDateField(XorStringDecoderA.decode(""));
    	UnicoButton btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
    	btnFiltrar.addActionListener(new ActionListener() { 			

			@Override
			public void actionPerformed(ActionEvent e) {
			    // A new grid controller is fetched on every click, so date conditions from earlier
			    // clicks do not build up. For example, filling only the start date leaves the base
			    // query plus one "greater than or equal" condition.
			    header.setGridControler(ContratoVendaNotaFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
	    		
				USelect select = header.getGridControler().getSelect();
				if(txtDataDe.getValor() != null){
					select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, txtDataDe.getLocalDate()));
				}
				if(txtDataAte.getValor() != null){
					select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, txtDataAte.getLocalDate()));
				}
				
				// Distinct is set on the query, so each invoice appears once in the header.
				select.setDistinct(true);
				header.getGridControler().setSelect(select);
				header.atualizaTabela();
			}
		});
    	
    	UnicoButton btnLimpar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
    	btnLimpar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing empties both dates and restores the unfiltered grid from a new
				// controller, then reloads the header.
				txtDataDe.setValor(null);
				txtDataAte.setValor(null);
				
				header.setGridControler(ContratoVendaNotaFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
				header.atualizaTabela();
			}
		});
    	
    	panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
    	panel.add(txtDataDe);
    	panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
    	panel.add(txtDataAte);
    	panel.add(btnFiltrar);
    	panel.add(btnLimpar);
    	
    	return panel;
    }
    
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}      
    
}
