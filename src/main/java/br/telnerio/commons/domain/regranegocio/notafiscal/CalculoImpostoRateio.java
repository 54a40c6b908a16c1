/*
 * Splits a total tax amount across invoice items in proportion to each item's taxable total. It
 * writes each share into the item property named by the CampoRateioCalculoImposto descriptor,
 * using BeanUtil to read and set properties by name. The public entry point runs four steps in
 * order: it filters the eligible items and zeroes the rest, splits the amount and gives the
 * rounding remainder to the largest item, copies the base field, then derives the rate, runs the
 * ICMS, ICMS ST or PIS/COFINS adjustments and recomputes each item's total. Operation-nature and
 * product data come from the shared CacheSistema, looked up by the item's CFOP id and product id.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.CampoRateioCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CalculoImpostoRateio {

	/**
	 * Lazily created shared instance; the class holds no other state, so every caller works on the
	 * same stateless object.
	 */
	private static CalculoImpostoRateio instance;

	/**
	 * Creates the instance on first call and returns the same one afterwards; the check and the
	 * assignment are not synchronized.
	 */
	public static CalculoImpostoRateio getInstance() {
		if (instance == null) {
			instance = new CalculoImpostoRateio();
		}
		return instance;
	}

	/* A cada chamada, o 'ratearValoresDeImpostos' distribui o valor total do imposto entre os itens,
	 * proporcionalmente ao total tributavel de cada item */
	public void ratearValoresDeImpostos(Filial filial, List<? extends ItemTributavelInterface> itens,
			CampoRateioCalculoImposto campo, BigDecimal valorTotal, TipoNotaFiscal tipoNotaFiscal) {

		/* recebemos a lista de itens tributaveis e selecionamos somente os itens que iremos utilizar no rateio */
		itens = this.getItensParaRateioImpostos(itens, campo, valorTotal);

		// Denominator of each item's share, summed only over the items that survived the filter.
		BigDecimal somaTotalTributavel = BigDecimal.ZERO;

		/* aqui realizamos o somatório da base dos impostos com a finalidade de aplicar o percentual de cada
		 * item sobre o somatório */
		for (ItemTributavelInterface itemTributavel : itens) {
			somaTotalTributavel = somaTotalTributavel.add(itemTributavel.getTotalTributavel());
		}

		BigDecimal totalIcms = BigDecimal.ZERO;
		BigDecimal totalRateado = BigDecimal.ZERO;
		BigDecimal totalPis = BigDecimal.ZERO;

		// Tracks the item with the largest taxable total, which absorbs the rounding difference
		// after the loop.
		ItemTributavelInterface itemMaior = null;

		/* iremos calcular o valor do rateio a ser aplicado no imposto de cada item, o calculo será a partir
		 * da base de imposto */
		for (ItemTributavelInterface item : itens) {

			ItemTributavelInterface itemAtual = item;

			// The share is taxable/sum at 30 decimal places, times the total, rounded half-even to
			// cents; for example three items of 1.00 sharing 1.00 each get 0.3333… and round to
			// 0.33.
			BigDecimal valorRateadoItem = item.getTotalTributavel().divide(somaTotalTributavel, 30, BigDecimal.ROUND_HALF_EVEN).multiply(valorTotal).setScale(2,
					BigDecimal.ROUND_HALF_EVEN);

			// The rounded shares are accumulated so the cent difference against valorTotal can be
			// measured after the loop.
			totalRateado = totalRateado.add(valorRateadoItem);

			/* setamos o valor rateado do imposto, de acordo com o campo do ItemTributavel utilizado pelo imposto */
			BeanUtil.set(item, campo.getNomeCampoItemTributavel(), valorRateadoItem);

			/* aqui iremos comparar se o item atual tem valor maior do que o ultimo item, que foi o maior até o
			 * momento */
			if (itemMaior == null || itemAtual.getTotalTributavel().compareTo(itemMaior.getTotalTributavel()) > 0) {
				// The comparison is strictly greater, so among equal taxable totals the first item
				// in list order stays the largest.
				itemMaior = itemAtual;
			}

		}

		// In the three-item example above the shares add to 0.99, so this difference is 0.01 and
		// the first item ends at 0.34; the difference can also be negative.
		BigDecimal diferencaRateio = valorTotal.subtract(totalRateado);

		/* ao final do calculo, se existir diferença de centavos, iremos aplicar no
		 * maior item do rateio */
		if (itemMaior != null) {
			// Reads back the share just written to the largest item, so the adjustment adds to
			// that item's own rounded value.
			BigDecimal valorAtual = (BigDecimal) BeanUtil.get(itemMaior, campo.getNomeCampoItemTributavel());
			BeanUtil.set(itemMaior, campo.getNomeCampoItemTributavel(), valorAtual.add(diferencaRateio));
		}

		/* calculamos a base de impostos */
		this.calcularBaseParaRateioDeImpostos((List<ItemTributavelInterface>) itens, campo);

		/* calculamos a aliquota que o imposto deve utilizar, de acordo com a base de impostos,
		 * lembrando que para Pis e Cofins, iremos calcular os dois de uma vez */
		this.calcularAliquotaParaRateioDeImpostosEAjustaValores(filial, (List<ItemTributavelInterface>) itens, campo, tipoNotaFiscal);

	}

	/**
	 * Runs after the shares are written and before rates are derived, because the rate step reads
	 * the base property this method fills.
	 */
	private void calcularBaseParaRateioDeImpostos(List<ItemTributavelInterface> itens, CampoRateioCalculoImposto campo) {
		if (campo.isBaseTotalTributavel()) {
			/* quando o imposto utiliza total tributavel, apenas atribuimos o valor do total tributavel do produto
			 * na propriedade que é usada para calcular a base do imposto na classe de item tributavel */
			for (ItemTributavelInterface item : itens) {
				// Copies the item's taxable total into the base property, so that property holds
				// the full taxable value and not a share.
				BeanUtil.set(item, campo.getNomeCampoParaCalculoAliquota(), item.getTotalTributavel());
			}
		}
	}

	/**
	 * Does nothing when the descriptor names no rate property; otherwise it derives each item's
	 * rate from its tax value and base, then adjusts and recomputes that item.
	 */
	private void calcularAliquotaParaRateioDeImpostosEAjustaValores(Filial filial, List<ItemTributavelInterface> itens,
			CampoRateioCalculoImposto campo, TipoNotaFiscal tipoNotaFiscal) {
		if (!Util.stringNullOrEmpty(campo.getNomeCampoAliquotaItemTributavel())) {
			// When the rated field is itself the base, the base is read from that field and the
			// tax value from the calculation field; otherwise the two roles are swapped.
			String nomeCampoBase = campo.isBase() ? campo.getNomeCampoItemTributavel() : campo.getNomeCampoParaCalculoAliquota();
			String nomeCampoImposto = !campo.isBase() ? campo.getNomeCampoItemTributavel() : campo.getNomeCampoParaCalculoAliquota();

			for (ItemTributavelInterface item : itens) {

				// Falls back to the item's total when no base property is named.
				BigDecimal totalBase = item.getTotal();

				if (!Util.stringNullOrEmpty(nomeCampoBase)) {
					totalBase = (BigDecimal) BeanUtil.get(item, nomeCampoBase);
				}

				BigDecimal valorImposto = (BigDecimal) BeanUtil.get(item, nomeCampoImposto);

				// The rate is derived by Util.percentualComArredondamento from the tax value and
				// the base, then written to the descriptor's rate property.
				BigDecimal aliquota = Util.percentualComArredondamento(valorImposto, totalBase);

				BeanUtil.set(item, campo.getNomeCampoAliquotaItemTributavel(), aliquota);

				if (campo.isVerificaSePossuiIcms()) {
					this.ajustarIcms(item, totalBase, aliquota, valorImposto, campo);
				}

				if (campo.isVerificaSePossuiIcmsSt()) {
					this.ajustarIcmsSubstituicao(item, totalBase, aliquota, valorImposto, campo);
				}

				// PIS and COFINS share one adjustment path, so a descriptor that checks either tax
				// reaches the same method.
				if (campo.isVerificaSePossuiPis() || campo.isVerificaSePossuiCofins()) {
					this.ajustarPisCofins(filial, item, aliquota, valorImposto, campo, tipoNotaFiscal);
				}

				// The item total is recomputed last, after every tax value this item may have
				// received in the steps above.
				this.calcularTotalItemRateado(item);

			}
		}
	}

	private void calcularTotalItemRateado(ItemTributavelInterface item) {
		// Starting total is the taxable total plus IPI and ICMS ST, minus incentivized taxes; the
		// flags on the operation nature may then add more values.
		item.setTotal(item.getTotalTributavel().add(item.getIpi()).add(item.getIcmsSubstituicao()).subtract(item.getValorImpostosIncentivados()));

		NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());

		// When no operation nature is cached for the CFOP, the total stays at the starting value.
		if (naturezaOperacao != null) {
			boolean somarIcmsTotal = naturezaOperacao.isSomarIcmsTotal();
			boolean somarPisTotal = naturezaOperacao.isSomarPisTotal();
			boolean somarCofinsTotal = naturezaOperacao.isSomarCofinsTotal();
			boolean somarDespesasAduaneirasTotal = naturezaOperacao.isSomarDespesasAduaneirasTotal();
			boolean somarIITotalProduto = naturezaOperacao.isSomarIITotalProduto();
			boolean somarSiscomexTotal = naturezaOperacao.isSomarSiscomexTotal();
			boolean somarAfrmmTotal = naturezaOperacao.isSomarAfrmmTotal();

			if (somarIcmsTotal) {
				item.setTotal(item.getTotal().add(item.getIcms()));
			}

			if (somarPisTotal) {
				item.setTotal(item.getTotal().add(item.getPis()));
			}

			if (somarCofinsTotal) {
				item.setTotal(item.getTotal().add(item.getCofins()));
			}

			if (somarDespesasAduaneirasTotal) {
				item.setTotal(item.getTotal().add(item.getDespesasAduaneiras()));
			}

			if (somarSiscomexTotal) {
				item.setTotal(item.getTotal().add(item.getTaxaSiscomex()));
			}

			if (somarAfrmmTotal) {
				item.setTotal(item.getTotal().add(item.getValorAfrmm()));
			}

			// The import tax is added only when the isSomarIITotalProduto flag is false, so it is
			// the opposite of the other flags, which add their value when true.
			if (!somarIITotalProduto) {
				item.setTotal(item.getTotal().add(item.getImpostoImportacao()));
			}
		}
	}

	private void ajustarIcms(ItemTributavelInterface item, BigDecimal valorBase, BigDecimal aliquota, BigDecimal valorImposto, CampoRateioCalculoImposto campo) {

		// The reduction percentage is reset first, so an item that exits early or fails the checks
		// below keeps zero.
		item.setPercentualReducaoIcms(BigDecimal.ZERO);

		// A null or zero base or tax value leaves the reduction at zero.
		if (Util.bigDecimalNullOrZero(valorBase) || Util.bigDecimalNullOrZero(valorImposto)) {
			return;
		}

		if (item.getSituacaotributaria() != null && item.getSituacaotributaria().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
			// The reduction is recorded only when the situation code passes the suffix check and
			// the taxable total exceeds the item's ICMS base.
			if (item.getTotalTributavel().compareTo(item.getBaseIcms()) > 0) {
				// Util.calcularReducao derives the percentage from the base and the taxable total,
				// and the result is stored as the reduction.
				valorBase = Util.calcularReducao(valorBase, item.getTotalTributavel());
				item.setPercentualReducaoIcms(valorBase);
			}
		}
	}

	private void ajustarIcmsSubstituicao(ItemTributavelInterface item, BigDecimal valorBase, BigDecimal margem, BigDecimal valorImposto, CampoRateioCalculoImposto campo) {

		// Both ST values are reset so that an early return leaves neither of them from an earlier
		// calculation.
		item.setPercReducaoIcmsSubstituicao(BigDecimal.ZERO);
		item.setMargemValorAdicionado(BigDecimal.ZERO);

		if (Util.bigDecimalNullOrZero(valorBase) || Util.bigDecimalNullOrZero(valorImposto)) {
			return;
		}

		// The added-value margin comes from comparing the base with the taxable total; the margin
		// parameter passed in is overwritten here.
		margem = Util.calcularAumentoEmPercentualEntreDoisValores(valorBase, item.getTotalTributavel());
		item.setMargemValorAdicionado(margem);
		// Once a margin is set, the ST base determination mode is forced to added-value margin.
		item.setModalidadeIcmsSt(ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO);

		if (item.getSituacaotributaria() != null && item.getSituacaotributaria().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
			// Here the comparison is against the base passed in, not the item's stored ICMS base
			// as in ajustarIcms.
			if (item.getTotalTributavel().compareTo(valorBase) > 0) {
				valorBase = Util.calcularReducao(valorBase, item.getTotalTributavel());
				item.setPercReducaoIcmsSubstituicao(valorBase);
			}
		}
	}

	/**
	 * Only rewrites the PIS or COFINS fields when the configured rate differs from the rate
	 * derived from the share.
	 */
	private void ajustarPisCofins(Filial filial, ItemTributavelInterface item, BigDecimal aliquota, BigDecimal valorImposto, CampoRateioCalculoImposto campo,
			TipoNotaFiscal tipoNotaFiscal) {

		BigDecimal aliquotaPis = BigDecimal.ZERO;
		BigDecimal aliquotaCofins = BigDecimal.ZERO;

		NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
		Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());

		boolean naoConsideraPisCofins = false;

		if (naturezaOperacao != null) {
			naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
		}

		// Product entry rates win when a product is cached, the operation nature does not tell the
		// code to ignore product PIS/COFINS, and the product has an entry PIS CST; otherwise the
		// nature's entry rates are used, and zero if neither applies.
		if (produto != null && !naoConsideraPisCofins && produto.getCstPisEntrada() != null) {
			aliquotaPis = produto.getAliquotaPisEntrada();
			aliquotaCofins = produto.getAliquotaCofinsEntrada();
		} else if (naturezaOperacao != null) {
			aliquotaPis = naturezaOperacao.getAliquotaPisEntrada();
			aliquotaCofins = naturezaOperacao.getAliquotaCofinsEntrada();
		}

		// The base is computed once and used for both PIS and COFINS.
		BigDecimal basePisCofins = this.calcularBasePisCofinsParaRateioImpostos(filial, item, tipoNotaFiscal);

		if (campo.isVerificaSePossuiPis() && aliquotaPis.compareTo(aliquota) != 0) {
			item.setBasePis(basePisCofins);

			aliquota = aliquotaPis;
			item.setAliquotaPis(aliquotaPis);

			// The PIS value is recomputed from the base and rate at scale 2 and stored only when
			// it differs from the share already written.
			BigDecimal valorPis = Util.valorDesconto(basePisCofins, aliquota, 2);
			if (valorPis.compareTo(valorImposto) != 0) {
				item.setPis(valorPis);
			}
		}

		if (campo.isVerificaSePossuiCofins() && aliquotaCofins.compareTo(aliquota) != 0) {
			item.setBaseCofins(basePisCofins);

			aliquota = aliquotaCofins;
			item.setAliquotaCofins(aliquotaCofins);

			BigDecimal valorCofins = Util.valorDesconto(basePisCofins, aliquota, 2);
			if (valorCofins.compareTo(valorImposto) != 0) {
				item.setCofins(valorCofins);
			}
		}
	}

	/**
	 * Returns zero when no operation nature is cached; otherwise it builds the base from the
	 * item's values according to the nature's flags and rounds it to cents.
	 */
	private BigDecimal calcularBasePisCofinsParaRateioImpostos(Filial filial, ItemTributavelInterface item, TipoNotaFiscal tipoNotaFiscal) {
		BigDecimal base = BigDecimal.ZERO;

		NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
		Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
		CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, item.getCstPis());

		if (naturezaOperacao != null) {
			boolean naoConsidOutDespBasePisCofins = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
			boolean naoConsidFreteBasePisCofins = naturezaOperacao.isNaoConsidFreteBasePisCofins();
			boolean naoConsidSegBasePisCofins = naturezaOperacao.isNaoConsidSegBasePisCofins();
			boolean somarCofinsOutrasDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
			boolean somarPisOutrasDesp = naturezaOperacao.isSomarPisOutrasDesp();
			boolean considerarDespImpBasePisCof = naturezaOperacao.isConsiderarDespImpBasePisCof();
			TipoProdutoEspecifico produtoEspecifico = produto.getProdutoEspecifico();
			BigDecimal valorCusto = CustoFactory.getValorCusto(produto.getId(), filial);
			boolean consideraIpiBasePisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
			boolean consideraIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
			boolean naoConsidDescontoBasePisCofins = naturezaOperacao.isNaoConsidDescontoBasePisCofins();
			boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();


			// A per-unit CST makes the base the item quantity, returned before any money values
			// are added or rounded.
			if (cstPis.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
				return item.getQuantidade();
			}

			// When PIS or COFINS is already added to other expenses, other expenses are left out
			// of the base.
			if (somarCofinsOutrasDesp || somarPisOutrasDesp) {
				naoConsidOutDespBasePisCofins = true;
			}

			// The gross total net of item discount is used when the discount flag is set;
			// otherwise the subtotal discount is taken from the gross total.
			if (naoConsidDescontoBasePisCofins) {
				base = item.getTotalBrutoComDesconto();
			} else {
				base = item.getTotalBruto().subtract(item.getDescontoSubtotal());
			}

			if (!naoConsidOutDespBasePisCofins) {
				base = base.add(item.getOutrasDespesas());
			}

			if (!naoConsidFreteBasePisCofins) {
				base = base.add(item.getFrete());
			}

			if (!naoConsidSegBasePisCofins) {
				base = base.add(item.getSeguro());
			}

			if (consideraIpiBasePisCofins) {
				base = base.add(item.getIpi());
			}

			// ICMS ST is added only for non-import operations.
			if (!naturezaOperacao.isImportacao() && consideraIcmsStBasePisCofins) {
				base = base.add(item.getIcmsSubstituicao());
			}

			if (considerarDespImpBasePisCof) {
				base = base.add(item.getDespesasAduaneiras());
			}

			if (abaterIcmsBasePisCofins && !Util.bigDecimalNullOrZero(item.getIcms())) {
				base = base.subtract(item.getIcms());

				// Removing ICMS never leaves a negative base; it is clamped to zero.
				if (base.compareTo(BigDecimal.ZERO) < 0) {
					base = BigDecimal.ZERO;
				}
			}

			// In the Plus system, for non-entry invoices of used vehicles, the base is the amount
			// above the product cost, or zero if the cost is greater.
			if(UnicoSistema.isPlus() && !tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) && produtoEspecifico != null) {
				if (produtoEspecifico.equals(TipoProdutoEspecifico.VEICULO) && !item.isVeiculoNovo()) {
					if (base.compareTo(valorCusto) >= 0) {
						base = base.subtract(valorCusto);
					} else {
						base = BigDecimal.ZERO;
					}
				}
			}

			// Half-even rounding to cents, matching the rounding of the shares.
			base = base.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}

		return base;
	}

	/* seleção dos itens que possuem valores de imposto a ser ajustado */
	private List<ItemTributavelInterface> getItensParaRateioImpostos(List<? extends ItemTributavelInterface> itens_, CampoRateioCalculoImposto campo, BigDecimal valorTotal) {

		/* Aqui selecionamos somente os itens que possuem valores que serão rateados */
		List<ItemTributavelInterface> itens = new ArrayList<ItemTributavelInterface>();

		for (ItemTributavelInterface item : itens_) {
			// A null or zero total makes every item ineligible, so every item is zeroed and the
			// split then runs on an empty list.
			boolean podeCalcular = this.isPodeRatearImpostosDoItem(item, campo) && !Util.bigDecimalNullOrZero(valorTotal);

			if (podeCalcular) {
				itens.add(item);
			} else {
				// Ineligible items have their share, rate and, when the base mirrors the taxable
				// total, base set to zero, so values from an earlier run do not survive.
				BeanUtil.set(item, campo.getNomeCampoItemTributavel(), BigDecimal.ZERO);

				if (!Util.stringNullOrEmpty(campo.getNomeCampoAliquotaItemTributavel())) {
					BeanUtil.set(item, campo.getNomeCampoAliquotaItemTributavel(), BigDecimal.ZERO);
				}

				if (campo.isBaseTotalTributavel()) {
					BeanUtil.set(item, campo.getNomeCampoParaCalculoAliquota(), BigDecimal.ZERO);
				}

				// The total is recomputed here because ineligible items never reach the rate step,
				// where the other items get theirs.
				this.calcularTotalItemRateado(item);
			}
		}
		// The result is a new list, so the caller's list is not reordered or shortened.
		return itens;
	}

	/**
	 * An item qualifies only when every check enabled by the descriptor passes; checks that are
	 * not enabled count as passed.
	 */
	private boolean isPodeRatearImpostosDoItem(ItemTributavelInterface item, CampoRateioCalculoImposto campo) {
		/* itens kit pai ou que não compõem o valor total da nota não participam do rateio */
		boolean naoEhKitPai = item.getTipoKit() != TipoKit.KIT_PAI.getId() && !item.isNaoConsiderarValorTotalNota();

		boolean pisValido = true;
		if (campo.isVerificaSePossuiPis()) {
			CstPisCofins cstPis = null;

			if (!Util.stringNullOrEmpty(item.getCstPis())) {
				cstPis = EnumUtils.getPorId(CstPisCofins.class, item.getCstPis());
			}

			// A blank or unknown PIS CST fails; a known CST passes unless it is marked as not
			// taxed.
			pisValido = cstPis != null && (cstPis.getTributado() == null || (cstPis.getTributado()));
		}

		boolean cofinsValido = true;
		if (campo.isVerificaSePossuiCofins()) {
			CstPisCofins cstCofins = null;

			if (!Util.stringNullOrEmpty(item.getCstCofins())) {
				cstCofins = EnumUtils.getPorId(CstPisCofins.class, item.getCstCofins());
			}

			cofinsValido = cstCofins != null && (cstCofins.getTributado() == null || (cstCofins.getTributado()));
		}

		boolean icmsValido = true;
		if (campo.isVerificaSePossuiIcms()) {
			// ICMS passes only when the situation code contains none of the six checked codes.
			icmsValido = !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""));
		}

		boolean icmsStValido = true;
		if (campo.isVerificaSePossuiIcmsSt()) {
			/* válido somente quando a situação tributária contém algum dos códigos verificados */
			icmsStValido = !(!item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributariaSN().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributariaSN().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributariaSN().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributariaSN().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributariaSN().contains(XorStringDecoderB.decryptWithFixedKey("")) && !item.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")));
		}

		boolean funruralValido = true;
		// Funrural needs a cached operation nature marked as a counter-note.
		if (campo.isVerificaSePossuiFunrural()) {
			NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
			funruralValido = naturezaOperacao != null && naturezaOperacao.isContranotafunrural();
		}

		boolean ipiValido = true;
		if (campo.isVerificaSePossuiIPI()) {
			NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
			// IPI needs a cached operation nature that has the IPI flag set.
			ipiValido = naturezaOperacao != null && naturezaOperacao.isConsideraIPI();
		}

		return naoEhKitPai && pisValido && cofinsValido && icmsValido && icmsStValido && funruralValido && ipiValido;
	}

}
