/*
 * Fills a point-of-sale item from a product chosen on the web. carrgarItem resolves the unit of
 * measure and the sale packagings, reloads the product by id and copies its descriptive and tax
 * fields onto the wrapped Item. For PRODUTO products it then calls atualizarPreco, which sets the
 * item's minimum and unit price, and the returned ProdutoPreco drives the promotion lookup. When
 * the item has no promotion discount, a boolean filial property and a customer code enable a
 * per-customer product discount, which getDescontoExterno turns into a DescontoWeb. The
 * ProdutoItemWeb and its Item are changed in place, and each step reads fields set by the steps
 * before it.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.StringUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.DescontoWeb;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoDTOWeb;
import br.telnerio.commons.domain.pojo.ProdutoItemWeb;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoPdvWeb {
	
	/**
	 * Works only by side effects on produtoItemWeb, which must already hold a product DTO and an
	 * Item; nothing is returned.
	 */
	public void carrgarItem(Sessao sessao, String codigoCliente,
			ProdutoItemWeb<Item> produtoItemWeb) {
		
		Unidademedida unidadeMedida = null;
		
		// A packaging's unit takes precedence over the product's own unit, so an item sold in a
		// packaging is measured in that packaging's unit.
		if (produtoItemWeb.getProduto().getEmbalagem() != null){
			unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produtoItemWeb.getProduto().getEmbalagem().getIdUnidadeMedida());
		} else {
			unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produtoItemWeb.getProduto().getIdUnidadeMedida());
		}
		
		// Only packagings of type VENDA or COMPRAVENDA are offered for this item.
		List<TipoEmbalagem> tipos = new ArrayList<TipoEmbalagem>();
		tipos.add(TipoEmbalagem.VENDA);
		tipos.add(TipoEmbalagem.COMPRAVENDA);
		
		produtoItemWeb.setUnidadeMedida(unidadeMedida);
		produtoItemWeb.setEmbalagens(EmbalagemRN.getInstance()
						.montarEmbalagensProdutoWeb(produtoItemWeb.getProduto().getId(), unidadeMedida.getId(), tipos));
		
		// The full Produto is loaded by id, and every descriptive and tax field set below comes
		// from it rather than from the web DTO.
		Produto produto = ProdutoRN.getInstance().buscarPorId(produtoItemWeb.getProduto().getId());
		
		// getPorId may give null for an unset code: type then falls back to PRODUTO and IPPT to
		// MERCADORIA_MANUFATURADA_POR_TERCEIROS, while a null origin is passed through unchanged.
		TipoRegistroProduto tipoRegistroProduto = EnumUtils.getPorId(TipoRegistroProduto.class, produto.getTipoProduto());
		IPPT ippt = EnumUtils.getPorId(IPPT.class,produto.getIppt());
		OrigemProduto origemProduto = EnumUtils.getPorId(OrigemProduto.class,produto.getOrigem());
		
		if (tipoRegistroProduto == null)
			tipoRegistroProduto = TipoRegistroProduto.PRODUTO;
		
		if (ippt == null){
			ippt = IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS;
		}
		
		// Loyalty points are never computed here, so the item always gets 0 points.
		BigDecimal pontosCartao = BigDecimal.ZERO;
		
		// Defaults of zero and null make sure the tax branch that does not apply leaves its fields
		// empty on the item.
		BigDecimal percentualIcms 		   = BigDecimal.ZERO;
		BigDecimal percentALiquotaISS 	   = BigDecimal.ZERO;
		BigDecimal aliquotaReducaoIcms 	   = BigDecimal.ZERO;
		BigDecimal aliquotaFcpInterno      = BigDecimal.ZERO;
		CstICMS   cstIcms 				   = null;
		CstSNICMS cstSNIcms 			   = null;

		// For goods, the internal ICMS rate, its reduction, the FCP rate and both CSTs are used;
		// for any other type, the same internal-rate field becomes the ISS rate and the ICMS
		// fields stay zero or null.
		if (tipoRegistroProduto == TipoRegistroProduto.PRODUTO) {
			percentualIcms 	         = produto.getAliquotaIcmsInterna();
			aliquotaReducaoIcms 	 = produto.getAliquotaReducaoIcmsNfceSat();
			aliquotaFcpInterno       = produto.getAliquotaFcp();
			cstSNIcms  				 = produto.getSituacaoTributariaSN();
			cstIcms  			     = produto.getSituacaoTributaria();
		} else{
			percentALiquotaISS 		 = produto.getAliquotaIcmsInterna();
		}

		produtoItemWeb.getItem().setProduto(produto.getCodigo());
		produtoItemWeb.getItem().setNomeProduto(produto.getDescricao());
		// The receipt print name is cut to at most 120 characters.
		produtoItemWeb.getItem().setImpressaoCupom(Util.left(produto.getNomeEcf(),120));
		// Preliminary price only; atualizarPreco overwrites it for PRODUTO items.
		produtoItemWeb.getItem().setPrecoUnitario(produto.getPreco());
		
		produtoItemWeb.getItem().setTributacao(produto.getTributacao());
		produtoItemWeb.getItem().setHierarquia(produto.getHierarquia());
		
		produtoItemWeb.getItem().setUnidadeMedida(unidadeMedida != null ? unidadeMedida.getCodigo() : null);
		produtoItemWeb.getItem().setFornecedor(produto.getFornecedor());
		produtoItemWeb.getItem().setCodigoColecao(produto.getCodigoColecao());
		
		// The item is marked as a kit parent only when the DTO says it is a kit, and it always
		// names its own product code as the kit parent.
		produtoItemWeb.getItem().setKit(produtoItemWeb.getProduto().isKit() ? TipoKit.KIT_PAI : TipoKit.SEM_KIT);
		produtoItemWeb.getItem().setKitPai(produto.getCodigo());
		
		produtoItemWeb.getItem().setPauta(0L);
		produtoItemWeb.getItem().setTabelaFinanciamento(produto.getTabelaFinanciamento());
		produtoItemWeb.getItem().setBrinde(produto.isPodeSerBrinde());
		produtoItemWeb.getItem().setTipo(tipoRegistroProduto);
		// The packaging id must be set before atualizarPreco runs, because the price query reads
		// it from the item.
		produtoItemWeb.getItem().setIdEmbalagem(produtoItemWeb.getProduto().getEmbalagem() != null ? produtoItemWeb.getProduto().getEmbalagem().getId() : null);
		// Without a packaging the factor is 1, so quantities are taken one-to-one.
		produtoItemWeb.getItem().setFatorConversao(produtoItemWeb.getProduto().getEmbalagem() != null ? produtoItemWeb.getProduto().getEmbalagem().getFatorConversao() : BigDecimal.ONE);
		produtoItemWeb.getItem().setDecimaisPreco(produto.getCasasDecimais());
		// Quantity decimals are capped at 3: a unit with 4 decimals gives 3, a unit with 2 gives
		// 2.
		produtoItemWeb.getItem().setDecimaisQuantidade(produtoItemWeb.getUnidadeMedida().getCasasdecimais().intValue() > 3 ? 3 : produtoItemWeb.getUnidadeMedida().getCasasdecimais().intValue());
		produtoItemWeb.getItem().setIat(produto.getIat());
		produtoItemWeb.getItem().setOrigem(origemProduto);
		produtoItemWeb.getItem().setCstIcms(cstIcms);
		produtoItemWeb.getItem().setCstSNIcms(cstSNIcms);
		produtoItemWeb.getItem().setCstPisCofins(produto.getCstPis());
		produtoItemWeb.getItem().setPercentualReducaoPisCofins(produto.getPercRedBasePisCofinsSaida());
		produtoItemWeb.getItem().setPercentualPis(produto.getAliquotaPis());
		produtoItemWeb.getItem().setPercentualCofins(produto.getAliquotaCofins());
		produtoItemWeb.getItem().setIppt(ippt);
		produtoItemWeb.getItem().setPercentualIcms(percentualIcms);
		produtoItemWeb.getItem().setPercentualIss(percentALiquotaISS);
		produtoItemWeb.getItem().setAliquotaReducaoIcmsNfceSat(aliquotaReducaoIcms);
		produtoItemWeb.getItem().setAliquotaFcpInterno(aliquotaFcpInterno);
		produtoItemWeb.getItem().setCartaoFidelidadePontos(pontosCartao.intValue());
		
		// This test uses the DTO's type, not the tipoRegistroProduto resolved from the stored
		// product above.
		if (produtoItemWeb.getProduto().getTipo().equals(TipoRegistroProduto.PRODUTO)) {
			produtoItemWeb.setProdutoPreco(this.atualizarPreco(sessao, codigoCliente, produtoItemWeb.getProduto(), produtoItemWeb.getItem()));
		} 

		// The promotion code comes from the price lookup; when a promotion is found it is stored
		// on both the wrapper and the item.
		Promocao promocao = PromocaoRN.getInstance().buscarPorCodigo(produtoItemWeb.getProdutoPreco().getCodigoPromocao());
		if (promocao != null) {
			produtoItemWeb.setPromocao(promocao);
			produtoItemWeb.getItem().setPromocao(promocao.getCodigo());
		}
		
		// A customer discount is considered only when the promotion discount is null or zero,
		// filial property 194 is true, and a customer code is given.
		if (Util.bigDecimalNullOrZero(produtoItemWeb.getItem().getDescontoPromocao())) {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 194) && !StringUtil.nullOrEmpty(codigoCliente)) {
                Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(codigoCliente);
                // A null discount leaves idEntidadeDesconto null, and getDescontoExterno then
                // returns a zero discount with no title.
                EntidadeDesconto desconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(entidade.getId(), produtoItemWeb.getProduto().getId());
                produtoItemWeb.getItem().setIdEntidadeDesconto(desconto != null ? desconto.getId() : null);
                produtoItemWeb.getItem().setEntidadeDesconto(desconto);
                
                produtoItemWeb.setDesconto(getDescontoExterno(sessao, produtoItemWeb.getItem()));
            }
        }
		
	}
	
