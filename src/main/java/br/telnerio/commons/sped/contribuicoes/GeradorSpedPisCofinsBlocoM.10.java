package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM220;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM225;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM620;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM625;
import br.telnerio.commons.sped.regranegocio.BaseCalculoCreditoRN;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;
import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {


	private final Map<Long, ReceitaSemContribuicao> cacheReceitaSemContribuicao = new HashMap<>();
	private final Map<Long, ContribuicaoSocialApurada> cacheContribuicaoSocialApurada = new HashMap<>();


	private BaseCalculoCredito baseCalculoEnergia;
	private BaseCalculoCredito baseCalculoAgua;
	private BaseCalculoCredito baseCalculoGas;
	private BaseCalculoCredito baseCalculoComunicacao;
	private BaseCalculoCredito baseCalculoTelecomunicacao;

	private ContribuicaoSocialApurada buscaContribuicaoSocialApurada(Long id) {
		ContribuicaoSocialApurada contribuicaoSocialApurada = null;
		if (!Util.longNullOuZero(id)
				&& (contribuicaoSocialApurada = cacheContribuicaoSocialApurada.get(id)) == null
				&& (contribuicaoSocialApurada = ContribuicaoSocialApuradaRN.getInstance().buscarPorId(id)) != null) {
			cacheContribuicaoSocialApurada.put(id, contribuicaoSocialApurada);
		}
		return contribuicaoSocialApurada;
	}

	private ReceitaSemContribuicao buscaReceitaSemContribuicao(Long id) {
		ReceitaSemContribuicao receitaSemContribuicao = null;
		if (!Util.longNullOuZero(id)
				&& (receitaSemContribuicao = cacheReceitaSemContribuicao.get(id)) == null
				&& (receitaSemContribuicao = ReceitaSemContribuicaoRN.getInstance().buscarPorId(id)) != null) {
			cacheReceitaSemContribuicao.put(id, receitaSemContribuicao);
		}
		return receitaSemContribuicao;
	}

	private boolean isCreditoApropriadoRateio() {
		return getModel().getRegistro0110().getApropriacaoCredito().equals(IndicadorApropriacaoCredito.RATEIO);
	}

	private boolean isCstMultiplaReceita(final CstPisCofins cst) {
		if (cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals("")
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			return true;
		}

		return false;
	}

	private String getDescricaoOutrosCreditos() {
		final String descricaoOutrosCreditos = getModel().getEmpresa().getParametroSpedPisCofins().getDescricaoOutrosCreditos();
		if (!Util.stringNullOrEmpty(descricaoOutrosCreditos)) {
			return descricaoOutrosCreditos;
		}
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	public BaseCalculoCredito getBaseCalculoAgua() {
		if (baseCalculoAgua == null) {
			baseCalculoAgua = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa()
					.getParametroSpedPisCofins().getIdBaseCalculoCreditoAgua());
		}
		return baseCalculoAgua;
	}

	public BaseCalculoCredito getBaseCalculoComunicacao() {
		if (baseCalculoComunicacao == null) {
			baseCalculoComunicacao = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa()
					.getParametroSpedPisCofins().getIdBaseCalculoCredComunicacao());
		}
		return baseCalculoComunicacao;
	}

	public BaseCalculoCredito getBaseCalculoEnergia() {
		if (baseCalculoEnergia == null) {
			baseCalculoEnergia = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa().getParametroSpedPisCofins()
					.getIdBaseCalculoCreditoEnergia());
		}
		return baseCalculoEnergia;
	}

	public BaseCalculoCredito getBaseCalculoGas() {
		if (baseCalculoGas == null) {
			baseCalculoGas = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa().getParametroSpedPisCofins()
					.getIdBaseCalculoCreditoGas());
		}
		return baseCalculoGas;
	}

	public BaseCalculoCredito getBaseCalculoTelecomunicacao() {
		if (baseCalculoTelecomunicacao == null) {
			baseCalculoTelecomunicacao = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa()
					.getParametroSpedPisCofins().getIdBaseCalculoCredTelecomunic());
		}
		return baseCalculoTelecomunicacao;
	}

	private void processarReducaoBeneficioLC225_2205(RegistroM200 registroM200, RegistroM600 registroM600) {
		if (!Util.mapNullOrEmpty(getModel().getReducoesBeneficios()) || !Util.mapNullOrEmpty(getModel().getReducoesBeneficiosDevolucoes())) {
			final IndicadorIncidenciaTributaria indicadorIncidenciaTributaria = getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria();
			final boolean isNaoCumulativo = indicadorIncidenciaTributaria.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)
					|| indicadorIncidenciaTributaria.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3);
			final String codigo = isNaoCumulativo ? "" : XorStringDecoderB.decryptWithFixedKey("");

			RegistroM210 registroM210ParaReducaoLC225_2025 = getRegistroM210ParaReducaoLC225_2025(registroM200, codigo);
			RegistroM610 registroM610ParaReducaoLC225_2025 = getRegistroM610ParaReducaoLC225_2025(registroM600, codigo);

			String chaveAcrescimo = XorStringDecoderB.decryptWithFixedKey("");
			TipoAjuste tipoAjuste = TipoAjuste.ACRESCIMO;
			CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito = CodigoAjusteContribuicaoCredito.REDUCAO;
			for (ReducaoBeneficioLC_224_2025 reducaoBeneficioLC_224_2025 : getModel().getReducoesBeneficios().values()) {
				if (!Util.bigDecimalNullOrZero(reducaoBeneficioLC_224_2025.getValorPis())) {
					this.processarAjusteLC_224_2025_Pis(reducaoBeneficioLC_224_2025, chaveAcrescimo, registroM210ParaReducaoLC225_2025, tipoAjuste, ajusteContribuicaoCredito);
				}
				if (!Util.bigDecimalNullOrZero(reducaoBeneficioLC_224_2025.getValorCofins())) {
					this.processarAjusteLC_224_2025_Cofins(reducaoBeneficioLC_224_2025, chaveAcrescimo, registroM610ParaReducaoLC225_2025, tipoAjuste, ajusteContribuicaoCredito);
				}
			}

			final String chaveReducao = XorStringDecoderB.decryptWithFixedKey("");
			final TipoAjuste tipoAjusteReducao = TipoAjuste.REDUCAO;
			final CodigoAjusteContribuicaoCredito ajusteContribuicaoCreditoReducao = CodigoAjusteContribuicaoCredito.ESTORNO;
			for (ReducaoBeneficioLC_224_2025 reducaoBeneficioLC_224_2025 : getModel().getReducoesBeneficiosDevolucoes().values()) {
				if (!Util.bigDecimalNullOrZero(reducaoBeneficioLC_224_2025.getValorPis())) {
					this.processarAjusteLC_224_2025_Pis(reducaoBeneficioLC_224_2025, chaveReducao, registroM210ParaReducaoLC225_2025, tipoAjusteReducao, ajusteContribuicaoCreditoReducao);
				}
				if (!Util.bigDecimalNullOrZero(reducaoBeneficioLC_224_2025.getValorCofins())) {
					this.processarAjusteLC_224_2025_Cofins(reducaoBeneficioLC_224_2025, chaveReducao, registroM610ParaReducaoLC225_2025, tipoAjusteReducao, ajusteContribuicaoCreditoReducao);
				}
			}
		}
	}

	private void processarAjusteLC_224_2025_Pis(ReducaoBeneficioLC_224_2025 reducaoBeneficioLC_224_2025, String chave, RegistroM210 registroM210, TipoAjuste tipoAjuste, CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito) {
		RegistroM220 registroM220 = new RegistroM220();
		registroM220.setTipoAjuste(tipoAjuste);
		registroM220.setValorAjuste(reducaoBeneficioLC_224_2025.getValorPis());
		registroM220.setAjusteContribuicaoCredito(ajusteContribuicaoCredito);
		registroM220.setNumeroProcesso(reducaoBeneficioLC_224_2025.getChave());
		registroM220.setDescricaoAjuste(chave);
		registroM220.setData(reducaoBeneficioLC_224_2025.getData());
		registroM220.setDataFinalGeracao(getModel().getDataFinal());

		if (TipoAjuste.ACRESCIMO.equals(tipoAjuste)) {
			RegistroM225 registroM225 = new RegistroM225();
			registroM225.setValorAjustes(reducaoBeneficioLC_224_2025.getValorPis());
			registroM225.setCst(reducaoBeneficioLC_224_2025.getCst());
			registroM225.setBase(reducaoBeneficioLC_224_2025.getBase());
			registroM225.setAliquota(reducaoBeneficioLC_224_2025.getAliquotaPis());
			registroM225.setData(reducaoBeneficioLC_224_2025.getData());
			registroM225.setDescricao(reducaoBeneficioLC_224_2025.getChave());
			registroM225.setConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM225M625Red()));
			registroM225.setInformacaoComplementar(chave);
			registroM220.setRegistroM225(registroM225);
		}
		registroM210.getRegistroM220().add(registroM220);

		if (TipoAjuste.ACRESCIMO.equals(tipoAjuste)) {
			registroM210.somaValorAjustesAcrescimos(reducaoBeneficioLC_224_2025.getValorPis());
		} else {
			registroM210.somaValorAjustesReducao(reducaoBeneficioLC_224_2025.getValorPis());
		}
	}

	private void processarAjusteLC_224_2025_Cofins(ReducaoBeneficioLC_224_2025 reducaoBeneficioLC_224_2025, String chave, RegistroM610 registroM610, TipoAjuste tipoAjuste, CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito) {
		RegistroM620 registroM620 = new RegistroM620();
		registroM620.setTipoAjuste(tipoAjuste);
		registroM620.setValorAjuste(reducaoBeneficioLC_224_2025.getValorCofins());
		registroM620.setAjusteContribuicaoCredito(ajusteContribuicaoCredito);
		registroM620.setNumeroProcesso(reducaoBeneficioLC_224_2025.getChave());
		registroM620.setDescricaoAjuste(chave);
		registroM620.setData(reducaoBeneficioLC_224_2025.getData());
		registroM620.setDataFinalGeracao(getModel().getDataFinal());

		if (TipoAjuste.ACRESCIMO.equals(tipoAjuste)) {
			RegistroM625 registroM625 = new RegistroM625();
			registroM625.setValorAjustes(reducaoBeneficioLC_224_2025.getValorCofins());
			registroM625.setCst(reducaoBeneficioLC_224_2025.getCst());
			registroM625.setBase(reducaoBeneficioLC_224_2025.getBase());
			registroM625.setAliquota(reducaoBeneficioLC_224_2025.getAliquotaCofins());
			registroM625.setData(reducaoBeneficioLC_224_2025.getData());
			registroM625.setDescricao(reducaoBeneficioLC_224_2025.getChave());
			registroM625.setConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM225M625Red()));
			registroM625.setInformacaoComplementar(chave);
			registroM620.setRegistroM625(registroM625);
		}
		registroM610.getRegistroM620().add(registroM620);

		if (TipoAjuste.ACRESCIMO.equals(tipoAjuste)) {
			registroM610.somaValorAjustesAcrescimos(reducaoBeneficioLC_224_2025.getValorCofins());
		} else {
			registroM610.somaValorAjustesReducao(reducaoBeneficioLC_224_2025.getValorCofins());
		}
	}

	private RegistroM610 getRegistroM610ParaReducaoLC225_2025(RegistroM600 registroM600, String codigo) {
		RegistroM610 registroM610ParaReducaoLC225_2025;

		if ((registroM610ParaReducaoLC225_2025 = registroM600.getRegistroM610().values().stream()
				.filter(itemM610 -> codigo.equals(itemM610.getCodigoContribuicaoSocialApurada()))
				.findFirst()
				.orElse(null)) == null) {

			// caso não exista o registro adiciono um novo para criar os novos registros de ajuste
			final ContribuicaoSocialApurada contribuicaoSocialApurada = ContribuicaoSocialApuradaRN.getInstance().buscarPorCodigo(codigo);
			registroM610ParaReducaoLC225_2025 = new RegistroM610();
			registroM610ParaReducaoLC225_2025.setIdContribuicaoSocialApurada(contribuicaoSocialApurada != null ? contribuicaoSocialApurada.getId() : null);
			registroM610ParaReducaoLC225_2025.setCodigoContribuicaoSocialApurada(codigo);
			registroM610ParaReducaoLC225_2025.setDataFinalGeracao(getModel().getDataFinal());

			registroM600.getRegistroM610().put(codigo, registroM610ParaReducaoLC225_2025);
		}

		return registroM610ParaReducaoLC225_2025;
	}

	private RegistroM210 getRegistroM210ParaReducaoLC225_2025(RegistroM200 registroM200, String codigo) {
		RegistroM210 registroM210ParaReducaoLC225_2025;

		if ((registroM210ParaReducaoLC225_2025 = registroM200.getRegistroM210().values().stream()
				.filter(registroM210 -> codigo.equals(registroM210.getCodigoContribuicaoSocialApurada()))
				.findFirst()
				.orElse(null)) == null) {
			final ContribuicaoSocialApurada contribuicaoSocialApurada = ContribuicaoSocialApuradaRN.getInstance().buscarPorCodigo(codigo);
			registroM210ParaReducaoLC225_2025 = new RegistroM210();
			registroM210ParaReducaoLC225_2025.setIdContribuicaoSocialApurada(contribuicaoSocialApurada != null ? contribuicaoSocialApurada.getId() : null);
			registroM210ParaReducaoLC225_2025.setCodigoContribuicaoSocialApurada(codigo);
			registroM210ParaReducaoLC225_2025.setDataFinalGeracao(getModel().getDataFinal());

			registroM200.getRegistroM210().put(codigo, registroM210ParaReducaoLC225_2025);
		}

		return registroM210ParaReducaoLC225_2025;
	}
}
