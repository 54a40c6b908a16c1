/*
 * Edits an in-memory list of fuel origin rows (ProdutoOrigemCombustivel) through a small form
 * above a table. The OK button validates the three inputs and either appends a new row or
 * overwrites the one being edited. The Alterar button or a double click copies the selected row
 * into the inputs, Excluir removes it, and Inserir clears them. The field idx links these steps:
 * alterar sets it, incluir reads it to choose append or overwrite, and limparCampos resets it to
 * -1.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ProdutoOrigemCombustivel;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FormProdutoOrigemCombustivel extends UnicoFormPanel<AbstractPojo> {

    private UnicoEnumComboBox<TipoOrigemProduto> comboOrigem;
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoNumberField editPercentual;
    private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;
    private UnicoButton btnInserir;
    private UnicoButton btnOK;
    private UnicoTable<ProdutoOrigemCombustivel> table;
    /**
     * Row currently loaded into the form for editing, as returned by getSelectedRow; -1 means the
     * next save creates a new row instead of overwriting one.
     */
    private int idx = -1;

    public FormProdutoOrigemCombustivel() {
        initComponents();
    }

    /**
     * Adds the input form with its OK button, then the table panel with its three buttons. Each
     * getter creates its component on first call, so the layout and the action methods share the
     * same instances.
     */
    protected void initComponents() {

        setTitulo(XorStringDecoderA.decode(""));

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOrigem(),
                20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 12,
                false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentual(), 10,
                false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBtnOK(), 10, false, true);
        add(XorStringDecoderA.decode(""), form, true);

        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTitulo("");
        panel.setTable(getTable());
        panel.addBotao(getBtnInserir());
        panel.addBotao(getBtnAlterar());
        panel.addBotao(getBtnExcluir());
        add(XorStringDecoderA.decode(""), panel, true);
    }

    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            btnAlterar.addActionListener(e -> alterar());
        }
        return btnAlterar;
    }

    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener(e -> excluir());
        }
        return btnExcluir;
    }

    public UnicoButton getBtnInserir() {
        if (btnInserir == null) {
            btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            // Inserir adds no row itself: it clears the inputs and sets idx to -1, so the next OK
            // press appends.
            btnInserir.addActionListener(e -> limparCampos());
        }
        return btnInserir;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstado;
    }

    public UnicoEnumComboBox<TipoOrigemProduto> getComboOrigem() {
        if (comboOrigem == null) {
            comboOrigem = new UnicoEnumComboBox<TipoOrigemProduto>(TipoOrigemProduto.class, XorStringDecoderA.decode(""));
        }
        return comboOrigem;
    }

    public UnicoNumberField getEditPercentual() {
        if (editPercentual == null) {
            editPercentual = new UnicoNumberField(7, 4, XorStringDecoderA.decode(""));
        }
        return editPercentual;
    }

    public UnicoButton getBtnOK() {
        if (btnOK == null) {
            btnOK = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnOK.addActionListener(e -> incluir());
        }
        return btnOK;
    }

    public UnicoTable<ProdutoOrigemCombustivel> getTable() {
        if (table == null) {
            table = new UnicoTable<ProdutoOrigemCombustivel>(getColunasTableModel());
            table.setPreferredScrollableViewportSize(new Dimension(500, 400));
            table.setAutoResizeMode(UnicoTable.AUTO_RESIZE_OFF);
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent evento) {
                    super.mouseClicked(evento);
                    // A click count of two or more, a triple click included, starts editing just
                    // as the Alterar button does.
                    if (evento.getClickCount() >= 2) {
                        alterar();
                    }
                }
            });
        }
        return table;
    }

    private List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200,
                new BigDecimalCellRenderer()));

        return list;
    }

    /**
     * A missing input moves focus to that control and returns without touching the table. The
     * checks run in the order origin, state, percentage, so with all three empty only the origin
     * combo gets focus. A state id of 0 or a percentage of 0 counts as missing, so entering 0
     * leaves the row unsaved.
     */
    private void incluir() {
        if (getComboOrigem().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboOrigem());
            return;
        }
        if (Util.longNullOuZero(getComboEstado().getValorLong())) {
            UtilDesktop.setFocoNoComponente(getComboEstado());
            return;
        }
        if (Util.bigDecimalNullOrZero(getEditPercentual().getValor())) {
            UtilDesktop.setFocoNoComponente(getEditPercentual());
            return;
        }

        ProdutoOrigemCombustivel origem;
        if (idx == -1) {
            origem = new ProdutoOrigemCombustivel();
        } else {
            // When editing, the object already in the table is changed in place, so it keeps its
            // position.
            origem = getTable().getObjeto(idx);
        }
        // The row stores both the state id and its code, taken from the Estado found by the
        // combo's id.
        Estado estado = EstadoRN.getInstance().buscarPorId(getComboEstado().getValorLong());
        origem.setIdEstado(estado.getId());
        origem.setUf(estado.getCodigo());
        origem.setIndicadorImportacao(getComboOrigem().getValor());
        origem.setPercentual(getEditPercentual().getValor());

        // Only new objects are appended; an edited one is already in the model and would otherwise
        // be listed twice.
        if (idx == -1) {
            getTable().getModelo().add(origem);
        }

        // Redraws in both cases, because an in-place edit does not change the list size.
        getTable().fireTableDataChanged();
        limparCampos();
    }

    /**
     * Does nothing when getSelectedRow returns -1. Otherwise it removes the row and clears the
     * form, which also resets idx so it cannot point at a removed or shifted row.
     */
    private void excluir() {
        int selectedRow = getTable().getSelectedRow();
        if (selectedRow > -1) {
            getTable().remover(selectedRow);
            limparCampos();
        }
    }

    /**
     * The percentage is reset to zero rather than null, and incluir's check rejects zero as well.
     */
    private void limparCampos() {
        idx = -1;
        getEditPercentual().setValor(BigDecimal.ZERO);
        getComboEstado().setValor(null);
        getComboOrigem().setValor(null);
        UtilDesktop.setFocoNoComponente(getComboOrigem());
    }

    /**
     * idx is set even when nothing is selected. In that case it becomes -1 and the inputs keep
     * their values, so the next OK press appends.
     */
    private void alterar() {
        idx = getTable().getSelectedRow();
        ProdutoOrigemCombustivel selecionado = getTable().getObjetoSelecionado();

        if (selecionado != null) {
            getEditPercentual().setValor(selecionado.getPercentual());
            getComboEstado().setValor(selecionado.getIdEstado());
            getComboOrigem().setValor(selecionado.getIndicadorImportacao());
            UtilDesktop.setFocoNoComponente(getComboOrigem());
        }
    }
}
