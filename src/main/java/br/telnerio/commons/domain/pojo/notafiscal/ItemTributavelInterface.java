/*
 * Describes the tax state of one invoice item as paired getters and setters. They are grouped by
 * tax: PIS/COFINS, IPI, ICMS, ICMS substitution, entry ICMS differential, ISS and withholdings.
 * Most getters carry AnotacaoTipoImposto, whose nomeAtributo gives the attribute name and whose
 * boolean flags mark the tax group. The getAtributos* default methods scan this interface's
 * declared methods by reflection and return the names of one group, so callers can handle a whole
 * group by name. Other default methods derive gross and taxable totals from price, quantity,
 * discounts, freight, insurance and other expenses, which implementations must supply.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashSet;

/**
 * Interface que define os atributos tributaveis de um item de nota fiscal.
 */
public interface ItemTributavelInterface {
	/**
	 * PIS/COFINS group: every getter annotated from here through getIdContribuicaoSocialApurCofins
	 * sets isPisCofins, so getAtributosPisCofins returns its nomeAtributo. Setters carry no
	 * annotation, so each attribute name comes only from its getter, and a name leaves every set
	 * as soon as its getter loses the annotation.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percRedBasePisCofins", isPisCofins = true)
	BigDecimal getPercRedBasePisCofins();

	void setPercRedBasePisCofins(BigDecimal percRedBasePisCofins);

	@AnotacaoTipoImposto(nomeAtributo = "deducaoIcmsBasePis", isPisCofins = true)
	BigDecimal getDeducaoIcmsBasePis();

	void setDeducaoIcmsBasePis(BigDecimal deducaoIcmsBasePis);

	@AnotacaoTipoImposto(nomeAtributo = "basePis", isPisCofins = true)
	BigDecimal getBasePis();

	void setBasePis(BigDecimal basePis);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaPis", isPisCofins = true)
	BigDecimal getAliquotaPis();

	void setAliquotaPis(BigDecimal aliquotaPis);
	
	@AnotacaoTipoImposto(nomeAtributo = "pis", isPisCofins = true)
	BigDecimal getPis();

	void setPis(BigDecimal pis);

	/**
	 * The PIS situation code is a plain String; unlike the ICMS codes, which getCstIcms turns into
	 * an enum, no enum view is declared for it here.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "cstPis", isPisCofins = true)
	String getCstPis();

	void setCstPis(String cstPis);

	@AnotacaoTipoImposto(nomeAtributo = "deducaoIcmsBaseCofins", isPisCofins = true)
	BigDecimal getDeducaoIcmsBaseCofins();

	void setDeducaoIcmsBaseCofins(BigDecimal deducaoIcmsBaseCofins);

	@AnotacaoTipoImposto(nomeAtributo = "baseCofins", isPisCofins = true)
	BigDecimal getBaseCofins();

	void setBaseCofins(BigDecimal baseCofins);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaCofins", isPisCofins = true)
	BigDecimal getAliquotaCofins();

	void setAliquotaCofins(BigDecimal aliquotaCofins);

	@AnotacaoTipoImposto(nomeAtributo = "cofins", isPisCofins = true)
	BigDecimal getCofins();

	void setCofins(BigDecimal cofins);

	@AnotacaoTipoImposto(nomeAtributo = "cstCofins", isPisCofins = true)
	String getCstCofins();

	void setCstCofins(String cstCofins);

	/**
	 * Identifier properties in this group are boxed Long and can hold null, unlike the primitive
	 * int and boolean properties declared further down.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "idTipoCredito", isPisCofins = true)
	Long getIdTipoCredito();

	void setIdTipoCredito(Long idTipoCreidito);

	@AnotacaoTipoImposto(nomeAtributo = "idReceitaSemContribuicao", isPisCofins = true)
	Long getIdReceitaSemContribuicao();

	void setIdReceitaSemContribuicao(Long idReceitaSemContribuicao);
	
	@AnotacaoTipoImposto(nomeAtributo = "idContribuicaoSocialApurada", isPisCofins = true)
	Long getIdContribuicaoSocialApurada();

	void setIdContribuicaoSocialApurada(Long idContribuicaoSocialApurada);

	@AnotacaoTipoImposto(nomeAtributo = "idContribuicaoSocialApurCofins", isPisCofins = true)
	Long getIdContribuicaoSocialApurCofins();

	void setIdContribuicaoSocialApurCofins(Long idContribuicaoSocialApurCofins);

	
	/* IMPOSTOS */

	@AnotacaoTipoImposto(nomeAtributo = "situacaoTributariaIPI", isIpi = true)
	CstIPI getSituacaoTributariaIPI();

	void setSituacaoTributariaIPI(CstIPI situacaoTributariaIPI);

	/**
	 * IPI group: the getters from getSituacaoTributariaIPI through getIdEnquadramentoIPI set
	 * isIpi. The situation code and calculation mode are enums rather than Strings, so unlike the
	 * ICMS situation codes they need no lookup through EnumUtils.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "modoCalculoIPI", isIpi = true)
	ModoCalculoIPI getModoCalculoIPI();

	void setModoCalculoIPI(ModoCalculoIPI modoCalculoIPI);

	@AnotacaoTipoImposto(nomeAtributo = "baseIpi", isIpi = true)
	BigDecimal getBaseIpi();

	void setBaseIpi(BigDecimal baseIpi);

	@AnotacaoTipoImposto(nomeAtributo = "percentualIpi", isIpi = true)
	BigDecimal getPercentualIpi();

	void setPercentualIpi(BigDecimal percentualIpi);

	@AnotacaoTipoImposto(nomeAtributo = "ipi", isIpi = true)
	BigDecimal getIpi();

	void setIpi(BigDecimal ipi);
	
	/**
	 * The non-highlighted IPI rate and value are separate properties from percentualIpi and ipi,
	 * and both pairs share the isIpi flag, so getAtributosIPI returns all four names together.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percentualIPINaoDestacado", isIpi = true)
	BigDecimal getPercentualIPINaoDestacado();

	void setPercentualIPINaoDestacado(BigDecimal percentualIPINaoDestacado);

	@AnotacaoTipoImposto(nomeAtributo = "ipiNaoDestacado", isIpi = true)
	BigDecimal getIpiNaoDestacado();

	void setIpiNaoDestacado(BigDecimal ipiNaoDestacado);
	
	@AnotacaoTipoImposto(nomeAtributo = "idEnquadramentoIPI", isIpi = true)
	Long getIdEnquadramentoIPI();

	void setIdEnquadramentoIPI(Long idEnquadramentoIPI);

	/**
	 * The annotation here sets no group flag. getAtributosCalculoImposto therefore returns this
	 * name, and whether any group scan also returns it depends only on the defaults
	 * AnotacaoTipoImposto declares for its flags. The same holds for every other annotation below
	 * that names no flag.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "aplicouRegraFiscalIcms")
	default boolean isAplicouRegraFiscalIcms() {
		return false;
	}
	
	/**
	 * The default setter discards its argument and the default getter always returns false. An
	 * implementation must override both for a stored value to be read back; overriding only the
	 * setter leaves isAplicouRegraFiscalIcms returning false.
	 */
	default void setAplicouRegraFiscalIcms(boolean aplicouRegraFiscalIcms) {
		
	}

