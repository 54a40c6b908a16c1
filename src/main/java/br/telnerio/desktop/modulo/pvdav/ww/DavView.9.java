package br.telnerio.desktop.modulo.pvdav.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private BigDecimal totalProdutos = BigDecimal.ZERO;
	private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;
	private BigDecimal descontoProdutos = BigDecimal.ZERO;
	
	private final List<DavItem> itensExcluidos = new ArrayList<>();
	
	private int idItem = -1;
	
	private DavItem itemDav;
	
	private UnicoNumberField txtPercDescontoSubTotal;
	private UnicoNumberField txtDescontoSubTotal;
	
	private void atualizaMargemBruta() {
		if (this.isExibirLucroTotal() || this.isExibirCustoTotal()) {
			BigDecimal custo = this.getItens().stream()
					.filter(d -> d.getMargemBruta() != null && !d.isCancelado())
					.map(d -> d.getMargemBruta().getCusto())
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			BigDecimal precoLiquido = this.getItens().stream()
					.filter(d -> d.getMargemBruta() != null && !d.isCancelado())
					.map(d -> d.getMargemBruta().getPrecoLiquido())
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			int casasDecimais = this.getItens().stream()
					.filter(d -> d.getMargemBruta() != null && !d.isCancelado())
					.map(d -> d.getMargemBruta().getCasasDecimaisCusto())
					.max(Comparator.comparing(Integer::intValue))
					.orElse(2);
			
			
			this.getEditCustoTotal().setValor(custo);
			this.getEditCustoTotal().setCasasDecimais(casasDecimais);
			this.getEditLucroBruto().setValor(precoLiquido.subtract(custo).setScale(casasDecimais, RoundingMode.HALF_EVEN));
		}
	}
    
	public void carregaItensDav(Long idDav, int acao) {
		
		List<DavItem> itens = DavItemRN.getInstance().buscarListaPorIdDav(idDav);
		
		if (itens != null) { 
			itens.forEach(d -> d.getMapPrecoUnitarioInformadoPorPauta().put(d.getPautaPreco() == 0 ? null : d.getPautaPreco(), d.getPreco()));
			
			// Nesta ação os itens perdem o id e passam a ser tratados como novos.
			if (acao == 7) {
				for (DavItem item : itens) {
					item.setId(null);
				}
			}
			
			if(this.isConferencia()) {
				List<ConferenciaDocumentoItemDivergencia> divergencias = this.getDivergencias();
				
				Map<Long, ConferenciaDocumentoItemDivergencia> divergenciaMap = divergencias
						.stream()
						.filter(divergencia -> divergencia.getItemDav() != null)
						.collect(Collectors.toMap(d -> d.getItemDav().getId(), Function.identity()));
				
				for (DavItem davItem : itens) {
					davItem.setConferencia(divergenciaMap.get(davItem.getId()));
				}
				
			}
		}
		
		this.getTableItens().setFonteDados(itens);	
		this.getTableItens().fireTableDataChanged();
		this.txtPercDescontoSubTotal.setValor(Util.percentual(this.txtDescontoSubTotal.getValor(), baseDescontoSubTotal));
	}
	
	public void setItens(List<DavItem> itens) {
		this.getTableItens().setFonteDados(itens);
		this.getTableItens().fireTableDataChanged();
	}
	
	
	public DavItem getItem(int row) {	
		if (row < 0)
			return null;
		
		return this.getTableItens().getFonteDados().get(row);
	}
	
	
	public void addItem(DavItem item) throws UnicoMensagemUsuarioException {
		if ((item != null) && item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
			
			int size = this.getItens().size();
			
			List<DavItem> listaTemp = new ArrayList<DavItem>();
			
			listaTemp.add(item);
			
			BigDecimal totalItensKitFinanceiro = BigDecimal.ZERO;
			
			List<Kit> listaKitProduto = KitRN.getInstance().buscarListaPorIdProdutoKit(
					Contexto.getInstance().getSessao(), item.getIdproduto());
		
			for (Kit k : listaKitProduto) {
				
				Produto produto = CacheSistema.getInstance().getProduto(k.getIdproduto());
				
				itemDav = null;
				
				boolean isComandaConsumoView = false;
				boolean isEcommerce = false;
				boolean isLiberarCarregarProduto = false;
				
				this.carregaItem(produto, isComandaConsumoView, isEcommerce, isLiberarCarregarProduto);
			
				if (itemDav != null) {
					
					if (isUtilizaTabelaFinanciamento()){
						validaTabelaFinanciamento(itemDav);
						limparDadosFinanciamento();
					}
					
					if (item.getPreco().compareTo(item.getPrecoOriginal()) > 0) {						
						itemDav.setPreco(itemDav.getPrecoComAcrecimo());
					}else {
						itemDav.setPrecoComAcrecimo(itemDav.getPreco());	
					}
					
					itemDav.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
					itemDav.setItemKitPai(item);
					itemDav.setQuantidade(k.getQuantidade().multiply(item.getQuantidade()));
					itemDav.setTotal(itemDav.getPreco().multiply(itemDav.getQuantidade()));
					itemDav.setIdProdutoKit(item.getIdproduto());
					itemDav.setIdUnidadeMedida(produto.getIdUnidadeMedida());					
					itemDav.setUnidadeMedida(produto.getUnidadeMedida());
					itemDav.setDecimaisPreco(produto.getCasasDecimais());
					
					itemDav.setTipoRetiradaEntregaItem(item.getTipoRetiradaEntregaItem());
					itemDav.setIdFilialRetirada(item.getIdFilialRetirada());
					itemDav.setIdLocalEstoqueRetirada(item.getIdLocalEstoqueRetirada());
					
					
					totalItensKitFinanceiro = totalItensKitFinanceiro.add(itemDav.getTotal());
					
					listaTemp.add(itemDav);
				}
				
			}
		
			if (item.getTotal().compareTo(totalItensKitFinanceiro) > 0 && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				return;
			}
			
			this.getTableItens().getFonteDados().addAll(listaTemp);
						
			calculaRateioTotalKit(size);
			
			this.getTableItens().fireTableDataChanged();
			
		} else {
			this.getTableItens().getFonteDados().add(item);
			this.getTableItens().fireTableDataChanged();
		}
	}
	
	
	public void atualizaKit(Kit produtoPai, List<Kit> listaKitProduto, int row) throws UnicoMensagemUsuarioException {
		
		DavItem item =  this.getItem(row);
		item.setTotal(produtoPai.getTotalProduto());
		item.setPreco(produtoPai.getPrecoProduto());
		item.setPrecoComAcrecimo(produtoPai.getPrecoProduto());
		item.setPercentualdesconto(produtoPai.getDescontoProduto());
		item.setDesconto(Util.valorDesconto(item.getTotal(), produtoPai.getDescontoProduto(), 2));
		item.setQuantidade(produtoPai.getQuantidade());
		
		List<DavItem> davKitRemover = this.getDavItensKit(row);
		
		this.getTableItens().getFonteDados().removeAll(davKitRemover);
		
		List<DavItem> listaTemp = new ArrayList<DavItem>();
		
		for (Kit k : listaKitProduto) {
			
			Produto produto = CacheSistema.getInstance().getProduto(k.getIdproduto());

			itemDav = null;
			
			boolean isComandaConsumoView = false;
			boolean isEcommerce = false;
			boolean isLiberarCarregarProduto = false;
			
			this.carregaItem(produto, isComandaConsumoView, isEcommerce, isLiberarCarregarProduto);
			
			if (itemDav != null) {
				itemDav.setItemKitPai(item);
				itemDav.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
					
				itemDav.setIdProdutoKit(produtoPai.getIdproduto());
				itemDav.setIdUnidadeMedida(produto.getIdUnidadeMedida());
				itemDav.setUnidadeMedida(produto.getUnidadeMedida());

				itemDav.setQuantidade(k.getQuantidade());
				itemDav.setPreco(k.getPrecoProduto());
				itemDav.setPrecoComAcrecimo(k.getPrecoProduto());
				itemDav.setDesconto(k.getDescontoProduto());
				itemDav.setTotal(k.getTotalProduto());
				itemDav.setPercentualdesconto(Util.percentualComArredondamento(k.getTotalProduto(), produtoPai.getDescontoProduto()));
				
				itemDav.setTipoRetiradaEntregaItem(item.getTipoRetiradaEntregaItem());
				itemDav.setIdFilialRetirada(item.getIdFilialRetirada());
				itemDav.setIdLocalEstoqueRetirada(item.getIdLocalEstoqueRetirada());
				
				listaTemp.add(itemDav);
			}			
		}
		
		if (row < this.getItens().size() - 1) {
			this.getTableItens().getFonteDados().addAll(row + 1, listaTemp);
		} else {
			this.getTableItens().getFonteDados().addAll(listaTemp); 
		}
		
		davKitRemover.forEach(item1->{
			if (!Util.longNullOuZero(item1.getId()))
				itensExcluidos.add(item1);
		});
		
		this.getTableItens().fireTableDataChanged();
		limpaCamposItem(true);
	}
	
	
	public void updateItem(DavItem item, int row) throws UnicoMensagemUsuarioException {
		if (row > -1) {	
			if(item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
				idItem = -1;
				removeRow(row);
				addItem(item);
			}else {
				this.getTableItens().getFonteDados().set(row, item);
				this.getTableItens().fireTableDataChanged();
			}
		}
	}
	
	
	public void removeRow(int row) {
		DavItem item = this.getItem(row);
		
		if (item != null){	
			if (podeAlterarExcluirItem(item.getId())){
				if(item.getTipoKit() == TipoKit.SEM_KIT.getId()){
					itensExcluidos.add(item);
					this.getTableItens().getFonteDados().remove(row);
				} else if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
					itensExcluidos.add(item);
					itensExcluidos.addAll(this.getDavItensKit(row));
					this.getTableItens().getFonteDados().removeAll(this.getDavItensKit(row));
					this.getTableItens().getFonteDados().remove(item); 
				}
								
				this.getTableItens().fireTableDataChanged();
			}else {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}
	
	public BigDecimal getTotalBrinde(){
		BigDecimal temp = BigDecimal.ZERO;
		for (DavItem item : this.getItens()) {
			if (item.isCancelado())
				continue;
			
			if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId())
				continue;
			
			if (item.getBrinde() == 1) {
				temp = temp.add(item.getTotal());
			}
		}
		return temp;
	}
	
	private void calcularTotais() {		
		BigDecimal quantidadeTotal = BigDecimal.ZERO;
		totalProdutos = BigDecimal.ZERO;
		descontoProdutos = BigDecimal.ZERO;
		baseDescontoSubTotal = BigDecimal.ZERO;
		
		boolean especialLiberado = this.isCalculoRateioEspecialKitEcommerce();
				
		for (DavItem item : this.getItens()) {
			
			if (item.isCancelado())
				continue;
			
			if(item.getBrinde() != 0)
				continue;
			
			if (TipoKit.KIT_PAI.getId().equals(item.getTipoKit()))
				continue;
			
			quantidadeTotal = quantidadeTotal.add(item.getQuantidade());
			totalProdutos = totalProdutos.add(item.getTotalSemDecontoSubTotal());
			descontoProdutos = descontoProdutos.add(item.getDesconto());
			
			if(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), item, null)) {
				if ((item.getDesconto().compareTo(BigDecimal.ZERO) == 0) || especialLiberado) {				
					baseDescontoSubTotal = baseDescontoSubTotal.add(item.getTotalBruto());
				}
			}
			
		}
		
		Long idUsuarioDesconto = null;
		
		if(!Util.listNullOrEmpty(getItens())) {
			getPedidoQuantidadeItens().getQuantidadesTotalItem(getItens());
			getPedidoQuantidadeItens().repack();
			idUsuarioDesconto = getItens().stream()
					.filter(i -> !Util.longNullOuZero(i.getIdUsuarioDesconto()) && 
							!Util.bigDecimalNullOrZero(i.getDescontoSubTotal()) && 
							i.getTotalSemDecontoSubTotal().compareTo(BigDecimal.ZERO)>0)
					.map(DavItem::getIdUsuarioDesconto).findFirst().orElse(null);
		}
		
		BigDecimal vrLiquido;
		BigDecimal vrDescontoSubTotal;
		
		if(!this.isPopulandoView()) {
			BigDecimal percDescontoSubTotal = this.getTxtPercDescontoSubTotal().getValor();
			
			if(percDescontoSubTotal.compareTo(BigDecimal.ZERO)>0) {
				vrDescontoSubTotal = Util.valorDesconto(baseDescontoSubTotal, percDescontoSubTotal, 2);
			}else {
				vrDescontoSubTotal = this.getTxtDescontoSubTotal().getValor();
			}
			
			this.getTxtDescontoSubTotal().setValor(vrDescontoSubTotal);
			vrLiquido = totalProdutos.subtract(vrDescontoSubTotal).setScale(2, RoundingMode.HALF_EVEN);
		}else {
			vrLiquido = totalProdutos.subtract(this.getTxtDescontoSubTotal().getValor()).setScale(2, RoundingMode.HALF_EVEN);
		}

		this.getTxtTotalProdutos().setValor(totalProdutos);
		this.getTxtDescontoItens().setValor(descontoProdutos);
		this.getTxtBaseDescontoSubTotal().setValor(baseDescontoSubTotal);
		
		this.getTxtValorLiquido().setValor(vrLiquido);
		
		this.getEditTotalQuantidadeItens().setValor(quantidadeTotal);
		
		if(isAcessoUsuario()) {
			getTxtPercDescontoSubTotal().setEnabled(baseDescontoSubTotal.compareTo(BigDecimal.ZERO)>0);
			getTxtDescontoSubTotal().setEnabled(baseDescontoSubTotal.compareTo(BigDecimal.ZERO)>0);
			getTxtValorLiquido().setEnabled(baseDescontoSubTotal.compareTo(BigDecimal.ZERO)>0);
		}
		
		rateioDescontoSubTotal(idUsuarioDesconto);
		if (isUtilizaTabelaFinanciamento())
			limparDadosFinanciamento();
		
		atualizaFinanceiro(false); 
	}
}
