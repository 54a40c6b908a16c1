/*
 * Record G610 of the ICMS consolidation family that carries a list of G615 payment records, which
 * starts empty and can be changed in place. The setter replaces the list reference instead of
 * copying the caller's list.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSedifSnAnotacao(registro = "G610", descricao = "")
public class RegistroG610 extends RegistroConsolidacaoIcms {

	public static final long serialVersionUID = 3438493132266654213L;

	private List<RegistroG615> listaG615 = new ArrayList<>();

	public List<RegistroG615> getListaG615() {
		return listaG615;
	}

	public void setListaG615(List<RegistroG615> listaG615) {
		this.listaG615 = listaG615;
	}
}