	@AnotacaoTipoImposto(nomeAtributo = "percentualReducaoIcms", isIcms = true)
	BigDecimal getPercentualReducaoIcms();

	void setPercentualReducaoIcms(BigDecimal percentualReducaoIcms);

	@AnotacaoTipoImposto(nomeAtributo = "baseIcms", isIcms = true)
	BigDecimal getBaseIcms();

	void setBaseIcms(BigDecimal baseIcms);

	/**
	 * Although declared among the ICMS values, this presumed trio (base, rate, value) is flagged
	 * isIcmsSubstituicao. Its names therefore come back from getAtributosIcmsSubstituicao and not
	 * from getAtributosIcms, while the similarly named ...PresumidoNfe trio further down is
	 * flagged isIcms.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "baseIcmsPresumido", isIcmsSubstituicao = true)
	BigDecimal getBaseIcmsPresumido();

	void setBaseIcmsPresumido(BigDecimal baseIcmsPresumido);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaIcmsPresumido", isIcmsSubstituicao = true)
	BigDecimal getAliquotaIcmsPresumido();

	void setAliquotaIcmsPresumido(BigDecimal aliquotaIcmsPresumido);

	@AnotacaoTipoImposto(nomeAtributo = "valorIcmsPresumido", isIcmsSubstituicao = true)
	BigDecimal getValorIcmsPresumido();

	void setValorIcmsPresumido(BigDecimal valorIcmsPresumido);

	@AnotacaoTipoImposto(nomeAtributo = "percentualIcms", isIcms = true)
	BigDecimal getPercentualIcms();

	void setPercentualIcms(BigDecimal percentualIcms);

	@AnotacaoTipoImposto(nomeAtributo = "icms", isIcms = true)
	BigDecimal getIcms();

	void setIcms(BigDecimal icms);

	/**
	 * The virtual reduction, base, rate and value are four properties of their own, apart from
	 * percentualReducaoIcms, baseIcms, percentualIcms and icms. Nothing here derives one set from
	 * the other, so each must be set explicitly.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percentualReducaoIcmsVirtual", isIcms = true)
	BigDecimal getPercentualReducaoIcmsVirtual();

	void setPercentualReducaoIcmsVirtual(BigDecimal percentualReducaoIcmsVirtual);

	@AnotacaoTipoImposto(nomeAtributo = "baseIcmsVirtual", isIcms = true)
	BigDecimal getBaseIcmsVirtual();

	void setBaseIcmsVirtual(BigDecimal baseIcmsVirtual);

	@AnotacaoTipoImposto(nomeAtributo = "percentualIcmsVirtual", isIcms = true)
	BigDecimal getPercentualIcmsVirtual();

	void setPercentualIcmsVirtual(BigDecimal percentualIcmsVirtual);

	@AnotacaoTipoImposto(nomeAtributo = "icmsVirtual", isIcms = true)
	BigDecimal getIcmsVirtual();

	void setIcmsVirtual(BigDecimal icmsVirtual);

	/**
	 * origem is a primitive int and can never be null.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "origem")
	int getOrigem();

	void setOrigem(int origem);

	/**
	 * The ICMS situation code is stored as a String. getCstIcms passes it to EnumUtils.getPorId,
	 * so the stored text must match an id that CstICMS recognises for the lookup to find a
	 * constant.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "situacaotributaria", isIcms = true)
	String getSituacaotributaria();

	void setSituacaotributaria(String situacaotributaria);

	/**
	 * A derived view with no backing property and no annotation, so no getAtributos* method ever
	 * returns it. Each call repeats the lookup on the current String, so changing the code through
	 * setSituacaotributaria changes what this returns.
	 */
	default CstICMS getCstIcms() {
		return EnumUtils.getPorId(CstICMS.class, this.getSituacaotributaria());
	}

	@AnotacaoTipoImposto(nomeAtributo = "tributacao")
	String getTributacao();

	void setTributacao(String tributacao);

