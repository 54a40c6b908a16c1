/*
 * Holds a 1601 record identified by an institution code and an intermediary code, both given at
 * construction, with three amounts that callers accumulate. The amounts start at BigDecimal.ZERO,
 * so the soma methods add without checking the field for null, and each soma method returns this
 * so calls can be chained. getLayout writes the two codes followed by the ICMS, ISS and other
 * amounts at 2 decimal places.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "1601", descricao = "")
public class Registro1601 extends RegistroSped {

	public static final long serialVersionUID = -3966989160530646073L;

	private String codigoInstituicao;
	private String codigoIntermediador;
	/**
	 * Starting at ZERO means an amount that was never added to reaches appendNumero as zero rather
	 * than null.
	 */
	private BigDecimal valorBrutoVendasISS = BigDecimal.ZERO;
	private BigDecimal valorBrutoVendasICMS = BigDecimal.ZERO;
	private BigDecimal valorOutros = BigDecimal.ZERO;

	public Registro1601(String codigoInstituicao, String codigoIntermediador) {
		this.codigoInstituicao = codigoInstituicao;
		this.codigoIntermediador = codigoIntermediador;
	}

	public String getCodigoInstituicao() {
		return codigoInstituicao;
	}

	public void setCodigoInstituicao(String codigoInstituicao) {
		this.codigoInstituicao = codigoInstituicao;
	}

	public String getCodigoIntermediador() {
		return codigoIntermediador;
	}

	public void setCodigoIntermediador(String codigoIntermediador) {
		this.codigoIntermediador = codigoIntermediador;
	}

	public BigDecimal getValorBrutoVendasISS() {
		return valorBrutoVendasISS;
	}

	public void setValorBrutoVendasISS(BigDecimal valorBrutoVendasISS) {
		this.valorBrutoVendasISS = valorBrutoVendasISS;
	}

	public BigDecimal getValorBrutoVendasICMS() {
		return valorBrutoVendasICMS;
	}

	public void setValorBrutoVendasICMS(BigDecimal valorBrutoVendasICMS) {
		this.valorBrutoVendasICMS = valorBrutoVendasICMS;
	}

	public BigDecimal getValorOutros() {
		return valorOutros;
	}

	public void setValorOutros(BigDecimal valorOutros) {
		this.valorOutros = valorOutros;
	}

	/**
	 * A null argument is skipped and leaves the total unchanged. The field itself must be
	 * non-null, which holds unless a setter has stored null. For example, new Registro1601(a,
	 * b).somaValorBrutoVendasISS(10).somaValorBrutoVendasISS(5) leaves 15.
	 */
	public Registro1601 somaValorBrutoVendasISS(BigDecimal valor) {
		if (valor != null) {
			this.valorBrutoVendasISS = this.valorBrutoVendasISS.add(valor);
		}
		return this;
	}

	public Registro1601 somaValorBrutoVendasICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorBrutoVendasICMS = this.valorBrutoVendasICMS.add(valor);
		}
		return this;
	}

	public Registro1601 somaValorOutros(BigDecimal valor) {
		if (valor != null) {
			this.valorOutros = this.valorOutros.add(valor);
		}
		return this;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoInstituicao());
		appendString(sb, getCodigoIntermediador());
		// ICMS is written before ISS although ISS is declared first.
		appendNumero(sb, getValorBrutoVendasICMS(), 2);
		appendNumero(sb, getValorBrutoVendasISS(), 2);
		appendNumero(sb, getValorOutros(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
