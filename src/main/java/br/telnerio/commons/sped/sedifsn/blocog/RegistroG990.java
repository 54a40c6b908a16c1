/*
 * Closing record of block G that holds a line count. Its layout writes the record code, then the
 * count, then the end marker, all through the inherited append helpers.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "G990", descricao = "")
public class RegistroG990 extends RegistroSedifSn {

	public static final long serialVersionUID = -4884398287364696050L;

	private int numeroLinhas;

	/**
	 * There is no no-argument constructor, so a count must be supplied when the record is created;
	 * setNumeroLinhas can replace it before the layout is built.
	 */
	public RegistroG990(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	public int getNumeroLinhas() {
		return numeroLinhas;
	}

	public void setNumeroLinhas(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
