/*
 * Builds a Swing form panel for editing the fiscal observations of one nota fiscal, given its id
 * and model. An upper table lists the observations, and a lower table lists the complementary
 * entries of whichever observation is selected. Selecting an upper row stores it in
 * observacaoLancamentoFiscal and rebinds the lower table to that row's complementos list. Each
 * table has its own edit fields and an index field that is -1 for insert or a row number for
 * update. Components are built lazily by their getters, populaView loads the data through the RN
 * singletons, and ICMS and the ICMS total are recalculated as fields and rows change.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBaseCalculoObservacoesFiscais;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsLancamentoFiscal;
import br.telnerio.commons.domain.pojo.sped.ObservacaoLancamentoFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsLancamentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ObsLancamentoFiscalComplementarRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldAjusteDocumentoFiscal;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldObservacaoLancamentoFiscal;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

/**
 * Generic parameter AbstractPojo is only passed through to super.populaView; the edited data lives
 * in the two tables, not in a bound pojo.
 */
public class NotaFiscalObsLancamentoFiscalView extends UnicoFormPanel<AbstractPojo> {

    /**
     * Note id used to load observations, note items, product combo entries and the import window.
     */
    private final Long idNotaFiscal;
    /**
     * Supplies the register suffixes for both panel titles, and isTransporte switches the product
     * combo, the import button, the total label width and one layout flag.
     */
    private final ModeloNotaFiscal modelo;

    private UnicoFormPanel<?> panelGeral;
    private UnicoFormPanel<?> panelObsLancamentoFiscal;
    private UnicoFormPanel<?> panelObsLancamentoFiscalComplementar;

    /**
     * Upper-table row currently selected, or null when nothing is selected; it gates adding and
     * importing complementary entries and supplies the tipoBase used by popularBase.
     */
    private NotaFiscalObsLancamentoFiscal observacaoLancamentoFiscal;

    private UnicoPromptTextFieldObservacaoLancamentoFiscal editObservacaoLancamentoFiscal;
    private UnicoEnumComboBox<TipoBaseCalculoObservacoesFiscais> comboTipoBase;
    private UnicoTextArea editDescricaoComplementarObservacao;
    private UnicoTable<NotaFiscalObsLancamentoFiscal> tableObservacao;
    /**
     * -1 means the Ok button inserts a new observation; any other value is the row being edited,
     * set by alterarObservacao and reset by limparCamposObservacao.
     */
    private int idxObservacao = -1;
    private UnicoButton btnOkObservacao;
    private UnicoButton btnIncluirObservacao;
    private UnicoButton btnAlterarObservacao;
    private UnicoButton btnExcluirObservacao;

    private UnicoTextArea editObservacaoLancamentoFiscalComplementar;
    private UnicoNumberField editValorIcms;
    private UnicoNumberField editAliquota;
    private UnicoNumberField editValorOutros;
    private UnicoNumberField editBaseCalculo;
    private UnicoAutoCompletionComboBox comboProduto;
    private UnicoPromptTextFieldAjusteDocumentoFiscal editAjuste;
    private UnicoButton btnIncluirObservacaoComplementar;
    private UnicoButton btnAlterarObservacaoComplementar;
    private UnicoButton btnOkObservacaoComplementar;
    private UnicoButton btnExcluirObservacaoComplementar;
    private UnicoButton btnImportarItensObservacaoComplementar;
    private UnicoTable<ObsLancamentoFiscalComplementar> tableObservacaoComplementar;
    private UnicoLabel labelTotalICMS;
    private UnicoNumberField txtTotalICMS;
    /**
     * Same insert/update rule as idxObservacao, for the complementary table, set by
     * alterarObservacaoComplementar and reset by limparCamposObservacaoComplementar.
     */
    private int idxObservacaoComplementar = -1;

    /**
     * Both fields must be assigned before initComponents, because the panel getters read modelo
     * and the product combo captures idNotaFiscal; a null modelo fails while the titles are built.
     */
    public NotaFiscalObsLancamentoFiscalView(final Long notaFiscal, final ModeloNotaFiscal modelo) {
        this.idNotaFiscal = notaFiscal;
        this.modelo = modelo;
        this.initComponents();
        // Puts initial focus on the observation prompt, the first field of the upper form.
        UtilDesktop.setFocoNoComponente(getEditObservacaoLancamentoFiscal());
    }

    private void initComponents() {
        // Calling getPanelGeral triggers lazy construction of the whole component tree.
        add(decryptWithFixedKey(""), getPanelGeral(), true);
    }

