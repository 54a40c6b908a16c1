/*
 * Edits a tax assessment record (ApuracaoImposto): a month field, a table of adjustment items,
 * and, for the item selected in that table, a second table of additional referenced invoices.
 * Every component is created lazily by its getter and cached in a field, so each getter always
 * returns the same instance, wherever it is called. Item edits flow from the item form through
 * gravaLancamento, which validates, rejects duplicates and writes into the loaded item (set by
 * alterarLancamento) or into a new row. Selecting a row in the item table sets itemSelecionado,
 * whose list of additional entries backs the document table. gravarAdicional looks up the invoice
 * and adds a row or replaces the row at idxItemAdicional.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItemAdicional;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.sped.fiscal.OrigemDocumentoVinculadoIpi;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldAjusteApuracaoImposto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

/**
 * Form panel bound to ApuracaoImposto; the item form, item table and additional document section
 * share the editing state held in the three fields item, itemSelecionado and idxItemAdicional.
 */
public class ApuracaoImpostoView extends UnicoFormPanel<ApuracaoImposto> {

    private UnicoDateField editAnoMes;
    /**
     * Row currently selected in the item table; its informacoesAdicionais list is what the
     * document table shows, and gravarAdicional refuses to run while this is null.
     */
    private ApuracaoImpostoItem itemSelecionado;

    private UnicoEnumComboBox<TipoImposto> comboImposto;
    private UnicoNumberField editValor;
    private UnicoNumberField editCreditoPisCofins;
    private UnicoTextArea editObservacao;
    private UnicoPromptTextFieldAjusteApuracaoImposto editAjusteApuracao;
    private UnicoPromptTextFieldTipoCredito editTipoCredito;
    private UnicoDateField editDataSaldoCredor;

    private UnicoTable<ApuracaoImpostoItem> tableItens;
    private UnicoButton botaoOk;
    private UnicoButton botaoIncluir;
    private UnicoButton botaoAlterar;
    private UnicoButton botaoExcluir;

    /**
     * Item loaded for editing by alterarLancamento; when null, the next OK press creates and
     * appends a new row, and gravaLancamento sets it back to null after writing.
     */
    private ApuracaoImpostoItem item;
    private UnicoFormPanel panelItem;
    private UnicoTableBotoesPanel panelTable;

    private UnicoNumberField editDecendioIPI;
    private UnicoEnumComboBox<OrigemDocumentoVinculadoIpi> comboOrigemDocumentoVinculadoIpi;
    private UnicoTextField editNumeroDocumentoVinculadoIpi;

    private UnicoFormPanel panelAdicional;
    private UnicoTextField txtNumeroNotaFiscalReferenciada;
    private UnicoTextField txtSerieNotaFiscalReferenciada;
    private UnicoEntidadeComponente comboEntidadeNotaFiscalReferenciada;
    private UnicoTextField txtModeloNotaFiscalReferenciada;

    private UnicoTable<ApuracaoImpostoItemAdicional> tableDocumentoAdicional;
    private UnicoButton botaoIncluirDocumentoAdicional;
    private UnicoButton botaoExcluirDocumentoAdicional;
    private UnicoButton botaoGravarDocumentoAdicional;
    private UnicoButton botaoAlterarDocumentoAdicional;
    private UnicoNumberField editValorAjusteAdicional;
    private UnicoPromptTextFieldProduto editProduto;

    /**
     * Index of the document table row being edited, or -1 when the next save should append a new
     * entry; limparCamposItemAdicional resets it to -1.
     */
    private int idxItemAdicional = -1;

    /**
     * The shortcut keys are bound before initComponents, but the button getters create and cache
     * the buttons here, so F2, F3 and F4 fire the same actions as the buttons later placed in the
     * item table panel.
     */
    public ApuracaoImpostoView() {
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
        initComponents();
    }

