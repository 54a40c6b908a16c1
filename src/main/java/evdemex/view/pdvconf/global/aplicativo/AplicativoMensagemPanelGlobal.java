/*
 * Builds a configuration panel of message settings by grouping text fields, numeric order fields,
 * buttons and one check box into UnicoForm sections, which the constructor adds to the panel one
 * after another. Each component is held in a private field and built lazily by its public getter,
 * so the form builders and any outside caller using the getters share one instance. The
 * constructor runs the builders in a fixed sequence, and that sequence is the order in which
 * sections are added. The loyalty-card section and its order field are only added when the
 * CARTAO_FIDELIDADE feature is active in FuncionalidadeManager. Labels and button texts come from
 * XorStringDecoderA.decode.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Relies on the inherited add(label, form, flag) to stack the section forms; apart from the lazily
 * created components below it keeps no state.
 */
public class AplicativoMensagemPanelGlobal extends UnicoFormPanel {

    /**
     * Promotional message lines one to six, each created on first access by its getter and placed
     * in the promotional form in numeric order.
     */
    private UnicoTextField txtMensagem1;
    private UnicoTextField txtMensagem2;
    private UnicoTextField txtMensagem3;
    private UnicoTextField txtMensagem4;
    private UnicoTextField txtMensagem5;
    private UnicoTextField txtMensagem6;
    private UnicoButton btnVariaviesMsg;
    /**
     * One numeric field per message group, all shown in the order form; the card field is only
     * placed there when the loyalty-card feature is active at construction, but its getter still
     * creates it if called.
     */
    private UnicoNumberField txtOrdemMensagemPromocional;
    private UnicoNumberField txtOrdemMensagemCliente;
    private UnicoNumberField txtOrdemMensagemParticipante;
    private UnicoNumberField txtOrdemMensagemCartaoFidelidade;
    private UnicoNumberField txtOrdemMensagemDescontos;
    private UnicoNumberField txtOrdemObservacaoDav;
    private UnicoTextField txtMensagemCliente1;
    private UnicoTextField txtMensagemCliente2;
    private UnicoTextField txtMensagemCliente3;
    private UnicoTextField txtMensagemCliente4;
    private UnicoButton btnVariaviesMsgCliente;
    private UnicoTextField txtMensagemParticipante1;
    private UnicoTextField txtMensagemParticipante2;
    private UnicoButton btnMsgParticipantes;
    private UnicoTextField txtMensagemCartaoFidelidadeClienteIdentificado1;
    private UnicoTextField txtMensagemCartaoFidelidadeClienteNaoIdentificado1;
    private UnicoButton btnMsgCartaoFidelidade;
    /**
     * The only check box on the panel and the single component of the last section the constructor
     * adds.
     */
    private UnicoCheckBox chkProgramaConcessaoCredito;
    private UnicoTextField txtMensagemDescontos;
    private UnicoButton btnVariaveisDescontos;
    /**
     * RPS text field and the button placed beside it; this is the only text field whose second
     * constructor argument is a decoded string rather than an empty literal.
     */
    private UnicoTextField txtInformacaoComplementarRps;
    private UnicoButton btnResetInfoComplementarRps;

