/*
 * Validates the PIS and COFINS settings of a fiscal item for a branch, throwing
 * UnicoMensagemUsuarioException at the first rule broken. The public validarPisCofins reads branch
 * properties 166 and 994 and, for branches outside Simples Nacional, runs the private checks in a
 * fixed order: rate presence against the CST, then the revenue-without-contribution link, then the
 * expected basic rates for the tax regime. The alternative CST gets only the rate-presence check.
 * No state is kept between calls.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoM;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class UtilPisCofins extends AbstractRegraNegocioSimplificada {
	
	/**
	 * Each call returns a fresh instance, so no validation state is shared between callers.
	 */
	public static UtilPisCofins getInstance(){
		return new UtilPisCofins();
	}

	public void validarPisCofins(Filial filial,CstPisCofins cst,BigDecimal aliquotaPis, BigDecimal aliquotaCofins,
			Long idReceitaSemContribuicao, CstPisCofins cstAlternativo, BigDecimal aliquotaPisAlternativo, BigDecimal aliquotaCofinsAlternativo) throws UnicoMensagemUsuarioException {
	 // Passes a null item description, so the error messages carry no item text.
	 this.validarPisCofins(filial, cst, aliquotaPis, aliquotaCofins, idReceitaSemContribuicao, cstAlternativo, aliquotaPisAlternativo, aliquotaCofinsAlternativo, null);
	}
	
	public void validarPisCofins(Filial filial,CstPisCofins cst,BigDecimal aliquotaPis, BigDecimal aliquotaCofins,
			Long idReceitaSemContribuicao, CstPisCofins cstAlternativo, BigDecimal aliquotaPisAlternativo, BigDecimal aliquotaCofinsAlternativo, String descItem) throws UnicoMensagemUsuarioException {

		// Property 166 enables the revenue-without-contribution check and also selects how the
		// regime is found in validarAliquotasBasicas; property 994 enables the basic-rate check.
		boolean ativado = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 166);
		boolean ativadoNova = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 994);

		// With neither property on, or for a Simples Nacional branch, nothing is validated. For
		// example, 166 on and 994 off runs validarAliquota and validarReceitaSemContribuicao only.
		if ((ativado || ativadoNova) && !filial.isSimplesNacional() ) {
			if (cst != null) {
				this.validarAliquota(cst, aliquotaPis, aliquotaCofins, descItem);
				if (ativado) {
					this.validarReceitaSemContribuicao(cst, idReceitaSemContribuicao, descItem);
				}
				if (ativadoNova) {
					this.validarAliquotasBasicas(filial, cst, aliquotaPis, aliquotaCofins, descItem, ativado);
				}
			}
			if (cstAlternativo != null) {
				this.validarAliquota(cstAlternativo, aliquotaPisAlternativo, aliquotaCofinsAlternativo, descItem);
			}
		}
	}

	/**
	 * The last parameter receives property 166. When it is true the regime comes from the head
	 * office's SPED incidence indicator, otherwise from the branch's own tax classification.
	 */
	private void validarAliquotasBasicas(Filial filial, CstPisCofins cst, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, String descItem, boolean isEhAtivadoIncidenciaDaFilial) throws UnicoMensagemUsuarioException {

		boolean ehAliquotaValidaPis = false;
		boolean ehAliquotaValidaCofins = false;
		boolean ehSimplesNacional = filial.isSimplesNacional();

		// no simples nacional não validamos o >Pis
		if (!ehSimplesNacional) {
			boolean ehAtivadoAQA253 = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 253);

			// Only the normal-rate CST is checked, and property 253 turns the check off.
			if (!ehAtivadoAQA253 && (CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL.equals(cst))) {
				Filial matrizSped = FilialCommonRN.getInstance().getMatrizDaFilialAtual(filial);

				// Presumed profit, or cumulative incidence, must match the cumulative rates
				// exactly; compareTo ignores scale, so 1.65 and 1.650 count as equal.
				if ((!isEhAtivadoIncidenciaDaFilial && TipoEnquadramentoFilial.LUCROPRESUMIDO.equals(filial.getTipoEnquadramento()))
					|| (isEhAtivadoIncidenciaDaFilial && IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(matrizSped.getParametroSpedPisCofins().getIncidenciaTributaria()))
				) {
					ehAliquotaValidaPis = GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_CUMULATIVO.compareTo(aliquotaPis) == 0;
					ehAliquotaValidaCofins = GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_CUMULATIVO.compareTo(aliquotaCofins) == 0;
				} else if ((!isEhAtivadoIncidenciaDaFilial && TipoEnquadramentoFilial.LUCROREAL.equals(filial.getTipoEnquadramento()))
						||
						(isEhAtivadoIncidenciaDaFilial && IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1.equals(matrizSped.getParametroSpedPisCofins().getIncidenciaTributaria()))
					 ) {
					ehAliquotaValidaPis = GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_NAO_CUMULATIVO.compareTo(aliquotaPis) == 0;
					ehAliquotaValidaCofins = GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_NAO_CUMULATIVO.compareTo(aliquotaCofins) == 0;
				}
				else if (IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3.equals(matrizSped.getParametroSpedPisCofins().getIncidenciaTributaria())) {
					ehAliquotaValidaPis = GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_CUMULATIVO.compareTo(aliquotaPis) == 0 || GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_NAO_CUMULATIVO.compareTo(aliquotaPis) == 0;
					ehAliquotaValidaCofins = GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_CUMULATIVO.compareTo(aliquotaCofins) == 0 || GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_NAO_CUMULATIVO.compareTo(aliquotaCofins) == 0;
				}

				// If no regime branch matched, both flags are still false, so the PIS exception is
				// raised before COFINS is looked at.
				if (!ehAliquotaValidaPis) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
							.append(XorStringDecoderB.decode(""))
							.append(!Util.stringNullOrEmpty(descItem)
									? new StringBuilder().append(XorStringDecoderB.decode("")).append(descItem).toString()
									: "")
							.append(XorStringDecoderB.decode("")).toString());
				}

				if (!ehAliquotaValidaCofins) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
							.append(XorStringDecoderB.decode(""))
							.append(!Util.stringNullOrEmpty(descItem)
									? new StringBuilder().append(XorStringDecoderB.decode("")).append(descItem).toString()
									: "")
							.append(XorStringDecoderB.decode("")).toString());
				}
			}
		}
	}
	
	private void validarReceitaSemContribuicao(CstPisCofins cst, Long idReceitaSemContribuicao, String descItem)
			throws UnicoMensagemUsuarioException {

		// Substitution CSTs are exempt from this check, as in validarAliquota.
		boolean ehSubstituicaoTributaria = CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA.equals(cst);

		// Only CSTs explicitly marked as not taxed are checked; a null tributado flag skips the
		// check.
		if (cst.getTributado() != null && !cst.getTributado() && !ehSubstituicaoTributaria) {

			// A null or zero id skips the lookup, so it ends up in the same error as an id that
			// finds no record.
			ReceitaSemContribuicao receitaSemContribuicao = !Util.longNullOuZero(idReceitaSemContribuicao)
					? ReceitaSemContribuicaoRN.getInstance()
							.buscarPorId(idReceitaSemContribuicao)
					: null;

			if (receitaSemContribuicao == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						new StringBuilder().append(XorStringDecoderB.decode("")).append(cst.getId()).append(XorStringDecoderB.decode(""))
								.append(!Util.stringNullOrEmpty(descItem)
										? new StringBuilder().append(XorStringDecoderB.decode("")).append(descItem).toString() : "")
								.append(XorStringDecoderB.decode("")).toString());
			} else {

				// The record found must be tied to the same CST as the item; for example, an item
				// CST differing from the record's CST fails here.
				if (!cst.equals(receitaSemContribuicao.getCst())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							new StringBuilder().append(XorStringDecoderB.decode("")).append(cst.getId()).append(XorStringDecoderB.decode(""))
									.append(!Util.stringNullOrEmpty(descItem)
											? new StringBuilder().append(XorStringDecoderB.decode("")).append(descItem).append(XorStringDecoderB.decode("")).toString()
											: XorStringDecoderB.decode(""))
									.append(XorStringDecoderB.decode("")).toString());
				}
			}
		}
	}
	