    /**
     * Lays out the month field and, below it, the whole item panel (item form, item table and
     * additional document section).
     */
    public void initComponents() {
        setTitulo("");
        UnicoForm form = new UnicoForm();
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditAnoMes(), 15, true);
        this.add(StringDecoder.decode(""), form, true);
        this.add(StringDecoder.decode(""), getPanelItem(), true);
    }

    /**
     * The SPED contribution fields are added only if isSpedContribuicoes is true when the panel is
     * first built; later calls return the cached panel unchanged.
     */
    public UnicoFormPanel getPanelItem() {
        if (panelItem == null) {
            panelItem = new UnicoFormPanel();
            panelItem.setTitulo("");
            UnicoForm form = new UnicoForm(StringDecoder.decode(""));
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboImposto(), 25, false, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditValor(), 15, false, true);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditAjusteApuracao(), 15, false, false);
            // The adjustment prompt's display text sits beside its code field, so the chosen
            // adjustment's description shows next to the code.
            form.addFormComponente(StringDecoder.decode(""), null, getEditAjusteApuracao().getTextDisplay(), 73, false, true);
            // Credit type, balance date and previous credit fields are only laid out here, but
            // gravaLancamento still reads them, through their getters, whatever the property says.
            if (isSpedContribuicoes()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditTipoCredito(), 15, false, false);
                form.addFormComponente(StringDecoder.decode(""), null, getEditTipoCredito().getTextDisplay(), 45, false, true);
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditDataSaldoCredor(), 11, false, false);
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditCreditoPisCofins(), 15, false, false);
            }
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditDecendioIPI(), 5, false, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboOrigemDocumentoVinculadoIpi(), 25, false, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditNumeroDocumentoVinculadoIpi(), 20, false, true);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditObservacao(), 55, 2, false, false);
            // The OK button runs gravaLancamento, which writes the form into the item table.
            form.addFormComponente(StringDecoder.decode(""), getBotaoOk(), 10, false);

            panelItem.add(StringDecoder.decode(""), form, true);
            panelItem.add(StringDecoder.decode(""), getPanelTable(), true);
            // The additional document section is part of the item panel and acts on whichever item
            // row is selected.
            panelItem.add(StringDecoder.decode(""), getPanelAdicional(), true);

        }
        return panelItem;
    }


    /**
     * Builds three blocks: the referenced invoice identity (number, model, series, entity), the
     * product, value and save button, and the document table with include, alter and delete
     * buttons.
     */
    private UnicoFormPanel getPanelAdicional() {
        if (panelAdicional == null) {
            panelAdicional = new UnicoFormPanel();
            panelAdicional.setTitulo(StringDecoder.decode(""));

            UnicoForm form = new UnicoForm(StringDecoder.decode(""));
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNumeroNotaFiscalReferenciada(), 15, false, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtModeloNotaFiscalReferenciada(), 10, false, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtSerieNotaFiscalReferenciada(), 10, false, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEntidadeNotaFiscalReferenciada(), 40, false, true);

            panelAdicional.add(StringDecoder.decode(""), form, true);

            // A second form holds the product and value that are stored on the additional entry
            // along with the invoice data.
            form = new UnicoForm("");
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditProduto(), 24, false, false);
            form.addFormComponente(StringDecoder.decode(""), null, getEditProduto().getTextDisplay(), 40, false, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditValorAjusteAdicional(), 10, false, false);
            form.addFormComponente(StringDecoder.decode(""), null, getBotaoGravarDocumentoAdicional(), 10, false, false);

            panelAdicional.add(StringDecoder.decode(""), form, true);

            // The document table gets its own button panel with a fixed 180x120 size and 70-pixel
            // buttons.
            UnicoTableBotoesPanel bt = new UnicoTableBotoesPanel();
            bt.setPreferredSize(new Dimension(180, 120));
            bt.setLarguraPadraoBotao(70);
            bt.setTable(getTableDocumentoAdicional());
            bt.addBotao(getBotaoIncluirDocumentoAdicional());
            bt.addBotao(getBotaoAlterarDocumentoAdicional());
            bt.addBotao(getBotaoExcluirDocumentoAdicional());

            this.panelAdicional.add(StringDecoder.decode(""), bt, false);
        }
        return panelAdicional;
    }

    /**
     * Reads boolean property 166 for the current filial on every call rather than caching it;
     * getPanelItem, getPanelTable, getTableItens and getColunasTableModel each ask again, and the
     * column widths only line up if the column list and the width setup see the same answer.
     */
    private boolean isSpedContribuicoes() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166);
    }

    public UnicoTableBotoesPanel getPanelTable() {
        if (panelTable == null) {
            panelTable = new UnicoTableBotoesPanel();
            // The wider table leaves room for the two extra columns that getColunasTableModel adds
            // when the property is true.
            panelTable.setPreferredSize(new Dimension(isSpedContribuicoes() ? 900 : 500, 150));
            panelTable.setLarguraPadraoBotao(70);
            panelTable.setTable(getTableItens());
            panelTable.addBotao(getBotaoIncluir());
            panelTable.addBotao(getBotaoAlterar());
            panelTable.addBotao(getBotaoExcluir());
        }
        return panelTable;
    }

    public UnicoDateField getEditAnoMes() {
        if (editAnoMes == null) {
            editAnoMes = new UnicoDateField(StringDecoder.decode(""));
            editAnoMes.setMascara(StringDecoder.decode(""));
            editAnoMes.setValidaComponenteAoGravar(false);
            setComponentDefault(editAnoMes);
        }
        return editAnoMes;
    }

    /**
     * The enabled and mandatory state of the dependent fields is recomputed only when the combo
     * loses focus, not on every selection change.
     */
    public UnicoEnumComboBox<TipoImposto> getComboImposto() {
        if (comboImposto == null) {
            comboImposto = new UnicoEnumComboBox<TipoImposto>(TipoImposto.class, StringDecoder.decode(""));
            comboImposto.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    ajustarComportamentoComponentesImpostos();
                }
            });
        }
        return comboImposto;
    }

    /**
     * Sets which fields apply to the chosen tax. IPI enables the decendio and linked document
     * fields. PIS or COFINS enables the credit fields and makes credit type mandatory. The balance
     * date is enabled and mandatory only for PIS/COFINS whose chosen adjustment has type
     * CREDITO_PERIODO_ANTERIOR. Example: COFINS with an adjustment of another type leaves the date
     * disabled and optional.
     */
    private void ajustarComportamentoComponentesImpostos() {
        if (getComboImposto().getSelectedItem() != null) {

            boolean ipi = TipoImposto.IPI.equals(comboImposto.getSelectedItem());
            getEditDecendioIPI().setEnabled(ipi);
            getEditNumeroDocumentoVinculadoIpi().setEnabled(ipi);
            getComboOrigemDocumentoVinculadoIpi().setEnabled(ipi);

            boolean pisCofins = TipoImposto.PIS.equals(comboImposto.getSelectedItem()) || TipoImposto.COFINS.equals(comboImposto.getSelectedItem());
            getEditTipoCredito().setEnabled(pisCofins);
            getEditTipoCredito().setObrigatorio(pisCofins);
            getEditCreditoPisCofins().setEnabled(pisCofins);

            // The adjustment is read from its prompt, so picking the adjustment after the tax
            // depends on the prompt listener in getEditAjusteApuracao calling this again.
            AjusteApuracaoImposto ajuste = getEditAjusteApuracao().getValor();
            boolean isSaldoCredorPeriodoAnterior = ajuste != null
                    && TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR.equals(ajuste.getTipoAjusteApuracao());

            getEditDataSaldoCredor().setEnabled(pisCofins && isSaldoCredorPeriodoAnterior);
            getEditDataSaldoCredor().setObrigatorio(pisCofins && isSaldoCredorPeriodoAnterior);

        } else {
            getEditTipoCredito().setEnabled(true);
            getEditCreditoPisCofins().setEnabled(true);
            getEditDataSaldoCredor().setEnabled(true);
        }
    }

    public UnicoNumberField getEditValor() {
        if (editValor == null) {
            editValor = new UnicoNumberField("", StringDecoder.decode(""));
        }
        return editValor;
    }

    public UnicoNumberField getEditCreditoPisCofins() {
        if (editCreditoPisCofins == null) {
            editCreditoPisCofins = new UnicoNumberField("", StringDecoder.decode(""));
        }
        return editCreditoPisCofins;
    }

    public UnicoTextArea getEditObservacao() {
        if (editObservacao == null) {
            editObservacao = new UnicoTextArea(StringDecoder.decode(""));
            // Observation text is capped at 512 characters.
            editObservacao.setTamanhoMaximo(512);
        }
        return editObservacao;
    }

    public UnicoPromptTextFieldAjusteApuracaoImposto getEditAjusteApuracao() {
        if (editAjusteApuracao == null) {
            editAjusteApuracao = new UnicoPromptTextFieldAjusteApuracaoImposto();
            // Only a non-null selection reruns the field rules; clearing the adjustment leaves the
            // balance date state as it was.
            editAjusteApuracao.addPromptListener(value -> {
                if (value != null) {
                    ajustarComportamentoComponentesImpostos();
                }
            });
        }
        return editAjusteApuracao;
    }

    /**
     * Builds the item table and sets maximum widths by column position. The index i advances only
     * for columns that exist, in the same order as getColunasTableModel. Example: with the
     * property false, the widths go 125, 270, 70, 180 to columns 0 to 3; with it true, 50 and 250
     * are inserted at positions 1 and 3.
     */
    public UnicoTable<ApuracaoImpostoItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<ApuracaoImpostoItem>(getColunasTableModel());
            int i = 0;
            tableItens.getColumnModel().getColumn(i++).setMaxWidth(125);
            if (isSpedContribuicoes()) {
                tableItens.getColumnModel().getColumn(i++).setMaxWidth(50);
            }
            tableItens.getColumnModel().getColumn(i++).setMaxWidth(270);
            if (isSpedContribuicoes()) {
                tableItens.getColumnModel().getColumn(i++).setMaxWidth(250);
            }
            tableItens.getColumnModel().getColumn(i++).setMaxWidth(70);
            tableItens.getColumnModel().getColumn(i).setMaxWidth(180);
            tableItens.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() == 2) {
                        alterarLancamento();
                    }
                }
            });
            // A new selection first clears the additional entry fields, which also resets
            // idxItemAdicional, so an edit started on another item's document cannot be saved onto
            // this item. Clearing the selection leaves itemSelecionado null and empties the
            // document table.
            tableItens.getSelectionModel().addListSelectionListener(evento -> {
                int linha = tableItens.getSelectedRow();
                itemSelecionado = null;
                if (linha >= 0) {
                    limparCamposItemAdicional();
                    itemSelecionado = (ApuracaoImpostoItem) tableItens.getFonteDados().get(linha);
                }
                atualizarTableItemAdicional();
            });
        }
        return tableItens;
    }

    /**
     * Passes the selected item's list of additional entries to the document table as its data
     * source (null when no item is selected) and refreshes the table.
     */
    private void atualizarTableItemAdicional() {
        List<ApuracaoImpostoItemAdicional> fonteDados = null;
        if (itemSelecionado != null) {
            fonteDados = itemSelecionado.getInformacoesAdicionais();
        }
        getTableDocumentoAdicional().setFonteDados(fonteDados);
        getTableDocumentoAdicional().fireTableDataChanged();
    }

    /**
     * The column order here must match the width setup in getTableItens. The two optional columns,
     * a date column and a text column, go in positions 1 and 3. The value column shows exactly two
     * decimals.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();

        BigDecimalCellRenderer bigDecimalRenderer = new BigDecimalCellRenderer();
        bigDecimalRenderer.setEscalaFixa(2);

        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
        if (isSpedContribuicoes())
            lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), new LocalDateCellRenderer(StringDecoder.decode(""))));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
        if (isSpedContribuicoes())
            lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), bigDecimalRenderer));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));

        return lista;
    }

    public UnicoButton getBotaoOk() {
        if (botaoOk == null) {
            botaoOk = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOk.addActionListener(evento -> gravaLancamento());
        }
        return botaoOk;
    }

    /**
     * Include only clears the item fields; a row is created later, when OK is pressed with no item
     * loaded.
     */
    public UnicoButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            botaoIncluir = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluir.setNomeAcao(StringDecoder.decode(""));
            botaoIncluir.addActionListener(evento -> limparCampos());
        }
        return botaoIncluir;
    }

    public UnicoButton getBotaoAlterar() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterar.setNomeAcao(StringDecoder.decode(""));
            botaoAlterar.addActionListener(evento -> alterarLancamento());
        }
        return botaoAlterar;
    }

    public UnicoButton getBotaoExcluir() {
        if (botaoExcluir == null) {
            botaoExcluir = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluir.setNomeAcao(StringDecoder.decode(""));
            botaoExcluir.addActionListener(evento -> excluirLancamento());
        }
        return botaoExcluir;
    }

    public UnicoPromptTextFieldTipoCredito getEditTipoCredito() {
        if (editTipoCredito == null) {
            editTipoCredito = new UnicoPromptTextFieldTipoCredito();
        }
        return editTipoCredito;
    }

    public UnicoDateField getEditDataSaldoCredor() {
        if (editDataSaldoCredor == null) {
            editDataSaldoCredor = new UnicoDateField(StringDecoder.decode(""));
            editDataSaldoCredor.setMascara(StringDecoder.decode(""));
        }
        return editDataSaldoCredor;
    }

    /**
     * Saves the item form in stages. First it makes fields mandatory and validates the item panel,
     * then clears those flags. Next come the PIS/COFINS credit checks and the duplicate check.
     * Only then does it write to the loaded or a new item, refresh the table and clear the form.
     * Each failed check shows a warning, moves focus to the field concerned and returns without
     * changing the table.
     */
    public void gravaLancamento() {
        try {

            // The value field is switched to behaviour 1 for validation and back to 0 at the end
            // of the validation block; that reset runs only if validation passes.
            getEditValor().setComportamentoAtual(1);
            // Credit type and balance date become mandatory by the same PIS/COFINS and
            // CREDITO_PERIODO_ANTERIOR rule used in ajustarComportamentoComponentesImpostos,
            // because focus-driven updates may not have run.
            getComboImposto().setObrigatorio(true);
            if (getComboImposto().getSelectedItem() != null) {
                boolean pisCofins = getComboImposto().getSelectedItem().equals(TipoImposto.PIS) || getComboImposto().getSelectedItem().equals(TipoImposto.COFINS)
                        ? true
                        : false;
                getEditTipoCredito().setObrigatorio(pisCofins);
                AjusteApuracaoImposto ajuste = getEditAjusteApuracao().getValor();
                boolean isSaldoCredorPeriodoAnterior = ajuste != null
                        && TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR.equals(ajuste.getTipoAjusteApuracao());
                getEditDataSaldoCredor().setObrigatorio(
                        pisCofins && isSaldoCredorPeriodoAnterior
                );
            }
            getEditAjusteApuracao().setObrigatorio(true);
            getEditValor().setObrigatorio(true);
            // Any field that fails validation raises UnicoMensagemUsuarioException, handled below
            // by focusing the adjustment field and reporting the message.
            getPanelItem().validaForm();
        } catch (UnicoMensagemUsuarioException e1) {
            getEditAjusteApuracao().grabFocus();
            UnicoTratamentoExcecao.tratarErro(e1);
            return;
        }

        // The mandatory flags are cleared so they apply only to this save attempt, not to the form
        // while the user keeps typing.
        getComboImposto().setObrigatorio(false);
        getEditAjusteApuracao().setObrigatorio(false);
        getEditTipoCredito().setObrigatorio(false);
        getEditDataSaldoCredor().setObrigatorio(false);
        getEditValor().setObrigatorio(false);
        getEditValor().setComportamentoAtual(0);
        // Validation made the tax and the adjustment mandatory, so both are non-null here. PIS or
        // COFINS with a previous-period credit adjustment needs a credit above zero. Example:
        // credit 0.00 triggers the warning and focuses the credit field.
        if (((getComboImposto().getSelectedItem().equals(TipoImposto.PIS) || getComboImposto().getSelectedItem().equals(TipoImposto.COFINS))
                && getEditAjusteApuracao().getValor().getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)
                && getEditCreditoPisCofins().getValor().compareTo(BigDecimal.ZERO) <= 0)) {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
            getEditCreditoPisCofins().grabFocus();
            return;
        }

        // Rejeita lançamento repetido para o mesmo imposto
        for (ApuracaoImpostoItem item : getTableItens().getFonteDados()) {
            boolean imposto = item.getImposto().equals(getComboImposto().getValor());
            boolean igual = item.equals(this.item);
            if (imposto && !igual) {
                if (((TipoImposto) getComboImposto().getValor()).isPisCofins()) {
                    boolean codigoTipoCreditoIgual = item.getIdTipoCredito() != null
                            && getEditTipoCredito().getValor() != null
                            && item.getIdTipoCredito().equals(getEditTipoCredito().getValor().getId());

                    // Both dates are moved to day 1 of their month, so only year and month are
                    // compared. Example: the 5th and the 28th of one month both become day 1 and
                    // count as equal. A null date on either side never matches.
                    LocalDate dataItemLancamento = item.getData() != null
                            ? DataHoraFactory.of(item.getData().getYear(), item.getData().getMonthValue(), 1)
                            : null;
                    LocalDate dataLancamentoAtual = getEditDataSaldoCredor().getLocalDate() != null
                            ? DataHoraFactory.of(getEditDataSaldoCredor().getLocalDate().getYear(),
                            getEditDataSaldoCredor().getLocalDate().getMonthValue(), 1)
                            : null;
                    boolean dataItemLancamentoIgual = dataItemLancamento != null
                            && dataLancamentoAtual != null
                            && dataItemLancamento
                            .compareTo(dataLancamentoAtual) == 0;
                    if (codigoTipoCreditoIgual && dataItemLancamentoIgual) {
                        MensagemSistema
                                .showMensagemAtencao(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                        getEditTipoCredito().grabFocus();
                        return;
                    }
                } else {
                    boolean ajusteIgual = getEditAjusteApuracao().getValor() != null
                            && item.getIdAjusteApuracaoImposto().equals(getEditAjusteApuracao().getValor().getId());
                    if (ajusteIgual) {
                        MensagemSistema
                                .showMensagemAtencao(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                        getComboImposto().grabFocus();
                        return;
                    }
                }

            }
        }
        // PIS and COFINS entries must use an adjustment of type CREDITO_PERIODO_ANTERIOR. Together
        // with the check above, every saved PIS/COFINS item therefore carries a positive
        // previous-period credit.
        if ((getComboImposto().getSelectedItem().equals(TipoImposto.PIS) || getComboImposto().getSelectedItem().equals(TipoImposto.COFINS))
                && (getEditAjusteApuracao().getValor().getTipoAjusteApuracao() == null
                || !getEditAjusteApuracao().getValor().getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR))) {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
            getEditAjusteApuracao().grabFocus();
            return;
        }

        // A new item is appended to the table model before its fields are filled; the refresh
        // further down then shows the filled values.
        if (this.item == null) {
            this.item = new ApuracaoImpostoItem();
            getTableItens().getModelo().add(this.item);
        }
        this.item.setImposto((TipoImposto) getComboImposto().getValor());
        this.item.setObservacao(getEditObservacao().getText());
        this.item.setIdAjusteApuracaoImposto(getEditAjusteApuracao().getValor() != null ? getEditAjusteApuracao().getValor().getId() : null);
        // Fields that belong only to PIS/COFINS are nulled for other taxes, so an item switched to
        // another tax does not keep stale credit data.
        if (getComboImposto().getSelectedItem().equals(TipoImposto.PIS) || getComboImposto().getSelectedItem().equals(TipoImposto.COFINS)) {
            this.item.setIdTipoCredito(getEditTipoCredito().getValor() != null ? getEditTipoCredito().getValor().getId() : null);
            this.item.setCreditoApuradoAnterior(getEditCreditoPisCofins().getValor());
            this.item.setData(getEditDataSaldoCredor().getLocalDate());
        } else {
            this.item.setIdTipoCredito(null);
            this.item.setData(null);
            this.item.setCreditoApuradoAnterior(null);
        }
        this.item.setValorAjuste(getEditValor().getValor());
        if (TipoImposto.IPI.equals(comboImposto.getSelectedItem())) {
            // getValor() is converted to int directly; the field's validator allows nothing above
            // 3, and limparCampos starts it at zero.
            this.item.setDecendioIPI(getEditDecendioIPI().getValor().intValue());
            this.item.setOrigemDocumentoVinculadoIpi((OrigemDocumentoVinculadoIpi) getComboOrigemDocumentoVinculadoIpi().getValor());
            this.item.setNumeroDocumentoVinculadoIpi(getEditNumeroDocumentoVinculadoIpi().getText());
        } else {
            this.item.setDecendioIPI(null);
            this.item.setOrigemDocumentoVinculadoIpi(null);
            // A non-IPI item gets an empty string as document number, not null.
            this.item.setNumeroDocumentoVinculadoIpi("");
        }

        // The table shows the adjustment's SPED code and the credit type as code, separator and
        // description; both are set only when a value is chosen.
        if (this.getEditAjusteApuracao().getValor() != null) {
            this.item.setDescricaoAjuste(this.getEditAjusteApuracao().getValor().getCodigoSped());
        }
        if (this.getEditTipoCredito().getValor() != null) {
            this.item.setDescricaoTipoCredito(this.getEditTipoCredito().getValor().getCodigo()
                    + StringDecoder.decode("") +
                    this.getEditTipoCredito().getValor().getDescricao());
        }
        this.item.setAjuste(this.getEditAjusteApuracao().getValor());
        getTableItens().fireTableDataChanged();
        // Clearing item makes the next OK press create a new row instead of overwriting this one.
        this.item = null;
        limparCampos();
    }

    /**
     * Resets every item field to its empty or zero default; it does not touch item or the table
     * selection.
     */
    public void limparCampos() {
        getComboImposto().setValor(null);
        getEditObservacao().setValor("");
        // Adjustment and credit type are cleared through both the object and the id setters.
        getEditAjusteApuracao().setValor((AjusteApuracaoImposto) null);
        getEditAjusteApuracao().setValor((Long) null);
        getEditTipoCredito().setValor((Object) (AjusteApuracaoImposto) null);
        getEditTipoCredito().setValor((Long) null);
        getEditValor().setValor(BigDecimal.ZERO);
        getEditDecendioIPI().setValor(BigDecimal.ZERO);
        getEditNumeroDocumentoVinculadoIpi().setText("");
        getComboOrigemDocumentoVinculadoIpi().setValor(null);
        // Focus moves to the tax combo before the last two fields are cleared.
        getComboImposto().grabFocus();
        getEditDataSaldoCredor().setValor(null);
        getEditCreditoPisCofins().setValor(BigDecimal.ZERO);
    }

    /**
     * Removes the selected row from the model; with no selection it only refreshes the table and
     * clears the form.
     */
    public void excluirLancamento() {
        if (getTableItens().getSelectedRow() >= 0) {
            getTableItens().getModelo().remove(getTableItens().getSelectedRow());
        }
        getTableItens().fireTableDataChanged();
        limparCampos();
    }

    /**
     * Loads the selected row into the form and keeps it in item, so the next OK updates that row
     * in place. The enabled state is derived from the item's own tax and adjustment, not from the
     * combo's focus handler.
     */
    public void alterarLancamento() {
        if (getTableItens().getSelectedRow() >= 0) {
            this.item = (ApuracaoImpostoItem) getTableItens().getModelo().get(getTableItens().getSelectedRow());
            if (this.item != null) {
                if (item.getImposto() != null) {
                    // Only the last setEnabled call on each field takes effect: credit type and
                    // credit follow isPisCofins, and the balance date follows the rule at the line
                    // that follows the adjustment lookup.
                    getEditTipoCredito().setEnabled(item.getImposto().isIcms());
                    getEditCreditoPisCofins().setEnabled(item.getImposto().isIcms());
                    getEditDataSaldoCredor().setEnabled(item.getImposto().isIcms());
                    getEditTipoCredito().setEnabled(item.getImposto().isPisCofins());
                    getEditCreditoPisCofins().setEnabled(item.getImposto().isPisCofins());
                    // The adjustment is fetched by id because the row stores only its id; its type
                    // decides whether the balance date is enabled.
                    AjusteApuracaoImposto ajuste = AjusteApuracaoImpostoRN.getInstance().buscarPorId(item.getIdAjusteApuracaoImposto());
                    boolean isSaldoCredorPeriodoAnterior = ajuste != null && TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR.equals(ajuste.getTipoAjusteApuracao());
                    getEditDataSaldoCredor().setEnabled(item.getImposto().isPisCofins() && isSaldoCredorPeriodoAnterior);

                    boolean ipi = item.getImposto().equals(TipoImposto.IPI);
                    getEditDecendioIPI().setEnabled(ipi);
                    getEditNumeroDocumentoVinculadoIpi().setEnabled(ipi);
                    getComboOrigemDocumentoVinculadoIpi().setEnabled(ipi);

                }
                getEditCreditoPisCofins().setValor(item.getCreditoApuradoAnterior());
                getComboImposto().setValor(item.getImposto());
                getEditObservacao().setValor(item.getObservacao());
                getEditAjusteApuracao().setValor(item.getIdAjusteApuracaoImposto());
                // A credit type id of null or zero is shown as no credit type.
                getEditTipoCredito().setValor(Util.longNullOuZero(item.getIdTipoCredito()) ? null : item.getIdTipoCredito());
                getEditValor().setValor(item.getValorAjuste());
                getEditDecendioIPI().setValor(item.getDecendioIPI());
                getComboOrigemDocumentoVinculadoIpi().setValor(item.getOrigemDocumentoVinculadoIpi());
                getEditNumeroDocumentoVinculadoIpi().setValor(item.getNumeroDocumentoVinculadoIpi());
                getEditDataSaldoCredor().setValor(item.getData());
                getComboImposto().grabFocus();
            }
        }
    }

    /**
     * Decendio field with default 0, validated on save; the validator parses the new text and
     * raises a user message for any value above 3. Example: typing 4 is rejected, typing 2 passes.
     */
    public UnicoNumberField getEditDecendioIPI() {
        if (editDecendioIPI == null) {
            editDecendioIPI = new UnicoNumberField("", StringDecoder.decode(""));
            editDecendioIPI.setValorDefault(Integer.valueOf(0));
            editDecendioIPI.setValidaComponenteAoGravar(true);
            editDecendioIPI.addValidador((antigoValor, novoValor) -> {
                int valor = Util.string2int(novoValor);
                if (valor > 3) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }
            });
        }
        return editDecendioIPI;
    }

    public UnicoTextField getEditNumeroDocumentoVinculadoIpi() {
        if (editNumeroDocumentoVinculadoIpi == null) {
            editNumeroDocumentoVinculadoIpi = new UnicoTextField(100, StringDecoder.decode(""));
        }
        return editNumeroDocumentoVinculadoIpi;
    }

    public UnicoEnumComboBox<OrigemDocumentoVinculadoIpi> getComboOrigemDocumentoVinculadoIpi() {
        if (comboOrigemDocumentoVinculadoIpi == null) {
            comboOrigemDocumentoVinculadoIpi = new UnicoEnumComboBox<OrigemDocumentoVinculadoIpi>(OrigemDocumentoVinculadoIpi.class,
                    StringDecoder.decode(""));
        }
        return comboOrigemDocumentoVinculadoIpi;
    }

    public UnicoTextField getTxtModeloNotaFiscalReferenciada() {
        if (txtModeloNotaFiscalReferenciada == null) {
            txtModeloNotaFiscalReferenciada = new UnicoTextField(3, StringDecoder.decode(""));
        }
        return txtModeloNotaFiscalReferenciada;
    }

    public UnicoTextField getTxtNumeroNotaFiscalReferenciada() {
        if (txtNumeroNotaFiscalReferenciada == null) {
            txtNumeroNotaFiscalReferenciada = new UnicoTextField(20, StringDecoder.decode(""));
        }
        return txtNumeroNotaFiscalReferenciada;
    }

    public UnicoTextField getTxtSerieNotaFiscalReferenciada() {
        if (txtSerieNotaFiscalReferenciada == null) {
            txtSerieNotaFiscalReferenciada = new UnicoTextField(5, StringDecoder.decode(""));
        }
        return txtSerieNotaFiscalReferenciada;
    }

    public UnicoEntidadeComponente getComboEntidadeNotaFiscalReferenciada() {
        if (comboEntidadeNotaFiscalReferenciada == null) {
            comboEntidadeNotaFiscalReferenciada = new UnicoEntidadeComponente(TipoEntidade.TODOS);
        }
        return comboEntidadeNotaFiscalReferenciada;
    }

    /**
     * A double click on a document row loads it for editing, like the Alter button.
     */
    public UnicoTable<ApuracaoImpostoItemAdicional> getTableDocumentoAdicional() {
        if (tableDocumentoAdicional == null) {
            tableDocumentoAdicional = new UnicoTable<ApuracaoImpostoItemAdicional>(getColunasTableDocumentoAdicional());
            tableDocumentoAdicional.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() == 2) {
                        alterarItemAdicional();
                    }
                }
            });
        }
        return tableDocumentoAdicional;
    }

    /**
     * Three columns, the last one using the BigDecimal renderer for the adjustment value.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableDocumentoAdicional() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 250));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new BigDecimalCellRenderer()));
        return lista;

    }

    /**
     * Removes every selected document row, then refreshes the table and clears the entry fields.
     */
    public UnicoButton getBotaoExcluirDocumentoAdicional() {
        if (botaoExcluirDocumentoAdicional == null) {
            botaoExcluirDocumentoAdicional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirDocumentoAdicional.addActionListener(evento -> {
                int[] linhas = getTableDocumentoAdicional().getSelectedRows();
                if (linhas.length > 0) {
                    // The selected objects are collected before any removal because removing by
                    // index would shift the later rows. Example: with rows 1 and 3 selected,
                    // removing row 1 first would move the old row 3 to index 2.
                    List<ApuracaoImpostoItemAdicional> lista = new ArrayList<ApuracaoImpostoItemAdicional>();
                    for (int l : linhas) {
                        lista.add(getTableDocumentoAdicional().getFonteDados().get(l));
                    }

                    for (ApuracaoImpostoItemAdicional i : lista) {
                        getTableDocumentoAdicional().getFonteDados().remove(i);
                    }
                }
                getTableDocumentoAdicional().fireTableDataChanged();
                limparCamposItemAdicional();
            });

        }
        return botaoExcluirDocumentoAdicional;
    }

    public UnicoButton getBotaoGravarDocumentoAdicional() {
        if (botaoGravarDocumentoAdicional == null) {
            botaoGravarDocumentoAdicional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            // A missing selected item reaches here as UnicoMensagemUsuarioException and is shown
            // through the shared error handler.
            botaoGravarDocumentoAdicional.addActionListener(evento -> {
                try {
                    gravarAdicional();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoGravarDocumentoAdicional;
    }

    /**
     * Saves an additional entry for the selected item. It throws if no item row is selected. It
     * then requires number, model, series and entity in that order; the first one missing shows a
     * warning and returns. It looks up the invoice for the current filial and copies its data into
     * a new or existing row.
     */
    public void gravarAdicional() throws UnicoMensagemUsuarioException {
        if (itemSelecionado == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        String modelo = getTxtModeloNotaFiscalReferenciada().getValorString();
        String serie = getTxtSerieNotaFiscalReferenciada().getValorString();
        String numero = getTxtNumeroNotaFiscalReferenciada().getText();
        Long idEntidade = getComboEntidadeNotaFiscalReferenciada().getValor();

        boolean informouSerie = !Util.stringNullOrEmpty(serie);
        boolean informouModelo = !Util.stringNullOrEmpty(modelo);
        boolean informouNumero = !Util.stringNullOrEmpty(numero);

        if (!informouNumero) {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        if (!informouModelo) {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        if (!informouSerie) {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        if (Util.longNullOuZero(idEntidade)) {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        // The lookup uses number, model, series, the current filial's id and the entity; a null
        // result ends in the not-found warning at the end.
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorNumeroModeloIdFilialIdEntidade(numero, modelo,
                serie, Contexto.getInstance().getFilial().getId(), idEntidade);
        if (notaFiscal != null) {
            // Checks on the invoice's series, status, emission type and access key can reject it
            // here with a warning before anything is stored.
            if (notaFiscal.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()) &&
                    !notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA) && TipoEmissaoNotaFiscal.PROPRIA.equals(notaFiscal.getTipoEmissao())) {
                MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                return;
            }
            if (notaFiscal.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()) &&
                    Util.stringNullOrEmpty(notaFiscal.getChaveNfe())) {
                MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                return;
            }

            // The same invoice may appear only once per item. The row being edited
            // (idxItemAdicional) is skipped, so re-saving an entry with its own invoice passes. A
            // new entry (-1) is compared with all rows.
            List<ApuracaoImpostoItemAdicional> adicionais = getTableDocumentoAdicional().getFonteDados();
            for (int i = 0; i < adicionais.size(); i++) {
                ApuracaoImpostoItemAdicional itemAdicional = adicionais.get(i);
                if (i != idxItemAdicional && itemAdicional.getIdNotaFiscal().equals(notaFiscal.getId())) {
                    getTxtNumeroNotaFiscalReferenciada().requestFocus();
                    MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    return;
                }
            }

            // With -1 a fresh entry is built; otherwise the existing row object is taken and
            // overwritten.
            ApuracaoImpostoItemAdicional item = null;
            if (idxItemAdicional == -1) {
                item = new ApuracaoImpostoItemAdicional();
            } else {
                item = (ApuracaoImpostoItemAdicional) getTableDocumentoAdicional().getObjeto(idxItemAdicional);
            }

            // Access key, emission date, number and id come from the found invoice; value and
            // product come from the entry fields.
            item.setChaveAcesso(notaFiscal.getChaveNfe());
            item.setData(notaFiscal.getEmissao());
            item.setNumeroDocumento(notaFiscal.getNumeroNotaFiscal());
            item.setIdNotaFiscal(notaFiscal.getId());
            item.setValorAjuste(getEditValorAjusteAdicional().getValor());
            item.setIdProduto(getEditProduto().getValor() != null ? getEditProduto().getValor().getId() : null);

            // Appends for a new entry or replaces the row at the recorded index, then clears the
            // fields, which resets the index to -1.
            if (idxItemAdicional == -1) {
                getTableDocumentoAdicional().adicionar(item);
            } else {
                getTableDocumentoAdicional().atualizar(idxItemAdicional, item);
            }

            getTableDocumentoAdicional().fireTableDataChanged();
            limparCamposItemAdicional();
        } else {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
    }

    /**
     * Include on the document table only clears the fields and resets the index, so the next save
     * appends a new row.
     */
    public UnicoButton getBotaoIncluirDocumentoAdicional() {
        if (botaoIncluirDocumentoAdicional == null) {
            botaoIncluirDocumentoAdicional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            botaoIncluirDocumentoAdicional.addActionListener(evento -> limparCamposItemAdicional());
        }
        return botaoIncluirDocumentoAdicional;

    }

    public UnicoNumberField getEditValorAjusteAdicional() {
        if (editValorAjusteAdicional == null) {
            editValorAjusteAdicional = new UnicoNumberField("", StringDecoder.decode(""));
        }
        return editValorAjusteAdicional;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, false, false);
        }
        return editProduto;
    }

    /**
     * Clears the additional entry fields and sets idxItemAdicional to -1. It runs after a save or
     * delete and on every item selection, which ends any pending edit.
     */
    public void limparCamposItemAdicional() {
        getTxtNumeroNotaFiscalReferenciada().setValor(null);
        getTxtModeloNotaFiscalReferenciada().setValor(null);
        getTxtSerieNotaFiscalReferenciada().setValor(null);
        getComboEntidadeNotaFiscalReferenciada().setValor(null);
        getEditValorAjusteAdicional().setValor(BigDecimal.ZERO);
        getEditProduto().setValor((Long) null);
        getTxtNumeroNotaFiscalReferenciada().requestFocus();
        idxItemAdicional = -1;
    }

    public UnicoButton getBotaoAlterarDocumentoAdicional() {
        if (botaoAlterarDocumentoAdicional == null) {
            botaoAlterarDocumentoAdicional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarDocumentoAdicional.addActionListener(evento -> alterarItemAdicional());
        }
        return botaoAlterarDocumentoAdicional;
    }

    /**
     * Starts editing the selected document row. It records the row index for gravarAdicional and
     * reloads the invoice by its stored id to refill the identity fields. If that invoice is not
     * found, those fields are set to null while product and value are still loaded from the row.
     */
    private void alterarItemAdicional() {
        ApuracaoImpostoItemAdicional itemAdicional = (ApuracaoImpostoItemAdicional) getTableDocumentoAdicional().getObjetoSelecionado();
        if (itemAdicional != null) {
            idxItemAdicional = getTableDocumentoAdicional().getSelectedRow();
            String numeroNotaFiscal = null;
            String serie = null;
            String modelo = null;
            Long idEntidade = null;
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(itemAdicional.getIdNotaFiscal());
            if (notaFiscal != null) {
                numeroNotaFiscal = notaFiscal.getNumeroNotaFiscal();
                serie = notaFiscal.getSerie();
                modelo = notaFiscal.getModelo();
                idEntidade = notaFiscal.getIdEntidade();
            }
            getTxtNumeroNotaFiscalReferenciada().setValor(numeroNotaFiscal);
            getTxtModeloNotaFiscalReferenciada().setValor(serie);
            getTxtSerieNotaFiscalReferenciada().setValor(modelo);
            getComboEntidadeNotaFiscalReferenciada().setValor(idEntidade);

            getEditProduto().setValor(itemAdicional.getIdProduto());
            getEditValorAjusteAdicional().setValor(itemAdicional.getValorAjuste());
            getTxtNumeroNotaFiscalReferenciada().requestFocus();

        }
    }
}
