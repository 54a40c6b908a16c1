/*
 * Builds a configuration tab made of two forms. The general form holds two combo boxes, two text
 * fields, a number field, a spinner, three buttons and four check boxes. The second form holds six
 * header text fields and one button. The constructor registers the general form first and the
 * header form second. Every control is created on demand by a getter and cached, so both forms and
 * any code using the public getters work on the same instances.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoSpinner;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.SpinnerNumberModel;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class ImpressoraNaoFiscalAbaLocal extends PdvConfAba {

    /**
     * Every control field starts null and is filled by its getter on first use. The constructor
     * runs both form builders, which between them call all twenty getters, so no field is still
     * null after construction.
     */
    private UnicoComboBox cmbModelo;
    private UnicoTextField txtImpressora;
    private UnicoComboBox cmbCodigoPagina;
    private UnicoNumberField txtAvancarLinhas;
    private UnicoSpinner txtEspacamento;
    private UnicoTextField txtLogo;
    private UnicoCheckBox chkImprimirLogoInicio;
    private UnicoCheckBox chkRemoverAcentos;
    private UnicoCheckBox chkDanfeImpressaoDireta;
    private UnicoCheckBox chkDesabilitaRestricaoTamanhoLogoTellevia;
    private UnicoTextField txtCabecalho1;
    private UnicoTextField txtCabecalho2;
    private UnicoTextField txtCabecalho3;
    private UnicoTextField txtCabecalho4;
    private UnicoTextField txtCabecalho5;
    private UnicoTextField txtCabecalho6;
    private UnicoButton btnSelecionaImpressora;
    private UnicoButton btnSelecionaLogo;
    private UnicoButton btnVariaveis;
    private UnicoButton btnTeste;

    /**
     * Running both builders here forces every control into existence before any caller can reach
     * the tab through this object.
     */
    public ImpressoraNaoFiscalAbaLocal() {
        super(XorStringDecoderA.decryptWithFixedKey(""));

        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), false);
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormCabecalho(), true);
    }

    /**
     * A new UnicoForm is made on every call, but the controls come from the cached getters, so
     * calling it again wraps the same instances. Rows go in the order written: the
     * getTxtImpressora field is followed by getBtnSelecionaImpressora, and the getTxtLogo field is
     * followed by getBtnSelecionaLogo and getBtnTeste. The four check boxes come last.
     */
    public UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbModelo(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtImpressora(), 40, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnSelecionaImpressora(), 5, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbCodigoPagina(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAvancarLinhas(), 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEspacamento(), 10, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLogo(), 40, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnSelecionaLogo(), 5, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnTeste(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirLogoInicio(), 40, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRemoverAcentos(), 40, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkDanfeImpressaoDireta(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkDesabilitaRestricaoTamanhoLogoTellevia(), 50, true);
        return form;
    }

    /**
     * This builder is private, unlike getFormGeral, so only the constructor builds the header
     * form. The getBtnVariaveis button is added through the overload that takes no second text
     * argument, right after the first header field. The other five header fields follow it.
     */
    private UnicoForm getFormCabecalho() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCabecalho1(), 60, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnVariaveis(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCabecalho2(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCabecalho3(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCabecalho4(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCabecalho5(), 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCabecalho6(), 60, true);
        return form;
    }

    public UnicoComboBox getCmbModelo() {
        // Neither combo box gets a model or items anywhere in this class. Their choices have to be
        // supplied by code outside it.
        if (cmbModelo == null) {
            cmbModelo = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return cmbModelo;
    }

    public UnicoComboBox getCmbCodigoPagina() {
        if (cmbCodigoPagina == null) {
            cmbCodigoPagina = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return cmbCodigoPagina;
    }

    public UnicoTextField getTxtImpressora() {
        if (txtImpressora == null) {
            txtImpressora = new UnicoTextField(256, "");
        }

        return txtImpressora;
    }

    public UnicoNumberField getTxtAvancarLinhas() {
        if (txtAvancarLinhas == null) {
            txtAvancarLinhas = new UnicoNumberField("", "");
        }

        return txtAvancarLinhas;
    }

    public UnicoTextField getTxtLogo() {
        if (txtLogo == null) {
            txtLogo = new UnicoTextField(200, XorStringDecoderA.decryptWithFixedKey(""));
            // The field is set non-editable, and nothing in this class writes to it. Its text
            // therefore has to be set by code outside this class.
            txtLogo.setEditable(false);
        }

        return txtLogo;
    }

    public UnicoButton getBtnSelecionaLogo() {
        if (btnSelecionaLogo == null) {
            btnSelecionaLogo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
        }

        return btnSelecionaLogo;
    }

    /**
     * All six header fields are built the same way. Each gets 60 as its first constructor
     * argument, which matches the 60 passed when getFormCabecalho adds it.
     */
    public UnicoTextField getTxtCabecalho1() {
        if (txtCabecalho1 == null) {
            txtCabecalho1 = new UnicoTextField(60, "");
        }

        return txtCabecalho1;
    }

    public UnicoTextField getTxtCabecalho2() {
        if (txtCabecalho2 == null) {
            txtCabecalho2 = new UnicoTextField(60, "");
        }

        return txtCabecalho2;
    }

    public UnicoTextField getTxtCabecalho3() {
        if (txtCabecalho3 == null) {
            txtCabecalho3 = new UnicoTextField(60, "");
        }

        return txtCabecalho3;
    }

    public UnicoTextField getTxtCabecalho4() {
        if (txtCabecalho4 == null) {
            txtCabecalho4 = new UnicoTextField(60, "");
        }

        return txtCabecalho4;
    }


    public UnicoTextField getTxtCabecalho5() {
        if (txtCabecalho5 == null) {
            txtCabecalho5 = new UnicoTextField(60, "");
        }

        return txtCabecalho5;
    }


    public UnicoTextField getTxtCabecalho6() {
        if (txtCabecalho6 == null) {
            txtCabecalho6 = new UnicoTextField(60, "");
        }

        return txtCabecalho6;
    }
    
    /**
     * Like getBtnTeste, this uses the three-argument constructor with an icon. The two select
     * buttons use the two-argument form with the PESQUISAR icon.
     */
    public UnicoButton getBtnVariaveis() {
        if (btnVariaveis == null) {
            btnVariaveis = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PREFERENCIA);
        }
        
        return btnVariaveis;
    }

    public UnicoButton getBtnTeste() {
        if (btnTeste == null) {
            btnTeste = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
        }
        
        return btnTeste;
    }

    public UnicoCheckBox getChkImprimirLogoInicio() {
        if (chkImprimirLogoInicio == null) {
            chkImprimirLogoInicio = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkImprimirLogoInicio;
    }

    public UnicoCheckBox getChkDanfeImpressaoDireta() {
        if (chkDanfeImpressaoDireta == null) {
            chkDanfeImpressaoDireta = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkDanfeImpressaoDireta;
    }

    public UnicoCheckBox getChkDesabilitaRestricaoTamanhoLogoTellevia() {
        if (chkDesabilitaRestricaoTamanhoLogoTellevia == null) {
            chkDesabilitaRestricaoTamanhoLogoTellevia = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            // The box starts disabled, and no code in this class enables it. It stays disabled
            // until some caller outside this class changes that through the getter.
            chkDesabilitaRestricaoTamanhoLogoTellevia.setEnabled(false);
        }

        return chkDesabilitaRestricaoTamanhoLogoTellevia;
    }

    public UnicoSpinner getTxtEspacamento() {
        if (txtEspacamento == null) {
            txtEspacamento = new UnicoSpinner();
            // The arguments are value, minimum, maximum and step. The spinner starts at 1.0, and
            // each step adds or subtracts 0.1 from the current Double. A step that would go past
            // 3.0 or below 1.0 is refused, so the value stays in that range. For example, ten
            // steps up from 1.0 give roughly 2.0.
            txtEspacamento.setModel(new SpinnerNumberModel(1.0, 1.0, 3.0, 0.1));
        }
        
        return txtEspacamento;
    }

    public UnicoCheckBox getChkRemoverAcentos() {
        if (chkRemoverAcentos == null) {
            chkRemoverAcentos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkRemoverAcentos;
    }

    /**
     * This shares the PESQUISAR icon with getBtnSelecionaLogo.
     */
    public UnicoButton getBtnSelecionaImpressora() {
        if (btnSelecionaImpressora == null) {
            btnSelecionaImpressora = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
        }

        return btnSelecionaImpressora;
    }
}
