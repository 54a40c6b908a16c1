/*
 * Carries a 0450 record's code and free text; getLayout writes the record code, then codigo, then
 * texto, which is the reverse of the field declaration order, so swapping the two appends would
 * swap the two output columns.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0450", descricao = "")
public class Registro0450 extends RegistroSped {

	public static final long serialVersionUID = 2353875475857052761L;

	private String texto;
	private String codigo;

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		appendString(sb, getTexto());
		appendFim(sb);
		return sb.toString();
	}
}
