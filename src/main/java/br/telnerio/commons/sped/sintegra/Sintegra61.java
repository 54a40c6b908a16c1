/*
 * Accumulates a record 61 summary for one date and series. Each document number widens the
 * initial/final range, and each item's values are summed into the total, base, ICMS, non-taxed and
 * other buckets. setValoresNaoTributadosUnico only fills the non-taxed and other buckets, so the
 * base and the ICMS must still be fed through their own soma methods. All sums start at zero; the
 * rate is set, not summed.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Registro 61 do SINTEGRA: documentos fiscais nao emitidos por ECF (nota de venda a consumidor, NFC-e), resumidos por dia e serie.
 */
public class Sintegra61 {

	private static final String TIPO = XorStringDecoderB.decode("");

	private LocalDate dataEmissao;
	/**
	 * Defaults to the consumer sale invoice model id; setModelo replaces it.
	 */
	private String modelo = ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR.getId();
	private String serie;
	private String subSerie;
	private String numeroInicial;
	private String numeroFinal;
	private BigDecimal valorTotal = BigDecimal.ZERO;
	private BigDecimal baseIcms = BigDecimal.ZERO;
	private BigDecimal valorIcms = BigDecimal.ZERO;
	private BigDecimal valorNaoTributado = BigDecimal.ZERO;
	private BigDecimal valorOutras = BigDecimal.ZERO;
	private BigDecimal aliquotaIcms = BigDecimal.ZERO;

	public String getTipo() {
		return TIPO;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getSubSerie() {
		return subSerie;
	}

	public void setSubSerie(String subSerie) {
		this.subSerie = subSerie;
	}

	/** Cada numero informado amplia o intervalo de numeracao (inicial e final) do resumo. */
	public void setNumero(String numero) {
		// Null or empty numbers leave the range untouched.
		if (Util.stringNullOrEmpty(numero)) {
			return;
		}
		// Both ends start null, so the first number becomes both initial and final. Example:
		// numbers 15, 9 and 120, in that order, leave initial 9 and final 120.
		if (numeroInicial == null || compararNumeros(numero, numeroInicial) < 0) {
			numeroInicial = numero;
		}
		if (numeroFinal == null || compararNumeros(numero, numeroFinal) > 0) {
			numeroFinal = numero;
		}
	}

	private static int compararNumeros(String numero1, String numero2) {
		// When both are all digits they are compared as longs, so "9" sorts before "10". Otherwise
		// string order is used, where "10" sorts before "9".
		if (Util.isApenasNumeros(numero1) && Util.isApenasNumeros(numero2)) {
			return Long.valueOf(numero1).compareTo(Long.valueOf(numero2));
		}
		return numero1.compareTo(numero2);
	}

	public String getNumeroInicial() {
		return numeroInicial;
	}

	public String getNumeroFinal() {
		return numeroFinal;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void somaValorTotal(BigDecimal valor) {
		if (valor != null) {
			valorTotal = valorTotal.add(valor);
		}
	}

	public BigDecimal getBaseIcms() {
		return baseIcms;
	}

	public void somaBaseIcms(BigDecimal valor) {
		if (valor != null) {
			baseIcms = baseIcms.add(valor);
		}
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			valorIcms = valorIcms.add(valor);
		}
	}

	public BigDecimal getValorNaoTributado() {
		return valorNaoTributado;
	}

	public void somaTotalNaoTributado(BigDecimal valor) {
		if (valor != null) {
			valorNaoTributado = valorNaoTributado.add(valor);
		}
	}

	public BigDecimal getValorOutras() {
		return valorOutras;
	}

	public void somaTotalOutras(BigDecimal valor) {
		if (valor != null) {
			valorOutras = valorOutras.add(valor);
		}
	}

	/**
	 * Reparte o valor de um item entre isento/nao tributado e outras: a parte isenta informada vai para nao tributado e o que
	 * nao for base de calculo nem isento vai para outras.
	 */
	public void setValoresNaoTributadosUnico(BigDecimal valorTotal, BigDecimal isento, BigDecimal baseIcms, String cfop) {
		// Null inputs count as zero, so the arithmetic below never meets null.
		BigDecimal total = valorTotal == null ? BigDecimal.ZERO : valorTotal;
		BigDecimal valorIsento = isento == null ? BigDecimal.ZERO : isento;
		BigDecimal base = baseIcms == null ? BigDecimal.ZERO : baseIcms;
		// With no CFOP and neither a base nor an exempt value, the whole item value goes to other.
		if (Util.stringNullOrEmpty(cfop) && base.signum() == 0 && valorIsento.signum() == 0) {
			somaTotalOutras(total);
			return;
		}
		somaTotalNaoTributado(valorIsento);
		// Other is whatever remains after the base and the exempt value. Example: total 100, base
		// 70 and exempt 20 put 20 into non-taxed and 10 into other. If base plus exempt reaches or
		// passes the total, nothing goes to other.
		BigDecimal outras = total.subtract(base).subtract(valorIsento);
		if (outras.signum() > 0) {
			somaTotalOutras(outras);
		}
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}
}
