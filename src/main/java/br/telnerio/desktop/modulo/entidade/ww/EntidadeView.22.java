package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoSPC;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.TipoComissaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.MetaVendaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.modulo.financeiro.ww.PanelConsultaDocumentosPorCliente;
import br.telnerio.desktop.modulo.produto.ww.PanelPautaEntidade;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private PanelConsultaDocumentosPorCliente panelConsultaFinanceiro;
	private ContatoEntidade historico;

	private final TipoEntidade tipoEntidade;


	private UnicoComissaoComponente editComissaoPautaPreco1;
	private UnicoComissaoComponente editComissaoPautaPreco2;
	private UnicoComissaoComponente editComissaoPautaPreco3;
	private UnicoComissaoComponente editComissaoPautaPreco4;


	private UnicoAutoCompletionComboBox comboTipoComissaoVendedor;
	private UnicoPromptTextFieldUsuario editUsuario;
	private UnicoFormPanel<?> formPautasPreco;


	private final LocalDate HOJE = DataHoraFactory.getData();

	// controle de meta de vendas
	private int indexMetaVendaAtual = -1;
	private MetaVenda metaVendaAtual;
	private UnicoButton botaoAlterarMetaVenda;
	private UnicoButton botaoExcluirMetaVenda;
	private UnicoButton botaoIncluirMetaVenda;

	private void addSPCHistorico() {
		if(Objects.isNull(this.getComboTipoOperacaoSPC().getValor()) ||
				Objects.isNull(this.getTxtDataOperacaoSPC().getLocalDate())){
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
				this.getComboTipoOperacaoSPC().grabFocus();
				return;
		}
		
		List<EntidadeSPCHistorico> lista = new ArrayList<EntidadeSPCHistorico>();
		lista.addAll(this.getTableSPCHistorico().getFonteDados());
		EntidadeSPCHistorico novoRegistro = new EntidadeSPCHistorico();
		novoRegistro.setTipoOperacaoSPC((TipoOperacaoSPC) this.getComboTipoOperacaoSPC().getValor());
		novoRegistro.setDataOperacao(this.getTxtDataOperacaoSPC().getLocalDateTime());
		novoRegistro.setIdusuarioalteracao(Contexto.getInstance().getUsuario().getId());
		novoRegistro.setUsuarioalteracao(Contexto.getInstance().getUsuario().getNome());
		novoRegistro.setIdEntidade(this.getIdCliente());
		if(novoRegistro.getTipoOperacaoSPC().equals(TipoOperacaoSPC.ICLUSAO)) {
			this.getComboRegistradoSPC().setValor(EnumSimNao.SIM);
			this.getComboTipoOperacaoSPC().setValor(TipoOperacaoSPC.EXCLUSAO);
		}else {
			this.getComboRegistradoSPC().setValor(EnumSimNao.NAO);
			this.getComboTipoOperacaoSPC().setValor(TipoOperacaoSPC.ICLUSAO);
		}
		lista.add(novoRegistro);
		this.getTableSPCHistorico().setFonteDados(lista);
		this.getTableSPCHistorico().fireTableDataChanged();
		this.limparCamposEntidadeSPCHiostorico();
		
		
	}	
	


/**
 * Botões de controle da meta de vendas
 */
	public UnicoButton getBotaoIncluirMetaVenda() {
		if(botaoIncluirMetaVenda == null) {
			botaoIncluirMetaVenda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
		
		botaoIncluirMetaVenda.addActionListener(e -> limpaCamposMetasVendas());
		}
		return botaoIncluirMetaVenda;
	}		

	public UnicoButton getBotaoAlterarMetaVenda() {
		if(botaoAlterarMetaVenda == null) {
			botaoAlterarMetaVenda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			
			botaoAlterarMetaVenda.addActionListener(e -> carregaMetaVendaParaAlterar());
		}
		return botaoAlterarMetaVenda;
	}

	public UnicoButton getBotaoExcluirMetaVenda() {
		if(botaoExcluirMetaVenda == null) {
			botaoExcluirMetaVenda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
		
			botaoExcluirMetaVenda.addActionListener(e -> excluirMetaVenda());
		}
		return botaoExcluirMetaVenda;
	}	
	
