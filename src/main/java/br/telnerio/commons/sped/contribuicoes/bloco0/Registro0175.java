/*
 * Records a change to a registration field: the date of the change, the field's name and its
 * earlier content, written as one line in that order.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0175", descricao = "")
public class Registro0175 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 1208156199895005374L;

	private String conteudoAnterior;
	private LocalDate dataAlteracao;
	private String campoAlterado;

	public String getConteudoAnterior() {
		return conteudoAnterior;
	}

	public LocalDate getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(LocalDate dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	public String getCampoAlterado() {
		return campoAlterado;
	}

	public void setCampoAlterado(String campoAlterado) {
		this.campoAlterado = campoAlterado;
	}

	/**
	 * Accepts any object but keeps only its toString, so a number or date passed here is stored as
	 * that object's own text and read back as a String; null stays null.
	 */
	public void setConteudoAnterior(Object conteudoAnterior) {
		this.conteudoAnterior = conteudoAnterior != null ? conteudoAnterior.toString() : null;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataAlteracao());
		appendString(sb, getCampoAlterado());
		appendString(sb, getConteudoAnterior());
		appendFim(sb);
		return sb.toString();
	}
}
