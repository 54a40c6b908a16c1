/*
 * Lays out a settings tab made of two forms: the first holds four combo boxes, a number field, a
 * decimal spinner, a read-only text field, two buttons and six check boxes; the second holds six
 * text fields and one button. Each component sits in a private field that its public getter
 * creates on the first call and returns unchanged on later calls, so every caller works on the
 * same instance. The constructor asks for both forms, and building a form calls the getter of each
 * of its children, so once construction returns every field in the class is non-null. The class
 * only builds and places components: it attaches no listeners and reads or stores no values.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Model.PendenciaNfceCE;
import Sistema.RN.ControladorReducaoZPdv;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoSpinner;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.SpinnerNumberModel;

/**
 * Extends Aba, whose constructor takes one string and whose inherited add method receives each
 * form with a title and a boolean flag.
 */
public class ImpressoraNaoFiscalAba extends Aba {

    private UnicoForm formImpressora;

    private UnicoComboBox comboModeloImpressoraNaoFiscal;

    private UnicoComboBox comboImpressoraNaoFiscal;

    private UnicoComboBox comboCodigoPagina;

    private UnicoNumberField textAvancarLinhas;

    private UnicoSpinner textEspacamento;

    private UnicoTextField textLogoImpNaoFiscal;

    private UnicoButton btnSelecionaLogo;

    private UnicoCheckBox chkImprimirLogoInicio;

    private UnicoCheckBox chkRemoverAcentos;

    private UnicoCheckBox chkDanfeImpressaoDireta;

    private UnicoCheckBox chkDesabilitaRestricaoTamanhoLogoTellevia;

    private UnicoCheckBox chkImprimirValorLiquido;

    private UnicoForm formCabecalho;

    private UnicoTextField textCabecalho1;

    private UnicoTextField textCabecalho2;

    private UnicoTextField textCabecalho3;

    private UnicoTextField textCabecalho4;

    private UnicoTextField textCabecalho5;

    private UnicoTextField textCabecalho6;

    private UnicoButton btnVariaveis;

    private UnicoButton btnTeste;
    private UnicoComboBox comboComprovanteCliente;
    private UnicoCheckBox chkImprimirComprovanteCancelamentoVenda;

    /**
     * Both forms are built here rather than on demand, so every child component exists before the
     * tab is shown or handed to other code.
     */
    public ImpressoraNaoFiscalAba(){
        super("");
        // The first form is added with false and the header form with true as the last argument,
        // the only difference between the two add calls.
        add(PendenciaNfceCE.xorDecodeString(""), getFormImpressora(), false);
        add(ControladorReducaoZPdv.decodeString(""), getFormCabecalho(), true);
    }

