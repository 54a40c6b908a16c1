/*
 * Groups the balances for one period. getLayout writes only the record code and the start and end
 * dates. The RegistroI155 children are held in registrosI155 for a caller to write after this
 * line.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedContabilAnotacao(registro = "I150", descricao = "")
public class RegistroI150 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = 8796425136891341410L;

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	/**
	 * Created empty with the object and reachable only through the getter, so callers add children
	 * to the returned live list; no setter replaces it.
	 */
	private List<RegistroI155> registrosI155 = new ArrayList<>();

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public List<RegistroI155> getRegistrosI155() {
		return registrosI155;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendFim(sb);
		return sb.toString();
	}
}
