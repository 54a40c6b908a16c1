package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.ELogItemTipo;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.modulo.vendas.ww.JanelaDesconto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private final boolean isHabilitadoPautaPrecoItem;
	private int idItem = -1;
	private DavItem itemBackup;
	private DavItem itemDav;
	private final TipoDocumentoDAV tipoDocumento;
	private Long idTabelaFinanciamentoAtual;
	private UnicoForm formItens;
	private UnicoEntidadeComponente txtVendedor;
	private UnicoEntidadeComponente txtVendedor2;
	private UnicoAutoCompletionComboBox comboTipoPedido;
	private static TipoValorPreco tipoValorPreco;
	private UnicoPromptTextFieldProduto txtProduto;
	private final boolean aplicaRegraPafEcf;
	private final boolean aplicaRegraPafNfce;

	public boolean isRegistraD4() {
		boolean retorno = false;
		if (FilialRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(Contexto.getInstance().getSessao())
				&& (tipoDocumento == TipoDocumentoDAV.PEDIDO || tipoDocumento == TipoDocumentoDAV.DAV_OS
						|| tipoDocumento == TipoDocumentoDAV.ORCAMENTO)) {
			retorno = getTableItens().getRowCount() > 0;
		}
		return retorno;
	}

	private void limpaCamposItem(boolean focarProduto) {
    	this.idItem = -1;
    	this.itemDav = null;
    	this.getTxtProduto().setValor((Long) null);
    	this.getTxtProduto().marcarValido();
		getComboTipoValorDescontoProduto().setSelectedIndex(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496));
    	setFilialCombo(Contexto.getInstance().getFilial().getId());
    	if (isVendaProgramadaEntregaFutura()) {
    		if (getComboFilialCDM().isVisible()) {
    			setFilialCombo(getComboFilialCDM().getValorLong());
    		} else if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getIdFilialCdm())){
    			setFilialCombo(Contexto.getInstance().getFilial().getIdFilialCdm());
    		}
    	}
    	if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
    		getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());    		
    	}
    	if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
			getComboFilialRetirada().setEnabled(true);
		}
		getComboPautaPrecoItem().setEnabled(true); 
		getComboPautaPrecoItem().setValor(getComboPautaPreco().getValor());
		getTxtInformacaoAdicionalProduto().setValor(null);
		getComboUnidadeMedida().setValor(null);
		getComboUnidadeMedida().setEnabled(false);
    	getTxtProduto().setEnabled(true);
    	getTxtQtde().setEnabled(true);
    	getTxtDesconto().setEnabled(true);
    	getTxtQtde().aplicaValorDefault();
    	getTxtPrecoUnit().setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco());
    	getTxtPrecoUnit().setValor(BigDecimal.ZERO);
    	getTxtPrecoUltimaVenda().setValor(BigDecimal.ZERO);
    	getTxtDesconto().setValor(BigDecimal.ZERO);
    	getTxtTotal().setValor(BigDecimal.ZERO);
    	getTxtSaldo().setValor(BigDecimal.ZERO);
    	getTxtSaldoPrevisto().setValor(BigDecimal.ZERO);
    	getTxtProduto().setText(null);
        
        if (getChkBrinde().isVisible()) {
        	getChkBrinde().setSelected(false);
        }
        formItens.setTitulo(XorStringDecoderA.decode(""));
        if (focarProduto){
        	UtilDesktop.setFocoNoComponente(txtProduto);
        }
        getChkBrinde().setEnabled(podeDarBrinde());
        if (isUtilizaTabelaFinanciamento() || isVendaProgramadaEntregaFutura()) {
        	verificaAcaoCancelamentoExclusao();		
		}
        getBtnCancelar().setEnabled(isHabilitaCancelar());
	}
	
	private void updateItemVenda() throws UnicoMensagemUsuarioException {
		if (getTableItens().getSelectedRow() > -1){
    		this.idItem = getTableItens().getSelectedRow();
    		DavItem razao = getItem(this.idItem);
			this.itemBackup = (DavItem) razao.clonar();
    		if (!this.podeAlterarExcluirItem(razao.getId())){
    			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
    					XorStringDecoderA.decode(""));
    		}
    		this.itemDav = DavItemRN.getInstance().clonar(razao);
    		if (this.itemDav != null){
    			this.itemDav.setId(razao.getId());
    			if (itemDav.isCancelado()){
    				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
        					XorStringDecoderA.decode(""));
    			}
    			// Componentes de kit não são carregados para edição
    			if (itemDav.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
	    			if (isUtilizaTabelaFinanciamento() && idTabelaFinanciamentoAtual == null) {
	    				idTabelaFinanciamentoAtual = itemDav.getIdTabelaFinanciamento();
	    			}
	    			
	    			if (!isAcessoUsuario()) {
	    				if (!Util.longNullOuZero(itemDav.getIdPromocao())) {
	    					excluiBrindes(itemDav.getIdPromocao());    					
	    				}
	    			}
	    			if (isHabilitadoPautaPrecoItem) {
	    				getComboPautaPrecoItem().setValor(itemDav.getPautaPreco());
	    			}
	    			getTxtProduto().setValor(itemDav.getIdproduto());
	    			getComboUnidadeMedida().setIdProduto(itemDav.getIdproduto(), itemDav.getIdEmbalagem());
	    			getTxtQtde().setValor(itemDav.getQuantidade());
	    			getTxtPrecoUnit().setValor(itemDav.getPreco());
	    			getTxtTotal().setValor(itemDav.getTotal());
	    			final Produto produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
	    			final Unidademedida unidM = CacheSistema.getInstance().getUnidadeMedida(itemDav.getIdUnidadeMedida());
	    			carregaItem(produto, false, false, false);
	    			getTxtPrecoUnit().setCasasDecimais(produto != null ? produto.getCasasDecimais().intValue() : 2);
	    			getTxtPrecoUltimaVenda().setCasasDecimais(produto != null ? produto.getCasasDecimais().intValue() : 2);
	    			getTxtQtde().setCasasDecimais(unidM != null ? unidM.getCasasdecimais().intValue() : 2);
	    			if (isExpedicaoAtiva() || isVendaProgramadaEntregaFutura()) {
						SwingUtilities.invokeLater(() -> {
							setFilialCombo(itemDav.getIdFilialRetirada());
							if (isExpedicaoAtiva()) {
								getComboTipoRetiradaEntregaItem().setValor(itemDav.getTipoRetiradaEntregaItem());
					    		getComboLocalEstoqueRetirada().setValor(itemDav.getIdLocalEstoqueRetirada());
					    		try {
					    			atualizaSaldoEstoque(produto, itemDav.getIdFilialRetirada(), itemDav.getIdLocalEstoqueRetirada());
								} catch (UnicoMensagemUsuarioException e) {
									UnicoTratamentoExcecao.tratarErro(e);
								}
					    		if (!Util.listNullOrEmpty(itemDav.getLotes())) {
					    			getComboFilialRetirada().setEnabled(false);
					    		}
							}
						});				   		
	    			}
		    		getTxtPrecoUnit().setValor(itemDav.getPrecoComAcrecimo());
		    		getTxtInformacaoAdicionalProduto().setValor(itemDav.getInformacaoAdicional());
		    		getComboTipoValorDescontoProduto().setValor(itemDav.getTipoValorDesconto());
		    		
		    		if(getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
	    				getTxtDesconto().setValor(itemDav.getPercentualdesconto());
	    			} else if(getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
	    				getTxtDesconto().setValor(itemDav.getDesconto());
	    			}
		    		
		    		if (getChkBrinde().isVisible()) {	  
		    			getChkBrinde().setValor(itemDav.getBrinde());
					}
		    		formItens.setTitulo(XorStringDecoderA.decode(""));
		    		calculaPreco();
		    		
		    		if (!Util.listNullOrEmpty(itemDav.getItensNumeroSerie()) && !tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
		    			getTxtQtde().setEnabled(false);
		    			getTxtDesconto().setEnabled(false);
		    		} else  if(!Util.stringNullOrEmpty(this.itemDav.getVariacoes())) {
		    			getTxtQtde().setEnabled(false);
		    			UtilDesktop.setFocoNoComponente(getTxtProduto());
		    		} else if (!Util.listNullOrEmpty(itemDav.getLotes())) {
		    			getTxtQtde().setEnabled(false);
		    			UtilDesktop.setFocoNoComponente(getTxtProduto());
		    		} else if (getTxtPrecoUnit().isEnabled()) {
		    			UtilDesktop.setFocoNoComponente(getTxtPrecoUnit());
		    		} else {
		    			UtilDesktop.setFocoNoComponente(getTxtQtde());
					}
    			}
	    		
	    		if (aplicaRegraPafNfce && tipoDocumento == TipoDocumentoDAV.PREVENDA) {
	    			getTxtProduto().setEnabled(false);
	    			getComboUnidadeMedida().setEnabled(false);
	    			getTxtQtde().setEnabled(false);
	    		}
	    		
	    		if (aplicaRegraPafEcf && tipoDocumento != TipoDocumentoDAV.PREVENDA) {
	    			getTxtProduto().setEnabled(false);
	    			getTxtPrecoUnit().setEnabled(false);
	    			getTxtDesconto().setEnabled(false);
	    			getComboUnidadeMedida().setEnabled(false);
	    			UtilDesktop.setFocoNoComponente(getTxtQtde());
	    		}
    		}
    	}
	}
	
	public boolean podeAlterarExcluirItem(Long idItemDav){
		return DavItemRN.getInstance().isPodeAlterarExcluir(idItemDav);
	}
	
	private void removeItemDav() throws UnicoMensagemUsuarioException {
		if (aplicaRegraPafEcf && getTableItens().getRowCount() <= 1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		} else {
			int idx = getTableItens().getSelectedRow();
	    	if (idx > -1){
	    		final DavItem itemDav = getItem(idx);
	    		registraLogItem(itemDav, ELogItemTipo.EXCLUSAO);
	    		this.removeRow(idx);
	    		
	    		if (!isAcessoUsuario()) {
	    			if (!Util.longNullOuZero(itemDav.getIdPromocao())) {
	    				processaBrinde(itemDav);	    					
	    			}
	    		}
	    		limpaCamposItem(true);
	    		getTransacao().preGravarDAV(true);
	    		if (isAtacarejoHabilitado() && tipoValorPermitido()) {
	    			final Produto produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
	    			atualizaProdutosAtacarejo(produto);
	    			atualizaProdutosAtacarejoFamilia(produto);
	    			calcularTotais();
	    		}
	    	}
		}
    }
	
	private void chamaJanelaDesconto() throws UnicoMensagemUsuarioException {
		int idItem = getTableItens().getSelectedRow();
		if(idItem > -1) {
			DavItem itemDav = getItem(idItem);	
			if (itemDav.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
				return;
			}	
			JanelaDesconto janelaDesconto = new JanelaDesconto(this.getTxtCliente().getEntidade());
			janelaDesconto.setItem(itemDav);
			this.idItem = idItem;
			janelaDesconto.setVisible(true);
			if(janelaDesconto.isOk()) {
				updateItem((DavItem) janelaDesconto.getItem(), idItem);
			}
			this.limpaCamposItem(true);
		}
	
	}
	
	private BigDecimal calcularPrecoPorCondicaoPagamento(BigDecimal preco, Long idPromocao) {
		
		if (!isUtilizaTabelaFinanciamento()) {
			final CondicaoPagamento condicaoPagamento = CacheSistema.getInstance().getCondicaoPagamento(getComboCondPagto().getValorLong());
			if (condicaoPagamento != null) {
				if (DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(Contexto.getInstance().getFilial(),
						condicaoPagamento) || Util.longNullOuZero(idPromocao)) {
					final int scale = getCasasDecimaisPreco(preco);
					if (condicaoPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
						if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
							return condicaoPagamento.getFator().multiply(preco).setScale(scale, RoundingMode.DOWN);
						} else if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) < 0){
							return preco.subtract(condicaoPagamento.getFator().multiply(preco).setScale(scale, RoundingMode.DOWN));
						}
					}
				}
			}
		}
		return preco;

	}
	
	private void setaPreco(ProdutoPreco produtoPreco, boolean atualizaQuantidade, boolean usaCondicaoPagamento) {
        if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
        	itemDav.setPreco(produtoPreco.getPrecoPromocao());
        	itemDav.setDescontoPromocao(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
        } else {
            itemDav.setPreco(produtoPreco.getPreco());
        }

        if (!Util.bigDecimalNullOrZero(txtProduto.getPrecoUnitario()) && atualizaQuantidade) {
	    	BigDecimal qtdeAtualizada = getTxtProduto().getQuantidadePorPrecoTotal(itemDav.getPreco());
	    	getTxtQtde().setValor(qtdeAtualizada);
		}
        
        this.itemDav.setPrecoOriginal(produtoPreco.getPreco());
        this.itemDav.setIdPromocao(produtoPreco.getIdPromocao());
        itemDav.setPrecoComAcrecimo(usaCondicaoPagamento ? 
        		calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao()) : this.itemDav.getPrecoOriginal());
        itemDav.setPreco(itemDav.getPrecoComAcrecimo());
        this.getTxtPrecoUnit().setValor(itemDav.getPreco());
        this.calculaPreco();
    }
	
	
	private void carregaComboCidadeEntrega() {
		if (getComboEstadoEntrega().getValor() != null) {
			getComboCidadeEntrega().atualizaDados();
		}
	}

	/**
     * Retorna o txtVendedor.
     *
     * @return o txtVendedor
     */
	public UnicoEntidadeComponente getTxtVendedor() {
		if (txtVendedor == null) {
			txtVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		}
		return txtVendedor;
	}
    
    public UnicoEntidadeComponente getTxtVendedor2() {
    	if (txtVendedor2 == null) {
    		txtVendedor2 = new UnicoEntidadeComponente(TipoEntidade.COMISSIONADO);
    	}
    	return txtVendedor2;
    }

    public UnicoAutoCompletionComboBox getComboTipoPedido() {
    	if (comboTipoPedido == null) {
            comboTipoPedido = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1427);
            comboTipoPedido.setRegraNegocio(TipoPedidoRN.getInstance());
            comboTipoPedido.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            	Long idTipoPedido;
    			@Override
    			public void focusGained(FocusEvent evento) {
    				super.focusGained(evento);
    				idTipoPedido = Util.longNullOuZero(getComboTipoPedido().getValorLong()) ? 0l : getComboTipoPedido().getValorLong();
    			}
    			@Override
    			public void focusLost(FocusEvent evento) {
    				Long idPedido = Util.longNullOuZero(getComboTipoPedido().getValorLong()) ? 0l :  getComboTipoPedido().getValorLong();
    				if (!idPedido.equals(idTipoPedido)) {
    					getComboTipoPedido().atualizaDados();
	    				getComboTipoPedido().setValor(getComboTipoPedido().getValorLong());
	    				TipoPedido tipoPedido = TipoPedidoRN.getInstance().buscarPorId(getComboTipoPedido().getValorLong());
	    				tipoValorPreco = tipoPedido != null ? tipoPedido.getTipoValorPreco() : null;
    				}
    			}
    		});
        }
        return comboTipoPedido;
    }
    
    public void limparCacheTipoPedido() {
    	tipoValorPreco = null;
    }

}
