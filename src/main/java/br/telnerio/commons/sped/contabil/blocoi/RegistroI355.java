/*
 * Holds one account's value for a result-closing date. It renders as the record code, the account
 * code, an empty field, the value with two decimals and its movement type.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.math.BigDecimal;

@RegistroSpedContabilAnotacao(registro = "I355", descricao = "")
public class RegistroI355 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = 3701195605639669909L;

	private String codigoConta;
	private TipoMovimentoContabil tipoMovimento;
	private BigDecimal valorConta;

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public TipoMovimentoContabil getTipoMovimento() {
		return tipoMovimento;
	}

	public void setTipoMovimento(TipoMovimentoContabil tipoMovimento) {
		this.tipoMovimento = tipoMovimento;
	}

	public BigDecimal getValorConta() {
		return valorConta;
	}

	public void setValorConta(BigDecimal valorConta) {
		this.valorConta = valorConta;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoConta());
		// This empty field keeps the value in the fourth position; dropping it shifts both the
		// value and the type one field to the left.
		appendString(sb, "");
		// valorConta goes out with two decimals, and the movement type follows it immediately.
		appendNumero(sb, getValorConta(), 2);
		appendEnum(sb, getTipoMovimento());
		appendFim(sb);
		return sb.toString();
	}
}
