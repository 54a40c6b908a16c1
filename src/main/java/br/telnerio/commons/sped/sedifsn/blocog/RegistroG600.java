/*
 * A concrete ICMS consolidation line that inherits all seven amounts and the layout from
 * RegistroConsolidacaoIcms. It adds only a list of RegistroG605 children, which starts empty and
 * is not written by the inherited getLayout.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSedifSnAnotacao(registro = "G600", descricao = "")
public class RegistroG600 extends RegistroConsolidacaoIcms {

	public static final long serialVersionUID = -1719494088131168996L;

	private List<RegistroG605> listaG605 = new ArrayList<>();

	public List<RegistroG605> getListaG605() {
		return listaG605;
	}

	public void setListaG605(List<RegistroG605> listaG605) {
		this.listaG605 = listaG605;
	}
}
