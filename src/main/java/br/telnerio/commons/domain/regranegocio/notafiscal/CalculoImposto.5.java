package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {
	/**
	 * Atributo referente ao fundo de pobreza interna aliquota normal
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFundoPobrezaInterno;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota normal
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percIcmsFundoPobrezaInterno;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota normal
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true, nomeAtributo = "icmsFundoPobrezaInterno")
	private BigDecimal valorIcmsFundoPobrezaInterno;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota virtual
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFundoPobrezaInternoVirtual;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota virtual
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true, nomeAtributo = "percIcmsFundoPobInternoVirtual")
	private BigDecimal percIcmsFundoPobrezaInternoVirtual;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota virtual
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true, nomeAtributo = "icmsFundoPobrezaInternoVirtual")
	private BigDecimal valorIcmsFundoPobrezaInternoVirtual;

	/**
	 * Atributo referente ao valor de ICMS mono fase de retenção
	 */
	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsMonoRetencao")
	private BigDecimal valorIcmsMonoRetencao;

	@AnotacaoItemTributavel(nomeAtributo = "baseIcmsMonoRetAnterior")
	private BigDecimal baseIcmsMonoRetAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "aliquotaIcmsMonoRetAnterior")
	private BigDecimal aliquotaIcmsMonoRetAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsMonoRetAnterior")
	private BigDecimal valorIcmsMonoRetAnterior;

	public BigDecimal getBaseFundoPobrezaInterno() {
		if(baseFundoPobrezaInterno == null) {
			baseFundoPobrezaInterno = BigDecimal.ZERO;
		}
		return baseFundoPobrezaInterno;
	}

	public void setBaseFundoPobrezaInterno(BigDecimal valor) {
		baseFundoPobrezaInterno = valor;
	}

	public BigDecimal getPercIcmsFundoPobrezaInterno() {
		if(percIcmsFundoPobrezaInterno == null) {
			percIcmsFundoPobrezaInterno = BigDecimal.ZERO;
		}
		return percIcmsFundoPobrezaInterno;
	}

	public void setPercIcmsFundoPobrezaInterno(BigDecimal valor) {
		percIcmsFundoPobrezaInterno = valor;
	}

	public BigDecimal getValorIcmsFundoPobrezaInterno() {
		if(valorIcmsFundoPobrezaInterno == null) {
			valorIcmsFundoPobrezaInterno = BigDecimal.ZERO;
		}
		return valorIcmsFundoPobrezaInterno;
	}

	public void setValorIcmsFundoPobrezaInterno(BigDecimal valor) {
		valorIcmsFundoPobrezaInterno = valor;
	}

	public BigDecimal getBaseFundoPobrezaInternoVirtual() {
		if(baseFundoPobrezaInternoVirtual == null) {
			baseFundoPobrezaInternoVirtual = BigDecimal.ZERO;
		}
		return baseFundoPobrezaInternoVirtual;
	}

	public void setBaseFundoPobrezaInternoVirtual(BigDecimal valor) {
		baseFundoPobrezaInternoVirtual = valor;
	}

	public BigDecimal getPercIcmsFundoPobrezaInternoVirtual() {
		if(percIcmsFundoPobrezaInternoVirtual == null) {
			percIcmsFundoPobrezaInternoVirtual = BigDecimal.ZERO;
		}
		return percIcmsFundoPobrezaInternoVirtual;
	}

	public void setPercIcmsFundoPobrezaInternoVirtual(BigDecimal valor) {
		percIcmsFundoPobrezaInternoVirtual = valor;
	}

	public BigDecimal getValorIcmsFundoPobrezaInternoVirtual() {
		if(valorIcmsFundoPobrezaInternoVirtual == null) {
			valorIcmsFundoPobrezaInternoVirtual = BigDecimal.ZERO;
		}
		return valorIcmsFundoPobrezaInternoVirtual;
	}

	public void setValorIcmsFundoPobrezaInternoVirtual(BigDecimal valor) {
		valorIcmsFundoPobrezaInternoVirtual = valor;
	}

	/**
	 * @return Serve para retornar o valor do icms monofásico
	 * de retenção.
	 */
	public BigDecimal getValorIcmsMonoRetencao() {
		if(valorIcmsMonoRetencao == null) {
			valorIcmsMonoRetencao = BigDecimal.ZERO;
		}
		return valorIcmsMonoRetencao;
	}

	/**
	 * @param valor Serve para alterar o valor corrente do
	 * valor do icms monofasico de retencao.
	 */
	public void setValorIcmsMonoRetencao(BigDecimal valor) {
		this.valorIcmsMonoRetencao = valor;
	}

	public BigDecimal getBaseIcmsMonoRetAnterior() {
		return baseIcmsMonoRetAnterior;
	}

	public void setBaseIcmsMonoRetAnterior(BigDecimal valor) {
		this.baseIcmsMonoRetAnterior = valor;
	}

	public BigDecimal getAliquotaIcmsMonoRetAnterior() {
		return aliquotaIcmsMonoRetAnterior;
	}

	public void setAliquotaIcmsMonoRetAnterior(BigDecimal valor) {
		this.aliquotaIcmsMonoRetAnterior = valor;
	}

	public BigDecimal getValorIcmsMonoRetAnterior() {
		return valorIcmsMonoRetAnterior;
	}

	public void setValorIcmsMonoRetAnterior(BigDecimal valor) {
		this.valorIcmsMonoRetAnterior = valor;
	}

	public void setPercentualReducaoBaseCalculoIcmsCalculado(BigDecimal percentualReducaoBaseCalculoIcms, boolean aliquotaVirtual) {
		BeanUtil.set(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""),
			percentualReducaoBaseCalculoIcms);
	}

	public BigDecimal getPercentualReducaoBaseCalculoIcmsCalculado(boolean aliquotaVirtual) {
		BigDecimal percentualReducaoBaseCalculoIcms;

		if((percentualReducaoBaseCalculoIcms = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""))) == null) {
			percentualReducaoBaseCalculoIcms = BigDecimal.ZERO;
		}

		return percentualReducaoBaseCalculoIcms;
	}

	public void zerarPercentualReducaoBaseCalculoIcms() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	public void setBaseCalculoIcmsCalculado(BigDecimal baseCalculoIcms, boolean aliquotaVirtual) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), baseCalculoIcms);
	}

	public void zerarBaseCalculoIcms() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	public void somaBaseCalculoIcmsCalculado(BigDecimal acrescimoBaseIcms, boolean aliquotaVirtual) {
		BigDecimal baseCalculoIcms = getBaseCalculoIcmsCalculado(aliquotaVirtual).add(acrescimoBaseIcms);

		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), baseCalculoIcms);
	}

	public void diminuiBaseCalculoIcmsCalculado(BigDecimal baixaBaseIcms, boolean aliquotaVirtual) {
		BigDecimal baseCalculoIcms = getBaseCalculoIcmsCalculado(aliquotaVirtual).subtract(baixaBaseIcms);

		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), baseCalculoIcms);
	}

	public BigDecimal getBaseCalculoIcmsCalculado(boolean aliquotaVirtual) {
		BigDecimal baseCalculoIcms;

		if((baseCalculoIcms = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""))) == null) {
			baseCalculoIcms = BigDecimal.ZERO;
		}

		return baseCalculoIcms;
	}

	public BigDecimal getAliquotaIcmsCalculado(boolean aliquotaVirtual) {
		BigDecimal aliquotaIcms;

		if((aliquotaIcms = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""))) == null) {
			aliquotaIcms = BigDecimal.ZERO;
		}

		return aliquotaIcms;
	}

	public void setAliquotaIcmsCalculado(BigDecimal aliquotaIcms, boolean aliquotaVirtual) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), aliquotaIcms);
	}

	public void zerarValorIcms() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	public BigDecimal getValorIcmsCalculado(boolean aliquotaVirtual) {
		BigDecimal valorIcms;

		if((valorIcms = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""))) == null) {
			valorIcms = BigDecimal.ZERO;
		}

		return valorIcms;
	}

	public void setValorIcmsCalculado(BigDecimal valorIcms, boolean aliquotaVirtual) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), valorIcms);
	}

	public void zerarAliquotaIcms() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	public void setPercIcmsFundoPobrezaInternoCalculado(BigDecimal percIcmsFundoPobrezaInterno,
		TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""),
			percIcmsFundoPobrezaInterno);
	}

	public BigDecimal getPercIcmsFundoPobrezaInternoCalculado(TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BigDecimal percIcmsFundoPobrezaInterno;

		if((percIcmsFundoPobrezaInterno = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""))) == null) {
			percIcmsFundoPobrezaInterno = BigDecimal.ZERO;
		}

		return percIcmsFundoPobrezaInterno;
	}

	public void zerarPercIcmsFundoPobrezaInterno() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	/**
	 * Serve para setar a base do fundo de pobreza interno
	 *
	 * @param baseFundoPobrezaInterno fundo de pobreza interno que será setado
	 * @param tipoEnquadramentoFilialOrigem filial de origem
	 */
	public void setBaseFundoPobrezaInternoCalculado(BigDecimal baseFundoPobrezaInterno,
		TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""),
			baseFundoPobrezaInterno);
	}

	/**
	 * Serve para zerar a base do fundo de pobreza interno
	 */
	public void zerarBaseFundoPobrezaInterno() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	/**
	 * Serve para setar o valor de icms do fundo de pobreza interno
	 *
	 * @param valorIcmsFundoPobrezaInterno valor de icms do fundo de pobreza interno que será setado
	 * @param tipoEnquadramentoFilialOrigem filial de origem
	 */
	public void setValorIcmsFundoPobrezaInternoCalculado(BigDecimal valorIcmsFundoPobrezaInterno,
		TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""),
			valorIcmsFundoPobrezaInterno);
	}

	/**
	 * Serve para retornar o valor de icms do fundo de pobreza interno
	 *
	 * @param tipoEnquadramentoFilialOrigem filial de origem
	 * @return o valor de icms do fundo de pobreza interno
	 */
	public BigDecimal getValorIcmsFundoPobrezaInternoCalculado(TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BigDecimal valorIcmsFundoPobrezaInterno;

		if((valorIcmsFundoPobrezaInterno = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""))) == null) {
			valorIcmsFundoPobrezaInterno = BigDecimal.ZERO;
		}

		return valorIcmsFundoPobrezaInterno;
	}

	/**
	 * Serve para zerar o valor de icms do fundo de pobreza interno
	 */
	public void zerarValorIcmsFundoPobrezaInterno() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}
}
