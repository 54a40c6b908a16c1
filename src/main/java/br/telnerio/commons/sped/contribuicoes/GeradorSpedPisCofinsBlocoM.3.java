package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1100;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1500;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC500Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC501;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC505;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM105;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM211;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM505;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM611;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.regranegocio.LancamentoSpedRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {

	private void geraRegistroM211M611(RegistroM200 m200, RegistroM600 m600) {
		if (getModel().getEmpresa().getParametroSpedPisCofins().getTipoSociedadeCooperativa() == null) {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM211.class, XorStringDecoderB.decryptWithFixedKey("")));
		}

		if (m200.getRegistroM210() != null) {
			Map<Long, LancamentoSped> mapLancamentos = new HashMap<Long, LancamentoSped>();
			for (RegistroM210 reg : m200.getRegistroM210().values()) {
				RegistroM211 m211 = new RegistroM211();
				m211.setTipo(getModel().getEmpresa().getParametroSpedPisCofins().getTipoSociedadeCooperativa());
				m211.setBaseApurada(reg.getValorBaseCalculoContribuicao());
				LancamentoSped lancamento = LancamentoSpedRN.getInstance().buscarLancamentoParaSped(TipoRegistroSped.M211_M611, getModel().getDataInicial(), getModel().getEmpresa(),
						reg.getIdContribuicaoSocialApurada());
				if (lancamento != null) {
					if (mapLancamentos.get(lancamento.getId()) != null) {
						continue;
					}
					mapLancamentos.put(lancamento.getId(), lancamento);

					m211.setExclusaoDRE(lancamento.getValor1());
					m211.setExclusaoSociedade(lancamento.getValor3());
					if (!Util.bigDecimalNullOrZero(lancamento.getValor1()) || !Util.bigDecimalNullOrZero(lancamento.getValor3())) {
						reg.setValorBaseCalculoContribuicao(m211.getValorAposExclusoes());
					}
					if (!Util.bigDecimalNullOrZero(reg.getValorBaseCalculoContribuicao()) && !Util.bigDecimalNullOrZero(reg.getAliquota())) {
						reg.setValorContribuicaoSocialApurada(Util.valorDesconto(reg.getValorBaseCalculoContribuicao(), reg.getAliquota(), 2));
					} else {
						reg.setValorContribuicaoSocialApurada(BigDecimal.ZERO);
					}
				}
				reg.setM211(m211);

			}
		}
		if (m600.getRegistroM610() != null) {
			Map<Long, LancamentoSped> mapLancamentos = new HashMap<Long, LancamentoSped>();
			for (RegistroM610 reg : m600.getRegistroM610().values()) {
				RegistroM611 m611 = new RegistroM611();
				m611.setTipo(getModel().getEmpresa().getParametroSpedPisCofins().getTipoSociedadeCooperativa());
				m611.setBaseApurada(reg.getValorBaseCalculoContribuicao());
				LancamentoSped lancamento = LancamentoSpedRN.getInstance().buscarLancamentoParaSped(TipoRegistroSped.M211_M611, getModel().getDataInicial(), getModel().getEmpresa(),
						reg.getIdContribuicaoSocialApurada());
				if (lancamento != null) {
					if (mapLancamentos.get(lancamento.getId()) != null) {
						continue;
					}
					mapLancamentos.put(lancamento.getId(), lancamento);

					m611.setExclusaoDRE(lancamento.getValor2());
					m611.setExclusaoSociedade(lancamento.getValor4());
					if (!Util.bigDecimalNullOrZero(lancamento.getValor2()) || !Util.bigDecimalNullOrZero(lancamento.getValor4())) {
						reg.setValorBaseCalculoContribuicao(m611.getValorAposExclusoes());
					}
					if (!Util.bigDecimalNullOrZero(reg.getValorBaseCalculoContribuicao()) && !Util.bigDecimalNullOrZero(reg.getAliquota())) {
						reg.setValorContribuicaoSocialApurada(Util.valorDesconto(reg.getValorBaseCalculoContribuicao(), reg.getAliquota(), 2));
					} else {
						reg.setValorContribuicaoSocialApurada(BigDecimal.ZERO);
					}
				}
				reg.setM611(m611);

			}
		}
	}

	private static void geraUtilizacaoCreditoMaior(GeradorPisCofinsModel model, RegistroM200 m200, RegistroM600 m600) {

		// Pis
		BigDecimal contribuicaoPrincipal = m200.getValorTotalContribuicaoNC();
		BigDecimal contribuicaoPrincipalCofins = m600.getValorTotalContribuicaoNC();

		BigDecimal totalCredito = m200.getValorTotalCreditoDescontado().add(m200.getValorTotalCreditoDescontadoAnterior());

		BigDecimal totalCreditoCofins = m600.getValorTotalCreditoDescontado().add(m600.getValorTotalCreditoDescontadoAnterior());

		if (totalCredito.compareTo(contribuicaoPrincipal) > 0) {

			BigDecimal sumCreditoAnterior = BigDecimal.ZERO;
			BigDecimal sumCreditoAtual = BigDecimal.ZERO;

			if (model.getRegistro1100().size() > 0) {
				model.getRegistro1100().sort(Comparator.comparing(Registro1100::getPeriodoApuracao));
				// CREDITOS ANTERIOR
				for (Registro1100 reg : model.getRegistro1100()) {

					if (contribuicaoPrincipal.compareTo(BigDecimal.ZERO) <= 0) {
						reg.setValorCreditoDescontado(BigDecimal.ZERO);
					} else if (reg.getSaldoCreditoDisponivel().compareTo(contribuicaoPrincipal) >= 0) {
						reg.setValorCreditoDescontado(contribuicaoPrincipal);
						contribuicaoPrincipal = BigDecimal.ZERO;
					} else {
						contribuicaoPrincipal = contribuicaoPrincipal.subtract(reg.getSaldoCreditoDisponivel());
					}
					sumCreditoAnterior = sumCreditoAnterior.add(reg.getValorCreditoDescontado());
				}
			}

			if (model.getRegistroM100().size() > 0) {
				model.getRegistroM100().sort((r1, r2) -> r2.getValorCredito().compareTo(r1.getValorCredito()));
				// CREDITOS ATUAIS
				for (RegistroM100 reg : model.getRegistroM100()) {
					if (contribuicaoPrincipal.compareTo(BigDecimal.ZERO) <= 0) {
						reg.setValorCreditoDescontado(BigDecimal.ZERO);
					} else if (reg.getValorCredito().compareTo(contribuicaoPrincipal) >= 0) {
						reg.setValorCreditoDescontado(contribuicaoPrincipal);
						contribuicaoPrincipal = BigDecimal.ZERO;
					} else {
						contribuicaoPrincipal = contribuicaoPrincipal.subtract(reg.getValorCredito());
					}
					sumCreditoAtual = sumCreditoAtual.add(reg.getValorCreditoDescontado());
				}
			}

			m200.setValorTotalCreditoDescontado(sumCreditoAtual);
			m200.setValorTotalCreditoDescontadoAnterior(sumCreditoAnterior);
		}

		// Cofins
		if (totalCreditoCofins.compareTo(contribuicaoPrincipalCofins) > 0) {

			BigDecimal sumCreditoAnterior = BigDecimal.ZERO;
			BigDecimal sumCreditoAtual = BigDecimal.ZERO;

			if (model.getRegistro1500().size() > 0) {
				model.getRegistro1500().sort(Comparator.comparing(Registro1500::getPeriodoApuracao));
				// CREDITOS ANTERIOR
				for (Registro1500 reg : model.getRegistro1500()) {
					if (contribuicaoPrincipalCofins.compareTo(BigDecimal.ZERO) <= 0) {
						reg.setValorCreditoDescontado(BigDecimal.ZERO);
					} else if (reg.getSaldoCreditoDisponivel().compareTo(contribuicaoPrincipalCofins) >= 0) {
						reg.setValorCreditoDescontado(contribuicaoPrincipalCofins);
						contribuicaoPrincipalCofins = BigDecimal.ZERO;
					} else {
						contribuicaoPrincipalCofins = contribuicaoPrincipalCofins.subtract(reg.getSaldoCreditoDisponivel());
					}
					sumCreditoAnterior = sumCreditoAnterior.add(reg.getValorCreditoDescontado());
				}
			}

			if (model.getRegistroM500().size() > 0) {
				model.getRegistroM500().sort((r1, r2) -> r2.getValorCredito().compareTo(r1.getValorCredito()));
				for (RegistroM500 reg : model.getRegistroM500()) {
					if (contribuicaoPrincipalCofins.compareTo(BigDecimal.ZERO) <= 0) {
						reg.setValorCreditoDescontado(BigDecimal.ZERO);
					} else if (reg.getValorCredito().compareTo(contribuicaoPrincipalCofins) >= 0) {
						reg.setValorCreditoDescontado(contribuicaoPrincipalCofins);
						contribuicaoPrincipalCofins = BigDecimal.ZERO;
					} else {
						contribuicaoPrincipalCofins = contribuicaoPrincipalCofins.subtract(reg.getValorCredito());
					}
					sumCreditoAtual = sumCreditoAtual.add(reg.getValorCreditoDescontado());
				}
			}

			m600.setValorTotalCreditoDescontado(sumCreditoAtual);
			m600.setValorTotalCreditoDescontadoAnterior(sumCreditoAnterior);

		}
	}

	public static void encerraCreditos(Map<String, RegistroM100> mapRegistroM100, Map<String, RegistroM500> mapRegistroM500, GeradorPisCofinsModel model) {

		for (Map.Entry<String, RegistroM100> m100Entry : mapRegistroM100.entrySet()) {
			RegistroM100 m = mapRegistroM100.get(m100Entry.getKey());
			for (RegistroM105 m105 : m.getRegistroM105().values()) {
				m.setValorBasePis(m.getValorBasePis().add(m105.getValorBaseCalculo()));
			}
			m.setValorCreditoDescontado(m.getValorCreditoDisponivel());
		}
		for (Map.Entry<String, RegistroM500> m500Entry : mapRegistroM500.entrySet()) {
			RegistroM500 m = mapRegistroM500.get(m500Entry.getKey());
			for (RegistroM505 m505 : m.getRegistroM505().values()) {
				m.setValorBaseCofins(m.getValorBaseCofins().add(m505.getValorBaseCalculo()));
			}
			m.setValorCreditoDescontado(m.getValorCreditoDisponivel());
		}

		model.setRegistroM100(new ArrayList<RegistroM100>(mapRegistroM100.values()));
		model.setRegistroM500(new ArrayList<RegistroM500>(mapRegistroM500.values()));
	}

	public void gerarCreditosC500(Map<String, RegistroM100> mapRegistroM100, Map<String, RegistroM500> mapRegistroM500) {

		String naturezaBaseCalculoCredito = "";

		Set<String> modeloInvalido = new HashSet<String>();

		for (RegistroC010 regC010 : getModel().getRegistroC010().values()) {
			for (RegistroC500Contribuicoes regC500 : regC010.getRegistroC500()) {
				BaseCalculoCredito credito = null;

				naturezaBaseCalculoCredito = "";
				if (ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA.equals(regC500.getModelo()) || ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA.equals(regC500.getModelo())) {
					credito = getBaseCalculoEnergia();
				}
				if (ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_AGUA.equals(regC500.getModelo())) {
					credito = getBaseCalculoAgua();
				}
				if (ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_GAS.equals(regC500.getModelo())) {
					credito = getBaseCalculoGas();
				}
				if (credito != null) {
					naturezaBaseCalculoCredito = credito.getCodigo();
				} else {
					modeloInvalido.add(XorStringDecoderB.decryptWithFixedKey("") + regC500.getModelo());
				}

				for (RegistroC501 regC501 : regC500.getRegistroC501()) {
					regC501.setCodigoNaturezaBaseCalculoCredito(naturezaBaseCalculoCredito);
				}
				for (RegistroC505 regC505 : regC500.getRegistroC505()) {
					regC505.setCodigoNaturezaBaseCalculoCredito(naturezaBaseCalculoCredito);
				}

				for (NotaFiscalItem item : regC500.getItens()) {
					String cstPis = item.getCstPis();

					CstPisCofins cstPisEnum = null;
					if (cstPis != null) {
						cstPisEnum = CstPisCofins.getById(cstPis);
					}
					BigDecimal aliquotaCreditoPisPorUnidade = BigDecimal.ZERO;
					BigDecimal baseCreditoPisPorAliquota = BigDecimal.ZERO;
					BigDecimal baseCreditoPisPorUnidade = BigDecimal.ZERO;
					BigDecimal aliquotaCreditoPisPorValor = BigDecimal.ZERO;

					if (cstPisEnum != null) {
						if (cstPisEnum.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
							baseCreditoPisPorUnidade = item.getBasePis();
							aliquotaCreditoPisPorValor = item.getAliquotaPis();
						} else {
							aliquotaCreditoPisPorUnidade = item.getAliquotaPis();
							baseCreditoPisPorAliquota = item.getBasePis();
						}
					}

					String cstCofins = item.getCstCofins();
					CstPisCofins cstCofindEnum = null;
					if (cstCofins != null) {
						cstCofindEnum = CstPisCofins.getById(cstCofins);
					}

					BigDecimal aliquotaCreditoCofinsPorUnidade = BigDecimal.ZERO;
					BigDecimal baseCreditoCofinsPorAliquota = BigDecimal.ZERO;
					BigDecimal baseCreditoCofinsPorUnidade = BigDecimal.ZERO;
					BigDecimal aliquotaCreditoCofinsPorValor = BigDecimal.ZERO;

					if (cstCofindEnum != null) {
						if (cstCofindEnum.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
							baseCreditoCofinsPorUnidade = item.getBaseCofins();
							aliquotaCreditoCofinsPorValor = item.getAliquotaCofins();
						} else {
							aliquotaCreditoCofinsPorUnidade = item.getAliquotaCofins();
							baseCreditoCofinsPorAliquota = item.getBaseCofins();
						}
					}

					geraCreditoPis(mapRegistroM100, item.getPis(), cstPisEnum, item.getIdTipoCredito(), naturezaBaseCalculoCredito, regC500.getNumeroDocumento(), item.getProduto(),
							aliquotaCreditoPisPorUnidade, aliquotaCreditoPisPorValor, baseCreditoPisPorAliquota, baseCreditoPisPorUnidade);

					geraCreditoCofins(mapRegistroM500, item.getCofins(), cstCofindEnum, item.getIdTipoCredito(), naturezaBaseCalculoCredito, regC500.getNumeroDocumento(), item.getProduto(),
							aliquotaCreditoCofinsPorUnidade, aliquotaCreditoCofinsPorValor, baseCreditoCofinsPorAliquota, baseCreditoCofinsPorUnidade);

				}
			}
		}
		for (String modelo : modeloInvalido) {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroC500Contribuicoes.class, modelo));
		}
	}

}
