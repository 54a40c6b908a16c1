/*
 * Carries a 0460 record's code and description, stored as given with no validation or trimming,
 * and getLayout writes them after the record code through the inherited append helpers, in the
 * same shape as Registro0400.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0460", descricao = "")
public class Registro0460 extends RegistroSped {

	public static final long serialVersionUID = 7359876867831485291L;

	private String codigo;
	private String descricao;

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
