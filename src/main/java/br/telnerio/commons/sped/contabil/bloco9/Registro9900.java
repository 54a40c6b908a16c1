/*
 * Record pairing another record's code with how many times that code appears.
 */
package br.telnerio.commons.sped.contabil.bloco9;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco9;

@RegistroSpedContabilAnotacao(registro = "9900", descricao = "")
public class Registro9900 extends RegistroSpedContabil implements RegistroSpedContabilBloco9 {

	public static final long serialVersionUID = -2490684546039738421L;

	/**
	 * The code being counted. This is separate from getRegistro, which returns this record's own
	 * code, 9900.
	 */
	private String registroSped;
	private Integer quantidadeRegistro;

	public String getRegistroSped() {
		return registroSped;
	}

	public void setRegistroSped(String registroSped) {
		this.registroSped = registroSped;
	}

	public Integer getQuantidadeRegistro() {
		return quantidadeRegistro;
	}

	public void setQuantidadeRegistro(Integer quantidadeRegistro) {
		this.quantidadeRegistro = quantidadeRegistro;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistroSped());
		// The Integer count is written via toString. Null takes the null path and still produces
		// the field.
		appendString(sb, getQuantidadeRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
