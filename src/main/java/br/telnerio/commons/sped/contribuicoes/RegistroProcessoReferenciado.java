/*
 * Abstract base for referenced-process records. It keeps a process id, number and
 * IndicadorProcesso, and getLayout writes the record code, number and indicator code as one line.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.sped.fiscal.RegistroSped;

public abstract class RegistroProcessoReferenciado extends RegistroSped {

	/**
	 * Not written by getLayout; only the number and the indicator reach the line.
	 */
	private Long idProcessoReferenciado;
	private IndicadorProcesso indicadorProcesso;
	private String numeroProcesso;

	public Long getIdProcessoReferenciado() {
		return idProcessoReferenciado;
	}

	public void setIdProcessoReferenciado(Long idProcessoReferenciado) {
		this.idProcessoReferenciado = idProcessoReferenciado;
	}

	public IndicadorProcesso getIndicadorProcesso() {
		return indicadorProcesso;
	}

	public void setIndicadorProcesso(IndicadorProcesso indicadorProcesso) {
		this.indicadorProcesso = indicadorProcesso;
	}

	public String getNumeroProcesso() {
		return numeroProcesso;
	}

	public void setNumeroProcesso(String numeroProcesso) {
		this.numeroProcesso = numeroProcesso;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNumeroProcesso());
		// A null indicator passes null instead of throwing. Otherwise its id is passed, for
		// example "3" for SECRETARIA_RECEITA_FEDERAL.
		appendString(sb, getIndicadorProcesso() != null ? getIndicadorProcesso().getId() : null);
		appendFim(sb);
		return sb.toString();
	}
}