/**
 * Metódo que adiciona na table de meta de venda
 */
	public void addMetaVenda() throws UnicoMensagemUsuarioException{
		
		if(getEditValorMetaVenda().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			getEditValorMetaVenda().grabFocus();
			return;
		}
		
		if(getEditPeriodoMeta().getDataInicial() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
				getEditPeriodoMeta().getTxtDataInicio().grabFocus();
				return;
		}			
		
		if(getEditPeriodoMeta().getDataFinal() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			getEditPeriodoMeta().getTxtDataFinal().grabFocus();			
			return;
		}		
		
		if(isMetaVendasJaExiste(getEditPeriodoMeta().getDataInicial(), getEditPeriodoMeta().getDataFinal(), indexMetaVendaAtual)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			getEditPeriodoMeta().getTxtDataInicio().grabFocus();
			return;
		}
		
		if(metaVendaAtual == null) {
			metaVendaAtual = new MetaVenda();
		}
		
		metaVendaAtual.setIdEntidade(this.getIdCliente());
		metaVendaAtual.setPeriodoInicial(getEditPeriodoMeta().getDataInicial());
		metaVendaAtual.setPeriodoFinal(getEditPeriodoMeta().getDataFinal());
		metaVendaAtual.setValorMeta(getEditValorMetaVenda().getValor());
		
		// apenas se o cadastro já foi salvo
		if(!Util.longNullOuZero(metaVendaAtual.getIdEntidade())) {
			
			// a meta é do período atual?
			if(MetaVendaRN.getInstance().isMetaVendaAtual(getEditPeriodoMeta().getDataInicial(), getEditPeriodoMeta().getDataFinal())) {
					metaVendaAtual.setValorVendasDoDia(NotaFiscalRN.getInstance().buscaTotalNotasFiscaisPorVendedor(metaVendaAtual.getIdEntidade(), HOJE, HOJE));					
			}
			
			metaVendaAtual.setValorVendasDoPeriodo(NotaFiscalRN.getInstance().buscaTotalNotasFiscaisPorVendedor(metaVendaAtual.getIdEntidade(), getEditPeriodoMeta().getDataInicial(), getEditPeriodoMeta().getDataFinal()));
			

			// calcula saldo meta
			BigDecimal saldo = metaVendaAtual.getValorMeta().subtract(metaVendaAtual.getValorVendasDoPeriodo());
			if (saldo.compareTo(BigDecimal.ZERO) == -1) {
                saldo = BigDecimal.ZERO;
            }
			
			// calcula percentual de venda
			BigDecimal percentualVenda = metaVendaAtual.getValorVendasDoPeriodo().divide(metaVendaAtual.getValorMeta(), 10, RoundingMode.HALF_EVEN).multiply(Util.CEM);
			
			// seta resultados
			metaVendaAtual.setSaldoMeta(saldo);			
			metaVendaAtual.setPercentualMetaAlcancada(percentualVenda.setScale(2, RoundingMode.HALF_EVEN));
			
		}
		
		if(indexMetaVendaAtual == -1) {
			getTableMetasVendas().getFonteDados().add(metaVendaAtual);
			
		} else { // se já foi incluido na lista e for alterar
			getTableMetasVendas().getFonteDados().set(indexMetaVendaAtual, metaVendaAtual);
		}
		
		getTableMetasVendas().fireTableDataChanged();
		limpaCamposMetasVendas();
	
	}	

/**
 * Verifica se já existe na tabela uma meta com o mesmo período, ignorando a linha em edição
 * 
 * @param inicial
 * @param fim
 * @param indexEditar
 * @return true = a meta já existe.
 */
	public boolean isMetaVendasJaExiste(LocalDate inicial, LocalDate fim, int indexEditar) { 				
												
		List<MetaVenda> lista = getTableMetasVendas().getFonteDados();
		
		int i = 0;
		for(MetaVenda r : lista) {
			if((inicial.compareTo(r.getPeriodoInicial()) == 0) && (fim.compareTo(r.getPeriodoFinal()) == 0) && (i != indexEditar)) {
				return true;
			}
			i++;
		}
			
		return false;
	}

/**
 * Método que carrega as informações para alterar meta de venda na tela
 */
	public void carregaMetaVendaParaAlterar(){
		indexMetaVendaAtual = getTableMetasVendas().getSelectedRow();
		if(indexMetaVendaAtual >= 0) {
			metaVendaAtual = (MetaVenda) getTableMetasVendas().getFonteDados().get(indexMetaVendaAtual).clonar();
			
			if(metaVendaAtual != null) {
				getEditPeriodoMeta().setDataInicial(metaVendaAtual.getPeriodoInicial());
				getEditPeriodoMeta().setDataFinal(metaVendaAtual.getPeriodoFinal());
				getEditValorMetaVenda().setValor(metaVendaAtual.getValorMeta());
			}
			getEditPeriodoMeta().getTxtDataInicio().grabFocus();
		}
	}

