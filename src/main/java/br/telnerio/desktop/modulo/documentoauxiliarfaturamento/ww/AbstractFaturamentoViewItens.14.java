package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoPanel;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN>
		extends UnicoPanel {

	E item;


	/**
	 * Appends a component line for the kit to the table, right after whatever is already there.
	 * The component's quantity is the kit quantity times the parent's quantity, and it inherits
	 * the parent's CFOP and pickup or delivery data. Returns null, without adding anything, when
	 * carregaItem leaves no item.
	 */
	public E addItemKit(E itempai, Kit kit) throws UnicoMensagemUsuarioException {
    	Produto produto = CacheSistema.getInstance().getProduto(kit.getIdproduto());
    		// The field is cleared so that a null after carregaItem shows that no item was built,
    		// rather than leaving the previous one in place.
    		item = null;
        carregaItem(produto, false, false, false, false, false);
        if (item != null) {
	    	item.setDecimaisPreco(ProdutoRN.getInstance().getCasasDecimais(produto));
	    	item.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
	    	item.setQuantidade(kit.getQuantidade().multiply(itempai.getQuantidade()));
	    	item.setTotal(itempai.getPreco().multiply(itempai.getQuantidade()));
	    	item.setIdProdutoKit(itempai.getIdproduto());
	    	item.setIdCfop(itempai.getIdCfop());
	    	item.setTipoRetiradaEntregaItem(itempai.getTipoRetiradaEntregaItem());
	    	item.setIdFilialRetirada(itempai.getIdFilialRetirada());
	    	item.setIdLocalEstoqueRetirada(itempai.getIdLocalEstoqueRetirada());

	    	NaturezaOperacao no;
	    	// The CFOP code is copied only when the parent has a non-zero id and that id resolves
	    	// in the cache.
	    	if (!Util.longNullOuZero(itempai.getIdCfop())) {
	    		no = CacheSistema.getInstance().getNaturezaOperacao(itempai.getIdCfop());
	    		if (no != null)
	    			item.setCodigoCfop(no.getCodigo());
	    	}

	    	calcularImpostos(item);

	    	getTableItens().getFonteDados().add(item);
        }
    	return item;
    }

	public void calculaRateioTotalKit(int linha) throws UnicoMensagemUsuarioException{
		AbstractFaturamentoItem itemPai = (AbstractFaturamentoItem) getTableItens().getFonteDados().get(linha);
		List<E> itensKit = getFaturamentoItensKit(linha);

		BigDecimal somaTotalDosItens = BigDecimal.ZERO;
		BigDecimal totalBrutoItemPai = null;
		BigDecimal descontoItemTemp = BigDecimal.ZERO;
		BigDecimal descontoTotal = BigDecimal.ZERO;
		AbstractFaturamentoItem itemComMaiorPreco = null;

		// Each component is repriced and its discount cleared first, so that the sum reflects
		// undiscounted gross totals. Any discount left over from an earlier run would otherwise
		// shrink the base the new discount is spread over.
		for(AbstractFaturamentoItem itemKit : itensKit){
			atualizarPreco((E) itemKit, CacheSistema.getInstance().getProduto(itemKit.getIdProduto()), true);
			itemKit.setDesconto(BigDecimal.ZERO);
			itemKit.setDescontoSubTotal(BigDecimal.ZERO);
			calculaTotalItem((E) itemKit);
			somaTotalDosItens = somaTotalDosItens.add(itemKit.getTotalBruto()).setScale(2, RoundingMode.HALF_EVEN);
		}

		// The kit discount is the amount by which the components, priced at their own current
		// prices, exceed the parent's gross total. For example, components totalling 120.00 under
		// a parent of 100.00 give 20.00 to spread. If the components total less than the parent,
		// the value is negative and is spread in the same way.
		BigDecimal descontoTotalKit = somaTotalDosItens.subtract(itemPai.getTotalBruto()).setScale(2, RoundingMode.HALF_EVEN);

		for(AbstractFaturamentoItem itemKit : itensKit){
			totalBrutoItemPai = itemKit.getTotal();

			descontoItemTemp = (totalBrutoItemPai.divide(somaTotalDosItens, 30, RoundingMode.HALF_EVEN)).multiply(descontoTotalKit).setScale(2, RoundingMode.HALF_EVEN);

			descontoTotal = descontoTotal.add(descontoItemTemp);
			itemKit.setDesconto(descontoItemTemp);
			itemKit.setTipoValorDesconto(1);
			itemKit.setPercentualdesconto(Util.percentual(descontoItemTemp, itemKit.getTotalBruto()));
			calculaTotalItem((E) itemKit);

			if(itemComMaiorPreco == null || itemKit.getTotal().compareTo(itemComMaiorPreco.getTotal()) > 0){
				itemComMaiorPreco = itemKit;
			}
		}

		// the rounding remainder of the spread goes to the item with the highest total
		BigDecimal saldoRateio =  descontoTotalKit.subtract(descontoTotal);
		// The per-item shares are rounded separately, so their sum can miss the kit discount by a
		// cent or so. Adding that leftover to the largest item keeps the kit total equal to the
		// parent's gross total.
		if(itemComMaiorPreco != null && saldoRateio.compareTo(BigDecimal.ZERO) != 0){
			descontoItemTemp = itemComMaiorPreco.getDesconto().add(saldoRateio).setScale(2, RoundingMode.HALF_EVEN);
			itemComMaiorPreco.setDesconto(descontoItemTemp);
			itemComMaiorPreco.setPercentualdesconto(Util.percentual(descontoItemTemp, itemComMaiorPreco.getTotalBruto()));
			calculaTotalItem((E) itemComMaiorPreco);
		}

		// When filial property 205 is on, each component's unit price is re-derived from its total
		// at the product's price decimals. The discount then becomes whatever difference that unit
		// price times quantity leaves against the total.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)){
			for (AbstractFaturamentoItem itemKit : itensKit) {
				BigDecimal precoDivido = itemKit.getTotal().divide(itemKit.getQuantidade(), ProdutoRN.getInstance().getCasasDecimais(itemKit.getIdproduto()), RoundingMode.HALF_EVEN);
				BigDecimal totalItem = precoDivido.multiply(itemKit.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal diferencaValor = totalItem.subtract(itemKit.getTotal());

				// If rounding the unit price produced less than the total, the price is recomputed
				// from the gross total rounded UP. The resulting difference against the gross
				// total becomes the discount.
				if (diferencaValor.compareTo(BigDecimal.ZERO) < 0) {
					precoDivido = itemKit.getTotalBruto().divide(itemKit.getQuantidade(), ProdutoRN.getInstance().getCasasDecimais(itemKit.getIdproduto()), RoundingMode.UP);
					totalItem = precoDivido.multiply(itemKit.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
					diferencaValor = totalItem.subtract(itemKit.getTotalBruto());
				}
				itemKit.setDesconto(diferencaValor);
				itemKit.setTipoValorDesconto(1);
				itemKit.setPercentualdesconto(Util.percentual(descontoItemTemp, itemKit.getTotalBruto()));
				itemKit.setPreco(precoDivido);
				itemKit.setPrecoComAcrecimo(precoDivido);
			}
		}

		// Taxes are computed last, after every component's price and discount are final.
		for(AbstractFaturamentoItem itemKit : itensKit){
			calcularImpostos((E)itemKit);
		}
	}

	/**
	 * Fills the item's price fields. The price table comes either from the item itself or from the
	 * combos, and the catalog prices come from the filial's price formation when per-filial
	 * pricing is on. Only the PRECO price type applies the wholesale (atacarejo), promotion and
	 * payment-condition logic. Other price types use one flat price and clear any promotion.
	 */
	private void atualizarPreco(E item, Produto produto, boolean utilizarPautaDoItem) {
		FormacaoPrecoProduto formacaoPrecoProduto;
		if(getFaturamentoView().habilitaPrecoPorFilial()){
			formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produto.getId(), Contexto.getInstance().getFilial().getId());
			if (formacaoPrecoProduto != null) {
				item.setPrecoMinimoVenda(formacaoPrecoProduto.getPrecoMinimoVenda());
				item.setPrecoProdutoOriginal(formacaoPrecoProduto.getPreco());
			}
		}else{
			item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
			item.setPrecoProdutoOriginal(produto.getPreco());
		}

		TipoValorPreco tipoPreco = TipoValorPreco.PRECO;
		if (getFaturamentoView().isCalcularImpostos()) {
			ParametrosNotaFiscalInterface param = getFaturamentoView().getParametrosNotaFiscal();
			if ((param != null) && (param.getTipoValorPreco() != null))
				tipoPreco = param.getTipoValorPreco();
		} else {
			if (getFaturamentoView().getTipoPreco() != null)
				tipoPreco = getFaturamentoView().getTipoPreco();
		}

		Long idPautaPreco;
		if (utilizarPautaDoItem && isHabilitaPautaPrecoItem()) {
			idPautaPreco = item.getPautaPreco();
		} else {
			idPautaPreco = (isHabilitaPautaPrecoItem()) ? getComboPautaPrecoItem().getValor()
					: getFaturamentoView().getComboPautaPreco().getValor();
		}

		if (tipoPreco.equals(TipoValorPreco.PRECO)) {
			Long idCategoriaCliente = (getFaturamentoView().getTxtCliente().getEntidade() != null) ? getFaturamentoView().getTxtCliente().getEntidade().getIdCategoriaCliente() : null;

			// The wholesale (atacarejo) price table is looked up on the product first and falls
			// back to the product's family.
			Long pautaPrecoAtacarejo = buscaPautaAtacarejo(produto);
			if(pautaPrecoAtacarejo == null) {
				pautaPrecoAtacarejo = buscaPautaAtacarejoFamilia(produto, FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia()));
			}

			ProdutoPreco prod;
			if (pautaPrecoAtacarejo != null && isAtacarejoHabilitado()) {
				prod = getPrecoAtacarejo(pautaPrecoAtacarejo, produto, item.getIdEmbalagem());
			} else {
				ConsultaPrecoProduto precoProduto = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), produto.getId(), idPautaPreco, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem());
				precoProduto.setIdCategoriaCliente(idCategoriaCliente);
				prod = ProdutoRN.getInstance().getPreco(precoProduto);
			}
			// A positive promotional price replaces the price, and the gap from the regular price
			// is recorded as the promotion discount.
			if (prod.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
				item.setPreco(prod.getPrecoPromocao().setScale(ProdutoRN.getInstance().getCasasDecimais(produto), RoundingMode.HALF_EVEN));
				item.setDescontoPromocao(prod.getPreco().subtract(prod.getPrecoPromocao()));
			} else {
				item.setPreco(prod.getPreco());
			}
			item.setPrecoOriginal(prod.getPreco());
			item.setIdPromocao(prod.getIdPromocao());

			item.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(item.getPreco(), produto.getCasasDecimais(), item.getIdPromocao()));
		} else {
			ConsultaPrecoProduto precoProduto = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), produto.getId(), idPautaPreco, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem());
			precoProduto.setTipoValorPreco(tipoPreco);
			BigDecimal preco = ProdutoRN.getInstance().getPreco(precoProduto).getPreco();

			item.setPrecoOriginal(preco);
			item.setPreco(preco);
			item.setPrecoComAcrecimo(preco);
			item.setDescontoPromocao(BigDecimal.ZERO);
			item.setIdPromocao((Long) null);
		}

	}

	/**
	 * Collects the components that follow the parent row. The scan stops at the next KIT_PAI row
	 * and keeps only rows whose product-kit id matches the parent's product. This relies on
	 * components being stored after their parent.
	 */
	public List<E> getFaturamentoItensKit(int linha){
		List<E> itens = new ArrayList<E>();
		List<E> fonteDados = (List<E>) getTableItens().getFonteDados();
		AbstractFaturamentoItem itemPai = (AbstractFaturamentoItem) fonteDados.get(linha);
		linha++;
		for (int i = linha; i < fonteDados.size(); i++) {
			E itemKit = fonteDados.get(i);
			if(itemKit.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()){
				return itens;
			}
			if(itemKit.getIdProdutoKit() != null && itemKit.getIdProdutoKit().equals(itemPai.getIdproduto())){
				itens.add(itemKit);
			}
		}
		return itens;
	}

	protected boolean isValidarLote(Produto produto) {
		return produto.isPossuiLote();
	}

}
