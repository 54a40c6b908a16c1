/*
 * Edits, in a form above a table, a list of FinalizadorContaCorrente rows, each linking a branch
 * to one of its current accounts with a fee. The obj field is the row under edit. When obj is null
 * the next save appends a new row; otherwise the save writes into that row in place. Saving checks
 * that an account and a branch are chosen, that the account belongs to the branch when it names
 * one, and whether the branch already has a row, then refreshes the table and clears the form.
 * Callers exchange the whole list through getContasCorrente and setContasCorrente.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFilial;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.List;

import unnamed.TextUtil;

/**
 * Components are created lazily by their getters, so each field is built once on first use and the
 * same instance is shared by the form, the table panel and the event handlers.
 */
public class FinalizadorContaCorrenteView extends UnicoFormPanel {

    private UnicoComboBox cmbContaCorrente;
    private UnicoPromptTextFieldFilial txtFilial;
    private UnicoNumberField txtTaxa;
    private UnicoButton btnOk;
    private UnicoTableBotoesPanel tableBotoes;
    private UnicoTable<FinalizadorContaCorrente> table;
    private UnicoTableModelTwo<FinalizadorContaCorrente> tableModel;
    private UnicoButton btnIncluir;
    private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;
    /**
     * Row being edited; set by alterar or by the duplicate lookup in isCadastrado, and cleared by
     * novo.
     */
    private FinalizadorContaCorrente obj;

    public FinalizadorContaCorrenteView() {
        this.add(TextUtil.decryptWithFixedKey(""), this.getFormInclusao(), true);
        this.add(TextUtil.decryptWithFixedKey(""), this.getTableBotoes(), true);
    }

