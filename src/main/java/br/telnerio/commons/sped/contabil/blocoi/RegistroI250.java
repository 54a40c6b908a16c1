/*
 * Represents one line of a journal entry: account code, amount, movement type, a file number and a
 * complementary history text. getLayout renders it as a nine-field line.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.math.BigDecimal;

@RegistroSpedContabilAnotacao(registro = "I250", descricao = "")
public class RegistroI250 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = 1503534676097126368L;

	private String codigoConta;
	private String historicoComplementar;
	private String numeroArquivo;
	private TipoMovimentoContabil tipoMovimento;
	private BigDecimal valor;

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public String getHistoricoComplementar() {
		return historicoComplementar;
	}

	public void setHistoricoComplementar(String historicoComplementar) {
		this.historicoComplementar = historicoComplementar;
	}

	public String getNumeroArquivo() {
		return numeroArquivo;
	}

	public void setNumeroArquivo(String numeroArquivo) {
		this.numeroArquivo = numeroArquivo;
	}

	public TipoMovimentoContabil getTipoMovimento() {
		return tipoMovimento;
	}

	public void setTipoMovimento(TipoMovimentoContabil tipoMovimento) {
		this.tipoMovimento = tipoMovimento;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoConta());
		// Three empty placeholders keep the fixed positions: this one after the account code, one
		// between the file number and the history, and a trailing one after the history.
		appendString(sb, "");
		// The amount uses two decimals and is followed directly by its movement type, which keeps
		// the two values adjacent.
		appendNumero(sb, getValor(), 2);
		appendEnum(sb, getTipoMovimento());
		// numeroArquivo goes in the sixth field, right after the movement type.
		appendString(sb, getNumeroArquivo());
		appendString(sb, "");
		appendString(sb, getHistoricoComplementar());
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
