/*
 * Carries one account's opening balance, period debits and credits, and closing balance, and
 * renders them as a single line through getLayout. Each balance is paired with a
 * TipoMovimentoContabil field, which is written right after the amount it belongs to.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.math.BigDecimal;

@RegistroSpedContabilAnotacao(registro = "I155", descricao = "")
public class RegistroI155 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = 7945604944377107533L;

	private String codigoConta;
	private TipoMovimentoContabil tipoMovimentoInicial;
	private BigDecimal valorSaldoInicial;
	private BigDecimal valorCredito;
	private BigDecimal valorDebito;
	private TipoMovimentoContabil tipoMovimentoFinal;
	private BigDecimal valorSaldoFinal;

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public TipoMovimentoContabil getTipoMovimentoInicial() {
		return tipoMovimentoInicial;
	}

	public void setTipoMovimentoInicial(TipoMovimentoContabil tipoMovimentoInicial) {
		this.tipoMovimentoInicial = tipoMovimentoInicial;
	}

	public BigDecimal getValorSaldoInicial() {
		return valorSaldoInicial;
	}

	public void setValorSaldoInicial(BigDecimal valorSaldoInicial) {
		this.valorSaldoInicial = valorSaldoInicial;
	}

	public BigDecimal getValorCredito() {
		return valorCredito;
	}

	public void setValorCredito(BigDecimal valorCredito) {
		this.valorCredito = valorCredito;
	}

	public BigDecimal getValorDebito() {
		return valorDebito;
	}

	public void setValorDebito(BigDecimal valorDebito) {
		this.valorDebito = valorDebito;
	}

	public TipoMovimentoContabil getTipoMovimentoFinal() {
		return tipoMovimentoFinal;
	}

	public void setTipoMovimentoFinal(TipoMovimentoContabil tipoMovimentoFinal) {
		this.tipoMovimentoFinal = tipoMovimentoFinal;
	}

	public BigDecimal getValorSaldoFinal() {
		return valorSaldoFinal;
	}

	public void setValorSaldoFinal(BigDecimal valorSaldoFinal) {
		this.valorSaldoFinal = valorSaldoFinal;
	}

	/**
	 * The line holds the code, an empty field, the opening balance and its type, debits, credits,
	 * then the closing balance and its type. Debits are written before credits, the reverse of the
	 * declaration order, so keep this sequence when editing.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoConta());
		// Empty placeholder between the account code and the opening balance.
		appendString(sb, "");
		// Every amount here is passed with 2 as the decimal count; for example, an opening balance
		// of 1500 goes to appendNumero with scale 2, and the same applies to debits, credits and
		// the closing balance.
		appendNumero(sb, getValorSaldoInicial(), 2);
		appendEnum(sb, getTipoMovimentoInicial());
		appendNumero(sb, getValorDebito(), 2);
		appendNumero(sb, getValorCredito(), 2);
		appendNumero(sb, getValorSaldoFinal(), 2);
		appendEnum(sb, getTipoMovimentoFinal());
		appendFim(sb);
		return sb.toString();
	}
}
