/*
 * Holds a state code and a period range. It also holds two optional children, one of each E310
 * shape: RegistroE310 and RegistroE310Novo. getLayout writes only the register code, the state and
 * the two dates, in that order. The children are kept for the caller and are not emitted by this
 * class, so they must be written separately after this line.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "E300", descricao = "")
public class RegistroE300 extends RegistroSped {

	public static final long serialVersionUID = 761255971003895563L;

	/**
	 * Both children can be set at once. Nothing here makes them mutually exclusive or checks that
	 * they agree.
	 */
	private RegistroE310 registroE310Anterior;
	private RegistroE310Novo registroE310Novo;
	private String uf;
	private LocalDate dataInicial;
	private LocalDate dataFinal;

	public RegistroE310 getRegistroE310Anterior() {
		return registroE310Anterior;
	}

	public void setRegistroE310Anterior(RegistroE310 registroE310Anterior) {
		this.registroE310Anterior = registroE310Anterior;
	}

	public RegistroE310Novo getRegistroE310Novo() {
		return registroE310Novo;
	}

	public void setRegistroE310Novo(RegistroE310Novo registroE310Novo) {
		this.registroE310Novo = registroE310Novo;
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
