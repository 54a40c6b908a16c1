/*
 * Holds one statement period and two child lists. getLayout writes the record code, start date,
 * end date, a constant 1 and an empty field. The RegistroJ100 and RegistroJ150 entries are kept
 * for a caller to write after this line.
 */
package br.telnerio.commons.sped.contabil.blocoj;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedContabilAnotacao(registro = "J005", descricao = "")
public class RegistroJ005 extends RegistroSpedContabil implements RegistroSpedContabilBlocoJ {

	public static final long serialVersionUID = -1711763489876483085L;

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	/**
	 * Both lists start empty, have no setters, and are filled through getters that return the live
	 * lists.
	 */
	private List<RegistroJ100> registrosJ100 = new ArrayList<>();
	private List<RegistroJ150> registrosJ150 = new ArrayList<>();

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

	public List<RegistroJ100> getRegistrosJ100() {
		return registrosJ100;
	}

	public List<RegistroJ150> getRegistrosJ150() {
		return registrosJ150;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		// The fourth field is always 1 and the fifth is always empty; neither depends on any field
		// of this object.
		appendString(sb, 1);
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
