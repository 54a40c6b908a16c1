/*
 * Builds the dialog where the user supplies the header data for a new purchase order: supplier,
 * buyer, payment condition, CFOP, expected delivery date and, under an enterprise license, the
 * centralized-purchase options. Every component is created lazily by its getter and kept in a
 * field, so the form builder, the listeners and the public value getters all share the same
 * instance. The constructor builds the content panel through getFormCabecalho, which decides which
 * fields appear from license, module and feature checks. Callers then read the user's choices
 * through the getId and is methods.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.time.LocalDate;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaDadosGeracaoPedidoCompra extends UnicoDialog {

    private UnicoPromptTextFieldEntidade editFornecedor;

    private UnicoPromptTextFieldEntidade editComprador;

    private UnicoAutoCompletionComboBox comboCondPagto;

    private UnicoTableComboBox comboCfop;

    private UnicoDateField editDataPrevisaoEntrega;
    private UnicoCheckBox chkCompraCentralizada;
    private UnicoCheckBox chkGerarRequisicaoTransferencia;
    private UnicoEscolhaEmpresaFilial comboFilialPedidoCompra;

    private UnicoForm formCabecalho;

    /**
     * The supplier id is applied through invokeLater, so it is set only after the constructor has
     * returned and the form, which creates the supplier field, has been built.
     */
    public JanelaDadosGeracaoPedidoCompra(Long idFornecedor) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        SwingUtilities.invokeLater(() -> getEditFornecedor().setValor(idFornecedor));
        
        setContentPane(criarContentPanel());
        pack();
        setLocationRelativeTo(getFramePai());
    }

    /**
     * Left empty; the content is built by criarContentPanel, which the constructor calls directly.
     */
    @Override
    public void montaComponentesNaTela(JFrame container) {
    }

    @Override
    public void montaComponentesNaTela(JFrame container, boolean modificar) {
    }

    

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel contentPanel = new UnicoFormPanel();
        contentPanel.setLayout(new BorderLayout());
        UnicoPanel content = new UnicoPanel(new BorderLayout());
        
        // The header form and the button panel go into the same BorderLayout panel, and
        // packAllForms runs only after both are added.
        contentPanel.add(getFormCabecalho(), XorStringDecoderA.decryptWithFixedKey(""));
        contentPanel.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));
        Janela.configuraTeclaAtalho(content, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
        Janela.configuraTeclaAtalho(content, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
        contentPanel.packAllForms();
        return contentPanel;
    }

    

    /**
     * Builds the form only once and reuses it afterwards, so each field appears in a single place.
     * The order of the addFormComponente calls decides the order of the fields on the form.
     */
    private UnicoForm getFormCabecalho() {
        if (formCabecalho == null) {
                formCabecalho = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
                // Only an enterprise license shows the centralized-purchase checkbox and the
                // branch chooser.
                if(LicencaManager.getInstance().isEnterprise()) {
                    // The last argument is true only when the expedition module is inactive, so
                    // the checkbox is added differently depending on whether the
                    // transfer-requisition box follows it.
                    formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
                        "", 
                        getChkCompraCentralizada(), 30, 
                        !ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO));                    
                    // The transfer-requisition checkbox is shown only when the expedition module
                    // is active. Its getter can still be called when it is hidden, because the
                    // centralized-purchase listener enables it either way.
                    if(ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
                            "", 
                            getChkGerarRequisicaoTransferencia(), 50, 
                            true);
                    }
                    formCabecalho.addFormComponente(
                        XorStringDecoderA.decryptWithFixedKey(""), 
                        null, 
                        getComboFilialPedidoCompra(), 50, 
                        true);
                }
                // The supplier field and its text display come from the same component. Both are
                // added, so the code entry and the resolved name appear side by side.
                formCabecalho.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""), 
                    "", 
                    getEditFornecedor(), 20, 
                    false, false);
                formCabecalho.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""), 
                    null, 
                    getEditFornecedor().getTextDisplay(), 50, 
                    false, true);

                formCabecalho.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""), 
                    XorStringDecoderA.decryptWithFixedKey(""), 
                    getEditComprador(), 20, 
                    false, false);
                formCabecalho.addFormComponente(
                        XorStringDecoderA.decryptWithFixedKey(""), 
                        null, 
                        getEditComprador().getTextDisplay(), 50, 
                        false, true);
                // When the tax-calculation feature for purchase orders is off, the CFOP combo is
                // never placed on the form. getIdCfop still builds the combo when it is first
                // called.
                if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA)) {
                    formCabecalho.addFormComponente(
                        XorStringDecoderA.decryptWithFixedKey(""), 
                        XorStringDecoderA.decryptWithFixedKey(""), 
                        getComboCfop(), 50, 
                        false, true);
                }
                
                formCabecalho.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""), 
                    XorStringDecoderA.decryptWithFixedKey(""), 
                    getComboCondPagto(), 30, 
                    false, true);

                formCabecalho.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""), 
                    XorStringDecoderA.decryptWithFixedKey(""), 
                    getEditDataPrevisaoEntrega(), 15, 
                    false, false);
        }
        return formCabecalho;
    }

    public UnicoAutoCompletionComboBox getComboCondPagto() {
        if (comboCondPagto == null) {
            comboCondPagto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 12);
            // The combo calls this listener to fetch its items. It asks for the payment conditions
            // in the COMPRA scope for the current session.
            comboCondPagto.setCarregarComboboxListener(() -> CondicaoPagamentoRN.getInstance().getSelectCombo(
                Contexto.getInstance().getSessao(), 
                EscopoCondicaoPagamento.COMPRA));
        }
        return comboCondPagto;
    }

    public UnicoPromptTextFieldEntidade getEditFornecedor() {
        if (editFornecedor == null) {
            editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return editFornecedor;
    }

    private UnicoPromptTextFieldEntidade getEditComprador() {
        if (editComprador == null) {
            editComprador = new UnicoPromptTextFieldEntidade(TipoEntidade.COMPRADOR);
            // The buyer defaults to the entity linked to the logged-in user. The user can still
            // change it.
            editComprador.setValor(Contexto.getInstance().getUsuario().getIdEntidade());
        }
        return editComprador;
    }

    public UnicoDateField getEditDataPrevisaoEntrega() {
        if (editDataPrevisaoEntrega == null) {
            editDataPrevisaoEntrega = 
                new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataPrevisaoEntrega;
    }

    public UnicoTableComboBox getComboCfop() {
        if (comboCfop == null) {
            comboCfop = new UnicoTableComboBoxCfop(
                XorStringDecoderA.decryptWithFixedKey(""), 18);
            // Fills the combo's grid with internal and external CFOPs for incoming (ENTRADA)
            // movements.
            comboCfop.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.ENTRADA));
            // When boolean property 264 of the current branch is true, column 3 becomes the main
            // search column and is also searched. Otherwise the search covers only columns 1 and
            // 2, with column 2 as the main one.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboCfop.setColunaPesquisa(3);
                comboCfop.setSearchColumnIndices(1, 2, 3);
            } else {
                comboCfop.setColunaPesquisa(2);
                comboCfop.setSearchColumnIndices(1, 2);
            }
        }
        return comboCfop;
    }

    public UnicoCheckBox getChkCompraCentralizada() {
        if(chkCompraCentralizada == null) {
            chkCompraCentralizada = new UnicoCheckBox(
                XorStringDecoderA.decryptWithFixedKey(""), 
                XorStringDecoderA.decryptWithFixedKey(""));
            // Ticking the box enables the branch chooser and the transfer-requisition checkbox,
            // and unticking it disables them again. Both start disabled, so they stay locked until
            // a centralized purchase is chosen.
            chkCompraCentralizada.addItemListener(evento -> {
                getComboFilialPedidoCompra().setEnabled(chkCompraCentralizada.isSelected());             
                getChkGerarRequisicaoTransferencia().setEnabled(chkCompraCentralizada.isSelected());
            });
        }
        return chkCompraCentralizada;
    }

    public UnicoCheckBox getChkGerarRequisicaoTransferencia() {
        if(chkGerarRequisicaoTransferencia == null) {
            chkGerarRequisicaoTransferencia = new UnicoCheckBox(
                XorStringDecoderA.decryptWithFixedKey(""), 
                XorStringDecoderA.decryptWithFixedKey(""));
            // Starts disabled to match the unticked centralized-purchase box.
            chkGerarRequisicaoTransferencia.setEnabled(false);
        }
        return chkGerarRequisicaoTransferencia;
    }

    public UnicoEscolhaEmpresaFilial getComboFilialPedidoCompra() {
        if(comboFilialPedidoCompra == null) {
            comboFilialPedidoCompra = new UnicoEscolhaEmpresaFilial(
                true,
                true,
                false);
            // Disabling is deferred to the event queue, so it runs after the pending UI work and
            // leaves the chooser locked until the centralized-purchase box is ticked.
            SwingUtilities.invokeLater(() -> comboFilialPedidoCompra.setEnabled(false));
        }
        return comboFilialPedidoCompra;
    }


    /**
     * Returns null when no supplier has been chosen, and otherwise the id of the chosen entity.
     */
    public Long getIdForncedor() {
        if (getEditFornecedor().getValor() != null) {
            return getEditFornecedor().getValor().getId();
        }
        return null;
    }
    /**
     * Same null rule as the supplier: null when the buyer field is empty.
     */
    public Long getIdComprador() {
        if (getEditComprador().getValor() != null) {
            return getEditComprador().getValor().getId();
        }
        return null;
    }
    /**
     * Returns the raw value that getValorLong gives for the current selection, with no extra
     * handling for an empty choice.
     */
    public Long getIdCondicaoPagamento() {
        return getComboCondPagto().getValorLong();
    }
    public Long getIdCfop() {
        return getComboCfop().getValorLong();
    }
    public LocalDate getDataPrevisaoEntrega() {
        return getEditDataPrevisaoEntrega().getLocalDate();
    }

    public boolean isCompraCentralizada() {
        return getChkCompraCentralizada().isSelected();
    }
    
    public boolean isGerarRequisicoesTransferencia() {
        return getChkGerarRequisicaoTransferencia().isSelected();
    }
    
    /**
     * Reads the selected branch from the combo inside the company/branch chooser, not from the
     * chooser itself.
     */
    public Long getIdFilialPedido() {
        return getComboFilialPedidoCompra().getComboFilial().getValorLong();
    }

    
    
}
