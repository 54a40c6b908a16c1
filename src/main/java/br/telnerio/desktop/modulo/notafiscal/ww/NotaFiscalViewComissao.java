/*
 * Builds the commission tab of an invoice screen as a panel of forms. The first form holds billing
 * and settlement commission percentage fields. A second form, with a commissioned-entity picker
 * and its own two percentage fields, is added only when the SEGUNDO_COMISSIONADO licence feature
 * is active. Every form and field is created on the first call to its getter and reused after
 * that, so the public getters return the same instances that sit on the panel.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewComissao
    extends UnicoFormPanel {
    private UnicoForm formDadosComissao;
    private UnicoForm formDadosComissao2;
    private UnicoNumberField editPercentualComissaoFaturamento;
    private UnicoNumberField editPercentualComissaoFaturamento2;
    private UnicoNumberField editPercentualComissaoQuitacao;
    private UnicoNumberField editPercentualComissaoQuitacao2;
    /**
     * Owning invoice view received by the constructor; in this class it is only stored and
     * returned by getNotaFiscalView.
     */
    private NotaFiscalView2 notaFiscalView;
    private UnicoEntidadeComponente txtVendedor2;

    public NotaFiscalViewComissao(NotaFiscalView2 copia) {
        this.notaFiscalView = copia;
        initComponents();
    }

    public NotaFiscalView2 getNotaFiscalView() {
        return this.notaFiscalView;
    }

    private void initComponents() {
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormComissao(), true);

        // The feature is checked once, at construction. Turning it on or off later does not add or
        // remove the second form from an existing panel.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
            add(XorStringDecoderA.decryptWithFixedKey(""), getFormComissao2(), true);
        }
    }

    private UnicoForm getFormComissao() {
        if (this.formDadosComissao == null) {
            // The null check means this form is built and filled only once, however many times the
            // getter is called.
            this.formDadosComissao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formDadosComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditPercentualComissaoFaturamento(), 20, true);
            this.formDadosComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditPercentualComissaoQuitacao(), 20, true);
        }
        return this.formDadosComissao;
    }

    private UnicoForm getFormComissao2() {
        if (this.formDadosComissao2 == null) {
            this.formDadosComissao2 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            // The picker is passed 60 where the percentage fields are passed 20, so this row gets
            // a larger value for that argument than the rest of the form.
            this.formDadosComissao2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getTxtVendedor2(), 60, true);
            this.formDadosComissao2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditPercentualComissaoFaturamento2(), 20, true);
            this.formDadosComissao2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditPercentualComissaoQuitacao2(), 20, true);
        }
        return this.formDadosComissao2;
    }

    /**
     * Public and lazy: if the second-commissioned feature is off, calling this still creates a
     * picker, but that picker is never placed on the panel. The picker is restricted to entities
     * of type COMISSIONADO.
     */
    public UnicoEntidadeComponente getTxtVendedor2() {
        if (this.txtVendedor2 == null) {
            this.txtVendedor2 = new UnicoEntidadeComponente(TipoEntidade.COMISSIONADO);
        }
        return this.txtVendedor2;
    }

    /**
     * Callers read and set the first billing percentage through this getter. Since the instance is
     * cached, the value they see is the one typed on screen.
     */
    public UnicoNumberField getEditPercentualComissaoFaturamento() {
        if (this.editPercentualComissaoFaturamento == null) {
            this.editPercentualComissaoFaturamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.editPercentualComissaoFaturamento;
    }

    public UnicoNumberField getEditPercentualComissaoFaturamento2() {
        if (this.editPercentualComissaoFaturamento2 == null) {
            this.editPercentualComissaoFaturamento2 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.editPercentualComissaoFaturamento2;
    }

    public UnicoNumberField getEditPercentualComissaoQuitacao() {
        if (this.editPercentualComissaoQuitacao == null) {
            this.editPercentualComissaoQuitacao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.editPercentualComissaoQuitacao;
    }

    /**
     * Holds the second party's settlement percentage. Like the other fields of the second form, it
     * is only visible when the feature check in initComponents passed.
     */
    public UnicoNumberField getEditPercentualComissaoQuitacao2() {
        if (this.editPercentualComissaoQuitacao2 == null) {
            this.editPercentualComissaoQuitacao2 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.editPercentualComissaoQuitacao2;
    }
}
