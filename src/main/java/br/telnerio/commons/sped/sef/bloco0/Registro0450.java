/*
 * Holds a complementary-information entry as a code and its text, which getLayout writes after the
 * register code. The no-argument constructor leaves both fields null for later setters, and the
 * two-argument one fills them at once.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0450", descricao = "")
public class Registro0450 extends RegistroSef {

	public static final long serialVersionUID = -3572991333093114082L;

	private String codigo;
	private String descricao;

	/**
	 * Both fields stay null here until setCodigo and setDescricao are called.
	 */
	public Registro0450() {
	}

	/** Informação complementar do documento: código de referência e texto. */
	public Registro0450(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		appendString(sb, getDescricao());
		appendFim(sb);
		return sb.toString();
	}
}
