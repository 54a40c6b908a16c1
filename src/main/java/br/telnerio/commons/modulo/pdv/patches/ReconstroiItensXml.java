/*
 * Rebuilds the tax data of an electronic document's items. For each eligible item it resets the
 * amounts, reapplies the current tax rule and fiscal benefits, recalculates the amounts, picks the
 * CFOP, saves the item and fills the product's NCM and CEST codes. All the work runs in the
 * constructor. Products found along the way are cached and then handed to the document with
 * setProdutos, and the operation receives the summed monophase ICMS totals.
 */
package br.telnerio.commons.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.helper.CfopHelper;
import evdemex.helper.TributacaoHelper;
import evdemex.pojo.Tributacao;

public class ReconstroiItensXml {
	/**
	 * Products keyed by their own code; after the loop, this map, with the NCM and CEST codes set
	 * below, is handed to the document.
	 */
	private Map<String, Produto> mapProduto;
	private Filial filial;
	
	public ReconstroiItensXml(DocumentoEletronicoRequest doc, Sessao sessao) throws UnicoMensagemUsuarioException {
		this.mapProduto = new HashMap<>();
		this.filial = doc.getFilial();
		
		TributacaoHelper helper = new TributacaoHelper();
		CfopHelper cfopHelper = new CfopHelper();
		// An empty state code goes to the CFOP lookup when the document has no consumer state.
		String ufConsumidor = doc.getConsumidorEstado() != null ? doc.getConsumidorEstado().getCodigo() : "";
		
		CalculoImpostoOperacao calc = new CalculoImpostoOperacao(sessao);
		
		BigDecimal totalBaseIcmsMonoRetAnterior = BigDecimal.ZERO;
		BigDecimal totalIcmsMonoRetAnterior = BigDecimal.ZERO;
		for (Item itemNota : doc.getOperacao().getItens()) {
			Produto produto = this.getProduto(itemNota);

			// Items whose product is not found, cancelled items and kit parents are neither
			// recalculated nor saved, and add nothing to the totals.
			if (produto == null) {
				continue;
			}
			
			if (itemNota.isCancelado()) { continue; }
			
			if (itemNota.getKit() == TipoKit.KIT_PAI) { continue; }
			
	        /* Seta a tributacao do item */
	        Tributacao tribEntidade = helper.getTributacao(this.filial, produto, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, "5102");
	        // reconstruirTributacao zeroes each base and amount before calc runs, so values from
	        // an earlier calculation cannot carry over.
	        this.reconstruirTributacao(produto, tribEntidade, itemNota);
	        calc.calcular(itemNota);
	        
	        // The CFOP depends on the product, the rule just fetched, the consumer state and the
	        // document's CFOP list; its code is cut to four characters with Util.left and stored
	        // along with its id.
	        NaturezaOperacao oCFOP = cfopHelper.getCfop(sessao, produto, tribEntidade, ufConsumidor, doc.getCfops());
	        itemNota.setCfop(Util.left(oCFOP.getCodigo(), 4));
	        itemNota.setIdCfop(oCFOP.getId());
	        ItemRN.getInstance().atualizarUnidadeTributavel(produto.getId(), produto.getProdutoEspecifico(), itemNota);
	        
	        // The item is saved only after the CFOP and the tributable unit are set, so the stored
	        // row holds the full result.
	        ItemRN.getInstance().alterar(itemNota, sessao);
	        
	        // The totals use the amounts that calc has just recalculated.
	        totalBaseIcmsMonoRetAnterior = totalBaseIcmsMonoRetAnterior.add(itemNota.getBaseIcmsMonoRetAnterior());
	        totalIcmsMonoRetAnterior     = totalIcmsMonoRetAnterior.add(itemNota.getValorIcmsMonoRetAnterior());
	        
	        // NCM and CEST codes are copied onto the cached product so the document's products
	        // carry them; a missing record leaves that field as it was.
	        Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
	        if (ncm != null) {
	        	produto.setNcm(ncm.getCodigo());
	        }
	        Cest cest = CestRN.getInstance().buscarPorId(produto.getIdCest());
	        if (cest != null) {
	        	produto.setCest(cest.getCodigo());
	        }
		}
		
        // Only the base total is scaled, to two decimals with HALF_EVEN: 1.005 becomes 1.00 and
        // 1.015 becomes 1.02. The value total is stored unscaled.
        doc.getOperacao().setTotalQtdIcmsMonoRetAnterior(totalBaseIcmsMonoRetAnterior.setScale(2, RoundingMode.HALF_EVEN));
        doc.getOperacao().setTotalIcmsMonoRetAnterior(totalIcmsMonoRetAnterior);

		doc.setProdutos(this.mapProduto);
	}
	