    /**
     * Unlike the other getters this builds a new form on every call; the constructor calls it
     * once. The branch prompt is placed together with its own text display component.
     */
    private UnicoForm getFormInclusao() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""), this.getTxtFilial(), 15, false, false);
        form.addFormComponente(TextUtil.decryptWithFixedKey(""), null, this.getTxtFilial().getTextDisplay(), 50, false, true);
        form.addFormComponente(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""), this.getCmbContaCorrente(), 50, false, true);
        form.addFormComponente(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""), this.getTxtTaxa(), 15, false, false);
        form.addFormComponente(TextUtil.decryptWithFixedKey(""), "", this.getBtnGravar(), 15, false, true);
        return form;
    }

    private UnicoTableBotoesPanel getTableBotoes() {
        if (tableBotoes == null) {
            tableBotoes = new UnicoTableBotoesPanel();
            tableBotoes.setTable(this.getTable());
            tableBotoes.addBotao(getBtnIncluir());
            tableBotoes.addBotao(getBtnAlterar());
            tableBotoes.addBotao(getBtnExcluir());
        }
        return tableBotoes;
    }

    private UnicoTable<FinalizadorContaCorrente> getTable() {
        if (table == null) {
            table = new UnicoTable<>(this.getTableModel());
        }
        return table;
    }

    private UnicoTableModelTwo<FinalizadorContaCorrente> getTableModel() {
        if (tableModel == null) {
            tableModel = new UnicoTableModelTwo<>(getColunas());
        }
        return tableModel;
    }

    /**
     * Three columns with widths 50, 400 and 100; only the last gets a renderer, a
     * BigDecimalCellRenderer.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        return UnicoTableModelTwoColuna.builder()
            .novaColuna(TextUtil.decryptWithFixedKey(""))
            .descricao(TextUtil.decryptWithFixedKey(""))
            .tamanho(50)
            .novaColuna(TextUtil.decryptWithFixedKey(""))
            .descricao(TextUtil.decryptWithFixedKey(""))
            .tamanho(400)
            .novaColuna(TextUtil.decryptWithFixedKey(""))
            .descricao(TextUtil.decryptWithFixedKey(""))
            .tamanho(100)
            .render(new BigDecimalCellRenderer(2))
            .getLista();
    }

    private UnicoButton getBtnIncluir() {
        if (this.btnIncluir == null) {
            this.btnIncluir = new UnicoButton(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.btnIncluir.addActionListener(e -> {
                this.novo();
            });
        }
        return this.btnIncluir;
    }

    private UnicoButton getBtnAlterar() {
        if (this.btnAlterar == null) {
            this.btnAlterar = new UnicoButton(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            this.btnAlterar.addActionListener(e -> {
                this.alterar();
            });
        }
        return this.btnAlterar;
    }

    private UnicoButton getBtnExcluir() {
        if (this.btnExcluir == null) {
            this.btnExcluir = new UnicoButton(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            this.btnExcluir.addActionListener(e -> {
                this.excluir();
            });
        }
        return this.btnExcluir;
    }

    private UnicoButton getBtnGravar() {
        if (this.btnOk == null) {
            this.btnOk = new UnicoButton(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            this.btnOk.addActionListener(e -> {
                this.gravar();
            });
        }
        return this.btnOk;
    }

    private UnicoComboBox getCmbContaCorrente() {
        if (this.cmbContaCorrente == null) {
            this.cmbContaCorrente = new UnicoComboBox(TextUtil.decryptWithFixedKey(""));
        }
        return this.cmbContaCorrente;
    }

    private UnicoNumberField getTxtTaxa() {
        if (txtTaxa == null) {
            txtTaxa = new UnicoNumberField("", TextUtil.decryptWithFixedKey(""));
            txtTaxa.setComportamentoAtual(2);
        }
        return txtTaxa;
    }

    private UnicoPromptTextFieldFilial getTxtFilial() {
        if (this.txtFilial == null) {
            this.txtFilial = new UnicoPromptTextFieldFilial();
            // Ao sair do campo, carrega as contas correntes da filial informada
            this.txtFilial.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    if (txtFilial.getValor() != null) {
                        List<ContaCorrente> contas = ContaCorrenteRN.getInstance().getContaCorrentePorIdFilial(txtFilial.getValor().getId());
                        getCmbContaCorrente().setListaValores(contas.toArray(new Object[0]));
                        if (obj != null && obj.getIdContaCorrente() != null) {
                            contas.stream().filter(c -> c.getId().equals(obj.getIdContaCorrente()))
                                .findFirst()
                                .ifPresent(c -> {
                                    getCmbContaCorrente().setValor(c);
                                });
                        }
                    }
                }
            });
        }
        return this.txtFilial;
    }

    /**
     * Checks run in order: account, branch, account ownership, then duplicates. Each failing check
     * returns with obj and the table unchanged.
     */
    private void gravar() {
        ContaCorrente contaCorrente;
        if ((contaCorrente = (ContaCorrente) getCmbContaCorrente().getValor()) == null) {
            MensagemSistema.showMensagemAtencao(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""));
            return;
        }
        Filial filialSelecionada;
        if ((filialSelecionada = getTxtFilial().getValor()) == null) {
            MensagemSistema.showMensagemAtencao(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""));
            return;
        }
        // A null or zero branch id on the account lets it be used with any branch. Otherwise it
        // must match the selected branch, and the warning names the account and the code of the
        // branch that owns it, fetched through FilialRN.
        if (!Util.longNullOuZero(contaCorrente.getIdFilial())) {
            if (!contaCorrente.getIdFilial().equals(filialSelecionada.getId())) {
                Filial filial = FilialRN.getInstance().buscarPorId(contaCorrente.getIdFilial());
                MensagemSistema.showMensagemAtencao(TextUtil.decryptWithFixedKey(""), new StringBuilder(TextUtil.decryptWithFixedKey(""))
                    .append(contaCorrente.getDescricao()).append(TextUtil.decryptWithFixedKey("")).append(filial.getCodigo()).toString());
                return;
            }
        }
        if (isCadastrado(filialSelecionada)) {
            return;
        }
        // A new row is added to the model before its fields are set; the fireTableDataChanged
        // below makes the table show the filled values.
        if (obj == null) {
            obj = new FinalizadorContaCorrente();
            getTableModel().add(obj);
        }
        obj.setIdContaCorrente(contaCorrente.getId());
        obj.setContaCorrente(contaCorrente.getDescricao());
        obj.setFilial(filialSelecionada.getCodigo());
        obj.setIdFilial(filialSelecionada.getId());
        // novo resets the fee to zero, so a fee left untouched is saved as zero.
        obj.setTaxa(getTxtTaxa().getValor());
        getTableModel().fireTableDataChanged();
        // Clearing the form also sets obj to null, so the next save starts a new row.
        this.novo();
    }

    /**
     * Returns true only to cancel the save, and no check is made while editing. Otherwise the
     * first row with the same branch id becomes obj, so saving a branch already listed overwrites
     * that row instead of adding a second one. For example, with rows for branches 1 and 2, saving
     * branch 2 picks up the branch-2 row. If the question dialog returns 1, obj is cleared and the
     * save is dropped.
     */
    private boolean isCadastrado(Filial filial) {
        if (obj != null) {
            return false;
        }
        obj = getTableModel().getFonteDados()
            .stream().filter(f -> f.getIdFilial().equals(filial.getId()))
            .findFirst()
            .orElse(null);
        if (obj != null && MensagemSistema.showMensagemPerguntaYESNO(TextUtil.decryptWithFixedKey(""), new StringBuilder(TextUtil.decryptWithFixedKey(""))
            .append(filial.getCodigo()).append(TextUtil.decryptWithFixedKey("")).toString()) == 1) {
            obj = null;
            return true;
        }
        return false;
    }

    /**
     * Also re-enables the branch field, which alterar disables, and moves focus to the account
     * combo.
     */
    private void novo() {
        obj = null;
        getCmbContaCorrente().setValor(null);
        getTxtFilial().setValor((Long) null);
        getTxtFilial().setEnabled(true);
        getTxtTaxa().setValor(BigDecimal.ZERO);
        UtilDesktop.setFocoNoComponente(getCmbContaCorrente());
    }

    /**
     * Does nothing without a selected row. The branch field is disabled so an edited row keeps its
     * branch. The combo is not set directly here; its accounts and selection come from the branch
     * field's focus-lost handler.
     */
    private void alterar() {
        int selectedRow;
        if ((selectedRow = getTable().getSelectedRow()) > -1) {
            obj = getTableModel().get(selectedRow);
            getTxtFilial().setValor(obj.getIdFilial());
            getTxtFilial().setEnabled(false);
            getTxtFilial().requestFocus();
            getTxtTaxa().setValor(obj.getTaxa());
            UtilDesktop.setFocoNoComponente(getCmbContaCorrente());
        }
    }

    /**
     * Removes the selected row at once, without asking; with no selection nothing happens.
     */
    private void excluir() {
        int selectedRow;
        if ((selectedRow = getTable().getSelectedRow()) > -1) {
            getTableModel().remove(selectedRow);
            getTableModel().fireTableDataChanged();
        }
    }

    /**
     * Hands out the table's current rows, including those written by the save button.
     */
    public List<FinalizadorContaCorrente> getContasCorrente() {
        return getTableModel().getFonteDados();
    }

    /**
     * Replaces the table's rows and refreshes the display; the form and obj are left as they are.
     */
    public void setContasCorrente(List<FinalizadorContaCorrente> contas) {
        getTableModel().setFonteDados(contas);
        getTableModel().fireTableDataChanged();
    }
}
