/*
 * Collects a list of 44-digit access keys in a dialog with an editable one-column table. Include
 * and Delete buttons (also F2 and F4) add and remove rows. Each typed value is checked in the
 * table model's setValueAt before it is stored. On confirmation, gravarObjeto copies the non-empty
 * rows into listaChaves through carregaLista, and getArrayChaves then returns that list.
 * setArrayChaves preloads rows, and both it and carregaLista read the table field directly, so the
 * table must already exist, as criarContentPanel ensures through getTable.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanelButton;
import br.telnerio.desktop.UnicoTextCellEditor;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

public class JanelaChaveNfe extends UnicoDialog {

    private JTable table;

    private UnicoButton btnExcluir;
    private UnicoButton btnIncluir;

    /**
     * Null until gravarObjeto runs carregaLista, so getArrayChaves must only be called after a
     * confirmation attempt.
     */
    private List<String> listaChaves;

    public JanelaChaveNfe() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        // The inherited button panel is turned off, so OK and Cancel are added to the custom
        // panelBotoes alongside Include and Delete.
        setUtilizaPanelBotoes(false);

        // JTable binds F2 to start cell editing in this input map; removing that binding lets the
        // F2 shortcut registered below reach btnIncluir instead.
        SwingUtilities.getUIInputMap(getTable(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));

        UnicoPanelButton panelBotoes = new UnicoPanelButton();

        panelBotoes.addBotaoAcao(getBtnIncluir());
        panelBotoes.addBotaoAcao(getBtnExcluir());

        getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
        panelBotoes.addBotaoDefault(getBotaoOk());
        panelBotoes.addBotaoDefault(getBotaoCancelar());

        Janela.configuraTeclaAtalho((JPanel) getContentPane(), KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());

        JPanel panelContent = new UnicoFormPanel();
        panelContent.setLayout(new BorderLayout());
        panelContent.add(new JScrollPane(getTable()), XorStringDecoderA.decryptWithFixedKey(""));
        panelContent.add(panelBotoes, XorStringDecoderA.decryptWithFixedKey(""));

        // Shortcut map: F4 deletes the selected row, F2 adds a row, F10 confirms and Escape
        // cancels.
        Janela.configuraTeclaAtalho(panelContent, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());
        Janela.configuraTeclaAtalho(panelContent, KeyEvent.VK_F2, 0, getBtnIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho(panelContent, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
        Janela.configuraTeclaAtalho(panelContent, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());

        return panelContent;
    }

    public JTable getTable() {
        if (table == null) {
            // Built lazily once; later calls return the same instance.
            table = new JTable(createTableModel()) {
                @Override
                public TableCellEditor getCellEditor(int row, int column) {
                    // A new editor is created for every edit, built with 44, the digit count a key
                    // must have to pass setValueAt.
                    return new UnicoTextCellEditor(44);
                }

                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    return super.getCellRenderer(row, column);
                }
            };

            // A keystroke on a cell moves focus into the editor, so typing goes straight into the
            // text field.
            table.setSurrendersFocusOnKeystroke(true);
        }

        return table;
    }

    private TableModel createTableModel() {
        return new DefaultTableModel(new Object[][]{}, new String[]{XorStringDecoderA.decryptWithFixedKey("")}) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // The model has a single column, so column 0 is always editable.
                return column != 1;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // Non-digits are stripped, then the key needs exactly 44 digits and a last digit
                // equal to Util.digitoVerificador of the first 43 (with 1). The length test comes
                // first, so substring never runs on a short string such as an empty one. For
                // example, a pasted value of 43 digits with spaces fails the length test, shows
                // the warning and leaves the cell unchanged. The value stored on success is aValue
                // as typed, not the stripped digits.
                if (column == 0) {
                    String chave = Util.apenasNumeros((String) aValue);
                    if (chave.length() != 44 || !chave.endsWith(Util.digitoVerificador(chave.substring(0, chave.length() - 1), 1))) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""));
                        return;
                    }
                }

                super.setValueAt(aValue, row, column);
            }
        };
    }

    public UnicoButton getBtnIncluir() {
        if (btnIncluir == null) {
            btnIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnIncluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnIncluir.addActionListener(e -> incluir());
        }

        return btnIncluir;
    }

    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluir.addActionListener(e -> excluir());
        }

        return btnExcluir;
    }

    private void incluir() {
        ((DefaultTableModel) getTable().getModel()).addRow(new Object[]{null});
        // addRow appends, so the new row is the last index.
        int indice = getTable().getRowCount() - 1;
        getTable().editCellAt(indice, 0);
        getTable().setRowSelectionInterval(indice, indice);
    }

    private void excluir() {
        // -1 means no selection. The view index is passed straight to the model, which matches
        // because no sorter is set on this table.
        if (getTable().getSelectedRow() > -1) {
            ((DefaultTableModel) getTable().getModel()).removeRow(getTable().getSelectedRow());
        }
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Starts as not confirmed, so the dialog is marked OK only when at least one key survives
        // carregaLista.
        setOk(false);
        carregaLista();

        // Blank rows left by incluir are filtered out, so a table holding only empty rows also
        // triggers this warning.
        if (listaChaves.isEmpty()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        setOk(true);
    }

    private void carregaLista() {
        // Reads column 0 of every row in table order and drops null or empty entries.
        listaChaves = IntStream.range(0, table.getRowCount())
                               .mapToObj(i -> (String) table.getValueAt(i, 0))
                               .filter(chave -> !Util.stringNullOrEmpty(chave))
                               .collect(Collectors.toList());
    }

    public String[] getArrayChaves() {
        return listaChaves.toArray(new String[]{});
    }

    public void setArrayChaves(String[] arrayChaves) {
        // A null array leaves the table as it is. Otherwise each key is appended after any
        // existing rows, and because addRow is used, the check in setValueAt does not run for
        // preloaded keys.
        if (arrayChaves != null) {
            Arrays.stream(arrayChaves)
                    .map(chave -> new Object[]{chave})
                    .forEach(object -> ((DefaultTableModel) table.getModel()).addRow(object));
        }
    }
}
