/*
 * Builds a Swing form for a financial reconciliation record, with a header holding a date-time, an
 * own-issued invoice prompt and an operation prompt, and below it an editor for payment details
 * next to a table listing them. Every widget is built lazily by its getter, which caches it and
 * wires its listeners on the first call, so other code should reach widgets through the getters
 * rather than the fields. The detail editor and the table are linked by idItem: alterarDetalhe
 * loads a selected row into the fields and records its index, gravarDetalhe validates the fields
 * and either updates that row or appends a new one, and limparCamposDetalhe resets the fields and
 * the index. The invoice and operation prompts clear each other whenever one of them receives a
 * selection.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceiraDetalhe;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldNotaFiscalEmissaoPropria;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldOperacaoEconf;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import unnamed.StringDecoderX;

/**
 * Panel typed to ConciliacaoFinanceira whose whole layout is assembled once, in the constructor,
 * from the lazily built sub-panels.
 */
public class ConciliacaoFinanceiraView extends UnicoFormPanel<ConciliacaoFinanceira> {
    private UnicoPromptTextFieldNotaFiscalEmissaoPropria editNota;
    private UnicoPromptTextFieldOperacaoEconf editOperacao;
    private UnicoDateTimeField editData;

    private UnicoFormPanel<ConciliacaoFinanceira> panelSuperior;

    private UnicoFormPanel<ConciliacaoFinanceira> panelDetalhes;
    private UnicoTableBotoesPanel panelTableDetalhes;
    private UnicoButton botaoGravarDetalhe;
    private UnicoTable<ConciliacaoFinanceiraDetalhe> tableDetalhes;
    private UnicoButton botaoIncluirDetalhe;
    private UnicoButton botaoExcluirDetalhe;
    private UnicoButton botaoAlterarDetalhe;

    /**
     * Row index in tableDetalhes of the detail currently loaded in the editor, or -1 when the
     * editor holds a new detail; alterarDetalhe sets it, limparCamposDetalhe resets it, and
     * gravarDetalhe reads it to choose between updating a row and adding one.
     */
    private int idItem = -1;

    private UnicoEnumComboBox<IndicadorPagamentoNFE> comboIndicadorPagamento;
    private UnicoEnumComboBox<FormaPagamentoNFE> comboMeioPagamento;
    private UnicoTextField editDescricaoMeioPagamento;
    private UnicoNumberField editValor;
    private UnicoDateField editDataPagamento;
    private UnicoMaskField editCnpjInstituicaoFinanceira;
    private UnicoEnumComboBox<TipoBandeiraNFE> comboBandeira;
    private UnicoTextField editCodigoAutorizacao;

    public ConciliacaoFinanceiraView() {
        this.initComponent();
    }

    /**
     * The header panel goes straight onto this panel, while the detail editor and its table are
     * first grouped in a nested BorderLayout panel so they are placed together as one region of
     * the outer layout.
     */
    private void initComponent() {
        setLayout(new BorderLayout());

        this.add(this.getPanelSuperior(), StringDecoderX.decr(""));

        JPanel panelMeio = new JPanel(new BorderLayout());

        panelMeio.add(this.getPanelDetalhes(), StringDecoderX.decr(""));
        panelMeio.add(this.getPanelTableDetalhes(), StringDecoderX.decr(""));

        add(panelMeio, StringDecoderX.decr(""));
    }

