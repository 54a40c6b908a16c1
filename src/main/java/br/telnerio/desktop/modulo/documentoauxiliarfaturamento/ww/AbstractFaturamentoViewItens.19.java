package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.modulo.notafiscal.ww.FocusAdapterNumberFieldImposto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem
		, V extends AbstractFaturamentoView
		, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {
	
	E item;
	
	private UnicoButton btnRepesar;
	
	private final boolean pauta1Ativa;
	private final boolean pauta2Ativa;
	private final boolean pauta3Ativa;
	private final boolean pauta4Ativa;
	
	
	/**
	 * Retorna a natureza da operacao de acordo com o tipo de contribuinte
	 * do cliente, do estado de destino, e do CNPJ do cliente pessoa juridica
	 * 
	 * @param idOperacao
	 * @throws UnicoMensagemUsuarioException 
	 */
	private NaturezaOperacao buscarNaturezaOperacaoDaOperacaoFiscal(Long idOperacao, boolean geraRPS) throws UnicoMensagemUsuarioException {
		TipoContribuinte tipoContribuinte = null;
		String uf = "";
		String inscricaoCliente = "";
		Entidade cliente = getFaturamentoView().getTxtCliente().getEntidade();
		Long idCliente = null;
		if (cliente != null) {
			Estado estado = null;
			if ((estado = CacheSistema.getInstance().getEstado(cliente.getEndereco().getIdEstado())) != null) {
				uf = estado.getCodigo();
			}
			if (TipoPessoa.JURIDICA.equals(cliente.getTipoPessoa())) {
				inscricaoCliente = cliente.getCnpjCpf();
			}
			tipoContribuinte = cliente.getTipoContribuinte();
			idCliente = cliente.getId();
		}
		return NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(idOperacao
				, getFaturamentoView().getComboOperacaoFiscal().getValorLong()
				, tipoContribuinte, uf, true, geraRPS, inscricaoCliente, Contexto.getInstance().getFilial(), idCliente, getOrigemDocumento());
	}
	
	protected boolean isIncluirComponenteLoteView() {
		return LoteRN.getInstance().isSistemaControlaLote();
	}
	
	private boolean isAtacarejoHabilitado() {
		if (!getFaturamentoView().isHabilitaAtacarejo() || Contexto.getInstance().getFilial().isDesabilitarAtacarejo()) {
			return false;
		} 
		return true;
	}
	
	/**
	 * Retorna a pauta da familia cuja quantidade minima e atendida pela quantidade total da familia nos itens.
	 */
	private Long buscaPautaAtacarejoFamilia(Produto produtoNovo, FamiliaProduto familia) {
		if (isFamiliaTemPautaQuantidadeMinima(familia) && !isProdutoTemPautaQuantidadeMinima(produtoNovo)) { 
			BigDecimal quantidade = BigDecimal.ZERO;
			for (AbstractFaturamentoItem faturamentoItem : getItens()) {
				if (!faturamentoItem.isCancelado() && faturamentoItem.getIdFamilia() != null 
						&& faturamentoItem.getIdFamilia().equals(familia.getId())) {
					Produto produtoAnterior = CacheSistema.getInstance().getProduto(faturamentoItem.getIdproduto());
					if(produtoAnterior != null && !isProdutoTemPautaQuantidadeMinima(produtoAnterior)) {
						quantidade = quantidade.add(faturamentoItem.getQuantidade());
					}
				}
			}
			Map<BigDecimal, Long> mapaPauta = new TreeMap<BigDecimal, Long>();
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				List<FamiliaProdutoPautaPreco> familiaProdutoPautaPrecoList;
				if (!Util.listNullOrEmpty(familiaProdutoPautaPrecoList = FamiliaProdutoPautaPrecoRN.getInstance()
						.buscarListaPorIdFamiliaFilial(familia.getId()))) {
					familiaProdutoPautaPrecoList.forEach(e -> mapaPauta.put(e.getQuantidade(), e.getIdPauta()));
				}
			} else {
				if (pauta1Ativa) {
					mapaPauta.put(familia.getQuantidadePauta1(), 1L);
				}
				if (pauta2Ativa) {
					mapaPauta.put(familia.getQuantidadePauta2(), 2L);
				}
				if (pauta3Ativa) {
					mapaPauta.put(familia.getQuantidadePauta3(), 3L);
				}
				if (pauta4Ativa) {
					mapaPauta.put(familia.getQuantidadePauta4(), 4L);
				}
			}
			Long idPautaAplicar = null;
			for (Map.Entry<BigDecimal, Long> entradaPauta : mapaPauta.entrySet()) {
				if (entradaPauta.getKey().compareTo(BigDecimal.ZERO) > 0 
						&& quantidade.compareTo(entradaPauta.getKey()) >= 0)
					idPautaAplicar = entradaPauta.getValue();
			}
			return idPautaAplicar;
		} else {
			return null;
		}
	}
	
	/**
	 * Os produtos da mesma familia devem ser atualizados de acordo com a quantidade total dessa familia no pedido, 
	 * desde que a familia possuie quantidade minima, se já houver quantidade minima definida no produto, a família não será considerada.
	 */
	private void atualizaProdutosAtacarejoFamilia(Produto produtoIncluido) throws UnicoMensagemUsuarioException {
		if (isProdutoTemPautaQuantidadeMinima(produtoIncluido)) return;
		
		final FamiliaProduto familia;
		final Long idFamilia = produtoIncluido.getIdFamilia();
		if ((familia = FamiliaProdutoRN.getInstance().buscarPorId(idFamilia)) != null 
				&& isFamiliaTemPautaQuantidadeMinima(familia)) { 
			
			Long idPautaAplicar = buscaPautaAtacarejoFamilia(produtoIncluido, familia);
			
			for (AbstractFaturamentoItem faturamentoItem : getItens()) {
				if (!faturamentoItem.isCancelado() && faturamentoItem.getIdFamilia() != null 
						&& faturamentoItem.getIdFamilia().equals(produtoIncluido.getIdFamilia())) {
					Produto produtoAnterior = CacheSistema.getInstance().getProduto(faturamentoItem.getIdproduto());
					if(produtoAnterior != null && !isProdutoTemPautaQuantidadeMinima(produtoAnterior)) {
						atualizaFaturamentoItemAtacarejo((E)faturamentoItem, idPautaAplicar);
					}
				}
			}
		}
	}
	
	/**
	 * Retorna se o produto possui quantidade minima em alguma pauta de preço ativa.
	 * 
	 * @param produto
	 */
	private boolean isProdutoTemPautaQuantidadeMinima(Produto produto) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			return ProdutoPautaPrecoRN.getInstance()
				.isPossuiQuantidadeMinima(produto.getId(), Contexto.getInstance().getFilial().getId());
		} else {
			BigDecimal quantidadeMinimaTotal = BigDecimal.ZERO;
			if (pauta1Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(produto.getQuantidadePauta1());
			}
			if (pauta2Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(produto.getQuantidadePauta2());
			}
			if (pauta3Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(produto.getQuantidadePauta3());
			}
			if (pauta4Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(produto.getQuantidadePauta4());
			}
			return quantidadeMinimaTotal.compareTo(BigDecimal.ZERO) > 0;
		}
	}
	
	/**
	 * Retorna se a familia de produtos possui quantidade minima em alguma pauta de preço ativa.
	 * 
	 * @param familia
	 */
	private boolean isFamiliaTemPautaQuantidadeMinima(FamiliaProduto familia) {
		if (familia == null) return false;
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			return FamiliaProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(familia.getId());
		} else {
			BigDecimal quantidadeMinimaTotal = BigDecimal.ZERO;
			if (pauta1Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(familia.getQuantidadePauta1());
			}
			if (pauta2Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(familia.getQuantidadePauta2());
			}
			if (pauta3Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(familia.getQuantidadePauta3());
			}
			if (pauta4Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(familia.getQuantidadePauta4());
			}
			return quantidadeMinimaTotal.compareTo(BigDecimal.ZERO) > 0;
		}
	}
	
	private void validarPrecoMinimoAoIncluirAlterarItem() throws UnicoMensagemUsuarioException {
		if(getFaturamentoView().isFuncionalidadePrecoMinimoHabilitada()) {
			List<E> fonte = Collections.singletonList(item);
			new ValidadorPrecoMinimoDesktop<>(fonte, fonte, getTxtPrecoUnit());
		}
	}	
	
	public void zerarDescontoDosItens() throws UnicoMensagemUsuarioException {
		for (E item : getTableItens().<E>getFonteDados()) {
			if (!Util.bigDecimalNullOrZero(item.getDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setPercentualdesconto(BigDecimal.ZERO);
				item.setDesconto(BigDecimal.ZERO);
				calculaTotalItem(item);
				calcularImpostos(item);
			}
		}
		
		getTableItens().fireTableDataChanged();
	}
	
	private void atualizaSaldoEstoque(Produto produto) throws UnicoMensagemUsuarioException {
		Long filial = Contexto.getInstance().getFilial().getId();
		if (this.isExpedicaoAtiva() && this.getComboFilialRetirada().isVisible() 
				&& !Util.longNullOuZero(this.getComboFilialRetirada().getValorLong())) {
			filial = this.getComboFilialRetirada().getValorLong();
		}
		
		Long local = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			local = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		
		this.atualizaSaldoEstoque(produto, filial, local);
	}
	
	final void atualizaSaldoEstoque(Produto produto, Long filial, Long local) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(filial)) {
			filial = Contexto.getInstance().getFilial().getId();
			if (this.isExpedicaoAtiva() && this.getComboFilialRetirada().isVisible() 
					&& !Util.longNullOuZero(this.getComboFilialRetirada().getValorLong())) {
				filial = this.getComboFilialRetirada().getValorLong();
			}
		}
		
		if (Util.longNullOuZero(local) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			local = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			local = null;
		}
		
		BigDecimal saldoAtual = null, saldoPrevisto = null;
		if (!produto.isKit() && produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
			ComponenteSaldoQuantidade compSaldo = ProdutoRN.getInstance().buscaSaldoQuantidadeComponente(Contexto.getInstance().getSessao()
					, filial, produto.getId()
					, this.getFaturamentoView().getObjetoOriginal() != null ? this.getFaturamentoView().getObjetoOriginal().getId() : null
					, local, !(this instanceof VendaNfceViewItens));
			saldoAtual = compSaldo.getSaldoAtual();
			saldoPrevisto = compSaldo.getSaldoPrevisto();
		}
		
		this.getTxtSaldo().setValor(saldoAtual);
		this.getTxtSaldoPrevisto().setValor(saldoPrevisto);
	}
	
	private void setFilialRetirada(Long filial) {
		this.getComboFilialRetirada().setValor(filial);
		this.getComboLocalEstoqueRetirada().setIdFilial(filial);
	}
	
	// Classe inner setada nos componentes de impostos que calculam o imposto ao atualizar focus lost pelo valor editado...
	private class FocusAdapterNumberFieldImpostoFaturamento extends FocusAdapterNumberFieldImposto {

		public FocusAdapterNumberFieldImpostoFaturamento(TipoCalculoImposto tipoCalculoImposto, UnicoNumberField numberField) {
			super(tipoCalculoImposto, numberField);
		}

		@Override
        public void calcularAtualizarImpostos(TipoCalculoImposto tipoImposto) throws UnicoMensagemUsuarioException {
			AbstractFaturamentoViewItens.this.calcularImpostos(tipoImposto);
			AbstractFaturamentoViewItens.this.atualizarStatusComponentesItens();
		} 
		
	}
	
	protected boolean isExibirLucroTotal() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && 
				PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario()
						, 126, XorStringDecoderA.decryptWithFixedKey(""))) {
			return true;
		}
		return false;
	}
	
	protected boolean isExibirCustoTotal() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && 
				PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario()
						, 126, XorStringDecoderA.decryptWithFixedKey(""))) {
			return true;
		}
		return false;
	}
	
	public boolean isHabilitaAlterar() {
		AbstractFaturamentoItem itemSelecionado = (AbstractFaturamentoItem) getTableItens()
				.getObjeto(getTableItens().getSelectedRow());
        if (itemSelecionado != null) {
            if (!isAcessoUsuario() && itemSelecionado.getBrinde() == EnumSimNao.SIM.getId().intValue()) {
                getBtnAlterar().setEnabled(false);
            } else if (isFuncionalidadePrecoMinimoHabilitada() && 
            		itemSelecionado.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && 
       					!Util.longNullOuZero(itemSelecionado.getIdSupervisorVenda()) && 
       						itemSelecionado.getTotal().compareTo(itemSelecionado.getPrecoMinimoVenda()) < 0) {
            	getBtnAlterar().setEnabled(false);
            } else {
            	if (!getBtnAlterar().isEnabled()) {
            		getBtnAlterar().setEnabled(true);
            	}
            } 
        }
        return getBtnAlterar().isEnabled() && getBtnAlterar().isVisible();
    }
	
	/**
	 * Retorna se o usuario tipo acesso é cliente para verificar se ela possui acesso para alterar ou não o item brinde
	 */
	public boolean isAcessoUsuario() {
		boolean acesso = true;
	    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
	        Usuario usuario = Contexto.getInstance().getUsuario();
	        if (usuario.getTipoAcesso() != null 
	            && usuario.getTipoAcesso() == TipoAcesso.CLIENTE) {
	            acesso =  false;
	        }
	    }
	    
	    return acesso;
	}
	
	private boolean isFuncionalidadePrecoMinimoHabilitada() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA);
	}
	
	private UnicoButton getBtnRepesagem() {
		if (btnRepesar == null) {
			btnRepesar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.BALANCA_EXPORTAR);
			btnRepesar.addActionListener((evento) -> {
				try {
					repesarItem();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnRepesar;
	}

}
