/*
 * Lays out a settings tab of five forms for fiscal printer programming: tax rate, payment method,
 * management report, non-fiscal totalizer, and a final row of two standalone buttons. The
 * constructor adds the five forms in a fixed order. Each form builder asks component getters for
 * its fields. Every getter creates its component on first call and caches it, so the form builders
 * and the controller that wires listeners and reads input all work on the same instances. The tab
 * holds no behaviour of its own and only exposes its components through public getters.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Componentes.InformacoesCliente;
import Sistema.RN.ComprovanteRpsFactory;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

import evdemex.view.pdvconf.PdvConfAba;

/**
 * Each section pairs input components with one action button, and the controller in this package
 * reads those inputs when the button fires.
 */
public class EcfProgramacaoAbaLocal extends PdvConfAba {
    /**
     * Every field below stays null until its getter runs, so other code must go through the getter
     * rather than the field, or it may see null before the tab is built.
     */
    private UnicoNumberField txtAliquota;
    private UnicoComboBox cmbTipoImposto;
    private UnicoButton btnProgramaAliquota;
    private UnicoTextField txtMeioPagamentoNumero;
    private UnicoComboBox cmbProgramacaoMeiosPagamento;
    private UnicoTextField txtDescricaoMeioPagamento;
    private UnicoButton btnProgramaMeioPagamento;
    private UnicoTextField txtGerencialNumero;
    private UnicoTextField txtGerencialDescricao;
    private UnicoButton btnProgramaGerencial;
    private UnicoTextField txtTotalizadorNaoFiscalNumero;
    private UnicoTextField txtTotalizadorNaoFiscalDescricao;
    private UnicoButton btnProgramaTotalizadorNaoFiscal;
    private UnicoButton btnLeituraX;
    private UnicoButton btnHorarioVerao;

    /**
     * The order of these add calls sets the order of the sections on the tab. Calling each form
     * builder here also forces creation of all cached components, so they exist before any
     * listener is registered on them.
     */
    public EcfProgramacaoAbaLocal() {
        super(InformacoesCliente.decryptString(""));

        add(ComprovanteRpsFactory.decodeXorString(""), getFormAliquota(), true);
        add(InformacoesCliente.decryptString(""), getFormPagamento(), true);
        add(ComprovanteRpsFactory.decodeXorString(""), getFormGerencial(), true);
        add(InformacoesCliente.decryptString(""), getFormTotalizador(), true);
        add(ComprovanteRpsFactory.decodeXorString(""), getFormBotoes(), true);
    }

