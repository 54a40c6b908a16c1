/*
 * Edits one inventory record: a header with year-month, cost calculation type, inventory date and
 * two flags, plus a table of items. Items are entered either by picking a product group in the
 * hierarchy combo or by picking a single product, and atualizarHierarquiaProduto keeps the two
 * inputs mutually exclusive whenever either one changes. gravaLancamento expands a group into its
 * products, or uses the single product, skips any product that is already listed via
 * produtoJaIncluso, and then appends new rows or overwrites the row being edited. The shared field
 * idItem holds the row under edit, with -1 meaning insert mode. limparCampos resets it after every
 * include, save and delete.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegraItem;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderA;

public class InventarioSintegraView extends UnicoFormPanel<InventarioSintegra> {

    private UnicoDateField editAnoMes;
    private UnicoCheckBox checkEnviarInativos;
    private UnicoCheckBox chkEnviarBlocoX;

    private UnicoDateField editDataInventario;

    private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;

    private UnicoFormPanel panelItem;
    private UnicoTableBotoesPanel panelTable;
    private UnicoTable<InventarioSintegraItem> tableItens;

    private UnicoHierarquiaComponente comboHierarquia;
    private UnicoPromptTextFieldProduto txtProduto;

    private UnicoButton botaoAlterar;
    private UnicoButton botaoExcluir;
    private UnicoButton botaoOkGrupo;
    private UnicoButton botaoIncluir;
    /**
     * Index of the table row being edited, or -1 when the next save should append new items.
     * alterarLancamento sets it from the selection and limparCampos puts it back to -1.
     */
    private int idItem = -1;

    public InventarioSintegraView() {
        super();
        // The button getters create their buttons lazily, so the F2/F3/F4 shortcuts can be bound
        // to the include/alter/delete actions before initComponents lays out the panel.
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
        initComponents();
    }

    public void initComponents() {
        setTitulo("");
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), getEditAnoMes(), 15, true);

        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), getComboCalculoCusto(), 25, true, false);

        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), getEditDataInventario(), 15, true, true);

        form.addFormComponente(XorStringDecoderA.decode(""),
                "", getCheckEnviarInativos(), 40, true);

        form.addFormComponente(XorStringDecoderA.decode(""),
                "", getChkEnviarBlocoX(), 40, true);

        add(XorStringDecoderA.decode(""), form, true);
        add(XorStringDecoderA.decode(""), getPanelItem(), true);
    }

    // -----------------[ Item ]-----------------
    public UnicoFormPanel getPanelItem() {
        // Built only once. The nested getters create the hierarchy combo, the product field with
        // its description display, the save button and the table panel with its three buttons.
        if (panelItem == null) {
            panelItem = new UnicoFormPanel();
            UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

            form.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboHierarquia(), 67, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 30, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 45, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkGrupo(), 10, true);

            panelItem.add(XorStringDecoderA.decode(""), form, true);
            panelItem.add(XorStringDecoderA.decode(""), getPanelTable(), true);
        }
        return panelItem;
    }

    public UnicoTableBotoesPanel getPanelTable() {
        if (panelTable == null) {
            panelTable = new UnicoTableBotoesPanel();
            panelTable.setPreferredSize(new Dimension(760, 230));
            panelTable.setLarguraPadraoBotao(90);
            panelTable.setTable(getTableItens());
            panelTable.addBotao(getBotaoIncluir());
            panelTable.addBotao(getBotaoAlterar());
            panelTable.addBotao(getBotaoExcluir());
        }
        return panelTable;
    }

    public UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCusto() {
        if (comboCalculoCusto == null) {
            comboCalculoCusto = new UnicoEnumComboBox<TipoCalculoCusto>(TipoCalculoCusto.class, "");
            // A new form starts with average cost by date preselected.
            comboCalculoCusto.setValorDefault(TipoCalculoCusto.CUSTO_MEDIO_DATA);
        }
        return comboCalculoCusto;
    }

    private UnicoHierarquiaComponente getComboHierarquia() {
        if (comboHierarquia == null) {
            comboHierarquia = new UnicoHierarquiaComponente("", 9, HierarquiaGrupoProdutoCommonRN.getInstance());
            // The lock state is refreshed when the value moves between empty (null or 0) and set,
            // or when a non-null old value differs from the new one. For example, null→5 or 5→7
            // triggers a refresh, while null→0 does not.
            comboHierarquia.setAcaoSelecaoPromptListener((valorAntigo, valorNovo) -> {
                boolean valorNovoNuloOuZero = Util.longNullOuZero((Long) valorNovo);
                boolean diferente = Util.longNullOuZero((Long) valorAntigo) != valorNovoNuloOuZero
                        || (valorAntigo != null && !valorAntigo.equals(valorNovo));
                if (diferente) {
                    atualizarHierarquiaProduto();
                }
            });

            comboHierarquia.addFocusListener(new FocusAdapter() {
                // The same comparison is made between the value held when focus arrives and the
                // value when focus leaves, so a change that did not fire the prompt listener still
                // updates the lock state.
                Long valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = comboHierarquia.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long valor = comboHierarquia.getValor();
                    boolean diferente = Util.longNullOuZero(valor) != Util.longNullOuZero(valorAnterior)
                            || (valorAnterior != null && !valorAnterior.equals(valor));
                    if (diferente) {
                        atualizarHierarquiaProduto();
                    }
                }
            });
        }
        return comboHierarquia;
    }

    /**
     * A non-zero group disables the product field, and a chosen product disables the group combo.
     * With both empty, both stay enabled. If both are set, both end up disabled until limparCampos
     * re-enables them.
     */
    private void atualizarHierarquiaProduto() {
        boolean habilitarHierarquia = !Util.longNullOuZero(getComboHierarquia().getValor());
        boolean habilitarProduto = Objects.nonNull(getTxtProduto().getValor());

        getComboHierarquia().setEnabled(!habilitarProduto);
        getTxtProduto().setEnabled(!habilitarHierarquia);
    }

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtProduto.setValidaComponenteAoGravar(false);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
            txtProduto.setAcaoSelecaoPromptListener((produtoAntigo, produtoNovo) -> {
                // For products, emptiness means null only, with no zero check. Otherwise the rule
                // matches the hierarchy listener: a change in emptiness, or a non-null old product
                // that is not equal to the new one.
                boolean diferente = Objects.nonNull(produtoAntigo) != Objects.nonNull(produtoNovo)
                        || (produtoAntigo != null && !produtoAntigo.equals(produtoNovo));
                if (diferente) {
                    atualizarHierarquiaProduto();
                }
            });

            txtProduto.addFocusListener(new FocusAdapter() {
                // Holds the product present when focus was gained, so focusLost can tell whether
                // the selection changed.
                Produto produtoAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    produtoAnterior = txtProduto.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Produto valor = txtProduto.getValor();
                    boolean diferente = Objects.nonNull(produtoAnterior) != Objects.nonNull(valor)
                            || (produtoAnterior != null && !produtoAnterior.equals(valor));

                    if (diferente) {
                        atualizarHierarquiaProduto();
                    }

                }
            });
        }
        return txtProduto;
    }

    public UnicoTable<InventarioSintegraItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable(getColunasTableModel());
        }
        return tableItens;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
        // Two columns, 200 and 230 pixels wide.
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 230));
        return lista;
    }

    public UnicoButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluir.setNomeAcao(XorStringDecoderA.decode(""));
            botaoIncluir.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Include only resets the form to insert mode and moves focus to the group
                    // combo. Rows are added later by gravaLancamento.
                    limparCampos(true);
                    getComboHierarquia().grabFocus();
                }
            });
        }
        return botaoIncluir;
    }

    public UnicoButton getBotaoAlterar() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAlterar.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    alterarLancamento();
                }
            });
        }
        return botaoAlterar;
    }

    public void alterarLancamento() {
        // Without a selected row nothing happens. Otherwise the row index becomes idItem, so the
        // next save overwrites that row instead of appending.
        if (getTableItens().getSelectedRow() >= 0) {
            idItem = getTableItens().getSelectedRow();

            InventarioSintegraItem inventarioSintegraItem = getTableItens().getModelo().get(getTableItens().getSelectedRow());
            if (inventarioSintegraItem != null) {
                // While editing, only a single product can be chosen. The group combo is disabled
                // and the product field is loaded from the row's stored product id.
                getComboHierarquia().setEnabled(false);
                getTxtProduto().setEnabled(true);
                getTxtProduto().setValor(inventarioSintegraItem.getIdItem());
            }
            UtilDesktop.setFocoNoComponente(getTxtProduto());
        }
    }

    public UnicoDateField getEditAnoMes() {
        if (editAnoMes == null) {
            editAnoMes = new UnicoDateField(XorStringDecoderA.decode(""));
            editAnoMes.setMascara(XorStringDecoderA.decode(""));
            editAnoMes.setObrigatorio(true);
            editAnoMes.setValidaComponenteAoGravar(false);
            // The year-month field is required. The value passed to setValidaComponenteAoGravar
            // turns off this component's own check at save time.
            setComponentDefault(editAnoMes);
        }
        return editAnoMes;
    }

    public UnicoDateField getEditDataInventario() {
        if (editDataInventario == null) {
            editDataInventario = new UnicoDateField("");
            // The inventory date is required.
            editDataInventario.setObrigatorio(true);
        }
        return editDataInventario;
    }

    public UnicoCheckBox getCheckEnviarInativos() {
        if (checkEnviarInativos == null) {
            checkEnviarInativos = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            checkEnviarInativos.setEnabled(true);
        }


        return checkEnviarInativos;
    }

    public UnicoButton getBotaoOkGrupo() {
        if (botaoOkGrupo == null) {
            botaoOkGrupo = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOkGrupo.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    gravaLancamento();
                }
            });
        }
        return botaoOkGrupo;
    }

    public void gravaLancamento() {
        // With neither a group nor a product chosen, a warning is shown and nothing is saved.
        if ((Util.longNullOuZero(getComboHierarquia().getValor()))
                && (getTxtProduto().getValor() == null)) {
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }
        List<Produto> listaProduto = new ArrayList<>();
        // A group choice is expanded into all of that group's products. If no group is chosen, or
        // the group has no products, the list falls back to the single product in the product
        // field.
        if (!Util.longNullOuZero(getComboHierarquia().getValor())) {
            listaProduto = ProdutoCommonRN.getInstance().buscarListaPorGrupo(getComboHierarquia().getValor());
        }
        if (Util.listNullOrEmpty(listaProduto)) {
            listaProduto = Arrays.asList(getTxtProduto().getValor());
        }

        // Each product is checked on its own. Example: a group of three products, one of which is
        // already listed, gives one warning and appends the other two.
        for (Produto produto : listaProduto) {
            if (produtoJaIncluso(produto.getId(), idItem)) {
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")
                        + produto.getCodigo() + XorStringDecoderA.decode(""));
                // When only one product is being saved, a duplicate stops the save entirely. The
                // fields and edit mode stay as they are, so the user can pick another product.
                if (listaProduto.size() == 1) {
                    UtilDesktop.setFocoNoComponente(getTxtProduto());
                    return;
                }
                continue;
            }
            InventarioSintegraItem item;
            // In edit mode the existing row object is updated in place, so it is not added again.
            // Every product in the list writes into that same row.
            if (idItem == -1) {
                item = new InventarioSintegraItem();
            } else {
                item = getTableItens().getFonteDados().get(idItem);
            }
            item.setCodigoProduto(produto.getCodigo());
            // The group id is stored even when it is null, which happens when the item came from a
            // single product.
            item.setIdHierarquia(getComboHierarquia().getValor());
            item.setProdutoDescricao(produto.getDescricao());
            item.setIdItem(produto.getId());
            if (idItem == -1) {
                getTableItens().getModelo().add(item);
            }
        }

        // The table is refreshed once after the loop. Clearing afterwards also ends any edit by
        // resetting idItem to -1.
        getTableItens().fireTableDataChanged();
        limparCampos(true);
    }

    /**
     * Returns true if any row holds the same product id. When idItemAtual is a real row index,
     * that row is ignored. Example: with rows [A, B] and row 0 under edit, saving A returns false
     * (same row), while saving B returns true.
     */
    private boolean produtoJaIncluso(Long idProduto, int idItemAtual) {
        for (int idItemRepetido = 0; idItemRepetido < getTableItens().getFonteDados().size(); idItemRepetido++) {
            if (getTableItens().getFonteDados().get(idItemRepetido).getIdItem().equals(idProduto)) {
                // In insert mode (-1) any match counts as a duplicate.
                if (idItemAtual != -1) {
                    if (idItemAtual >= 0) {
                        if (idItemAtual != idItemRepetido) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public UnicoButton getBotaoExcluir() {
        if (botaoExcluir == null) {
            botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            botaoExcluir.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    excluirLancamento();
                }
            });
        }
        return botaoExcluir;
    }

    public void excluirLancamento() {
        if (getTableItens().getSelectedRow() >= 0) {
            // Without a selection nothing is removed. After a removal the fields are cleared,
            // which also cancels a pending edit.
            getTableItens().getModelo().remove(getTableItens().getSelectedRow());
            getTableItens().fireTableDataChanged();
            limparCampos(true);
        }
    }

    /**
     * The flag only controls whether focus moves to the group combo. Both inputs are always
     * cleared and re-enabled, and idItem always returns to insert mode.
     */
    public void limparCampos(boolean habilitarCampos) {
        getComboHierarquia().setValor(null);
        getTxtProduto().setValor((Produto) null);
        getComboHierarquia().setEnabled(true);
        getTxtProduto().setEnabled(true);

        idItem = -1;

        if (habilitarCampos) {
            UtilDesktop.setFocoNoComponente(getComboHierarquia());

        }
    }

    public UnicoCheckBox getChkEnviarBlocoX() {
        if (chkEnviarBlocoX == null) {
            // Unlike checkEnviarInativos, this check box is not explicitly enabled after creation.
            chkEnviarBlocoX = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkEnviarBlocoX;
    }

}