/**
 * Método que exclui uma meta de venda ja cadastrada
 */
	public void excluirMetaVenda(){
		int[] rows = getTableMetasVendas().getSelectedRows();
		if(rows.length > 0) {
			List<MetaVenda> metasRemover = new ArrayList<MetaVenda>();
			for (int row : rows) {
				metasRemover.add(getTableMetasVendas().getFonteDados().get(row));
			}

			for (MetaVenda cc : metasRemover) {
				getTableMetasVendas().getFonteDados().remove(cc);
			}
			getTableMetasVendas().fireTableDataChanged();
		}
		limpaCamposMetasVendas();
	}

/**
 * Metodo que limpa as informações da tela
 */
	public void limpaCamposMetasVendas() {
		indexMetaVendaAtual = -1;
		metaVendaAtual = null;
		
		getEditValorMetaVenda().setValor(BigDecimal.ZERO);
		getEditPeriodoMeta().setDataInicial(null);
		getEditPeriodoMeta().setDataFinal(null);
		getEditPeriodoMeta().getTxtDataInicio().grabFocus();
		
	}


	
	public PanelConsultaDocumentosPorCliente getPanelConsultaFinanceiro() {
		if (panelConsultaFinanceiro == null) {
			panelConsultaFinanceiro = new PanelConsultaDocumentosPorCliente(true);
		}
		return panelConsultaFinanceiro;
	}

	public boolean isCliente() {
		return TipoEntidade.CLIENTE.equals(tipoEntidade);
	}

    public boolean isAdquirente() {
        return TipoEntidade.ADQUIRENTE.equals(tipoEntidade);
    }

	public boolean isSeguradora() {
		return TipoEntidade.SEGURADORA.equals(tipoEntidade);
	}

	private boolean isFornecedor() {
		return TipoEntidade.FORNECEDOR.equals(tipoEntidade);
	}

	private boolean isTransportador() {
		return TipoEntidade.TRANSPORTADORA.equals(tipoEntidade);
	}

	public boolean isRepresentante() {
		return TipoEntidade.REPRESENTANTE.equals(tipoEntidade);
	}

	/**
	 * Verifica se a entidade é comissionado.
	 */
	private boolean isComissionado() {
		return TipoEntidade.COMISSIONADO.equals(tipoEntidade);
	}

	private boolean isMotorista(){
		return TipoEntidade.MOTORISTA.equals(tipoEntidade);
	}

    private boolean isTecnico() {
        return TipoEntidade.TECNICO.equals(tipoEntidade);
    }



	private boolean isUsuarioPermitidoAlterarLabel() {
		return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
	}


	public UnicoPromptTextFieldUsuario getEditUsuario() {
		if (editUsuario == null) {
			editUsuario = new UnicoPromptTextFieldUsuario();
		}
		return editUsuario;
	}

	
	  public boolean utilizaOperacaoFiscal() {
		  if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)
		  	||   PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 
		  747) ) { return true; }
	  
	  return false; }
	 

	public UnicoComissaoComponente getEditComissaoPautaPreco1() {
		if (editComissaoPautaPreco1 == null) {
			editComissaoPautaPreco1 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco1;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco2() {
		if (editComissaoPautaPreco2 == null) {
			editComissaoPautaPreco2 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco2;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco3() {
		if (editComissaoPautaPreco3 == null) {
			editComissaoPautaPreco3 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco3;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco4() {
		if (editComissaoPautaPreco4 == null) {
			editComissaoPautaPreco4 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco4;
	}

	public UnicoFormPanel getFormPautasPreco() {
		if (formPautasPreco == null){
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
				formPautasPreco = new PanelPautaEntidade();
			}else {
				formPautasPreco = new UnicoFormPanel<>();

				final UnicoForm form1 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaPreco1(), 65, false, true);

				final UnicoForm form2 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaPreco2(), 65, false, true);

				final UnicoForm form3 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaPreco3(), 65, false, true);

				final UnicoForm form4 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form4.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaPreco4(), 65, false, true);

				formPautasPreco.add(XorStringDecoderA.decryptWithFixedKey(""),  form1, true);
				formPautasPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form2, true);
				formPautasPreco.add(XorStringDecoderA.decryptWithFixedKey(""),  form3, true);
				formPautasPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form4, true);
			}

		}
		return formPautasPreco;
	}

	public UnicoAutoCompletionComboBox getComboTipoComissaoVendedor() {
		if (comboTipoComissaoVendedor == null) {
			comboTipoComissaoVendedor = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""),56);
			comboTipoComissaoVendedor.setRegraNegocio(TipoComissaoRN.getInstance());
		}
		return comboTipoComissaoVendedor;
	}	

	 private boolean isPautaPrecoAtiva() {

		boolean pautaPrecoAtiva = false;
		if (this.isRepresentante()) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				return PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao());
			}
			pautaPrecoAtiva = ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && this.isRepresentante() && PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial());
		}
		return pautaPrecoAtiva;
		}

}
