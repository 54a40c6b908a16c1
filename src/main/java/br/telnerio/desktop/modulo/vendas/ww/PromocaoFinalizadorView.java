/*
 * Tab listing the finalizers a promotion covers. A prompt field picks a finalizer, and the include
 * button copies its code and name into a new row unless that code is already listed. The delete
 * button drops the selected row. Table, model and buttons are built lazily by their getters and
 * share one model, so both buttons edit the model's data list and then fire a data change to
 * refresh the table.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.PromocaoFinalizador;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFinalizador;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Aba dos finalizadores aos quais a promoção se aplica.
 */
public class PromocaoFinalizadorView extends UnicoFormPanel<PromocaoFinalizador> {

    public static final long serialVersionUID = 1L;
    private UnicoTableBotoesPanel tableBotoes;
    private UnicoTable<PromocaoFinalizador> table;
    private UnicoTableModelTwo<PromocaoFinalizador> tableModel;
    private UnicoButton btnIncluir;
    private UnicoButton btnExcluir;
    private UnicoPromptTextFieldFinalizador promptFinalizador;

    public PromocaoFinalizadorView() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPromptFinalizador(), 15, false, false);
        // The second row shows the prompt's display component beside the code field, with no
        // label.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getPromptFinalizador().getTextDisplay(), 35, false, true);
        add(XorStringDecoderA.decode(""), form, true);
        add(XorStringDecoderA.decode(""), getTableBotoes(), true);
    }

    /** Finalizador a incluir na lista. */
    private UnicoPromptTextFieldFinalizador getPromptFinalizador() {
        if (promptFinalizador == null) {
            promptFinalizador = new UnicoPromptTextFieldFinalizador();
        }
        return promptFinalizador;
    }

    private UnicoTableBotoesPanel getTableBotoes() {
        if (tableBotoes == null) {
            tableBotoes = new UnicoTableBotoesPanel();
            tableBotoes.setTable(getTable());
            tableBotoes.addBotao(getBtnIncluir());
            tableBotoes.addBotao(getBtnExcluir());
        }
        return tableBotoes;
    }

    public UnicoTable<PromocaoFinalizador> getTable() {
        if (table == null) {
            // Built on the shared model, so rows added through getTableModel appear here.
            table = new UnicoTable<>(getTableModel());
        }
        return table;
    }

    private UnicoTableModelTwo<PromocaoFinalizador> getTableModel() {
        if (tableModel == null) {
            tableModel = new UnicoTableModelTwo<>(getColunas());
        }
        return tableModel;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(2);
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    private UnicoButton getBtnIncluir() {
        if (btnIncluir == null) {
            btnIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnIncluir.addActionListener(e -> {
                // inclui o finalizador escolhido, uma vez so
                Finalizador finalizador = getPromptFinalizador().getValor();
                // Nothing is added when no finalizer is picked or the picked one has no code.
                if (finalizador == null || finalizador.getCodigo() == null) {
                    return;
                }
                // Compares the picked code with the code stored in each existing row; a duplicate
                // is ignored without a message and the prompt keeps its value.
                for (PromocaoFinalizador existente : getTableModel().getFonteDados()) {
                    if (finalizador.getCodigo().equals(existente.getFinalizador())) {
                        return;
                    }
                }
                PromocaoFinalizador promocaoFinalizador = new PromocaoFinalizador();
                promocaoFinalizador.setFinalizador(finalizador.getCodigo());
                promocaoFinalizador.setNomeFinalizador(finalizador.getNome());
                getTableModel().add(promocaoFinalizador);
                getTableModel().fireTableDataChanged();
                // The prompt is cleared only after a successful add.
                getPromptFinalizador().setValor((Finalizador) null);
            });
        }
        return btnIncluir;
    }

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener(e -> {
                final int index = getTable().getSelectedRow();
                // -1 means no row is selected, so nothing is removed.
                if (index > -1) {
                    getTableModel().getFonteDados().remove(index);
                    getTableModel().fireTableDataChanged();
                }
            });
        }
        return btnExcluir;
    }
}
