package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

/**
 * This silences the no-default-switch warning for the whole class. Per its justification, tax
 * switches have no break so that execution falls through from the given type to the last one. Keep
 * that in mind before adding a default or break to any such switch here.
 */
@SuppressFBWarnings(value="SF_SWITCH_NO_DEFAULT", justification="Os switches para c\u00e1lculo de impostos n\u00e3o possuem break, pois devem executar a partir do tipo enviado at\u00e9 o \u00faltimo.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {
	
	/**
	 * The attribute name given here differs from the field name. Renaming the Java field leaves
	 * the annotated name unchanged, and the reverse also holds. Also, because
	 * zerarAtributoNumericoParaRateio is true, this value is flagged to be zeroed for
	 * apportioning.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "percRedBasePisCofins", zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualReducaoBasePisCofins;	
	/**
	 * The annotated name says percentual while the field says aliquota. Both refer to the same
	 * stored value.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "percentualIPINaoDestacado", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIpiNaoDestacado;
	/**
	 * This field has no AnotacaoItemTributavel, so anything driven by that annotation ignores it.
	 */
	private boolean enviarTagsDiferimentoTotal;
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFundoPobrezaST;
	@AnotacaoItemTributavel(nomeAtributo = "baseICMSSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoIcmsStAnterior;
	@AnotacaoItemTributavel(nomeAtributo = "valorICMSSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsStAnterior;
	@AnotacaoItemTributavel(nomeAtributo = "baseFcpSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFcpSTAnterior;
	@AnotacaoItemTributavel(nomeAtributo = "valorFcpSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorFcpSTAnterior;
	@AnotacaoItemTributavel(nomeAtributo = "aliquotaFcpSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaFCPSTAnterior;
	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsSubstituto", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsSubstituto;
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaICMSSTAnterior;
	@AnotacaoItemTributavel(nomeAtributo = "baseSTUFDestino", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseSTUFDestino;
	@AnotacaoItemTributavel(nomeAtributo = "valorSTUFDestino", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorSTUFDestino;
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualRedBaseIcmsEfetivo;
	/**
	 * This is the only effective-ICMS field initialised eagerly. The other three start null and
	 * are defaulted in their getters.
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseIcmsEfetivo = BigDecimal.ZERO;
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcmsEfetivo;
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsEfetivo;
	/**
	 * The field is exposed under the annotated name situacaotributaria, not under its Java name.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "situacaotributaria")
	private String cstServicoProvedoresDiversos;
	@AnotacaoItemTributavel(nomeAtributo = "tributacao")
	private String tributacaoG2k;
	/**
	 * This block carries no zeroing flag for apportioning, unlike the ST and effective-ICMS fields
	 * above.
	 */
	@AnotacaoItemTributavel
	private BigDecimal baseImpostoRenda;
	@AnotacaoItemTributavel(nomeAtributo = "percImpostoRenda")
	private BigDecimal aliquotaImpostoRenda;
	@AnotacaoItemTributavel
	private BigDecimal basePisRetido;
	@AnotacaoItemTributavel
	private BigDecimal baseCofinsRetido;
	@AnotacaoItemTributavel
	private BigDecimal aliquotaPisRetido;
	@AnotacaoItemTributavel
	private BigDecimal aliquotaCofinsRetido;
	@AnotacaoItemTributavel
	private BigDecimal pisRetido;
	@AnotacaoItemTributavel
	private BigDecimal cofinsRetido;
	@AnotacaoItemTributavel
	private BigDecimal valorIcmsDiferencialEntrada;
	@AnotacaoItemTributavel
	private BigDecimal aliquotaIcmsDiferencialEntrada;
	@AnotacaoItemTributavel
	private Long idObservacaoLancamentoFiscal;
	@AnotacaoItemTributavel
	private Long idAjusteDocumentoFiscal;
	@AnotacaoItemTributavel
	private BigDecimal baseIcmsDesoneradoSemDesconto;
	@AnotacaoItemTributavel
	private BigDecimal aliquotaIcmsDesoneradoSemDesc;
	@AnotacaoItemTributavel
	private BigDecimal valorIcmsDesoneradoSemDesconto;
	@AnotacaoItemTributavel
	private MotivoDesoneracaoIcms motivoDesoneracaoIcmsSemDesc;
	@AnotacaoItemTributavel
	private BigDecimal baseIcmsPresumidoNfe;
	@AnotacaoItemTributavel
	private BigDecimal aliquotaIcmsPresumidoNfe;

	
	/**
	 * Lazy default. A null field is replaced by zero and stored, so this getter never returns
	 * null. Calling it writes to the object, so two reads after
	 * setPercentualRedBaseIcmsEfetivo(null) both see zero.
	 */
	public BigDecimal getPercentualRedBaseIcmsEfetivo() {
		if (percentualRedBaseIcmsEfetivo == null) {
			percentualRedBaseIcmsEfetivo = BigDecimal.ZERO;
		}
		return percentualRedBaseIcmsEfetivo;
	}

	
	public void setPercentualRedBaseIcmsEfetivo(BigDecimal valor) {
		percentualRedBaseIcmsEfetivo = valor;
	}

	
	/**
	 * The field already starts at zero. This guard only matters after an explicit
	 * setBaseIcmsEfetivo(null), after which the first read stores zero again.
	 */
	public BigDecimal getBaseIcmsEfetivo() {
		if (baseIcmsEfetivo == null) {
			baseIcmsEfetivo = BigDecimal.ZERO;
		}
		return baseIcmsEfetivo;
	}

	
	public void setBaseIcmsEfetivo(BigDecimal valor) {
		baseIcmsEfetivo = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getAliquotaIcmsEfetivo() {
		if (aliquotaIcmsEfetivo == null) {
			aliquotaIcmsEfetivo = BigDecimal.ZERO;
		}
		return aliquotaIcmsEfetivo;
	}

	
	public void setAliquotaIcmsEfetivo(BigDecimal valor) {
		aliquotaIcmsEfetivo = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorIcmsEfetivo() {
		if (valorIcmsEfetivo == null) {
			valorIcmsEfetivo = BigDecimal.ZERO;
		}		
		return valorIcmsEfetivo;
	}

	
	public void setValorIcmsEfetivo(BigDecimal valor) {
		valorIcmsEfetivo = valor;
	}

	
	public boolean isEnviarTagsDiferimentoTotal() {
		return enviarTagsDiferimentoTotal;
	}

	
	public void setEnviarTagsDiferimentoTotal(boolean valor) {
		enviarTagsDiferimentoTotal = valor;
	}

	
	public String getCstServicoProvedoresDiversos() {
		return cstServicoProvedoresDiversos;
	}

	
	public void setCstServicoProvedoresDiversos(String valor) {
		cstServicoProvedoresDiversos = valor;
	}

	
	public String getTributacaoG2k() {
		return tributacaoG2k;
	}

	
	public void setTributacaoG2k(String valor) {
		tributacaoG2k = valor;
	}

	
	/**
	 * May return null. Only the rate, getAliquotaImpostoRenda, falls back to zero.
	 */
	public BigDecimal getBaseImpostoRenda() {
		return baseImpostoRenda;
	}

	
	public void setBaseImpostoRenda(BigDecimal valor) {
		baseImpostoRenda = valor;
	}

	
	/**
	 * Never returns null. A missing rate is read as zero, and that zero is stored back into the
	 * field.
	 */
	public BigDecimal getAliquotaImpostoRenda() {
		if (aliquotaImpostoRenda == null) {
			aliquotaImpostoRenda = BigDecimal.ZERO;
		}
		return aliquotaImpostoRenda;
	}

	
	public void setAliquotaImpostoRenda(BigDecimal valor) {
		aliquotaImpostoRenda = valor;
	}

	
	/**
	 * Never returns null, and reading stores zero when unset. A rate of zero is indistinguishable
	 * from one that was never set.
	 */
	public BigDecimal getAliquotaIpiNaoDestacado() {
		if (aliquotaIpiNaoDestacado == null) {
			aliquotaIpiNaoDestacado = BigDecimal.ZERO;
		}
		return aliquotaIpiNaoDestacado;
	}

	
	public void setAliquotaIpiNaoDestacado(BigDecimal valor) {
		aliquotaIpiNaoDestacado = valor;
	}
	
	
	/**
	 * Never returns null. Unset reads as zero and is persisted into the field on first access.
	 */
	public BigDecimal getValorIcmsStAnterior() {
		if (valorIcmsStAnterior == null) {
			valorIcmsStAnterior = BigDecimal.ZERO;
		}
		return valorIcmsStAnterior;
	}
	
	
	public void setValorIcmsStAnterior(BigDecimal valor) {
		valorIcmsStAnterior = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseFcpSTAnterior() {
		if (baseFcpSTAnterior == null) {
			baseFcpSTAnterior = BigDecimal.ZERO;
		}
		return baseFcpSTAnterior;
	}
	
	
	public void setBaseFcpSTAnterior(BigDecimal valor) {
		baseFcpSTAnterior = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorFcpSTAnterior() {
		if (valorFcpSTAnterior == null) {
			valorFcpSTAnterior = BigDecimal.ZERO;
		}
		return valorFcpSTAnterior;
	}
	
	
	public void setValorFcpSTAnterior(BigDecimal valor) {
		valorFcpSTAnterior = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseCalculoIcmsStAnterior() {
		if (baseCalculoIcmsStAnterior == null) {
			baseCalculoIcmsStAnterior = BigDecimal.ZERO;
		}
		return baseCalculoIcmsStAnterior;
	}

	
	public void setBaseCalculoIcmsStAnterior(BigDecimal valor) {
		baseCalculoIcmsStAnterior = valor;
	}
	
	
	/**
	 * Unlike the sibling ST-previous getters, this one has no zero fallback and may return null.
	 * Callers doing arithmetic must check for null first.
	 */
	public BigDecimal getAliquotaFCPSTAnterior() {
		return aliquotaFCPSTAnterior;
	}
	
	
	public void setAliquotaFCPSTAnterior(BigDecimal valor) {
		aliquotaFCPSTAnterior = valor;
	}
	
	
	/**
	 * May return null. There is no lazy zero here, unlike getValorIcmsStAnterior.
	 */
	public BigDecimal getAliquotaICMSSTAnterior() {
		return aliquotaICMSSTAnterior;
	}
	
	
	public void setAliquotaICMSSTAnterior(BigDecimal valor) {
		aliquotaICMSSTAnterior = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero on first read when unset.
	 */
	public BigDecimal getValorIcmsSubstituto() {
		if (valorIcmsSubstituto == null) {
			valorIcmsSubstituto = BigDecimal.ZERO;
		}
		return valorIcmsSubstituto;
	}
	
	
	public void setValorIcmsSubstituto(BigDecimal valor) {
		valorIcmsSubstituto = valor;
	}
	
	
	/**
	 * May return null. Neither destination-state ST accessor defaults to zero.
	 */
	public BigDecimal getBaseSTUFDestino() {
		return baseSTUFDestino;
	}
	
	
	public void setBaseSTUFDestino(BigDecimal valor) {
		baseSTUFDestino = valor;
	}
	
	
	/**
	 * May return null.
	 */
	public BigDecimal getValorSTUFDestino() {
		return valorSTUFDestino;
	}
	
	
	public void setValorSTUFDestino(BigDecimal valor) {
		valorSTUFDestino = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBasePisRetido() {
		if (basePisRetido == null) {
			basePisRetido = BigDecimal.ZERO;
		}
		return basePisRetido;
	}

	
	public void setBasePisRetido(BigDecimal valor) {
		basePisRetido = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseCofinsRetido() {
		if (baseCofinsRetido == null) {
			baseCofinsRetido = BigDecimal.ZERO;
		}
		return baseCofinsRetido;
	}
	
	
	public void setBaseCofinsRetido(BigDecimal valor) {
		baseCofinsRetido = valor;
	}
	
	
	/**
	 * May return null, while getBasePisRetido and getPisRetido fall back to zero. A rate
	 * multiplied against a zero base still needs a null check here.
	 */
	public BigDecimal getAliquotaPisRetido() {
		return aliquotaPisRetido;
	}
	
	
	public void setAliquotaPisRetido(BigDecimal valor) {
		aliquotaPisRetido = valor;
	}
	
	
	/**
	 * May return null, which is asymmetric with getBaseCofinsRetido and getCofinsRetido.
	 */
	public BigDecimal getAliquotaCofinsRetido() {
		return aliquotaCofinsRetido;
	}

	
	public void setAliquotaCofinsRetido(BigDecimal valor) {
		aliquotaCofinsRetido = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getPisRetido() {
		if (pisRetido == null) {
			pisRetido = BigDecimal.ZERO;
		}
		return pisRetido;
	}

	
	public void setPisRetido(BigDecimal valor) {
		pisRetido = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getCofinsRetido() {
		if (cofinsRetido == null) {
			cofinsRetido = BigDecimal.ZERO;
		}
		return cofinsRetido;
	}

	
	public void setCofinsRetido(BigDecimal valor) {
		cofinsRetido = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorIcmsDiferencialEntrada() {
		if (valorIcmsDiferencialEntrada == null) {
			valorIcmsDiferencialEntrada = BigDecimal.ZERO;
		}
		return valorIcmsDiferencialEntrada;
	}
	
	
	public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
		valorIcmsDiferencialEntrada = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getAliquotaIcmsDiferencialEntrada() {
		if (aliquotaIcmsDiferencialEntrada == null) {
			aliquotaIcmsDiferencialEntrada = BigDecimal.ZERO;
		}
		return aliquotaIcmsDiferencialEntrada;
	}
	
	
	public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
		aliquotaIcmsDiferencialEntrada = valor;
	}
	
	
	/**
	 * May return null. Ids have no default.
	 */
	public Long getIdObservacaoLancamentoFiscal() {
		return idObservacaoLancamentoFiscal;
	}

	
	public void setIdObservacaoLancamentoFiscal(Long valor) {
		idObservacaoLancamentoFiscal = valor;
	}
	
	
	public Long getIdAjusteDocumentoFiscal() {
		return idAjusteDocumentoFiscal;
	}

	
	public void setIdAjusteDocumentoFiscal(Long valor) {
		idAjusteDocumentoFiscal = valor;
	}
	
	
	/**
	 * The setter precedes the getter here. The getter may return null, with no zero fallback.
	 */
	public void setPercentualReducaoBasePisCofins(BigDecimal valor) {
		percentualReducaoBasePisCofins = valor;
	}

	
	/**
	 * May return null. Unlike the ICMS reduction, this PIS/COFINS reduction has no zero default.
	 */
	public BigDecimal getPercentualReducaoBasePisCofins() {
		return percentualReducaoBasePisCofins;
	}
	
	
	/**
	 * May return null.
	 */
	public BigDecimal getBaseFundoPobrezaST() {
		return baseFundoPobrezaST;
	}
	
	
	public void setBaseFundoPobrezaST(BigDecimal valor) {
		baseFundoPobrezaST = valor;
	}
	
	
	/**
	 * All four tax-exemption accessors without discount may return null. None of them defaults to
	 * zero.
	 */
	public BigDecimal getBaseIcmsDesoneradoSemDesconto() {
		return baseIcmsDesoneradoSemDesconto;
	}
	
	
	public void setBaseIcmsDesoneradoSemDesconto(BigDecimal valor) {
		baseIcmsDesoneradoSemDesconto = valor;
	}
	
	
	/**
	 * May return null.
	 */
	public BigDecimal getAliquotaIcmsDesoneradoSemDesc() {
		return aliquotaIcmsDesoneradoSemDesc;		
	}
	
	
	public void setAliquotaIcmsDesoneradoSemDesc(BigDecimal valor) {
		aliquotaIcmsDesoneradoSemDesc = valor;
	}
	
	
	/**
	 * May return null.
	 */
	public BigDecimal getValorIcmsDesoneradoSemDesconto() {
		return valorIcmsDesoneradoSemDesconto;
	}
	
	
	public void setValorIcmsDesoneradoSemDesconto(BigDecimal valor) {
		valorIcmsDesoneradoSemDesconto = valor;
	}

	
	public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsSemDesc() {
		return motivoDesoneracaoIcmsSemDesc;
	}

	
	public void setMotivoDesoneracaoIcmsSemDesc(MotivoDesoneracaoIcms valor) {
		motivoDesoneracaoIcmsSemDesc = valor;
	}
	
	
	/**
	 * May return null. None of the presumed-ICMS accessors defaults to zero.
	 */
	public BigDecimal getBaseIcmsPresumidoNfe() {
		return baseIcmsPresumidoNfe;
	}
	
	
	public void setBaseIcmsPresumidoNfe(BigDecimal valor) {
		baseIcmsPresumidoNfe = valor;
	}
	
	
	/**
	 * May return null.
	 */
	public BigDecimal getAliquotaIcmsPresumidoNfe() {
		return aliquotaIcmsPresumidoNfe;
	}
	
	
	public void setAliquotaIcmsPresumidoNfe(BigDecimal valor) {
		aliquotaIcmsPresumidoNfe = valor;
	}
	
	
	/**
	 * May return null.
	 */
	public BigDecimal getValorIcmsPresumidoNfe() {
		return valorIcmsPresumidoNfe;
	}
	
	
	public void setValorIcmsPresumidoNfe(BigDecimal valor) {
		valorIcmsPresumidoNfe = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset, so an unset reduction means no reduction.
	 */
	public BigDecimal getPercentualReducaoBaseCalculoIcms() {
		if (percentualReducaoBaseCalculoIcms == null) {
			percentualReducaoBaseCalculoIcms = BigDecimal.ZERO;
		}
		return percentualReducaoBaseCalculoIcms;
	}

	
	public void setPercentualReducaoBaseCalculoIcms(BigDecimal valor) {
		percentualReducaoBaseCalculoIcms = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseCalculoIcms() {
		if (baseCalculoIcms == null) {
			baseCalculoIcms = BigDecimal.ZERO;
		}
		return baseCalculoIcms;
	}

	
	public void setBaseCalculoIcms(BigDecimal valor) {
		baseCalculoIcms = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getAliquotaIcms() {
		if (aliquotaIcms == null) {
			aliquotaIcms = BigDecimal.ZERO;
		}
		return aliquotaIcms;
	}

	
	public void setAliquotaIcms(BigDecimal valor) {
		aliquotaIcms = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorIcms() {
		if (valorIcms == null) {
			valorIcms = BigDecimal.ZERO;
		}
		return valorIcms;
	}

	
	public void setValorIcms(BigDecimal valor) {
		valorIcms = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset, just like the non-virtual ICMS group.
	 */
	public BigDecimal getPercentualReducaoBaseCalculoIcmsVirtual() {
		if (percentualReducaoBaseCalculoIcmsVirtual == null) {
			percentualReducaoBaseCalculoIcmsVirtual = BigDecimal.ZERO;
		}	
		return percentualReducaoBaseCalculoIcmsVirtual;
	}

	
	public void setPercentualReducaoBaseCalculoIcmsVirtual(BigDecimal valor) {
		percentualReducaoBaseCalculoIcmsVirtual = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseCalculoIcmsVirtual() {
		if (baseCalculoIcmsVirtual == null) {
			baseCalculoIcmsVirtual = BigDecimal.ZERO;
		}
		return baseCalculoIcmsVirtual;
	}

	
	public void setBaseCalculoIcmsVirtual(BigDecimal valor) {
		baseCalculoIcmsVirtual = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getAliquotaIcmsVirtual() {
		if (aliquotaIcmsVirtual == null) {
			aliquotaIcmsVirtual = BigDecimal.ZERO;
		}
		return aliquotaIcmsVirtual;
	}

	
	public void setAliquotaIcmsVirtual(BigDecimal valor) {
		aliquotaIcmsVirtual = valor;
	}
	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorIcmsVirtual() {
		if (valorIcmsVirtual == null) {
			valorIcmsVirtual = BigDecimal.ZERO;
		}
		return valorIcmsVirtual;
	}
	
	
	public void setValorIcmsVirtual(BigDecimal valor) {
		valorIcmsVirtual = valor;
	}
	
}
