/*
 * Shows the biometric records of type E in a table with include and delete buttons. The supplier
 * passed to the constructor creates the blank record that the capture dialog fills. A confirmed
 * capture is appended, or replaces an entry for the same finger and hand if the user agrees. Lazy
 * getters make the table, model and buttons share single instances. Callers read and load the list
 * through getBiometrias and setBiometrias.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.RegistroBiometria;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class RegistroBiometriaView<E extends RegistroBiometria> extends UnicoFormPanel {

    private UnicoTableBotoesPanel tableBotoes;
    private UnicoTable<E> table;
    private UnicoTableModelTwo<E> tableModel;
    private UnicoButton btnIncluir;
    private UnicoButton btnExcluir;
    /**
     * Creates a fresh record for each include click; it is used only when the button is pressed,
     * so setting it after the panel is added is enough.
     */
    private Supplier<E> novoRegistro;

    /**
     * getTableBotoes builds the table, model and both buttons on this first call.
     */
    public RegistroBiometriaView(Supplier<E> registro) {
        add(decryptWithFixedKey(""), getTableBotoes(), true);
        novoRegistro = registro;
    }

    private UnicoTableBotoesPanel getTableBotoes() {
        if (null == tableBotoes) {
            tableBotoes = new UnicoTableBotoesPanel();
            tableBotoes.setTable(getTable());
            tableBotoes.addBotao(getBtnIncluir());
            tableBotoes.addBotao(getBtnExcluir());
        }
        return tableBotoes;
    }

    private UnicoTable<E> getTable() {
        if (null == table) {
            table = new UnicoTable<>(getTableModel());
        }
        return table;
    }

    private UnicoTableModelTwo<E> getTableModel() {
        if (null == tableModel) {
            tableModel = new UnicoTableModelTwo<>(getColunas());
        }
        return tableModel;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {

        final List<UnicoTableModelTwoColuna> coluns = new ArrayList<>(3);

        coluns.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey("")));

        coluns.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey("")));

        return coluns;
    }

    private UnicoButton getBtnIncluir() {
        if (null == btnIncluir) {
            btnIncluir = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnIncluir.addActionListener((e) -> {
                incluirBiometria();
            });
        }
        return btnIncluir;
    }

    private UnicoButton getBtnExcluir() {
        if (null == btnExcluir) {
            btnExcluir = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener((e) -> {
                excluirBiometria();
            });
        }
        return btnExcluir;
    }

    private void incluirBiometria() {
        BiometriaView view = new BiometriaView<>(novoRegistro.get());
        view.setVisible(true);
        // A cancelled or unconfirmed capture leaves the table unchanged.
        if (!view.isOk()) {
            return;
        }
        // Cast back to E; the dialog was given a record from the same supplier.
        E novobiometria = (E) view.getRegistroBiometria();

        List<E> biometriasAtuais = getTableModel().getFonteDados();
        for (int i = 0; i < biometriasAtuais.size(); i++) {
            E biometria = biometriasAtuais.get(i);

            // A match means the same finger and the same hand, compared with ==.
            if (biometria.getDedo() == novobiometria.getDedo()
                    && biometria.getIdentificacaoMao() == novobiometria.getIdentificacaoMao()) {

                // A reply of 0 replaces the existing entry in place and ends the method. Any other
                // reply lets the loop continue, and the new record is appended after the old one.
                int op = MensagemSistema.showMensagemPerguntaYESNO(decryptWithFixedKey(""), decryptWithFixedKey(""));

                if (op == 0) {
                    biometriasAtuais.set(i, novobiometria);
                    return;
                }
            }
        }
        getTableModel().add(novobiometria);
        getTableModel().fireTableDataChanged();
    }

    private void excluirBiometria() {
        // getSelectedRow gives -1 when no row is selected, in which case nothing is removed.
        final int index = getTable().getSelectedRow();
        if (index > -1) {
            getTableModel().getFonteDados().remove(index);
            getTableModel().fireTableDataChanged();
        }
    }

    /**
     * Returns the table's own list, so later table changes show up in it.
     */
    public List<E> getBiometrias() {
        return getTable().getFonteDados();
    }

    /**
     * Replaces the table contents and refreshes the display.
     */
    public void setBiometrias(List<E> biometrias) {
        getTable().setFonteDados(biometrias);
        getTable().fireTableDataChanged();
    }

}
