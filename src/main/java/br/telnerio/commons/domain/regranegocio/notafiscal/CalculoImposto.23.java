package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoIncentivoImpostoCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalRN;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;

/**
 * The switches in this class have no break on purpose: each case falls through so every tax from
 * the given type to the last one is computed.
 */
@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

	/**
	 * Kept out of the field copy to and from the item tributável, so the cache is never read from
	 * or written to the item.
	 */
	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private CacheLocal cache;

	private void calcularAliquotaImpostoRenda(NaturezaOperacao natureza) {
		calcularAliquotaImpostoRenda(natureza.getPercImpostoRenda());
	}

	private void calcularAliquotaImpostoRenda(BigDecimal aliquota) {
		setAliquotaImpostoRenda(aliquota);
	}

	private void calcularPisCofinsRetido(NaturezaOperacao natureza, BigDecimal baseComDesconto, BigDecimal baseSemDesconto) {
		calcularPisCofinsRetido(natureza.getAliquotaPisRetido(), natureza.getAliquotaCofinsRetido(), baseComDesconto, baseSemDesconto, natureza.isNaoConsidDescPisCofinsRetido());
	}

	private void calcularPisCofinsRetido(BigDecimal aliquotaPis, BigDecimal aliquotaCofins, BigDecimal baseComDesconto, BigDecimal baseSemDesconto, boolean naoConsiderarDesconto) {
		// All six retained fields are zeroed first, so a tax whose rate is null or zero ends up
		// with base, rate and value at zero rather than left from an earlier calculation.
		setBasePisRetido(BigDecimal.ZERO);
		setBaseCofinsRetido(BigDecimal.ZERO);
		setAliquotaPisRetido(BigDecimal.ZERO);
		setAliquotaCofinsRetido(BigDecimal.ZERO);
		setPisRetido(BigDecimal.ZERO);
		setCofinsRetido(BigDecimal.ZERO);

		// When the nature says to ignore the discount, the base before discount is used for both
		// PIS and COFINS.
		BigDecimal base = naoConsiderarDesconto ? baseSemDesconto : baseComDesconto;

		if (!Util.bigDecimalNullOrZero(aliquotaPis)) {
			setBasePisRetido(base);
			setAliquotaPisRetido(aliquotaPis);
			// Retained value is rounded to 2 places; for example a base of 1000.00 at 0.65 gives
			// 6.50.
			setPisRetido(Util.valorDesconto(base, aliquotaPis, 2));
		}

		if (!Util.bigDecimalNullOrZero(aliquotaCofins)) {
			setBaseCofinsRetido(base);
			setAliquotaCofinsRetido(aliquotaCofins);
			setCofinsRetido(Util.valorDesconto(base, aliquotaCofins, 2));
		}
	}

	private Long buscarSugestaoContribuicaoSocialApuradaPis(CstPisCofins cst, BigDecimal valorBase, BigDecimal aliquota, Filial filial) throws UnicoMensagemUsuarioException {
		ContribuicaoSocialApurada regraSpedPisCofins;
		
		// The incidence is taken from the SPED PIS/COFINS parameters of the matrix of the branch,
		// not the branch itself; the rate argument is not used in the lookup.
		if ((regraSpedPisCofins = ContribuicaoSocialApuradaRN.getInstance().buscaContribuicaoSocialPis(
				FilialCommonRN.getInstance().getMatrizDaFilialAtual(filial).getParametroSpedPisCofins().getIncidenciaTributaria(), cst, valorBase)) != null) {
			return regraSpedPisCofins.getId();
		}
		return null;
	}
	
	private Long buscarSugestaoContribuicaoSocialApuradaCofins(CstPisCofins cst, BigDecimal valorBase, BigDecimal aliquota, Filial filial) throws UnicoMensagemUsuarioException {
		ContribuicaoSocialApurada spedPisCofins;
		
		if ((spedPisCofins = ContribuicaoSocialApuradaRN.getInstance().buscaContribuicaoSocialCofins(
				FilialCommonRN.getInstance().getMatrizDaFilialAtual(filial).getParametroSpedPisCofins().getIncidenciaTributaria(), cst, valorBase)) != null) {
			return spedPisCofins.getId();
		}
		return null;
	}

	private Long buscarSugestaoTipoCredito(CstPisCofins cst, BigDecimal valorBase, BigDecimal aliquota) {
		TipoCredito spedPisCofins;
		
		if ((spedPisCofins = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(cst, valorBase, aliquota)) != null) {
			return spedPisCofins.getId();
		}
		return null;
	}

	private boolean isCSTCalculaIcms(boolean considerarVirtual) {
		boolean calculaIcms = (getCstIcms() != null && getCstIcms().isPossuiCalculoIcms()) || (getCstSNIcms() != null && getCstSNIcms().isPossuiCalculoIcms());
		boolean calculaIcmsVirtual = isCSTCalculaIcmsVirtual(considerarVirtual);
		return calculaIcms || calculaIcmsVirtual;
	}

	private boolean isCSTCalculaFCPInterno() {
		return (getCstIcms() != null && getCstIcms().isPossuiCalculoFcpInterno());
	}

	private boolean isFCPInternoVirtual(TipoEnquadramentoFilial enquadramento) {
		return TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(enquadramento);
	}

	private boolean isCSTCalculaFCPST() {
		boolean calculaFcpST = (getCstIcms() != null && getCstIcms().isPossuiCalculoFcpST()) || (getCstSNIcms() != null && getCstSNIcms().isPossuiCalculoFcpST());
		// ST retained earlier also implies FCP ST, even when neither CST flags FCP ST itself.
		return calculaFcpST || isCstIcmsStRetidoAnteriormente();
	}

	private boolean isCSTCalculaIcmsVirtual(boolean considerarIsentoComSt) {
		boolean calculaIcmsVirtual = (getCstIcms() != null && getCstIcms().isPossuiCalculoIcmsVirtual()) || (getCstSNIcms() != null && getCstSNIcms().isPossuiCalculoIcmsVirtual());
		// The ISENTO_COM_SUBSTITUICAO_TRIBUTARIA CST counts as virtual ICMS only when the caller
		// asks for it; with false only the CST flags decide.
		if(considerarIsentoComSt) {
			considerarIsentoComSt = CstICMS.ISENTO_COM_SUBSTITUICAO_TRIBUTARIA.equals(getCstIcms());
		}
		return calculaIcmsVirtual || considerarIsentoComSt;
	}

	private boolean isCstReduzBaseIcms() {
		return (getCstIcms() != null && getCstIcms().isPossuiReducaoBaseIcms()) || (getCstSNIcms() != null && getCstSNIcms().isPossuiReducaoBaseIcms());
	}

	private boolean isCstIcmsStRetidoAnteriormente() {
		return (getCstIcms() != null && getCstIcms().isIcmsStAnterior()) || (getCstSNIcms() != null && getCstSNIcms().isIcmsStAnterior());
	}

	private boolean isConsideraIpi(boolean ipiDestacado, TipoEmissaoNotaFiscal tipoEmissao, TipoEnquadramentoFilial enquadramento) {
		return ipiDestacado || isIpiNaoDestacado(ipiDestacado, tipoEmissao, enquadramento);
	}

	/**
	 * IPI counts as not highlighted only on a note of own issue from a Simples Nacional branch;
	 * tipoEmissao must not be null.
	 */
	private boolean isIpiNaoDestacado(boolean ipiDestacado, TipoEmissaoNotaFiscal tipoEmissao, TipoEnquadramentoFilial enquadramento) {
		return !ipiDestacado && tipoEmissao.equals(TipoEmissaoNotaFiscal.PROPRIA) && TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(enquadramento);
	}

	/** Verifica se deve destacar ICMS ST */
	private boolean verificarSePossuiIcmsST(Entidade entidade, NaturezaOperacao natureza, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorBase) {
		// A null entity, or any value other than 1, means the entity does not ask for ST
		// highlighting.
		boolean destacarICMSST = entidade != null && entidade.getDestacarIcmsSt() == 1;

		return verificarSePossuiIcmsST(destacarICMSST, tipoNotaFiscal, valorBase);
	}

	private boolean verificarSePossuiIcmsST(boolean destacaIcmsSt, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorBase) {

		// On entry notes ST is always a candidate for highlighting, whatever the entity says; the
		// CST checks below still decide.
		if (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && !destacaIcmsSt) {
			destacaIcmsSt = true;
		}

		boolean icmsSt = (getCstIcms() != null && getCstIcms().isIcmsSt()) || (getCstSNIcms() != null && getCstSNIcms().isIcmsSt()) ;
		boolean icmsStAnterior = (getCstIcms() != null && getCstIcms().isIcmsStAnterior()) || (getCstSNIcms() != null && getCstSNIcms().isIcmsStAnterior());
		boolean isSaidaComStAnterior = icmsStAnterior && TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal);
		boolean isEntradaComStAnterior = icmsStAnterior && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal);

		// Highlighting needs both the flag and a CST with ST, or with ST retained earlier on an
		// entry or exit note.
		destacaIcmsSt = destacaIcmsSt && (icmsSt || isSaidaComStAnterior || isEntradaComStAnterior);
		
		boolean isOutros = CstICMS.OUTROS.equals(getCstIcms()) || CstSNICMS.OUTROS.equals(getCstSNIcms());
		// With an OUTROS CST and a null or zero base, ST is never highlighted even if everything
		// above allowed it.
		if(isOutros && Util.bigDecimalNullOrZero(valorBase)) {
			destacaIcmsSt = false;
		}

		return destacaIcmsSt;
	}

	private boolean isModalidadeBaseCalculoIcmsSTObrigatoria() {
		final boolean modalidadeBaseCalculoObrigatoria = getCstIcms() != null && getCstIcms().isModalidadeBaseCalculoIcmsSTObrigatoria();
		final boolean modalidadeBaseCalculoObrigatoriaCstSn = getCstSNIcms() != null && getCstSNIcms().isModalidadeBaseCalculoIcmsSTObrigatoria();

		return modalidadeBaseCalculoObrigatoria || modalidadeBaseCalculoObrigatoriaCstSn;
	}

	private boolean abaterIcmsDesoneradoDaBaseDeCalculoDoICMSST(NaturezaOperacao natureza, Long entidade, String itemReferencia, boolean modoIntegracao30) {
		boolean abaterIcms = false;
		
		// Abates only when the nature has incentives, the computed base reduction is null or zero,
		// and an ICMS incentive exists for this nature, entity and item.
		if (natureza.isPossuiIncentivosFiscais() 
				&& Util.bigDecimalNullOrZero(getPercentualReducaoBaseCalculoIcmsCalculado(natureza.isAbatericmsst30())) 
				&& NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().buscarIncentivo(natureza.getId(), entidade, TipoImpostoIncentivado.ICMS, itemReferencia) != null) {
			abaterIcms = true;
		}
		
		return abaterIcms;
	}

	private void getValoresItemTributavel(ItemTributavelInterface item) {
		Object valor;

		// Copies every non-static declared field from the item, unless the field's
		// AnotacaoItemTributavel sets vincularItemTributavel to false; getDeclaredFields only
		// covers this class, not its superclasses.
		for (Field f : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}

			if (!isVincularAtributoItemTributavel(f)) {
				continue;
			}

			valor = BeanUtil.get(item, getNomeAtributoItemTributavel(f));

			// The item may hold an enum as its raw id, so it is turned back into the enum type of
			// this field before being set.
			if (valor != null && !(valor instanceof AbstractEnum) && AbstractEnum.class.isAssignableFrom(f.getType())) {
				valor = EnumUtils.getPorId((Class<? extends AbstractEnum>) f.getType(), valor);
			}

			BeanUtil.set(this, f.getName(), valor);
		}
	}

	private void setValoresItemTributavel(ItemTributavelInterface item, Produto produto) {
		Object valor;

		// Mirror of getValoresItemTributavel: the same fields go back to the item, so a field
		// added here is copied both ways unless its annotation opts out.
		for (Field f : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}

			if (!isVincularAtributoItemTributavel(f)) {
				continue;
			}

			String nomeAtributoItemTributavel = getNomeAtributoItemTributavel(f);
			valor = BeanUtil.get(this, f.getName());

			// Enums are written back as their id only when the annotation asks for it with
			// converterEnum; otherwise the enum object itself is set.
			if (valor instanceof AbstractEnum && isConverterAtributoItemTributavel(f)) {
				valor = ((AbstractEnum) valor).getId();
			}

			BeanUtil.set(item, nomeAtributoItemTributavel, valor);
		}

		// Products take the ICMS CST id as situacaotributaria, anything else takes the service
		// CST, so this overwrites whatever the field loop set for that attribute.
		if (produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
			item.setSituacaotributaria(getCstIcms() != null ? getCstIcms().getId() : null);
		} else {
			item.setSituacaotributaria(getCstServicoProvedoresDiversos());
		}
	}

	private String getNomeAtributoItemTributavel(Field campo) {
		String nomeAtributo = campo.getName();
		AnotacaoItemTributavel anotacao;

		// An empty nomeAtributo in the annotation falls back to the field name.
		if ((anotacao = campo.getAnnotation(AnotacaoItemTributavel.class)) != null && !Util.stringNullOrEmpty(anotacao.nomeAtributo())) {
			nomeAtributo = anotacao.nomeAtributo();
		}

		return nomeAtributo;
	}

	private boolean isVincularAtributoItemTributavel(Field campo) {
		AnotacaoItemTributavel anotacao;

		if ((anotacao = campo.getAnnotation(AnotacaoItemTributavel.class)) != null) {
			return anotacao.vincularItemTributavel();
		}

		// Fields without the annotation are copied by default.
		return true;
	}

	private boolean isConverterAtributoItemTributavel(Field campo) {
		AnotacaoItemTributavel anotacao;

		if ((anotacao = campo.getAnnotation(AnotacaoItemTributavel.class)) != null) {
			return anotacao.converterEnum();
		}

		return false;
	}

	private boolean isZerarAtributoNumericoParaRateioItemTributavel(Field campo) {
		AnotacaoItemTributavel anotacao;

		if ((anotacao = campo.getAnnotation(AnotacaoItemTributavel.class)) != null) {
			return anotacao.zerarAtributoNumericoParaRateio();
		}

		return false;
	}

	private boolean isIcmsMonofasicoRetidoAnteriormente() {
		return (getCstSNIcms() != null && CstSNICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS.equals(getCstSNIcms())) || (getCstIcms() != null && CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS.equals(getCstIcms()));
	}

	private boolean isSTPorValorOperacao(ModalidadeDeterminacaoBcIcmsSt modalidade){
		return ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO.equals(modalidade) ;
	}
	
	public CacheLocal getCache() {
		// Created lazily on first use and then reused by this instance.
		if (cache == null) {
			cache = new CacheLocal();
		}
		return cache;
	}

	private void processarRegraFiscal(final Entidade entidade, final TipoNotaFiscal tipoNotaFiscal, final String uf, final Filial filialAtiva, final Produto produto, final TipoEnquadramentoFilial enquadramento,
			final ParametrosNotaFiscalInterface parametros, final int ordemCriacaoVolume) {

		// When the REGRA_FISCAL feature is off no rule is looked up, and both "applied" flags
		// below end up false.
		final RegraFiscal regraFiscal = 
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL) 
				? RegraFiscalRN.getInstance().buscarRegra(TipoFiltroRegraFiscal.TRIBUTOS, filialAtiva, produto, entidade, tipoNotaFiscal, uf, parametros, ordemCriacaoVolume, null)
				: null; 

		setRegraFiscal(regraFiscal);
		setAplicouRegraFiscalIcms(regraFiscal != null && regraFiscal.aplicaIcms(enquadramento));
		setAplicouRegraFiscalPisCofins(regraFiscal != null && regraFiscal.aplicaPisCofins(tipoNotaFiscal));
	}
}
