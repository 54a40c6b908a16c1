/*
 * Holds the start and end dates of an E300 period and writes them after the register code as one
 * line, start date first.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.time.LocalDate;

@RegistroSefAnotacao(registro = "E300", descricao = "")
public class RegistroE300 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = -1782579344537315048L;

	private LocalDate dataInicial;
	private LocalDate dataFinal;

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

	@Override
	public String getLayout() {
		// Both dates are passed as stored, and nothing here checks that dataInicial comes before
		// dataFinal.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendFim(sb);
		return sb.toString();
	}
}
