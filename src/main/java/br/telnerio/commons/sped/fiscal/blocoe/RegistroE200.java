/*
 * Holds the state code and period of one settlement plus a reference to its RegistroE210.
 * getLayout writes only the record code, the state and the two dates; the linked E210 is not part
 * of this line and has to be written on its own.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "E200", descricao = "")
public class RegistroE200 extends RegistroSped {

	public static final long serialVersionUID = -6001144607344368234L;

	/**
	 * May be null; nothing in this class reads it besides the getter.
	 */
	private RegistroE210 registroE210;
	private String uf;
	private LocalDate dataInicial;
	private LocalDate dataFinal;

	public RegistroE210 getRegistroE210() {
		return registroE210;
	}

	public void setRegistroE210(RegistroE210 registroE210) {
		this.registroE210 = registroE210;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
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
		appendString(sb, getUf());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendFim(sb);
		return sb.toString();
	}
}
