/*
 * Listens for the end of a checkbox edit in a table of feature configurations. It stores the new
 * checked state for the selected row's feature in the view's mapFuncionalidadesAlteradas. Checking
 * a feature then runs the view's aggregated-feature check, and unchecking runs its
 * dependent-feature check. Finally the view's access$300 is called with the row.
 */
package br.telnerio.desktop.configurador;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorFuncionalidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.JideCellEditorAdapter;

import javax.swing.event.ChangeEvent;

class ConfiguradorViewClosure2 extends JideCellEditorAdapter {
    final ConfiguradorView view;
    final UnicoTable table;

    ConfiguradorViewClosure2(ConfiguradorView view, UnicoTable table) {
        this.view = view;
        this.table = table;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        // The class must match exactly, so other editors and subclasses of
        // BooleanCheckBoxCellEditor are ignored.
        if (e.getSource().getClass().equals(BooleanCheckBoxCellEditor.class)) {
            boolean newStateSelected = (Boolean) ((BooleanCheckBoxCellEditor) e.getSource()).getCellEditorValue();
            // The row comes from the table's current selection rather than the event, and a null
            // selection skips everything.
            ConfiguradorFuncionalidade conf = (ConfiguradorFuncionalidade) this.table.getObjetoSelecionado();
            if (conf != null) {
                // A later edit of the same feature overwrites its entry, so only the last state is
                // kept.
                this.view.mapFuncionalidadesAlteradas.put(EnumUtils.getPorId(Funcionalidade.class, conf.getFuncionalidade()), newStateSelected);
                if (newStateSelected) {
                    try {
                        this.view.verificaFuncionalidadesAgregadas(conf);
                    } catch (UnicoMensagemUsuarioException e2) {
                        // Errors from the aggregated-feature check go to the handler instead of
                        // propagating, so access$300 still runs.
                        UnicoTratamentoExcecao.tratarErro(e2);
                    }
                } else {
                    this.view.verificaFuncionalidadesDependentes((ConfiguradorFuncionalidade) this.table.getObjetoSelecionado());
                }
                ConfiguradorView.access$300(this.view, conf);
            }
        }
    }
}
