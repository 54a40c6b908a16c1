/*
 * Edits a list of per-state GNRE entries of type GnreNaturezaOperacaoEstado, using a form of
 * cascading combo boxes above a table. Selecting a state reloads the receita combo and decides
 * whether a receita is required. Selecting a receita reloads four dependent combos and sets their
 * required flags from that receita's flags. The OK button checks each required field in a fixed
 * order, then copies the ids and looked-up codes into a row object. The row is added or updated in
 * the table, after which the form is cleared. The alter button loads the selected row back into
 * the form, and idxEstadoGnre decides whether the next OK adds a row or updates one.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoValorGnre;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.gnre.GnreDetalhamentoReceita;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;
import br.telnerio.commons.domain.pojo.gnre.GnrePeriodoApuracao;
import br.telnerio.commons.domain.pojo.gnre.GnreProduto;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;
import br.telnerio.commons.domain.pojo.gnre.GnreTipoDocumentoOrigem;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreDetalhamentoReceitaRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnrePeriodoApuracaoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreProdutoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreReceitaRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreTipoDocumentoOrigemRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Every component is created lazily by its getter and then cached in its field, so code that needs
 * a component always goes through the getter and never reads the field directly.
 */
public class GnreNaturezaOperacaoEstadoPanel extends UnicoFormPanel {
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboReceita;
    private UnicoAutoCompletionComboBox comboDetalhamentoReceita;
    private UnicoAutoCompletionComboBox comboPeriodoApuracao;
    private UnicoAutoCompletionComboBox comboProduto;
    private UnicoAutoCompletionComboBox comboTipoDocumentoOrigem;

    private UnicoCheckBox chkCfopEstadoInativo;
    private UnicoEnumComboBox<TipoValorGnre> comboTipoValorGnre;

    /**
     * Holds the GNRE entries built by the form; the OK, alter and delete actions all act on it
     * through getTableCfopEstado.
     */
    private UnicoTable<GnreNaturezaOperacaoEstado> tableCfopEstado;
    // Row being edited in the table; -1 while a new entry is being added
    private int idxEstadoGnre = -1;

    private UnicoButton btnOkGnre;
    private UnicoButton btnIncluirGnre;
    private UnicoButton btnAlterarGnre;
    private UnicoButton btnExcluirGnre;

    /**
     * Building the layout calls every getter, so all components and their listeners exist once the
     * constructor returns.
     */
    public GnreNaturezaOperacaoEstadoPanel() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        // The order of these calls sets the order of the fields in the form; it also follows the
        // cascade, with state first, then receita, then the combos that depend on receita.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboReceita(), 35, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboDetalhamentoReceita(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboProduto(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPeriodoApuracao(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoOrigem(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoValorGnre(), 40, false, false);
        // The checkbox and the OK button are passed null where the combos receive a second string.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkCfopEstadoInativo(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnOkGnre(), 15, false, false);