    /**
     * Lazy getter; the first call builds the panel and later calls return the same instance.
     */
    public UnicoFormPanel<?> getPanelGeral() {
        if (this.panelGeral == null) {
            this.panelGeral = new UnicoFormPanel<>();
            // The observation panel is added before the complementary one, so it sits above it.
            this.panelGeral.add(decryptWithFixedKey(""), getPanelObsLancamentoFiscal(), true);
            this.panelGeral.add(decryptWithFixedKey(""), getPanelObsLancamentoFiscalComplementar(), true);
        }
        return this.panelGeral;
    }

    public UnicoFormPanel<?> getPanelObsLancamentoFiscal() {
        if (this.panelObsLancamentoFiscal == null) {
            this.panelObsLancamentoFiscal = new UnicoFormPanel<>();
            // Title is a fixed prefix followed by the model's observation register.
            this.panelObsLancamentoFiscal.setTitulo(decryptWithFixedKey("")  + this.modelo.getRegistroObservacaoFiscal());
            UnicoForm boleto = new UnicoForm();
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditObservacaoLancamentoFiscal(), 20, false, false);
            // The prompt's display text is laid out as a separate component next to the prompt
            // itself.
            boleto.addFormComponente(decryptWithFixedKey(""), null, getEditObservacaoLancamentoFiscal().getTextDisplay(), 52, false, false);
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboTipoBase(), 30, false, true);
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditDescricaoComplementarObservacao(), 73, 2, false, false);
            boleto.addFormComponente(decryptWithFixedKey(""), null, getBtnOkObservacao(), 10, false, false);
            this.panelObsLancamentoFiscal.add(decryptWithFixedKey(""), boleto, true);

            // This local shadows the field of the same name; this.panelObsLancamentoFiscal below
            // still refers to the outer form panel.
            final UnicoTableBotoesPanel panelObsLancamentoFiscal = new UnicoTableBotoesPanel();
            // Fixed preferred size of 500 by 120 for the upper table area.
            panelObsLancamentoFiscal.setPreferredSize(new Dimension(500, 120));
            panelObsLancamentoFiscal.setTable(getTableObservacao());
            panelObsLancamentoFiscal.addBotao(getBtnIncluirObservacao());
            panelObsLancamentoFiscal.addBotao(getBtnAlterarObservacao());
            panelObsLancamentoFiscal.addBotao(getBtnExcluirObservacao());
            this.panelObsLancamentoFiscal.add(decryptWithFixedKey(""), panelObsLancamentoFiscal, true);


        }
        return this.panelObsLancamentoFiscal;
    }

    public UnicoFormPanel<?> getPanelObsLancamentoFiscalComplementar() {
        if (this.panelObsLancamentoFiscalComplementar == null) {
            this.panelObsLancamentoFiscalComplementar = new UnicoFormPanel<>();
            // Title uses the model's adjustment register instead of the observation register.
            this.panelObsLancamentoFiscalComplementar.setTitulo(decryptWithFixedKey("")  + this.modelo.getRegistroAjusteObservacaoFiscal());
            UnicoForm boleto = new UnicoForm();
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditAjuste(), 20, false, false);
            boleto.addFormComponente(decryptWithFixedKey(""), null, getEditAjuste().getTextDisplay(), 60, false, true);
            // The product combo is only laid out for non-transport models, though getComboProduto
            // is still called when clearing and saving entries, so the combo always exists.
            if (!this.modelo.isTransporte()) {
                boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboProduto(), 80, false, true);
            }
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditBaseCalculo(), 11, false, false);
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditAliquota(), 10, false, false);
            // Only this call's final flag depends on the model: true for transport models, false
            // otherwise.
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditValorIcms(), 10, false, this.modelo.isTransporte());
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditValorOutros(), 10, false, false);
            boleto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboObservacaoLancamentoFiscalComplementar(), 40, 1, false, false);
            boleto.addFormComponente(decryptWithFixedKey(""), null, getBtnOkObservacaoComplementar(), 14, false, true);
            this.panelObsLancamentoFiscalComplementar.add(decryptWithFixedKey(""), boleto, true);

            final UnicoTableBotoesPanel panelObsLancamentoFiscalComplementar = new UnicoTableBotoesPanel();
            // Preferred size of 800 by 220, larger than the upper table because it holds eight
            // columns.
            panelObsLancamentoFiscalComplementar.setPreferredSize(new Dimension(800, 220));
            panelObsLancamentoFiscalComplementar.setTable(getTableObservacaoComplementar());
            panelObsLancamentoFiscalComplementar.addBotao(getBtnIncluirObservacaoComplementar());
            panelObsLancamentoFiscalComplementar.addBotao(getBtnAlterarObservacaoComplementar());
            panelObsLancamentoFiscalComplementar.addBotao(getBtnExcluirObservacaoComplementar());
            // Importing items is only offered for non-transport models, matching the missing
            // product combo.
            if (!this.modelo.isTransporte()) {
                panelObsLancamentoFiscalComplementar.addBotao(getBtnImportarItensObservacaoComplementar());
            }
            this.panelObsLancamentoFiscalComplementar.add(decryptWithFixedKey(""), panelObsLancamentoFiscalComplementar, true);

            // Small panel that places the total label and the read-only total field under the
            // complementary table.
            UnicoFormPanel painelTotalICMS = new UnicoFormPanel<>();

            painelTotalICMS.add(decryptWithFixedKey(""), getLabelTotalICMS(), false);
            painelTotalICMS.add(decryptWithFixedKey(""), getTxtTotalICMS(), true);

            this.panelObsLancamentoFiscalComplementar.add(decryptWithFixedKey(""), painelTotalICMS, true);
        }
        return this.panelObsLancamentoFiscalComplementar;
    }

    public UnicoLabel getLabelTotalICMS() {
        if (this.labelTotalICMS == null) {
            this.labelTotalICMS = new UnicoLabel(decryptWithFixedKey(""));
            // Width is 673 for transport models and 745 otherwise, so that the total field lines
            // up after the label.
            this.labelTotalICMS.setPreferredSize(new Dimension(this.modelo.isTransporte() ? 673 : 745, 20));
            this.labelTotalICMS.setOrientation(4);
        }
        return this.labelTotalICMS;
    }

    public UnicoNumberField getTxtTotalICMS() {
        if (this.txtTotalICMS == null) {
            this.txtTotalICMS = new UnicoNumberField("", decryptWithFixedKey(""));
            this.txtTotalICMS.setPreferredSize(new Dimension(103, 20));
            // Disabled so the user cannot type into it; its value comes only from
            // atualizarLabelTotalICMS.
            this.txtTotalICMS.setEnabled(false);
        }

        return this.txtTotalICMS;
    }

    /**
     * Sums ICMS plus other values over every row of the complementary table, starting at zero; for
     * rows (10.00, 2.00) and (5.50, 0) the total is 17.50, and an empty list gives 0. The
     * BigDecimal::add combiner only matters for parallel streams.
     */
    private void atualizarLabelTotalICMS() {
        this.getTxtTotalICMS().setValor(
                this.getTableObservacaoComplementar().getFonteDados()
                        .stream().reduce(BigDecimal.ZERO,
                                (subTotal, obs) -> subTotal.add(obs.getValorICMS()).add(obs.getValorOutros()),
                                BigDecimal::add));
    }

    public UnicoPromptTextFieldObservacaoLancamentoFiscal getEditObservacaoLancamentoFiscal() {
        if (this.editObservacaoLancamentoFiscal == null) {
            this.editObservacaoLancamentoFiscal = new UnicoPromptTextFieldObservacaoLancamentoFiscal();
            // When a different, non-null observation is picked, its tipoBase is copied into the
            // combo; clearing the prompt or re-picking the same entry leaves the combo as the user
            // set it.
            this.editObservacaoLancamentoFiscal.setAcaoSelecaoPromptListener((antigo, selecionado) -> {
                if (selecionado != null && !selecionado.equals(antigo)) {
                    this.getComboTipoBase().setValor(((ObservacaoLancamentoFiscal) selecionado).getTipoBase());
                }
            });
        }
        return this.editObservacaoLancamentoFiscal;
    }

    public UnicoEnumComboBox<TipoBaseCalculoObservacoesFiscais> getComboTipoBase() {
        if (this.comboTipoBase == null) {
            // Combo over every constant of the enum.
            this.comboTipoBase = new UnicoEnumComboBox<>(TipoBaseCalculoObservacoesFiscais.class, true, "");
        }
        return this.comboTipoBase;
    }

    public UnicoTextArea getEditDescricaoComplementarObservacao() {
        if (this.editDescricaoComplementarObservacao == null) {
            this.editDescricaoComplementarObservacao = new UnicoTextArea(decryptWithFixedKey(""));
            // Complementary description is limited to 512 characters.
            this.editDescricaoComplementarObservacao.setTamanhoMaximo(512);
        }
        return this.editDescricaoComplementarObservacao;
    }

    public UnicoTable<NotaFiscalObsLancamentoFiscal> getTableObservacao() {
        if (this.tableObservacao == null) {
            this.tableObservacao = new UnicoTable<>(getColunasObservacao());
            // On each selection change, the complementary edit fields are cleared when a row is
            // selected, and then the lower table is rebound; clearing first also resets
            // idxObservacaoComplementar, so an old edit index cannot point into the newly bound
            // list.
            this.tableObservacao.getSelectionModel().addListSelectionListener(evento -> {
                final int index = getTableObservacao().getSelectedRow();
                // Reset before the index check, so that a deselection (index -1) leaves no stale
                // observation behind.
                observacaoLancamentoFiscal = null;
                if (index >= 0) {
                    limparCamposObservacaoComplementar();
                    observacaoLancamentoFiscal = this.tableObservacao.getFonteDados().get(index);
                }
                atualizarTableObservacaoComplementar();
            });

            // A double click loads the clicked row into the edit fields, the same as the Alterar
            // button.
            this.tableObservacao.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    final int total = evento.getClickCount();
                    if (total == 2) {
                        alterarObservacao();
                    }
                }
            });
        }
        return this.tableObservacao;
    }

    /**
     * Three columns with widths 120, 15 and 120.
     */
    private List<UnicoTableModelTwoColuna> getColunasObservacao() {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                120));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                15));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                120));
        return colunas;
    }

    public UnicoButton getBtnOkObservacao() {
        if (this.btnOkObservacao == null) {
            this.btnOkObservacao = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR);
            // Validation failures from adicionarObservacao are shown to the user through
            // tratarErro, not propagated.
            this.btnOkObservacao.addActionListener(evento -> {
                try {
                    adicionarObservacao();
                } catch (final UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnOkObservacao;
    }

    public UnicoButton getBtnIncluirObservacao() {
        if (this.btnIncluirObservacao == null) {
            this.btnIncluirObservacao = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.INCLUIR);
            // Incluir only clears the fields and sets idxObservacao to -1, so the next Ok inserts
            // a new row.
            this.btnIncluirObservacao.addActionListener(evento -> limparCamposObservacao());
        }
        return this.btnIncluirObservacao;
    }

    public UnicoButton getBtnAlterarObservacao() {
        if (this.btnAlterarObservacao == null) {
            this.btnAlterarObservacao = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.ALTERAR);
            this.btnAlterarObservacao.addActionListener(evento -> alterarObservacao());
        }
        return this.btnAlterarObservacao;
    }

    public UnicoButton getBtnExcluirObservacao() {
        if (this.btnExcluirObservacao == null) {
            this.btnExcluirObservacao = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.EXCLUIR);
            this.btnExcluirObservacao.addActionListener(evento -> excluirObservacao());
        }
        return this.btnExcluirObservacao;
    }

    /**
     * Requires a chosen observation and rejects an id already used by another row, then inserts or
     * updates. With rows holding ids 5 and 7 and row 1 being edited, choosing 5 is rejected
     * because of row 0, while choosing 7 passes because the edited row is skipped.
     */
    private void adicionarObservacao() throws UnicoMensagemUsuarioException {
        if (this.getEditObservacaoLancamentoFiscal().getValor() == null) {
            this.getEditObservacaoLancamentoFiscal().requestFocus();
            throw new UnicoMensagemUsuarioException(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""));
        }

        // Row idxObservacao is skipped so that re-saving an edited row with its own id is not
        // reported as a duplicate.
        for (int i = 0; i < this.getTableObservacao().getFonteDados().size(); i++) {
            if (i != idxObservacao) {
                final NotaFiscalObsLancamentoFiscal observacao = (NotaFiscalObsLancamentoFiscal) this.getTableObservacao().getObjeto(i);
                if (observacao.getIdObservacaoLancamentoFiscal().compareTo(this.getEditObservacaoLancamentoFiscal().getValor().getId()) == 0) {
                    throw new UnicoMensagemUsuarioException(
                            decryptWithFixedKey(""),
                            decryptWithFixedKey(""));
                }
            }
        }

        // In update mode the object taken from the table at idxObservacao is modified and then
        // written back with atualizar.
        final NotaFiscalObsLancamentoFiscal obsLanc = idxObservacao == -1 ? new NotaFiscalObsLancamentoFiscal() : (NotaFiscalObsLancamentoFiscal) getTableObservacao().getObjeto(idxObservacao);
        obsLanc.setIdObservacaoLancamentoFiscal(this.getEditObservacaoLancamentoFiscal().getValor().getId());
        obsLanc.setDescricaoComplementar(this.getEditDescricaoComplementarObservacao().getValorSring());
        // The description is stored on the row so the table can show it without another lookup.
        obsLanc.setDescricaoObservacaoLancamentoFiscal(this.getEditObservacaoLancamentoFiscal().getValor().getDescricao());
        obsLanc.setTipoBase(this.getComboTipoBase().getValor());
        if (idxObservacao == -1) {
            this.getTableObservacao().adicionar(obsLanc);
        } else {
            this.getTableObservacao().atualizar(idxObservacao, obsLanc);
        }
        // Clearing after save also resets idxObservacao to -1, ending any edit.
        limparCamposObservacao();
    }

    /**
     * Clears the upper edit fields, focuses the prompt and returns to insert mode.
     */
    private void limparCamposObservacao() {
        this.getEditObservacaoLancamentoFiscal().setValor((ObservacaoLancamentoFiscal) null);
        this.getEditDescricaoComplementarObservacao().setValor(null);
        this.getEditObservacaoLancamentoFiscal().requestFocus();
        this.getEditObservacaoLancamentoFiscal().setValor((ObservacaoLancamentoFiscal) null);
        this.getComboTipoBase().setValor(null);
        this.idxObservacao = -1;
    }

    /**
     * Loads the selected row into the edit fields and records its index for the next Ok; with no
     * selection nothing changes.
     */
    private void alterarObservacao() {
        final NotaFiscalObsLancamentoFiscal obs = (NotaFiscalObsLancamentoFiscal) this.getTableObservacao().getObjetoSelecionado();
        if (obs != null) {
            this.idxObservacao = getTableObservacao().getSelectedRow();
            // The prompt is set from the stored id.
            this.getEditObservacaoLancamentoFiscal().setValor(obs.getIdObservacaoLancamentoFiscal());
            // The combo is set after the prompt, so the stored tipoBase wins over anything the
            // prompt's selection listener copies in.
            this.getComboTipoBase().setValor(obs.getTipoBase());
            this.getEditDescricaoComplementarObservacao().setValor(obs.getDescricaoComplementar());
            this.getEditObservacaoLancamentoFiscal().requestFocus();
        }
    }

    /**
     * Removes the selected row of the upper table.
     */
    private void excluirObservacao() {
        this.getTableObservacao().excluirItemSelecionado();
    }

    public UnicoButton getBtnOkObservacaoComplementar() {
        if (this.btnOkObservacaoComplementar == null) {
            this.btnOkObservacaoComplementar = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR);
            this.btnOkObservacaoComplementar.addActionListener(evento -> {
                try {
                    adicionarObservacaoComplementar();
                } catch (final UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnOkObservacaoComplementar;
    }

    public UnicoTable<ObsLancamentoFiscalComplementar> getTableObservacaoComplementar() {
        if (this.tableObservacaoComplementar == null) {
            // A double click edits the clicked complementary row, the same as the Alterar button.
            this.tableObservacaoComplementar = new UnicoTable<>(getColunasObservacaoComplementar());
            this.tableObservacaoComplementar.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    final int total = evento.getClickCount();
                    if (total == 2) {
                        alterarObservacaoComplementar();
                    }
                }
            });
        }
        return this.tableObservacaoComplementar;
    }

    /**
     * Eight columns; the first passes an empty second argument, and the last four, all of width 9,
     * share one BigDecimalCellRenderer instance.
     */
    private List<UnicoTableModelTwoColuna> getColunasObservacaoComplementar() {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        final BigDecimalCellRenderer bigDecimalRenderer = new BigDecimalCellRenderer();
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                "",
                12));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                120));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                100));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                120));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                9,
                bigDecimalRenderer));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                9,
                bigDecimalRenderer));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                9,
                bigDecimalRenderer));
        colunas.add(new UnicoTableModelTwoColuna(
                decryptWithFixedKey(""),
                decryptWithFixedKey(""),
                9,
                bigDecimalRenderer));
        return colunas;
    }

    public UnicoNumberField getEditValorIcms() {
        if (this.editValorIcms == null) {
            this.editValorIcms = new UnicoNumberField(
                    "",
                    decryptWithFixedKey(""));
        }
        return this.editValorIcms;
    }

    public UnicoNumberField getEditAliquota() {
        if (this.editAliquota == null) {
            this.editAliquota = new UnicoNumberField(
                    "",
                    decryptWithFixedKey(""));
            // Leaving the rate field recalculates ICMS from the current base and rate.
            this.editAliquota.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    calcularIcms();
                }
            });
        }
        return this.editAliquota;
    }

    public UnicoNumberField getEditValorOutros() {
        if (this.editValorOutros == null) {
            this.editValorOutros = new UnicoNumberField(
                    "",
                    decryptWithFixedKey(""));
        }
        return this.editValorOutros;
    }

    public UnicoNumberField getEditBaseCalculo() {
        if (this.editBaseCalculo == null) {
            this.editBaseCalculo = new UnicoNumberField(
                    "",
                    decryptWithFixedKey(""));
            // Leaving the base field also recalculates ICMS, so either input triggers the update.
            this.editBaseCalculo.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    calcularIcms();
                }
            });
        }
        return this.editBaseCalculo;
    }

    /**
     * Sets the ICMS field to zero when rate or base is null or zero, and otherwise to
     * Util.valorDesconto(base, aliquota, 2). Any ICMS typed by hand is overwritten whenever the
     * base or rate field, or a changed product, triggers this method.
     */
    private void calcularIcms() {
        final BigDecimal aliquota = this.getEditAliquota().getValor();
        final BigDecimal base = this.getEditBaseCalculo().getValor();
        BigDecimal icms = BigDecimal.ZERO;

        if (!(Util.bigDecimalNullOrZero(aliquota) || Util.bigDecimalNullOrZero(base))) {
            icms = Util.valorDesconto(base, aliquota, 2);
        }
        this.getEditValorIcms().setValor(icms);
    }

    /**
     * Lazily creates the 512-character text area holding the complementary entry's description.
     */
    public UnicoTextArea getComboObservacaoLancamentoFiscalComplementar() {
        if (this.editObservacaoLancamentoFiscalComplementar == null) {
            this.editObservacaoLancamentoFiscalComplementar = new UnicoTextArea(decryptWithFixedKey(""));
            this.editObservacaoLancamentoFiscalComplementar.setTamanhoMaximo(512);
        }
        return this.editObservacaoLancamentoFiscalComplementar;
    }

    public UnicoAutoCompletionComboBox getComboProduto() {
        if (this.comboProduto == null) {
            this.comboProduto = new UnicoAutoCompletionComboBox(decryptWithFixedKey(""), null);
            // Combo entries are loaded on demand from NotaFiscalItemRN.getComboPorNotaFiscalC197
            // for this note.
            this.comboProduto.setCarregarComboboxListener(() -> {
                return NotaFiscalItemRN.getInstance().getComboPorNotaFiscalC197(this.idNotaFiscal);
            });
            // The listener records the product id when the editor gains focus and compares it when
            // focus is lost; going from 12 to 15 fills the base for 15 and recalculates ICMS,
            // while clearing to null or leaving 12 unchanged does nothing.
            this.comboProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // Per-listener state holding the id seen at the last focus gain.
                Long idProduto = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idProduto = NotaFiscalObsLancamentoFiscalView.this.comboProduto.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    final Long idProdutoAtual = NotaFiscalObsLancamentoFiscalView.this.comboProduto.getValorLong();
                    if (idProdutoAtual != null && !idProdutoAtual.equals(idProduto)) {
                        popularBase(idProdutoAtual);
                        calcularIcms();
                    }
                }
            });
        }
        return this.comboProduto;
    }

    /**
     * Sums the ICMS base over all items of the note with the given product. An item with a
     * non-zero baseIcms adds that base, plus its IPI when the tipoBase says to add IPI; an item
     * without a base adds its total. With base 100 and IPI 10 (IPI added) on one item, and base 0
     * and total 50 on another, the result is 160. No matching item gives 0.
     */
    private void popularBase(final Long idProduto) {

        // Defaults to NF when no observation is selected; otherwise the selected observation's
        // tipoBase decides whether IPI is added.
        TipoBaseCalculoObservacoesFiscais tipoBase = TipoBaseCalculoObservacoesFiscais.NF;

        if (this.observacaoLancamentoFiscal != null) {
            tipoBase = this.observacaoLancamentoFiscal.getTipoBase();
        }

        BigDecimal baseCalculo = BigDecimal.ZERO;

        // Items are reloaded from NotaFiscalItemRN on every call, not cached.
        final List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(this.idNotaFiscal);
        for (final NotaFiscalItem item : itens) {
            if (item.getIdProduto().equals(idProduto)) {
                if (!Util.bigDecimalNullOrZero(item.getBaseIcms())) {
                    baseCalculo = baseCalculo.add(item.getBaseIcms());
                    if (tipoBase.isSomarIPI()) {
                        baseCalculo = baseCalculo.add(item.getIpi());
                    }
                } else {
                    baseCalculo = baseCalculo.add(item.getTotal());
                }
            }
        }
        // The computed base replaces whatever was in the base field.
        this.getEditBaseCalculo().setValor(baseCalculo);
    }

    public UnicoPromptTextFieldAjusteDocumentoFiscal getEditAjuste() {
        if (this.editAjuste == null) {
            this.editAjuste = new UnicoPromptTextFieldAjusteDocumentoFiscal();
        }
        return this.editAjuste;
    }

    public UnicoButton getBtnIncluirObservacaoComplementar() {
        if (this.btnIncluirObservacaoComplementar == null) {
            this.btnIncluirObservacaoComplementar = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.INCLUIR);
            // Incluir clears the complementary fields and sets the index to -1, so the next Ok
            // inserts.
            this.btnIncluirObservacaoComplementar.addActionListener(evento -> {
                limparCamposObservacaoComplementar();
            });
        }
        return this.btnIncluirObservacaoComplementar;
    }

    public UnicoButton getBtnAlterarObservacaoComplementar() {
        if (this.btnAlterarObservacaoComplementar == null) {
            this.btnAlterarObservacaoComplementar = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.ALTERAR);
            this.btnAlterarObservacaoComplementar.addActionListener(evento -> alterarObservacaoComplementar());
        }
        return this.btnAlterarObservacaoComplementar;
    }

    public UnicoButton getBtnExcluirObservacaoComplementar() {
        if (this.btnExcluirObservacaoComplementar == null) {
            this.btnExcluirObservacaoComplementar = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.EXCLUIR);
            this.btnExcluirObservacaoComplementar.addActionListener(evento -> {
                excluirObservacaoComplementar();
            });
        }
        return this.btnExcluirObservacaoComplementar;
    }

    public UnicoButton getBtnImportarItensObservacaoComplementar() {
        if (this.btnImportarItensObservacaoComplementar == null) {
            this.btnImportarItensObservacaoComplementar = new UnicoButton(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""),
                    IconesFactory.Botoes.IMPORTAR);
            // Import requires a selected observation, opens the import window with the note id and
            // that observation's tipoBase, and appends the returned entries when the window
            // reports OK.
            this.btnImportarItensObservacaoComplementar.addActionListener(evento -> {
                try {
                    if (this.observacaoLancamentoFiscal == null) {
                        throw new UnicoMensagemUsuarioException(
                                decryptWithFixedKey(""),
                                decryptWithFixedKey(""));
                    }

                    final JanelaImportarItensC197 janela = new JanelaImportarItensC197(this.idNotaFiscal, this.observacaoLancamentoFiscal.getTipoBase());
                    janela.setVisible(true);

                    // isOk is read right after setVisible returns; when it is false nothing is
                    // imported.
                    if (!janela.isOk()) {
                        return;
                    }

                    final List<ObsLancamentoFiscalComplementar> lancamentos = janela.buscarLancamentosComplementares();
                    // Each imported entry is appended as a new row, and the total is recalculated
                    // once after all are added.
                    lancamentos.forEach(lanc -> this.getTableObservacaoComplementar().adicionar(lanc));
                    this.atualizarLabelTotalICMS();
                } catch (final UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnImportarItensObservacaoComplementar;
    }

    /**
     * Clears every complementary edit field, focuses the adjustment prompt and returns to insert
     * mode; the total is not touched because no rows change.
     */
    private void limparCamposObservacaoComplementar() {
        this.getEditAjuste().setValor((AjusteDocumentoFiscal) null);
        this.getComboProduto().setValor(null);
        this.getEditAliquota().setValor(null);
        this.getEditBaseCalculo().setValor(null);
        this.getEditValorOutros().setValor(null);
        this.getEditValorIcms().setValor(null);
        this.getComboObservacaoLancamentoFiscalComplementar().setValor(null);
        this.getEditAjuste().requestFocus();
        this.idxObservacaoComplementar = -1;
    }

    /**
     * Copies the selected complementary row into the edit fields and records its row index; with
     * no selection nothing changes.
     */
    private void alterarObservacaoComplementar() {
        final ObsLancamentoFiscalComplementar obsComplementar = (ObsLancamentoFiscalComplementar) this.getTableObservacaoComplementar().getObjetoSelecionado();
        if (obsComplementar != null) {
            this.idxObservacaoComplementar = getTableObservacaoComplementar().getSelectedRow();
            this.getEditAjuste().setValor(obsComplementar.getIdAjusteDocumentoFiscal());
            this.getComboProduto().setValor(obsComplementar.getIdProduto());
            this.getEditAliquota().setValor(obsComplementar.getAliquota());
            this.getEditBaseCalculo().setValor(obsComplementar.getBaseCalculo());
            this.getEditValorOutros().setValor(obsComplementar.getValorOutros());
            this.getEditValorIcms().setValor(obsComplementar.getValorICMS());
            this.getComboObservacaoLancamentoFiscalComplementar().setValor(obsComplementar.getDescricaoComplementar());
            this.getEditAjuste().requestFocus();
        }
    }

    /**
     * Requires a selected observation, whose register appears in the message, and a chosen
     * adjustment. It then fills a new or existing entry, adds display data for the adjustment and
     * product, stores it in the table, refreshes the total and clears the fields.
     */
    private void adicionarObservacaoComplementar() throws UnicoMensagemUsuarioException {
        if (this.observacaoLancamentoFiscal == null) {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
                    decryptWithFixedKey("") + this.modelo.getRegistroObservacaoFiscal() + decryptWithFixedKey(""));
        }

        if (this.getEditAjuste().getValor() == null) {
            this.getEditAjuste().requestFocus();
            throw new UnicoMensagemUsuarioException(
                    decryptWithFixedKey(""),
                    decryptWithFixedKey(""));
        }

        // In update mode the object at idxObservacaoComplementar is modified and written back
        // through atualizar.
        final ObsLancamentoFiscalComplementar complementar = idxObservacaoComplementar == -1 ? new ObsLancamentoFiscalComplementar() : (ObsLancamentoFiscalComplementar) getTableObservacaoComplementar().getObjeto(idxObservacaoComplementar);
        complementar.setIdAjusteDocumentoFiscal(this.getEditAjuste().getValor().getId());
        complementar.setAliquota(this.getEditAliquota().getValor());
        complementar.setDescricaoComplementar(this.getComboObservacaoLancamentoFiscalComplementar().getValor().toString());
        complementar.setBaseCalculo(this.getEditBaseCalculo().getValor());
        complementar.setValorICMS(this.getEditValorIcms().getValor());
        complementar.setValorOutros(this.getEditValorOutros().getValor());
        complementar.setIdProduto(this.getComboProduto().getValorLong());

        // The adjustment is fetched again by id to fill the code and description columns; if it is
        // not found, those fields keep their previous values.
        final AjusteDocumentoFiscal ajuste = AjusteDocumentoFiscalRN.getInstance().buscarPorId(this.getEditAjuste().getValor().getId());
        if (ajuste != null) {
            complementar.setCodigoAjuste(ajuste.getCodigo());
            complementar.setDescricaoAjuste(ajuste.getDescricao());
        }
        // The product lookup is skipped when the combo id is null or zero, so entries without a
        // product get no product name.
        if (!Util.longNullOuZero(this.getComboProduto().getValorLong())) {
            final Produto produto = ProdutoRN.getInstance().buscarPorId(this.getComboProduto().getValorLong());
            if (produto != null) {
                complementar.setDescricaoProduto(produto.getNome());
            }
        }

        if (idxObservacaoComplementar == -1) {
            this.getTableObservacaoComplementar().adicionar(complementar);
        } else {
            this.getTableObservacaoComplementar().atualizar(idxObservacaoComplementar, complementar);
        }
        // Recalculated before clearing, so the total includes the row just saved.
        this.atualizarLabelTotalICMS();
        limparCamposObservacaoComplementar();
    }

    /**
     * Removes the selected complementary row and recalculates the total so it stays in sync with
     * the table.
     */
    private void excluirObservacaoComplementar() {
        this.getTableObservacaoComplementar().excluirItemSelecionado();
        this.atualizarLabelTotalICMS();
    }

    /**
     * Binds the lower table to the selected observation's complementos, or to null when nothing is
     * selected, then refreshes the rows and the total.
     */
    private void atualizarTableObservacaoComplementar() {
        List<ObsLancamentoFiscalComplementar> complementos = null;
        if (this.observacaoLancamentoFiscal != null) {
            complementos = this.observacaoLancamentoFiscal.getComplementos();
        }
        this.getTableObservacaoComplementar().setFonteDados(complementos);
        this.getTableObservacaoComplementar().fireTableDataChanged();
        this.atualizarLabelTotalICMS();
    }

    /**
     * Calls super first, then loads this note's observations, attaches to each the complementary
     * entries found by its id, and binds the result to the upper table. A null list skips the loop
     * and is bound as it is. The lower table is filled only later, through the upper table's
     * selection listener.
     */
    @Override
    public void populaView(final AbstractPojo pojo) throws UnicoMensagemUsuarioException {
        super.populaView(pojo);
        final List<NotaFiscalObsLancamentoFiscal> obsLancamentoFiscais = NotaFiscalObsLancamentoFiscalRN.getInstance()
                .buscarPorIdNotaFiscal(this.idNotaFiscal);
        if (obsLancamentoFiscais != null) {
            for (final NotaFiscalObsLancamentoFiscal notaFiscalObsLancamentoFiscal : obsLancamentoFiscais) {
                final List<ObsLancamentoFiscalComplementar> complementares = ObsLancamentoFiscalComplementarRN.getInstance()
                        .buscarPorIdObsLancamentoFiscal(notaFiscalObsLancamentoFiscal.getId());
                notaFiscalObsLancamentoFiscal.setComplementos(complementares);
            }
        }
        this.getTableObservacao().setFonteDados(obsLancamentoFiscais);
        this.getTableObservacao().fireTableDataChanged();
    }
}
