/*
 * Builds the ICMS ST sub-apuration from the C100 documents already held in the model, so it must
 * run after block C has filled them. It sums the two effective-ICMS lists of taxable documents and
 * turns the difference into at most one 1921 adjustment under a 1920. It then wraps that in a 1910
 * for the period and files it under a 1900 in the model's map.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1900;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1910;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1920;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1921;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoEntrada;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoSaida;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Sub-apuracao do ICMS ST (registros 1900 a 1921): confronta o ICMS efetivo das saidas a consumidor (C185) com o ICMS
 * presumido nas entradas (C180); a diferenca vira ajuste de complementacao (debito) ou de restituicao (credito).
 */
public class GeradorSpedFiscalBlocoApuracaoICMSST extends AbstractRemota {

	private final GeradorSpedFiscal geradorSpedFiscal;

	public GeradorSpedFiscalBlocoApuracaoICMSST(GeradorSpedFiscal geradorSpedFiscal) {
		this.geradorSpedFiscal = geradorSpedFiscal;
	}

	private GeradorSpedFiscalModel getModel() {
		return geradorSpedFiscal.getModel();
	}

	public void gerar() {
		BigDecimal icmsEfetivoSaidas = BigDecimal.ZERO;
		BigDecimal icmsEfetivoEntradas = BigDecimal.ZERO;
		for (RegistroC100 registroC100 : getModel().getRegistrosC100().values()) {
			// Documents without a situation, or whose situation does not tax, contribute nothing.
			if (registroC100.getSituacaoDocumento() == null || !registroC100.getSituacaoDocumento().isTributa()) {
				continue;
			}
			for (RegistroICMSEfetivoSaida efetivo : registroC100.getListaIcmsEfetivo()) {
				if (efetivo.getValor() != null) {
					icmsEfetivoSaidas = icmsEfetivoSaidas.add(efetivo.getValor());
				}
			}
			for (RegistroICMSEfetivoEntrada efetivo : registroC100.getListaIcmsEfetivoEntrada()) {
				if (efetivo.getValor() != null) {
					icmsEfetivoEntradas = icmsEfetivoEntradas.add(efetivo.getValor());
				}
			}
		}
		// With nothing on either side, no records are produced at all.
		if (icmsEfetivoSaidas.signum() == 0 && icmsEfetivoEntradas.signum() == 0) {
			return;
		}

		Registro1920 registro1920 = new Registro1920();
		// Outputs of 150 and inputs of 100 give 50, written as a complementation debit. Outputs of
		// 80 and inputs of 100 give -20, negated to 20 and written as a restitution credit.
		BigDecimal diferenca = icmsEfetivoSaidas.subtract(icmsEfetivoEntradas);
		if (diferenca.signum() > 0) {
			Registro1921 complementacao = new Registro1921();
			complementacao.setAjusteApuracao(XorStringDecoderB.decode(""));
			complementacao.setDescricaoComplementar(XorStringDecoderB.decode(""));
			complementacao.setValorAjusteApuracao(diferenca);
			registro1920.getRegistros1921().put(complementacao.getAjusteApuracao(), complementacao);
			registro1920.somaValorTotalAjusteDebitos(diferenca);
		} else if (diferenca.signum() < 0) {
			Registro1921 restituicao = new Registro1921();
			restituicao.setAjusteApuracao(XorStringDecoderB.decode(""));
			restituicao.setDescricaoComplementar(XorStringDecoderB.decode(""));
			restituicao.setValorAjusteApuracao(diferenca.negate());
			registro1920.getRegistros1921().put(restituicao.getAjusteApuracao(), restituicao);
			registro1920.somaValorTotalAjusteCreditos(diferenca.negate());
		}

		// An exact tie leaves the 1920 without any 1921 but still creates the 1910 and the 1900.
		Registro1910 registro1910 = new Registro1910();
		registro1910.setDataInicial(getModel().getDataInicial());
		registro1910.setDataFinal(getModel().getDataFinal());
		registro1910.setRegistro1920(registro1920);

		String indicadorApuracao = XorStringDecoderB.decode("");
		// An existing 1900 under the same indicator is reused rather than duplicated.
		Registro1900 registro1900 = getModel().getRegistros1900().get(indicadorApuracao);
		if (registro1900 == null) {
			registro1900 = new Registro1900();
			registro1900.setIndicadorApuracao(indicadorApuracao);
			registro1900.setDescricao(XorStringDecoderB.decode(""));
			getModel().getRegistros1900().put(indicadorApuracao, registro1900);
		}
		// The 1910 is keyed by the period start as text, so running again for the same period
		// replaces the earlier 1910.
		registro1900.getRegistros1910().put(String.valueOf(getModel().getDataInicial()), registro1910);
	}
}
