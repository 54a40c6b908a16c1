/*
 * Computes a fiscal document's tax totals from its items and writes the results back onto both the
 * items and the document: FUNRURAL, ISS with its retention, social contribution, INSS and income
 * tax, then clears the retentions that fall under their minimum amounts. Each tax follows the same
 * pattern: the items are grouped by rate, the tax is computed once on each group's summed base,
 * and that amount is split back over the group's items in proportion to their bases, with any
 * rounding leftover added to the item with the largest base. Rates and flags come from the items'
 * operation nature (looked up by CFOP id) or from the product, through a CacheLocal created once
 * per calculation and passed to each step. The steps run in a fixed order because the last one
 * reads document totals written by the earlier ones.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.TributacaoISSInterface;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelnterface;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CalculoImpostoCabecalho {
	
	/**
	 * Shared instance created lazily by getInstance; the class keeps no other state, so every
	 * calculation works only on its arguments.
	 */
	private static CalculoImpostoCabecalho instance;
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CalculoImpostoCabecalho getInstance() {
        if (instance == null) {
            instance = new CalculoImpostoCabecalho();
        }
        return instance;
    }
	
	/**
	 * Entry point: recalculates every tax listed above for the document and its items, mutating
	 * both. Items must expose their taxable totals before this call. For PIS and COFINS, this
	 * method only reads the retained amounts already on the document and may zero them.
	 */
	public <E extends ItemTributavelInterface> void calcularImpostos(DocumentoTributavelnterface documento, 
			List<E> itens) {
		// One cache per call, handed to every step, so the natureza and product lookups made by
		// the different steps go through the same object.
		CacheLocal cache = new CacheLocal();
		
		// The branch may come back null; only the NFSe check below guards against that.
		Filial filial = FilialCommonRN.getInstance().buscarPorId(documento.getIdFilial());

		calcularFunrural(documento, itens, filial, cache);
		// Branches set to the national NFSe take their ISS settings from the national fields of
		// the natureza or product. All other branches use the natureza's own ISS rate, reduction
		// and retention.
		if(filial != null && filial.isNFSeNacional()) {
			calcularIssNFeNacional(cache, documento, itens, filial);

		} else {
			calcularIss(cache, documento, itens, filial);

		}
		// Runs after ISS and before the minimum-retention check, which adds this
		// social-contribution total to the retained PIS and COFINS.
		calcularContribuicaoSocial(documento, itens, cache);
		calcularInss(documento, itens, cache);
		calcularImpostoRenda(documento, itens);
		// Must stay last: it compares the document totals produced above against the minimum
		// retention values and may zero them.
		calcularValorMinimoRetencao(documento, itens, cache);
	}

	/**
	 * Items whose natureza is marked as a FUNRURAL counter-note and that have a nonzero rate are
	 * grouped by that rate. The group's discount is computed on its summed taxable total and split
	 * over the items. Every other item gets zero. The document receives the sum of all group
	 * discounts.
	 */
	private <E extends ItemTributavelInterface> void calcularFunrural(DocumentoTributavelnterface documento, List<E> itens, Filial filial, CacheLocal cache) {
		Map<BigDecimal, List<ItemTributavelInterface>> map = new HashMap<>();
		for (ItemTributavelInterface iti: itens) {
			NaturezaOperacao naturezaOperacao = cache.getNaturezaOperacao(iti.getIdCfop());
			// Without a natureza, the item is not a counter-note and starts with a zero rate.
			boolean contranota = naturezaOperacao != null && naturezaOperacao.isContranotafunrural();
			BigDecimal percentualFunrural = naturezaOperacao != null ? naturezaOperacao.getPercentualFunrural() : BigDecimal.ZERO;
			// A missing or zero rate on the natureza falls back to the branch property read with
			// key 36; if that is also empty, the item gets no FUNRURAL.
			if (Util.bigDecimalNullOrZero(percentualFunrural)) {
				percentualFunrural = PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 36);
			}
			boolean temPercentual = !Util.bigDecimalNullOrZero(percentualFunrural);

			if (contranota && temPercentual) {
				// The groups are keyed by BigDecimal equality, which takes scale into account, so
				// 1.5 and 1.50 form separate groups, each rounded on its own.
				List<ItemTributavelInterface> list = map.computeIfAbsent(percentualFunrural, chave -> new ArrayList<>());
				list.add(iti);
			} else {
				iti.setFunrural(BigDecimal.ZERO);
			}
		}
		
		BigDecimal valorDescontoTotal = BigDecimal.ZERO;
		for (Entry<BigDecimal, List<ItemTributavelInterface>> entry : map.entrySet()) {
			List<ItemTributavelInterface> value = entry.getValue();
			BigDecimal percentualFunrural = entry.getKey();
			BigDecimal total = value.stream().map(ItemTributavelInterface::getTotalTributavel).reduce(BigDecimal.ZERO, BigDecimal::add);
			// The group amount is rounded to two decimals once, here, so the document total is the
			// sum of rounded group amounts and not of item amounts.
			BigDecimal desconto = Util.valorDesconto(total, percentualFunrural, 2);
			valorDescontoTotal = valorDescontoTotal.add(desconto);
			
			ItemTributavelInterface ultimo = null;
			BigDecimal distribuido = BigDecimal.ZERO;
			for (ItemTributavelInterface item: value) {
				// Each item's share is its fraction of the group total, kept at 30 digits, times
				// the group amount, rounded HALF_EVEN to cents. With three items of 10.00 and an
				// amount of 1.00, each share comes to 0.33.
				BigDecimal valorDesconto = item.getTotalTributavel().divide(total, 30, RoundingMode.HALF_EVEN).multiply(desconto).setScale(2, RoundingMode.HALF_EVEN);
				distribuido = distribuido.add(valorDesconto);
				item.setFunrural(valorDesconto);
				// Tracks the item with the largest taxable total; the strict comparison keeps the
				// first item found among equal totals.
				if (ultimo == null || item.getTotalTributavel().compareTo(ultimo.getTotalTributavel()) > 0) {
					ultimo = item;
				} 
			}
			
			// The remainder brings the item shares back to the group amount exactly: in the
			// example, 1.00 - 0.99 leaves 0.01 for the first item. The remainder can also be
			// negative when the shares round up.
			BigDecimal sobra = desconto.subtract(distribuido);
			if (ultimo != null) {
				ultimo.setFunrural(ultimo.getFunrural().add(sobra));
			}
		}
		
		documento.setFunrural(valorDescontoTotal);
	}
	
	/**
	 * ISS for branches on the national NFSe. The document and every service item are reset to zero
	 * first. Each item then receives the national tributation, benefit, immunity, suspension and
	 * retention fields from its configuration. Base and value are computed only when gerarTag
	 * holds; otherwise every ISS amount stays zero and only the descriptive fields are filled.
	 */
	private <E extends ItemTributavelInterface> void calcularIssNFeNacional(CacheLocal cache, DocumentoTributavelnterface documento, List<E> itens, Filial filial) {		
		
		documento.setBaseIss(BigDecimal.ZERO);
		documento.setIss(BigDecimal.ZERO);
		documento.setRetencaoISS(BigDecimal.ZERO);
		
		// Calcula o ISS pela natureza ou produto quando o provedor do municipio da filial gera a tag NFSe
		// ou quando nao se trata de emissao propria
		boolean gerarTag = (filial.getParametroNFSE().getNfseNacionalProvedor()!= null 
				&& filial.getParametroNFSE().getNfseNacionalProvedor().isGeraTagNFSe()) 
				|| ! documento.isEmissaoPropria();
		
		BigDecimal baseIssTotal = BigDecimal.ZERO;
		
		List<E> itensServico = getServicos(itens);
		
		for (ItemTributavelInterface item: itensServico) {
			
			item.setIss(BigDecimal.ZERO);
			item.setRetencaoISS(BigDecimal.ZERO);
			item.setBaseIss(BigDecimal.ZERO);
			item.setPercentualRetencaoISS(BigDecimal.ZERO);
			
			// The natureza's settings take precedence; the product's settings are used when there
			// is no natureza or it has no national ISS tributation.
			TributacaoISSInterface config = cache.getNaturezaOperacao(item.getIdCfop());
			
			if(config == null || config.getTributacaoISSNacional() == null) {
				config = cache.getProduto(item.getIdProduto());
			}
			
			item.setTributacaoISSNacional(config.getTributacaoISSNacional());
			item.setNumeroBeneficioISSNacional(config.getNumeroBeneficioISSNacional());
			
			// The suspension type and process number apply only to a taxable operation; for any
			// other tributation they are cleared, so no stale values remain from an earlier run.
			if(TributacaoISS.OPERACAO_TRIBUTAVEL.equals(config.getTributacaoISSNacional())) {
				item.setTipoSuspensaoISSNacional(config.getTipoSuspensaoISSNacional());
				item.setNumeroProcessoISSNacional(config.getNumeroProcessoISSNacional());

			} else {
				item.setTipoSuspensaoISSNacional(null);
				item.setNumeroProcessoISSNacional(null);
			}
			
			item.setTipoImunidadeISSNacional(config.getTipoImunidadeISSNacional());
			
			// A missing retention type is stored as NAO, so the retention check below never sees
			// null coming from here.
			if(config.getTipoRetencaoISSNacional() == null) {
				item.setTipoRetencaoISSNacional(TipoRetencaoISS.NAO);

			} else {
				item.setTipoRetencaoISSNacional(config.getTipoRetencaoISSNacional());

			}
			
			item.setPercentualIss(config.getAliquotaISSNacional());
			item.setPercentualReducaoIss(config.getPercentualReducaoISSNacional());
			
			// Without a rate the base stays zero and the item drops out of the value and retention
			// grouping. A reduction shrinks the full taxable total through Util.valorComDesconto
			// at two decimals.
			if (gerarTag && !Util.bigDecimalNullOrZero(item.getPercentualIss())) {
				item.setBaseIss(item.getTotalTributavel());
				if (!Util.bigDecimalNullOrZero(item.getPercentualReducaoIss())) {
					item.setBaseIss(Util.valorComDesconto(item.getBaseIss(), item.getPercentualReducaoIss(), 2));
				}
				
				// In this path the retention rate is the ISS rate itself, so a retained item has
				// an ISS retention equal to its ISS.
				if(item.getTipoRetencaoISSNacional() != null && item.getTipoRetencaoISSNacional().isRetido()) {
					item.setPercentualRetencaoISS(item.getPercentualIss());
				}
			}
			
			baseIssTotal = baseIssTotal.add(item.getBaseIss());
		}

		// The value and retention steps receive the full item list. Their filters keep only items
		// with a nonzero rate and base, which are the service items set above.
		if (gerarTag) {
			documento.setBaseIss(baseIssTotal);
			calcularValorIss(documento, itens, filial);
			calcularValorRetencaoIss(documento, itens, filial);
		}
	}

	/**
	 * ISS for branches outside the national NFSe. Settings come from the natureza, falling back to
	 * the product for the tributation and rate. Only service items are processed, and each has its
	 * ISS fields reset before being recalculated.
	 */
	private <E extends ItemTributavelInterface> void calcularIss(CacheLocal cache, DocumentoTributavelnterface documento, List<E> itens, Filial filial) {
		// Reassigning the parameter means the base sum and both distribution steps below see only
		// service items.
		itens = getServicos(itens);
		
		BigDecimal baseIssTotal = BigDecimal.ZERO;
		for (ItemTributavelInterface item: itens) {
			NaturezaOperacao cfop = cache.getNaturezaOperacao(item.getIdCfop());
			Produto produto = cache.getProduto(item.getIdProduto());
			
			BigDecimal aliquota = cfop.getIss();
			BigDecimal reducao = cfop.getReducaoiss();
			BigDecimal retencaoISS = cfop.getRetencaoISS();
			BigDecimal baseCalculo = item.getTotalTributavel();
			TributacaoServico tributacaoItem = cfop.getTributacaoServico();
			BigDecimal totalTributavelComDesconto = item.getTotalTributavelComDesconto();
			boolean naoConsidDescontoIss = cfop.isNaoConsidDescontoIss();
			// When the natureza defines no service tributation, both the tributation and the rate
			// come from the product. Reduction, retention and the discount flag still come from
			// the natureza.
			if (tributacaoItem == null) {
				tributacaoItem = EnumUtils.getPorId(TributacaoServico.class, produto.getTributacao());
				aliquota = produto.getAliquotaIcmsInterna();
			}
			
			// Resets the item first, so an item that is not taxed, or has a zero rate, ends with
			// zero ISS and zero retention.
			item.setPercentualIss(BigDecimal.ZERO);
			item.setBaseIss(BigDecimal.ZERO);
			item.setPercentualReducaoIss(BigDecimal.ZERO);
			item.setIss(BigDecimal.ZERO);
			item.setPercentualRetencaoISS(BigDecimal.ZERO);
			item.setRetencaoISS(BigDecimal.ZERO);
			item.setTributacao(produto.getTributacao());
			
			boolean tributado = TributacaoServico.TRIBUTADO.equals(tributacaoItem);
			if (!Util.bigDecimalNullOrZero(aliquota) && tributado) {
				item.setPercentualIss(aliquota);
				// With the natureza's naoConsidDescontoIss flag set, the base is the discounted
				// taxable total; otherwise it is the plain taxable total.
				item.setBaseIss(naoConsidDescontoIss ? totalTributavelComDesconto : baseCalculo);
				if (!Util.bigDecimalNullOrZero(reducao)) {
					item.setPercentualReducaoIss(reducao);
					item.setBaseIss(Util.valorComDesconto(item.getBaseIss(), item.getPercentualReducaoIss(), 2));
				}
				// The retention rate is the natureza's own percentage and may differ from the ISS
				// rate.
				if (!Util.bigDecimalNullOrZero(retencaoISS)) {
					item.setPercentualRetencaoISS(retencaoISS);
				}
			}
			
			baseIssTotal = baseIssTotal.add(item.getBaseIss());
		}
		
		documento.setBaseIss(baseIssTotal);
		calcularValorIss(documento, itens, filial);
		calcularValorRetencaoIss(documento, itens, filial);
	}

	/**
	 * Keeps only items whose tipo equals the SERVICO id; only NotaFiscalItem and
	 * AbstractFaturamentoItem are inspected, and items of any other type are left out. The result
	 * is a new list, and the input list is not changed.
	 */
	@SuppressWarnings("unchecked")
	private <E extends ItemTributavelInterface> List<E> getServicos(List<E> itens) {
		return itens.
				stream().
				filter(item -> {
					if (item instanceof NotaFiscalItem) {
						return TipoRegistroProduto.SERVICO.getId().equals(((NotaFiscalItem)item).getTipo());
					}else if (item instanceof AbstractFaturamentoItem) {
						return TipoRegistroProduto.SERVICO.getId().equals(((AbstractFaturamentoItem)item).getTipo());
					}
					return false;
				}).
				collect(Collectors.toList());
	}
	
	/**
	 * Computes the ISS per group of items sharing a rate, using their already-set bases, and
	 * splits each group's amount over its items. Items with a zero rate or base are skipped and
	 * keep their current ISS. The document receives the sum of the group amounts.
	 */
	private <E extends ItemTributavelInterface> void calcularValorIss(DocumentoTributavelnterface documento, List<E> itens, Filial filial) {
		Map<BigDecimal, List<ItemTributavelInterface>> map = 
				itens.
				stream().
				filter(item -> {
					return !(Util.bigDecimalNullOrZero(item.getPercentualIss()) ||
							 Util.bigDecimalNullOrZero(item.getBaseIss()));
				}).
				collect(Collectors.groupingBy(item -> {
					return item.getPercentualIss();
				}));
		
		
		BigDecimal valorIssTotal = BigDecimal.ZERO;
		
		// HALF_EVEN is used unless the branch's NFSe parameters name a provider, in which case
		// that provider's rounding mode rounds the group amount. The item shares below are always
		// rounded HALF_EVEN.
		RoundingMode roundingISS = RoundingMode.HALF_EVEN;
		
		if(filial != null && filial.getParametroNFSE() != null && filial.getParametroNFSE().getProvedorUnicoNfse() != null) {
			roundingISS = filial.getParametroNFSE().getProvedorUnicoNfse().getRoundingMode();
		}
		
		for (Entry<BigDecimal, List<ItemTributavelInterface>> entry : map.entrySet()) {
			List<ItemTributavelInterface> value = entry.getValue();
			BigDecimal percentualIss = entry.getKey();
			BigDecimal total = value.stream().map(ItemTributavelInterface::getBaseIss).reduce(BigDecimal.ZERO, BigDecimal::add);
			// Group amount = summed base × rate / 100, kept at 10 decimals, then rounded to cents.
			// Bases of 100.00 and 50.00 at rate 5 give 150.00 × 5 / 100 = 7.50.
			BigDecimal valorIss = total.multiply(percentualIss).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, roundingISS);
			valorIssTotal = valorIssTotal.add(valorIss);
			
			ItemTributavelInterface ultimo = null;
			BigDecimal distribuido = BigDecimal.ZERO;
			for (ItemTributavelInterface item: value) {
				// In the example the shares are 100/150 × 7.50 = 5.00 and 50/150 × 7.50 = 2.50, so
				// nothing is left over.
				BigDecimal valor = item.getBaseIss().divide(total, 30, RoundingMode.HALF_EVEN).multiply(valorIss).setScale(2, RoundingMode.HALF_EVEN);
				distribuido = distribuido.add(valor);
				item.setIss(valor);
				if (ultimo == null || item.getBaseIss().compareTo(ultimo.getBaseIss()) > 0) {
					ultimo = item;
				} 
			}
			
			// Any remainder goes to the item with the largest base, or to the first such item when
			// bases are equal.
			BigDecimal sobra = valorIss.subtract(distribuido);
			if (ultimo != null) {
				ultimo.setIss(ultimo.getIss().add(sobra));
			}
		}
		
		documento.setIss(valorIssTotal);
	}
	
	/**
	 * Same computation as calcularValorIss, but items are grouped by their ISS retention rate and
	 * the results go into the retention fields. The ISS base still serves as the amount the rate
	 * applies to.
	 */
	private <E extends ItemTributavelInterface> void calcularValorRetencaoIss(DocumentoTributavelnterface documento, List<E> itens, Filial filial) {
		Map<BigDecimal, List<ItemTributavelInterface>> map = 
				itens.
				stream().
				filter(item -> {
					return !(Util.bigDecimalNullOrZero(item.getPercentualRetencaoISS()) ||
							Util.bigDecimalNullOrZero(item.getBaseIss()));
				}).
				collect(Collectors.groupingBy(item -> {
					return item.getPercentualRetencaoISS();
				}));

		BigDecimal valorIssTotal = BigDecimal.ZERO;
		
		RoundingMode roundingISS = RoundingMode.HALF_EVEN;
		
		if(filial != null && filial.getParametroNFSE() != null && filial.getParametroNFSE().getProvedorUnicoNfse() != null) {
			roundingISS = filial.getParametroNFSE().getProvedorUnicoNfse().getRoundingMode();
		}
		
		for (Entry<BigDecimal, List<ItemTributavelInterface>> entry : map.entrySet()) {
			List<ItemTributavelInterface> value = entry.getValue();
			BigDecimal percentualIss = entry.getKey();
			BigDecimal total = value.stream().map(ItemTributavelInterface::getBaseIss).reduce(BigDecimal.ZERO, BigDecimal::add);
			BigDecimal valorIss = total.multiply(percentualIss).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, roundingISS);
			valorIssTotal = valorIssTotal.add(valorIss);

			ItemTributavelInterface ultimo = null;
			BigDecimal distribuido = BigDecimal.ZERO;
			for (ItemTributavelInterface item: value) {
				BigDecimal valor = item.getBaseIss().divide(total, 30, RoundingMode.HALF_EVEN).multiply(valorIss).setScale(2, RoundingMode.HALF_EVEN);
				distribuido = distribuido.add(valor);
				item.setRetencaoISS(valor);
				if (ultimo == null || item.getBaseIss().compareTo(ultimo.getBaseIss()) > 0) {
					ultimo = item;
				} 
			}

			BigDecimal sobra = valorIss.subtract(distribuido);
			if (ultimo != null) {
				ultimo.setRetencaoISS(ultimo.getRetencaoISS().add(sobra));
			}
		}

		documento.setRetencaoISS(valorIssTotal);
	}
	
	/**
	 * First sets each item's social-contribution rate and base from its natureza, zeroing items
	 * that have none. Then it groups by rate, computes each group's amount with Util.valorDesconto
	 * at two decimals and splits it with the same largest-base remainder rule as FUNRURAL.
	 */
	private <E extends ItemTributavelInterface> void calcularContribuicaoSocial(DocumentoTributavelnterface documento, List<E> itens, CacheLocal cache) {
		for (ItemTributavelInterface item: itens) {
			NaturezaOperacao cfop = cache.getNaturezaOperacao(item.getIdCfop());
			
			item.setPercContribuicaoSocial(BigDecimal.ZERO);
			item.setBaseContribuicaoSocial(BigDecimal.ZERO);
			item.setContribuicaoSocial(BigDecimal.ZERO);
			
			if (cfop != null && !Util.bigDecimalNullOrZero(cfop.getPercContribuicaoSocial())) {
				item.setPercContribuicaoSocial(cfop.getPercContribuicaoSocial());
				// With the natureza's naoConsidDescontoContSocial flag set, the discounted taxable
				// total is the base.
				item.setBaseContribuicaoSocial(cfop.isNaoConsidDescontoContSocial() ? item.getTotalTributavelComDesconto() : item.getTotalTributavel());
			}
		}
		
		// Items with a zero rate or base stay out of the groups, so their contribution stays at
		// the zero set above.
		Map<BigDecimal, List<ItemTributavelInterface>> map =
				itens.
				stream().
				filter(item -> {
					return !(Util.bigDecimalNullOrZero(item.getPercContribuicaoSocial()) || Util.bigDecimalNullOrZero(item.getBaseContribuicaoSocial()));
				}).
				collect(Collectors.groupingBy(item -> {
					return item.getPercContribuicaoSocial();
				}));
		
		BigDecimal valorContribuicaoSocialTotal = BigDecimal.ZERO;
		for (Entry<BigDecimal, List<ItemTributavelInterface>> entry : map.entrySet()) {
			List<ItemTributavelInterface> value = entry.getValue();
			BigDecimal percentualContribuicaoSocial = entry.getKey();
			BigDecimal total = value.stream().map(ItemTributavelInterface::getBaseContribuicaoSocial).reduce(BigDecimal.ZERO, BigDecimal::add);
			BigDecimal valorContribuicaoSocial = Util.valorDesconto(total, percentualContribuicaoSocial, 2);
			valorContribuicaoSocialTotal = valorContribuicaoSocialTotal.add(valorContribuicaoSocial);
			
			ItemTributavelInterface ultimo = null;
			BigDecimal distribuido = BigDecimal.ZERO;
			for (ItemTributavelInterface item: value) {
				BigDecimal valor = item.getBaseContribuicaoSocial().divide(total, 30, RoundingMode.HALF_EVEN).multiply(valorContribuicaoSocial).setScale(2, RoundingMode.HALF_EVEN);
				distribuido = distribuido.add(valor);
				item.setContribuicaoSocial(valor);
				if (ultimo == null || item.getBaseContribuicaoSocial().compareTo(ultimo.getBaseContribuicaoSocial()) > 0) {
					ultimo = item;
				}
			}
			
			BigDecimal sobra = valorContribuicaoSocial.subtract(distribuido);
			if (ultimo != null) {
				ultimo.setContribuicaoSocial(ultimo.getContribuicaoSocial().add(sobra));
			}
		}
		
		documento.setContribuicaoSocial(valorContribuicaoSocialTotal);
	}
	
	/**
	 * Same shape as the social contribution: rate and base come from the natureza, then the amount
	 * is computed per rate group and distributed. Here the base may also be reduced by the
	 * natureza's INSS reduction percentage.
	 */
	private <E extends ItemTributavelInterface> void calcularInss(DocumentoTributavelnterface documento, List<E> itens, CacheLocal cache) {
		for (ItemTributavelInterface item: itens) {
			NaturezaOperacao cfop = cache.getNaturezaOperacao(item.getIdCfop());
			
			item.setPercInss(BigDecimal.ZERO);
			item.setBaseInss(BigDecimal.ZERO);
			item.setInss(BigDecimal.ZERO);
			
			if (cfop != null && !Util.bigDecimalNullOrZero(cfop.getPercInss())) {
				item.setPercInss(cfop.getPercInss());
				BigDecimal baseCalculoTributavelComDesconto = cfop.isNaoConsidDescontoInss() 
				                                            ? item.getTotalTributavelComDesconto() : item.getTotalTributavel();
				// The reduction applies to whichever base the discount flag selected, at two
				// decimals. The item's reduction rate is written only when a reduction exists.
				if(!Util.bigDecimalNullOrZero(cfop.getPercReducaoInss())) {
					item.setAliquotaReducaoBaseCalculoInss(cfop.getPercReducaoInss());
					item.setBaseInss(Util.valorComDesconto(baseCalculoTributavelComDesconto, cfop.getPercReducaoInss(), 2));
				} else {
					item.setBaseInss(baseCalculoTributavelComDesconto);
				}
			}
		}
		
		Map<BigDecimal, List<ItemTributavelInterface>> map =
				itens.
				stream().
				filter(item -> {
					return !(Util.bigDecimalNullOrZero(item.getPercInss()) || Util.bigDecimalNullOrZero(item.getBaseInss()));
				}).
				collect(Collectors.groupingBy(item -> {
					return item.getPercInss();
				}));
		
		BigDecimal valorInssTotal = BigDecimal.ZERO;
		for (Entry<BigDecimal, List<ItemTributavelInterface>> entry : map.entrySet()) {
			List<ItemTributavelInterface> value = entry.getValue();
			BigDecimal percentualInss = entry.getKey();
			BigDecimal total = value.stream().map(ItemTributavelInterface::getBaseInss).reduce(BigDecimal.ZERO, BigDecimal::add);
			BigDecimal valorInss = Util.valorDesconto(total, percentualInss, 2);
			valorInssTotal = valorInssTotal.add(valorInss);
			
			ItemTributavelInterface ultimo = null;
			BigDecimal distribuido = BigDecimal.ZERO;
			for (ItemTributavelInterface item: value) {
				BigDecimal valor = item.getBaseInss().divide(total, 30, RoundingMode.HALF_EVEN).multiply(valorInss).setScale(2, RoundingMode.HALF_EVEN);
				distribuido = distribuido.add(valor);
				item.setInss(valor);
				if (ultimo == null || item.getBaseInss().compareTo(ultimo.getBaseInss()) > 0) {
					ultimo = item;
				}
			}
			
			BigDecimal sobra = valorInss.subtract(distribuido);
			if (ultimo != null) {
				ultimo.setInss(ultimo.getInss().add(sobra));
			}
		}
		
		documento.setInss(valorInssTotal);
	}
	
	/**
	 * Income tax takes its rate and base from values already on the items; this method sets
	 * neither. It only computes the amounts per rate group, distributing them as the other taxes
	 * do.
	 */
	private <E extends ItemTributavelInterface> void calcularImpostoRenda(DocumentoTributavelnterface documento, List<E> itens) {
		// Zeroes every item's amount first, so items left out of the groups below end with zero.
		itens.forEach(item -> item.setImpostoRenda(BigDecimal.ZERO));
		
		Map<BigDecimal, List<ItemTributavelInterface>> map =
				itens.
				stream().
				filter(item -> {
					return !(Util.bigDecimalNullOrZero(item.getPercImpostoRenda()) || Util.bigDecimalNullOrZero(item.getBaseImpostoRenda()));
				}).
				collect(Collectors.groupingBy(item -> {
					return item.getPercImpostoRenda();
				}));
		
		BigDecimal valorIRTotal = BigDecimal.ZERO;
		for (Entry<BigDecimal, List<ItemTributavelInterface>> entry : map.entrySet()) {
			List<ItemTributavelInterface> value = entry.getValue();
			BigDecimal percentualIR = entry.getKey();
			BigDecimal total = value.stream().map(ItemTributavelInterface::getBaseImpostoRenda).reduce(BigDecimal.ZERO, BigDecimal::add);
			BigDecimal valorIR = Util.valorDesconto(total, percentualIR, 2);
			valorIRTotal = valorIRTotal.add(valorIR);
			
			ItemTributavelInterface ultimo = null;
			BigDecimal distribuido = BigDecimal.ZERO;
			for (ItemTributavelInterface item: value) {
				BigDecimal valor = item.getBaseImpostoRenda().divide(total, 30, RoundingMode.HALF_EVEN).multiply(valorIR).setScale(2, RoundingMode.HALF_EVEN);
				distribuido = distribuido.add(valor);
				item.setImpostoRenda(valor);
				if (ultimo == null || item.getBaseImpostoRenda().compareTo(ultimo.getBaseImpostoRenda()) > 0) {
					ultimo = item;
				}
			}
			
			BigDecimal sobra = valorIR.subtract(distribuido);
			if (ultimo != null) {
				ultimo.setImpostoRenda(ultimo.getImpostoRenda().add(sobra));
			}
		}
		
		// Any item whose final amount is zero, including one with a rate but no base, also has its
		// rate and base cleared.
		itens.
		stream().
		filter(item -> {
			return Util.bigDecimalNullOrZero(item.getImpostoRenda());
		}).
		forEach(item -> {
			item.setPercImpostoRenda(BigDecimal.ZERO);
			item.setBaseImpostoRenda(BigDecimal.ZERO);
		});

		documento.setImpostoRenda(valorIRTotal);
	}
	
	/**
	 * Each minimum comes from the first item, in list order, whose natureza defines a nonzero
	 * value. A tax total at or below its minimum is cleared on the document and on every item.
	 */
	private <E extends ItemTributavelInterface> void calcularValorMinimoRetencao(DocumentoTributavelnterface documento, List<E> itens, CacheLocal cache) {
		BigDecimal valorMinimoRetencao = getValorMinimoRetencao(itens, cache, NaturezaOperacao::getValorMinimoRetencao);
		if (!Util.bigDecimalNullOrZero(valorMinimoRetencao)) {
			// Retained PIS and COFINS are read from the document as they stand; this class never
			// computes them. Both getters must return non-null values.
			BigDecimal totalImpostos = documento.getPisRetido().
					add(documento.getCofinsRetido()).
					add(documento.getContribuicaoSocial());
			// The test is inclusive: with a minimum of 10.00, a combined total of exactly 10.00 is
			// cleared along with the CSLL.
			if (totalImpostos.compareTo(valorMinimoRetencao) <= 0) {
				zerarPisCofinsCsll(documento, itens);
			}
		}
		
		BigDecimal valorMinimoInssRetencao = getValorMinimoRetencao(itens, cache, NaturezaOperacao::getValorMinimoInssRetencao);
		// INSS and income tax are compared one at a time, each against its own minimum taken from
		// its own natureza field.
		if (!Util.bigDecimalNullOrZero(valorMinimoInssRetencao) && documento.getInss().compareTo(valorMinimoInssRetencao) <= 0) {
			zerarInss(documento, itens);
		}
		
		BigDecimal valorMinimoIrRetencao = getValorMinimoRetencao(itens, cache, NaturezaOperacao::getValorMinimoIrRetencao);
		if (!Util.bigDecimalNullOrZero(valorMinimoIrRetencao) && documento.getImpostoRenda().compareTo(valorMinimoIrRetencao) <= 0) {
			zerarImpostoRenda(documento, itens);
		}
	}
	
	/**
	 * Maps each item to the value that funcao reads from its natureza, treating a missing natureza
	 * as zero. Returns the first nonzero value, or zero when there is none.
	 */
	private <E extends ItemTributavelInterface> BigDecimal getValorMinimoRetencao(List<E> itens, CacheLocal cache, Function<NaturezaOperacao, BigDecimal> funcao) {
		return itens.
				stream().
				map(item -> {
					NaturezaOperacao naturezaOperacao = cache.getNaturezaOperacao(item.getIdCfop());
					if (naturezaOperacao != null) {
						return funcao.apply(naturezaOperacao);
					}
					return BigDecimal.ZERO;
				}).
				filter(valor -> {
					return !Util.bigDecimalNullOrZero(valor);
				}).
				findFirst().orElse(BigDecimal.ZERO);
	}
	
	/**
	 * Clears the income tax rate, base and amount on every item and the income tax amount and base
	 * on the document.
	 */
	private <E extends ItemTributavelInterface> void zerarImpostoRenda(DocumentoTributavelnterface documento,
			List<E> itens) {
		for (ItemTributavelInterface item : itens) {
			item.setPercImpostoRenda(BigDecimal.ZERO);
			item.setImpostoRenda(BigDecimal.ZERO);
			item.setBaseImpostoRenda(BigDecimal.ZERO);
		}
		documento.setImpostoRenda(BigDecimal.ZERO);
		documento.setBaseImpostoRenda(BigDecimal.ZERO);
	}

	/**
	 * Clears the INSS base, rate and amount on every item and the INSS base and amount on the
	 * document. The items' base-reduction rate is left unchanged.
	 */
	private <E extends ItemTributavelInterface> void zerarInss(DocumentoTributavelnterface documento,
			List<E> itens) {
		for (ItemTributavelInterface item : itens) {
			item.setBaseInss(BigDecimal.ZERO);
			item.setPercInss(BigDecimal.ZERO);
			item.setInss(BigDecimal.ZERO);
		}
		documento.setBaseInss(BigDecimal.ZERO);
		documento.setInss(BigDecimal.ZERO);
	}

	/**
	 * Clears retained PIS and COFINS together with the social contribution, covering bases, rates
	 * and amounts on the items and bases and amounts on the document, because the minimum check
	 * above treats the three as one sum.
	 */
	private <E extends ItemTributavelInterface> void zerarPisCofinsCsll(DocumentoTributavelnterface documento,
			List<E> itens) {
		for (ItemTributavelInterface item: itens) {
			item.setBasePisRetido(BigDecimal.ZERO);
			item.setBaseCofinsRetido(BigDecimal.ZERO);
			item.setAliquotaPisRetido(BigDecimal.ZERO);
			item.setAliquotaCofinsRetido(BigDecimal.ZERO);
			item.setPisRetido(BigDecimal.ZERO);
			item.setCofinsRetido(BigDecimal.ZERO);
			item.setPercContribuicaoSocial(BigDecimal.ZERO);
			item.setContribuicaoSocial(BigDecimal.ZERO);
			item.setBaseContribuicaoSocial(BigDecimal.ZERO);
		}
		
		documento.setBasePisRetido(BigDecimal.ZERO);
		documento.setBaseCofinsRetido(BigDecimal.ZERO);
		documento.setPisRetido(BigDecimal.ZERO);
		documento.setCofinsRetido(BigDecimal.ZERO);
		documento.setContribuicaoSocial(BigDecimal.ZERO);
		documento.setBaseContribuicaoSocial(BigDecimal.ZERO);
	}
}
