/*
 * Holds one M410 detail line (a revenue nature code, an accumulated revenue and an account), which
 * RegistroM400 adds up for its own total.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "M410", descricao = "")
public class RegistroM410 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -8367783443674740939L;

	private String naurezaReceita;
	private BigDecimal valorReceita;
	private String codigoConta;

	public String getNaurezaReceita() {
		return naurezaReceita;
	}

	public void setNaurezaReceita(String naurezaReceita) {
		this.naurezaReceita = naurezaReceita;
	}

	public BigDecimal getValorReceita() {
		return valorReceita;
	}

	public void setValorReceita(BigDecimal valorReceita) {
		this.valorReceita = valorReceita;
	}

	/**
	 * Accumulates into valorReceita. Null input is ignored, the first value is taken as is and
	 * later ones are added, so null, then 10, then 5.50 leaves 15.50.
	 */
	public void somaValorReceita(BigDecimal valor) {
		if (valor != null) {
			this.valorReceita = this.valorReceita == null ? valor : this.valorReceita.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNaurezaReceita());
		appendNumero(sb, getValorReceita(), 2);
		appendString(sb, getCodigoConta());
		// The last column is always written empty but still counts as a field on the line.
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}
}
