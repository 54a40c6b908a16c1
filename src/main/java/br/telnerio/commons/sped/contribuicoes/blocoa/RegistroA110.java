/*
 * Renders an A110 child as a line holding the register code, the numeric codigo and an empty text
 * column.
 */
package br.telnerio.commons.sped.contribuicoes.blocoa;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoAPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "A110", descricao = "")
public class RegistroA110 extends RegistroSped implements RegistroBlocoAPisCofins {

	public static final long serialVersionUID = -7920306823255617521L;

	/**
	 * Boxed Integer, so it stays null until setCodigo runs, and it is passed to appendString
	 * unchanged.
	 */
	private Integer codigo;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		// TXT_COMPL: o texto fica no registro 0450
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
