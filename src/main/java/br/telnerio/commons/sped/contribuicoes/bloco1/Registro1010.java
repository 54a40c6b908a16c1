/*
 * Represents one judicial proceeding in block 1 and renders it as a 1010 line. Process number,
 * section, court, nature, description and sentence date are written in that order; the gera1600
 * flag is kept on the object but is not part of the line.
 */
package br.telnerio.commons.sped.contribuicoes.bloco1;

import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaAcaoJudicial;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco1PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "1010", descricao = "")
public class Registro1010 extends RegistroSped implements RegistroBloco1PisCofins {

	public static final long serialVersionUID = -2776116929603541057L;

	private String numeroProcesso;
	private String secao;
	private String vara;
	private IndicadorNaturezaAcaoJudicial natureza;
	private String descricao;
	private LocalDate dataSentenca;
	/**
	 * getLayout does not write this flag; it is reachable only through isGera1600 and its setter.
	 */
	private boolean gera1600;

	public String getNumeroProcesso() {
		return numeroProcesso;
	}

	public void setNumeroProcesso(String numeroProcesso) {
		this.numeroProcesso = numeroProcesso;
	}

	public String getSecao() {
		return secao;
	}

	public void setSecao(String secao) {
		this.secao = secao;
	}

	public String getVara() {
		return vara;
	}

	public void setVara(String vara) {
		this.vara = vara;
	}

	public IndicadorNaturezaAcaoJudicial getNatureza() {
		return natureza;
	}

	public void setNatureza(IndicadorNaturezaAcaoJudicial natureza) {
		this.natureza = natureza;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public LocalDate getDataSentenca() {
		return dataSentenca;
	}

	public void setDataSentenca(LocalDate dataSentenca) {
		this.dataSentenca = dataSentenca;
	}

	public boolean isGera1600() {
		return gera1600;
	}

	public void setGera1600(boolean gera1600) {
		this.gera1600 = gera1600;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNumeroProcesso());
		appendString(sb, getSecao());
		appendString(sb, getVara());
		// The nature is written through its getId value; a null nature passes null to appendString
		// instead of throwing, so the column holds whatever that helper writes for null.
		appendString(sb, getNatureza() != null ? getNatureza().getId() : null);
		appendString(sb, getDescricao());
		// The sentence date closes the line, after the description.
		appendData(sb, getDataSentenca());
		appendFim(sb);
		return sb.toString();
	}
}
