/*
 * Holds one result-closing date. getLayout writes only the record code and that date. The
 * per-account RegistroI355 lines sit in movimentacoes for the caller to write afterward.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedContabilAnotacao(registro = "I350", descricao = "")
public class RegistroI350 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = 7669195086901911598L;

	private LocalDate data;
	/**
	 * Created eagerly as a live list with no setter; add entries through getMovimentacoes.
	 */
	private List<RegistroI355> movimentacoes = new ArrayList<>();

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public List<RegistroI355> getMovimentacoes() {
		return movimentacoes;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getData());
		appendFim(sb);
		return sb.toString();
	}
}
