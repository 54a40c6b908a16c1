package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1100;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1500;
import br.telnerio.commons.sped.contribuicoes.blococ.DevolucaoVendaCumulativo;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM220;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM620;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {

	private void encerraApuracao(RegistroM200 registroM200,
			RegistroM600 registroM600,
			IndicadorIncidenciaTributaria incidenciaTributaria) {

		BigDecimal valorCredito = BigDecimal.ZERO, valorCreditoAnterior = BigDecimal.ZERO;
		BigDecimal valorCreditoCofins = BigDecimal.ZERO, valorCreditoAnteriorCofins = BigDecimal.ZERO;

		for (RegistroM100 registroM100 : getModel().getRegistroM100()) {
			valorCredito = valorCredito.add(registroM100
					.getValorCreditoDescontado().setScale(2,
							RoundingMode.HALF_EVEN));

		}
		for (Registro1100 registro1100 : getModel().getRegistro1100()) {
			valorCreditoAnterior = valorCreditoAnterior.add(registro1100
					.getValorCreditoDescontado().setScale(2,
							RoundingMode.HALF_EVEN));
		}

		for (RegistroM500 registroM500 : getModel().getRegistroM500()) {
			valorCreditoCofins = valorCreditoCofins.add(registroM500
					.getValorCreditoDescontado().setScale(2,
							RoundingMode.HALF_EVEN));

		}
		for (Registro1500 registro1500 : getModel().getRegistro1500()) {
			valorCreditoAnteriorCofins = valorCreditoAnteriorCofins
					.add(registro1500.getValorCreditoDescontado().setScale(2,
							RoundingMode.HALF_EVEN));
		}

		registroM200.setValorTotalCreditoDescontado(valorCredito);
		registroM200
				.setValorTotalCreditoDescontadoAnterior(valorCreditoAnterior);

		registroM600.setValorTotalCreditoDescontado(valorCreditoCofins);
		registroM600
				.setValorTotalCreditoDescontadoAnterior(valorCreditoAnteriorCofins);

		if (IndicadorNaturezaPJ.SOCIEDADE_COOPERATIVA.equals(getModel()
				.getEmpresa().getParametroSpedPisCofins()
				.getIndicadorNaturezaPJ())) {
			geraRegistroM211M611(registroM200, registroM600);
		}

		this.processarReducaoBeneficioLC225_2205(registroM200, registroM600);

		if (IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(getModel()
				.getEmpresa().getParametroSpedPisCofins()
				.getIncidenciaTributaria())) {
			geraRegistroM220M620(registroM200, registroM600);
		}

		BigDecimal valorContribuicaoNC = BigDecimal.ZERO, valorContribuicaoCumulativa = BigDecimal.ZERO;
		BigDecimal valorContribuicaoNCCofins = BigDecimal.ZERO, valorContribuicaoCumulativaCofins = BigDecimal.ZERO;
		boolean isIncidenciaNC = incidenciaTributaria
				.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)
				|| incidenciaTributaria
						.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3);
		RegistroM210 registroM210;

		for (Iterator<RegistroM210> registroM210It = registroM200
				.getRegistroM210().values().iterator(); registroM210It
				.hasNext();) {
			registroM210 = registroM210It.next();
			if (registroM210.getCodigoContribuicaoSocialApurada().equals("")
					|| registroM210.getCodigoContribuicaoSocialApurada()
							.equals("")
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada()
							.equals(XorStringDecoderB.decryptWithFixedKey(""))
					&& isIncidenciaNC) {
				valorContribuicaoNC = valorContribuicaoNC.add(registroM210
						.getValorContribuicaoPeriodo());
			} else if (registroM210.getCodigoContribuicaoSocialApurada()
					.equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210
							.getCodigoContribuicaoSocialApurada()
							.equals(XorStringDecoderB.decryptWithFixedKey(""))
					&& incidenciaTributaria
							.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) {
				valorContribuicaoCumulativa = valorContribuicaoCumulativa
						.add(registroM210.getValorContribuicaoPeriodo());
			}

		}

		RegistroM610 registroM610;
		for (Iterator<RegistroM610> registroM610It = registroM600
				.getRegistroM610().values().iterator(); registroM610It
				.hasNext();) {
			registroM610 = registroM610It.next();

			if (registroM610.getCodigoContribuicaoSocialApurada().equals("")
					|| registroM610.getCodigoContribuicaoSocialApurada()
							.equals("")
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada()
							.equals(XorStringDecoderB.decryptWithFixedKey(""))
					&& isIncidenciaNC) {
				valorContribuicaoNCCofins = valorContribuicaoNCCofins
						.add(registroM610.getValorContribuicaoPeriodo());
			} else if (registroM610.getCodigoContribuicaoSocialApurada()
					.equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610
							.getCodigoContribuicaoSocialApurada()
							.equals(XorStringDecoderB.decryptWithFixedKey(""))
					&& incidenciaTributaria
							.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) {
				valorContribuicaoCumulativaCofins = valorContribuicaoCumulativaCofins
						.add(registroM610.getValorContribuicaoPeriodo());
			}
		}

		registroM200.setValorTotalContribuicaoNC(valorContribuicaoNC);
		registroM200
				.setValorTotalContribuicaoCumulativaPeriodo(valorContribuicaoCumulativa);
		registroM600.setValorTotalContribuicaoNC(valorContribuicaoNCCofins);
		registroM600
				.setValorTotalContribuicaoCumulativaPeriodo(valorContribuicaoCumulativaCofins);

		calcularUtilizacaoSaldoCredor(getModel(), registroM200, registroM600);
	}

	public static void calcularUtilizacaoSaldoCredor(
			GeradorPisCofinsModel model, RegistroM200 registroM200,
			RegistroM600 registroM600) {
		if (getTipoCalculoApropriacaoCredito().equals(
				CalculoApropriacaoCredito.MAIOR_PARA_MENOR_INICIO_SALDO_ANTERIOR)) {
			geraUtilizacaoCreditoMaior(model, registroM200, registroM600);
		}
	}

	private static CalculoApropriacaoCredito getTipoCalculoApropriacaoCredito() {
		return CalculoApropriacaoCredito.MAIOR_PARA_MENOR_INICIO_SALDO_ANTERIOR;
	}

	/**
	 * Gera os registros M220 e M620
	 * 
	 */
	private void geraRegistroM220M620(RegistroM200 registroM200,
			RegistroM600 registroM600) {

		List<RegistroM220> registroM220List = new ArrayList<RegistroM220>();
		List<RegistroM620> registroM620List = new ArrayList<RegistroM620>();

		BigDecimal valorPisTotal = BigDecimal.ZERO;
		BigDecimal valorCofinsTotal = BigDecimal.ZERO;

		RegistroC010 registroC010;

		// Devolução de vendas
		for (Iterator<RegistroC010> itRegistroC010 = getModel()
				.getRegistroC010().values().iterator(); itRegistroC010.hasNext();) {
			registroC010 = itRegistroC010.next();
			for (RegistroC100Contribuicoes registroC100 : registroC010
					.getRegistroC100()) {
				if (TipoOperacao.ENTRADA.equals(registroC100
						.getTipoOperacao())
						&& registroC100.isConsideraDevolucaoVenda()) {

					gerarEstornoDevolucaoVendaCumulativo(
							registroC100.getNumeroDocumento(),
							registroC100.getSerieDocumento(),
							registroC100.getValorPIS(),
							registroC100.getValorCofins(),
							registroC100.getDataEntradaSaida(),
							registroM220List, registroM620List);

					if (!Util.bigDecimalNullOrZero(registroC100.getValorPIS())) {
						valorPisTotal = valorPisTotal.add(registroC100
								.getValorPIS());
					}

					if (!Util.bigDecimalNullOrZero(registroC100
							.getValorCofins())) {
						valorCofinsTotal = valorCofinsTotal.add(registroC100
								.getValorCofins());
					}

				}
			}

			for (DevolucaoVendaCumulativo devolucaoVendaCumulativo : registroC010
					.getDevolucoesVendasCumulativo()) {
				gerarEstornoDevolucaoVendaCumulativo(
						devolucaoVendaCumulativo.getNumeroDocumento(),
						devolucaoVendaCumulativo.getSerie(),
						devolucaoVendaCumulativo.getValorPis(),
						devolucaoVendaCumulativo.getValorCofins(),
						devolucaoVendaCumulativo.getDataEntrada(),
						registroM220List, registroM620List);
				if (!Util.bigDecimalNullOrZero(devolucaoVendaCumulativo
						.getValorPis())) {
					valorPisTotal = valorPisTotal.add(devolucaoVendaCumulativo
							.getValorPis());
				}
				if (!Util.bigDecimalNullOrZero(devolucaoVendaCumulativo
						.getValorCofins())) {
					valorCofinsTotal = valorCofinsTotal
							.add(devolucaoVendaCumulativo.getValorCofins());
				}
			}
		}

		if (registroM220List.size() > 0) {
			RegistroM210 registroM210 = null;
			RegistroM210 registroM210Iterator;
			for (Iterator<RegistroM210> iterator = registroM200
					.getRegistroM210().values().iterator(); iterator.hasNext();) {
				registroM210Iterator = iterator.next();
				if (registroM210 == null) {
					registroM210 = registroM210Iterator;
				} else if (registroM210Iterator
						.getValorContribuicaoPeriodo()
						.compareTo(registroM210.getValorContribuicaoPeriodo()) > 0) {
					registroM210 = registroM210Iterator;
				}
			}

			if (registroM210 == null) {
				getModel().getExcecoesArquivo().add(
						new SpedException(XorStringDecoderB.decryptWithFixedKey(""),
								RegistroM220.class,
								XorStringDecoderB.decryptWithFixedKey("")));
			} else {
				if (valorPisTotal.compareTo(registroM210
						.getValorContribuicaoPeriodo()) > 0) {
					getModel().getExcecoesArquivo()
							.add(new SpedException(
									XorStringDecoderB
											.decryptWithFixedKey(""),
									RegistroM220.class,
									XorStringDecoderB
											.decryptWithFixedKey("")));
				}
				registroM210.getRegistroM220().addAll(registroM220List);
				registroM210.somaValorAjustesReducao(valorPisTotal);
			}
		}

		if (registroM620List.size() > 0) {
			RegistroM610 registroMIteration;
			RegistroM610 registroM610 = null;
			for (Iterator<RegistroM610> itRegistroM600 = registroM600
					.getRegistroM610().values().iterator(); itRegistroM600
					.hasNext();) {
				registroMIteration = itRegistroM600.next();
				if (registroM610 == null) {
					registroM610 = registroMIteration;
				} else if (registroMIteration
						.getValorContribuicaoPeriodo()
						.compareTo(registroM610.getValorContribuicaoPeriodo()) > 0) {
					registroM610 = registroMIteration;
				}
			}

			if (registroM610 == null) {
				getModel().getExcecoesArquivo().add(
						new SpedException(XorStringDecoderB.decryptWithFixedKey(""),
								RegistroM620.class,
								XorStringDecoderB.decryptWithFixedKey("")));
				return;
			}
			if (valorCofinsTotal.compareTo(registroM610
					.getValorContribuicaoPeriodo()) > 0) {
				getModel().getExcecoesArquivo().add(
						new SpedException(XorStringDecoderB.decryptWithFixedKey(""),
								RegistroM620.class,
								XorStringDecoderB.decryptWithFixedKey("")));
			}
			registroM610.getRegistroM620().addAll(registroM620List);
			registroM610.somaValorAjustesReducao(valorCofinsTotal);
		}

	}

	private void gerarEstornoDevolucaoVendaCumulativo(String numeroDocumento,
			String serie, BigDecimal valorPis, BigDecimal valorCofins,
			LocalDate dataEntrada, List<RegistroM220> registroM220List,
			List<RegistroM620> registroM620List) {

		// serie passa a conter o numero do documento seguido da serie
		serie = new StringBuilder().insert(0, numeroDocumento).append("")
				.append(serie).toString();

		numeroDocumento = new StringBuilder()
				.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
				.append(numeroDocumento).toString();

		CodigoAjusteContribuicaoCredito cod = getModel().getEmpresa()
				.getParametroSpedPisCofins()
				.getCodigoAjusteM200Devolucao();
		if (cod == null) {
			cod = CodigoAjusteContribuicaoCredito.OUTRAS;
		}

		if (!Util.bigDecimalNullOrZero(valorPis)) {
			RegistroM220 registroM220 = new RegistroM220();
			registroM220.setAjusteContribuicaoCredito(cod);
			registroM220.setTipoAjuste(TipoAjuste.REDUCAO);
			registroM220.setData(dataEntrada);
			registroM220.setNumeroProcesso(serie);
			registroM220.setDescricaoAjuste(numeroDocumento);
			registroM220.setValorAjuste(valorPis);
			registroM220List.add(registroM220);
		}

		if (!Util.bigDecimalNullOrZero(valorCofins)) {
			RegistroM620 registroM620 = new RegistroM620();
			registroM620.setAjusteContribuicaoCredito(cod);
			registroM620.setTipoAjuste(TipoAjuste.REDUCAO);
			registroM620.setData(dataEntrada);
			registroM620.setNumeroProcesso(serie);
			registroM620.setDescricaoAjuste(numeroDocumento);
			registroM620.setValorAjuste(valorCofins);
			registroM620List.add(registroM620);
		}
	}

}
