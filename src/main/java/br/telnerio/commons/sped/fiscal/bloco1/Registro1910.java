/*
 * Holds one 1910 record's date range and at most one Registro1920 child, and getLayout writes only
 * dataInicial and dataFinal through appendData after the record code.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "1910", descricao = "")
public class Registro1910 extends RegistroSped {

	public static final long serialVersionUID = 3593205278791425250L;

	/**
	 * Starts null and is set by the caller; the child's totals are not part of this record's line.
	 */
	private Registro1920 registro1920;
	private LocalDate dataInicial;
	private LocalDate dataFinal;

	public Registro1920 getRegistro1920() {
		return registro1920;
	}

	public void setRegistro1920(Registro1920 registro1920) {
		this.registro1920 = registro1920;
	}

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
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendFim(sb);
		return sb.toString();
	}
}
