package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeCidadeAtendida;
import br.telnerio.commons.domain.pojo.EntidadeCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoSPC;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumentoHistoricoEntrega;
import br.telnerio.commons.domain.regranegocio.EntidadeSPCHistoricoCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoHistoricoEntregaRN;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelDetail;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCondicaoPagamento;
import br.telnerio.desktop.modulo.expedicao.ww.JanelaHistoricoBaixaCarga;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {
    private UnicoButton btnExcluiLimiteFormaPagamento;
    private UnicoTable<CargaDocumentoHistoricoEntrega> tableHistoricoEntrega;
    private UnicoTableBotoesPanel panelHistoricoEntrega;
    private UnicoButton botaoHistoricoEntrega;
    private UnicoEnumComboBox<EnumSimNao> comboRegistradoSPC;
    private UnicoEnumComboBox<TipoOperacaoSPC> comboTipoOperacaoSPC;
    private UnicoDateTimeField txtDataOperacaoSPC;
    private UnicoFormPanel<?> panelCidadeAtendida;
    private UnicoCadastroLista<EntidadeCidadeAtendida> cadastroCidadeAtendida;
    private UnicoAutoCompletionComboBox comboEstadoCidadeAtendida;
    private UnicoAutoCompletionComboBox comboCidadeAtendida;
    private UnicoCheckBox chkClienteAtacarejo;
    private UnicoNumberField editMaxGerarFlex;
    private UnicoNumberField editPercentualDescontoAteVencimentoBoleto;
    private UnicoFormPanel<?> panelCondicao;
    private UnicoForm formCondicao;
    private UnicoTableBotoesPanel panelTableCondicao;
    private UnicoPromptTextFieldCondicaoPagamento cbxCodicoes;
    private UnicoTable<?> tableCondicao;
    private UnicoTableModelDetail<EntidadeCondicaoPagamento> tableCondicaoModel;

	public UnicoButton getBtnExcluiLimiteFormaPagamento() {
		if(btnExcluiLimiteFormaPagamento == null){
			btnExcluiLimiteFormaPagamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluiLimiteFormaPagamento.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluiLimiteFormaPagamento.addActionListener(evento -> {
				excluirFormaPagamentoLimiteCredito();
			});
		}
		return btnExcluiLimiteFormaPagamento;
	}
	
	private void excluirFormaPagamentoLimiteCredito() {
		
		int i = 0;
		if((i = getTabelaLimiteCreditoFormaPgmto().getSelectedRow()) > -1){
			i = getTabelaLimiteCreditoFormaPgmto().getSortedRowAt(i);
			getTabelaLimiteCreditoFormaPgmto().getFonteDados().remove(i);
			getTabelaLimiteCreditoFormaPgmto().fireTableDataChanged();
		}
	}

	
	public UnicoTableBotoesPanel getPanelHistoricoEntrega(){
		if (panelHistoricoEntrega == null) {
			panelHistoricoEntrega = new UnicoTableBotoesPanel();
			panelHistoricoEntrega.setTitulo("");
			panelHistoricoEntrega.setTable(getTableHistoricoEntrega());
			panelHistoricoEntrega.setLarguraPadraoBotao(120);
			panelHistoricoEntrega.setPreferredSize(new Dimension(800, 400));			
			panelHistoricoEntrega.addBotao(getBotaoHistoricoEntrega());
		}
		return panelHistoricoEntrega;
	}
	
	public UnicoTable<CargaDocumentoHistoricoEntrega> getTableHistoricoEntrega(){
		if (tableHistoricoEntrega == null) {
		    tableHistoricoEntrega = new UnicoTable<CargaDocumentoHistoricoEntrega>(getColunasHistoricoEntrega());
		    tableHistoricoEntrega.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableHistoricoEntrega;
	}
	
	private List<UnicoTableModelTwoColuna> getColunasHistoricoEntrega() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(4);
		
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new DateCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 220));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 360));
		return colunas;
	}
	
	public void carregarHistoricoEntregas(Entidade entidade){
		getTableHistoricoEntrega().setFonteDados(CargaDocumentoHistoricoEntregaRN.getInstance().buscarListaDadosPorCliente(entidade.getId()));
		getTableHistoricoEntrega().fireTableDataChanged();
	}

	public UnicoButton getBotaoHistoricoEntrega() {
		if (botaoHistoricoEntrega == null) {
			botaoHistoricoEntrega = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoHistoricoEntrega.addActionListener(evento -> {
				if(getTableHistoricoEntrega().getSelectedRow() > -1){
					CargaDocumentoHistoricoEntrega carga = getTableHistoricoEntrega().getObjetoSelecionado();				
					JanelaHistoricoBaixaCarga janela = new JanelaHistoricoBaixaCarga(carga, null, true);
					janela.setVisible(true);
				}
			});
		}
		return botaoHistoricoEntrega;
	}
	
	public UnicoEnumComboBox<EnumSimNao> getComboRegistradoSPC() {
		if(comboRegistradoSPC == null){
			comboRegistradoSPC = new UnicoEnumComboBox<>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboRegistradoSPC.setEditavel(false);
			comboRegistradoSPC.setEnabled(false);
		}
		return comboRegistradoSPC;
	}
	
	public UnicoEnumComboBox<TipoOperacaoSPC> getComboTipoOperacaoSPC() {
		if(comboTipoOperacaoSPC == null){
			comboTipoOperacaoSPC = new UnicoEnumComboBox<>(TipoOperacaoSPC.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoOperacaoSPC.setEditavel(false);
			comboTipoOperacaoSPC.setEnabled(false);
			// Already registered: the next operation is an exclusion, otherwise an inclusion
			if(getComboRegistradoSPC().getValor() != null && getComboRegistradoSPC().getValor().equals(EnumSimNao.SIM)){
				comboTipoOperacaoSPC.setValorDefault(TipoOperacaoSPC.EXCLUSAO);
			} else {
				comboTipoOperacaoSPC.setValorDefault(TipoOperacaoSPC.ICLUSAO);
			}
			
		}
		return comboTipoOperacaoSPC;
	}
	
	public UnicoDateTimeField getTxtDataOperacaoSPC() {
		if(txtDataOperacaoSPC == null){
			txtDataOperacaoSPC = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataOperacaoSPC.setPreferredSize(new Dimension(70, 20));
			txtDataOperacaoSPC.setValorDefault(DataHoraFactory.getDataHora());
		}
		return txtDataOperacaoSPC;
	}
	
	private void limparCamposEntidadeSPCHiostorico(){
		getTxtDataOperacaoSPC().setValor(DataHoraFactory.getDataHora());
	}
	
	public void carregaEntidadeSPCHistorico(Long id){		
		if(id != null && id > 0){
			getTableSPCHistorico().setFonteDados((EntidadeSPCHistoricoCommonRN.getInstance().buscarPorEntidade(id)));
			getTableSPCHistorico().fireTableDataChanged();
		}
	}

	public UnicoFormPanel getPanelCidadeAtendida() {
	  if (panelCidadeAtendida == null) {
	    panelCidadeAtendida = new UnicoFormPanel();
	    panelCidadeAtendida.add(XorStringDecoderA.decryptWithFixedKey(""), getCadastroCidadeAtendida(), true);
	  }
		return panelCidadeAtendida;
	}
	
  protected UnicoCadastroLista<EntidadeCidadeAtendida> getCadastroCidadeAtendida() {
    if (cadastroCidadeAtendida == null) {
      UnicoForm form = new UnicoForm("");
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoCidadeAtendida(), 30, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidadeAtendida(), 40, false, false);
      
      cadastroCidadeAtendida = new UnicoCadastroLista<>(EntidadeCidadeAtendida.class, Collections.singletonList(
                  new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))));
      cadastroCidadeAtendida.setFormCampos(form);
      cadastroCidadeAtendida.setIncluirObjetoListener((cidadeAtendida, linha) -> {
    	  cidadeAtendida.setNomeCidade(getComboCidadeAtendida().getTextoSelecionado());
        return cidadeAtendida;
      });
      
      cadastroCidadeAtendida.setAlterarObjetoListener((EntidadeCidadeAtendida cidadeAtendida) -> {
        Cidade cidade = CidadeRN.getInstance().buscarPorId(cidadeAtendida.getIdCidade());
        if (cidade != null) {
          getComboEstadoCidadeAtendida().setValor(cidade.getIdEstado());
          getComboCidadeAtendida().setValor(cidade.getId());
        }
      });
      addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), cadastroCidadeAtendida.getTable());
    }
    return cadastroCidadeAtendida;
  }
  
  private UnicoAutoCompletionComboBox getComboEstadoCidadeAtendida() {
    if (comboEstadoCidadeAtendida == null) {
      comboEstadoCidadeAtendida = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null) {
        @Override
        public void setValor(Object valor) {
          super.setValor(valor);
          getComboCidadeAtendida().atualizaDados();
        }
      };
      comboEstadoCidadeAtendida.setRegraNegocio(EstadoRN.getInstance());
      comboEstadoCidadeAtendida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent evt) {
          getComboCidadeAtendida().atualizaDados();
        }
      });
    }
    return comboEstadoCidadeAtendida;
  }
  
  private UnicoAutoCompletionComboBox getComboCidadeAtendida() {
    if (comboCidadeAtendida == null) {
      comboCidadeAtendida = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
      comboCidadeAtendida.setCarregarComboboxListener(() -> {
        Long id = getComboEstadoCidadeAtendida().getValorLong();
        if (Util.longNullOuZero(id)) {
          return null;
        } else {
          return CidadeRN.getInstance().getComboPorEstado(id);
        }
      });
      comboCidadeAtendida.setLoadDataOnFocus(true);
      comboCidadeAtendida.setObrigatorio(true);
    }
    return comboCidadeAtendida;
  }
  
  public UnicoCheckBox getChkClienteAtacarejo() {
    if (chkClienteAtacarejo == null) {
      chkClienteAtacarejo = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
    }
    return chkClienteAtacarejo;
  }
  
  public UnicoNumberField getEditMaximoGerarFlex() {
    if (editMaxGerarFlex == null) {
      editMaxGerarFlex = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
    }
    return editMaxGerarFlex;
  }
  
  public UnicoNumberField getEditPercentualDescontoAteVencimentoBoleto() {
    if (editPercentualDescontoAteVencimentoBoleto == null) {
      editPercentualDescontoAteVencimentoBoleto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
    }
    return editPercentualDescontoAteVencimentoBoleto;
  }

  public UnicoForm getFormPautaVendedor() {
    UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
    PautaPreco pp = PautaPreco.getInstance();
    for (PautaPreco pauta : pp.getPautasAtivadasParaOMobile(Contexto.getInstance().getSessao())) {
      UnicoCheckBox check = new UnicoCheckBox(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(pauta.getNome()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
      check.setText(pauta.getNome());
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("") + pauta.getId(), null, check, 30, true, true);
    }
    return form;
  }

	public UnicoTableBotoesPanel getPanelTableCondioes(){
		if(panelTableCondicao == null){
			panelTableCondicao = new UnicoTableBotoesPanel();
			panelTableCondicao.setLarguraPadraoBotao(80);
			panelTableCondicao.setTable(getTableCondicoes());
			addTableBinding(XorStringDecoderA.decryptWithFixedKey(""),getTableCondicoes());
			panelTableCondicao.addBotao(getBtnIncluirCondicao());
			panelTableCondicao.addBotao(getBtnAlterarCondicao());
			panelTableCondicao.addBotao(getBtnExcluirCondicao());
			
		}
		return panelTableCondicao;
	}
	
	public UnicoForm getFormCondicoes(){
		if(formCondicao == null){
			formCondicao = new UnicoForm();
			formCondicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxCondicoes(), 20, false, false);
			formCondicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxCondicoes().getTextDisplay(), 50, false, false);
			formCondicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnGravarCondicao(), 10, false, true);
			
		}
		return formCondicao;
	}
	
	public UnicoFormPanel getPanelCondicao(){
		if(panelCondicao == null){
			panelCondicao = new UnicoFormPanel();
			panelCondicao.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			panelCondicao.add(XorStringDecoderA.decryptWithFixedKey(""),getFormCondicoes() , true);
			panelCondicao.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableCondioes(), true);
		}
		return panelCondicao;
	}
	
	
	public UnicoPromptTextFieldCondicaoPagamento getCbxCondicoes(){
		if(cbxCodicoes == null){
			cbxCodicoes = new UnicoPromptTextFieldCondicaoPagamento();
		}
		return cbxCodicoes;
	}
	
	public UnicoTable getTableCondicoes(){
		if (tableCondicao == null) {
			tableCondicao = new UnicoTable(getTableCondicaoModel());
			tableCondicao.setPreferredScrollableViewportSize(new Dimension(700,300));
			tableCondicao.getColumnModel().getColumn(0).setPreferredWidth(50);
			tableCondicao.getColumnModel().getColumn(1).setPreferredWidth(180);
			tableCondicao.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						alterarCondicao();
					}
				};
			});
			
		}
		return tableCondicao;
	}
	
	public UnicoTableModelDetail<EntidadeCondicaoPagamento> getTableCondicaoModel(){
		if (tableCondicaoModel == null) {
			tableCondicaoModel = new UnicoTableModelDetail<EntidadeCondicaoPagamento>(tableCondicao, getColunasTableCondicao());
			
		}
		return tableCondicaoModel;
	}

}
