/*
 * Works out the cost components of a CustoProduto and writes each result back onto the same object
 * through its setters, so later steps read values that earlier steps have just set. calcular picks
 * a starting step from TipoCalculoCusto and runs every step that depends on it, ending with the
 * final cost. Rates and a product flag come from database queries and are kept in the instance
 * fields after the first load. Because of that cache, an instance gives results for the product
 * whose id was passed on the first lookup.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CalcularCustoPor;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoCusto;
import br.telnerio.commons.domain.regranegocio.CustoAdicionalCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import unnamed.XorStringDecoderB;

public class CalculoCusto {

	/**
	 * Rate map loaded by getMapAliquotas on first use and then reused by all three rate steps.
	 */
	private HashMap<String, Object> mapAliquotas;
	/**
	 * Product loaded by getProduto on first use; only its wholesale flag is filled in.
	 */
	private Produto produto;

	/**
	 * Entry point. The step matching tipoCalculo runs first, and the unbroken cases below it run
	 * in order until a break. Later steps read fields that earlier steps have set, so the case
	 * order must follow those dependencies.
	 */
	public void calcular(Sessao sessao, CustoProduto custoProduto, TipoCalculoCusto tipoCalculo) throws UnicoMensagemUsuarioException {

		// Each step falls through to the following ones, recalculating everything that depends on it
		switch (tipoCalculo) {
			// For example, ALIQUOTA_OUTROS_VALORES_DEBITO runs the debit rate and value, the
			// credit rate and value, acquisition cost, ICMS, PIS/COFINS, presumed credit and cost,
			// then stops at the break.
			case ADICIONAL: {
				calcularAdicional(custoProduto);
			}
			case PERCENTUAL_ADICIONAL_CUSTO: {
				calcularPercentualAdicional(custoProduto);
			}
			case ALIQUOTA_DIFERENCIAL_ICMS: {
				calcularAliquotaDiferencialIcms(custoProduto);
			}
			case DIFERENCIAL_ICMS: {
				calcularDiferencialIcms(custoProduto);
			}
			case ALIQUOTA_OUTROS_VALORES_DEBITO: {
				calcularAliquotaOutrosValoresDebito(custoProduto);
			}
			case OUTROS_VALORES_DEBITO: {
				calcularOutrosValoresDebito(custoProduto);
			}
			case ALIQUOTA_OUTROS_VALORES_CREDITO: {
				calcularAliquotaOutrosValoresCredito(custoProduto);
			}
			case OUTROS_VALORES_CREDITO: {
				calcularOutrosValoresCredito(custoProduto);
			}
			case CUSTO_AQUISICAO: {
				calcularCustoAquisicao(custoProduto);
			}
			case ICMS: {
				calcularIcms(custoProduto);
			}
			// The break here keeps CREDITO_PRESUMIDO_PE and CUSTO from running a second time.
			// Presumed credit is computed here because it depends on values set in the earlier
			// steps.
			case PIS_COFINS: {
				calcularPisCofins(custoProduto);
				calcularCreditoPresumidoPE(sessao, custoProduto);
				calcularCusto(custoProduto);
				break;
			}
			// Entered directly, this recomputes only the presumed credit and then the cost.
			case CREDITO_PRESUMIDO_PE: {
				calcularCreditoPresumidoPE(sessao, custoProduto);
			}
			case CUSTO: {
				calcularCusto(custoProduto);
				break;
			}
		}
	}

	/**
	 * Reads the additional cost from CustoAdicionalCommonRN. It stays zero unless the branch has
	 * the new additional-cost mode and the product id is neither null nor zero.
	 */
	private void calcularAdicional(CustoProduto custoProduto) {
		BigDecimal valor = BigDecimal.ZERO;

		if (CustoProdutoRN.getInstance().isCustoAdicionalNovo(custoProduto.getIdFilial())) {
			if (!Util.longNullOuZero(custoProduto.getIdProduto())) {
				valor = CustoAdicionalCommonRN.getInstance().getTotalCustoAdicional(custoProduto.getIdProduto());
			}
		}

		custoProduto.setAdicional(valor);
	}

	/**
	 * Turns adicional into a percentage through Util.percentual, using the net price as the base.
	 * The net price is precoCompra minus rebaixa, desconto and icmsDesonerado. A zero or null
	 * adicional stores zero.
	 */
	private void calcularPercentualAdicional(CustoProduto custoProduto) {
		BigDecimal valor = BigDecimal.ZERO;

		if (!Util.bigDecimalNullOrZero(custoProduto.getAdicional())) {
			valor = Util.percentual(custoProduto.getAdicional(),
					custoProduto.getPrecoCompra()
							.subtract(custoProduto.getRebaixa())
							.subtract(custoProduto.getDesconto())
							.subtract(custoProduto.getIcmsDesonerado())
			);
		}

		custoProduto.setPercentualAdicional(valor);
	}

	/**
	 * Reads one rate from the cached product map. It gives zero when there is no product id.
	 */
	private void calcularAliquotaDiferencialIcms(CustoProduto custoProduto) {
		custoProduto.setPercentualDiferencialIcms(getAliquotaMap(custoProduto.getIdProduto(), XorStringDecoderB.decode("")));
	}

	/**
	 * Applies the differential ICMS rate to the same net price base. This step rounds to a fixed 2
	 * decimal places, where the debit and credit steps use the product's casasDecimais.
	 */
	private void calcularDiferencialIcms(CustoProduto custoProduto) {
		BigDecimal valor = BigDecimal.ZERO;

		if (!Util.bigDecimalNullOrZero(custoProduto.getPercentualDiferencialIcms())) {
			valor = Util.valorDesconto(
					custoProduto.getPrecoCompra()
							.subtract(custoProduto.getRebaixa())
							.subtract(custoProduto.getDesconto())
							.subtract(custoProduto.getIcmsDesonerado()),
					custoProduto.getPercentualDiferencialIcms(),
					2
			);
		}

		custoProduto.setDiferencialIcms(valor);
	}

	/**
	 * Reads another rate from the cached map. The step that follows depends on it.
	 */
	private void calcularAliquotaOutrosValoresDebito(CustoProduto custoProduto) {
		custoProduto.setPercentualOutrosValoresDebito(getAliquotaMap(custoProduto.getIdProduto(), XorStringDecoderB.decode("")));
	}

	private void calcularOutrosValoresDebito(CustoProduto custoProduto) {
		BigDecimal valor = BigDecimal.ZERO;

		if (!Util.bigDecimalNullOrZero(custoProduto.getPercentualOutrosValoresDebito())) {
			valor = Util.valorDesconto(
					custoProduto.getPrecoCompra()
							.subtract(custoProduto.getRebaixa())
							.subtract(custoProduto.getDesconto())
							.subtract(custoProduto.getIcmsDesonerado()),
					custoProduto.getPercentualOutrosValoresDebito(),
					custoProduto.getCasasDecimais()
			);
		}

		custoProduto.setOutrosValoresDebito(valor);
	}

	/**
	 * Reads a third rate from the cached map. The credit value step after it depends on it.
	 */
	private void calcularAliquotaOutrosValoresCredito(CustoProduto custoProduto) {
		custoProduto.setPercentualOutrosValoresCredito(getAliquotaMap(custoProduto.getIdProduto(), XorStringDecoderB.decode("")));
	}

	private void calcularOutrosValoresCredito(CustoProduto custoProduto) {
		BigDecimal valor = BigDecimal.ZERO;

		if (!Util.bigDecimalNullOrZero(custoProduto.getPercentualOutrosValoresCredito())) {
			valor = Util.valorDesconto(
					custoProduto.getPrecoCompra()
							.subtract(custoProduto.getRebaixa())
							.subtract(custoProduto.getDesconto())
							.subtract(custoProduto.getIcmsDesonerado()),
					custoProduto.getPercentualOutrosValoresCredito(),
					custoProduto.getCasasDecimais()
			);
		}

		custoProduto.setOutrosValoresCredito(valor);
	}

	/**
	 * Acquisition cost is the net price plus freight, vendor, ST, FCP-ST, IPI, additional,
	 * differential, debit, SPED debit and production costs. Credits are not subtracted here.
	 * Example: price 100, rebaixa 5, desconto 10, freight 3 and IPI 2 give 90.
	 */
	private void calcularCustoAquisicao(CustoProduto custoProduto) {
		BigDecimal valor = custoProduto.getPrecoCompra()
				.subtract(custoProduto.getRebaixa())
				.subtract(custoProduto.getDesconto())
				.subtract(custoProduto.getIcmsDesonerado())
				.add(custoProduto.getFreteSeguroOutrasDesp())
				.add(custoProduto.getFreteConhecimento())
				.add(custoProduto.getVendor())
				.add(custoProduto.getIcmsSt())
				.add(custoProduto.getFcpSt())
				.add(custoProduto.getIpi())
				.add(custoProduto.getAdicional())
				.add(custoProduto.getDiferencialIcms())
				.add(custoProduto.getOutrosValoresDebito())
				.add(custoProduto.getLancamentoSpedDebito())
				.add(custoProduto.getInsumosProducao())
				.add(custoProduto.getPerdasProducao())
				.add(custoProduto.getMaquinasProducao())
				.add(custoProduto.getMaoObraProducao());

		// A negative total is clamped to zero, for example when the discounts are larger than the
		// price.
		if (valor.compareTo(BigDecimal.ZERO) < 0) {
			valor = BigDecimal.ZERO;
		}

		custoProduto.setCustoAquisicao(valor);
	}

	/**
	 * ICMS-FCP is only calculated from its percentage when the type is PERCENTUAL and the origin
	 * is MANUAL. The base here is precoCompra minus desconto only.
	 */
	private void calcularIcms(CustoProduto custoProduto) {
		boolean icmsDetalhado =
				CalcularCustoPor.PERCENTUAL.equals(custoProduto.getTipoCalculoIcms())
				&& CustoOrigem.MANUAL.equals(custoProduto.getOrigem());

		if (icmsDetalhado) {
			custoProduto.setIcmsFcp(Util.valorDesconto(custoProduto.getPrecoCompra().subtract(custoProduto.getDesconto()), custoProduto.getPercentualIcmsFcp(), custoProduto.getCasasDecimais()));
		} else {
			// In any other case the percentage is zeroed, and icmsFcp keeps whatever value it
			// already had.
			custoProduto.setPercentualIcmsFcp(BigDecimal.ZERO);
		}
	}

	/**
	 * Works the same way as calcularIcms, but for PIS/COFINS, over the same base of price minus
	 * discount.
	 */
	private void calcularPisCofins(CustoProduto custoProduto) {
		boolean pisCofinsDetalhado =
				CalcularCustoPor.PERCENTUAL.equals(custoProduto.getTipoCalculoPisCofins())
				&& CustoOrigem.MANUAL.equals(custoProduto.getOrigem());

		if (pisCofinsDetalhado) {
			custoProduto.setPisCofins(Util.valorDesconto(custoProduto.getPrecoCompra().subtract(custoProduto.getDesconto()), custoProduto.getPercentualPisCofins(), custoProduto.getCasasDecimais()));
		} else {
			custoProduto.setPercentualPisCofins(BigDecimal.ZERO);
		}
	}

	/**
	 * Computes the presumed credit and a readable formula that records how the credit was derived.
	 * Both are reset whenever the conditions fail.
	 */
	private void calcularCreditoPresumidoPE(Sessao sessao, CustoProduto custoProduto) throws UnicoMensagemUsuarioException {
		BigDecimal valor = BigDecimal.ZERO;
		String formula = "";

		// The conditions are checked left to right and stop at the first false one. The product
		// query in getProduto only runs when the special system is enabled. A branch id and a
		// timestamp are also required.
		if (CustoProdutoRN.getInstance().isSistematicaEspecialPE() && getProduto(custoProduto.getIdProduto()).isPossuiSistematicaAtacadistaPE() && !Util.longNullOuZero(custoProduto.getIdFilial()) && custoProduto.getDataHora() != null) {
			BigDecimal aliquotaMedia;

			// Looks up the expected average rate for the branch on the date of dataHora. A null or
			// zero rate leaves the credit at zero.
			if (!Util.bigDecimalNullOrZero(aliquotaMedia = CustoAliquotaCredPresumidoPERN.getInstance().buscarAliquotaMediaPrevista(sessao, custoProduto.getDataHora().toLocalDate(), custoProduto.getIdFilial()))) {
				// Converts a percentage to a fraction with 4 decimals using HALF_EVEN rounding, so
				// 3.5 becomes 0.0350.
				BigDecimal aliquotaDecimal = aliquotaMedia.divide(Util.CEM, 4, RoundingMode.HALF_EVEN);

				// The price is multiplied by a fixed factor and by the fraction. Then icmsFcp and
				// diferencialIcms are subtracted, so both must already be calculated.
				valor = custoProduto.getPrecoCompra()
						.multiply(new BigDecimal(XorStringDecoderB.decode("")).multiply(aliquotaDecimal))
						.subtract(custoProduto.getIcmsFcp())
						.subtract(custoProduto.getDiferencialIcms());

				if (valor.compareTo(BigDecimal.ZERO) < 0) {
					valor = BigDecimal.ZERO;
				}

				// Builds the formula text by placing the formatted price, fraction, ICMS-FCP and
				// differential between fixed text pieces.
				formula = new StringBuilder()
						.append(XorStringDecoderB.decode(""))
						.append(formatarNumeroFormula(custoProduto.getPrecoCompra()))
						.append(XorStringDecoderB.decode(""))
						.append(formatarNumeroFormula(aliquotaDecimal))
						.append(XorStringDecoderB.decode(""))
						.append(formatarNumeroFormula(custoProduto.getIcmsFcp()))
						.append("")
						.append(formatarNumeroFormula(custoProduto.getDiferencialIcms()))
						.append("")
						.toString();
			}
		}

		custoProduto.setCreditoPresumidoPE(valor);
		custoProduto.setCreditoPresumidoPEFormula(formula);
	}

	/**
	 * Formats a value with Util.formataNumero and a fixed pattern, so every number in the formula
	 * has the same layout.
	 */
	private String formatarNumeroFormula(BigDecimal valor) {
		return Util.formataNumero(valor, XorStringDecoderB.decode(""));
	}

	/**
	 * The final cost takes the acquisition additions and subtracts ICMS-FCP, freight
	 * ICMS/PIS/COFINS, PIS/COFINS, SPED credit, the other credit values and the presumed credit.
	 * Unlike custoAquisicao, it is not clamped at zero.
	 */
	private void calcularCusto(CustoProduto custoProduto) {
		custoProduto.setCusto(custoProduto.getPrecoCompra()
				.subtract(custoProduto.getRebaixa())
				.subtract(custoProduto.getDesconto())
				.subtract(custoProduto.getIcmsDesonerado())
				.add(custoProduto.getFreteSeguroOutrasDesp())
				.add(custoProduto.getFreteConhecimento())
				.add(custoProduto.getVendor())
				.add(custoProduto.getIcmsSt())
				.add(custoProduto.getFcpSt())
				.add(custoProduto.getIpi())
				.add(custoProduto.getAdicional())
				.add(custoProduto.getDiferencialIcms())
				.subtract(custoProduto.getIcmsFcp())
				.subtract(custoProduto.getIcmsPisCofinsConhecimento())
				.subtract(custoProduto.getPisCofins())
				.subtract(custoProduto.getLancamentoSpedCredito())
				.add(custoProduto.getOutrosValoresDebito())
				.subtract(custoProduto.getOutrosValoresCredito())
				.add(custoProduto.getLancamentoSpedDebito())
				.subtract(custoProduto.getCreditoPresumidoPE())
				.add(custoProduto.getInsumosProducao())
				.add(custoProduto.getPerdasProducao())
				.add(custoProduto.getMaquinasProducao())
				.add(custoProduto.getMaoObraProducao())
		);
	}

	/**
	 * The query is built and run only while mapAliquotas is null. After that, the stored map is
	 * returned whatever idProduto is passed.
	 */
	public HashMap<String, Object> getMapAliquotas(Long idProduto) {
		if (mapAliquotas == null) {
			mapAliquotas = new Sql(new USelect(XorStringDecoderB.decode("")).add(new ColunaSQL(XorStringDecoderB.decode(""))).add(new ColunaSQL(XorStringDecoderB.decode(""))).add(new ColunaSQL(XorStringDecoderB.decode(""))).add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add(new Referencia("")).add(new Condicao("", Operador.IGUAL, idProduto))).executaValorQuery(linha -> {
				HashMap mapa = new HashMap<>();

				// Each of the three entries takes its first column when that value is neither null
				// nor zero, and otherwise falls back to a second column.
				mapa.put(XorStringDecoderB.decode(""), !Util.bigDecimalNullOrZero(linha.getBigDecimal(XorStringDecoderB.decode(""))) ? linha.getBigDecimal(XorStringDecoderB.decode("")) : linha.getBigDecimal(XorStringDecoderB.decode("")));
				mapa.put(XorStringDecoderB.decode(""), !Util.bigDecimalNullOrZero(linha.getBigDecimal(XorStringDecoderB.decode(""))) ? linha.getBigDecimal(XorStringDecoderB.decode("")) : linha.getBigDecimal(XorStringDecoderB.decode("")));
				mapa.put(XorStringDecoderB.decode(""), !Util.bigDecimalNullOrZero(linha.getBigDecimal(XorStringDecoderB.decode(""))) ? linha.getBigDecimal(XorStringDecoderB.decode("")) : linha.getBigDecimal(XorStringDecoderB.decode("")));

				return mapa;
			});
		}

		return mapAliquotas;
	}

	/**
	 * Looks up a rate under the given key. A null or zero product id gives zero without running
	 * any query.
	 */
	private BigDecimal getAliquotaMap(Long idProduto, String chave) {
		BigDecimal valor = BigDecimal.ZERO;

		if (!Util.longNullOuZero(idProduto)) {
			valor = (BigDecimal) getMapAliquotas(idProduto).get(chave);
		}

		return valor;
	}

	/**
	 * Loads the product once per instance, filtered by the id given on the first call.
	 */
	public Produto getProduto(Long idProduto) {
		if (produto == null) {
			produto = new Sql(new USelect(XorStringDecoderB.decode("")).add(new ColunaSQL("")).add(new ColunaSQL(XorStringDecoderB.decode(""))).add(new Condicao("", Operador.IGUAL, idProduto))).executaValorQuery(new Produto(), linha -> {
				Produto novoProduto = new Produto();

				// The flag is true only when the column holds exactly 1.
				novoProduto.setPossuiSistematicaAtacadistaPE(linha.getInt(XorStringDecoderB.decode("")) == 1);

				return novoProduto;
			});
		}

		return produto;
	}
}
