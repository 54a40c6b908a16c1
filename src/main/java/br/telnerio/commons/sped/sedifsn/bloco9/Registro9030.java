/*
 * Models a block 9 line pairing a register code with a line count. Both values are written after
 * this line's own register code.
 */
package br.telnerio.commons.sped.sedifsn.bloco9;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "9030", descricao = "")
public class Registro9030 extends RegistroSedifSn {

	public static final long serialVersionUID = -4526594540152186754L;

	private String siglaRegistro;
	/**
	 * Boxed Integer, so the count may be null until set. It goes to appendString as is, with no
	 * zero or range check.
	 */
	private Integer quantidadeLinhas;

	public String getSiglaRegistro() {
		return siglaRegistro;
	}

	public void setSiglaRegistro(String siglaRegistro) {
		this.siglaRegistro = siglaRegistro;
	}

	public Integer getQuantidadeLinhas() {
		return quantidadeLinhas;
	}

	public void setQuantidadeLinhas(Integer quantidadeLinhas) {
		this.quantidadeLinhas = quantidadeLinhas;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getSiglaRegistro());
		appendString(sb, getQuantidadeLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