    /**
     * Each call returns a new form, but the components placed in it come from the cached getters,
     * so a second call would reuse the same field, combo and button instances.
     */
    public UnicoForm getFormAliquota() {
        final UnicoForm form = new UnicoForm(InformacoesCliente.decryptString(""));

        form.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), InformacoesCliente.decryptString(""),
                getTxtAliquota(), 20, false, false);
        form.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), null, getCmbTipoImposto(), 23, false, true);
        form.addFormComponente(InformacoesCliente.decryptString(""), null, getBtnProgramaAliquota(), 20, false,
                false);

        return form;
    }

    /**
     * The controller parses this text as a decimal with 2 as the scale argument and clears it only
     * after the printer accepts the rate.
     */
    public UnicoNumberField getTxtAliquota() {
        if (txtAliquota == null) {
            txtAliquota = new UnicoNumberField(ComprovanteRpsFactory.decodeXorString(""), InformacoesCliente.decryptString(""));
        }
        return txtAliquota;
    }

    /**
     * The controller derives the ICMS flag from the selected index alone, with index 0 meaning
     * true and anything else false. Reordering these two entries would therefore flip the flag
     * sent to the printer.
     */
    public UnicoComboBox getCmbTipoImposto() {
        if (cmbTipoImposto == null) {
            cmbTipoImposto = new UnicoComboBox(ComprovanteRpsFactory.decodeXorString(""));
            cmbTipoImposto.setModel(new DefaultComboBoxModel<>(new String[]{
                    InformacoesCliente.decryptString(""), ComprovanteRpsFactory.decodeXorString("")
            }));
        }
        return cmbTipoImposto;
    }

    /**
     * Created with the processing icon, like the other programming buttons; its action listener is
     * attached by the controller, not here.
     */
    public UnicoButton getBtnProgramaAliquota() {
        if (btnProgramaAliquota == null) {
            btnProgramaAliquota = new UnicoButton(InformacoesCliente.decryptString(""),
                    ComprovanteRpsFactory.decodeXorString(""),
                    IconesFactory.Botoes.PROCESSAR);
        }
        return btnProgramaAliquota;
    }

    /**
     * Groups the printer slot number, the payment method chosen from the stored list, and the
     * description that will be sent to the printer.
     */
    public UnicoForm getFormPagamento() {
        final UnicoForm form = new UnicoForm(InformacoesCliente.decryptString(""));

        form.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), InformacoesCliente.decryptString(""),
                getTxtMeioPagamentoNumero(), 16, false, true);
        form.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), InformacoesCliente.decryptString(""),
                getCmbProgramacaoMeiosPagamento(), 40, false, true);
        form.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), InformacoesCliente.decryptString(""),
                getTxtDescricaoMeioPagamento(), 40, false, true);
        form.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), null, getBtnProgramaMeioPagamento(), 20, false, false);

        return form;
    }

    /**
     * The controller converts this text to an int slot index with Util.string2int and clears it
     * after a successful programming call.
     */
    public UnicoTextField getTxtMeioPagamentoNumero() {
        if (txtMeioPagamentoNumero == null) {
            txtMeioPagamentoNumero = new UnicoTextField(10, InformacoesCliente.decryptString(""));
        }
        return txtMeioPagamentoNumero;
    }

    /**
     * Starts empty here. The controller fills it with OpcaoComboBox items sorted by code, and
     * codes 2, 3 and 4 mark the payment method as linked when it is programmed.
     */
    public UnicoComboBox getCmbProgramacaoMeiosPagamento() {
        if (cmbProgramacaoMeiosPagamento == null) {
            cmbProgramacaoMeiosPagamento = new UnicoComboBox(ComprovanteRpsFactory.decodeXorString(""));
        }
        return cmbProgramacaoMeiosPagamento;
    }

    /**
     * Prefilled with the first payment method's name and overwritten whenever the combo selection
     * changes. It is never cleared after success, because it mirrors the combo.
     */
    public UnicoTextField getTxtDescricaoMeioPagamento() {
        if (txtDescricaoMeioPagamento == null) {
            txtDescricaoMeioPagamento = new UnicoTextField(20, InformacoesCliente.decryptString(""));
        }
        return txtDescricaoMeioPagamento;
    }

    public UnicoButton getBtnProgramaMeioPagamento() {
        if (btnProgramaMeioPagamento == null) {
            btnProgramaMeioPagamento = new UnicoButton(ComprovanteRpsFactory.decodeXorString(""),
                    InformacoesCliente.decryptString(""),
                    IconesFactory.Botoes.PROCESSAR);
        }
        return btnProgramaMeioPagamento;
    }

    /**
     * Unlike the payment form, both inputs here are free text, and the controller clears both
     * after the printer accepts them.
     */
    public UnicoForm getFormGerencial() {
        final UnicoForm form = new UnicoForm(ComprovanteRpsFactory.decodeXorString(""));

        form.addFormComponente(InformacoesCliente.decryptString(""), ComprovanteRpsFactory.decodeXorString(""),
                getTxtGerencialNumero(), 16, false, true);
        form.addFormComponente(InformacoesCliente.decryptString(""), ComprovanteRpsFactory.decodeXorString(""),
                getTxtGerencialDescricao(), 40, false, true);
        form.addFormComponente(InformacoesCliente.decryptString(""), null, getBtnProgramaGerencial(), 20, false, false);

        return form;
    }

    /**
     * Read as an int slot index for the management report and cleared after success.
     */
    public UnicoTextField getTxtGerencialNumero() {
        if (txtGerencialNumero == null) {
            txtGerencialNumero = new UnicoTextField(10, ComprovanteRpsFactory.decodeXorString(""));
        }
        return txtGerencialNumero;
    }

    /**
     * The controller strips accents from this text before sending it to the printer.
     */
    public UnicoTextField getTxtGerencialDescricao() {
        if (txtGerencialDescricao == null) {
            txtGerencialDescricao = new UnicoTextField(15, InformacoesCliente.decryptString(""));
        }
        return txtGerencialDescricao;
    }

    public UnicoButton getBtnProgramaGerencial() {
        if (btnProgramaGerencial == null) {
            btnProgramaGerencial = new UnicoButton(ComprovanteRpsFactory.decodeXorString(""),
                    InformacoesCliente.decryptString(""),
                    IconesFactory.Botoes.PROCESSAR);
        }
        return btnProgramaGerencial;
    }

    /**
     * Same layout as the management report form, with a number, a description and a processing
     * button.
     */
    public UnicoForm getFormTotalizador() {
        final UnicoForm form = new UnicoForm(ComprovanteRpsFactory.decodeXorString(""));

        form.addFormComponente(InformacoesCliente.decryptString(""), ComprovanteRpsFactory.decodeXorString(""),
                getTxtTotalizadorNaoFiscalNumero(), 16, false, true);
        form.addFormComponente(InformacoesCliente.decryptString(""),  ComprovanteRpsFactory.decodeXorString(""),
                getTxtTotalizadorNaoFiscalDescricao(), 40, false, true);
        form.addFormComponente(InformacoesCliente.decryptString(""), null,
                getBtnProgramaTotalizadorNaoFiscal(), 20, false, false);

        return form;
    }

    /**
     * Parsed as an int index for the non-fiscal totalizer and cleared after success.
     */
    public UnicoTextField getTxtTotalizadorNaoFiscalNumero() {
        if (txtTotalizadorNaoFiscalNumero == null) {
            txtTotalizadorNaoFiscalNumero = new UnicoTextField(10, ComprovanteRpsFactory.decodeXorString(""));
        }
        return txtTotalizadorNaoFiscalNumero;
    }

    /**
     * Accents are removed by the controller before the text is sent to the printer.
     */
    public UnicoTextField getTxtTotalizadorNaoFiscalDescricao() {
        if (txtTotalizadorNaoFiscalDescricao == null) {
            txtTotalizadorNaoFiscalDescricao = new UnicoTextField(15, InformacoesCliente.decryptString(""));
        }
        return txtTotalizadorNaoFiscalDescricao;
    }

    /**
     * Unlike the other buttons, this one uses the two-argument constructor and receives its text
     * through a separate setText call.
     */
    public UnicoButton getBtnProgramaTotalizadorNaoFiscal() {
        if (btnProgramaTotalizadorNaoFiscal == null) {
            btnProgramaTotalizadorNaoFiscal = new UnicoButton(ComprovanteRpsFactory.decodeXorString(""),
                    IconesFactory.Botoes.PROCESSAR);
            btnProgramaTotalizadorNaoFiscal.setText(InformacoesCliente.decryptString(""));
        }
        return btnProgramaTotalizadorNaoFiscal;
    }

    /**
     * Uses the no-argument form constructor and the four-argument addFormComponente, so these two
     * buttons get no second label, unlike the fields in the other forms.
     */
    public UnicoForm getFormBotoes() {
        final UnicoForm form = new UnicoForm();

        form.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), getBtnLeituraX(), 20, false);
        form.addFormComponente(InformacoesCliente.decryptString(""), getBtnHorarioVerao(), 25, true);

        return form;
    }

    /**
     * Uses the print icon rather than the processing icon; the controller shows a message only
     * when printing fails.
     */
    public UnicoButton getBtnLeituraX() {
        if (btnLeituraX == null) {
            btnLeituraX = new UnicoButton(ComprovanteRpsFactory.decodeXorString(""),
                    InformacoesCliente.decryptString(""),
                    IconesFactory.Botoes.IMPRIMIR);
        }
        return btnLeituraX;
    }

    /**
     * The controller reads the printer's current daylight-saving state when this is pressed and
     * asks for confirmation before switching it.
     */
    public UnicoButton getBtnHorarioVerao() {
        if (btnHorarioVerao == null) {
            btnHorarioVerao = new UnicoButton(ComprovanteRpsFactory.decodeXorString(""),
                    InformacoesCliente.decryptString(""),
                    IconesFactory.Botoes.PROCESSAR);
        }
        return btnHorarioVerao;
    }
}
