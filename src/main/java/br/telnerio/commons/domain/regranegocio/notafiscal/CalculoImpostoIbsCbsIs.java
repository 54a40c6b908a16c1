/*
 * Computes the IBS, CBS and retained single-phase values of one taxable invoice item and writes
 * every result back into that item. calcular clears the item and, for an own emission with IBS/CBS
 * enabled, loads the main and regular tax classifications with their detailed CSTs into instance
 * fields. It then runs, in order, the classification copy, the rate and value calculation, the
 * regular-taxation and deferral steps, and finally the single-phase step. The per-component work
 * for state IBS, municipal IBS and CBS goes through one shared method fed with getter and setter
 * references, so the same steps can fill both the main and the regular sets of fields.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoAliquotaClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.fiscal.CSTIbsCbsDetalhada;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaInterface;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.CstIbsCbsDetalhadaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import unnamed.XorStringDecoderB;

public class CalculoImpostoIbsCbsIs {

	private static final BigDecimal ALIQUOTA_IBS_UF = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
	private static final BigDecimal ALIQUOTA_IBS_MUN = BigDecimal.ZERO;
	private static final BigDecimal ALIQUOTA_CBS = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
	/**
	 * The deferral percentage equals Util.CEM, the divisor this class uses to turn percentages
	 * into fractions.
	 */
	private static final BigDecimal ALIQUOTA_DIFERIMENTO = Util.CEM;
	/**
	 * These four fields are filled only by atualizarClassificacaoTributaria, and every later step
	 * in calcular reads them, so that lookup must run first.
	 */
	private ClassificacaoTributariaIbsCbs classificacaoTributaria;
	private CSTIbsCbsDetalhada detalheCstIbsCbs;
	private ClassificacaoTributariaIbsCbs classificacaoTributariaRegular;
	private CSTIbsCbsDetalhada detalheCstIbsCbsRegular;

	/**
	 * These inputs are fixed at construction, so each instance calculates one item for one branch,
	 * date, model and emission type.
	 */
	private final Filial filial;
	private final LocalDate dataDocumento;
	private final ItemTributavelIbsCbsIs item;
	private final ModeloNotaFiscal modeloNotaFiscal;
	private final TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal;

	public CalculoImpostoIbsCbsIs(Filial filialEmissora, LocalDate dataEmissao, ItemTributavelIbsCbsIs itemTributavel, ModeloNotaFiscal modelo,
			TipoEmissaoNotaFiscal tipoEmissao) {
		this.filial = filialEmissora;
		this.dataDocumento = dataEmissao;
		this.item = itemTributavel;
		this.modeloNotaFiscal = modelo;
		this.tipoEmissaoNotaFiscal = tipoEmissao;
	}

	public void calcular() {
		// Resetting first means an item that fails the checks below leaves with its IBS/CBS/IS
		// attributes cleared rather than with stale values.
		this.item.zerarAtributosIbsCbsIs();
		// Only own emissions whose branch, document date and model have IBS/CBS enabled are
		// calculated.
		if (TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissaoNotaFiscal) && ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(filial, dataDocumento, modeloNotaFiscal)) {
			atualizarClassificacaoTributaria();
			// With no classification found for the item, only the reset above applies.
			if (this.classificacaoTributaria != null) {
				calcularClassificacaoTributaria();
				calcularIbsCbs();
				calcularIbsCbsMonofasico();
			}
		}
	}

	/**
	 * Copies the classification's id, code and CST onto the item.
	 */
	private void calcularClassificacaoTributaria() {
		item.setIdClassificacaoTributaria(this.classificacaoTributaria.getId());
		item.setCodigoClassificacaoTributaria(this.classificacaoTributaria.getCodigo());
		item.setCstIbsCbs(this.classificacaoTributaria.getCst());
	}

	private void calcularIbsCbs() {
		if (this.detalheCstIbsCbs.isGrupoIbsCbs()) {
			// Base is the item's taxable total minus its total base reduction, e.g. 1000 minus 100
			// gives 900.
			this.item.setBaseCalculoIbsCbs(this.item.getTotalTributavelIbsCbsIs().subtract(this.item.getTotalReducaoBaseCalculo()));
			BigDecimal aliquotaUf = ALIQUOTA_IBS_UF;
			BigDecimal aliquotaMun = ALIQUOTA_IBS_MUN;
			BigDecimal aliquotaCbs = ALIQUOTA_CBS;
			// In the regular-taxation group the main fields get zero rates; the standard rates are
			// instead applied to the regular fields in calcularTributacaoRegular.
			if (this.classificacaoTributaria.isGrupoTributacaoRegular()) {
				aliquotaUf = BigDecimal.ZERO;
				aliquotaMun = BigDecimal.ZERO;
				aliquotaCbs = BigDecimal.ZERO;
			}
			this.calcularIbsCbs(this.item, this.classificacaoTributaria, this.detalheCstIbsCbs, aliquotaUf, ItemTributavelIbsCbsIs::setAliquotaIbsUf,
					ItemTributavelIbsCbsIs::setAliquotaEfetivaIbsUf, ItemTributavelIbsCbsIs::setReducaoAliquotaIbsUf, ItemTributavelIbsCbsIs::setValorIbsUf,
					ClassificacaoTributariaIbsCbs::getPercentualReducaoIbs, ItemTributavelIbsCbsIs::getAliquotaEfetivaIbsUf);
			this.calcularIbsCbs(this.item, this.classificacaoTributaria, this.detalheCstIbsCbs, aliquotaMun, ItemTributavelIbsCbsIs::setAliquotaIbsMun,
					ItemTributavelIbsCbsIs::setAliquotaEfetivaIbsMun, ItemTributavelIbsCbsIs::setReducaoAliquotaIbsMun, ItemTributavelIbsCbsIs::setValorIbsMun,
					ClassificacaoTributariaIbsCbs::getPercentualReducaoIbs, ItemTributavelIbsCbsIs::getAliquotaEfetivaIbsMun);
			this.calcularIbsCbs(this.item, this.classificacaoTributaria, this.detalheCstIbsCbs, aliquotaCbs, ItemTributavelIbsCbsIs::setAliquotaCbs,
					ItemTributavelIbsCbsIs::setAliquotaEfetivaCbs, ItemTributavelIbsCbsIs::setReducaoAliquotaCbs, ItemTributavelIbsCbsIs::setValorCbs,
					ClassificacaoTributariaIbsCbs::getPercentualReducaoCbs, ItemTributavelIbsCbsIs::getAliquotaEfetivaCbs);
			// Total IBS is the state part plus the municipal part, taken before deferral; deferral
			// later subtracts its share.
			this.item.setValorIbs(this.item.getValorIbsUf().add(this.item.getValorIbsMun()));
			// Both steps read the component values just computed, so they must follow the three
			// calls above.
			this.calcularTributacaoRegular();
			this.calcularDiferimentoIbsCbs();
		}
	}

	private void calcularTributacaoRegular() {
		// The regular fields are filled only when the main classification is in the regular group
		// and a regular classification was found.
		if (this.classificacaoTributaria.isGrupoTributacaoRegular() && this.classificacaoTributariaRegular != null) {
			this.item.setIdClassificacaoTributariaReg(this.classificacaoTributariaRegular.getId());
			this.item.setCodigoClassificacaoTribReg(this.classificacaoTributariaRegular.getCodigo());
			this.item.setCstIbsCbsReg(this.classificacaoTributariaRegular.getCst());
			// Uses the same base as the main calculation.
			this.item.setBaseCalculoIbsCbsReg(this.item.getTotalTributavelIbsCbsIs().subtract(this.item.getTotalReducaoBaseCalculo()));
			this.calcularIbsCbs(this.item, this.classificacaoTributariaRegular, this.detalheCstIbsCbsRegular, ALIQUOTA_IBS_UF,
					ItemTributavelIbsCbsIs::setAliquotaIbsUfReg, ItemTributavelIbsCbsIs::setAliquotaEfetIbsUfReg, ItemTributavelIbsCbsIs::setRedAliquotaIbsUfReg,
					ItemTributavelIbsCbsIs::setValorIbsUfReg, ClassificacaoTributariaIbsCbs::getPercentualReducaoIbs,
					ItemTributavelIbsCbsIs::getAliquotaEfetIbsUfReg);
			this.calcularIbsCbs(this.item, this.classificacaoTributariaRegular, this.detalheCstIbsCbsRegular, ALIQUOTA_IBS_MUN, ItemTributavelIbsCbsIs::setAliquotaIbsMunReg,
					ItemTributavelIbsCbsIs::setAliquotaEfetIbsMunReg, ItemTributavelIbsCbsIs::setRedAliquotaIbsMunReg, ItemTributavelIbsCbsIs::setValorIbsMunReg,
					ClassificacaoTributariaIbsCbs::getPercentualReducaoIbs, ItemTributavelIbsCbsIs::getAliquotaEfetIbsMunReg);
			this.calcularIbsCbs(this.item, this.classificacaoTributariaRegular, this.detalheCstIbsCbsRegular, ALIQUOTA_CBS, ItemTributavelIbsCbsIs::setAliquotaCbsReg,
					ItemTributavelIbsCbsIs::setAliquotaEfetivaCbsReg, ItemTributavelIbsCbsIs::setReducaoAliquotaCbsReg, ItemTributavelIbsCbsIs::setValorCbsReg,
					ClassificacaoTributariaIbsCbs::getPercentualReducaoCbs, ItemTributavelIbsCbsIs::getAliquotaEfetivaCbsReg);
			this.item.setValorIbsReg(this.item.getValorIbsUfReg().add(this.item.getValorIbsMunReg()));
		}
	}

	/**
	 * Shared per-component routine: the method references choose which rate, effective rate,
	 * reduction and value fields of the item are written, and which reduction percentage of the
	 * classification is read.
	 */
	private void calcularIbsCbs(ItemTributavelIbsCbsIs itemTributavel, ClassificacaoTributariaIbsCbs classificacao, CSTIbsCbsDetalhada detalheCst, BigDecimal aliquota,
			BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setAliquota, BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setAliquotaEfetiva,
			BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setReducaoAliquota, BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setValor,
			Function<ClassificacaoTributariaIbsCbs, BigDecimal> getPercentualReducao, Function<ItemTributavelIbsCbsIs, BigDecimal> getAliquotaEfetiva) {
		// Starting from zero keeps a non-standard classification without a deferral group from
		// keeping any rate; the nominal rate is set only for PADRAO type or a CST with a deferral
		// group.
		setAliquota.accept(itemTributavel, BigDecimal.ZERO);
		setAliquotaEfetiva.accept(itemTributavel, BigDecimal.ZERO);
		setReducaoAliquota.accept(itemTributavel, BigDecimal.ZERO);
		if (TipoAliquotaClassificacaoTributariaIbsCbs.PADRAO.equals(classificacao.getTipoAliquota()) || detalheCst.isGrupoInformacoesDiferimento()) {
			setAliquota.accept(itemTributavel, aliquota);
			setAliquotaEfetiva.accept(itemTributavel, aliquota);
		}
		// The reduction step may overwrite the effective rate, so the value must be computed after
		// it.
		this.calcularReducaoAliquotaIbsCbs(itemTributavel, classificacao, detalheCst, setAliquotaEfetiva, setReducaoAliquota, getPercentualReducao, aliquota);
		// Value is base times effective rate over 100, with the fraction kept at 10 decimals and
		// the result rounded half-even to 2, e.g. 900 at 12.5 gives 900 × 0.125 = 112.50.
		setValor.accept(itemTributavel, itemTributavel.getBaseCalculoIbsCbs().multiply(getAliquotaEfetiva.apply(itemTributavel).divide(Util.CEM, 10, RoundingMode.HALF_EVEN))
				.setScale(2, RoundingMode.HALF_EVEN));
	}

	private void calcularReducaoAliquotaIbsCbs(ItemTributavelIbsCbsIs itemTributavel, ClassificacaoTributariaIbsCbs classificacao, CSTIbsCbsDetalhada detalheCst,
			BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setAliquotaEfetiva, BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setReducaoAliquota,
			Function<ClassificacaoTributariaIbsCbs, BigDecimal> getPercentualReducao, BigDecimal aliquota) {
		// The reduction percentage is recorded on the item even when it is not applied below.
		BigDecimal percentualReducao = getPercentualReducao.apply(classificacao);
		setReducaoAliquota.accept(itemTributavel, percentualReducao);
		// The effective rate is reduced only for a CST in the reduction group with a non-null,
		// non-zero percentage and rate; otherwise it keeps whatever calcularIbsCbs set.
		if (detalheCst.isGrupoReducaoAliquota() && !Util.bigDecimalNullOrZero(percentualReducao) && !Util.bigDecimalNullOrZero(aliquota)) {
			// Effective rate is rate × (1 − percent/100) rounded to 2 decimals, e.g. 10 with a 60
			// reduction gives 10 × 0.4 = 4.00.
			setAliquotaEfetiva.accept(itemTributavel,
					aliquota.multiply(BigDecimal.ONE.subtract(percentualReducao.divide(Util.CEM, 10, RoundingMode.HALF_EVEN))).setScale(2, RoundingMode.HALF_EVEN));
		}
	}

	/**
	 * Runs only for a CST with a deferral group, moving each component's computed value into its
	 * deferred field.
	 */
	private void calcularDiferimentoIbsCbs() {
		if (this.detalheCstIbsCbs.isGrupoInformacoesDiferimento()) {
			this.calcularDiferimentoIbsCbs(this.item, ItemTributavelIbsCbsIs::setPercentualIbsUfDiferido, ItemTributavelIbsCbsIs::setValorIbsUfDiferido,
					ItemTributavelIbsCbsIs::getValorIbsUf, ItemTributavelIbsCbsIs::setValorIbsUf);
			this.calcularDiferimentoIbsCbs(this.item, ItemTributavelIbsCbsIs::setPercentualIbsMunDiferido, ItemTributavelIbsCbsIs::setValorIbsMunDiferido,
					ItemTributavelIbsCbsIs::getValorIbsMun, ItemTributavelIbsCbsIs::setValorIbsMun);
			this.calcularDiferimentoIbsCbs(this.item, ItemTributavelIbsCbsIs::setPercentualCbsDiferido, ItemTributavelIbsCbsIs::setValorCbsDiferido,
					ItemTributavelIbsCbsIs::getValorCbs, ItemTributavelIbsCbsIs::setValorCbs);
			// Total IBS was summed before deferral, so the deferred state and municipal amounts
			// are subtracted here, e.g. 50 + 20 minus 50 + 20 gives 0.
			this.item.setValorIbs(this.item.getValorIbs().subtract(this.item.getValorIbsUfDiferido().add(this.item.getValorIbsMunDiferido())));
		}
	}

	/**
	 * Records the deferral percentage, then splits the component's value into a deferred part and
	 * a remaining payable part using the getter and setter references.
	 */
	private void calcularDiferimentoIbsCbs(ItemTributavelIbsCbsIs itemTributavel, BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setPercentualDiferido,
			BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setValorDiferido, Function<ItemTributavelIbsCbsIs, BigDecimal> getValor,
			BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setValor) {
		setPercentualDiferido.accept(itemTributavel, ALIQUOTA_DIFERIMENTO);
		final BigDecimal valorOriginal = getValor.apply(itemTributavel);
		// When the deferral percentage is 100, the whole value is moved to the deferred field and
		// the payable value becomes zero.
		if (Util.CEM.compareTo(ALIQUOTA_DIFERIMENTO) == 0) {
			setValorDiferido.accept(itemTributavel, valorOriginal);
			setValor.accept(itemTributavel, BigDecimal.ZERO);
			return;
		}
		final BigDecimal valorDiferido = Util.valorDesconto(valorOriginal, ALIQUOTA_DIFERIMENTO, 2);
		setValorDiferido.accept(itemTributavel, valorDiferido);
		BigDecimal valorRestante = valorOriginal.subtract(valorDiferido);
		if (valorRestante.compareTo(BigDecimal.ZERO) < 0) {
			valorRestante = BigDecimal.ZERO;
		}
		setValor.accept(itemTributavel, valorRestante);
	}

	private void calcularIbsCbsMonofasico() {
		// Applies only when the CST is in the single-phase group and the classification marks the
		// tax as retained earlier.
		if (this.detalheCstIbsCbs.isGrupoIbsMonofasico() && this.classificacaoTributaria.isMonofasicoRetidoAnteriormente()) {
			// This local item is the product's last single-phase entry for the branch; this.item
			// is still the item being calculated.
			final NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarUltimaEntradaMonofasicoRetIbsCbs(this.item.getCodigoProduto(), this.item.getIdProduto(), filial);
			// Quantities are compared in base units: quantity times package size, e.g. 2 packages
			// of 6 gives 12.
			BigDecimal quantidadeAtual = this.item.getQuantidade().multiply(this.item.getEmbalagem());
			// With no earlier entry, or one whose retained IBS and CBS are both null or zero, only
			// the current quantity is recorded.
			if (item == null || (Util.bigDecimalNullOrZero(item.getValorMonoRetIbs()) && Util.bigDecimalNullOrZero(item.getValorMonoRetCbs()))) {
				this.item.setQuantidadeMonoRetIbsCbs(quantidadeAtual);
			} else {
				final BigDecimal quantidadeUltima = item.getQuantidade().multiply(item.getEmbalagem());
				// A different quantity scales the earlier retained quantity and values to the
				// current one; an equal quantity copies them unchanged.
				if (quantidadeAtual.compareTo(quantidadeUltima) != 0) {
					this.recalcularProporcionalMonofasico(item.getQuantidadeMonoRetIbsCbs(), quantidadeUltima, quantidadeAtual, this.item::setQuantidadeMonoRetIbsCbs);
					this.recalcularProporcionalMonofasico(item.getValorMonoRetIbs(), quantidadeUltima, quantidadeAtual, this.item::setValorMonoRetIbs);
					this.recalcularProporcionalMonofasico(item.getValorMonoRetCbs(), quantidadeUltima, quantidadeAtual, this.item::setValorMonoRetCbs);
				} else {
					this.item.setQuantidadeMonoRetIbsCbs(item.getQuantidadeMonoRetIbsCbs());
					this.item.setValorMonoRetIbs(item.getValorMonoRetIbs());
					this.item.setValorMonoRetCbs(item.getValorMonoRetCbs());
				}
				// The retained rates are copied from the earlier entry whatever the quantity.
				this.item.setAliquotaMonoRetIbs(item.getAliquotaMonoRetIbs());
				this.item.setAliquotaMonoRetCbs(item.getAliquotaMonoRetCbs());
			}
		}
	}

	/* Ajusta o valor da última entrada proporcionalmente à quantidade atual */
	private void recalcularProporcionalMonofasico(BigDecimal valor, BigDecimal quantidadeBase, BigDecimal quantidadeAtual, Consumer<BigDecimal> setter) {
		// A null or zero value or base quantity leaves the target field untouched, which also
		// avoids dividing by zero.
		if ((Util.bigDecimalNullOrZero(valor) || Util.bigDecimalNullOrZero(quantidadeBase))) {
			return;
		}
		// Unit value at 10 decimals times current quantity, rounded to 2, e.g. 30 over 12 units =
		// 2.5, times 8 gives 20.00.
		valor = valor.divide(quantidadeBase, 10, RoundingMode.HALF_EVEN).multiply(quantidadeAtual).setScale(2, RoundingMode.HALF_EVEN);
		setter.accept(valor);
	}

	private void atualizarClassificacaoTributaria() {
		// The classification found for branch, date and item supplies both the main and the
		// regular classification ids.
		final ClassificacaoTributariaInterface cti = ClassificacaoTributariaIbsCbsRN.getInstance().buscarClassificacaoTributaria(this.filial.getId(), this.dataDocumento, this.item);
		this.classificacaoTributaria = cti != null ? ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorId(cti.getIdClassificacaoTributaria()) : null;
		// The detailed CST is looked up from the classification's CST id and supplies the group
		// flags the calculation steps test.
		this.detalheCstIbsCbs = this.classificacaoTributaria != null ? CstIbsCbsDetalhadaRN.getInstance().buscarPorCST(this.classificacaoTributaria.getCst().getId()) : null;
		// The regular classification is looked up whenever a classification was found, though it
		// is used only in the regular-taxation group.
		this.classificacaoTributariaRegular = cti != null ? ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorId(cti.getIdClassificacaoTributacaoReg()) : null;
		this.detalheCstIbsCbsRegular = this.classificacaoTributariaRegular != null
				? CstIbsCbsDetalhadaRN.getInstance().buscarPorCST(this.classificacaoTributariaRegular.getCst().getId())
				: null;
	}
}
