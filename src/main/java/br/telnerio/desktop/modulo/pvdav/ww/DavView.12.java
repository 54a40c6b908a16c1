package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.view.JanelaDetalheCampo;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav>  implements InterfaceDocumentoConferencia {
	
	private UnicoFormPanel<?> panelSubtotal;
	private UnicoNumberField txtDescontoSubTotal;
	private UnicoNumberField txtValorLiquido;
	private UnicoNumberField txtOutrasDespesas;
	private UnicoNumberField txtValorFrete;
	private UnicoEntidadeComponente txtTransportadora;
	private UnicoEnumComboBox<TipoFrete> comboFrete;
	private DavViewFinanceiro formFinanceiro;
	private UnicoTextField txtInformacaoAdicionalProduto;
	private UnicoButton btnDetalhe;
	private UnicoFormPanel<?> panelFinanciamento;
	private UnicoTable<TabelaFinanciamentoParcelas> tableParcelas;
	private UnicoNumberField editValorEntrada;
	private UnicoDateField editDataPrimeiroVencimento;
	private UnicoCheckBox checkMostrarTodasParcelas;

	UnicoTableBotoesPanel tablePanelParcelas;
	private Long idTransportadoraPreferencial;

	/**
	 * Recalcula o financeiro quando o valor do campo muda ao perder o foco.
	 */
	private class FinanceiroFocusListener implements FocusListener {
		
		BigDecimal valorAnterior = null;
		@Override
		public void focusGained(FocusEvent e) {
			valorAnterior = ((UnicoNumberField) e.getComponent()).getValor(); 
		}
		
		@Override
		public void focusLost(FocusEvent e) {
			if ( valorAnterior.compareTo(((UnicoNumberField) e.getComponent()).getValor())!= 0 ) { 
				atualizaFinanceiro(true);
			}
		} 
						
	}
	
	
	public UnicoNumberField getTxtDescontoSubTotal() {							
		if (txtDescontoSubTotal == null) {
			txtDescontoSubTotal = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));		
			txtDescontoSubTotal.addFocusListener(getSubTotalFocusListener());
		}
		return txtDescontoSubTotal;
	}	
	
	public UnicoNumberField getTxtValorLiquido() {
		if (txtValorLiquido == null) {
			txtValorLiquido = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey("")) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
				}
			};
			txtValorLiquido.addFocusListener(getSubTotalFocusListener());
		}
		return txtValorLiquido;
	}

	
	
	private UnicoFormPanel<?> getPanelTabelaFinanciamento(){
		if (panelFinanciamento == null){
			panelFinanciamento = new UnicoFormPanel<Object>();
			UnicoForm form1 = new UnicoForm();
			form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtValorBaseFinanciamento(), 20,false,false);
			panelFinanciamento.add(XorStringDecoderA.decryptWithFixedKey(""), form1, true);
			UnicoFormPanel<?> panelFinanciamentoPrestacoes = new UnicoFormPanel<Object>();
			panelFinanciamentoPrestacoes.setTitulo("");
			panelFinanciamentoPrestacoes.add(XorStringDecoderA.decryptWithFixedKey(""), getGroupFinanciamento(), true);	
			
			UnicoForm formParcelas = new UnicoForm();
			formParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getEditValorEntrada(), 20,false,false);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_VENCIMENTO_FINANCIAMENTO)) {
				formParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getEditDataPrimeiroVencimento(), 16,false);
			}
			formParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),null, getCheckMostrarTodasParcelas(), 30, false,false);			
			
			panelFinanciamentoPrestacoes.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableParcelas(),true);
			
			panelFinanciamentoPrestacoes.add(XorStringDecoderA.decryptWithFixedKey(""), formParcelas,true);
			
			
			panelFinanciamento.add(XorStringDecoderA.decryptWithFixedKey(""), panelFinanciamentoPrestacoes, true);			
			
		}
		return panelFinanciamento;		
	}
	
	
	public UnicoTableBotoesPanel getPanelTableParcelas(){		
		if (tablePanelParcelas == null){
			tablePanelParcelas = new UnicoTableBotoesPanel();
			tablePanelParcelas.setPreferredSize(new Dimension(950, 350));
			tablePanelParcelas.setLarguraPadraoBotao(100);
			tablePanelParcelas.setTable(getTableParcelas());				
			tablePanelParcelas.addBotao(getBotaoDescontoPrestacao());			
		}		
		return tablePanelParcelas;
	}
	
	
	
	public UnicoFormPanel<?> getPanelSubtotal() {
		if (panelSubtotal == null) {
			panelSubtotal = new UnicoFormPanel<Object>();		
			UnicoForm form2 = new UnicoForm();
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseDescontoSubTotal(), 20,false, true);			
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtPercDescontoSubTotal(), 20, true);
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoSubTotal(), 20,true);			
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),   getTxtValorLiquido(), 20,false, true);
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),  getTxtOutrasDespesas(), 20, true);
			panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), form2, true);			
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_DAV)) {
				UnicoForm form3 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),       getComboFrete(), 60, true);				
				form3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),   getTxtTransportadora(), 60, true);
				form3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),       getTxtValorFrete(), 15, true);
				panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), form3, true);
			}
		}
		
		return panelSubtotal;
	}



	
	public UnicoEntidadeComponente getTxtTransportadora() {
		if (txtTransportadora == null) {
			txtTransportadora = new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
			txtTransportadora.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return txtTransportadora;
	}



	public UnicoEnumComboBox<TipoFrete> getComboFrete() {
		if (comboFrete == null) {
			comboFrete = new UnicoEnumComboBox<TipoFrete>(TipoFrete.class,XorStringDecoderA.decryptWithFixedKey(""));
			comboFrete.setValorDefault(TipoFrete.SEMFRETE);
			comboFrete.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED && getTransacao().getModo() != 4) {					
					alteraValorFrete();
				}
			});
		}
		return comboFrete;
	}
	
	
	
	public void alteraValorFrete() {
		TipoFrete tipoFrete = (TipoFrete) getComboFrete().getValor();
		if (tipoFrete != null) {
			getTxtTransportadora().setEnabled(!tipoFrete.equals(TipoFrete.SEMFRETE));
			if (getTxtTransportadora().isEnabled()) {
				getTxtTransportadora().setValor(idTransportadoraPreferencial);
			}
			else {
				getTxtTransportadora().setValor(null);				
			}
			getTxtValorFrete().setEnabled(!tipoFrete.equals(TipoFrete.SEMFRETE));
			if (!getTxtValorFrete().isEnabled()) {
				getTxtValorFrete().aplicaValorDefault();
			}
			
		}

		if (TipoFrete.SEMFRETE.equals(getComboFrete().getValor())) {
			atualizaFinanceiro(true);
		}
	}
	
	public void setValoresFrete(TipoFrete tipoFrete, Long idTransportadora, BigDecimal valorFrete) {					
		getTxtValorFrete().setValor(valorFrete);
		getComboFrete().setValor(tipoFrete);
		getTxtTransportadora().setValor(idTransportadora);
	}

	public UnicoNumberField getTxtValorFrete() {
		if (txtValorFrete == null) {
			txtValorFrete = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));			
			txtValorFrete.addFocusListener(new FinanceiroFocusListener());
		}
		return txtValorFrete;
	}


	public UnicoNumberField getTxtOutrasDespesas() {
		if (txtOutrasDespesas == null) {
			txtOutrasDespesas = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
			txtOutrasDespesas.addFocusListener(new FinanceiroFocusListener());
		}
		return txtOutrasDespesas;
	}
	
	public DavViewFinanceiro getFormFinanceiro(){
		if (formFinanceiro==null) {
			formFinanceiro = new DavViewFinanceiro(this);			
		}
		return formFinanceiro;
	}

	public UnicoTextField getTxtInformacaoAdicionalProduto() {
		if (txtInformacaoAdicionalProduto == null){
			txtInformacaoAdicionalProduto = new UnicoTextField(500, XorStringDecoderA.decryptWithFixedKey("")){
				public static final long serialVersionUID = -2146884745677340593L;
				@Override
				public void setVisible(boolean b) {
					super.setVisible(b);
					getBtnDetalhe().setVisible(b);
					
				}
				@Override
				public void setEnabled(boolean b) {
					super.setEnabled(b);
					getBtnDetalhe().setEnabled(b);
				}
			};		
		}
		
		return txtInformacaoAdicionalProduto;
	}
	
	public UnicoButton getBtnDetalhe(){
		if (btnDetalhe == null){
			btnDetalhe = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
			btnDetalhe.setFocusable(false);
			btnDetalhe.addActionListener((evento) -> {				
				JanelaDetalheCampo detalheComponente = new JanelaDetalheCampo(getTxtInformacaoAdicionalProduto().getText(),500);				
				detalheComponente.setVisible(true);
				if (detalheComponente.isOk()){
					getTxtInformacaoAdicionalProduto().setText(detalheComponente.getTextoDetalhe());
				}				
			});
		}
		
		return btnDetalhe;
	}
	
	
	public UnicoTable<TabelaFinanciamentoParcelas> getTableParcelas(){
		if (tableParcelas == null){			
			tableParcelas = new UnicoTable<TabelaFinanciamentoParcelas>(getColunasParcelas()) {
				public static final long serialVersionUID = -6679230393696149659L;
								
				@Override
				public void setValueAt(Object aValue, int row, int column) {
					// Marcar uma parcela desmarca as demais e aplica o desconto da prestação escolhida
					if ((column == 0) && (Boolean)aValue) {
						limpaSelecaoParcela();
						TabelaFinanciamentoParcelas parcelaSelecionada = (TabelaFinanciamentoParcelas) getTableParcelas().getFonteDados().get(row);		
						calculaDescontoPrestacaoParaVenda(parcelaSelecionada,parcelaSelecionada.getValorPrestacao(), parcelaSelecionada.getValorTotal());
					}
					super.setValueAt(aValue, row, column);
				}			
				
			};			
						
		}		
		
		
		
		return tableParcelas;
	}
	
	
	private void limpaSelecaoParcela() {
		List<TabelaFinanciamentoParcelas> parcelas = getTableParcelas().getFonteDados();
		
		if (parcelas != null) {
			for (TabelaFinanciamentoParcelas parcela : parcelas) {				
				parcela.setSelecionado(false);
			}
		}
		
		getTableParcelas().fireTableDataChanged();
	}
	

	public List<UnicoTableModelTwoColuna> getColunasParcelas() {		
		BigDecimalCellRenderer numberRender = new BigDecimalCellRenderer(2);		
		List<UnicoTableModelTwoColuna> columns = new ArrayList<UnicoTableModelTwoColuna>();
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),60,new BooleanCheckBoxCellRenderer(),new BooleanCheckBoxCellEditor()));				
		columns.add(new UnicoTableModelTwoColuna(""       ,XorStringDecoderA.decryptWithFixedKey(""),100));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("")   ,XorStringDecoderA.decryptWithFixedKey(""),100,numberRender));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("")   ,XorStringDecoderA.decryptWithFixedKey(""),100,numberRender));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100,numberRender));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100,numberRender));		
		return columns;
	}
	
	
	public UnicoNumberField getEditValorEntrada() {
		if (editValorEntrada == null){
			editValorEntrada = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));			
			editValorEntrada.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
				
					super.focusLost(e);
					if (!e.isTemporary()){
						atualizarTabelaFinanciamento();
					}
				}
			});						
		}
		return editValorEntrada;
	}
	
	
	public UnicoDateField getEditDataPrimeiroVencimento() {
		if (editDataPrimeiroVencimento == null) {
			editDataPrimeiroVencimento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataPrimeiroVencimento.addValidador((componente, valor) -> {
				int dias = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getDiasVencimentoFinanciamento();						
				if (dias == 0) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""), 
							XorStringDecoderA.decryptWithFixedKey("")
					);
				}
				
				if (getEditDataPrimeiroVencimento().getLocalDate() == null) {
					return;
				}
				
				if (Util.getDiferencaEmDias(DataHoraFactory.getData(), getEditDataPrimeiroVencimento().getLocalDate()) > dias) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""), 
							XorStringDecoderA.decryptWithFixedKey("")
					);
				}
			});
		}
		return editDataPrimeiroVencimento;
	}
	
	public UnicoCheckBox getCheckMostrarTodasParcelas() {
		if (checkMostrarTodasParcelas == null){
			checkMostrarTodasParcelas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkMostrarTodasParcelas.addItemListener((evento) -> atualizarTabelaFinanciamento());
		}
		return checkMostrarTodasParcelas;
	}
	
}
