/*
 * Edits the list of PAF versions for one state. A read-only state field, a date field and a
 * version text field feed the OK button, which validates the inputs and appends a VersaoPafEstado
 * to the table. The delete button removes the selected row. The table model's data source is the
 * list shared by ok, validaVersao and excluir. Components are created lazily by their getters and
 * assembled once in initComponents, called from the constructor.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.VersaoPafEstado;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class VersaoPafEstadoView extends UnicoFormPanel<VersaoPafEstado> {
    private UnicoTextField editEstado;
    private UnicoTextField editVersaoPaf;
    private UnicoDateField txtData;
    private UnicoTable table;
    private UnicoButton btnOk;
    private UnicoButton btnExcluir;

    public VersaoPafEstadoView() {
        initComponents();
    }

    /**
     * Lays out the form in a fixed order (state, date, version, then the OK button) and a table
     * panel carrying the delete button. The getters create each component on first use, so later
     * calls reuse the same instances.
     */
    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditEstado(), 15, false,
                true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtData(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVersaoPaf(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnOk(), 10, true);

        UnicoTableBotoesPanel unicoPainelTableButton;
        unicoPainelTableButton = new UnicoTableBotoesPanel();
        unicoPainelTableButton.setSize(new Dimension(100, 300));
        unicoPainelTableButton.setTable(getTable());
        unicoPainelTableButton.addBotao(getBtnExcluir());

        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), unicoPainelTableButton, true);
    }

    public UnicoTextField getEditEstado() {
        if (editEstado == null) {
            // A two-character field that is neither editable nor focusable, so the user cannot
            // type into it and only code can set it.
            editEstado = new UnicoTextField(2, "");
            editEstado.setEditable(false);
            editEstado.setFocusable(false);
        }
        return editEstado;
    }

    public UnicoTextField getEditVersaoPaf() {
        if (editVersaoPaf == null) {
            editVersaoPaf = new UnicoTextField(50, "");
        }
        return editVersaoPaf;
    }

    public UnicoTable getTable() {
        if (table == null) {
            table = new UnicoTable<>(getColunas());
        }
        return table;
    }

    /**
     * The first column uses a date cell renderer and the second keeps the table's default
     * rendering.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new UnicoDateTableCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        return colunas;
    }

    public UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            // A validation failure in ok arrives as UnicoMensagemUsuarioException and goes to
            // UnicoTratamentoExcecao instead of escaping the listener.
            btnOk.addActionListener(evento -> {
                try {
                    ok();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnOk;
    }

    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener(evento -> {
                try {
                    excluir();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnExcluir;
    }

    public UnicoDateField getTxtData() {
        if (txtData == null) {
            txtData = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtData;
    }

    /**
     * The checks run in order: a missing date first, then a null or empty version, then a
     * duplicate. Any failure throws before the list changes. After a successful add, the version
     * field is cleared and the date is reset to DataHoraFactory.getData(). Example: with "1.0"
     * already listed, entering "1.0" fails in validaVersao and adds nothing, while "1.1" adds a
     * second row.
     */
    private void ok() throws UnicoMensagemUsuarioException {
        LocalDate data = getTxtData().getLocalDate();
        String versaoPaf = getEditVersaoPaf().getValorString();

        if (data == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (Util.stringNullOrEmpty(versaoPaf)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        validaVersao(versaoPaf);

        VersaoPafEstado versao = new VersaoPafEstado();
        versao.setVersaoPaf(versaoPaf);
        versao.setDataVersaoPaf(data);

        // The row goes straight into the model's data source list, so fireTableDataChanged is
        // needed for the table to show it.
        getTable().getModelo().getFonteDados().add(versao);
        getTable().getModelo().fireTableDataChanged();

        getEditVersaoPaf().setText("");
        getTxtData().setValor(DataHoraFactory.getData());
    }

    /**
     * Uses String.equals, so the match is exact and case-sensitive: "1.0" and "1.0 " count as
     * different versions.
     */
    private void validaVersao(String versaoPaf) throws UnicoMensagemUsuarioException {
        List<VersaoPafEstado> listaVersaoPafEstados = getTable().getModelo().getFonteDados();

        for (VersaoPafEstado versao : listaVersaoPafEstados) {
            if (versao.getVersaoPaf().equals(versaoPaf)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * A row below zero means no selection, and then nothing is removed. Otherwise the row index is
     * used directly as the index into the data source list.
     */
    private void excluir() throws UnicoMensagemUsuarioException {
        int linha = getTable().getSelectedRow();
        if (linha > -1) {
            getTable().getModelo().getFonteDados().remove(linha);
            getTable().fireTableDataChanged();
        }
    }
}
