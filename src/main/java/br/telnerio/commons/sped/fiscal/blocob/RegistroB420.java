/*
 * Totals block B amounts into a "B420" register for one rate and service code. The rate and the
 * code are set directly, while the four totals grow through soma methods. Each soma method skips
 * null, takes its first value as it is and adds later ones, so a total that is never fed stays
 * null. getLayout writes the contabil, base, rate, exempt and ISS values, then the service code.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "B420", descricao = "")
public class RegistroB420 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = 5169052822585960268L;

	/**
	 * Not summed: if it is set twice, the last value wins. getLayout places it between the base
	 * and exempt totals.
	 */
	private BigDecimal aliquotaISS;
	private String codigoServico;
	private BigDecimal totalizacaoValorContabil;
	private BigDecimal totalizacaoValorBaseISS;
	private BigDecimal totalizacaoValorISSIsento;
	private BigDecimal totalizacaoValorISS;

	public BigDecimal getAliquotaISS() {
		return aliquotaISS;
	}

	public void setAliquotaISS(BigDecimal aliquotaISS) {
		this.aliquotaISS = aliquotaISS;
	}

	public String getCodigoServico() {
		return codigoServico;
	}

	public void setCodigoServico(String codigoServico) {
		this.codigoServico = codigoServico;
	}

	public BigDecimal getTotalizacaoValorContabil() {
		return totalizacaoValorContabil;
	}

	public void setTotalizacaoValorContabil(BigDecimal totalizacaoValorContabil) {
		this.totalizacaoValorContabil = totalizacaoValorContabil;
	}

	public BigDecimal getTotalizacaoValorBaseISS() {
		return totalizacaoValorBaseISS;
	}

	public void setTotalizacaoValorBaseISS(BigDecimal totalizacaoValorBaseISS) {
		this.totalizacaoValorBaseISS = totalizacaoValorBaseISS;
	}

	public BigDecimal getTotalizacaoValorISSIsento() {
		return totalizacaoValorISSIsento;
	}

	public void setTotalizacaoValorISSIsento(BigDecimal totalizacaoValorISSIsento) {
		this.totalizacaoValorISSIsento = totalizacaoValorISSIsento;
	}

	public BigDecimal getTotalizacaoValorISS() {
		return totalizacaoValorISS;
	}

	public void setTotalizacaoValorISS(BigDecimal totalizacaoValorISS) {
		this.totalizacaoValorISS = totalizacaoValorISS;
	}

	/**
	 * Example: calls with 100.00, null and 50.00 leave 150.00; if only null is ever passed, the
	 * field stays null.
	 */
	public void somaTotalizacaoValorContabil(BigDecimal valor) {
		if (valor != null) {
			this.totalizacaoValorContabil = this.totalizacaoValorContabil == null ? valor : this.totalizacaoValorContabil.add(valor);
		}
	}

	public void somaTotalizacaoValorBaseISS(BigDecimal valor) {
		if (valor != null) {
			this.totalizacaoValorBaseISS = this.totalizacaoValorBaseISS == null ? valor : this.totalizacaoValorBaseISS.add(valor);
		}
	}

	public void somaTotalizacaoValorISSIsento(BigDecimal valor) {
		if (valor != null) {
			this.totalizacaoValorISSIsento = this.totalizacaoValorISSIsento == null ? valor : this.totalizacaoValorISSIsento.add(valor);
		}
	}

	public void somaTotalizacaoValorISS(BigDecimal valor) {
		if (valor != null) {
			this.totalizacaoValorISS = this.totalizacaoValorISS == null ? valor : this.totalizacaoValorISS.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getTotalizacaoValorContabil(), 2);
		appendNumero(sb, getTotalizacaoValorBaseISS(), 2);
		// The rate sits between the base and the exempt total, not at the end beside the service
		// code.
		appendNumero(sb, getAliquotaISS(), 2);
		appendNumero(sb, getTotalizacaoValorISSIsento(), 2);
		appendNumero(sb, getTotalizacaoValorISS(), 2);
		appendString(sb, getCodigoServico());
		appendFim(sb);
		return sb.toString();
	}
}
