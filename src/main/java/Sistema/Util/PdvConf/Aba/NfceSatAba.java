/*
 * Builds a settings screen for fiscal-document emission. It covers certificate choice, SAT brand,
 * model and layout version, serial port, DLL path, activation code and signature, plus a
 * non-fiscal printer tab and a payment-means tab. The constructor adds the outer tab pane, and
 * building it cascades: getAbas asks for the general form, which asks for the emission combo form,
 * the shared options form and the inner tab pane, whose two panels in turn request every form and
 * control. Every getter except getFormGeral, getPanelNfce and getPanelSat creates its widget on
 * first call, keeps it in a field and returns that same instance afterwards, so a form and any
 * outside caller always share one object per setting.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.NFCE.DanfeNfceFactory;
import Sistema.RN.Operacao.GravarOperacao;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.periferico.ModeloMFE;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.domain.pojo.enuns.sat.VersaoLayoutCFE;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.BorderLayout;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;

/**
 * Subclass of Aba whose whole content is the outer tab pane returned by getAbas, added once in the
 * constructor.
 */
public class NfceSatAba extends Aba {

    /**
     * Nine serial-port choices, filled during field initialisation, so they already exist when the
     * constructor body triggers getComboPortaSerial. The entries alternate between the two string
     * helpers, and their order is the order shown in the combo.
     */
    private final String[] seriais={GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""),
            GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""),
            GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""),
            GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""),
            GravarOperacao.decryptString("")};
    // common fields
    private UnicoComboBox comboEmissao;
    /**
     * Like every control field below, this stays null until its getter first runs. Code inside
     * this class should go through the getter, or it may see null before the tree is built.
     */
    private UnicoCheckBox chkAutorizarNfceOurSatLocal;
    private UnicoCheckBox chkUsarIpComoNumeroPdv;
    private UnicoCheckBox chkEnviarComprovantePorEmail;
    /**
     * Paired with textNumeroPdv in getFormOutros; both use setTamanho(6).
     */
    private UnicoNumberField textNumeroFilial;
    private UnicoNumberField textNumeroPdv;

    //nfce fields
    private UnicoNumberField textProximoNumeroNfce;
    /**
     * Added right after textProximoNumeroNfce in the authorization form, with the same two
     * trailing flags.
     */
    private UnicoButton botaoUltimoEmitido;
    private UnicoAutoCompletionComboBox comboCertificado;
    private UnicoEnumComboBox<TipoCertificadoNfe> comboTipoCertificado;
    /**
     * Shown beside labelArquivoCertificado and followed by botaoEscolherCertificado in the
     * authorization form.
     */
    private UnicoTextField textCaminhoCertificado;
    /**
     * Created disabled by its getter, so the user cannot edit it until other code enables it.
     */
    private UnicoTextField textAliasCertificado;
    private UnicoLabel labelArquivoCertificado;
    private UnicoPasswordField textSenhaCertificado;
    private UnicoButton botaoEscolherCertificado;
    private UnicoCheckBox chkComprovanteViaLoja;
    private UnicoCheckBox chkDanfeSemItens;
    private UnicoCheckBox chkValidarNumero;
    private UnicoCheckBox chkValidarHoraComServidor;
    private UnicoComboBox comboLayoutDanfe;

    //sat fields
    private UnicoButton botaoEscolherDLL;
    /**
     * Placed between textCaminhoDll and botaoEscolherDLL in the SAT form.
     */
    private UnicoButton botaoDetectarDLLMfe;
    private UnicoButton botaoGerarAssinatura;
    private UnicoButton botaoCorrigirSessaoDuplicada;
    private UnicoTextField textCaminhoDll;
    private UnicoPasswordField textCodigoAtivacao;
    private UnicoTextArea textAssinaturaAC;
    private UnicoEnumComboBox <MarcaSat> comboMarcaSat;
    private UnicoEnumComboBox <VersaoLayoutCFE> comboVersaoLayout;
    private UnicoEnumComboBox<ModeloMFE> comboModeloMFE;
    /**
     * Its model is built from seriais, not from addItem calls like the other plain combos.
     */
    private UnicoComboBox comboPortaSerial;
    private UnicoNumberField textValorMaximoVenda;
    /**
     * Starts with 30000 as its default value, set in its getter.
     */
    private UnicoNumberField textMFETimeout;
    private UnicoComboBox comboLayoutExtratoSat;

    //forms
    private UnicoForm formNfceAutorizacao;
    private UnicoForm formNfceOutros;
    private UnicoForm formSat;
    private UnicoForm formSatOutros;
    private UnicoForm formOutros;
    private UnicoForm formComboHabilita;

    /**
     * Outer tab pane, built once by getAbas with three tabs. desabilitaAbaImpressoraNaoFiscal
     * removes the middle one.
     */
    private UnicoTabbedPane abas;
    /**
     * Inner tab pane holding the NFC-e and SAT panels, placed inside the general form.
     */
    private UnicoTabbedPane abasGeral;
    /**
     * Created lazily by its getter, one per instance, and placed as the last outer tab.
     */
    private MeioPagamentoAba meioPagamentoAba;
    private ImpressoraNaoFiscalAba impressoraNaoFiscalAba;

    /**
     * Sits at the end of getFormOutros, so it is shared by both emission modes rather than being
     * in either inner tab.
     */
    private UnicoCheckBox chkNaoValidarPrazoCancelamentoVenda;
    /**
     * Sits at the end of the SAT form, after the signature button.
     */
    private UnicoCheckBox chkConsultarUltimaSessaoFiscalTimeout;

    /**
     * Calling getAbas here builds the entire component tree during construction, so every getter
     * called afterwards returns an existing instance instead of creating one.
     */
    public NfceSatAba() {
        super(DanfeNfceFactory.decodeString(""));
        add(DanfeNfceFactory.decodeString(""), getAbas(), true);
    }

    /**
     * The order of the add calls sets the tab order: general form, non-fiscal printer, payment
     * means. The null check keeps the pane and its tabs to a single build per instance.
     */
    public UnicoTabbedPane getAbas() {
        if (abas == null) {
            abas = new UnicoTabbedPane();
            abas.add(GravarOperacao.decryptString(""), getFormGeral());
            abas.add(DanfeNfceFactory.decodeString(""), getImpressoraNaoFiscalAba());
            abas.add(GravarOperacao.decryptString(""), getMeioPagamentoAba());
        }
        return abas;
    }

    /**
     * Cached like getAbas. Because abasGeral is built once, the private panel builders it calls
     * also run once per instance.
     */
    public UnicoTabbedPane getAbasGeral() {
        if (abasGeral == null) {
            abasGeral = new UnicoTabbedPane();
            abasGeral.add(DanfeNfceFactory.decodeString(""), getPanelNfce());
            abasGeral.add(GravarOperacao.decryptString(""), getPanelSat());
        }

        return abasGeral;
    }

    /**
     * Unlike the other form getters, this builds a new panel on each call. It is not cached, and
     * getAbas calls it only once, inside its null check. The three parts it adds are cached, so
     * they are the same objects other callers get from their getters.
     */
    public UnicoFormPanel getFormGeral() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(DanfeNfceFactory.decodeString(""), getFormComboHabilita(), true);
        panel.add(GravarOperacao.decryptString(""), getFormOutros(), true);
        panel.add(DanfeNfceFactory.decodeString(""), getAbasGeral(), true);
        return panel;
    }

    /**
     * A one-row form holding only the emission combo.
     */
    public UnicoForm getFormComboHabilita() {
        if (formComboHabilita == null) {
            formComboHabilita = new UnicoForm();

            formComboHabilita.addFormComponente(GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""), getComboEmissao(), 30, false, true);
        }
        return formComboHabilita;
    }

    /**
     * Options shared by both emission modes: local authorization, PDV and branch numbers, using
     * the IP as the PDV number, receipt by e-mail and the cancellation-deadline check. The
     * components are registered in the order of these calls.
     */
    public UnicoForm getFormOutros() {
        if (formOutros == null) {
            formOutros = new UnicoForm();
            formOutros.addFormComponente(GravarOperacao.decryptString(""), null, getChkAutorizarNfceOurSatLocal(), 30, true);
            formOutros.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextNumeroPdv(), 15, false, true);
            formOutros.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextNumeroFilial(), 15, false, true);
            formOutros.addFormComponente(DanfeNfceFactory.decodeString(""), null, getChkUsarIpComoNumeroPdv(), 50, true);
            formOutros.addFormComponente(GravarOperacao.decryptString(""), null, getChkEnviarComprovantePorEmail(), 50, true);
            formOutros.addFormComponente(DanfeNfceFactory.decodeString(""), null, getChkNaoValidarPrazoCancelamentoVenda(), 50, true);
        }
        return formOutros;
    }

    /**
     * Stacks the authorization form and the other NFC-e options in one BorderLayout panel. The
     * second argument of each add is the BorderLayout constraint, so the two must differ or the
     * later form would replace the earlier one in the layout.
     */
    private UnicoPanel getPanelNfce() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());

        panel.add(getFormNfceAutorizacao(), GravarOperacao.decryptString(""));
        panel.add(getFormNfceOutros(), DanfeNfceFactory.decodeString(""));

        return panel;
    }

    /**
     * Certificate settings come first: the certificate picker, its type, the file label, the path
     * with its chooser button, the password and the read-only alias. They are followed by the next
     * NFC-e number with the last-issued button, and the number-validation checkbox.
     */
    public UnicoForm getFormNfceAutorizacao() {
        if (formNfceAutorizacao == null) {
            formNfceAutorizacao = new UnicoForm("");

            formNfceAutorizacao.addFormComponente(GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""), getComboCertificado(), 60, true);
            formNfceAutorizacao.addFormComponente(GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""), getComboTipoCertificado(), 25, true);
            formNfceAutorizacao.addFormComponente(GravarOperacao.decryptString(""), null, getLabelArquivoCertificado(), 0, false, false);
            formNfceAutorizacao.addFormComponente(DanfeNfceFactory.decodeString(""), null, getTextCaminhoCertificado(), 80, false);
            formNfceAutorizacao.addFormComponente(GravarOperacao.decryptString(""), null, getBotaoEscolherCertificado(), 17, false, true);
            formNfceAutorizacao.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextSenhaCertificado(), 25, true);
            formNfceAutorizacao.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextAliasCertificado(), 80, true);

            formNfceAutorizacao.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextProximoNumeroNfce(), 15, false, false);
            formNfceAutorizacao.addFormComponente(DanfeNfceFactory.decodeString(""), null, getBotaoUltimoEmitido(), 15, false, false);

            formNfceAutorizacao.addFormComponente(GravarOperacao.decryptString(""), null, getChkValidarNumero(), 20, true);
        }
        return formNfceAutorizacao;
    }

    /**
     * Printing and validation options for NFC-e: DANFE layout, DANFE without items, store copy of
     * the receipt and checking the time against the server.
     */
    public UnicoForm getFormNfceOutros() {
        if (formNfceOutros == null) {
            formNfceOutros = new UnicoForm("");
            formNfceOutros.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getComboLayoutDanfe(), 30, true);
            formNfceOutros.addFormComponente(DanfeNfceFactory.decodeString(""), null, getChkDanfeSemItens(), 50, true);
            formNfceOutros.addFormComponente(GravarOperacao.decryptString(""), null, getChkComprovanteViaLoja(), 50, true);
            formNfceOutros.addFormComponente(DanfeNfceFactory.decodeString(""), null, getChkValidarHoraComServidor(), 50, true);
        }
        return formNfceOutros;
    }

    /**
     * SAT device settings in a fixed order of twelve rows. The duplicate-session button, brand,
     * MFE model, serial port and layout version come first. The DLL path with its detect and
     * choose buttons follows. The activation code, the signature area with its generate button and
     * the timeout-query checkbox come last.
     */
    public UnicoForm getFormSat() {
        if (formSat == null) {
            formSat = new UnicoForm("");

            formSat.addFormComponente(GravarOperacao.decryptString(""), "", getBotaoCorrigirSessaoDuplicada(), 25, true);
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getComboMarcaSat(), 40, true);
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getComboModeloMFE(), 25, true);
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getComboPortaSerial(), 15, false, true);
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getComboVersaoLayout(), 20, true);
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextCaminhoDll(), 80, false);
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), null, getBotaoDetectarDLLMfe(), 14, false, false);
            formSat.addFormComponente(GravarOperacao.decryptString(""), null, getBotaoEscolherDLL(), 14, false, true);
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextCodigoAtivacao(), 60, true);
            // Only this call passes an extra numeric argument before the flag, using the overload
            // that takes the text area.
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextAssinaturaAC(), 80, 4, true);
            formSat.addFormComponente(DanfeNfceFactory.decodeString(""), "", getBotaoGerarAssinatura(), 20, false, true);
            formSat.addFormComponente(GravarOperacao.decryptString(""), null, getChkConsultarUltimaSessaoFiscalTimeout(), 50, true);
        }
        return formSat;
    }

    /**
     * Two extra SAT settings: the maximum sale value and the SAT extract layout.
     */
    public UnicoForm getFormSatOutros() {
        if (formSatOutros == null) {
            formSatOutros = new UnicoForm("");
            formSatOutros.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getTextValorMaximoVenda(), 15, true);
            formSatOutros.addFormComponente(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""), getComboLayoutExtratoSat(), 30, true);
        }
        return formSatOutros;
    }

    /**
     * Same layout as getPanelNfce, with the device form and the extra SAT form placed under
     * distinct BorderLayout constraints. It runs once, through getAbasGeral.
     */
    private UnicoPanel getPanelSat() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());

        panel.add(getFormSat(), DanfeNfceFactory.decodeString(""));
        panel.add(getFormSatOutros(), GravarOperacao.decryptString(""));

        return panel;
    }

    /**
     * Holds four entries, and the first is a literal empty string added before the three
     * helper-built ones. Any code that stores or restores the selection by index depends on this
     * exact order.
     */
    public UnicoComboBox getComboEmissao() {
        if (comboEmissao == null) {
            comboEmissao = new UnicoComboBox("");
            comboEmissao.addItem("");
            comboEmissao.addItem(DanfeNfceFactory.decodeString(""));
            comboEmissao.addItem(GravarOperacao.decryptString(""));
            comboEmissao.addItem(DanfeNfceFactory.decodeString(""));
        }
        return comboEmissao;
    }

    public UnicoCheckBox getChkAutorizarNfceOurSatLocal() {
        if (chkAutorizarNfceOurSatLocal == null) {
            chkAutorizarNfceOurSatLocal = new UnicoCheckBox(GravarOperacao.decryptString(""), "");
        }
        return chkAutorizarNfceOurSatLocal;
    }

    /**
     * Starts with BigDecimal.ONE as its default value.
     */
    public UnicoNumberField getTextProximoNumeroNfce() {
        if (textProximoNumeroNfce == null) {
            textProximoNumeroNfce = new UnicoNumberField(DanfeNfceFactory.decodeString(""));
            textProximoNumeroNfce.setValorDefault(BigDecimal.ONE);
            textProximoNumeroNfce.setTamanho(6);
        }
        return textProximoNumeroNfce;
    }

    public UnicoButton getBotaoUltimoEmitido() {
        if (botaoUltimoEmitido == null) {
            botaoUltimoEmitido = new UnicoButton(GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""), IconesFactory.Botoes.PESQUISAR);
        }
        return botaoUltimoEmitido;
    }

    /**
     * The lambda defers the query to CertificadoRN until the combo invokes its load listener.
     * Creating the tab therefore does not read the certificate list; the list comes from
     * getComboPreferencias at load time.
     */
    public UnicoAutoCompletionComboBox getComboCertificado() {
        if (comboCertificado == null) {
            comboCertificado = new UnicoAutoCompletionComboBox(GravarOperacao.decryptString(""), null);
            comboCertificado.setCarregarComboboxListener(() -> CertificadoRN.getInstance().getComboPreferencias());

        }
        return comboCertificado;
    }

    /**
     * Receives the TipoCertificadoNfe class object, the same construction used by the other enum
     * combos.
     */
    public UnicoEnumComboBox<TipoCertificadoNfe> getComboTipoCertificado() {
        if (comboTipoCertificado == null) {
            comboTipoCertificado = new UnicoEnumComboBox(TipoCertificadoNfe.class, DanfeNfceFactory.decodeString(""));
        }
        return comboTipoCertificado;
    }

    public UnicoLabel getLabelArquivoCertificado() {
        if (labelArquivoCertificado == null) {
            labelArquivoCertificado = new UnicoLabel(GravarOperacao.decryptString(""));
        }
        return labelArquivoCertificado;
    }

    public UnicoTextField getTextCaminhoCertificado() {
        if (textCaminhoCertificado == null) {
            textCaminhoCertificado = new UnicoTextField(512, DanfeNfceFactory.decodeString(""));
        }
        return textCaminhoCertificado;
    }

    /**
     * Starts disabled, unlike the path and password fields next to it in the authorization form.
     */
    public UnicoTextField getTextAliasCertificado() {
        if (textAliasCertificado == null) {
            textAliasCertificado = new UnicoTextField(512, GravarOperacao.decryptString(""));
            textAliasCertificado.setEnabled(false);
        }
        return textAliasCertificado;
    }

    public UnicoPasswordField getTextSenhaCertificado() {
        if (textSenhaCertificado == null) {
            textSenhaCertificado = new UnicoPasswordField(56, DanfeNfceFactory.decodeString(""));
        }
        return textSenhaCertificado;
    }

    public UnicoButton getBotaoEscolherCertificado() {
        if (botaoEscolherCertificado == null) {
            botaoEscolherCertificado = new UnicoButton(GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""), IconesFactory.Botoes.ABRIRPASTA);
        }
        return botaoEscolherCertificado;
    }

    public UnicoCheckBox getChkComprovanteViaLoja() {
        if (chkComprovanteViaLoja == null) {
            chkComprovanteViaLoja = new UnicoCheckBox(GravarOperacao.decryptString(""), "");
        }
        return chkComprovanteViaLoja;
    }

    public UnicoCheckBox getChkNaoValidarPrazoCancelamentoVenda() {
        if (chkNaoValidarPrazoCancelamentoVenda == null) {
            chkNaoValidarPrazoCancelamentoVenda = new UnicoCheckBox(DanfeNfceFactory.decodeString(""), "");
        }
        return chkNaoValidarPrazoCancelamentoVenda;
    }

    public UnicoCheckBox getChkDanfeSemItens() {
        if (chkDanfeSemItens == null) {
            chkDanfeSemItens = new UnicoCheckBox(GravarOperacao.decryptString(""), "");
        }
        return chkDanfeSemItens;
    }

    /**
     * Three entries in a fixed order, so a selection stored by index maps back to the same layout
     * only while this order holds.
     */
    public UnicoComboBox getComboLayoutDanfe() {
        if (comboLayoutDanfe == null) {
            comboLayoutDanfe = new UnicoComboBox("");
            comboLayoutDanfe.addItem(DanfeNfceFactory.decodeString(""));
            comboLayoutDanfe.addItem(GravarOperacao.decryptString(""));
            comboLayoutDanfe.addItem(DanfeNfceFactory.decodeString(""));
        }
        return comboLayoutDanfe;
    }

    public UnicoNumberField getTextNumeroFilial() {
        if (textNumeroFilial == null) {
            textNumeroFilial = new UnicoNumberField(GravarOperacao.decryptString(""));
            textNumeroFilial.setTamanho(6);
        }
        return textNumeroFilial;
    }

    public UnicoNumberField getTextNumeroPdv() {
        if (textNumeroPdv == null) {
            textNumeroPdv = new UnicoNumberField(DanfeNfceFactory.decodeString(""));
            textNumeroPdv.setTamanho(6);
        }
        return textNumeroPdv;
    }

    /**
     * Built with setTamanhoMaximo(2048), the only control here configured that way. It gets an
     * extra row argument when added to the SAT form.
     */
    public UnicoTextArea getTextAssinaturaAC() {
        if (textAssinaturaAC == null) {
            textAssinaturaAC = new UnicoTextArea("");
            textAssinaturaAC.setTamanhoMaximo(2048);
        }
        return textAssinaturaAC;
    }

    public UnicoTextField getTextCaminhoDll() {
        if (textCaminhoDll == null) {
            textCaminhoDll = new UnicoTextField(200,"");
        }
        return textCaminhoDll;
    }

    public UnicoPasswordField getTextCodigoAtivacao() {
        if (textCodigoAtivacao == null) {
            textCodigoAtivacao = new UnicoPasswordField(30,"");
        }
        return textCodigoAtivacao;
    }

    public UnicoButton getBotaoEscolherDLL() {
        if (botaoEscolherDLL == null) {
            botaoEscolherDLL = new UnicoButton(GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""), IconesFactory.Botoes.ABRIRPASTA);
        }
        return botaoEscolherDLL;
    }

    public UnicoButton getBotaoDetectarDLLMfe() {
        if (botaoDetectarDLLMfe == null) {
            botaoDetectarDLLMfe = new UnicoButton(GravarOperacao.decryptString(""), DanfeNfceFactory.decodeString(""), IconesFactory.Botoes.PROCESSAR);
        }
        return botaoDetectarDLLMfe;
    }

    public UnicoButton getBotaoGerarAssinatura() {
        if (botaoGerarAssinatura == null) {
            botaoGerarAssinatura = new UnicoButton(GravarOperacao.decryptString(""), "", IconesFactory.Botoes.PROCESSAR);
        }
        return botaoGerarAssinatura;
    }

    /**
     * Unlike the other buttons, no icon is passed: the third argument is null.
     */
    public UnicoButton getBotaoCorrigirSessaoDuplicada() {
        if (botaoCorrigirSessaoDuplicada == null) {
            botaoCorrigirSessaoDuplicada = new UnicoButton(DanfeNfceFactory.decodeString(""), "", null);
        }
        return botaoCorrigirSessaoDuplicada;
    }

    /**
     * MarcaSat.OUTROS is selected as soon as the combo is created, so the combo shows a brand even
     * before any saved setting is applied.
     */
    public UnicoEnumComboBox<MarcaSat> getComboMarcaSat() {
        if(comboMarcaSat ==null){
            comboMarcaSat = new UnicoEnumComboBox(MarcaSat.class, "");
            comboMarcaSat.setSelectedItem(MarcaSat.OUTROS);
        }
        return comboMarcaSat;
    }

    /**
     * Wraps seriais in a JDK DefaultComboBoxModel, which starts with the first entry selected when
     * the array is not empty.
     */
    public UnicoComboBox getComboPortaSerial() {
        if(comboPortaSerial ==null){
            comboPortaSerial = new UnicoComboBox("");
            comboPortaSerial.setModel(new DefaultComboBoxModel(seriais));
        }
        return comboPortaSerial;
    }

    public UnicoEnumComboBox<VersaoLayoutCFE> getComboVersaoLayout() {
        if(comboVersaoLayout ==null){
            comboVersaoLayout = new UnicoEnumComboBox(VersaoLayoutCFE.class, GravarOperacao.decryptString(""));
        }
        return comboVersaoLayout;
    }

    /**
     * Preselects ModeloMFE.OUTROS, matching the default brand choice in getComboMarcaSat.
     */
    public UnicoEnumComboBox<ModeloMFE> getComboModeloMFE() {
        if (comboModeloMFE == null) {
            comboModeloMFE = new UnicoEnumComboBox(ModeloMFE.class, "");
            comboModeloMFE.setSelectedItem(ModeloMFE.OUTROS);
        }
        return comboModeloMFE;
    }

    /**
     * Uses the two-argument number field constructor, as getTextMFETimeout does.
     */
    public UnicoNumberField getTextValorMaximoVenda() {
        if (textValorMaximoVenda == null) {
            textValorMaximoVenda = new UnicoNumberField(DanfeNfceFactory.decodeString(""), "");
            textValorMaximoVenda.setTamanho(12);
        }
        return textValorMaximoVenda;
    }

    /**
     * Besides the shared setTamanho(12), this sets a default of 30000 through setValorDefault, the
     * same call that gives the next-number field its default of one.
     */
    public UnicoNumberField getTextMFETimeout() {
        if (textMFETimeout == null) {
            textMFETimeout = new UnicoNumberField(GravarOperacao.decryptString(""), "");
            textMFETimeout.setTamanho(12);
            textMFETimeout.setValorDefault(30000);
        }
        return textMFETimeout;
    }

    public ImpressoraNaoFiscalAba getImpressoraNaoFiscalAba() {
        if (impressoraNaoFiscalAba == null) {
            impressoraNaoFiscalAba = new ImpressoraNaoFiscalAba();
        }
        return impressoraNaoFiscalAba;
    }

    /**
     * Created once and added as the last outer tab by getAbas.
     */
    public MeioPagamentoAba getMeioPagamentoAba() {
        if (meioPagamentoAba == null) {
            meioPagamentoAba = new MeioPagamentoAba();
        }
        return meioPagamentoAba;
    }

    public UnicoCheckBox getChkUsarIpComoNumeroPdv() {
        if (chkUsarIpComoNumeroPdv == null) {
            chkUsarIpComoNumeroPdv = new UnicoCheckBox(DanfeNfceFactory.decodeString(""), "");
        }
        return chkUsarIpComoNumeroPdv;
    }

    public UnicoCheckBox getChkEnviarComprovantePorEmail() {
        if (chkEnviarComprovantePorEmail == null) {
            chkEnviarComprovantePorEmail = new UnicoCheckBox(GravarOperacao.decryptString(""), "");
        }
        return chkEnviarComprovantePorEmail;
    }

    /**
     * Removes the printer tab by its cached instance. The object from getImpressoraNaoFiscalAba is
     * the same one getAbas added, so the remove matches it. If this runs before getAbas, getAbas
     * first builds all three tabs and then the printer tab is taken out. The field still holds the
     * removed instance, so its getter keeps returning it.
     */
    public void desabilitaAbaImpressoraNaoFiscal() {
        getAbas().remove(getImpressoraNaoFiscalAba());
    }

    /**
     * Sits at the end of the authorization form, after the next-number field and the last-issued
     * button.
     */
    public UnicoCheckBox getChkValidarNumero() {
        if (chkValidarNumero == null) {
            chkValidarNumero = new UnicoCheckBox(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""));
        }
        return chkValidarNumero;
    }

    public UnicoCheckBox getChkValidarHoraComServidor() {
        if (chkValidarHoraComServidor == null) {
            chkValidarHoraComServidor = new UnicoCheckBox(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""));
        }
        return chkValidarHoraComServidor;
    }

    /**
     * Added as the last row of the SAT form.
     */
    public UnicoCheckBox getChkConsultarUltimaSessaoFiscalTimeout() {
        if (chkConsultarUltimaSessaoFiscalTimeout == null) {
            chkConsultarUltimaSessaoFiscalTimeout = new UnicoCheckBox(DanfeNfceFactory.decodeString(""), GravarOperacao.decryptString(""));
        }
        return chkConsultarUltimaSessaoFiscalTimeout;
    }

    /**
     * Two entries in a fixed order, in the same manner as the DANFE layout combo.
     */
    public UnicoComboBox getComboLayoutExtratoSat() {
        if (comboLayoutExtratoSat == null) {
            comboLayoutExtratoSat = new UnicoComboBox("");
            comboLayoutExtratoSat.addItem(DanfeNfceFactory.decodeString(""));
            comboLayoutExtratoSat.addItem(GravarOperacao.decryptString(""));
        }
        return comboLayoutExtratoSat;
    }
}
