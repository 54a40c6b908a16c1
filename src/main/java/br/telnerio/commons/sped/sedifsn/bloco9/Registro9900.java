/*
 * Models the block 9 line that pairs a register code with its number of lines. It has the same
 * shape as Registro9030, with both values written after the line's own register code.
 */
package br.telnerio.commons.sped.sedifsn.bloco9;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "9900", descricao = "")
public class Registro9900 extends RegistroSedifSn {

	public static final long serialVersionUID = 3908997309722765548L;

	private String siglaRegistro;
	/**
	 * Integer rather than int, so an unset count stays null and reaches appendString unchanged.
	 */
	private Integer numeroLinhas;

	public String getSiglaRegistro() {
		return siglaRegistro;
	}

	public void setSiglaRegistro(String siglaRegistro) {
		this.siglaRegistro = siglaRegistro;
	}

	public Integer getNumeroLinhas() {
		return numeroLinhas;
	}

	public void setNumeroLinhas(Integer numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getSiglaRegistro());
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
