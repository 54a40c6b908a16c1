package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

/**
 * The justification states that the tax switches deliberately omit break, so each case runs from
 * the given type through to the last. Adding a break, or reordering cases, would change which
 * calculations run.
 */
@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    /**
     * Fields marked with zerarAtributoNumericoParaRateio = true are flagged to be zeroed for
     * apportionment. Fields without the flag, such as the approximate-tax fields below, are not.
     */
    @AnotacaoItemTributavel(nomeAtributo = "percentualIcmsAproveitamento", zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaIcmsAproveitamento;

    @AnotacaoItemTributavel(nomeAtributo = "valorIcmsAproveitamento", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorIcmsAproveitamento;

    @AnotacaoItemTributavel(nomeAtributo = "modalidadeIcmsSt")
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsSt;

    /**
     * vincularItemTributavel = false keeps this field out of the item link, unlike the current
     * modality above. It holds the modality to compare against or fall back to, so the two can
     * differ.
     */
    @AnotacaoItemTributavel(vincularItemTributavel = false)
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsStOriginal;

    @AnotacaoItemTributavel(nomeAtributo = "margemValorAdicionado", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorMVAPauta;

    @AnotacaoItemTributavel(nomeAtributo = "percentualReducaoMVA", zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaReducaoMVA;

    @AnotacaoItemTributavel(nomeAtributo = "cargaTributariaMedia", zerarAtributoNumericoParaRateio = true)
    private BigDecimal cargaTributariaMedia;

    @AnotacaoItemTributavel(nomeAtributo = "baseIcmsSubstituicao", zerarAtributoNumericoParaRateio = true)
    private BigDecimal baseCalculoIcmsSt;

    @AnotacaoItemTributavel(nomeAtributo = "baseIcmsSTPresumido", zerarAtributoNumericoParaRateio = true)
    private BigDecimal baseIcmsSTPresumido;

    @AnotacaoItemTributavel(nomeAtributo = "aliquotaIcmsSTPresumido", zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaIcmsSTPresumido;

    @AnotacaoItemTributavel(nomeAtributo = "valorIcmsSTPresumido", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorIcmsSTPresumido;

    @AnotacaoItemTributavel(nomeAtributo = "icmsSubstituicao", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorIcmsSt;

    @AnotacaoItemTributavel(nomeAtributo = "percentualFunrural", zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaFunrural;

    @AnotacaoItemTributavel(nomeAtributo = "funrural", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorFunrural;

    @AnotacaoItemTributavel(nomeAtributo = "percImpostoAproximado")
    private BigDecimal aliquotaImpostoAproximado;

    @AnotacaoItemTributavel(nomeAtributo = "baseImpostoAproximado")
    private BigDecimal baseCalculoImpostoAproximado;

    @AnotacaoItemTributavel(nomeAtributo = "impostoAproximado")
    private BigDecimal valorImpostoAproximado;

    /**
     * The IBPT key and source, the incentive fields and the exemption reasons carry no
     * AnotacaoItemTributavel. Nothing here links them to an item attribute.
     */
    private String chaveIbpt;

    private String fonteIbpt;

    @AnotacaoItemTributavel(nomeAtributo = "percImpostoAproximadoMunicipal")
    private BigDecimal aliquotaImpostoAproximadoMunicipal;

    @AnotacaoItemTributavel(nomeAtributo = "impostoAproximadoMunicipal")
    private BigDecimal valorImpostoAproximadoMunicipal;

    @AnotacaoItemTributavel(nomeAtributo = "percImpostoAproximadoEstadual")
    private BigDecimal aliquotaImpostoAproximadoEstadual;

    @AnotacaoItemTributavel(nomeAtributo = "impostoAproximadoEstadual")
    private BigDecimal valorImpostoAproximadoEstadual;

    @AnotacaoItemTributavel(nomeAtributo = "percImpostoAproximadoFederal")
    private BigDecimal aliquotaImpostoAproximadoFederal;

    @AnotacaoItemTributavel(nomeAtributo = "impostoAproximadoFederal")
    private BigDecimal valorImpostoAproximadoFederal;

    private BigDecimal valorImpostosIncentivados;

    private BigDecimal valorPisIncentivado;
    private BigDecimal valorCofinsIncentivado;
    private BigDecimal valorIcmsIncentivado;

    private BigDecimal aliquotaPisIncentivado;
    private BigDecimal aliquotaCofinsIncentivado;
    private BigDecimal aliquotaIcmsIncentivado;

    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoPis;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoCofins;

    /**
     * Mapped to the item attribute "total". It is changed incrementally by somaTotalItem and
     * subtraiTotalItem as well as set directly.
     */
    @AnotacaoItemTributavel(nomeAtributo = "total")
    private BigDecimal totalItem;

    /**
     * Unlike the numeric getters, this one has no default and can return null. The
     * original-modality getter below is the one that falls back to MARGEM_VALOR_AGREGADO.
     */
    public ModalidadeDeterminacaoBcIcmsSt getModalidadeBaseCalculoIcmsSt() {
	return modalidadeBaseCalculoIcmsSt;
    }

    public void setModalidadeBaseCalculoIcmsSt(ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsSt) {
	this.modalidadeBaseCalculoIcmsSt = modalidadeBaseCalculoIcmsSt;
    }

    /**
     * The first read of an unset value stores MARGEM_VALOR_AGREGADO in the field, so later reads
     * and the field itself agree. An explicit set to null is undone on the next read.
     */
    public ModalidadeDeterminacaoBcIcmsSt getModalidadeBaseCalculoIcmsStOriginal() {
	if (modalidadeBaseCalculoIcmsStOriginal == null) {
	    modalidadeBaseCalculoIcmsStOriginal = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
	}
	return modalidadeBaseCalculoIcmsStOriginal;
    }

    public void setModalidadeBaseCalculoIcmsStOriginal(
	    ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsStOriginal) {
	this.modalidadeBaseCalculoIcmsStOriginal = modalidadeBaseCalculoIcmsStOriginal;
    }

    /**
     * Every numeric getter in this class follows this pattern: a null field is replaced by
     * BigDecimal.ZERO and written back. Callers can do arithmetic without null checks. After any
     * getter call the field is no longer null, so code that tests the raw field for null to mean
     * "never informed" will see zero instead.
     */
    public BigDecimal getValorMVAPauta() {
	if (valorMVAPauta == null) {
	    valorMVAPauta = BigDecimal.ZERO;
	}
	return valorMVAPauta;
    }

    /**
     * A null passed to any setter is accepted here and turns back into zero on the next get.
     */
    public void setValorMVAPauta(BigDecimal valorMVAPauta) {
	this.valorMVAPauta = valorMVAPauta;
    }

    public BigDecimal getAliquotaReducaoMVA() {
	if (aliquotaReducaoMVA == null) {
	    aliquotaReducaoMVA = BigDecimal.ZERO;
	}
	return aliquotaReducaoMVA;
    }

    public void setAliquotaReducaoMVA(BigDecimal aliquotaReducaoMVA) {
	this.aliquotaReducaoMVA = aliquotaReducaoMVA;
    }

    public BigDecimal getCargaTributariaMedia() {
	if (cargaTributariaMedia == null) {
	    cargaTributariaMedia = BigDecimal.ZERO;
	}
	return cargaTributariaMedia;
    }

    public void setCargaTributariaMedia(BigDecimal cargaTributariaMedia) {
	this.cargaTributariaMedia = cargaTributariaMedia;
    }

    public BigDecimal getBaseCalculoIcmsSt() {
	if (baseCalculoIcmsSt == null) {
	    baseCalculoIcmsSt = BigDecimal.ZERO;
	}
	return baseCalculoIcmsSt;
    }

    public void setBaseCalculoIcmsSt(BigDecimal baseCalculoIcmsSt) {
	this.baseCalculoIcmsSt = baseCalculoIcmsSt;
    }

    public BigDecimal getBaseIcmsSTPresumido() {
	if (baseIcmsSTPresumido == null) {
	    baseIcmsSTPresumido = BigDecimal.ZERO;
	}
	return baseIcmsSTPresumido;
    }

    public void setBaseIcmsSTPresumido(BigDecimal baseIcmsSTPresumido) {
	this.baseIcmsSTPresumido = baseIcmsSTPresumido;
    }

    public BigDecimal getAliquotaIcmsSTPresumido() {
	if (aliquotaIcmsSTPresumido == null) {
	    aliquotaIcmsSTPresumido = BigDecimal.ZERO;
	}
	return aliquotaIcmsSTPresumido;
    }

    public void setAliquotaIcmsSTPresumido(BigDecimal aliquotaIcmsSTPresumido) {
	this.aliquotaIcmsSTPresumido = aliquotaIcmsSTPresumido;
    }

    public BigDecimal getValorIcmsSTPresumido() {
	if (valorIcmsSTPresumido == null) {
	    valorIcmsSTPresumido = BigDecimal.ZERO;
	}
	return valorIcmsSTPresumido;
    }

    public void setValorIcmsSTPresumido(BigDecimal valorIcmsSTPresumido) {
	this.valorIcmsSTPresumido = valorIcmsSTPresumido;
    }

    /**
     * Reads through the getter so an unset base counts as zero. Example: with the base unset,
     * adding 150.00 leaves 150.00. The argument itself must not be null, since BigDecimal.add
     * rejects null.
     */
    public void somaBaseCalculoIcmsSt(BigDecimal valor) {
	this.baseCalculoIcmsSt = this.getBaseCalculoIcmsSt().add(valor);
    }

    /**
     * May leave a negative base; no floor is applied. Example: base 100.00 minus 120.00 gives
     * -20.00. The argument must not be null.
     */
    public void diminuiBaseCalculoIcmsSt(BigDecimal valor) {
	this.baseCalculoIcmsSt = this.getBaseCalculoIcmsSt().subtract(valor);
    }

    /**
     * Mapped to the item attribute "icmsSubstituicao"; the name differs from the field. Lookups by
     * attribute name must use the annotation value, not the field name.
     */
    public BigDecimal getValorIcmsSt() {
	if (valorIcmsSt == null) {
	    valorIcmsSt = BigDecimal.ZERO;
	}
	return valorIcmsSt;
    }

    public void setValorIcmsSt(BigDecimal valorIcmsSt) {
	this.valorIcmsSt = valorIcmsSt;
    }

    public BigDecimal getAliquotaFunrural() {
	if (aliquotaFunrural == null) {
	    aliquotaFunrural = BigDecimal.ZERO;
	}
	return aliquotaFunrural;
    }

    public void setAliquotaFunrural(BigDecimal aliquotaFunrural) {
	this.aliquotaFunrural = aliquotaFunrural;
    }

    public BigDecimal getValorFunrural() {
	if (valorFunrural == null) {
	    valorFunrural = BigDecimal.ZERO;
	}
	return valorFunrural;
    }

    public void setValorFunrural(BigDecimal valorFunrural) {
	this.valorFunrural = valorFunrural;
    }

    /**
     * The approximate-tax group (percentage, base, total and the municipal, state and federal
     * splits) keeps its values during apportionment, because none of these fields is flagged for
     * zeroing.
     */
    public BigDecimal getAliquotaImpostoAproximado() {
	if (aliquotaImpostoAproximado == null) {
	    aliquotaImpostoAproximado = BigDecimal.ZERO;
	}
	return aliquotaImpostoAproximado;
    }

    public void setAliquotaImpostoAproximado(BigDecimal aliquotaImpostoAproximado) {
	this.aliquotaImpostoAproximado = aliquotaImpostoAproximado;
    }

    public BigDecimal getBaseCalculoImpostoAproximado() {
	if (baseCalculoImpostoAproximado == null) {
	    baseCalculoImpostoAproximado = BigDecimal.ZERO;
	}
	return baseCalculoImpostoAproximado;
    }

    public void setBaseCalculoImpostoAproximado(BigDecimal baseCalculoImpostoAproximado) {
	this.baseCalculoImpostoAproximado = baseCalculoImpostoAproximado;
    }

    /**
     * The setter for this value appears further down, after the federal fields, rather than next
     * to the getter.
     */
    public BigDecimal getValorImpostoAproximado() {
	if (valorImpostoAproximado == null) {
	    valorImpostoAproximado = BigDecimal.ZERO;
	}
	return valorImpostoAproximado;
    }

    /**
     * Returns null when never set; no default is applied to the IBPT key or source.
     */
    public String getChaveIbpt() {
	return chaveIbpt;
    }

    public void setChaveIbpt(String chaveIbpt) {
	this.chaveIbpt = chaveIbpt;
    }

    public String getFonteIbpt() {
	return fonteIbpt;
    }

    public void setFonteIbpt(String fonteIbpt) {
	this.fonteIbpt = fonteIbpt;
    }

    public BigDecimal getAliquotaImpostoAproximadoMunicipal() {
	if (aliquotaImpostoAproximadoMunicipal == null) {
	    aliquotaImpostoAproximadoMunicipal = BigDecimal.ZERO;
	}
	return aliquotaImpostoAproximadoMunicipal;
    }

    public void setAliquotaImpostoAproximadoMunicipal(BigDecimal aliquotaImpostoAproximadoMunicipal) {
	this.aliquotaImpostoAproximadoMunicipal = aliquotaImpostoAproximadoMunicipal;
    }

    public BigDecimal getValorImpostoAproximadoMunicipal() {
	if (valorImpostoAproximadoMunicipal == null) {
	    valorImpostoAproximadoMunicipal = BigDecimal.ZERO;
	}
	return valorImpostoAproximadoMunicipal;
    }

    public void setValorImpostoAproximadoMunicipal(BigDecimal valorImpostoAproximadoMunicipal) {
	this.valorImpostoAproximadoMunicipal = valorImpostoAproximadoMunicipal;
    }

    public BigDecimal getAliquotaImpostoAproximadoEstadual() {
	if (aliquotaImpostoAproximadoEstadual == null) {
	    aliquotaImpostoAproximadoEstadual = BigDecimal.ZERO;
	}
	return aliquotaImpostoAproximadoEstadual;
    }

    public void setAliquotaImpostoAproximadoEstadual(BigDecimal aliquotaImpostoAproximadoEstadual) {
	this.aliquotaImpostoAproximadoEstadual = aliquotaImpostoAproximadoEstadual;
    }

    public BigDecimal getValorImpostoAproximadoEstadual() {
	if (valorImpostoAproximadoEstadual == null) {
	    valorImpostoAproximadoEstadual = BigDecimal.ZERO;
	}
	return valorImpostoAproximadoEstadual;
    }

    public void setValorImpostoAproximadoEstadual(BigDecimal valorImpostoAproximadoEstadual) {
	this.valorImpostoAproximadoEstadual = valorImpostoAproximadoEstadual;
    }

    public BigDecimal getAliquotaImpostoAproximadoFederal() {
	if (aliquotaImpostoAproximadoFederal == null) {
	    aliquotaImpostoAproximadoFederal = BigDecimal.ZERO;
	}
	return aliquotaImpostoAproximadoFederal;
    }

    public void setAliquotaImpostoAproximadoFederal(BigDecimal aliquotaImpostoAproximadoFederal) {
	this.aliquotaImpostoAproximadoFederal = aliquotaImpostoAproximadoFederal;
    }

    public BigDecimal getValorImpostoAproximadoFederal() {
	if (valorImpostoAproximadoFederal == null) {
	    valorImpostoAproximadoFederal = BigDecimal.ZERO;
	}
	return valorImpostoAproximadoFederal;
    }

    public void setValorImpostoAproximadoFederal(BigDecimal valorImpostoAproximadoFederal) {
	this.valorImpostoAproximadoFederal = valorImpostoAproximadoFederal;
    }

    /**
     * Setter for the aggregate approximate tax. It is independent of the municipal, state and
     * federal parts; nothing here keeps the total equal to their sum.
     */
    public void setValorImpostoAproximado(BigDecimal valorImpostoAproximado) {
	this.valorImpostoAproximado = valorImpostoAproximado;
    }

    public BigDecimal getTotalItem() {
	if (totalItem == null) {
	    totalItem = BigDecimal.ZERO;
	}
	return totalItem;
    }

    public void setTotalItem(BigDecimal totalItem) {
	this.totalItem = totalItem;
    }

    /**
     * An unset total counts as zero. Example: total 0 + 80.00 + 20.00 gives 100.00. The argument
     * must not be null.
     */
    public void somaTotalItem(BigDecimal valor) {
	this.totalItem = this.getTotalItem().add(valor);
    }

    /**
     * No floor is applied, so the total can go negative. Example: 50.00 - 70.00 gives -20.00.
     */
    public void subtraiTotalItem(BigDecimal valor) {
	this.totalItem = this.getTotalItem().subtract(valor);
    }

    /**
     * Mapped to "percentualIcmsAproveitamento". The field is named aliquota, but the item
     * attribute is named percentual.
     */
    public BigDecimal getAliquotaIcmsAproveitamento() {
	if (aliquotaIcmsAproveitamento == null) {
	    aliquotaIcmsAproveitamento = BigDecimal.ZERO;
	}
	return aliquotaIcmsAproveitamento;
    }

    public void setAliquotaIcmsAproveitamento(BigDecimal aliquotaIcmsAproveitamento) {
	this.aliquotaIcmsAproveitamento = aliquotaIcmsAproveitamento;
    }

    public BigDecimal getValorIcmsAproveitamento() {
	if (valorIcmsAproveitamento == null) {
	    valorIcmsAproveitamento = BigDecimal.ZERO;
	}
	return valorIcmsAproveitamento;
    }

    public void setValorIcmsAproveitamento(BigDecimal valorIcmsAproveitamento) {
	this.valorIcmsAproveitamento = valorIcmsAproveitamento;
    }

    /**
     * This is stored separately from the individual PIS, COFINS and ICMS incentive values. Nothing
     * here derives it from their sum, so callers must keep it consistent themselves.
     */
    public BigDecimal getValorImpostosIncentivados() {
	if (valorImpostosIncentivados == null) {
	    valorImpostosIncentivados = BigDecimal.ZERO;
	}
	return valorImpostosIncentivados;
    }

    public void setValorImpostosIncentivados(BigDecimal valorImpostosIncentivados) {
	this.valorImpostosIncentivados = valorImpostosIncentivados;
    }

    public BigDecimal getValorPisIncentivado() {
	if (valorPisIncentivado == null) {
	    valorPisIncentivado = BigDecimal.ZERO;
	}
	return valorPisIncentivado;
    }

    public void setValorPisIncentivado(BigDecimal valorPisIncentivado) {
	this.valorPisIncentivado = valorPisIncentivado;
    }

    public BigDecimal getValorCofinsIncentivado() {
	if (valorCofinsIncentivado == null) {
	    valorCofinsIncentivado = BigDecimal.ZERO;
	}
	return valorCofinsIncentivado;
    }

    public void setValorCofinsIncentivado(BigDecimal valorCofinsIncentivado) {
	this.valorCofinsIncentivado = valorCofinsIncentivado;
    }

    public BigDecimal getValorIcmsIncentivado() {
	if (valorIcmsIncentivado == null) {
	    valorIcmsIncentivado = BigDecimal.ZERO;
	}
	return valorIcmsIncentivado;
    }

    public void setValorIcmsIncentivado(BigDecimal valorIcmsIncentivado) {
	this.valorIcmsIncentivado = valorIcmsIncentivado;
    }

    public BigDecimal getAliquotaPisIncentivado() {
	if (aliquotaPisIncentivado == null) {
	    aliquotaPisIncentivado = BigDecimal.ZERO;
	}
	return aliquotaPisIncentivado;
    }

    public void setAliquotaPisIncentivado(BigDecimal aliquotaPisIncentivado) {
	this.aliquotaPisIncentivado = aliquotaPisIncentivado;
    }

    public BigDecimal getAliquotaCofinsIncentivado() {
	if (aliquotaCofinsIncentivado == null) {
	    aliquotaCofinsIncentivado = BigDecimal.ZERO;
	}
	return aliquotaCofinsIncentivado;
    }

    public void setAliquotaCofinsIncentivado(BigDecimal aliquotaCofinsIncentivado) {
	this.aliquotaCofinsIncentivado = aliquotaCofinsIncentivado;
    }

    public BigDecimal getAliquotaIcmsIncentivado() {
	if (aliquotaIcmsIncentivado == null) {
	    aliquotaIcmsIncentivado = BigDecimal.ZERO;
	}
	return aliquotaIcmsIncentivado;
    }

    public void setAliquotaIcmsIncentivado(BigDecimal aliquotaIcmsIncentivado) {
	this.aliquotaIcmsIncentivado = aliquotaIcmsIncentivado;
    }

    /**
     * The exemption reasons have no default and may be null. Each tax keeps its own reason: PIS
     * and COFINS use the same enum type but separate fields.
     */
    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
	return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms motivoDesoneracaoIcms) {
	this.motivoDesoneracaoIcms = motivoDesoneracaoIcms;
    }

    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoPis() {
	return motivoDesoneracaoPis;
    }

    public void setMotivoDesoneracaoPis(MotivoDesoneracaoPisCofins motivoDesoneracaoPis) {
	this.motivoDesoneracaoPis = motivoDesoneracaoPis;
    }

    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoCofins() {
	return motivoDesoneracaoCofins;
    }

    public void setMotivoDesoneracaoCofins(MotivoDesoneracaoPisCofins motivoDesoneracaoCofins) {
	this.motivoDesoneracaoCofins = motivoDesoneracaoCofins;
    }

    /**
     * No default is applied to the IPI calculation mode, so this can return null.
     */
    public ModoCalculoIPI getModoCalculoIpi() {
	return modoCalculoIpi;
    }

    public void setModoCalculoIpi(ModoCalculoIPI modoCalculoIpi) {
	this.modoCalculoIpi = modoCalculoIpi;
    }

    /**
     * Same lazy-zero rule as the other numeric getters: the first read of an unset deferred-ICMS
     * rate stores zero in the field.
     */
    public BigDecimal getAliquotaIcmsDiferido() {
	if (aliquotaIcmsDiferido == null) {
	    aliquotaIcmsDiferido = BigDecimal.ZERO;
	}
	return aliquotaIcmsDiferido;
    }

    public void setAliquotaIcmsDiferido(BigDecimal aliquotaIcmsDiferido) {
	this.aliquotaIcmsDiferido = aliquotaIcmsDiferido;
    }

    /**
     * Same lazy-zero rule applies to the deferred ICMS value.
     */
    public BigDecimal getValorIcmsDiferido() {
	if (valorIcmsDiferido == null) {
	    valorIcmsDiferido = BigDecimal.ZERO;
	}
	return valorIcmsDiferido;
    }

    public void setValorIcmsDiferido(BigDecimal valorIcmsDiferido) {
	this.valorIcmsDiferido = valorIcmsDiferido;
    }
}