	/**
	 * A code with no product is not cached, so it is queried again each time it appears.
	 */
	private Produto getProduto(Item item){
		Produto prod = this.mapProduto.get(item.getProduto());
		if (prod == null) {
			prod = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
			if (prod != null) {
				this.mapProduto.put(prod.getCodigo(), prod);
			}
		}
		return prod;
	}
	
	/**
	 * Branches on the product's type, not the item's: products get ICMS rates with zeroed bases
	 * and amounts, and other types get the rule's rate as ISS with a zeroed ISS base and amount.
	 */
	private void reconstruirTributacao(Produto produto, Tributacao tributacao, Item item) {
		
		if (TipoRegistroProduto.PRODUTO.equals(produto.getTipo())) {
			item.setCstIcms(tributacao.getCst());
			item.setCstSNIcms(tributacao.getCstSN());
            item.setTributacao(tributacao.getTributacaoIcms());
            item.setBaseIcms(BigDecimal.ZERO);
            item.setIcms(BigDecimal.ZERO);
            item.setPercentualIcms(tributacao.getAliquota());
            item.setAliquotaReducaoIcmsNfceSat(tributacao.getPercentualReducao());
            item.setBaseFcpInterno(BigDecimal.ZERO);
            item.setValorFcpInterno(BigDecimal.ZERO);
            item.setAliquotaFcpInterno(tributacao.getAliquotaFcp());
            item.setBaseIcmsEfetivo(BigDecimal.ZERO);
            item.setValorIcmsEfetivo(BigDecimal.ZERO);
            item.setAliquotaIcmsEfetivo(tributacao.getAliquotaEfetiva());
            item.setPercentualRedBaseIcmsEfetivo(tributacao.getPercentualReducaoEfetivo());
            item.setBaseIcmsDesonerado(BigDecimal.ZERO);
            item.setValorIcmsDesonerado(BigDecimal.ZERO);
            item.setAliquotaIcmsDesonerado(tributacao.getAliquotaDesonerada());
            item.setMotivoDesoneracaoIcms(tributacao.getMotivoDesoneracao());
            item.setAliquotaIcmsMonoRetAnterior(tributacao.getAliquotaIcmsMonoRetAnterior());
            item.setBaseIcmsMonoRetAnterior(BigDecimal.ZERO);
            item.setValorIcmsMonoRetAnterior(BigDecimal.ZERO);
            item.setBaseIcmsPresumido(BigDecimal.ZERO);
            item.setValorIcmsPresumido(BigDecimal.ZERO);
            item.setAliquotaIcmsPresumido(tributacao.getAliquotaIcmsPresumido());
		} else {
			item.setBaseIss(BigDecimal.ZERO);
			item.setIss(BigDecimal.ZERO);
			item.setPercentualIss(tributacao.getAliquota());
		}

        // When no benefit applies, the id is cleared and the code is set to empty, so a benefit
        // left from an earlier run does not stay on the item.
        BeneficioFiscal beneficio = BeneficioFiscalRN.getInstance().buscarBeneficioOperacao(produto, this.filial.getId(), this.filial.getIdEstado());
        if (beneficio != null) {
        	item.setIdBeneficioFiscal(beneficio.getId());
        	item.setCodigoBeneficioFiscal(beneficio.getCodigo());
        } else {
        	item.setIdBeneficioFiscal(null);
        	item.setCodigoBeneficioFiscal("");
        }
        
        // The presumed-credit benefit is looked up and cleared in the same way, independently of
        // the first one.
        BeneficioFiscal beneficioCredPresu = BeneficioFiscalRN.getInstance().buscarBeneficioCreditoPresumidoOperacao(produto, this.filial.getId(), this.filial.getIdEstado());
        if (beneficioCredPresu != null) {
        	item.setIdBeneficioFiscalCredPresu(beneficioCredPresu.getId());
        	item.setCodigoBeneficioFiscalCredPresu(beneficioCredPresu.getCodigo());
        } else {
        	item.setIdBeneficioFiscalCredPresu(null);
        	item.setCodigoBeneficioFiscalCredPresu("");
        }

	}
}