    /**
     * Each getForm call builds a new UnicoForm and, through the getters, creates the components it
     * holds, so after construction every component already exists except the card ones when the
     * feature is off. Only the first add passes false as its last argument; the rest pass true.
     */
    public AplicativoMensagemPanelGlobal() {
        add(XorStringDecoderA.decode(""), getFormPromocional(), false);
        add(XorStringDecoderA.decode(""), getFormOrdem(), true);
        add(XorStringDecoderA.decode(""), getFormCliente(), true);
        add(XorStringDecoderA.decode(""), getFormParticipante(), true);
        // The feature is checked only here at construction, so toggling it later neither adds nor
        // removes the section; getFormOrdem repeats the same check on its own, so both places must
        // change together.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
            add(XorStringDecoderA.decode(""), getFormCartao(), true);
        }
        add(XorStringDecoderA.decode(""), getFormDescontos(), true);
        add(XorStringDecoderA.decode(""), getFormRps(), true);
        // Added after the RPS section even though getFormOutros is declared before getFormRps;
        // section position follows these add calls, not method order.
        add(XorStringDecoderA.decode(""), getFormOutros(), true);
    }

    /**
     * Places line one and then the variables button, followed by lines two to six; only the first
     * entry passes false as its last argument, every later one passes true.
     */
    private UnicoForm getFormPromocional() {
        UnicoForm formPromocional = new UnicoForm(XorStringDecoderA.decode(""));
        formPromocional.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagem1(), 60, false);
        formPromocional.addFormComponente(XorStringDecoderA.decode(""), getBtnVariaviesMsg(), 20, true);
        formPromocional.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagem2(), 60, true);
        formPromocional.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagem3(), 60, true);
        formPromocional.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagem4(), 60, true);
        formPromocional.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagem5(), 60, true);
        formPromocional.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagem6(), 60, true);
        return formPromocional;
    }

    /**
     * Every order field uses the same width argument of 15, and the rows follow the same group
     * sequence as the sections added by the constructor.
     */
    private UnicoForm getFormOrdem() {
        UnicoForm formOrdem = new UnicoForm(XorStringDecoderA.decode(""));
        formOrdem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOrdemMensagemPromocional(), 15, true);
        formOrdem.addFormComponente(XorStringDecoderA.decode(""), "", getTxtOrdemMensagemCliente(), 15, true);
        formOrdem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOrdemMensagemParticipante(), 15, true);
        // Mirrors the constructor's feature check, so the card order row appears only when the
        // card section itself is added.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
            formOrdem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOrdemMensagemCartaoFidelidade(), 15, true);
        }
        formOrdem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOrdemMensagemDescontos(), 15, true);
        formOrdem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOrdemObservacaoDav(), 15, true);
        return formOrdem;
    }

    /**
     * Same layout as the promotional form, but with four customer lines at width 120 instead of
     * six lines at 60, and the variables button after the first line.
     */
    private UnicoForm getFormCliente() {
        UnicoForm formCliente = new UnicoForm(XorStringDecoderA.decode(""));
        formCliente.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagemCliente1(), 120, false);
        formCliente.addFormComponente(XorStringDecoderA.decode(""), getBtnVariaviesMsgCliente(), 20, true);
        formCliente.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagemCliente2(), 120, true);
        formCliente.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagemCliente3(), 120, true);
        formCliente.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagemCliente4(), 120, true);
        return formCliente;
    }

    /**
     * Two participant lines with the variables button between them, following the customer form's
     * pattern.
     */
    private UnicoForm getFormParticipante() {
        UnicoForm formParticipante = new UnicoForm(XorStringDecoderA.decode(""));
        formParticipante.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagemParticipante1(), 120, false);
        formParticipante.addFormComponente(XorStringDecoderA.decode(""), getBtnMsgParticipantes(), 20, true);
        formParticipante.addFormComponente(XorStringDecoderA.decode(""), "", getTxtMensagemParticipante2(), 120, true);
        return formParticipante;
    }

    /**
     * Public, unlike most builders, so a caller can build the card form directly; each call
     * creates a new UnicoForm around the same cached field and button. Here the second text field
     * also passes false as its last argument, while other forms pass false only for their first
     * entry.
     */
    public UnicoForm getFormCartao() {
        UnicoForm formCartao = new UnicoForm(XorStringDecoderA.decode(""));
        formCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMensagemCartaoFidelidadeClienteIdentificado1(), 120, false);
        formCartao.addFormComponente(XorStringDecoderA.decode(""), getBtnMsgCartaoFidelidade(), 20, true);
        formCartao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMensagemCartaoFidelidadeClienteNaoIdentificado1(), 120, false);
        return formCartao;
    }

    /**
     * Pairs the discount message with its variables button; the second argument is null here,
     * where text rows elsewhere pass an empty literal or a decoded string.
     */
    private UnicoForm getFormDescontos() {
        UnicoForm formDesconto = new UnicoForm(XorStringDecoderA.decode(""));
        formDesconto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtMensagemDescontos(), 120, false);
        formDesconto.addFormComponente(XorStringDecoderA.decode(""), getBtnVariaveisDescontos(), 20, true);
        return formDesconto;
    }

    /**
     * Public like getFormCartao; it holds only the credit-program check box at width 70.
     */
    public UnicoForm getFormOutros() {
        UnicoForm formOutros = new UnicoForm(XorStringDecoderA.decode(""));
        formOutros.addFormComponente(XorStringDecoderA.decode(""), null, getChkProgramaConcessaoCredito(), 70, true);
        return formOutros;
    }

    /**
     * RPS text field at width 80 plus its reset button, which uses the ANTERIOR2 icon rather than
     * the PREFERENCIA icon of the variables buttons.
     */
    private UnicoForm getFormRps() {
        UnicoForm formRps = new UnicoForm(XorStringDecoderA.decode(""));
        formRps.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacaoComplementarRps(), 80, false);
        formRps.addFormComponente(XorStringDecoderA.decode(""), getBtnResetInfoComplementarRps(), 20, true);
        return formRps;
    }

    /**
     * Lazy getter pattern used by every component below: the null check creates the component on
     * the first call and later calls return the same object, so the form and outside callers
     * always work on one instance.
     */
    public UnicoTextField getTxtMensagem1() {
        if (txtMensagem1 == null) {
            txtMensagem1 = new UnicoTextField(40, "");
        }
        return txtMensagem1;
    }

    public UnicoTextField getTxtMensagem2() {
        if (txtMensagem2 == null) {
            txtMensagem2 = new UnicoTextField(40, ""); //NOI18N
        }
        return txtMensagem2;
    }

    public UnicoTextField getTxtMensagem3() {
        if (txtMensagem3 == null) {
            txtMensagem3 = new UnicoTextField(40, ""); //NOI18N
        }
        return txtMensagem3;
    }

    public UnicoTextField getTxtMensagem4() {
        if (txtMensagem4 == null) {
            txtMensagem4 = new UnicoTextField(40, ""); //NOI18N
        }
        return txtMensagem4;
    }

    public UnicoTextField getTxtMensagem5() {
        if (txtMensagem5 == null) {
            txtMensagem5 = new UnicoTextField(40, ""); //NOI18N
        }
        return txtMensagem5;
    }

    public UnicoTextField getTxtMensagem6() {
        if (txtMensagem6 == null) {
            txtMensagem6 = new UnicoTextField(40, ""); //NOI18N
        }
        return txtMensagem6;
    }

    /**
     * Variables button for the promotional lines; every variables button here shares the
     * PREFERENCIA icon and differs only in its decoded texts.
     */
    public UnicoButton getBtnVariaviesMsg() {
        if (btnVariaviesMsg == null) {
            btnVariaviesMsg = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PREFERENCIA);
        }
        return btnVariaviesMsg;
    }

    /**
     * All order fields are built with identical arguments (6, 0 and an empty literal), so a change
     * to their format should be applied to each one, including the discount and DAV getters at the
     * end.
     */
    public UnicoNumberField getTxtOrdemMensagemPromocional() {
        if (txtOrdemMensagemPromocional == null) {
            txtOrdemMensagemPromocional = new UnicoNumberField(6, 0, ""); //NOI18N
        }
        return txtOrdemMensagemPromocional;
    }

    public UnicoNumberField getTxtOrdemMensagemCliente() {
        if (txtOrdemMensagemCliente == null) {
            txtOrdemMensagemCliente = new UnicoNumberField(6, 0, ""); //NOI18N
        }
        return txtOrdemMensagemCliente;
    }

    public UnicoNumberField getTxtOrdemMensagemParticipante() {
        if (txtOrdemMensagemParticipante == null) {
            txtOrdemMensagemParticipante = new UnicoNumberField(6, 0, ""); //NOI18N
        }
        return txtOrdemMensagemParticipante;
    }

    public UnicoNumberField getTxtOrdemMensagemCartaoFidelidade() {
        if (txtOrdemMensagemCartaoFidelidade == null) {
            txtOrdemMensagemCartaoFidelidade = new UnicoNumberField(6, 0, ""); //NOI18N
        }
        return txtOrdemMensagemCartaoFidelidade;
    }

    /**
     * Customer, participant, card and discount message fields pass 100 as their first constructor
     * argument, where the promotional lines pass 40.
     */
    public UnicoTextField getTxtMensagemCliente1() {
        if (txtMensagemCliente1 == null) {
            txtMensagemCliente1 = new UnicoTextField(100, ""); //NOI18N
        }
        return txtMensagemCliente1;
    }

    public UnicoButton getBtnVariaviesMsgCliente() {
        if (btnVariaviesMsgCliente == null) {
            btnVariaviesMsgCliente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PREFERENCIA);
        }
        return btnVariaviesMsgCliente;
    }

    public UnicoTextField getTxtMensagemCliente2() {
        if (txtMensagemCliente2 == null) {
            txtMensagemCliente2 = new UnicoTextField(100, ""); //NOI18N
        }
        return txtMensagemCliente2;
    }

    public UnicoTextField getTxtMensagemCliente3() {
        if (txtMensagemCliente3 == null) {
            txtMensagemCliente3 = new UnicoTextField(100, ""); //NOI18N
        }
        return txtMensagemCliente3;
    }

    public UnicoTextField getTxtMensagemCliente4() {
        if (txtMensagemCliente4 == null) {
            txtMensagemCliente4 = new UnicoTextField(100, ""); //NOI18N
        }
        return txtMensagemCliente4;
    }

    public UnicoTextField getTxtMensagemParticipante1() {
        if (txtMensagemParticipante1 == null) {
            txtMensagemParticipante1 = new UnicoTextField(100, ""); //NOI18N
        }
        return txtMensagemParticipante1;
    }

    public UnicoButton getBtnMsgParticipantes() {
        if (btnMsgParticipantes == null) {
            btnMsgParticipantes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PREFERENCIA);
        }
        return btnMsgParticipantes;
    }

    public UnicoTextField getTxtMensagemParticipante2() {
        if (txtMensagemParticipante2 == null) {
            txtMensagemParticipante2 = new UnicoTextField(100, ""); //NOI18N
        }
        return txtMensagemParticipante2;
    }

    /**
     * Only reached from getFormCartao within this class, so when the loyalty-card feature is off
     * this field exists only if an outside caller asks for it.
     */
    public UnicoTextField getTxtMensagemCartaoFidelidadeClienteIdentificado1() {
        if (txtMensagemCartaoFidelidadeClienteIdentificado1 == null) {
            txtMensagemCartaoFidelidadeClienteIdentificado1 = new UnicoTextField(100, ""); //NOI18N
        }
        return txtMensagemCartaoFidelidadeClienteIdentificado1;
    }

    public UnicoButton getBtnMsgCartaoFidelidade() {
        if (btnMsgCartaoFidelidade == null) {
            btnMsgCartaoFidelidade = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PREFERENCIA);
        }
        return btnMsgCartaoFidelidade;
    }

    public UnicoTextField getTxtMensagemCartaoFidelidadeClienteNaoIdentificado1() {
        if (txtMensagemCartaoFidelidadeClienteNaoIdentificado1 == null) {
            txtMensagemCartaoFidelidadeClienteNaoIdentificado1 = new UnicoTextField(100, ""); //NOI18N
        }
        return txtMensagemCartaoFidelidadeClienteNaoIdentificado1;
    }

    /**
     * This method initializes chkProgramaConcessaoCredito
     *
     * @return UnicoCheckBox
     */
    public UnicoCheckBox getChkProgramaConcessaoCredito() {
        // Built with a decoded text and an empty second argument, and created during construction
        // because getFormOutros is always added.
        if (chkProgramaConcessaoCredito == null) {
            chkProgramaConcessaoCredito = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkProgramaConcessaoCredito;
    }

    public UnicoTextField getTxtMensagemDescontos() {
        if (txtMensagemDescontos == null) {
            txtMensagemDescontos = new UnicoTextField(100, "");
        }
        return txtMensagemDescontos;
    }

    /**
     * Passes 255 as its first argument, the largest of any text field here.
     */
    public UnicoTextField getTxtInformacaoComplementarRps() {
        if (txtInformacaoComplementarRps == null) {
            txtInformacaoComplementarRps = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return txtInformacaoComplementarRps;
    }

    /**
     * The reset button's icon is ANTERIOR2, the only button not using PREFERENCIA.
     */
    public UnicoButton getBtnResetInfoComplementarRps() {
        if (btnResetInfoComplementarRps == null) {
            btnResetInfoComplementarRps = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ANTERIOR2);
        }
        return btnResetInfoComplementarRps;
    }

    /**
     * Discount variables button, placed after the discount text field in getFormDescontos.
     */
    public UnicoButton getBtnVariaveisDescontos() {
        if (btnVariaveisDescontos == null) {
            btnVariaveisDescontos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PREFERENCIA);
        }
        return btnVariaveisDescontos;
    }

    /**
     * Declared after the other order getters, but getFormOrdem places it between the card row and
     * the DAV row.
     */
    public UnicoNumberField getTxtOrdemMensagemDescontos() {
        if (txtOrdemMensagemDescontos == null) {
            txtOrdemMensagemDescontos = new UnicoNumberField(6, 0, "");
        }
        return txtOrdemMensagemDescontos;
    }

    /**
     * Always the last row of the order form, whether or not the card row is present.
     */
    public UnicoNumberField getTxtOrdemObservacaoDav() {
        if (txtOrdemObservacaoDav == null) {
            txtOrdemObservacaoDav = new UnicoNumberField(6, 0, ""); //NOI18N
        }
        return txtOrdemObservacaoDav;
    }
}