	/**
	 * The SN situation code follows the same pattern as situacaotributaria: it is stored as a
	 * String and read as CstSNICMS through getCstIcmsSN. Its setter is declared after that
	 * converter.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "situacaotributariaSN", isIcms = true)
	String getSituacaotributariaSN();

	default CstSNICMS getCstIcmsSN() {
		return EnumUtils.getPorId(CstSNICMS.class, this.getSituacaotributariaSN());
	}

	void setSituacaotributariaSN(String situacaotributariaSN);

	/**
	 * From here on some annotations list isIcms before nomeAtributo. Element order inside an
	 * annotation has no meaning in Java, so these entries behave exactly like the ones above.
	 */
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "percentualIcmsAproveitamento")
	BigDecimal getPercentualIcmsAproveitamento();

	void setPercentualIcmsAproveitamento(BigDecimal percentualIcmsAproveitamento);
	
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "valorIcmsAproveitamento")
	BigDecimal getValorIcmsAproveitamento();

	void setValorIcmsAproveitamento(BigDecimal valorIcmsAproveitamento);
	
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "percentualIcmsDiferido")
	BigDecimal getPercentualIcmsDiferido();
	
	void setPercentualIcmsDiferido(BigDecimal percentualIcmsDiferido);
	
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "icmsDiferido")
	BigDecimal getIcmsDiferido();
	
	void setIcmsDiferido(BigDecimal icmsDiferido);
	
	/**
	 * The deprecated accessors still carry AnotacaoTipoImposto with isIcms.
	 * percentualReducaoIcmsDiferido and baseIcmsDiferido are therefore still returned by
	 * getAtributosIcms and getAtributosCalculoImposto; only removing the annotation takes them out
	 * of those sets.
	 */
	@Deprecated
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "percentualReducaoIcmsDiferido")
	BigDecimal getPercentualReducaoIcmsDiferido();

	@Deprecated
	void setPercentualReducaoIcmsDiferido(BigDecimal percentualReducaoIcmsDiferido);

	@Deprecated
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "baseIcmsDiferido")
	BigDecimal getBaseIcmsDiferido(); 
	
	@Deprecated
	void setBaseIcmsDiferido(BigDecimal baseIcmsDiferido);

	/**
	 * A primitive boolean switch flagged isIcms, so getAtributosIcms returns its name alongside
	 * the numeric ICMS attributes.
	 */
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "enviarTagsDiferimentoTotal")
	boolean isEnviarTagsDiferimentoTotal();
	
	void setEnviarTagsDiferimentoTotal(boolean enviarTagsDiferimentoTotal);
	
	/**
	 * The SemDesc set holds a base, a rate, a value and its own MotivoDesoneracaoIcms reason. That
	 * reason is flagged isIcms, while the separate motivoDesoneracaoIcms property further down
	 * sets no flag.
	 */
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "baseIcmsDesoneradoSemDesconto")
	BigDecimal getBaseIcmsDesoneradoSemDesconto();

	void setBaseIcmsDesoneradoSemDesconto(BigDecimal baseIcmsDesoneradoSemDesconto);

	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "aliquotaIcmsDesoneradoSemDesc")
	BigDecimal getAliquotaIcmsDesoneradoSemDesc();
	
	void setAliquotaIcmsDesoneradoSemDesc(BigDecimal aliquotaIcmsDesoneradoSemDesc);

	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "valorIcmsDesoneradoSemDesconto")
	BigDecimal getValorIcmsDesoneradoSemDesconto();
	
	void setValorIcmsDesoneradoSemDesconto(BigDecimal valorIcmsDesoneradoSemDesconto);
	
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "motivoDesoneracaoIcmsSemDesc")
	MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsSemDesc();
	
	void setMotivoDesoneracaoIcmsSemDesc(MotivoDesoneracaoIcms motivoDesoneracaoIcmsSemDesc);

	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "baseIcmsPresumidoNfe")
	BigDecimal getBaseIcmsPresumidoNfe();
	
	void setBaseIcmsPresumidoNfe(BigDecimal baseIcmsPresumidoNfe);
	
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "aliquotaIcmsPresumidoNfe")
	BigDecimal getAliquotaIcmsPresumidoNfe();
	
	void setAliquotaIcmsPresumidoNfe(BigDecimal aliquotaIcmsPresumidoNfe);
	
	@AnotacaoTipoImposto(isIcms = true, nomeAtributo = "valorIcmsPresumidoNfe")
	BigDecimal getValorIcmsPresumidoNfe();
	
	void setValorIcmsPresumidoNfe(BigDecimal valorIcmsPresumidoNfe);
	
	/**
	 * getIcmsOrigem has neither an annotation nor a setter here, so no getAtributos* method ever
	 * returns a name for it.
	 */
	BigDecimal getIcmsOrigem();

	/**
	 * ICMS substitution group: these getters set isIcmsSubstituicao and feed
	 * getAtributosIcmsSubstituicao. The group also takes in the presumed trio declared earlier
	 * among the ICMS values and the poverty-fund ST base, rate and value further down.
	 */
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "percentualIcmsSubstituicao")
	BigDecimal getPercentualIcmsSubstituicao();

	void setPercentualIcmsSubstituicao(BigDecimal percentualIcmsSubstituicao);

	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "percReducaoIcmsSubstituicao")
	BigDecimal getPercReducaoIcmsSubstituicao();

	void setPercReducaoIcmsSubstituicao(BigDecimal percReducaoIcmsSubstituicao);

	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "modalidadeIcmsSt")
	ModalidadeDeterminacaoBcIcmsSt getModalidadeIcmsSt();
	
	void setModalidadeIcmsSt(ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsSt);

	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "margemValorAdicionado")
	BigDecimal getMargemValorAdicionado();
	
	void setMargemValorAdicionado(BigDecimal margemValorAdicionado);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "cargaTributariaMedia")
	BigDecimal getCargaTributariaMedia();
	
	void setCargaTributariaMedia(BigDecimal cargaTributariaMedia);

	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "percentualReducaoMVA")
	BigDecimal getPercentualReducaoMVA();
	
	void setPercentualReducaoMVA(BigDecimal percentualReducaoMVA);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "baseIcmsSubstituicao")
	BigDecimal getBaseIcmsSubstituicao();
	
	void setBaseIcmsSubstituicao(BigDecimal baseIcmsSubstituicao);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "baseIcmsSTPresumido")
	BigDecimal getBaseIcmsSTPresumido();
	
	void setBaseIcmsSTPresumido(BigDecimal baseIcmsSTPresumido);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "aliquotaIcmsSTPresumido")
	BigDecimal getAliquotaIcmsSTPresumido();
	
	void setAliquotaIcmsSTPresumido(BigDecimal aliquotaIcmsSTPresumido);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "valorIcmsSTPresumido")
	BigDecimal getValorIcmsSTPresumido();
	
	void setValorIcmsSTPresumido(BigDecimal valorIcmsSTPresumido);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "icmsSubstituicao")
	BigDecimal getIcmsSubstituicao();
	
	void setIcmsSubstituicao(BigDecimal icmsSubstituicao);

	/**
	 * A primitive boolean flagged isIcmsSubstituicao, so its name is returned together with the
	 * numeric ST values around it.
	 */
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "naoPossuiICMSSTNotaOrigem")
	boolean isNaoPossuiICMSSTNotaOrigem();
	
	void setNaoPossuiICMSSTNotaOrigem(boolean naoPossuiICMSSTNotaOrigem);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "baseICMSSTAnterior")
	BigDecimal getBaseICMSSTAnterior();
	
	void setBaseICMSSTAnterior(BigDecimal baseICMSSTAnterior);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "aliquotaICMSSTAnterior")
	BigDecimal getAliquotaICMSSTAnterior();
	
	void setAliquotaICMSSTAnterior(BigDecimal aliquotaICMSSTAnterior);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "valorIcmsSubstituto")
	BigDecimal getValorIcmsSubstituto();
	
	void setValorIcmsSubstituto(BigDecimal valorIcmsSubstituto);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "valorICMSSTAnterior")
	BigDecimal getValorICMSSTAnterior();
	
	void setValorICMSSTAnterior(BigDecimal valorICMSSTAnterior);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "baseSTUFDestino")
	BigDecimal getBaseSTUFDestino();
	
	void setBaseSTUFDestino(BigDecimal baseSTUFDestino);
	
	@AnotacaoTipoImposto(isIcmsSubstituicao = true, nomeAtributo = "valorSTUFDestino")
	BigDecimal getValorSTUFDestino();
	
	void setValorSTUFDestino(BigDecimal valorSTUFDestino);
	
	
	/**
	 * The funrural, approximate-tax and incentivised properties from here set no group flag.
	 * getAtributosCalculoImposto reaches them regardless of flags.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percentualFunrural")
	BigDecimal getPercentualFunrural();
	
	void setPercentualFunrural(BigDecimal percentualFunrural);
	
	@AnotacaoTipoImposto(nomeAtributo = "funrural")
	BigDecimal getFunrural();
	
	void setFunrural(BigDecimal funrural);

	/**
	 * impostoAproximado is a property of its own next to its municipal, state and federal parts.
	 * No default method here sums the parts into it, so whoever sets them must keep them
	 * consistent.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percImpostoAproximado")
	BigDecimal getPercImpostoAproximado();

	void setPercImpostoAproximado(BigDecimal percImpostoAproximado);

	@AnotacaoTipoImposto(nomeAtributo = "baseImpostoAproximado")
	BigDecimal getBaseImpostoAproximado();

	void setBaseImpostoAproximado(BigDecimal baseImpostoAproximado);

	@AnotacaoTipoImposto(nomeAtributo = "chaveIbpt")
	String getChaveIbpt();

	void setChaveIbpt(String chaveIbpt);

	@AnotacaoTipoImposto(nomeAtributo = "percImpostoAproximadoMunicipal")
	BigDecimal getPercImpostoAproximadoMunicipal();

	void setPercImpostoAproximadoMunicipal(BigDecimal percImpostoAproximadoMunicipal);

	@AnotacaoTipoImposto(nomeAtributo = "impostoAproximadoMunicipal")
	BigDecimal getImpostoAproximadoMunicipal();

	void setImpostoAproximadoMunicipal(BigDecimal impostoAproximadoMunicipal);

	@AnotacaoTipoImposto(nomeAtributo = "percImpostoAproximadoEstadual")
	BigDecimal getPercImpostoAproximadoEstadual();

	void setPercImpostoAproximadoEstadual(BigDecimal percImpostoAproximadoEstadual);

	@AnotacaoTipoImposto(nomeAtributo = "impostoAproximadoEstadual")
	BigDecimal getImpostoAproximadoEstadual();

	void setImpostoAproximadoEstadual(BigDecimal impostoAproximadoEstado);

	@AnotacaoTipoImposto(nomeAtributo = "percImpostoAproximadoFederal")
	BigDecimal getPercImpostoAproximadoFederal();

	void setPercImpostoAproximadoFederal(BigDecimal percImpostoAproximadoFederal);

	@AnotacaoTipoImposto(nomeAtributo = "impostoAproximadoFederal")
	BigDecimal getImpostoAproximadoFederal();

	void setImpostoAproximadoFederal(BigDecimal impostoAproximadoFederal);

	@AnotacaoTipoImposto(nomeAtributo = "fonteIbpt")
	String getFonteIbpt();

	void setFonteIbpt(String fonteIbpt);

	@AnotacaoTipoImposto(nomeAtributo = "impostoAproximado")
	BigDecimal getImpostoAproximado();

	void setImpostoAproximado(BigDecimal impostoAproximado);

	@AnotacaoTipoImposto(nomeAtributo = "valorImpostosIncentivados")
	BigDecimal getValorImpostosIncentivados();

	void setValorImpostosIncentivados(BigDecimal valorImpostosIncentivados);

	@AnotacaoTipoImposto(nomeAtributo = "valorPisIncentivado")
	BigDecimal getValorPisIncentivado();

	void setValorPisIncentivado(BigDecimal valorPisIncentivado);

	@AnotacaoTipoImposto(nomeAtributo = "valorCofinsIncentivado")
	BigDecimal getValorCofinsIncentivado();

	void setValorCofinsIncentivado(BigDecimal valorCofinsIncentivado);

	@AnotacaoTipoImposto(nomeAtributo = "valorIcmsIncentivado")
	BigDecimal getValorIcmsIncentivado();

	void setValorIcmsIncentivado(BigDecimal valorIcmsIncentivado);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaPisIncentivado")
	BigDecimal getAliquotaPisIncentivado();

	void setAliquotaPisIncentivado(BigDecimal aliquotaPisIncentivado);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaCofinsIncentivado")
	BigDecimal getAliquotaCofinsIncentivado();

	void setAliquotaCofinsIncentivado(BigDecimal aliquotaCofinsIncentivado);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaIcmsIncentivado")
	BigDecimal getAliquotaIcmsIncentivado();

	void setAliquotaIcmsIncentivado(BigDecimal aliquotaIcmsIncentivado);

	/**
	 * Only the getter of motivoDesoneracaoIcms is declared here; its setter comes much further
	 * down, after setBaseCalculoIcmsDifal.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "motivoDesoneracaoIcms")
	MotivoDesoneracaoIcms getMotivoDesoneracaoIcms();

	/**
	 * The interstate, destination, sender and poverty-fund ICMS properties from here all set
	 * isIcms, so getAtributosIcms returns them together with the ordinary ICMS values.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percentualIcmsInterestadual", isIcms = true)
	BigDecimal getPercentualIcmsInterestadual();

	void setPercentualIcmsInterestadual(BigDecimal percentualIcmsInterestadual);

	@AnotacaoTipoImposto(nomeAtributo = "percentualIcmsDestino", isIcms = true)
	BigDecimal getPercentualIcmsDestino();

	void setPercentualIcmsDestino(BigDecimal percentualIcmsDestino);

	@AnotacaoTipoImposto(nomeAtributo = "percentualPartilhaIcmsEstados", isIcms = true)
	BigDecimal getPercentualPartilhaIcmsEstados();

	void setPercentualPartilhaIcmsEstados(BigDecimal percentualPartilhaIcmsEstados);

	@AnotacaoTipoImposto(nomeAtributo = "icmsDestino", isIcms = true)
	BigDecimal getIcmsDestino();

	void setIcmsDestino(BigDecimal icmsDestino);

	@AnotacaoTipoImposto(nomeAtributo = "icmsRemetente", isIcms = true)
	BigDecimal getIcmsRemetente();

	void setIcmsRemetente(BigDecimal icmsRemetente);

	@AnotacaoTipoImposto(nomeAtributo = "percentualIcmsFundoPobreza", isIcms = true)
	BigDecimal getPercentualIcmsFundoPobreza();

	void setPercentualIcmsFundoPobreza(BigDecimal percentualIcmsFundoPobreza);

	@AnotacaoTipoImposto(nomeAtributo = "icmsFundoPobreza", isIcms = true)
	BigDecimal getIcmsFundoPobreza();

	void setIcmsFundoPobreza(BigDecimal icmsFundoPobreza);
	
	/**
	 * The internal poverty-fund trio and its Virtual twin below are six separate isIcms
	 * properties. No default method links the virtual values to the others.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percIcmsFundoPobrezaInterno", isIcms = true)
	BigDecimal getPercIcmsFundoPobrezaInterno();
	
	void setPercIcmsFundoPobrezaInterno(BigDecimal percIcmsFundoPobrezaInterno);

	@AnotacaoTipoImposto(nomeAtributo = "baseFundoPobrezaInterno", isIcms = true)
	BigDecimal getBaseFundoPobrezaInterno();
	
	void setBaseFundoPobrezaInterno(BigDecimal baseFundoPobrezaInterno);

	@AnotacaoTipoImposto(nomeAtributo = "icmsFundoPobrezaInterno", isIcms = true)
	BigDecimal getIcmsFundoPobrezaInterno();
	
	void setIcmsFundoPobrezaInterno(BigDecimal icmsFundoPobrezaInterno);
	
	
	@AnotacaoTipoImposto(nomeAtributo = "percIcmsFundoPobInternoVirtual", isIcms = true)
	BigDecimal getPercIcmsFundoPobInternoVirtual();
	
	void setPercIcmsFundoPobInternoVirtual(BigDecimal percIcmsFundoPobInternoVirtual);

	@AnotacaoTipoImposto(nomeAtributo = "baseFundoPobrezaInternoVirtual", isIcms = true)
	BigDecimal getBaseFundoPobrezaInternoVirtual();
	
	void setBaseFundoPobrezaInternoVirtual(BigDecimal baseFundoPobrezaInternoVirtual);

	@AnotacaoTipoImposto(nomeAtributo = "icmsFundoPobrezaInternoVirtual", isIcms = true)
	BigDecimal getIcmsFundoPobrezaInternoVirtual();
	
	void setIcmsFundoPobrezaInternoVirtual(BigDecimal icmsFundoPobrezaInternoVirtual);
	
	
	@AnotacaoTipoImposto(nomeAtributo = "baseFundoPobrezaST", isIcmsSubstituicao = true)
	BigDecimal getBaseFundoPobrezaST();
	
	void setBaseFundoPobrezaST(BigDecimal baseFundoPobrezaST);
	
	@AnotacaoTipoImposto(nomeAtributo = "percentualIcmsFundoPobrezaST", isIcmsSubstituicao = true)
	BigDecimal getPercentualIcmsFundoPobrezaST();

	void setPercentualIcmsFundoPobrezaST(BigDecimal percentualIcmsFundoPobrezaST);

	@AnotacaoTipoImposto(nomeAtributo = "icmsFundoPobrezaST", isIcmsSubstituicao = true)
	BigDecimal getIcmsFundoPobrezaST();
	
	void setIcmsFundoPobrezaST(BigDecimal icmsFundoPobrezaST);

	/**
	 * The three FcpSTAnterior properties are split across groups. The base and value set isIcms
	 * while the rate sets isIcmsSubstituicao, so getAtributosIcms returns two of them and
	 * getAtributosIcmsSubstituicao the third.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "baseFcpSTAnterior", isIcms = true)
	BigDecimal getBaseFcpSTAnterior();
	
	void setBaseFcpSTAnterior(BigDecimal baseFcpSTAnterior);
	
	@AnotacaoTipoImposto(nomeAtributo = "valorFcpSTAnterior", isIcms = true)
	BigDecimal getValorFcpSTAnterior();
	
	void setValorFcpSTAnterior(BigDecimal valorFcpSTAnterior);
	
	@AnotacaoTipoImposto(nomeAtributo = "aliquotaFcpSTAnterior", isIcmsSubstituicao = true)
	BigDecimal getAliquotaFcpSTAnterior();
	
	void setAliquotaFcpSTAnterior(BigDecimal aliquotaFcpSTAnterior);
	
	
	/**
	 * The effective quartet (reduction, base, rate, value) is stored apart from the other ICMS
	 * bases. Nothing here computes one from another, so each must be set explicitly.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percentualRedBaseIcmsEfetivo", isIcms = true)
	BigDecimal getPercentualRedBaseIcmsEfetivo();
	
	void setPercentualRedBaseIcmsEfetivo(BigDecimal percentualRedBaseIcmsEfetivo);

	@AnotacaoTipoImposto(nomeAtributo = "baseIcmsEfetivo", isIcms = true)
	BigDecimal getBaseIcmsEfetivo();
	
	void setBaseIcmsEfetivo(BigDecimal baseIcmsEfetivo);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaIcmsEfetivo", isIcms = true)
	BigDecimal getAliquotaIcmsEfetivo();
	
	void setAliquotaIcmsEfetivo(BigDecimal aliquotaIcmsEfetivo);

	@AnotacaoTipoImposto(nomeAtributo = "valorIcmsEfetivo", isIcms = true)
	BigDecimal getValorIcmsEfetivo();
	
	void setValorIcmsEfetivo(BigDecimal valorIcmsEfetivo);
	

	@AnotacaoTipoImposto(nomeAtributo = "baseCalculoIcmsDifal", isIcms = true)
	BigDecimal getBaseCalculoIcmsDifal();
	
	void setBaseCalculoIcmsDifal(BigDecimal baseCalculoIcmsDifal);
	
	void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms motivoDesoneracaoIcms);

	/**
	 * The Mono values come in four base-rate-value triples (Proprio, Retencao, Diferido,
	 * RetAnterior), twelve getters in all. Every one of them is flagged isIcms.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "baseIcmsMonoProprio", isIcms = true)
	BigDecimal getBaseIcmsMonoProprio();
	
	void setBaseIcmsMonoProprio(BigDecimal baseIcmsMonoProprio);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaIcmsMonoProprio", isIcms = true)
	BigDecimal getAliquotaIcmsMonoProprio();
	
	void setAliquotaIcmsMonoProprio(BigDecimal aliquotaIcmsMonoProprio);

	@AnotacaoTipoImposto(nomeAtributo = "valorIcmsMonoProprio", isIcms = true)
	BigDecimal getValorIcmsMonoProprio();
	
	void setValorIcmsMonoProprio(BigDecimal valorIcmsMonoProprio);

	@AnotacaoTipoImposto(nomeAtributo = "baseIcmsMonoRetencao", isIcms = true)
	BigDecimal getBaseIcmsMonoRetencao();
	
	void setBaseIcmsMonoRetencao(BigDecimal baseIcmsMonoRetencao);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaIcmsMonoRetencao", isIcms = true)
	BigDecimal getAliquotaIcmsMonoRetencao();
	
	void setAliquotaIcmsMonoRetencao(BigDecimal aliquotaIcmsMonoRetencao);

	@AnotacaoTipoImposto(nomeAtributo = "valorIcmsMonoRetencao", isIcms = true)
	BigDecimal getValorIcmsMonoRetencao();
	
	void setValorIcmsMonoRetencao(BigDecimal valorIcmsMonoRetencao);

	@AnotacaoTipoImposto(nomeAtributo = "baseIcmsMonoDiferido", isIcms = true)
	BigDecimal getBaseIcmsMonoDiferido();
	
	void setBaseIcmsMonoDiferido(BigDecimal baseIcmsMonoDiferido);

	@AnotacaoTipoImposto(nomeAtributo = "aliquotaIcmsMonoDiferido", isIcms = true)
	BigDecimal getAliquotaIcmsMonoDiferido();
	
	void setAliquotaIcmsMonoDiferido(BigDecimal aliquotaIcmsMonoDiferido);

	@AnotacaoTipoImposto(nomeAtributo = "valorIcmsMonoDiferido", isIcms = true)
	BigDecimal getValorIcmsMonoDiferido();
	
	void setValorIcmsMonoDiferido(BigDecimal valorIcmsMonoDiferido);

	@AnotacaoTipoImposto(nomeAtributo = "baseIcmsMonoRetAnterior", isIcms = true)
	BigDecimal getBaseIcmsMonoRetAnterior();
	
	void setBaseIcmsMonoRetAnterior(BigDecimal baseIcmsMonoRetAnterior);
	
	@AnotacaoTipoImposto(nomeAtributo = "aliquotaIcmsMonoRetAnterior", isIcms = true)
	BigDecimal getAliquotaIcmsMonoRetAnterior();
	
	void setAliquotaIcmsMonoRetAnterior(BigDecimal aliquotaIcmsMonoRetAnterior);

	@AnotacaoTipoImposto(nomeAtributo = "valorIcmsMonoRetAnterior", isIcms = true)
	BigDecimal getValorIcmsMonoRetAnterior();
	
	void setValorIcmsMonoRetAnterior(BigDecimal valorIcmsMonoRetAnterior);

	/**
	 * The PIS and COFINS exemption reasons set no isPisCofins flag, while every getter in the top
	 * PIS/COFINS block sets it explicitly. Whether getAtributosPisCofins returns these two depends
	 * on that flag's default.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "motivoDesoneracaoPis")
	MotivoDesoneracaoPisCofins getMotivoDesoneracaoPis();
	
	void setMotivoDesoneracaoPis(MotivoDesoneracaoPisCofins motivoDesoneracaoPis);

	@AnotacaoTipoImposto(nomeAtributo = "motivoDesoneracaoCofins")
	MotivoDesoneracaoPisCofins getMotivoDesoneracaoCofins();
	
	void setMotivoDesoneracaoCofins(MotivoDesoneracaoPisCofins motivoDesoneracaoCofins);

	
	/**
	 * getTotal and setTotal are unannotated, so the stored total never appears in a getAtributos*
	 * set. The default total methods below do not read it either; they recompute from price and
	 * quantity.
	 */
	BigDecimal getTotal();

	void setTotal(BigDecimal val);
	
	/**
	 * The ISS, national ISS, social contribution, income tax, INSS and withheld PIS/COFINS
	 * properties from here all set no group flag.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percentualIss")
	BigDecimal getPercentualIss();

	void setPercentualIss(BigDecimal percentualIss);

	@AnotacaoTipoImposto(nomeAtributo = "baseIss")
	BigDecimal getBaseIss();

	void setBaseIss(BigDecimal baseIss);

	@AnotacaoTipoImposto(nomeAtributo = "percentualReducaoIss")
	BigDecimal getPercentualReducaoIss();

	void setPercentualReducaoIss(BigDecimal percentualReducaoIss);
	
	@AnotacaoTipoImposto(nomeAtributo = "iss")
	BigDecimal getIss();

	void setIss(BigDecimal iss);
	
	@AnotacaoTipoImposto(nomeAtributo = "percentualRetencaoISS")
	BigDecimal getPercentualRetencaoISS();

	void setPercentualRetencaoISS(BigDecimal percentualRetencaoISS);

	@AnotacaoTipoImposto(nomeAtributo = "retencaoISS")
	BigDecimal getRetencaoISS();

	void setRetencaoISS(BigDecimal retencaoISS);

	
	/**
	 * The national ISS classification, suspension, immunity and withholding types are enums from
	 * the nfsenacional package, while the benefit and process numbers stay as Strings.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "tributacaoISSNacional")
	TributacaoISS getTributacaoISSNacional();

	void setTributacaoISSNacional(TributacaoISS tributacaoISSNacional);
	
	@AnotacaoTipoImposto(nomeAtributo = "numeroBeneficioISSNacional")
	String getNumeroBeneficioISSNacional();

	void setNumeroBeneficioISSNacional(String numeroBeneficioISSNacional);

	@AnotacaoTipoImposto(nomeAtributo = "tipoSuspensaoISSNacional")
	TipoExigibilidadeSuspensa getTipoSuspensaoISSNacional();

	void setTipoSuspensaoISSNacional(TipoExigibilidadeSuspensa tipoSuspensaoISSNacional);

	@AnotacaoTipoImposto(nomeAtributo = "numeroProcessoISSNacional")
	String getNumeroProcessoISSNacional();

	void setNumeroProcessoISSNacional(String numeroProcessoISSNacional);
	
	@AnotacaoTipoImposto(nomeAtributo = "tipoImunidadeISSNacional")
	TipoImunidade getTipoImunidadeISSNacional();

	void setTipoImunidadeISSNacional(TipoImunidade tipoImunidadeISSNacional);

	@AnotacaoTipoImposto(nomeAtributo = "tipoRetencaoISSNacional")
	TipoRetencaoISS getTipoRetencaoISSNacional();

	void setTipoRetencaoISSNacional(TipoRetencaoISS tipoRetencaoISSNacional);
	
	/**
	 * Social contribution, income tax and INSS each follow the base-rate-value pattern, and INSS
	 * has an extra base-reduction rate.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "percContribuicaoSocial")
	BigDecimal getPercContribuicaoSocial();

	void setPercContribuicaoSocial(BigDecimal percContribuicaoSocial);

	@AnotacaoTipoImposto(nomeAtributo = "baseContribuicaoSocial")
	BigDecimal getBaseContribuicaoSocial();

	void setBaseContribuicaoSocial(BigDecimal baseContribuicaoSocial);

	@AnotacaoTipoImposto(nomeAtributo = "contribuicaoSocial")
	BigDecimal getContribuicaoSocial();

	void setContribuicaoSocial(BigDecimal contribuicaoSocial);
	
	@AnotacaoTipoImposto(nomeAtributo = "baseImpostoRenda")
	BigDecimal getBaseImpostoRenda();

	void setBaseImpostoRenda(BigDecimal baseImpostoRenda);

	@AnotacaoTipoImposto(nomeAtributo = "percImpostoRenda")
	BigDecimal getPercImpostoRenda();

	void setPercImpostoRenda(BigDecimal percImpostoRenda);

	@AnotacaoTipoImposto(nomeAtributo = "impostoRenda")
	BigDecimal getImpostoRenda();

	void setImpostoRenda(BigDecimal impostoRenda);
	
	@AnotacaoTipoImposto(nomeAtributo = "aliquotaReducaoBaseCalculoInss")
	BigDecimal getAliquotaReducaoBaseCalculoInss();

	void setAliquotaReducaoBaseCalculoInss(BigDecimal aliquotaReducaoBaseCalculoInss);
	
	@AnotacaoTipoImposto(nomeAtributo = "baseInss")
	BigDecimal getBaseInss();

	void setBaseInss(BigDecimal baseInss);

	@AnotacaoTipoImposto(nomeAtributo = "percInss")
	BigDecimal getPercInss();

	void setPercInss(BigDecimal percInss);

	@AnotacaoTipoImposto(nomeAtributo = "inss")
	BigDecimal getInss();

	void setInss(BigDecimal inss);
	
	/**
	 * The withheld PIS and COFINS values are separate from pis and cofins at the top of the
	 * interface. Lacking isPisCofins, they do not share that block's explicit group membership.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "aliquotaPisRetido")
	BigDecimal getAliquotaPisRetido();
	
	void setAliquotaPisRetido(BigDecimal aliquotaPisRetido);
	
	@AnotacaoTipoImposto(nomeAtributo = "aliquotaCofinsRetido")
	BigDecimal getAliquotaCofinsRetido();
	
	void setAliquotaCofinsRetido(BigDecimal aliquotaCofinsRetido);
	
	@AnotacaoTipoImposto(nomeAtributo = "basePisRetido")
	BigDecimal getBasePisRetido();
	
	void setBasePisRetido(BigDecimal basePisRetido);
	
	@AnotacaoTipoImposto(nomeAtributo = "baseCofinsRetido")
	BigDecimal getBaseCofinsRetido();
	
	void setBaseCofinsRetido(BigDecimal baseCofinsRetido);
	
	@AnotacaoTipoImposto(nomeAtributo = "pisRetido")
	BigDecimal getPisRetido();
	
	void setPisRetido(BigDecimal pisRetido);
	
	@AnotacaoTipoImposto(nomeAtributo = "cofinsRetido")
	BigDecimal getCofinsRetido();
	
	void setCofinsRetido(BigDecimal cofinsRetido);

	/**
	 * idCfop is annotated but has no setter declared here. The scans read annotations from every
	 * declared method, and only getters carry them, so read-only names are returned the same way.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "idCfop")
	Long getIdCfop();
 
	/**
	 * Getters from here with no annotation, such as getIdProduto, getQuantidade and getDesconto,
	 * are never returned by the reflection scans. Several of them are read by the default total
	 * methods.
	 */
	Long getIdProduto();

	/**
	 * Taxable total: getTotalBruto plus freight, other expenses and insurance, minus the subtotal
	 * discount. For example, totalBruto 28.52, frete 5.00, outrasDespesas 0.00, seguro 1.00 and
	 * descontoSubtotal 2.00 give 32.52. No rounding happens here, so the result takes the largest
	 * operand scale. A null from any of these getters makes BigDecimal.add or subtract throw
	 * NullPointerException, so implementations must return zero instead.
	 */
	default BigDecimal getTotalTributavel() {
		return this.getTotalBruto().add(this.getFrete()).add(this.getOutrasDespesas()).add(this.getSeguro())
				.subtract(this.getDescontoSubtotal());
	}
	
	/**
	 * Like getTotalTributavel but without freight, other expenses and insurance: getTotalBruto
	 * minus getDescontoSubtotal. For the example above that is 28.52 - 2.00 = 26.52.
	 */
	default BigDecimal getTotalTributavelRateio() {
		return this.getTotalBruto().subtract(this.getDescontoSubtotal());
	}	

	/**
	 * Gross item value: price times quantity, rounded to two places HALF_EVEN, minus the item
	 * discount, rounded again, plus the XML import difference. For example, price 10.005 and
	 * quantity 3 give 30.015. HALF_EVEN rounds that to 30.02 because the kept digit 1 is odd.
	 * Subtracting desconto 1.50 gives 28.52, and adding a difference of 0.00 keeps 28.52.
	 */
	default BigDecimal getTotalBruto() {

		// The product is rounded before the discount is subtracted, so the discount comes off the
		// already rounded line value. The second setScale only changes the result when the
		// discount has more than two decimals: 30.02 - 1.505 = 28.515 rounds to 28.52. The import
		// difference is added after the last rounding, so its scale can raise the result's scale.
		return this.getPrecoUnitario().multiply(this.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_EVEN)
				.subtract(this.getDesconto()).setScale(2, BigDecimal.ROUND_HALF_EVEN).add(this.getValorDiferencaImportacaoXml());

	}

	/**
	 * Taxable total without any discount: getTotalBrutoComDesconto plus freight, other expenses
	 * and insurance. Neither getDesconto nor getDescontoSubtotal is read, so the same example
	 * gives 30.02 + 5.00 + 0.00 + 1.00 = 36.02.
	 */
	default BigDecimal getTotalTributavelComDesconto() {
		return this.getTotalBrutoComDesconto().add(this.getFrete()).add(this.getOutrasDespesas()).add(this.getSeguro());
	}

	/**
	 * Price times quantity rounded to two places HALF_EVEN, plus the XML import difference,
	 * without subtracting the item discount that getTotalBruto subtracts. With price 10.005 and
	 * quantity 3 this gives 30.02, against 28.52 from getTotalBruto.
	 */
	default BigDecimal getTotalBrutoComDesconto() {		
		return this.getPrecoUnitario().multiply(this.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_EVEN).add(this.getValorDiferencaImportacaoXml());

	}

	/**
	 * getQuantidade drives the totals above, while getQuantidadeTributavel is declared separately
	 * and no default method here reads it.
	 */
	BigDecimal getQuantidade();
	
	BigDecimal getQuantidadeTributavel();

	BigDecimal getDescontoSubtotal();

	BigDecimal getDesconto();

	BigDecimal getFrete();
	
	BigDecimal getSeguro();
	
	BigDecimal getOutrasDespesas();

	/**
	 * Import tax, its base, customs expenses, IOF and veiculoNovo, like taxaSiscomex, valorAfrmm
	 * and naoConsiderarValorTotalNota below, are annotated with no setter declared here.
	 * getAtributosCalculoImposto still returns their names.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "impostoImportacao")
	BigDecimal getImpostoImportacao();
	
	@AnotacaoTipoImposto(nomeAtributo = "baseImpostoImportacao")
	BigDecimal getBaseImpostoImportacao();
	
	@AnotacaoTipoImposto(nomeAtributo = "despesasAduaneiras")
	BigDecimal getDespesasAduaneiras();

	@AnotacaoTipoImposto(nomeAtributo = "iof")
	BigDecimal getIof();

	@AnotacaoTipoImposto(nomeAtributo = "veiculoNovo")
	boolean isVeiculoNovo();

	Long getIdEmbalagem();

	Long getIdUnidadeMedidaTributavel();

	/**
	 * Both value-type properties are primitive ints annotated with no group flag. Only the ICMS
	 * one has a setter declared here.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "tipoValorICMS")
	int getTipoValorICMS();

	void setTipoValorICMS(int tipo);

	@AnotacaoTipoImposto(nomeAtributo = "tipoValorIPI")
	int getTipoValorIPI();

	/**
	 * getPrecoUnitario and getValorDiferencaImportacaoXml feed getTotalBruto and
	 * getTotalBrutoComDesconto. Both must be non-null, or multiply or add throws
	 * NullPointerException.
	 */
	BigDecimal getPrecoUnitario();
	
	BigDecimal getValorDiferencaImportacaoXml();
	
	int getTipoKit();
	
	@AnotacaoTipoImposto(nomeAtributo = "naoConsiderarValorTotalNota")
	boolean isNaoConsiderarValorTotalNota();
	
	@AnotacaoTipoImposto(nomeAtributo = "taxaSiscomex")
	BigDecimal getTaxaSiscomex();
	
	@AnotacaoTipoImposto(nomeAtributo = "valorAfrmm")
	BigDecimal getValorAfrmm();
	
	/**
	 * Entry ICMS differential group: these four getters are the only declarations that set
	 * isDiferencialICMSEntrada, so getAtributosDiferencialIcmsEntrada returns exactly their four
	 * names.
	 */
	@AnotacaoTipoImposto(nomeAtributo = "valorIcmsDiferencialEntrada", isDiferencialICMSEntrada = true)
	BigDecimal getValorIcmsDiferencialEntrada();
	
	void setValorIcmsDiferencialEntrada(BigDecimal valorIcmsDiferencialEntrada);
	
	@AnotacaoTipoImposto(nomeAtributo = "aliquotaIcmsDiferencialEntrada", isDiferencialICMSEntrada = true)
	BigDecimal getAliquotaIcmsDiferencialEntrada();
	
	void setAliquotaIcmsDiferencialEntrada(BigDecimal aliquotaIcmsDiferencialEntrada);
	
	@AnotacaoTipoImposto(nomeAtributo = "idObservacaoLancamentoFiscal", isDiferencialICMSEntrada = true)
	Long getIdObservacaoLancamentoFiscal();
	
	void setIdObservacaoLancamentoFiscal(Long idObservacaoLancamentoFiscal);
	
	@AnotacaoTipoImposto(nomeAtributo = "idAjusteDocumentoFiscal", isDiferencialICMSEntrada = true)
	Long getIdAjusteDocumentoFiscal();
	
	void setIdAjusteDocumentoFiscal(Long idAjusteDocumentoFiscal);

	
	/* MÉTODOS RETORNAM OS ATRIBUTOS DA ANOTAÇÃO */
	
	@JsonIgnore
	default HashSet<String> getAtributosPisCofins() {
		// The scan reads ItemTributavelInterface.class itself, not the runtime class, so it
		// returns the same set for every implementation. Java does not inherit method annotations
		// from an interface into implementing classes, so only the declarations here count. Each
		// call builds a new set through reflection.
		HashSet<String> atributos = new HashSet<>();
		AnotacaoTipoImposto anotacaoTipoImposto;
		// getDeclaredMethods lists abstract and default methods alike in no guaranteed order.
		// Collecting into a HashSet makes the order irrelevant and merges a nomeAtributo used
		// twice into one entry.
		for (Method metodo : ItemTributavelInterface.class.getDeclaredMethods()) {
			anotacaoTipoImposto = metodo.getAnnotation(AnotacaoTipoImposto.class);
			
			// The null check is needed because setters and several getters have no
			// AnotacaoTipoImposto; only entries with isPisCofins true are kept.
			if (anotacaoTipoImposto != null && anotacaoTipoImposto.isPisCofins()) {
				atributos.add(anotacaoTipoImposto.nomeAtributo());
			}
		}
		return atributos;
	}
	
	@JsonIgnore
	default HashSet<String> getAtributosIPI() {
		// Same scan as getAtributosPisCofins, keeping isIpi entries: the eight names from
		// situacaoTributariaIPI to idEnquadramentoIPI.
		HashSet<String> atributos = new HashSet<>();
		AnotacaoTipoImposto anotacaoTipoImposto;
		for (Method metodo : ItemTributavelInterface.class.getDeclaredMethods()) {
			anotacaoTipoImposto = metodo.getAnnotation(AnotacaoTipoImposto.class);
			
			if (anotacaoTipoImposto != null && anotacaoTipoImposto.isIpi()) {
				atributos.add(anotacaoTipoImposto.nomeAtributo());
			}
		}
		return atributos;
	}
	
	@JsonIgnore
	default HashSet<String> getAtributosIcms() {
		// Keeps isIcms entries. These include the deprecated diferido getters,
		// enviarTagsDiferimentoTotal, baseFcpSTAnterior and valorFcpSTAnterior, but not
		// baseIcmsPresumido and its pair, which are flagged for substitution.
		HashSet<String> atributos = new HashSet<>();
		AnotacaoTipoImposto anotacaoTipoImposto;
		for (Method metodo : ItemTributavelInterface.class.getDeclaredMethods()) {
			anotacaoTipoImposto = metodo.getAnnotation(AnotacaoTipoImposto.class);
			
			if (anotacaoTipoImposto != null && anotacaoTipoImposto.isIcms()) {
				atributos.add(anotacaoTipoImposto.nomeAtributo());
			}
		}
		return atributos;
	}
	
	@JsonIgnore
	default HashSet<String> getAtributosIcmsSubstituicao() {
		// Keeps isIcmsSubstituicao entries, including the three presumed properties declared among
		// the ICMS values and aliquotaFcpSTAnterior.
		HashSet<String> atributos = new HashSet<>();
		AnotacaoTipoImposto anotacaoTipoImposto;
		for (Method metodo : ItemTributavelInterface.class.getDeclaredMethods()) {
			anotacaoTipoImposto = metodo.getAnnotation(AnotacaoTipoImposto.class);
			
			if (anotacaoTipoImposto != null && anotacaoTipoImposto.isIcmsSubstituicao()) {
				atributos.add(anotacaoTipoImposto.nomeAtributo());
			}
		}
		return atributos;
	}
	
	@JsonIgnore
	default HashSet<String> getAtributosCalculoImposto() {
		// Keeps every annotated method regardless of flags: the union of all group sets plus names
		// whose annotation sets no flag, such as origem, tributacao, the ISS properties and
		// idCfop. Unannotated getters such as getTotal or getIcmsOrigem are absent here too.
		HashSet<String> atributos = new HashSet<>();
		AnotacaoTipoImposto anotacaoTipoImposto;
		for (Method metodo : ItemTributavelInterface.class.getDeclaredMethods()) {
			anotacaoTipoImposto = metodo.getAnnotation(AnotacaoTipoImposto.class);
			
			// Only the presence of the annotation is tested, so annotating a new getter is enough
			// to add its nomeAtributo to this set.
			if (anotacaoTipoImposto != null) {
				atributos.add(anotacaoTipoImposto.nomeAtributo());
			}
		}
		return atributos;
	}
	
	@JsonIgnore
	default HashSet<String> getAtributosDiferencialIcmsEntrada() {
		// Keeps isDiferencialICMSEntrada entries: valorIcmsDiferencialEntrada,
		// aliquotaIcmsDiferencialEntrada, idObservacaoLancamentoFiscal and
		// idAjusteDocumentoFiscal.
		HashSet<String> atributos = new HashSet<>();
		AnotacaoTipoImposto anotacaoTipoImposto;
		for (Method metodo : ItemTributavelInterface.class.getDeclaredMethods()) {
			anotacaoTipoImposto = metodo.getAnnotation(AnotacaoTipoImposto.class);
			
			if (anotacaoTipoImposto != null && anotacaoTipoImposto.isDiferencialICMSEntrada()) {
				atributos.add(anotacaoTipoImposto.nomeAtributo());
			}
		}
		return atributos;
	}
	
}
