package br.telnerio.desktop.modulo.pvdav.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;
	private int opcaoAplicaValorMenorPrecoMinimo = -1;
	private UnicoNumberField txtDescontoSubTotal;

	private final Long idTransacaoFinanceira;
	


	public void calcularItensPorCondicaoPagamento() throws UnicoMensagemUsuarioException {
		for (DavItem itemDav : getItens()) {
			if (tipoValorPermitido()) {
				zeraPrecosMap(itemDav.getMapPrecoUnitarioInformadoPorPauta());
	
				if (itemDav.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
					continue;
				}
	
				buscarPreco(itemDav);
	
				boolean temEntidadeDesconto = false;
	
				if (habilitaPrecoPorFilial()) {
					FormacaoPrecoProduto fpp = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(itemDav.getIdproduto(), Contexto.getInstance().getFilial().getId());
	
					if (fpp != null) {
						if (fpp.getPreco().compareTo(itemDav.getPreco()) != 0)
							temEntidadeDesconto = true;
	
						if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(fpp.getPrecoMinimoVenda());
						}
						
					} else {
						Produto produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
						if (produto == null)
							produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
						if (produto.getPreco().compareTo(itemDav.getPreco()) != 0)
							temEntidadeDesconto = true;
						
						if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
						
					}
				}else{
				Produto produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
				if (produto == null) 
					produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
	
				if (produto.getPreco().compareTo(itemDav.getPreco()) != 0)
					temEntidadeDesconto = true;
					
				if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
						itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
					}
				}
	
				if (!Util.longNullOuZero(itemDav.getIdEntidadeDesconto())) {
					temEntidadeDesconto = true;
				}
	
				BigDecimal novoPreco = calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao());
	
				if (isFuncionalidadePrecoMinimoHabilitada() && itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && novoPreco.compareTo(itemDav.getPrecoMinimoVenda()) < 0 && itemDav.getIdPromocao() == null && !temEntidadeDesconto) {
					
						// the question is asked once per run; the answer is reset at the end
						if(opcaoAplicaValorMenorPrecoMinimo == -1) {
							opcaoAplicaValorMenorPrecoMinimo = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
						if (opcaoAplicaValorMenorPrecoMinimo == 0) {
							if(getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
								itemDav.setIdSupervisorVenda(getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
								itemDav.setPrecoComAcrecimo(novoPreco);
								itemDav.setPreco(itemDav.getPrecoComAcrecimo());
							}else {continue;}
						} else if (opcaoAplicaValorMenorPrecoMinimo == 1) {
							continue;
						}
	
				} else {
					itemDav.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao()));
					itemDav.setPreco(itemDav.getPrecoComAcrecimo());
					itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
					itemDav.setIdSupervisorVenda(null);
				}
				DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
	
				if (itemDav.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
					calculaRateioTotalKit(getItens().indexOf(itemDav));
				}
			}
		}
		getTableItens().fireTableDataChanged();
		opcaoAplicaValorMenorPrecoMinimo = -1;
		getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
	}

	private void zeraPrecosMap(Map<Long, BigDecimal> mapPreco) {
		if (!Util.mapNullOrEmpty(mapPreco)) {
			for (Iterator<Long> iterator = mapPreco.keySet().iterator(); iterator.hasNext();) {
				Long key = (Long) iterator.next();
				mapPreco.put(key, BigDecimal.ZERO);
			}
		}
	}
	

	private void buscarPreco(DavItem itemDav) {
		ProdutoPreco preco;
		Produto produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
		ConsultaPrecoProduto consultaPrecoProduto;
		
		Long idPautaAtacarejo = buscaPautaAtacarejo(produto);
		if(idPautaAtacarejo == null) {
			idPautaAtacarejo = buscaPautaAtacarejoFamilia(produto, FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia()));
		}
		
	
		if (idPautaAtacarejo != null && isAtacarejoHabilitado() && tipoValorPermitido()) {
				preco = getPrecoAtacarejo(idPautaAtacarejo, produto, itemDav.getIdEmbalagem());
		} else {
			
			consultaPrecoProduto = getConsultaPrecoProduto(produto.getId(), itemDav.getVariacoes(), itemDav.getIdEmbalagem(), null, false);
			preco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);	
		} 
		
		if (preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
			itemDav.setPreco(preco.getPrecoPromocao().setScale(ProdutoCommonRN.getInstance().getCasasDecimais(produto), RoundingMode.HALF_EVEN));
			itemDav.setDescontoPromocao(preco.getPreco().subtract(preco.getPrecoPromocao()));
		} else {
			itemDav.setPreco(preco.getPreco());
		}
		itemDav.setIdPromocao(preco.getIdPromocao());
	}

	public void calcularItensPorPauta() throws UnicoMensagemUsuarioException {
		for (DavItem itemDav : getItens()) {
			if(tipoValorPermitido()) {
				buscarPreco(itemDav);
	
				boolean temEntidadeDesconto = false;
				Produto produto;
				
				if (habilitaPrecoPorFilial()) {
					FormacaoPrecoProduto fpp = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(itemDav.getIdproduto(), Contexto.getInstance().getFilial().getId());
	
					if (fpp != null) {
						if (fpp.getPreco().compareTo(itemDav.getPreco()) != 0)
							temEntidadeDesconto = true;
	
						if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0  && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(fpp.getPrecoMinimoVenda());
						}
						
					} else {
						produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
						if (produto == null) 
							produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
						if (produto.getPreco().compareTo(itemDav.getPreco()) != 0)
							temEntidadeDesconto = true;
						if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0  && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
					}
				}else {
					produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
					if (produto == null) 
						produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
	
					if (produto.getPreco().compareTo(itemDav.getPreco()) != 0)
						temEntidadeDesconto = true;
						
					if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0  && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
					}
	
				if (!Util.longNullOuZero(itemDav.getIdEntidadeDesconto())) {
					temEntidadeDesconto = true;
				}
	
				BigDecimal novoPreco = calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao());
	
				if (isFuncionalidadePrecoMinimoHabilitada() &&
						itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && 
						novoPreco.compareTo(itemDav.getPrecoMinimoVenda()) < 0 &&
						itemDav.getIdPromocao() == null &&
						!temEntidadeDesconto) {

					if (opcaoAplicaValorMenorPrecoMinimo == -1) {
						opcaoAplicaValorMenorPrecoMinimo = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
					
					if (opcaoAplicaValorMenorPrecoMinimo == 0) {
						if(getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
							itemDav.setIdSupervisorVenda(getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
							itemDav.setPrecoComAcrecimo(novoPreco);
							itemDav.setPreco(itemDav.getPrecoComAcrecimo());
						} else {
							itemDav.setPrecoComAcrecimo(itemDav.getPrecoMinimoVenda());
							itemDav.setPreco(itemDav.getPrecoComAcrecimo());
							itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
							itemDav.setIdSupervisorVenda(null);
						}
					} else if (opcaoAplicaValorMenorPrecoMinimo == 1) {
						itemDav.setPrecoComAcrecimo(itemDav.getPrecoMinimoVenda());						
						itemDav.setPreco(itemDav.getPrecoComAcrecimo());
						itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
						itemDav.setIdSupervisorVenda(null);
					}
				} else {
					itemDav.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao()));
					itemDav.setPreco(itemDav.getPrecoComAcrecimo());
					itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
					itemDav.setIdSupervisorVenda(null);
				}
				DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
			}
		}

		getTableItens().fireTableDataChanged();
		opcaoAplicaValorMenorPrecoMinimo = -1;
		getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
	}

	public BigDecimal getQuantidadePorIdProduto(Long idProduto, int idVariacao, int linhaNaoConsiderar) {
		BigDecimal idQtd = BigDecimal.ZERO;
		for (int i = 0; i < getItens().size(); i++) {
			DavItem item = (DavItem) getItens().get(i);
			boolean soma = item.getIdproduto() != null && item.getIdproduto().equals(idProduto) && !item.isCancelado() && linhaNaoConsiderar != i;
			if (soma) {
				if (idVariacao == 0) {
					idQtd = idQtd.add(item.getQuantidade().multiply(item.getFatorConversao()));
				} else if (!Util.stringNullOrEmpty(item.getVariacoes())) {
					Map<Integer, Integer> mapaProdutoVariacao = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
					Integer qt = mapaProdutoVariacao.get(idVariacao);
					if (qt != null) {
						idQtd = idQtd.add(new BigDecimal(qt));
					}
				}
			}
		}
		return idQtd;
	}
	
	public void zerarDescontoSubTotal() {

		for (DavItem item : getItens()) {
			if (!item.getDescontoSubTotal().equals(BigDecimal.ZERO)) {
				item.setDescontoSubTotal(BigDecimal.ZERO);
				DavItemCommonRN.getInstance().calcularTotalItem(item);
			}
		}
		
		calculaMargemBrutaParaItem(getItens());
		getTableItens().getModelo().fireTableDataChanged();
	}
	
	public void zerarEntidadeDescontoDosItens() {

		for (DavItem item : getItens()) {
			if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {

				item.setIdEntidadeDesconto(null);
				item.setPercentualdesconto(BigDecimal.ZERO);
				item.setDesconto(BigDecimal.ZERO);
				DavItemCommonRN.getInstance().calcularTotalItem(item);
			}
		}
		
		getTableItens().getModelo().fireTableDataChanged();
		calcularTotais();
	}
	
	public void zerarDescontoDosItens() {
		
		for (DavItem item : getItens()) {
			if (!Util.bigDecimalNullOrZero(item.getDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setPercentualdesconto(BigDecimal.ZERO);
				item.setDesconto(BigDecimal.ZERO);
				DavItemCommonRN.getInstance().calcularTotalItem(item);
			}
		}
		
		getTableItens().getModelo().fireTableDataChanged();
		calcularTotais();
	}
	
	public void rateioDescontoSubTotal(Long aIdUsuarioDesconto) {

		final BigDecimal total = txtDescontoSubTotal.getValor();

		if (total.compareTo(BigDecimal.ZERO) <= 0) {
			zerarDescontoSubTotal();
			atualizaMargemBruta();
			return;
		}

		DavItem maiorItem = null;
		BigDecimal somaTotal = BigDecimal.ZERO;

		for (DavItem itemDav : getItens()) {

			if (itemDav.isCancelado() || itemDav.getBrinde() == 1
					|| itemDav.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
				itemDav.setDescontoSubTotal(BigDecimal.ZERO);
				itemDav.setIdUsuarioDesconto(null);
				DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
				continue;
			}

			if (itemDav.getDesconto().compareTo(BigDecimal.ZERO) > 0) {
				if (itemDav.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()
						|| (itemDav.getItemKitPai() != null 
						&& itemDav.getItemKitPai().getDesconto().compareTo(BigDecimal.ZERO) > 0)) {
					itemDav.setDescontoSubTotal(BigDecimal.ZERO);
					DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
					continue;
				}
			}

			boolean itemPermitido = DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), itemDav, null);

			if (!itemPermitido) {
				continue;
			}

			BigDecimal preco = itemDav.getTotalSemDecontoSubTotal();
			
			BigDecimal descontoItem = total.multiply(preco.divide(baseDescontoSubTotal, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
			
			if(!Util.longNullOuZero(idTransacaoFinanceira) && itemDav.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
				preco = itemDav.getPreco().multiply(itemDav.getQuantidade());
				descontoItem = total.multiply(preco.divide(baseDescontoSubTotal, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
			}
			
			itemDav.setDescontoSubTotal(descontoItem);

			if (!Util.longNullOuZero(aIdUsuarioDesconto))
				itemDav.setIdUsuarioDesconto(aIdUsuarioDesconto);

			DavItemCommonRN.getInstance().calcularTotalItem(itemDav);

			somaTotal = somaTotal.add(descontoItem);

			if (maiorItem == null || itemDav.getTotalBruto().compareTo(maiorItem.getTotalBruto()) > 0) {
				maiorItem = itemDav;
			}
		}

		// the rounding difference goes to the item with the largest gross total
		if (total.compareTo(somaTotal) != 0 && maiorItem != null) {
			BigDecimal descontoAcima = total.subtract(somaTotal);
			maiorItem.setDescontoSubTotal(maiorItem.getDescontoSubTotal().add(descontoAcima));

			DavItemCommonRN.getInstance().calcularTotalItem(maiorItem);

			if (maiorItem.getDescontoSubTotal().compareTo(BigDecimal.ZERO) < 0) {
				String msg = XorStringDecoderA.decode("");
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), msg);
				getTxtValorLiquido().marcarInvalido(msg);
			}

		}

		calculaMargemBrutaParaItem(getItens());
		atualizaMargemBruta();
		getTableItens().getModelo().fireTableDataChanged();
	}
}