    public UnicoForm getFormImpressora() {

        // The null check makes the rows below run once; without it each call would build a fresh
        // form around the same cached child components.
        if(formImpressora == null){

            formImpressora = new UnicoForm();
            // Rows are added in the order of these calls, and each passes a label, a second text,
            // the component, a number and one or two booleans whose meaning lies in UnicoForm.
            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""),
                    ControladorReducaoZPdv.decodeString(""), getComboModeloImpressoraNaoFiscal(), 40, false, true);
            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""),
                    ControladorReducaoZPdv.decodeString(""), getComboImpressoraNaoFiscal(), 40, false, true);
            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""),
                    ControladorReducaoZPdv.decodeString(""), getComboCodigoPagina(), 40, false, true);
            // The number-field row passes a single trailing boolean, unlike the three combo rows
            // above it, which pass false and then true.
            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""),
                    ControladorReducaoZPdv.decodeString(""), getTextAvancarLinhas(), 10, true);

            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""),
                    ControladorReducaoZPdv.decodeString(""), getTextEspacamento(), 10, false, true);

            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""),
                    ControladorReducaoZPdv.decodeString(""), getTextLogoImpNaoFiscal(), 30, false);
            // The two button rows pass an empty string as their second text, while the check-box
            // rows further down pass null there.
            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""), "",
                    getBtnSelecionaLogo(), 5, false, true);
            formImpressora.addFormComponente(ControladorReducaoZPdv.decodeString(""), "",
                    getBtnTeste(), 20, false, true);
            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""), null,
                    getChkImprimirLogoInicio(), 40, true);
            formImpressora.addFormComponente(ControladorReducaoZPdv.decodeString(""), null,
                    getChkRemoverAcentos(), 40, true);
            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""), null,
                    getChkDanfeImpressaoDireta(), 50, true);

            formImpressora.addFormComponente(ControladorReducaoZPdv.decodeString(""), null,
                    getChkImprimirValorLiquido(), 50, true);

            formImpressora.addFormComponente(PendenciaNfceCE.xorDecodeString(""), null,
                    getChkDesabilitaRestricaoTamanhoLogoTellevia(), 50, true);

            // Of the rows after the buttons, only this combo-box row passes a second text from a
            // helper instead of null.
            formImpressora.addFormComponente(ControladorReducaoZPdv.decodeString(""),
                    PendenciaNfceCE.xorDecodeString(""), getComboComprovanteCliente(), 35, true);

            formImpressora.addFormComponente(ControladorReducaoZPdv.decodeString(""), null,
                    getChkImprimirComprovanteCancelamentoVenda(), 50, true);
        }

        return formImpressora;
    }

    public UnicoComboBox getComboModeloImpressoraNaoFiscal() {

        // Created empty; this class adds no items to the model combo, so its entries must be
        // filled by whoever holds the tab.
        if(comboModeloImpressoraNaoFiscal == null){

            comboModeloImpressoraNaoFiscal = new UnicoComboBox(PendenciaNfceCE.xorDecodeString(""));
        }

        return comboModeloImpressoraNaoFiscal;
    }

    public UnicoComboBox getComboCodigoPagina() {

        if(comboCodigoPagina == null){

            comboCodigoPagina = new UnicoComboBox(ControladorReducaoZPdv.decodeString(""));
            // Starts disabled, and nothing in this class enables it again, so the user cannot pick
            // a code page until other code turns it on.
            comboCodigoPagina.setEnabled(false);
        }

        return comboCodigoPagina;
    }

    public UnicoComboBox getComboImpressoraNaoFiscal() {

        if(comboImpressoraNaoFiscal == null){

            comboImpressoraNaoFiscal = new UnicoComboBox(PendenciaNfceCE.xorDecodeString(""));
        }

        return comboImpressoraNaoFiscal;
    }

    public UnicoNumberField getTextAvancarLinhas() {

        if(textAvancarLinhas == null){

            textAvancarLinhas = new UnicoNumberField(ControladorReducaoZPdv.decodeString(""), "");
            // The number field is configured through setComportamentoAtual with 1 right after
            // construction, before it is placed in the form.
            textAvancarLinhas.setComportamentoAtual(1);
        }

        return textAvancarLinhas;
    }

    public UnicoTextField getTextLogoImpNaoFiscal() {

        if(textLogoImpNaoFiscal == null){

            // Takes 200 as its first argument, where each header field takes 60.
            textLogoImpNaoFiscal = new UnicoTextField(200, PendenciaNfceCE.xorDecodeString(""));
            // Read-only, so its text can only change when code sets it; the user cannot type a
            // logo path directly.
            textLogoImpNaoFiscal.setEditable(false);
        }

        return textLogoImpNaoFiscal;
    }

    public UnicoButton getBtnSelecionaLogo() {

        if(btnSelecionaLogo == null){

            // Carries the search icon, but no action listener is attached here, so clicking does
            // nothing until one is added from outside.
            btnSelecionaLogo = new UnicoButton(ControladorReducaoZPdv.decodeString(""),
                    IconesFactory.Botoes.PESQUISAR);
        }

        return btnSelecionaLogo;
    }

    public UnicoForm getFormCabecalho() {

        if(formCabecalho == null){

            formCabecalho = new UnicoForm();
            // The first header field is followed by the variables button, so the six header fields
            // are not added in one unbroken run.
            formCabecalho.addFormComponente(PendenciaNfceCE.xorDecodeString(""), "",
                    getTextCabecalho1(), 60, false);
            // Uses the shorter overload without a second text, unlike the six header-field rows,
            // which each pass an empty string.
            formCabecalho.addFormComponente(ControladorReducaoZPdv.decodeString(""), getBtnVariaveis(), 20, true);
            formCabecalho.addFormComponente(PendenciaNfceCE.xorDecodeString(""), "",
                    getTextCabecalho2(), 60, true);
            formCabecalho.addFormComponente(ControladorReducaoZPdv.decodeString(""), "",
                    getTextCabecalho3(), 60, true);
            formCabecalho.addFormComponente(PendenciaNfceCE.xorDecodeString(""), "",
                    getTextCabecalho4(), 60, true);
            formCabecalho.addFormComponente(ControladorReducaoZPdv.decodeString(""), "",
                    getTextCabecalho5(), 60, true);
            formCabecalho.addFormComponente(PendenciaNfceCE.xorDecodeString(""), "",
                    getTextCabecalho6(), 60, true);
        }

        return formCabecalho;
    }

    public UnicoTextField getTextCabecalho1(){

        if(textCabecalho1 == null){

            // Each of the six header fields is built the same way, with 60 and an empty string, so
            // they differ only in position.
            textCabecalho1 = new UnicoTextField(60, "");
        }

        return textCabecalho1;
    }

    public UnicoTextField getTextCabecalho2(){

        if(textCabecalho2 == null){

            textCabecalho2 = new UnicoTextField(60, "");
        }

        return textCabecalho2;
    }

    public UnicoTextField getTextCabecalho3(){

        if(textCabecalho3 == null){

            textCabecalho3 = new UnicoTextField(60, "");
        }

        return textCabecalho3;
    }

    public UnicoTextField getTextCabecalho4(){

        if(textCabecalho4 == null){

            textCabecalho4 = new UnicoTextField(60, "");
        }

        return textCabecalho4;
    }

    public UnicoTextField getTextCabecalho5(){

        if(textCabecalho5 == null){

            textCabecalho5 = new UnicoTextField(60, "");
        }

        return textCabecalho5;
    }

    public UnicoTextField getTextCabecalho6(){

        if(textCabecalho6 == null){

            textCabecalho6 = new UnicoTextField(60, "");
        }

        return textCabecalho6;
    }

    public UnicoButton getBtnVariaveis() {

        if(btnVariaveis == null){

            // Passes null as the third argument, the slot where the test button passes a print
            // icon, so this button is built without one.
            btnVariaveis = new UnicoButton(ControladorReducaoZPdv.decodeString(""), PendenciaNfceCE.xorDecodeString(""), null);
        }

        return btnVariaveis;
    }

    public UnicoButton getBtnTeste() {

        if(btnTeste == null){

            // Receives the print icon; like the other buttons it gets no listener in this class.
            btnTeste = new UnicoButton(ControladorReducaoZPdv.decodeString(""), PendenciaNfceCE.xorDecodeString(""), IconesFactory.Botoes.IMPRIMIR);
        }

        return btnTeste;
    }

    public UnicoCheckBox getChkImprimirLogoInicio(){

        if(chkImprimirLogoInicio == null){

            chkImprimirLogoInicio = new UnicoCheckBox(ControladorReducaoZPdv.decodeString(""), "");
        }

        return chkImprimirLogoInicio;
    }

    public UnicoCheckBox getChkDanfeImpressaoDireta() {

        if(chkDanfeImpressaoDireta == null){

            // Built with an empty string and labelled afterwards through setText, unlike the check
            // boxes that take their label in the constructor.
            chkDanfeImpressaoDireta = new UnicoCheckBox("");
            chkDanfeImpressaoDireta.setText(PendenciaNfceCE.xorDecodeString(""));
        }

        return chkDanfeImpressaoDireta;
    }

    public UnicoCheckBox getChkDesabilitaRestricaoTamanhoLogoTellevia() {

        if(chkDesabilitaRestricaoTamanhoLogoTellevia == null){

            chkDesabilitaRestricaoTamanhoLogoTellevia = new UnicoCheckBox("");
            chkDesabilitaRestricaoTamanhoLogoTellevia.setText(ControladorReducaoZPdv.decodeString(""));
            // Starts disabled and nothing here enables it, so its checked state cannot be changed
            // by the user until other code allows it.
            chkDesabilitaRestricaoTamanhoLogoTellevia.setEnabled(false);
        }

        return chkDesabilitaRestricaoTamanhoLogoTellevia;
    }

    public UnicoSpinner getTextEspacamento(){

        if(textEspacamento == null){

            textEspacamento = new UnicoSpinner();
            // The model starts at 1.0 and allows 1.0 to 3.0 in steps of 0.1, so the arrows reach
            // 21 values, for example 1.0, 1.1 and so on up to 3.0; the spinner's value is a
            // Double.
            textEspacamento.setModel(new SpinnerNumberModel(1.0, 1.0, 3.0, 0.1));
        }

        return textEspacamento;
    }

    public UnicoCheckBox getChkRemoverAcentos(){

        if(chkRemoverAcentos == null){

            chkRemoverAcentos = new UnicoCheckBox(PendenciaNfceCE.xorDecodeString(""), "");
        }

        return chkRemoverAcentos;
    }

    public UnicoCheckBox getChkImprimirValorLiquido() {

        if (chkImprimirValorLiquido == null){

            chkImprimirValorLiquido = new UnicoCheckBox(ControladorReducaoZPdv.decodeString(""), "");
        }

        return chkImprimirValorLiquido;
    }

    public UnicoComboBox getComboComprovanteCliente(){

        if(comboComprovanteCliente == null) {

            comboComprovanteCliente = new UnicoComboBox(PendenciaNfceCE.xorDecodeString(""));
            // Exactly two items are added, and their order here fixes their indexes as 0 and 1 for
            // any code reading the selected index.
            comboComprovanteCliente.addItem(ControladorReducaoZPdv.decodeString(""));
            comboComprovanteCliente.addItem(PendenciaNfceCE.xorDecodeString(""));
        }

        return comboComprovanteCliente;
    }

    public UnicoCheckBox getChkImprimirComprovanteCancelamentoVenda(){

        if(chkImprimirComprovanteCancelamentoVenda == null){

            // Like the other check boxes it starts unchecked, since no state is set here.
            chkImprimirComprovanteCancelamentoVenda = new UnicoCheckBox(ControladorReducaoZPdv.decodeString(""), "");
        }

        return chkImprimirComprovanteCancelamentoVenda;
    }
}
