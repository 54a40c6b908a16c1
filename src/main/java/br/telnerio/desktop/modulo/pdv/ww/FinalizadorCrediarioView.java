/*
 * Sets up the configuration screen for a store-credit (crediário) finalizer on top of the shared
 * FinalizadorView. adicionarOutrosComponentes places the settings rows on the form it is given:
 * finance generation, installment limits, due-date and print options, and a checkbox for grouping
 * cents. The constructor also adds a tab holding a receipt template panel, with a line-spacing
 * field, a template text area, and a button that inserts variables chosen in a dialog at the text
 * cursor. Components owned by this class are created lazily by their getters and cached in fields,
 * so every caller gets the same instance.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;

import java.awt.Font;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.compress.utils.Sets;

import unnamed.XorStringDecoderA;

public class FinalizadorCrediarioView extends FinalizadorView {
        
    /**
     * The four fields below stay null until their getter first runs, and after that each getter
     * returns the same component.
     */
    private UnicoNumberField txtLinhasEntreParcelas;
    private UnicoTextArea txtModeloComprovanteCredito;
    private UnicoButton btnVariaveis;
    private UnicoCheckBox agruparCentavo;

    public FinalizadorCrediarioView(TipoDocumentoFinalizador tipoDocumento) {
        super(tipoDocumento);

        // Adding the tab here calls getPainelModeloRecebimento, so the template field, text area
        // and button are all built when the view is constructed.
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getPainelModeloRecebimento(), true);

        // These starting values are set after super(...) and after the tab is added, and they
        // apply to components the superclass supplies.
        getChkEditarDocumento().setValor(0);
        getComboTipoImpressao().setValorDefault(TipoImpressaoCrediario.IMPRIMIR);        
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm form) {
        // This runs before any row is added, so the NFC-e payment combo already holds only its two
        // allowed options when the form is used.
        habilitarFormaPagamentoNfce();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkGerarFinanceiro(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoParcela(), 30, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroMaximoParcela(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorMinimoParcela(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkEditarData(), 5, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkEditarValor(), 5, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoFinanceiro(), 40, false, true);
        // The chart-of-accounts combo is placed only while the PLANO_DE_CONTAS feature is active,
        // so with the feature off the form has no such row.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(), 40, true);
        }

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoVencimento(), 30, true, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoImpressao(), 40, true, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkImprimirEncargos(), 40, true, true);                  
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkCliente(), 15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkValor(), 15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkExigeSenhaSupervisor(), 15, true);
        // This checkbox is created by this class, not taken from the superclass, and its getter is
        // public so other code can read it.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getAgruparCentavo(), 20, false);

    }

    @Override
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        // These are the checkboxes this finalizer hands to the superclass as exceptions. There are
        // five here, more than in the other finalizer views.
        return Sets.newHashSet(getChkRecebimento(), getChkValePresente(), getChkPrePago(), getChkTicketRefeicao(), getChkCartaoFidelidade());
    }

    /**
     * Builds a new form on every call but reuses the cached components, so calling it twice would
     * put the same components on two forms.
     */
    private UnicoForm getPainelModeloRecebimento() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLinhasEntreParcelas(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtModeloCredito(), 100, 25, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnVariaveis(), 20, false, true);
        return form;
    }

    private UnicoNumberField getTxtLinhasEntreParcelas() {
        if (txtLinhasEntreParcelas == null) {
            txtLinhasEntreParcelas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtLinhasEntreParcelas;

    }

    private UnicoTextArea getTxtModeloCredito() {
        if (txtModeloComprovanteCredito == null) {
            txtModeloComprovanteCredito = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            // Style 0 is Font.PLAIN, at size 14.
            txtModeloComprovanteCredito.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), 0, 14));
        }
        return txtModeloComprovanteCredito;
    }

    private UnicoButton getBtnVariaveis() {
        if (btnVariaveis == null) {
            btnVariaveis = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            // The listener is attached only once, because this block runs only when the button is
            // first created.
            btnVariaveis.addActionListener(evento -> {
                SelecaoVariaveisDialog dialog = new SelecaoVariaveisDialog();
                SelecaoVariaveisDialog dialogo = dialog;
                dialog.setVisible(true);
                // Nothing is inserted when the dialog is closed without confirming, or when the
                // selection is empty.
                if (dialog.isOk()) {
                    Iterator iterator;
                    // iterator and iteratorAux refer to the same iterator, so the loop visits each
                    // selected variable once and inserts it at the caret position current at that
                    // moment.
                    Iterator iteratorAux = iterator = dialogo.getVariaveisSelecionadas().iterator();
                    while (iteratorAux.hasNext()) {
                        String s = (String) iterator.next();
                        iteratorAux = iterator;
                        getTxtModeloCredito().insert(s, getTxtModeloCredito().getCaretPosition());
                    }
                }
            });
        }
        return btnVariaveis;
    }

    public UnicoCheckBox getAgruparCentavo() {
        if (agruparCentavo == null) {
            agruparCentavo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return agruparCentavo;
    }

    /**
     * Makes the NFC-e payment combo visible and replaces its items with exactly CREDITO_LOJA and
     * BOLETO. Because removeAllItems runs first, calling this again does not duplicate entries.
     */
    private void habilitarFormaPagamentoNfce() {
        UnicoEnumComboBox comboFormaPagamentoNfce = getComboFormaPagamentoNfce();
        comboFormaPagamentoNfce.setVisible(true);
        comboFormaPagamentoNfce.removeAllItems();
        comboFormaPagamentoNfce.addItem(FormaPagamentoNFE.CREDITO_LOJA);
        comboFormaPagamentoNfce.addItem(FormaPagamentoNFE.BOLETO);
    }

}
