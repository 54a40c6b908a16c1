package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Field;
import java.math.BigDecimal;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

	/**
	 * Executa os cálculos para os itens das notas fiscais.
	 *
	 * @param tipoCalculoImposto
	 * @param tipoNotaFiscal
	 * @param valorDesconto
	 */
	private void calcularImpostosBaseValor(final TipoCalculoImposto tipoCalculoImposto, final TipoNotaFiscal tipoNotaFiscal, final BigDecimal valorDesconto, final BigDecimal percentualIPI, final BigDecimal percentualPIS, final BigDecimal baseIPI, final BigDecimal baseCalculoIPI,
			final BigDecimal percentualCOFINS, final BigDecimal valorFrete, final BigDecimal valorOutroDescPlano, final BigDecimal outrasDespesas, final NaturezaOperacao naturezaOperacao, final Produto produto, final boolean isPermiteConsumidorFinal,
			final Embalagem embalagem, final TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal, final boolean calcularTotalItem, final int qtd, final BigDecimal valorAcrescimo, final boolean calcularIpi, final boolean calcularPisCofins, final Filial filial,
			final BigDecimal valorSeguro, final String cstAux, final Long idTributacao, final boolean recalcularTotal, final BigDecimal valorRateio, final BigDecimal valorRateioAdicional, final BigDecimal valorAjustePis, final BigDecimal valorAjusteCofins,
			final boolean recalcularIpiTotalItem) {

		// Like the other dispatchers, the cases fall through on purpose, so a request for one step
		// also recomputes every later step that depends on it. This is the reason for the
		// SF_SWITCH_NO_DEFAULT suppression on the class.
		switch (tipoCalculoImposto) {
		case BASE_IPI:
			// The IPI steps are skipped when calcularIpi is true, while the fall-through still
			// carries on to the PIS/COFINS steps and the item total.
			if (!calcularIpi) {
				calcularBaseIpi(naturezaOperacao, baseIPI, percentualIPI, valorFrete, baseCalculoIPI, embalagem, tipoEmissaoNotaFiscal, percentualPIS);
			}
		case VALOR_IPI:
			if (!calcularIpi) {
				calcularValorIpi(naturezaOperacao, tipoEmissaoNotaFiscal, qtd, baseIPI, valorSeguro, valorFrete, baseCalculoIPI, embalagem, tipoNotaFiscal, percentualPIS, produto, cstAux, idTributacao, filial);
			}
		case IPI_NAO_DESTACADO:
			if (!calcularIpi) {
				calcularIpiNaoDestacado(naturezaOperacao, tipoEmissaoNotaFiscal);
			}
		case BASE_PIS:
			// The PIS/COFINS steps are skipped when calcularPisCofins is true. TOTAL_ITEM still
			// runs regardless of both flags.
			if (!calcularPisCofins) {
				calcularBasePis(filial, tipoNotaFiscal, naturezaOperacao, produto, percentualIPI, percentualPIS, baseIPI, valorFrete, baseCalculoIPI, percentualCOFINS, outrasDespesas, isPermiteConsumidorFinal, calcularTotalItem, valorSeguro, idTributacao,
						cstAux, valorAjustePis, valorAjusteCofins);
			}
		case BASE_COFINS:
			if (!calcularPisCofins) {
				calcularBaseCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, percentualIPI, percentualPIS, baseIPI, valorFrete, baseCalculoIPI, percentualCOFINS, outrasDespesas, isPermiteConsumidorFinal, calcularTotalItem, valorSeguro, idTributacao,
						cstAux, valorAjustePis, valorAjusteCofins);
			}
		case VALOR_PIS:
			if (!calcularPisCofins) {
				calcularValorPis(filial, tipoNotaFiscal, naturezaOperacao, produto, percentualIPI, percentualPIS, baseIPI, valorFrete, baseCalculoIPI, percentualCOFINS, outrasDespesas, isPermiteConsumidorFinal, calcularTotalItem, valorSeguro, idTributacao, cstAux,
						valorAjustePis, valorAjusteCofins);
			}
		case VALOR_COFINS:
			if (!calcularPisCofins) {
				calcularValorCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, percentualIPI, percentualPIS, baseIPI, valorFrete, baseCalculoIPI, percentualCOFINS, outrasDespesas, isPermiteConsumidorFinal, calcularTotalItem, valorSeguro, idTributacao,
						cstAux, valorAjustePis, valorAjusteCofins);
			}
		case TOTAL_ITEM:
			calcularTotalItem(naturezaOperacao, valorDesconto, outrasDespesas, valorOutroDescPlano, valorAcrescimo, recalcularTotal, tipoNotaFiscal, tipoEmissaoNotaFiscal, calcularTotalItem, valorRateio, valorRateioAdicional, recalcularIpiTotalItem);
			// The approximate tax runs after the item total so that it sees the value just
			// recalculated.
			calcularImpostoAproximado(produto, tipoNotaFiscal, percentualIPI, percentualPIS, naturezaOperacao, filial);
			// This is the only break in the chain, so TOTAL_ITEM stops here and never reaches the
			// standalone IMPOSTO_APROXIMADO case. That case is for recomputing only the
			// approximate tax.
			break;
		case IMPOSTO_APROXIMADO:
			calcularImpostoAproximado(produto, tipoNotaFiscal, percentualIPI, percentualPIS, naturezaOperacao, filial);
		}
	}

	/**
	 * Executa os cálculos para os produtos fornecendo o próprio produto.
	 *
	 * @param tipoCalculoImposto
	 * @param tipoNotaFiscal
	 * @param produto
	 * @param tipoEnquadramentoFilial
	 * @param naturezaOperacao
	 * @param tributacaoAnterior
	 * @param tipoEmissaoNotaFiscal
	 * @param idTributacao
	 * @throws UnicoMensagemUsuarioException
	 */
	private void calcularImpostosRateioDeImpostos(final TipoCalculoImposto tipoCalculoImposto, final TipoNotaFiscal tipoNotaFiscal, final BigDecimal valorDesconto, final BigDecimal nrPrecoUnitario, final BigDecimal valorOutroDescPlano,
			final NaturezaOperacao naturezaOperacao, final Produto produto, final String cstAux, final Long idTributacao, final TributacaoAnteriorProduto tributacaoAnterior,
			final TipoEnquadramentoFilial tipoEnquadramentoFilial, final TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal, final BigDecimal valorAcrescimo, final Filial filial, final boolean calcularTotalItem, final boolean considerarFrete,
			final BigDecimal valorRateio, final BigDecimal valorRateioAdicional, final boolean considerarSeguro) throws UnicoMensagemUsuarioException {

		// The cases have no break on purpose: entering at a given step runs that step and every
		// step below it down to TOTAL_ITEM, so the order of the cases is the order of dependency.
		// Inserting a new step means placing it where everything it needs is already computed
		// above it.
		switch (tipoCalculoImposto) {
		case CST_IPI:
			calcularCstIPI(naturezaOperacao, tipoNotaFiscal, cstAux, produto, idTributacao, tipoEmissaoNotaFiscal, filial);
		case ORIGEM_PRODUTO:
			calcularOrigemProduto(produto);
		case CST_ICMS:
			calcularCstIcms(naturezaOperacao, cstAux, idTributacao, produto, tipoNotaFiscal, tipoEnquadramentoFilial);
		case CST_PIS:
			calcularCstPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
		case CST_COFINS:
			calcularCstCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
		case TABELAS_SPED_PIS_COFINS:
			calcularTabelasSpedPisCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior, filial);
		case TOTAL_ITEM:
			calcularTotalItem(naturezaOperacao, valorDesconto, valorOutroDescPlano, nrPrecoUnitario, valorAcrescimo, calcularTotalItem, tipoNotaFiscal, tipoEmissaoNotaFiscal, considerarFrete, valorRateio, valorRateioAdicional, considerarSeguro);
		}

		// Fora do cálculo do total do item, zera os atributos numéricos marcados para o rateio
		if (!TipoCalculoImposto.TOTAL_ITEM.equals(tipoCalculoImposto)) {
			// Reflection covers only the fields declared by the runtime class. A subclass instance
			// therefore does not have the BigDecimal fields of this class zeroed here.
			for (final Field field : this.getClass().getDeclaredFields()) {
				if (BigDecimal.class.equals(field.getType())) {
					// Only the BigDecimal fields that this check accepts are reset to zero. Other
					// numeric types and non-marked fields keep their values.
					if (isZerarAtributoNumericoParaRateioItemTributavel(field)) {
						BeanUtil.set(this, field.getName(), BigDecimal.ZERO);
					}
				}
			}
		}
	}

	/**
	 * Executa os cálculos para os serviços.
	 *
	 * @param tipoCalculoImposto
	 * @param tipoNotaFiscal
	 * @param naturezaOperacao
	 * @param servico
	 * @param isPermiteConsumidorFinal
	 * @throws UnicoMensagemUsuarioException
	 */
	private void calcularImpostosServico(final TipoCalculoImposto tipoCalculoImposto, final TipoNotaFiscal tipoNotaFiscal, final BigDecimal totalRet, final BigDecimal valorPis, final BigDecimal valorCofins,
			final BigDecimal valorIr, final BigDecimal valorSeguro, final BigDecimal valorFrete, final BigDecimal valorContabil, final BigDecimal valorOutrasDespesas, final NaturezaOperacao naturezaOperacao, final Produto servico, final boolean isPermiteConsumidorFinal,
			final TributacaoAnteriorProduto tributacaoAnterior, final Filial filial, final BigDecimal valorRetidoIss, final BigDecimal valorBaseIss, final boolean recalcularTotal, final TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal,
			final boolean considerarIpiTotal, final BigDecimal valorDesconto, final BigDecimal valorRateioAdicional, final Long idTributacao, final String cstAux, final BigDecimal valorAjustePis, final boolean recalcularIpiTotalItem)
			throws UnicoMensagemUsuarioException {

		// Entering at CST_PIS turns on both full-recalculation flags before anything else runs.
		// Entering at any later step leaves those flags as they were.
		switch (tipoCalculoImposto) {
		case CST_PIS:
			setRecalculoCompleto(true);
			setRecalculoCompletoPisCofins(true);
			calcularCstPis(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior);
		case CST_COFINS:
			calcularCstCofins(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior);
		case BASE_PIS:
			// For services the argument positions are reused with different values: valorPis,
			// valorCofins, valorIr, valorContabil and valorRetidoIss take the slots that the goods
			// path fills with percentages, bases, freight and insurance. The total-item flag is
			// fixed at false, and the COFINS adjustment is fixed at zero.
			calcularBasePis(filial, tipoNotaFiscal, naturezaOperacao, servico, valorPis, valorCofins, valorIr, valorContabil, valorSeguro, valorFrete, valorOutrasDespesas, isPermiteConsumidorFinal, false, valorRetidoIss, idTributacao, cstAux,
					valorAjustePis, BigDecimal.ZERO);
		case BASE_COFINS:
			calcularBaseCofins(filial, tipoNotaFiscal, naturezaOperacao, servico, valorPis, valorCofins, valorIr, valorContabil, valorSeguro, valorFrete, valorOutrasDespesas, isPermiteConsumidorFinal, false, valorRetidoIss, idTributacao, cstAux,
					valorAjustePis, BigDecimal.ZERO);
		case ALIQUOTA_PIS:
			calcularAliquotaPis(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior);
		case VALOR_PIS:
			calcularValorPis(filial, tipoNotaFiscal, naturezaOperacao, servico, valorPis, valorCofins, valorIr, valorContabil, valorSeguro, valorFrete, valorOutrasDespesas, isPermiteConsumidorFinal, false, valorRetidoIss, idTributacao, cstAux,
					valorAjustePis, BigDecimal.ZERO);
		case ALIQUOTA_COFINS:
			calcularAliquotaCofins(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior);
		case VALOR_COFINS:
			calcularValorCofins(filial, tipoNotaFiscal, naturezaOperacao, servico, valorPis, valorCofins, valorIr, valorContabil, valorSeguro, valorFrete, valorOutrasDespesas, isPermiteConsumidorFinal, false, valorRetidoIss, idTributacao, cstAux,
					valorAjustePis, BigDecimal.ZERO);
		case TABELAS_SPED_PIS_COFINS:
			calcularTabelasSpedPisCofins(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior, filial);
		case CST_SERVICO_PROVEDORES_DIVERSOS:
			calcularCstServicoProvedoresDiversos(naturezaOperacao);
		case BASE_IMPOSTO_RENDA:
			calcularBaseImpostoRenda(naturezaOperacao, totalRet, valorBaseIss);
		case ALIQUOTA_IMPOSTO_RENDA:
			calcularAliquotaImpostoRenda(naturezaOperacao);
		case PIS_COFINS_RETIDO:
			calcularPisCofinsRetido(naturezaOperacao, totalRet, valorBaseIss);
		case IMPOSTO_APROXIMADO:
			// IMPOSTO_APROXIMADO falls through to TOTAL_ITEM here, unlike in
			// calcularImpostosBaseValor where it is the final step. Here it receives valorPis and
			// valorCofins in the percentage positions.
			calcularImpostoAproximado(servico, tipoNotaFiscal, valorPis, valorCofins, naturezaOperacao, filial);
		case TOTAL_ITEM:
			// totalRet is passed in the discount position, and zero is passed for the
			// other-discount and surcharge positions.
			calcularTotalItem(naturezaOperacao, totalRet, valorOutrasDespesas, BigDecimal.ZERO, BigDecimal.ZERO, recalcularTotal, tipoNotaFiscal, tipoEmissaoNotaFiscal, considerarIpiTotal, valorDesconto, valorRateioAdicional, recalcularIpiTotalItem);
		}
	}
}
