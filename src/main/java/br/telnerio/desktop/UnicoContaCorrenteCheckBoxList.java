/*
 * Check-box list of bank accounts (ContaCorrente) for the current session, with a way to tick
 * entries by id.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;

import java.util.List;

import javax.swing.ListModel;

public class UnicoContaCorrenteCheckBoxList extends UnicoCheckBoxList<ContaCorrente> {

    public UnicoContaCorrenteCheckBoxList(String titulo) {
        super(titulo);
        // The accounts are loaded once, when the list is built, from ContaCorrenteCommonRN for the
        // session in Contexto. Later changes to the data need another setDados call.
        this.setDados(ContaCorrenteCommonRN.getInstance().getListComboBox(Contexto.getInstance().getSessao()));
    }

    /**
     * Adds rows to the check selection and never clears earlier ticks. Ids that match no account
     * are ignored. A null or empty id list, or an empty model, returns at once.
     */
    public void setMarcarPorListaId(final List<Long> listaId) {
        ListModel model = this.getModel();

        if (Util.listNullOrEmpty(listaId) || (model == null) || (model.getSize() <= 0)) {
            return;
        }

        // For each row, the id list is scanned until the first match. The break stops a duplicate
        // id in the list from adding the same row twice.
        for (int i = 0; i <= model.getSize() - 1; i++) {
            ContaCorrente contaCorrente = (ContaCorrente) model.getElementAt(i);
            for (Long id : listaId) {
                if (contaCorrente.getId().equals(id)) {
                    this.getCheckBoxListSelectionModel().addSelectionInterval(i, i);
                    break;
                }
            }

        }
    }
}
