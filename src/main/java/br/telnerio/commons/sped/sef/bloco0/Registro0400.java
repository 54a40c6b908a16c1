/*
 * Carries an operation-nature entry with an id, a code and a description, and writes it as one
 * block 0 record line.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0400", descricao = "")
public class Registro0400 extends RegistroSef {

	public static final long serialVersionUID = 8825557598574296459L;

	private String id;
	private String codigo;
	private String descricao;

	/** Código da natureza da operação/prestação (o CFOP), chave do registro no arquivo. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
		// The columns go out as id, description and code, which is not the field order. Swapping
		// these lines would put the code where the description belongs.
		appendString(sb, getId());
		appendString(sb, getDescricao());
		appendString(sb, getCodigo());
		appendFim(sb);
		return sb.toString();
	}
}