/**
 * Sets the item's minimum and unit price, and returns the looked-up ProdutoPreco with that minimum
 * price copied into it.
 */
private ProdutoPreco atualizarPreco(Sessao sessao, String codigoCliente, ProdutoDTOWeb produtoDTO, Item item) {

	    ProdutoPreco produtoPreco;

	    // With per-filial pricing, the minimum price is read from the map returned for this filial
	    // and product; otherwise the DTO's own minimum is used.
	    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
	        item.setPrecoMinimoVenda((BigDecimal) FormacaoPrecoProdutoRN.getInstance().getPrecoMinimoVendaProdutoWeb(sessao.getIdFilial(), produtoDTO.getId()).get(XorStringDecoderB.decryptWithFixedKey("")));
	    } else {
	        item.setPrecoMinimoVenda(produtoDTO.getPrecoMinimoVenda());
	    }

	    Long idCategoriaCliente = null;
	    // When no customer is found, the category stays null and the price query runs without a
	    // customer category.
	    Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(codigoCliente);
	    if (entidade != null) {
	        idCategoriaCliente = entidade.getIdCategoriaCliente();
	    }

	    // The query takes the filial, the product id, a zero third argument, the variations parsed
	    // from the item's string, and the packaging id.
	    ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), produtoDTO.getId(), (long)0, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem());
	    consulta.setIdCategoriaCliente(idCategoriaCliente);
	    produtoPreco = ProdutoRN.getInstance().getPreco(consulta);
	    
	    // The minimum price is copied so that callers of the returned ProdutoPreco see it along
	    // with the price.
	    produtoPreco.setPrecoMinimoVenda(item.getPrecoMinimoVenda());

	    // A positive promotion price wins: with promotion 8.50 and regular 10.00 the unit price is
	    // 8.50; with promotion 0 it is 10.00.
	    if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
	    	item.setPrecoUnitario(produtoPreco.getPrecoPromocao());
	    } else {
	    	item.setPrecoUnitario(produtoPreco.getPreco());
	    }

	    return produtoPreco;
	}
	
	/**
	 * The default type comes from filial property 496 and the default value is zero. A positive
	 * percentage gives type 0 with that percentage; otherwise a positive fixed value gives type 1
	 * with that value. Each of these builds a title from fixed text, the product name and the
	 * formatted amount. For percentage 5 and value 2, the percentage wins. If both are zero, the
	 * title stays null and the type stays at the property value.
	 */
	private DescontoWeb getDescontoExterno(Sessao sessao, Item item) {
        BigDecimal valor = BigDecimal.ZERO;
        int tipo = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 496);
        String titulo = null;
        EntidadeDesconto desconto = item.getEntidadeDesconto();
        if (desconto != null) {
            valor = desconto.getPercentualDesconto();
            if (desconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
                tipo = 0;
                valor = desconto.getPercentualDesconto();
                StringBuilder title = new StringBuilder(64);
                title.append(XorStringDecoderB.decryptWithFixedKey("")); 
                title.append(item.getNomeProduto()); 
                title.append(XorStringDecoderB.decryptWithFixedKey("")); 
                title.append(Util.bigDecimal2String(desconto.getPercentualDesconto(),XorStringDecoderB.decryptWithFixedKey(""))); 
                title.append(XorStringDecoderB.decryptWithFixedKey("")); 
                titulo = title.toString();
            } else if (desconto.getValorDesconto().compareTo(BigDecimal.ZERO) > 0) {
                tipo = 1;
                valor = desconto.getValorDesconto();
                StringBuilder title = new StringBuilder(64);
                title.append(XorStringDecoderB.decryptWithFixedKey("")); 
                title.append(item.getNomeProduto()); 
                title.append(XorStringDecoderB.decryptWithFixedKey("")); 
                title.append(Util.bigDecimal2String(desconto.getValorDesconto(),XorStringDecoderB.decryptWithFixedKey(""))); 
                title.append(XorStringDecoderB.decryptWithFixedKey("")); 
                titulo = title.toString();
            }
        }
        return new DescontoWeb(tipo, valor, titulo);
    }

}
