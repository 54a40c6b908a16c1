/*
 * Record G620 of the ICMS consolidation family that carries a list of G625 payment records, which
 * starts empty and can be changed in place. The setter replaces the list reference instead of
 * copying the caller's list.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSedifSnAnotacao(registro = "G620", descricao = "")
public class RegistroG620 extends RegistroConsolidacaoIcms {

	public static final long serialVersionUID = 462131824829681416L;

	private List<RegistroG625> listaG625 = new ArrayList<>();

	public List<RegistroG625> getListaG625() {
		return listaG625;
	}

	public void setListaG625(List<RegistroG625> listaG625) {
		this.listaG625 = listaG625;
	}
}
