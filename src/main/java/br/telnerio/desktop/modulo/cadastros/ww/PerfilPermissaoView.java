/*
 * Builds the form for one profile permission entry: an event-type combo chooses what kind of item
 * the permission targets, and only the selector matching that choice is shown beneath it. Each
 * selector is created lazily by its getter, so building the form in initComponents is what first
 * instantiates them, and allInvisivel then hides them until a type is picked. The combo's item
 * listener swaps visibility, moves focus and repacks the form. PerfilPermissaoTransacao later
 * reads these same getters to build the record it saves.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.enuns.EEventos;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.generico.PerfilPermissao;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.XorStringDecoderA;

public class PerfilPermissaoView extends UnicoFormPanel<PerfilPermissao> {

    public static final long serialVersionUID = -2830100582491650201L;

    /**
     * Event type chosen by the user; its value decides which selector below is visible and which
     * one grava reads from.
     */
    private UnicoEnumComboBox<EEventos> comboTabela;

    /**
     * Supplier picker; its companion text display is laid out as a separate form row and is shown
     * or hidden together with it.
     */
    private UnicoPromptTextFieldEntidade comboFornecedor;

    private UnicoPromptTextFieldEntidade comboCliente;

    private UnicoAutoCompletionComboBox comboCondPagamento;

    private UnicoAutoCompletionComboBox comboLocalEstoque;

    /**
     * Fiscal nature selector backed by a grid; grava builds the item name from its columns 3 and
     * 1.
     */
    private UnicoTableComboBox comboNaturezaOperacao;

    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiroReceber;

    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiroPagar;

    /**
     * Holds every row of the panel; the event combo's listener repacks it after each visibility
     * change.
     */
    public UnicoForm formPerfilPermissao;

    public PerfilPermissaoView() {
        super();
        initComponents();
    }

    /**
     * Adds one row per selector in a fixed order, with the supplier and client pickers each taking
     * two rows: the picker itself and its text display. Calling the getters here is what creates
     * the components. allInvisivel runs last, so the form starts with only the event combo
     * visible.
     */
    private void initComponents() {
        formPerfilPermissao = new UnicoForm();
        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTabela(), 70, true);

        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboFornecedor(), 20, false, false);
        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFornecedor().getTextDisplay(), 70, false, true);

        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboCliente(), 20, false, false);
        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboCliente().getTextDisplay(), 70, false, true);

        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacao(), 70, false, false);

        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLocalEstoque(), 70, false, false);

        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondPagamento(), 30, false, false);

        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoFinanceiroReceber(), 40, false, false);

        formPerfilPermissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoFinanceiroPagar(), 40, false, false);

        setComponentDefault(getComboTabela());
        add(XorStringDecoderA.decryptWithFixedKey(""), formPerfilPermissao, true);
        allInvisivel();
    }

    /**
     * Creates the combo on the first call and attaches the listener only then; later calls return
     * the same instance, so the listener is never added twice.
     */
    public UnicoEnumComboBox<EEventos> getComboTabela() {
        if (comboTabela == null) {
            comboTabela = new UnicoEnumComboBox<EEventos>(EEventos.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTabela.setObrigatorio(XorStringDecoderA.decryptWithFixedKey(""));
            comboTabela.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Swing also fires DESELECTED for the item being replaced; acting only on
                    // SELECTED handles each change once, with the new value.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        EEventos evento = (EEventos) getComboTabela().getValor();
                        // Every branch hides all selectors first, so switching from, say, CLIENTE
                        // to CFOP leaves only the fiscal nature combo visible, with focus moved to
                        // it.
                        if (evento == EEventos.CLIENTE) {
                            allInvisivel();
                            getComboCliente().setVisible(true);
                            getComboCliente().getTextDisplay().setVisible(true);
                            UtilDesktop.setFocoNoComponente(getComboCliente());
                        } else if (evento == EEventos.FORNECEDOR) {
                            allInvisivel();
                            getComboFornecedor().setVisible(true);
                            getComboFornecedor().getTextDisplay().setVisible(true);
                            UtilDesktop.setFocoNoComponente(getComboFornecedor());
                        } else if (evento == EEventos.CFOP) {
                            allInvisivel();
                            getComboNaturezaOperacao().setVisible(true);
                            UtilDesktop.setFocoNoComponente(getComboNaturezaOperacao());
                        } else if (evento == EEventos.LOCAL_ESTOQUE) {
                            allInvisivel();
                            getComboLocalEstoque().setVisible(true);
                            UtilDesktop.setFocoNoComponente(getComboLocalEstoque());
                        } else if (evento == EEventos.CONDICAO_PAGAMENTO) {
                            allInvisivel();
                            getComboCondPagamento().setVisible(true);
                            UtilDesktop.setFocoNoComponente(getComboCondPagamento());
                        } else if (evento == EEventos.TIPO_DOC_FINANCEIRO_RECEBER) {
                            allInvisivel();
                            getComboTipoDocumentoFinanceiroReceber().setVisible(true);
                            UtilDesktop.setFocoNoComponente(getComboTipoDocumentoFinanceiroReceber());
                        } else if (evento == EEventos.TIPO_DOC_FINANCEIRO_PAGAR) {
                            allInvisivel();
                            getComboTipoDocumentoFinanceiroPagar().setVisible(true);
                            UtilDesktop.setFocoNoComponente(getComboTipoDocumentoFinanceiroPagar());
                        } else {
                            allInvisivel();
                        }
                        // Rows have just been shown or hidden, so the form is repacked to fit the
                        // rows that are now visible.
                        formPerfilPermissao.repack();
                    }
                }
            });

        }
        return comboTabela;
    }

    /**
     * Hides every selector, including the text displays of the client and supplier pickers. It is
     * final because initComponents calls it while the object is still being constructed, so a
     * subclass cannot replace what runs at that point.
     */
    final void allInvisivel() {
        getComboCliente().setVisible(false);
        getComboCliente().getTextDisplay().setVisible(false);
        getComboFornecedor().getTextDisplay().setVisible(false);
        getComboFornecedor().setVisible(false);
        getComboNaturezaOperacao().setVisible(false);
        getComboLocalEstoque().setVisible(false);
        getComboCondPagamento().setVisible(false);
        getComboTipoDocumentoFinanceiroReceber().setVisible(false);
        getComboTipoDocumentoFinanceiroPagar().setVisible(false);
    }

    /**
     * Entity picker limited to suppliers; grava takes the id, name and code from its selected
     * value.
     */
    public UnicoPromptTextFieldEntidade getComboFornecedor() {
        if (comboFornecedor == null) {
            comboFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
            comboFornecedor.setObrigatorio(true);
            comboFornecedor.setPreferredSize(new Dimension(119, 20));
        }
        return comboFornecedor;
    }

    /**
     * Same as the supplier picker, but for clients.
     */
    public UnicoPromptTextFieldEntidade getComboCliente() {
        if (comboCliente == null) {
            comboCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
            comboCliente.setObrigatorio(true);
            comboCliente.setPreferredSize(new Dimension(119, 20));
        }
        return comboCliente;
    }

    /**
     * Fetches its grid from NaturezaOperacaoRN using the current session, once, when the combo is
     * first created; later calls return the same combo without fetching again.
     */
    public UnicoTableComboBox getComboNaturezaOperacao() {
        if (comboNaturezaOperacao == null) {
            comboNaturezaOperacao = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 18);
            comboNaturezaOperacao.setGridControler(NaturezaOperacaoRN.getInstance().getGridCombo(Contexto.getInstance().getSessao()));
            // Column 3 is the column searched by default and is also the first part of the name
            // grava stores; typed searches match columns 1 through 3.
            comboNaturezaOperacao.setColunaPesquisa(3);
            comboNaturezaOperacao.setSearchColumnIndices(1, 2, 3);
            comboNaturezaOperacao.setObrigatorio(true);
        }
        return comboNaturezaOperacao;
    }

    /**
     * Stock locations come from LocalEstoqueRN; grava stores the selected text together with the
     * numeric value.
     */
    public UnicoAutoCompletionComboBox getComboLocalEstoque() {
        if (comboLocalEstoque == null) {
            comboLocalEstoque = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboLocalEstoque.setRegraNegocio(LocalEstoqueRN.getInstance());
            comboLocalEstoque.setObrigatorio(true);
        }
        return comboLocalEstoque;
    }

    /**
     * Payment conditions come from CondicaoPagamentoRN, and grava uses the same text-plus-value
     * pattern for them.
     */
    public UnicoAutoCompletionComboBox getComboCondPagamento() {
        if (comboCondPagamento == null) {
            comboCondPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 12);
            comboCondPagamento.setRegraNegocio(CondicaoPagamentoRN.getInstance());
            comboCondPagamento.setObrigatorio(true);
        }
        return comboCondPagamento;
    }

    /**
     * Unlike the other combos, the contents come through a listener and are filtered to RECEBER
     * document types; the session is read from Contexto each time getCombo is invoked, not fixed
     * when the combo is created.
     */
    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiroReceber() {
        if (comboTipoDocumentoFinanceiroReceber == null) {
            comboTipoDocumentoFinanceiroReceber = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 24);
            comboTipoDocumentoFinanceiroReceber.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                @Override
                public UnicoComboboxControler getCombo() {
                    return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumento(Contexto.getInstance().getSessao(), LocalUsoTipoDocumentoFinanceiro.RECEBER);
                }

            });
            comboTipoDocumentoFinanceiroReceber.setObrigatorio(true);
        }
        return comboTipoDocumentoFinanceiroReceber;
    }

    /**
     * Built like the receivable combo, except that the listener filters with PAGAR instead of
     * RECEBER.
     */
    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiroPagar() {
        if (comboTipoDocumentoFinanceiroPagar == null) {
            comboTipoDocumentoFinanceiroPagar = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 24);
            comboTipoDocumentoFinanceiroPagar.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                @Override
                public UnicoComboboxControler getCombo() {
                    return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumento(Contexto.getInstance().getSessao(), LocalUsoTipoDocumentoFinanceiro.PAGAR);
                }

            });
            comboTipoDocumentoFinanceiroPagar.setObrigatorio(true);
        }
        return comboTipoDocumentoFinanceiroPagar;
    }

}