    /**
     * Lays out the detail editor in the same order gravarDetalhe validates its first fields,
     * ending with the save button; the integers passed per component are field sizes as understood
     * by UnicoForm.
     */
    public UnicoFormPanel<ConciliacaoFinanceira> getPanelDetalhes() {
        if (panelDetalhes == null) {
            panelDetalhes = new UnicoFormPanel<>();
            panelDetalhes.setTitulo(StringDecoderX.decr(""));

            UnicoForm form = new UnicoForm("");
            form.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditDataPagamento(), 15, false, false);
            form.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getComboIndicadorPagamento(), 15, false, false);
            form.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getComboMeioPagamento(), 20, false, false);
            form.addFormComponente("", StringDecoderX.decr(""), getEditDescricaoMeioPagamento(), 30, false, false);
            form.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditValor(), 10, false, true);
            form.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditCnpjInstituicaoFinanceira(), 20, false, false);
            form.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getComboBandeira(), 20, false, false);
            form.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditCodigoAutorizacao(), 30, false, false);
            // The save button is added as a form component like the fields, with null in the
            // second argument slot.
            form.addFormComponente(StringDecoderX.decr(""), null, getBotaoGravarDetalhe(), 10, false, false);

            panelDetalhes.add(StringDecoderX.decr(""), form, true);
        }

        return panelDetalhes;
    }

    public UnicoButton getBotaoGravarDetalhe() {
        if (botaoGravarDetalhe == null) {
            botaoGravarDetalhe = new UnicoButton(StringDecoderX.decr(""), StringDecoderX.decr(""), IconesFactory.Botoes.GRAVAR);
            // Clicking save runs the validation and the add-or-update logic in gravarDetalhe.
            botaoGravarDetalhe.addActionListener(e -> gravarDetalhe());
        }

        return botaoGravarDetalhe;
    }

    /**
     * Validates required fields in a fixed order and, on the first one that fails, moves focus
     * there and returns without touching the table; bank identification, card brand and
     * authorization code are never checked, so they may be stored empty.
     */
    private void gravarDetalhe() {
        if (getEditDataPagamento().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getEditDataPagamento());
            return;
        }

        if (getComboIndicadorPagamento().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboIndicadorPagamento());
            return;
        }

        if (getComboMeioPagamento().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboMeioPagamento());
            return;
        }

        // The value field is rejected when Util.bigDecimalNullOrZero reports it, so a detail with
        // this amount unset is never stored.
        if (Util.bigDecimalNullOrZero(getEditValor().getValor())) {
            UtilDesktop.setFocoNoComponente(getEditValor());
            return;
        }

        if (getEditDataPagamento().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getEditDataPagamento());
            return;
        }

        // When editing, the object already held by the table row is fetched and mutated in place;
        // for example, after double-clicking row 2, idItem is 2 and this yields that row's object
        // instead of a new one.
        ConciliacaoFinanceiraDetalhe conciliacaoFinanceiraDetalhe = this.idItem > -1 ?
                getTableDetalhes().getObjeto(this.idItem) :
                new ConciliacaoFinanceiraDetalhe();

        conciliacaoFinanceiraDetalhe.setIndicadorPagamento(getComboIndicadorPagamento().getValor());
        conciliacaoFinanceiraDetalhe.setMeioPagamento(getComboMeioPagamento().getValor());

        // The free-text description is kept only for the OUTROS payment form; any other form
        // stores an empty string, so leftover text in the disabled field is never saved.
        if (FormaPagamentoNFE.OUTROS.equals(getComboMeioPagamento().getValor())) {
            conciliacaoFinanceiraDetalhe.setDescricaoMeioPagamento(getEditDescricaoMeioPagamento().getValorString());
        } else {
            conciliacaoFinanceiraDetalhe.setDescricaoMeioPagamento("");
        }

        conciliacaoFinanceiraDetalhe.setValor(getEditValor().getValor());
        conciliacaoFinanceiraDetalhe.setDataPagamento(getEditDataPagamento().getLocalDate());
        conciliacaoFinanceiraDetalhe.setCnpjInstituicaoFinanceira(getEditCnpjInstituicaoFinanceira().getValorString());
        conciliacaoFinanceiraDetalhe.setBandeira(getComboBandeira().getValor());
        conciliacaoFinanceiraDetalhe.setCodigoAutorizacao(getEditCodigoAutorizacao().getValorString());

        // Same idItem test as above: update the row that was loaded, or append a new row when the
        // editor held a new detail.
        if (this.idItem > -1) {
            getTableDetalhes().atualizar(this.idItem, conciliacaoFinanceiraDetalhe);
        } else {
            getTableDetalhes().adicionar(conciliacaoFinanceiraDetalhe);
        }

        // Clearing resets idItem to -1, so the next save adds a new row unless another row is
        // loaded for editing first.
        limparCamposDetalhe();
    }

    /**
     * Resets the editor to a blank new detail; it runs after every successful save and from the
     * Incluir button. The value is reset to zero rather than null, and the payment form is cleared
     * last, after its description field.
     */
    private void limparCamposDetalhe() {
        this.idItem = -1;
        getComboIndicadorPagamento().setValor(null);
        getEditDescricaoMeioPagamento().setValor(null);
        getEditValor().setValor(BigDecimal.ZERO);
        getEditDataPagamento().setValor(null);
        getEditCnpjInstituicaoFinanceira().setValor(null);
        getComboBandeira().setValor(null);
        getEditCodigoAutorizacao().setValor(null);
        getComboMeioPagamento().setValor(null);

        // Focus goes back to the payment date, the first field gravarDetalhe checks.
        UtilDesktop.setFocoNoComponente(getEditDataPagamento());
    }

    /**
     * Builds the detail table with single-row selection, so alterarDetalhe and excluirDetalhe
     * always act on at most one row.
     */
    public UnicoTable<ConciliacaoFinanceiraDetalhe> getTableDetalhes() {
        if (tableDetalhes == null) {
            tableDetalhes = new UnicoTable<>();
            tableDetalhes.setModelo(new UnicoTableModelTwo<>(getColunasTableDetalhes()));
            tableDetalhes.setPreferredScrollableViewportSize(new Dimension(200, 20));
            tableDetalhes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            tableDetalhes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double-click on a row loads it into the editor, exactly as the Alterar
                    // button does.
                    if (e.getClickCount() == 2) {
                        alterarDetalhe();
                    }
                }
            });
        }

        return tableDetalhes;
    }

    /**
     * Defines seven columns; the integers are their widths as read by UnicoTableModelTwoColuna,
     * and only the first and fourth get special renderers.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableDetalhes() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(StringDecoderX.decr(""), StringDecoderX.decr(""), 20, new UnicoDateTableCellRenderer("")));     // 00
        lista.add(new UnicoTableModelTwoColuna(StringDecoderX.decr(""), StringDecoderX.decr(""), 20));  // 01
        lista.add(new UnicoTableModelTwoColuna(StringDecoderX.decr(""), StringDecoderX.decr(""), 95));  // 02
        // The amount column uses BigDecimalCellRenderer to match the BigDecimal value stored in
        // each detail.
        lista.add(new UnicoTableModelTwoColuna(StringDecoderX.decr(""), StringDecoderX.decr(""), 10, new BigDecimalCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(StringDecoderX.decr(""), StringDecoderX.decr(""), 20));
        lista.add(new UnicoTableModelTwoColuna(StringDecoderX.decr(""), StringDecoderX.decr(""), 20));
        lista.add(new UnicoTableModelTwoColuna(StringDecoderX.decr(""), StringDecoderX.decr(""), 20));

        return lista;
    }

    public UnicoEnumComboBox<IndicadorPagamentoNFE> getComboIndicadorPagamento() {
        if (comboIndicadorPagamento == null) {
            comboIndicadorPagamento = new UnicoEnumComboBox<>(IndicadorPagamentoNFE.class, "");
        }

        return comboIndicadorPagamento;
    }

    public UnicoEnumComboBox<FormaPagamentoNFE> getComboMeioPagamento() {
        if (comboMeioPagamento == null) {
            comboMeioPagamento = new UnicoEnumComboBox<>(FormaPagamentoNFE.class, "");
            // Each item event re-reads the current selection and enables the description field
            // only for OUTROS, so both selection and deselection events leave the field's enabled
            // state correct.
            comboMeioPagamento.addItemListener(e -> getEditDescricaoMeioPagamento().setEnabled(
                    FormaPagamentoNFE.OUTROS.equals(comboMeioPagamento.getValor())));
        }

        return comboMeioPagamento;
    }

    public UnicoTextField getEditDescricaoMeioPagamento() {
        if (editDescricaoMeioPagamento == null) {
            editDescricaoMeioPagamento = new UnicoTextField(60, "");
        }

        return editDescricaoMeioPagamento;
    }

    public UnicoNumberField getEditValor() {
        if (editValor == null) {
            editValor = new UnicoNumberField("", "");
        }

        return editValor;
    }

    public UnicoDateField getEditDataPagamento() {
        if (editDataPagamento == null) {
            editDataPagamento = new UnicoDateField("");
        }

        return editDataPagamento;
    }

    public UnicoMaskField getEditCnpjInstituicaoFinanceira() {
        if (editCnpjInstituicaoFinanceira == null) {
            // The input is constrained with the CNPJ mask whose id comes from TipoMascara.CNPJ.
            editCnpjInstituicaoFinanceira = new UnicoMaskField(TipoMascara.CNPJ.getId(), "");
        }

        return editCnpjInstituicaoFinanceira;
    }

    public UnicoEnumComboBox<TipoBandeiraNFE> getComboBandeira() {
        if (comboBandeira == null) {
            comboBandeira = new UnicoEnumComboBox<>(TipoBandeiraNFE.class, "");
        }

        return comboBandeira;
    }

    public UnicoTextField getEditCodigoAutorizacao() {
        if (editCodigoAutorizacao == null) {
            editCodigoAutorizacao = new UnicoTextField(60, "");
        }

        return editCodigoAutorizacao;
    }

    /**
     * Wraps the detail table with its buttons, added in the order Incluir, Excluir, Alterar.
     */
    public UnicoTableBotoesPanel getPanelTableDetalhes() {
        if (panelTableDetalhes == null) {
            panelTableDetalhes = new UnicoTableBotoesPanel();
            panelTableDetalhes.setTable(getTableDetalhes(), 22, 30);

            panelTableDetalhes.addBotao(getBotaoIncluirDetalhe());
            panelTableDetalhes.addBotao(getBotaoExcluirDetalhe());
            panelTableDetalhes.addBotao(getBotaoAlterarDetalhe());
        }

        return panelTableDetalhes;
    }

    public UnicoButton getBotaoExcluirDetalhe() {
        if (botaoExcluirDetalhe == null) {
            botaoExcluirDetalhe = new UnicoButton(StringDecoderX.decr(""), StringDecoderX.decr(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirDetalhe.addActionListener(e -> excluirDetalhe());
        }

        return botaoExcluirDetalhe;
    }

    public UnicoButton getBotaoAlterarDetalhe() {
        if (botaoAlterarDetalhe == null) {
            botaoAlterarDetalhe = new UnicoButton(StringDecoderX.decr(""), StringDecoderX.decr(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarDetalhe.addActionListener(e -> alterarDetalhe());
        }

        return botaoAlterarDetalhe;
    }

    /**
     * Loads the selected row into the editor for changing; with no selection, getSelectedRow
     * returns -1 and nothing happens, so idItem keeps its previous value.
     */
    private void alterarDetalhe() {
        if (getTableDetalhes().getSelectedRow() > -1) {
            // The recorded index is what gravarDetalhe later uses to fetch and update this same
            // row.
            this.idItem = getTableDetalhes().getSelectedRow();

            ConciliacaoFinanceiraDetalhe conciliacaoFinanceiraDetalhe = getTableDetalhes().getObjeto(getTableDetalhes().getSelectedRow());
            getComboIndicadorPagamento().setValor(conciliacaoFinanceiraDetalhe.getIndicadorPagamento());
            getEditDescricaoMeioPagamento().setValor(conciliacaoFinanceiraDetalhe.getDescricaoMeioPagamento());
            getEditValor().setValor(conciliacaoFinanceiraDetalhe.getValor());
            getEditDataPagamento().setValor(conciliacaoFinanceiraDetalhe.getDataPagamento());
            getEditCnpjInstituicaoFinanceira().setValor(conciliacaoFinanceiraDetalhe.getCnpjInstituicaoFinanceira());
            getComboBandeira().setValor(conciliacaoFinanceiraDetalhe.getBandeira());
            getEditCodigoAutorizacao().setValor(conciliacaoFinanceiraDetalhe.getCodigoAutorizacao());
            // The payment form is set after the description, so if this triggers the combo's item
            // listener, the description field ends enabled only when the loaded form is OUTROS.
            getComboMeioPagamento().setValor(conciliacaoFinanceiraDetalhe.getMeioPagamento());

            UtilDesktop.setFocoNoComponente(getEditDataPagamento());
        }
    }

    /**
     * Removes the selected row through the table itself; the editor fields and idItem are left
     * unchanged.
     */
    private void excluirDetalhe() {
        getTableDetalhes().excluirItemSelecionado();
    }

    public UnicoButton getBotaoIncluirDetalhe() {
        if (botaoIncluirDetalhe == null) {
            botaoIncluirDetalhe = new UnicoButton(StringDecoderX.decr(""), StringDecoderX.decr(""), IconesFactory.Botoes.INCLUIR);
            // Incluir only clears the editor for a new entry; a row is added to the table when the
            // save button is pressed.
            botaoIncluirDetalhe.addActionListener(e -> limparCamposDetalhe());
        }

        return botaoIncluirDetalhe;
    }

    /**
     * Header form: the required date-time, then each prompt's display text beside the prompt field
     * itself, first for the invoice and then for the operation.
     */
    public UnicoFormPanel<ConciliacaoFinanceira> getPanelSuperior() {
        if (panelSuperior == null) {
            panelSuperior = new UnicoFormPanel<>();

            UnicoForm painelForm = new UnicoForm();
            painelForm.setTabela(StringDecoderX.decr(""));
            painelForm.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditData(), 20, true);
            painelForm.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditNota().getTextDisplay(), 40, false, false);
            painelForm.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditNota(), 2, true, true);
            painelForm.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditOperacao().getTextDisplay(), 40, false, false);
            painelForm.addFormComponente(StringDecoderX.decr(""), StringDecoderX.decr(""), getEditOperacao(), 2, true, true);

            panelSuperior.add(StringDecoderX.decr(""), painelForm, true);
        }

        return panelSuperior;
    }

    public UnicoDateTimeField getEditData() {
        if (editData == null) {
            editData = new UnicoDateTimeField("");
            editData.setObrigatorio(true);
            // A new record starts with the current date and time from DataHoraFactory as its
            // default, and the field is marked mandatory.
            editData.setValorDefault(DataHoraFactory.getDataHora());
        }

        return editData;
    }

    public UnicoPromptTextFieldNotaFiscalEmissaoPropria getEditNota() {
        if (editNota == null) {
            editNota = new UnicoPromptTextFieldNotaFiscalEmissaoPropria();
            // Choosing an invoice clears the operation prompt so the two are not filled together;
            // a null selection leaves the operation as it was.
            editNota.setAcaoSelecaoPromptListener((unicoPrompt, entidadeObject) -> {
                if (entidadeObject != null) {
                    // The null is cast to Operacao to pick the setValor overload that takes that
                    // type.
                    getEditOperacao().setValor((Operacao) null);
                }
            });
        }

        return editNota;
    }

    public UnicoPromptTextFieldOperacaoEconf getEditOperacao() {
        if (editOperacao == null) {
            editOperacao = new UnicoPromptTextFieldOperacaoEconf();
            // Mirror of the invoice listener: choosing an operation clears the invoice prompt, and
            // a null selection changes nothing.
            editOperacao.setAcaoSelecaoPromptListener((unicoPrompt, entidadeObject) -> {
                if (entidadeObject != null) {
                    getEditNota().setValor((Operacao) null);
                }
            });
        }

        return editOperacao;
    }
}
