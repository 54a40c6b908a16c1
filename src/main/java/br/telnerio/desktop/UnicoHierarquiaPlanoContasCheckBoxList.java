/*
 * A checkbox list of HierarquiaPlanoContas entries loaded through HierarquiaPlanoContasRN with the
 * given conditions and sorted by name at construction; setMarcarPorListaId then ticks every entry
 * whose id is in a given list.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;

import java.util.Comparator;
import java.util.List;

import javax.swing.ListModel;

public class UnicoHierarquiaPlanoContasCheckBoxList extends UnicoCheckBoxList<HierarquiaPlanoContas> {

	public UnicoHierarquiaPlanoContasCheckBoxList(String nome, List<Condicao> condicaoList) {
		super(nome);
		List<HierarquiaPlanoContas> planoContas = HierarquiaPlanoContasRN.getInstance().buscarListaHierarquiaSemFilhos(false, condicaoList);
		// The comparator reuses its two arrays across calls, filling only slot 0 with each name
		// before handing them to Util.compararObjetos.
		planoContas.sort(new Comparator<HierarquiaPlanoContas>() {

			Comparable<?> objs1[] = new Comparable<?>[2];
			Comparable<?> objs2[] = new Comparable<?>[2];

			@Override
			public int compare(HierarquiaPlanoContas o1, HierarquiaPlanoContas o2) {
				objs1[0] = o1.getNome();
				objs2[0] = o2.getNome();

				return Util.compararObjetos(objs1, objs2);
			}
		});
		setDados(planoContas);
	}

	public void setMarcarPorListaId(final List<Long> planoContasIds) {
		ListModel<?> model = this.getModel();
		// Does nothing for a null or empty id list or an empty model; existing selections are kept
		// and only added to.
		if(!Util.listNullOrEmpty(planoContasIds) && model != null && model.getSize() > 0) {
			HierarquiaPlanoContas planoContas = null;
			int linha = 0;
			for(linha = 0; linha <= (model.getSize() -1); linha++) {
				planoContas = (HierarquiaPlanoContas) model.getElementAt(linha);
				for(Long id : planoContasIds) {
					if(planoContas.getId().equals(id)) {
						// Selects just this row and stops scanning ids for it; for example ids [7,
						// 9] tick the rows whose entity id is 7 or 9.
						this.getCheckBoxListSelectionModel().addSelectionInterval(linha, linha);
					break;
					}
				}
			}
		}
	}

}
