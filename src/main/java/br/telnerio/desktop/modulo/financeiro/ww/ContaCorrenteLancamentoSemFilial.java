/*
 * Lists the checking-account entries that buscaLancamentosSemFilial returns for a chosen account
 * and period, lets the user set a filial in the table's first column, and saves the list through
 * corrigirLancamentosSemFilial. Two buttons drive the flow: filtrar loads the table's data source,
 * the table holds the user's edits, and gravarAlteracoes sends that same list to the business rule
 * and then reloads. Components are created lazily by their getters and share state only through
 * these fields. The checkbox decides whether a filial edit spreads down to the rows below.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoAutoCompletionComboBoxCellEditor;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDescricaoRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

public class ContaCorrenteLancamentoSemFilial extends Janela {

    private UnicoAutoCompletionComboBox comboContaCorrente;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoButton botaoFiltrar;
    private UnicoCheckBox checkAlterarLancamentosAbaixo;

    private UnicoTable<ContaCorrenteLancamento> tableLancamentos;

    private UnicoButton botaoGravarLancamentos;

    public ContaCorrenteLancamentoSemFilial(String titulo, String subTitulo) {
        super(titulo, subTitulo);

        initComponents();

        // The save button sits in the window's action area rather than in the form, and creating
        // it also binds F10 to its action.
        addButtonAcao(getBotaoGravarLancamentos());
    }

    private void initComponents() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());

        UnicoForm form = new UnicoForm(StringDecoder.decode(""));

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboContaCorrente(), 70, false, false);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPeriodo(), 70, false, false);
        form.addFormComponente(StringDecoder.decode(""), getBotaoFiltrar(), 15, false);

        UnicoForm formCheck = new UnicoForm("");

        formCheck.addFormComponente(StringDecoder.decode(""), null, getCheckAlterarLancamentosAbaixo(), 70, false, false);

        UnicoFormPanel formPanel = new UnicoFormPanel();

        formPanel.add(StringDecoder.decode(""), form, true);
        formPanel.add(StringDecoder.decode(""), formCheck, true);

        formPanel.packAllForms();

        UnicoTableBotoesPanel tableButtonsPanel = new UnicoTableBotoesPanel();

        tableButtonsPanel.setTable(getTableLancamentos(), 22, 30);

        panel.add(formPanel, StringDecoder.decode(""));
        panel.add(tableButtonsPanel, StringDecoder.decode(""));

        addPainelTrabalho(panel);
    }

    public UnicoTable<ContaCorrenteLancamento> getTableLancamentos() {
        if (tableLancamentos == null) {
            tableLancamentos = new UnicoTable<ContaCorrenteLancamento>(getColunas()) {
                @Override
                public void setValueAt(Object value, int row, int column) {
                    super.setValueAt(value, row, column);

                    // Only edits to the first column, the filial column built first in getColunas,
                    // spread, and only while the checkbox is ticked; edits to other columns behave
                    // as in the base table.
                    if ((column == 0) && getCheckAlterarLancamentosAbaixo().isSelected()) {
                        int linha = row;
                        // Writes the same value into column 0 of each row from the edited one to
                        // the last; for example, editing row 2 of 5 rows (0-based) writes rows 2,
                        // 3 and 4 and leaves rows 0 and 1 unchanged. The value is cast to Long, so
                        // the column editor has to yield a Long or null.
                        while (linha < ContaCorrenteLancamentoSemFilial.this.tableLancamentos.getRowCount()) {
                            getObjeto(row).setIdFilial((Long) value);
                            super.setValueAt(value, linha++, column);
                        }
                        // Refreshes the whole table once after the loop so every rewritten row is
                        // redrawn.
                        ContaCorrenteLancamentoSemFilial.this.tableLancamentos.fireTableDataChanged();
                    }
                }
            };

            tableLancamentos.setAutoResizeMode(UnicoTable.AUTO_RESIZE_ALL_COLUMNS);
        }
        return tableLancamentos;

    }

    /**
     * Column order matters: index 0 must stay the filial column, because setValueAt tests column
     * == 0. Only that column gets a cell editor here, backed by FilialRN; the date and amount
     * columns get only renderers.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 400, new UnicoDescricaoRenderer(FilialRN.getInstance(), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")), new UnicoAutoCompletionComboBoxCellEditor(FilialRN.getInstance())));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 400));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, new LocalDateCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 600));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 150, new BigDecimalCellRenderer(2)));
        return colunas;
    }

    public UnicoAutoCompletionComboBox getComboContaCorrente() {
        if (comboContaCorrente == null) {
            comboContaCorrente = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 405);
            // The combo draws its choices from ContaCorrenteRN, and its Long value is the account
            // id that filtrar passes to the query.
            comboContaCorrente.setRegraNegocio(ContaCorrenteRN.getInstance());
        }
        return comboContaCorrente;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
        }
        return editPeriodo;
    }

    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(evento -> filtrar());
        }
        return botaoFiltrar;
    }

    public UnicoCheckBox getCheckAlterarLancamentosAbaixo() {
        if (checkAlterarLancamentosAbaixo == null) {
            checkAlterarLancamentosAbaixo = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return checkAlterarLancamentosAbaixo;
    }

    private void filtrar() {
        // Passes the combo's Long value and the period's start and end dates straight to the
        // query, replaces the table's data source with the result, then fires a change so the
        // table redraws.
        getTableLancamentos().setFonteDados(ContaCorrenteLancamentoRN.getInstance().buscaLancamentosSemFilial(getComboContaCorrente().getValorLong(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal()));
        getTableLancamentos().fireTableDataChanged();

        // A null result and an empty list both count as no rows and show a warning; by this point
        // the table already shows that result.
        if (Util.listNullOrEmpty(getTableLancamentos().getFonteDados())) {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public UnicoButton getBotaoGravarLancamentos() {
        if (botaoGravarLancamentos == null) {
            botaoGravarLancamentos = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarLancamentos.addActionListener(evento -> gravarAlteracoes());

            // F10 runs the same action as clicking the button.
            configuraTeclaAtalho(KeyEvent.VK_F10, botaoGravarLancamentos.getActionPerformed());
        }
        return botaoGravarLancamentos;
    }

    private void gravarAlteracoes() {
        // Sends the table's current list, including the filial edits made in the first column, to
        // the business rule in one call.
        ContaCorrenteLancamentoRN.getInstance().corrigirLancamentosSemFilial(getTableLancamentos().getFonteDados());
        // Re-runs the query with the current filter so the table shows what it returns after the
        // save; if nothing comes back, filtrar's warning appears before the information message
        // below.
        filtrar();

        MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
