package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImpostoConhecimentoTransporteEntrada;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Recalcula os impostos do conhecimento de transporte de entrada a partir do campo que o usuario alterou: a reducao ou o
 * CST refazem a base do ICMS, a aliquota refaz o valor, o valor refaz a aliquota; o tipo de credito e as aliquotas de
 * PIS/COFINS refazem os valores destes. Os calculos seguintes ao campo alterado sao refeitos em cadeia.
 */
public class CalculoImpostoConhecimentoTransporteEntrada {

	private final Filial filial;
	private final NotaFiscal conhecimento;

	public CalculoImpostoConhecimentoTransporteEntrada(Filial filial, NotaFiscal conhecimento, TipoCalculoImpostoConhecimentoTransporteEntrada operacao) {
		this.filial = filial;
		this.conhecimento = conhecimento;
		calcular(operacao);
	}

	private static BigDecimal nz(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	private void calcular(TipoCalculoImpostoConhecimentoTransporteEntrada operacao) {
		if (conhecimento == null || operacao == null) {
			return;
		}
		switch (operacao) {
			case BASE_ICMS:
			case REDUCAO_BASE_ICMS:
				calcularBaseIcms();
				calcularValorIcms();
				calcularPisCofins();
				break;
			case VALOR_ICMS:
				calcularValorIcms();
				calcularPisCofins();
				break;
			case ALIQUOTA_ICMS:
				calcularAliquotaIcms();
				calcularPisCofins();
				break;
			default:
				calcularPisCofins();
				break;
		}
	}

	/** CST do ICMS do conhecimento (o equivalente do Simples Nacional quando a filial e optante). */
	private CstICMS getCst() {
		if (conhecimento.getCstIcmsSnConhecimento() != null) {
			return conhecimento.getCstIcmsSnConhecimento().getCstIcmsEquivalente();
		}
		return conhecimento.getCstIcmsConhecimento();
	}

	private boolean isTributado() {
		CstICMS cst = getCst();
		return cst == null || cst.getTributacaoProduto() == TributacaoProduto.TRIBUTADO;
	}

	private void calcularBaseIcms() {
		if (!isTributado()) {
			conhecimento.setPercentualRedBaseIcmsConhec(BigDecimal.ZERO);
			conhecimento.setBaseIcms(BigDecimal.ZERO);
			conhecimento.setAliquotaIcms(BigDecimal.ZERO);
			return;
		}
		BigDecimal reducao = nz(conhecimento.getPercentualRedBaseIcmsConhec());
		BigDecimal base = nz(conhecimento.getValorTotalNota()).multiply(Util.CEM.subtract(reducao)).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
		conhecimento.setBaseIcms(base);
	}

	private void calcularValorIcms() {
		conhecimento.setIcms(nz(conhecimento.getBaseIcms()).multiply(nz(conhecimento.getAliquotaIcms())).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
	}

	private void calcularAliquotaIcms() {
		BigDecimal base = nz(conhecimento.getBaseIcms());
		if (base.signum() == 0) {
			conhecimento.setAliquotaIcms(BigDecimal.ZERO);
			conhecimento.setIcms(BigDecimal.ZERO);
			return;
		}
		conhecimento.setAliquotaIcms(nz(conhecimento.getIcms()).multiply(Util.CEM).divide(base, 2, RoundingMode.HALF_EVEN));
	}

	/**
	 * PIS e COFINS so existem com tipo de credito informado; a base e o valor do servico sem o ICMS destacado.
	 */
	private void calcularPisCofins() {
		if (Util.longNullOuZero(conhecimento.getIdTipoCredito())) {
			conhecimento.setBasePisCofinsConhecimento(BigDecimal.ZERO);
			conhecimento.setAliquotaPisConhecimento(BigDecimal.ZERO);
			conhecimento.setAliquotaCofinsConhecimento(BigDecimal.ZERO);
			conhecimento.setPis(BigDecimal.ZERO);
			conhecimento.setCofins(BigDecimal.ZERO);
			return;
		}
		BigDecimal base = nz(conhecimento.getValorTotalNota()).subtract(nz(conhecimento.getIcms())).max(BigDecimal.ZERO);
		conhecimento.setBasePisCofinsConhecimento(base);
		conhecimento.setPis(base.multiply(nz(conhecimento.getAliquotaPisConhecimento())).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
		conhecimento.setCofins(base.multiply(nz(conhecimento.getAliquotaCofinsConhecimento())).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
	}

	public Filial getFilial() {
		return filial;
	}
}
