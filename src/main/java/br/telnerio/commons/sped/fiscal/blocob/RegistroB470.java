/*
 * Builds the "B470" summary of block B. Six totals grow through soma methods that skip null and
 * start from the first value received. getValorISSRecolher derives the ISS to pay from two of
 * those totals each time it is called. getLayout writes fourteen fields after the register code
 * and passes null where no total applies, so every column keeps its position.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "B470", descricao = "")
public class RegistroB470 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = 3661573175114378153L;

	private BigDecimal valorTotalPrestacaoServico;
	private BigDecimal valorTotalISSIsento;
	private BigDecimal valorTotalBaseISS;
	private BigDecimal valorTotalISSDestacado;
	/**
	 * The retention base is totalled here but only written out. Of the two ISS totals,
	 * getValorISSRecolher uses the withheld one together with the stated one.
	 */
	private BigDecimal valorTotalBaseRetencaoISS;
	private BigDecimal valorTotalISSRetido;

	public BigDecimal getValorTotalPrestacaoServico() {
		return valorTotalPrestacaoServico;
	}

	public void setValorTotalPrestacaoServico(BigDecimal valorTotalPrestacaoServico) {
		this.valorTotalPrestacaoServico = valorTotalPrestacaoServico;
	}

	public BigDecimal getValorTotalISSIsento() {
		return valorTotalISSIsento;
	}

	public void setValorTotalISSIsento(BigDecimal valorTotalISSIsento) {
		this.valorTotalISSIsento = valorTotalISSIsento;
	}

	public BigDecimal getValorTotalBaseISS() {
		return valorTotalBaseISS;
	}

	public void setValorTotalBaseISS(BigDecimal valorTotalBaseISS) {
		this.valorTotalBaseISS = valorTotalBaseISS;
	}

	public BigDecimal getValorTotalISSDestacado() {
		return valorTotalISSDestacado;
	}

	public void setValorTotalISSDestacado(BigDecimal valorTotalISSDestacado) {
		this.valorTotalISSDestacado = valorTotalISSDestacado;
	}

	public BigDecimal getValorTotalBaseRetencaoISS() {
		return valorTotalBaseRetencaoISS;
	}

	public void setValorTotalBaseRetencaoISS(BigDecimal valorTotalBaseRetencaoISS) {
		this.valorTotalBaseRetencaoISS = valorTotalBaseRetencaoISS;
	}

	public BigDecimal getValorTotalISSRetido() {
		return valorTotalISSRetido;
	}

	public void setValorTotalISSRetido(BigDecimal valorTotalISSRetido) {
		this.valorTotalISSRetido = valorTotalISSRetido;
	}

	public void somaValorTotalPrestacaoServico(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalPrestacaoServico = this.valorTotalPrestacaoServico == null ? valor : this.valorTotalPrestacaoServico.add(valor);
		}
	}

	public void somaValorTotalISSIsento(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalISSIsento = this.valorTotalISSIsento == null ? valor : this.valorTotalISSIsento.add(valor);
		}
	}

	public void somaValorTotalBaseISS(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalBaseISS = this.valorTotalBaseISS == null ? valor : this.valorTotalBaseISS.add(valor);
		}
	}

	public void somaValorTotalISSDestacado(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalISSDestacado = this.valorTotalISSDestacado == null ? valor : this.valorTotalISSDestacado.add(valor);
		}
	}

	public void somaValorTotalBaseRetencaoISS(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalBaseRetencaoISS = this.valorTotalBaseRetencaoISS == null ? valor : this.valorTotalBaseRetencaoISS.add(valor);
		}
	}

	public void somaValorTotalISSRetido(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalISSRetido = this.valorTotalISSRetido == null ? valor : this.valorTotalISSRetido.add(valor);
		}
	}

	/**
	 * ISS to pay: the ISS stated less the ISS withheld by the takers, never below zero.
	 */
	public BigDecimal getValorISSRecolher() {
		// Missing totals count as zero here, even though getLayout writes them as null.
		BigDecimal destacado = getValorTotalISSDestacado() != null ? getValorTotalISSDestacado() : BigDecimal.ZERO;
		BigDecimal retido = getValorTotalISSRetido() != null ? getValorTotalISSRetido() : BigDecimal.ZERO;
		BigDecimal recolher = destacado.subtract(retido);
		// Example: a stated 150.00 and a withheld 40.00 give 110.00. A withheld 200.00 gives
		// -50.00, which signum flags as negative, so ZERO is returned. The result is not stored,
		// so later soma calls change it.
		return recolher.signum() < 0 ? BigDecimal.ZERO : recolher;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorTotalPrestacaoServico(), 2);
		// Material of third parties, own material and subcontracting are not totalled by the
		// generator: written empty
		appendNumero(sb, null, 2);
		appendNumero(sb, null, 2);
		appendNumero(sb, null, 2);
		appendNumero(sb, getValorTotalISSIsento(), 2);
		// Deductions from the base: none totalled
		appendNumero(sb, null, 2);
		appendNumero(sb, getValorTotalBaseISS(), 2);
		appendNumero(sb, getValorTotalBaseRetencaoISS(), 2);
		appendNumero(sb, getValorTotalISSDestacado(), 2);
		appendNumero(sb, getValorTotalISSRetido(), 2);
		// ISS deductions (B460): none totalled
		appendNumero(sb, null, 2);
		// Computed on the spot from the same getters as the two columns written just before,
		// reading null as zero.
		appendNumero(sb, getValorISSRecolher(), 2);
		// ISS as substitute and ISS of a professional society: not handled by the generator
		appendNumero(sb, null, 2);
		appendNumero(sb, null, 2);
		appendFim(sb);
		return sb.toString();
	}
}
