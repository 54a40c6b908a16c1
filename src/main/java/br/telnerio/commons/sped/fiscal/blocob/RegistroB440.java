/*
 * Totals withheld ISS into a "B440" register for one participant and service type. The participant
 * code and tipoServico are set directly. The contabil, retention base and withheld ISS totals grow
 * through soma methods that ignore null and start from the first value received. getLayout writes
 * the type first, through appendEnum, then the participant and the three totals, so the output
 * order differs from the field order.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.contribuicoes.IndicadorOperacaoNotaServico;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "B440", descricao = "")
public class RegistroB440 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = 2478043081345059833L;

	private String codigoParticipante;
	/**
	 * An IndicadorOperacaoNotaServico from the contribuicoes package, written by appendEnum rather
	 * than appendString, so its text depends on how RegistroSped handles enums.
	 */
	private IndicadorOperacaoNotaServico tipoServico;
	private BigDecimal totalizacaoValorISSRetido;
	private BigDecimal totalizacaoValorContabil;
	private BigDecimal totalizacaoValorBaseRetencaoISS;

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public IndicadorOperacaoNotaServico getTipoServico() {
		return tipoServico;
	}

	public void setTipoServico(IndicadorOperacaoNotaServico tipoServico) {
		this.tipoServico = tipoServico;
	}

	public BigDecimal getTotalizacaoValorISSRetido() {
		return totalizacaoValorISSRetido;
	}

	public void setTotalizacaoValorISSRetido(BigDecimal totalizacaoValorISSRetido) {
		this.totalizacaoValorISSRetido = totalizacaoValorISSRetido;
	}

	public BigDecimal getTotalizacaoValorContabil() {
		return totalizacaoValorContabil;
	}

	public void setTotalizacaoValorContabil(BigDecimal totalizacaoValorContabil) {
		this.totalizacaoValorContabil = totalizacaoValorContabil;
	}

	public BigDecimal getTotalizacaoValorBaseRetencaoISS() {
		return totalizacaoValorBaseRetencaoISS;
	}

	public void setTotalizacaoValorBaseRetencaoISS(BigDecimal totalizacaoValorBaseRetencaoISS) {
		this.totalizacaoValorBaseRetencaoISS = totalizacaoValorBaseRetencaoISS;
	}

	public void somaTotalizacaoValorContabil(BigDecimal valor) {
		if (valor != null) {
			this.totalizacaoValorContabil = this.totalizacaoValorContabil == null ? valor : this.totalizacaoValorContabil.add(valor);
		}
	}

	public void somaTotalizacaoValorBaseRetencaoISS(BigDecimal valor) {
		if (valor != null) {
			this.totalizacaoValorBaseRetencaoISS = this.totalizacaoValorBaseRetencaoISS == null ? valor : this.totalizacaoValorBaseRetencaoISS.add(valor);
		}
	}

	/**
	 * Example: 10.00 then 5.50 gives 15.50; a call with null changes nothing.
	 */
	public void somaTotalizacaoValorISSRetido(BigDecimal valor) {
		if (valor != null) {
			this.totalizacaoValorISSRetido = this.totalizacaoValorISSRetido == null ? valor : this.totalizacaoValorISSRetido.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getTipoServico());
		appendString(sb, getCodigoParticipante());
		appendNumero(sb, getTotalizacaoValorContabil(), 2);
		// The base comes before the withheld ISS, the reverse of the field declaration order.
		appendNumero(sb, getTotalizacaoValorBaseRetencaoISS(), 2);
		appendNumero(sb, getTotalizacaoValorISSRetido(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
