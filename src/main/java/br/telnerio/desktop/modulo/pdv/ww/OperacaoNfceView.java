/*
 * A form view for an NFC-e operation, built on OperacaoDocumentoEletronicoView, that shows
 * emission, inutilização, substituted-document and IBS/CBS data on tabs. The constructor adds the
 * inutilização and substituted tabs, and adds the IBS/CBS tab only when
 * ClassificacaoTributariaIbsCbsRN enables it for the current filial from Contexto.
 * adcionaOutrosCampos builds the main form from this class's fields plus inherited getters such as
 * getTextNumeroDocumento and getComboStatusNfce. Every field is created lazily by its getter and
 * cached, so the panel builders and any outside caller share one instance per field.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class OperacaoNfceView extends OperacaoDocumentoEletronicoView {

    /**
     * Each component field below stays null until its getter first runs; code should read them
     * through the getters, never directly.
     */
    private UnicoTextField textSerieNfce;
    private UnicoEnumComboBox<FormaEmissaoNfe> comboFormaEmissaoNfce;
    private UnicoNumberField textStatusRetorno;
    private UnicoTextArea textMensagemRetorno;
    private UnicoNumberField textStatusProtocolo;
    private UnicoTextArea textMensagemProtocolo;
    private UnicoTextField textNumeroProtocolo;
    /**
     * Fields shown only on the inutilização tab built by getPanelInutilizacao.
     */
    private UnicoDateField textDataInut;
    private UnicoNumberField textStatusRetornoInut;
    private UnicoTextArea textMensagemRetornoInut;
    private UnicoTextField textNumeroProtocoloInut;
    /**
     * Fields shown only on the substituted-document tab built by getPanelSubstituido.
     */
    private UnicoTextField textNumeroSubstituido;
    private UnicoTextField textChaveAcessoSubstituido;
    private UnicoTextField textProtocoloAutorizacaoSubstituido;
    private UnicoTextField textProtocoloCancelamentoSubstituido;
    private UnicoDateTimeField textDataCancelamentoSubstituido;
    private UnicoTextField textProtocoloInutilizacaoSubstituido;
    private UnicoDateField textDataInutilizacaoSubstituido;
    private UnicoEnumComboBox<StatusNfce> comboStatusSubstituido;
    /**
     * Fields shown only on the IBS/CBS tab; their getters create them disabled.
     */
    private UnicoNumberField editBaseCalculoIbsCbs;
    private UnicoNumberField editValorIbsUf;
    private UnicoNumberField editValorIbsMun;
    private UnicoNumberField editValorIbs;
    private UnicoNumberField editValorCbs;

    /**
     * Tabs are added in call order: first the inutilização pair, then the substituted pair, then
     * the IBS/CBS pair only if enabled. Each pair is an addNovaTab call followed by an add of the
     * matching panel. Moving these calls changes the order the tabs appear in.
     */
    public OperacaoNfceView() {
        super();
        getTabs().addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        getTabs().add(XorStringDecoderA.decode(""), getPanelInutilizacao(), true);
        getTabs().addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        getTabs().add(XorStringDecoderA.decode(""), getPanelSubstituido(), true);
        // The check runs once, at construction, for the filial current at that moment. If it is
        // false, the IBS/CBS tab is never added, and this class never calls its getters, so those
        // five fields stay null until outside code calls the public getters.
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
            getTabs().addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getTabs().add(XorStringDecoderA.decode(""), getPanelIbsCbs(), true);
        }
    }

    /**
     * Builds the main form and adds it to the same tab container the constructor uses. It mixes
     * this class's private getters with inherited ones (number, access key, status, environment,
     * authorization time). Every call builds a new form around the same cached components.
     */
    @Override
    public void adcionaOutrosCampos() {
        UnicoForm uform = new UnicoForm(XorStringDecoderA.decode(""));

        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextSerieNfce(), 15, false);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroDocumento(), 25, true);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextChaveAcesso(), 50, false);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusNfce(), 40, true);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFormaEmissaoNfce(), 40, false);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoAmbiente(), 30, true);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroProtocolo(), 20, false);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextTempoAutorizacao(), 15, true);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextStatusRetorno(), 15, true);
        // The text areas use the overload with an extra argument, 2, which matches the 2 passed to
        // their UnicoTextArea constructors.
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextMensagemRetorno(), 100, 2, true);

        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextStatusProtocolo(), 15, true);
        uform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextMensagemProtocolo(), 100, 2, true);
        // The main form becomes a tab only here; the constructor does not add it.
        getTabs().add(XorStringDecoderA.decode(""), uform, true);

    }

    /**
     * Builds a new panel and form on every call but fills it with the cached inutilização
     * components. Unlike the main form, every entry here uses the overload with one more trailing
     * boolean.
     */
    private UnicoFormPanel getPanelInutilizacao() {
        UnicoFormPanel panelInutilizacao = new UnicoFormPanel();
        UnicoForm uformInutilizacao = new UnicoForm(XorStringDecoderA.decode(""));
        uformInutilizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextDataInut(), 15, false, true);
        uformInutilizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextStatusRetornoInut(), 15, false, true);
        uformInutilizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextMensagemRetornoInut(), 100, 2, false, true);
        uformInutilizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroProtocoloInut(), 20, false, true);
        panelInutilizacao.add(XorStringDecoderA.decode(""), uformInutilizacao, true);

        return panelInutilizacao;
    }

    /**
     * Builds a new panel and form on each call, using the cached substituted-document fields.
     * Among these entries, only the inutilização protocol and date use the six-argument overload,
     * and the protocol is the only one given false as its last argument.
     */
    private UnicoFormPanel getPanelSubstituido() {
        UnicoFormPanel panelSubstituido = new UnicoFormPanel();
        UnicoForm uformSubstituto = new UnicoForm(XorStringDecoderA.decode(""));
        uformSubstituto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroSubstituido(), 25, true);
        uformSubstituto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextChaveAcessoSubstituido(), 50, true);
        uformSubstituto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusSubstituido(), 40, true);
        uformSubstituto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextProtocoloAutorizacaoSubstituido(), 20, true);
        uformSubstituto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextProtocoloCancelamentoSubstituido(), 20, false);
        uformSubstituto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextDataCancelamentoSubstituido(), 20, true);
        uformSubstituto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextProtocoloInutilizacaoSubstituido(), 20, false, false);
        uformSubstituto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextDataInutilizacaoSubstituido(), 20, false, true);
        panelSubstituido.add(XorStringDecoderA.decode(""), uformSubstituto, true);
        return panelSubstituido;
    }

    /**
     * Unlike the other panel builders, this creates the form before the panel and passes a literal
     * to the UnicoForm constructor instead of a decode call.
     */
    private UnicoFormPanel getPanelIbsCbs() {
        UnicoForm uformIBSCBS = new UnicoForm("");
        uformIBSCBS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseCalculoIbsCbs(), 15, true);
        uformIBSCBS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbsUf(), 15, true);
        uformIBSCBS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbsMun(), 15, true);
        uformIBSCBS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbs(), 15, true);
        uformIBSCBS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorCbs(), 15, true);
        // This local shares its name with the one in getPanelSubstituido but is a separate panel
        // holding only the IBS/CBS form.
        UnicoFormPanel panelSubstituido = new UnicoFormPanel();
        panelSubstituido.add(XorStringDecoderA.decode(""), uformIBSCBS, true);
        return panelSubstituido;
    }

    /**
     * Lazy getter: the first call builds the text area and caches it in the field, and every later
     * call returns that same instance. The other getters follow the same pattern.
     */
    private UnicoTextArea getTextMensagemProtocolo() {
        if (textMensagemProtocolo == null) {
            textMensagemProtocolo = new UnicoTextArea(XorStringDecoderA.decode(""), 2, 100);
        }
        return textMensagemProtocolo;
    }

    private UnicoTextArea getTextMensagemRetorno() {
        if (textMensagemRetorno == null) {
            textMensagemRetorno = new UnicoTextArea(XorStringDecoderA.decode(""), 2, 100);
        }
        return textMensagemRetorno;
    }

    private UnicoTextField getTextNumeroProtocolo() {
        if (textNumeroProtocolo == null) {
            textNumeroProtocolo = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return textNumeroProtocolo;
    }

    /**
     * setTamanhoMaximo(10) runs only inside the null check, so it is applied once to the cached
     * instance. Any later call to setTamanhoMaximo on this instance changes it for every form that
     * shows the field.
     */
    private UnicoTextField getTextSerieNfce() {
        if (textSerieNfce == null) {
            textSerieNfce = new UnicoTextField(XorStringDecoderA.decode(""));
            textSerieNfce.setTamanhoMaximo(10);
        }
        return textSerieNfce;
    }

    private UnicoNumberField getTextStatusProtocolo() {
        if (textStatusProtocolo == null) {
            textStatusProtocolo = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return textStatusProtocolo;
    }

    private UnicoNumberField getTextStatusRetorno() {
        if (textStatusRetorno == null) {
            textStatusRetorno = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return textStatusRetorno;
    }

    /**
     * The combo is built from the FormaEmissaoNfe class itself, so its choices follow that enum's
     * constants.
     */
    private UnicoEnumComboBox<FormaEmissaoNfe> getComboFormaEmissaoNfce() {
        if (comboFormaEmissaoNfce == null) {
            comboFormaEmissaoNfce = new UnicoEnumComboBox<>(FormaEmissaoNfe.class, XorStringDecoderA.decode(""));
        }
        return comboFormaEmissaoNfce;
    }

    /**
     * The inutilização getters are public, so outside code can fill or read these fields even
     * before getPanelInutilizacao has run. Their first call creates the component.
     */
    public UnicoNumberField getTextStatusRetornoInut() {
        if (textStatusRetornoInut == null) {
            textStatusRetornoInut = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return textStatusRetornoInut;
    }

    public UnicoTextArea getTextMensagemRetornoInut() {
        if (textMensagemRetornoInut == null) {
            textMensagemRetornoInut = new UnicoTextArea(XorStringDecoderA.decode(""), 2, 100);
        }
        return textMensagemRetornoInut;
    }

    public UnicoTextField getTextNumeroProtocoloInut() {
        if (textNumeroProtocoloInut == null) {
            textNumeroProtocoloInut = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return textNumeroProtocoloInut;
    }

    public UnicoDateField getTextDataInut() {
        if (textDataInut == null) {
            textDataInut = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return textDataInut;
    }
    
    /**
     * The substituted number uses 20 as its first constructor argument, while the protocol and
     * access-key fields below use 50.
     */
    private UnicoTextField getTextNumeroSubstituido() {
        if (textNumeroSubstituido == null) {
            textNumeroSubstituido = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return textNumeroSubstituido;
    }

    private UnicoTextField getTextChaveAcessoSubstituido() {
        if (textChaveAcessoSubstituido == null) {
            textChaveAcessoSubstituido = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return textChaveAcessoSubstituido;
    }

    private UnicoTextField getTextProtocoloAutorizacaoSubstituido() {
        if (textProtocoloAutorizacaoSubstituido == null) {
            textProtocoloAutorizacaoSubstituido = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return textProtocoloAutorizacaoSubstituido;
    }

    private UnicoTextField getTextProtocoloCancelamentoSubstituido() {
        if (textProtocoloCancelamentoSubstituido == null) {
            textProtocoloCancelamentoSubstituido = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return textProtocoloCancelamentoSubstituido;
    }

    /**
     * This is the only UnicoDateTimeField in the class. The substituted inutilização date and the
     * inutilização tab date use UnicoDateField instead.
     */
    private UnicoDateTimeField getTextDataCancelamentoSubstituido() {
        if (textDataCancelamentoSubstituido == null) {
            textDataCancelamentoSubstituido = new UnicoDateTimeField(XorStringDecoderA.decode(""));
        }
        return textDataCancelamentoSubstituido;
    }

    /**
     * Public, unlike the other substituted-document getters, so code outside this class can reach
     * the inutilização protocol and date of the substituted document.
     */
    public UnicoTextField getTextProtocoloInutilizacaoSubstituido() {
        if (textProtocoloInutilizacaoSubstituido == null) {
            textProtocoloInutilizacaoSubstituido = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return textProtocoloInutilizacaoSubstituido;
    }

    public UnicoDateField getTextDataInutilizacaoSubstituido() {
        if (textDataInutilizacaoSubstituido == null) {
            textDataInutilizacaoSubstituido = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return textDataInutilizacaoSubstituido;
    }

    /**
     * Uses the StatusNfce enum class, the same enum type the main form's status combo is expected
     * to reflect for the current document.
     */
    private UnicoEnumComboBox<StatusNfce> getComboStatusSubstituido() {
        if (comboStatusSubstituido == null) {
            comboStatusSubstituido = new UnicoEnumComboBox<>(StatusNfce.class, XorStringDecoderA.decode(""));
        }
        return comboStatusSubstituido;
    }

    /**
     * Each IBS/CBS field is disabled inside the null check, so the user cannot edit it and only
     * code can set its value. A caller that re-enables the cached instance changes it for the
     * IBS/CBS tab as well.
     */
    public UnicoNumberField getEditBaseCalculoIbsCbs() {
        if (editBaseCalculoIbsCbs == null) {
            editBaseCalculoIbsCbs = new UnicoNumberField("", "");
            editBaseCalculoIbsCbs.setEnabled(false);
        }
        return editBaseCalculoIbsCbs;
    }

    public UnicoNumberField getEditValorIbsUf() {
        if (editValorIbsUf == null) {
            editValorIbsUf = new UnicoNumberField("", "");
            editValorIbsUf.setEnabled(false);
        }
        return editValorIbsUf;
    }

    public UnicoNumberField getEditValorIbsMun() {
        if (editValorIbsMun == null) {
            editValorIbsMun = new UnicoNumberField("", "");
            editValorIbsMun.setEnabled(false);
        }
        return editValorIbsMun;
    }

    public UnicoNumberField getEditValorIbs() {
        if (editValorIbs == null) {
            editValorIbs = new UnicoNumberField("", "");
            editValorIbs.setEnabled(false);
        }
        return editValorIbs;
    }

    /**
     * Same pattern as the other IBS/CBS getters: created disabled on first call and then returned
     * from the field on every later call.
     */
    public UnicoNumberField getEditValorCbs() {
        if (editValorCbs == null) {
            editValorCbs = new UnicoNumberField("", "");
            editValorCbs.setEnabled(false);
        }
        return editValorCbs;
    }
}