/**
 * Requires that a taxed CST has non-zero PIS and COFINS rates and that an untaxed CST has both
 * rates null or zero.
 */
private void validarAliquota(CstPisCofins cst,BigDecimal aliquotaPis, BigDecimal aliquotaCofins, String descItem) throws UnicoMensagemUsuarioException {
		
		boolean ehSubstituicaoTributaria = CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA.equals(cst);
				
		if (cst.getTributado() != null && !ehSubstituicaoTributaria) {
			boolean tributado = cst.getTributado();
			boolean aliquotaPisMA = !Util.bigDecimalNullOrZero(aliquotaPis);
			boolean aliquotaCofinsMA = !Util.bigDecimalNullOrZero(aliquotaCofins);
			
			// For example, a taxed CST with PIS 1.65 and COFINS 0 fails here and raises the
			// taxed-CST message, while an untaxed CST with PIS 0.65 raises the untaxed one.
			if (tributado != aliquotaPisMA || tributado != aliquotaCofinsMA) {
				if (tributado) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							new StringBuilder().append(XorStringDecoderB.decode("")).append(cst.getId()).append(XorStringDecoderB.decode(""))
									.append(!Util.stringNullOrEmpty(descItem)
											? new StringBuilder().append(XorStringDecoderB.decode("")).append(descItem).toString() : "")
									.append(XorStringDecoderB.decode("")).toString());
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							new StringBuilder().append(XorStringDecoderB.decode("")).append(cst.getId()).append(XorStringDecoderB.decode(""))
									.append(!Util.stringNullOrEmpty(descItem)
											? new StringBuilder().append(XorStringDecoderB.decode("")).append(descItem).append(XorStringDecoderB.decode("")).toString()
											: XorStringDecoderB.decode(""))
									.append(XorStringDecoderB.decode("")).toString()
									
									);
				}
			}
		}
	}


}