        // The table and its include, alter and delete buttons are grouped in one panel, which is
        // placed below the form.
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTable(getTableCfopEstado());
        panel.addBotao(getBtnIncluirGnre());
        panel.addBotao(getBtnAlterarGnre());
        panel.addBotao(getBtnExcluirGnre());

        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), panel, false);
        // Packing runs only after both the form and the table panel have been added, so that it
        // covers both.
        packAllForms();
    }

    /**
     * The listener acts only on SELECTED events, so the matching DESELECTED event of a selection
     * change does not trigger a second reload.
     */
    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            comboEstado.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The receita list is reloaded before its required flag is set, so that flag
                    // is applied to a combo that already holds the new state's options.
                    getComboReceita().atualizaDados();
                    defineCamposObrigatoriosGNREPorEstado();
                }
            });
        }
        return comboEstado;
    }

    /**
     * Makes receita required only when the selected state exists and demands one. An empty state
     * combo or an unknown id gives a null estado, which makes receita optional.
     */
    private void defineCamposObrigatoriosGNREPorEstado() {
        Estado estado = EstadoRN.getInstance().buscarPorId(getComboEstado().getValorLong());
        getComboReceita().setObrigatorio(estado != null && estado.isExigeReceita());
    }

    /**
     * Lists only the receitas of the selected state, and each new selection cascades into the four
     * dependent combos.
     */
    public UnicoAutoCompletionComboBox getComboReceita() {
        if (comboReceita == null) {
            comboReceita = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            // Automatic validation on save is turned off. adicionarEstadoGnre checks this combo
            // itself, and only while it is marked required.
            comboReceita.setValidaComponenteAoGravar(false);
            comboReceita.setCarregarComboboxListener(() -> {
                Long idEstado;
                // When no state is chosen, the loader returns null instead of querying by a null
                // id.
                if ((idEstado = getComboEstado().getValorLong()) != null) {
                    return GnreReceitaRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });

            // On each new receita, all four dependent lists are reloaded from it before their
            // required flags are recalculated.
            comboReceita.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getComboDetalhamentoReceita().atualizaDados();
                    getComboProduto().atualizaDados();
                    getComboPeriodoApuracao().atualizaDados();
                    getComboTipoDocumentoOrigem().atualizaDados();

                    defineCamposObrigatoriosGNREPorReceita();
                }
            });
        }
        return comboReceita;
    }

    /**
     * Each flag becomes false when no receita is resolved. For example, an empty receita combo
     * clears the required mark on all four dependent combos.
     */
    private void defineCamposObrigatoriosGNREPorReceita() {
        GnreReceita receita = GnreReceitaRN.getInstance().buscarPorId(getComboReceita().getValorLong());
        getComboDetalhamentoReceita().setObrigatorio(receita != null && receita.isExigeDetalhamentoReceita());
        getComboProduto().setObrigatorio(receita != null && receita.isExigeProduto());
        getComboPeriodoApuracao().setObrigatorio(receita != null && receita.isExigePeriodoApuracao());
        getComboTipoDocumentoOrigem().setObrigatorio(receita != null && receita.isExigeDocumentoOrigem());
    }

    /**
     * Options come from the selected receita. When the receita is empty, the loader returns null
     * and performs no lookup.
     */
    public UnicoAutoCompletionComboBox getComboDetalhamentoReceita() {
        if (comboDetalhamentoReceita == null) {
            comboDetalhamentoReceita = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboDetalhamentoReceita.setValidaComponenteAoGravar(false);
            comboDetalhamentoReceita.setCarregarComboboxListener(() -> {
                Long idReceita;
                if ((idReceita = getComboReceita().getValorLong()) != null) {
                    return GnreDetalhamentoReceitaRN.getInstance().getComboPorReceita(idReceita);
                }
                return null;
            });
        }
        return comboDetalhamentoReceita;
    }

    /**
     * Uses the same receita-driven loading as the other dependent combos, and its required flag is
     * set in defineCamposObrigatoriosGNREPorReceita.
     */
    public UnicoAutoCompletionComboBox getComboPeriodoApuracao() {
        if (comboPeriodoApuracao == null) {
            comboPeriodoApuracao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboPeriodoApuracao.setValidaComponenteAoGravar(false);
            comboPeriodoApuracao.setCarregarComboboxListener(() -> {
                Long idReceita;
                if ((idReceita = getComboReceita().getValorLong()) != null) {
                    return GnrePeriodoApuracaoRN.getInstance().getComboPorReceita(idReceita);
                }
                return null;
            });
        }
        return comboPeriodoApuracao;
    }

    /**
     * Reloaded whenever receita changes. This combo is the only one added to the form with true as
     * its last argument.
     */
    public UnicoAutoCompletionComboBox getComboProduto() {
        if (comboProduto == null) {
            comboProduto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboProduto.setValidaComponenteAoGravar(false);
            comboProduto.setCarregarComboboxListener(() -> {
                Long idReceita;
                if ((idReceita = getComboReceita().getValorLong()) != null) {
                    return GnreProdutoRN.getInstance().getComboPorReceita(idReceita);
                }
                return null;
            });
        }
        return comboProduto;
    }

    /**
     * Loaded by receita like its siblings. It is validated last among the combos that depend on
     * receita.
     */
    public UnicoAutoCompletionComboBox getComboTipoDocumentoOrigem() {
        if (comboTipoDocumentoOrigem == null) {
            comboTipoDocumentoOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboTipoDocumentoOrigem.setValidaComponenteAoGravar(false);
            comboTipoDocumentoOrigem.setCarregarComboboxListener(() -> {
                Long idReceita;
                if ((idReceita = getComboReceita().getValorLong()) != null) {
                    return GnreTipoDocumentoOrigemRN.getInstance().getComboPorReceita(idReceita);
                }
                return null;
            });
        }
        return comboTipoDocumentoOrigem;
    }

    /**
     * Its selected state is copied into the row's inactive flag when OK is pressed.
     */
    public UnicoCheckBox getChkCfopEstadoInativo() {
        if (chkCfopEstadoInativo == null) {
            chkCfopEstadoInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCfopEstadoInativo;
    }

    /**
     * Required from creation. limparCamposEstadoGnre never clears this flag, so
     * adicionarEstadoGnre always checks that a value type is chosen.
     */
    public UnicoEnumComboBox<TipoValorGnre> getComboTipoValorGnre() {
        if (comboTipoValorGnre == null) {
            comboTipoValorGnre = new UnicoEnumComboBox<TipoValorGnre>(TipoValorGnre.class,
                XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoValorGnre.setValidaComponenteAoGravar(false);
            comboTipoValorGnre.setObrigatorio(true);
        }
        return comboTipoValorGnre;
    }

    /**
     * The columns are built once, when the table is first requested.
     */
    public UnicoTable<GnreNaturezaOperacaoEstado> getTableCfopEstado() {
        if (tableCfopEstado == null) {
            tableCfopEstado = new UnicoTable<GnreNaturezaOperacaoEstado>(getColunasTableCfopEstado());
        }
        return tableCfopEstado;
    }

    public UnicoButton getBtnIncluirGnre() {
        if (btnIncluirGnre == null) {
            btnIncluirGnre = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            // Including a new entry only clears the form. The row is created later, when OK is
            // pressed with idxEstadoGnre at -1.
            btnIncluirGnre.addActionListener(e -> limparCamposEstadoGnre());
        }
        return btnIncluirGnre;
    }

    public UnicoButton getBtnAlterarGnre() {
        if (btnAlterarGnre == null) {
            btnAlterarGnre = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarGnre.addActionListener(e -> alterarEstadoGnre());
        }
        return btnAlterarGnre;
    }

    public UnicoButton getBtnExcluirGnre() {
        if (btnExcluirGnre == null) {
            btnExcluirGnre = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirGnre.addActionListener(e -> excluirEstadoGnre());
        }
        return btnExcluirGnre;
    }

    /**
     * Saves the form into the table, either as a new row or over the row being edited.
     */
    public UnicoButton getBtnOkGnre() {
        if (btnOkGnre == null) {
            btnOkGnre = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnOkGnre.addActionListener(e -> adicionarEstadoGnre());
        }
        return btnOkGnre;
    }

    /**
     * Resets every field, then clears the five required flags that the state and receita listeners
     * may have set. The value-type combo keeps its flag. Setting idxEstadoGnre to -1 makes the
     * next OK add a new row, and focus returns to the state combo where the cascade starts.
     */
    private void limparCamposEstadoGnre() {
        getComboEstado().setValor(null);
        getComboReceita().setValor(null);
        getComboDetalhamentoReceita().setValor(null);
        getComboProduto().setValor(null);
        getComboPeriodoApuracao().setValor(null);
        getComboTipoDocumentoOrigem().setValor(null);
        getComboTipoValorGnre().setValor(null);
        getChkCfopEstadoInativo().setValor(null);

        getComboReceita().setObrigatorio(false);
        getComboDetalhamentoReceita().setObrigatorio(false);
        getComboProduto().setObrigatorio(false);
        getComboPeriodoApuracao().setObrigatorio(false);
        getComboTipoDocumentoOrigem().setObrigatorio(false);

        this.idxEstadoGnre = -1;
        getComboEstado().requestFocus();
    }

    /**
     * When an existing row is being edited, the object is taken from the table at idxEstadoGnre.
     * Otherwise a new object is created. The fields are then checked and copied in form order.
     */
    private void adicionarEstadoGnre() {
        GnreNaturezaOperacaoEstado estadoGnre;
        if (this.idxEstadoGnre == -1) {
            estadoGnre = new GnreNaturezaOperacaoEstado();
        } else {
            estadoGnre = getTableCfopEstado().getObjeto(this.idxEstadoGnre);
        }

        Estado estado;
        // Each block runs a check only when its field is required. On failure it marks the field,
        // returns, and leaves both the table and idxEstadoGnre untouched, so the user can correct
        // the field and press OK again.
        if (getComboEstado().isObrigatorio() && !getComboEstado().validar()) {
            getComboEstado().marcarInvalido(getComboEstado().getErro());
            return;
        }
        // The id is always copied, even when null. The state code is stored only when a record is
        // found for that id.
        estadoGnre.setIdEstado(getComboEstado().getValorLong());
        if ((estado = EstadoRN.getInstance().buscarPorId(getComboEstado().getValorLong())) != null) {
            estadoGnre.setEstado(estado.getCodigo());
        }

        GnreReceita receita;
        if (getComboReceita().isObrigatorio() && !getComboReceita().validar()) {
            getComboReceita().marcarInvalido(getComboReceita().getErro());
            return;
        }
        estadoGnre.setIdReceita(getComboReceita().getValorLong());
        if ((receita = GnreReceitaRN.getInstance().buscarPorId(getComboReceita().getValorLong())) != null) {
            // Unlike the other fields, which store a getCodigo value, the receita stores the id of
            // the object that getReceita returns.
            estadoGnre.setReceita(receita.getReceita().getId());
        }

        GnreDetalhamentoReceita detalhamentoReceita;
        if (getComboDetalhamentoReceita().isObrigatorio() && !getComboDetalhamentoReceita().validar()) {
            getComboDetalhamentoReceita().marcarInvalido(getComboDetalhamentoReceita().getErro());
            return;
        }
        // When detalhamento is optional and left empty, a null id is copied and no lookup result
        // is stored.
        estadoGnre.setIdDetalhamentoReceita(getComboDetalhamentoReceita().getValorLong());
        if ((detalhamentoReceita = GnreDetalhamentoReceitaRN.getInstance().buscarPorId(getComboDetalhamentoReceita().getValorLong())) != null) {
            estadoGnre.setDetalhamentoReceita(detalhamentoReceita.getCodigo());
        }

        GnreProduto produto;
        if (getComboProduto().isObrigatorio() && !getComboProduto().validar()) {
            getComboProduto().marcarInvalido(getComboProduto().getErro());
            return;
        }
        // Follows the same check, copy and look-up steps as the other fields, using the product
        // repository.
        estadoGnre.setIdProduto(getComboProduto().getValorLong());
        if ((produto = GnreProdutoRN.getInstance().buscarPorId(getComboProduto().getValorLong())) != null) {
            estadoGnre.setProduto(produto.getCodigo());
        }

        GnrePeriodoApuracao periodoApuracao;
        if (getComboPeriodoApuracao().isObrigatorio() && !getComboPeriodoApuracao().validar()) {
            getComboPeriodoApuracao().marcarInvalido(getComboPeriodoApuracao().getErro());
            return;
        }
        estadoGnre.setIdPeriodoApuracao(getComboPeriodoApuracao().getValorLong());
        if ((periodoApuracao = GnrePeriodoApuracaoRN.getInstance().buscarPorId(getComboPeriodoApuracao().getValorLong())) != null) {
            estadoGnre.setPeriodoApuracao(periodoApuracao.getCodigo());
        }

        GnreTipoDocumentoOrigem tipoDocumentoOrigem;
        if (getComboTipoDocumentoOrigem().isObrigatorio() && !getComboTipoDocumentoOrigem().validar()) {
            getComboTipoDocumentoOrigem().marcarInvalido(getComboTipoDocumentoOrigem().getErro());
            return;
        }
        estadoGnre.setIdTipoDocumentoOrigem(getComboTipoDocumentoOrigem().getValorLong());
        if ((tipoDocumentoOrigem = GnreTipoDocumentoOrigemRN.getInstance().buscarPorId(getComboTipoDocumentoOrigem().getValorLong())) != null) {
            estadoGnre.setTipoDocumentoOrigem(tipoDocumentoOrigem.getCodigo());
        }

        // Because this combo is always required, a missing value type stops the save at this
        // point.
        if (getComboTipoValorGnre().isObrigatorio() && !getComboTipoValorGnre().validar()) {
            getComboTipoValorGnre().marcarInvalido(getComboTipoValorGnre().getErro());
            return;
        }
        estadoGnre.setTipoValorGnre(getComboTipoValorGnre().getValor());

        // Reads the checkbox directly with isSelected, while alterarEstadoGnre fills it through
        // setValor.
        estadoGnre.setInativo(getChkCfopEstadoInativo().isSelected());

        // idxEstadoGnre decides the table operation: -1 appends a row, and any other value
        // replaces the row at that index.
        if (this.idxEstadoGnre == -1) {
            getTableCfopEstado().adicionar(estadoGnre);
        } else {
            getTableCfopEstado().atualizar(this.idxEstadoGnre, estadoGnre);
        }

        // Clearing the form also returns idxEstadoGnre to -1, so the next OK adds a row unless the
        // user presses alter again.
        limparCamposEstadoGnre();
    }

    /**
     * Does nothing when no row is selected. Otherwise it remembers the selected row index, so the
     * next OK updates that row.
     */
    private void alterarEstadoGnre() {
        GnreNaturezaOperacaoEstado estadoGnre;
        if ((estadoGnre = getTableCfopEstado().getObjetoSelecionado()) != null) {
            this.idxEstadoGnre = getTableCfopEstado().getSelectedRow();

            // The state is set before the receita, and the receita before its dependents. Each
            // SELECTED event reloads the next combo's options, so the stored ids have matching
            // items to select.
            getComboEstado().setValor(estadoGnre.getIdEstado());
            getComboReceita().setValor(estadoGnre.getIdReceita());
            getComboDetalhamentoReceita().setValor(estadoGnre.getIdDetalhamentoReceita());
            getComboProduto().setValor(estadoGnre.getIdProduto());
            getComboPeriodoApuracao().setValor(estadoGnre.getIdPeriodoApuracao());
            getComboTipoDocumentoOrigem().setValor(estadoGnre.getIdTipoDocumentoOrigem());
            getComboTipoValorGnre().setValor(estadoGnre.getTipoValorGnre());

            // The row's stored flag is restored into the checkbox, so saving again keeps the
            // inactive status unless the user changes it.
            getChkCfopEstadoInativo().setValor(estadoGnre.isInativo());
        }
    }

    /**
     * Removes whichever row is selected in the table. The table's excluirItemSelecionado decides
     * what happens when no row is selected.
     */
    private void excluirEstadoGnre() {
        getTableCfopEstado().excluirItemSelecionado();
    }

    /**
     * Builds eight columns. Only the last one has a checkbox renderer and editor, which suits the
     * boolean inactive flag of each row.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableCfopEstado() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        return colunas;
    }
}
