/*
 * Builds a settings tab, itself a UnicoForm, that groups message text fields, order-number fields,
 * buttons and one checkbox into titled sub-forms, and stacks those sub-forms in a fixed order from
 * the constructor. Each component and sub-form is created lazily by its getter on the first call
 * and cached in a field. As a result, the instance a sub-form places on screen is the same one the
 * public getters hand to outside code. The loyalty-card sub-form and its order field are only
 * added when FuncionalidadeManager reports CARTAO_FIDELIDADE as active. All labels, titles and
 * button texts come from the static decode calls on GeraCupomPromocional and
 * VerificaSuprimentoInicial rather than literals.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.GeraCupomPromocional;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

public class AplicativoMensagemNoRodapeAba extends UnicoForm {
	
	/**
	 * Every field below stays null until its getter first runs, and from then on that getter
	 * returns the same object. Assigning a new instance to one of these fields after its sub-form
	 * is built would leave the form showing the old component, while callers read or write the new
	 * one.
	 */
	private UnicoForm formMensagemPromocional;
	private UnicoTextField textMensagem1;
	private UnicoTextField textMensagem2;
	private UnicoTextField textMensagem3;
	private UnicoTextField textMensagem4;
	private UnicoTextField textMensagem5;
	private UnicoTextField textMensagem6;
	private UnicoForm formOrdemDasMensagens;
	/**
	 * Six order-number fields share one sub-form, and each gets the same setTamanho(6) when it is
	 * created; the loyalty-card one is only placed in that sub-form when the feature is active.
	 */
	private UnicoNumberField textOrdemMensagemPromocional;
	private UnicoNumberField textOrdemMensagemCliente;
	private UnicoNumberField textOrdemMensagemParticipante;
	private UnicoNumberField textOrdemMensagemCartaoFidelidade;
	private UnicoNumberField textOrdemMensagemDescontos;
	private UnicoNumberField textOrdemObservacaoDav;
	private UnicoForm formDadosCliente;
	private UnicoTextField textMensagemCliente1;
	private UnicoTextField textMensagemCliente2;
	private UnicoTextField textMensagemCliente3;
	private UnicoTextField textMensagemCliente4;
	private UnicoButton botaoVariaviesMsgCliente;
	private UnicoForm formMensagemParticipante;
	private UnicoTextField textMensagemParticipante1;
	private UnicoTextField textMensagemParticipante2;
	private UnicoButton botaoMsgParticipantes;
	private UnicoForm formMensagemCartao;
	private UnicoTextField textMensagemCartaoFidelidadeClienteIdentificado1;
	private UnicoTextField textMensagemCartaoFidelidadeClienteNaoIdentificado1;
	private UnicoButton botaoMsgCartaoFidelidade;
	private UnicoForm formOutros;
	private UnicoCheckBox chkProgramaConcessaoCredito;
	private UnicoForm formMensagemDescontos;
	private UnicoTextField textMensagemDescontos;
	private UnicoButton botaoVariaveisDescontos;
	private UnicoTextField textInformacaoComplementarRps;
	private UnicoForm formMensagemRps;
	private UnicoButton btnResetInfoComplementarRps;

	/**
	 * Adds up to eight sub-forms in a fixed order, which is the order they appear in on this tab.
	 * The first is added with false and every later one with true. Only the loyalty-card sub-form
	 * is conditional, so the tab holds seven sub-forms when that feature is off and eight when it
	 * is on.
	 */
	public AplicativoMensagemNoRodapeAba() {
		addFormComponente(GeraCupomPromocional.decodeXorString(""), getFormMensagemPromocional(), false);
		addFormComponente(VerificaSuprimentoInicial.decodeText(""), getFormOrdemDasMensagens(), true);
		addFormComponente(GeraCupomPromocional.decodeXorString(""), getFormDadosCliente(), true);
		addFormComponente(VerificaSuprimentoInicial.decodeText(""), getFormMensagemParticipante(), true);
		// The feature check runs once here, when the tab is built; switching the feature later
		// does not add or remove this sub-form on an existing instance.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
			addFormComponente(GeraCupomPromocional.decodeXorString(""), getFormMensagemCartao(), true);
		}
		addFormComponente(VerificaSuprimentoInicial.decodeText(""), getFormMensagemDescontos(), true);
		addFormComponente(GeraCupomPromocional.decodeXorString(""), getFormMensagemRps(), true);
		addFormComponente(VerificaSuprimentoInicial.decodeText(""), getFormOutros(), true);
	}

	/**
	 * Mensagem Promocional
	 */
	private UnicoForm getFormMensagemPromocional() {
		// The null check makes the build run only once, so calling this getter again never adds
		// the six fields a second time.
		if(formMensagemPromocional == null) {
			formMensagemPromocional = new UnicoForm(GeraCupomPromocional.decodeXorString(""));
			// All six promotional fields go in with the same 60 and true arguments, and no row
			// differs in layout from another.
			formMensagemPromocional.addFormComponente(VerificaSuprimentoInicial.decodeText(""), null, getTextMensagem1(), 60, true);
			formMensagemPromocional.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getTextMensagem2(), 60, true);
			formMensagemPromocional.addFormComponente(VerificaSuprimentoInicial.decodeText(""), null, getTextMensagem3(), 60, true);
			formMensagemPromocional.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getTextMensagem4(), 60, true);
			formMensagemPromocional.addFormComponente(VerificaSuprimentoInicial.decodeText(""), null, getTextMensagem5(), 60, true);
			formMensagemPromocional.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getTextMensagem6(), 60, true);
		}
		return formMensagemPromocional;
	}

	public UnicoTextField getTextMensagem1() {
		if(textMensagem1 == null) {
			// All six promotional text fields are built with 40 as their first argument, smaller
			// than the 100 used by the client, participant, loyalty-card and discount fields.
			textMensagem1 = new UnicoTextField(40, "");
		}
		return textMensagem1;
	}

	public UnicoTextField getTextMensagem2() {
		if(textMensagem2 == null) {
			textMensagem2 = new UnicoTextField(40, "");
		}
		return textMensagem2;
	}

	public UnicoTextField getTextMensagem3() {
		if(textMensagem3 == null) {
			textMensagem3 = new UnicoTextField(40, "");
		}
		return textMensagem3;
	}

	public UnicoTextField getTextMensagem4() {
		if(textMensagem4 == null) {
			textMensagem4 = new UnicoTextField(40, "");
		}
		return textMensagem4;
	}

	public UnicoTextField getTextMensagem5() {
		if(textMensagem5 == null) {
			textMensagem5 = new UnicoTextField(40, "");
		}
		return textMensagem5;
	}

	public UnicoTextField getTextMensagem6() {
		if(textMensagem6 == null) {
			textMensagem6 = new UnicoTextField(40, "");
		}
		return textMensagem6;
	}

	/**
	 * Ordem das Mensagens
	 */
	private UnicoForm getFormOrdemDasMensagens() {
		// The building of this sub-form also creates every order field it places, which is why the
		// constructor's call from its second addFormComponente line fills those fields before any
		// outside caller can reach them.
		if(formOrdemDasMensagens == null) {
			formOrdemDasMensagens = new UnicoForm(VerificaSuprimentoInicial.decodeText(""));
			// All order rows pass 15 and true. Unlike the promotional rows, they also carry a
			// second text argument instead of null.
			formOrdemDasMensagens.addFormComponente(GeraCupomPromocional.decodeXorString(""), VerificaSuprimentoInicial.decodeText(""), getTextOrdemMensagemPromocional(), 15, true);
			formOrdemDasMensagens.addFormComponente(GeraCupomPromocional.decodeXorString(""), "", getTextOrdemMensagemCliente(), 15, true);
			formOrdemDasMensagens.addFormComponente(VerificaSuprimentoInicial.decodeText(""), GeraCupomPromocional.decodeXorString(""), getTextOrdemMensagemParticipante(), 15, true);
			// When the feature is inactive this method skips the loyalty-card order field. Its
			// public getter still builds the field on demand, but that instance is then on no
			// form.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
				formOrdemDasMensagens.addFormComponente(VerificaSuprimentoInicial.decodeText(""), GeraCupomPromocional.decodeXorString(""), getTextOrdemMensagemCartaoFidelidade(), 15, true);
			}
			formOrdemDasMensagens.addFormComponente(VerificaSuprimentoInicial.decodeText(""), GeraCupomPromocional.decodeXorString(""), getTextOrdemMensagemDescontos(), 15, true);
			formOrdemDasMensagens.addFormComponente(VerificaSuprimentoInicial.decodeText(""), GeraCupomPromocional.decodeXorString(""), getTextOrdemObservacaoDav(), 15, true);
		}
		return formOrdemDasMensagens;
	}


	public UnicoNumberField getTextOrdemMensagemPromocional() {
		if(textOrdemMensagemPromocional == null) {
			textOrdemMensagemPromocional = new UnicoNumberField(VerificaSuprimentoInicial.decodeText(""));
			// Each of the six order-number getters applies setTamanho(6) right after construction,
			// so all order fields come out configured alike.
			textOrdemMensagemPromocional.setTamanho(6);
		}
		return textOrdemMensagemPromocional;
	}

	public UnicoNumberField getTextOrdemMensagemCliente() {
		if(textOrdemMensagemCliente == null) {
			textOrdemMensagemCliente = new UnicoNumberField(GeraCupomPromocional.decodeXorString(""));
			textOrdemMensagemCliente.setTamanho(6);
		}
		return textOrdemMensagemCliente;
	}

	public UnicoNumberField getTextOrdemMensagemParticipante() {
		if(textOrdemMensagemParticipante == null) {
			textOrdemMensagemParticipante = new UnicoNumberField(VerificaSuprimentoInicial.decodeText(""));
			textOrdemMensagemParticipante.setTamanho(6);
		}
		return textOrdemMensagemParticipante;
	}

	public UnicoNumberField getTextOrdemMensagemCartaoFidelidade() {
		if(textOrdemMensagemCartaoFidelidade == null) {
			textOrdemMensagemCartaoFidelidade = new UnicoNumberField(GeraCupomPromocional.decodeXorString(""));
			textOrdemMensagemCartaoFidelidade.setTamanho(6);
		}
		return textOrdemMensagemCartaoFidelidade;
	}

	/**
	 * Mensagem do Cliente
	 */
	private UnicoForm getFormDadosCliente() {
		if(formDadosCliente == null) {
			formDadosCliente = new UnicoForm(VerificaSuprimentoInicial.decodeText(""));
			// The first client text field is added with false and the variables button after it
			// with true. The participant, discount and RPS forms use the same text-then-button
			// pairing with the same flags.
			formDadosCliente.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getTextMensagemCliente1(), 120, false);
			// This overload takes a label, the button, 20 and true, with no null argument, unlike
			// the text-field rows.
			formDadosCliente.addFormComponente(VerificaSuprimentoInicial.decodeText(""), getBotaoVariaviesMsgCliente(), 20, true);
			formDadosCliente.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getTextMensagemCliente2(), 120, true);
			formDadosCliente.addFormComponente(VerificaSuprimentoInicial.decodeText(""), null, getTextMensagemCliente3(), 120, true);
			formDadosCliente.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getTextMensagemCliente4(), 120, true);
		}
		return formDadosCliente;
	}

	public UnicoTextField getTextMensagemCliente1() {
		if(textMensagemCliente1 == null) {
			textMensagemCliente1 = new UnicoTextField(100, "");
		}
		return textMensagemCliente1;
	}

	public UnicoButton getBotaoVariaviesMsgCliente() {
		if(botaoVariaviesMsgCliente == null) {
			// Each of the five buttons on this tab is constructed with null as the second argument
			// and gets its text through a separate setText call afterwards.
			botaoVariaviesMsgCliente = new UnicoButton(VerificaSuprimentoInicial.decodeText(""), null);
			botaoVariaviesMsgCliente.setText(GeraCupomPromocional.decodeXorString(""));
		}
		return botaoVariaviesMsgCliente;
	}

	public UnicoTextField getTextMensagemCliente2() {
		if(textMensagemCliente2 == null) {
			textMensagemCliente2 = new UnicoTextField(100, "");
		}
		return textMensagemCliente2;
	}

	public UnicoTextField getTextMensagemCliente3() {
		if(textMensagemCliente3 == null) {
			textMensagemCliente3 = new UnicoTextField(100, "");
		}
		return textMensagemCliente3;
	}

	public UnicoTextField getTextMensagemCliente4() {
		if(textMensagemCliente4 == null) {
			textMensagemCliente4 = new UnicoTextField(100, "");
		}
		return textMensagemCliente4;
	}

	/**
	 * Mensagem do Participante
	 */
	private UnicoForm getFormMensagemParticipante() {
		if(formMensagemParticipante == null) {
			formMensagemParticipante = new UnicoForm(VerificaSuprimentoInicial.decodeText(""));
			// The participant sub-form mirrors the client one with two text fields instead of
			// four. The button sits between the first and second field, so the add order decides
			// where it lands.
			formMensagemParticipante.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getTextMensagemParticipante1(), 120, false);
			formMensagemParticipante.addFormComponente(VerificaSuprimentoInicial.decodeText(""), getBotaoMsgParticipantes(), 20, true);
			formMensagemParticipante.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getTextMensagemParticipante2(), 120, true);
		}
		return formMensagemParticipante;
	}

	public UnicoTextField getTextMensagemParticipante1() {
		if(textMensagemParticipante1 == null) {
			textMensagemParticipante1 = new UnicoTextField(100, "");
		}
		return textMensagemParticipante1;
	}

	public UnicoButton getBotaoMsgParticipantes() {
		if(botaoMsgParticipantes == null) {
			botaoMsgParticipantes = new UnicoButton(VerificaSuprimentoInicial.decodeText(""), null);
			botaoMsgParticipantes.setText(GeraCupomPromocional.decodeXorString(""));
		}
		return botaoMsgParticipantes;
	}

	public UnicoTextField getTextMensagemParticipante2() {
		if(textMensagemParticipante2 == null) {
			textMensagemParticipante2 = new UnicoTextField(100, "");
		}
		return textMensagemParticipante2;
	}

	/**
	 * Mensagem do Cartão de Fidelidade
	 */
	public UnicoForm getFormMensagemCartao() {
		// Unlike the other sub-form getters this one is public. It can therefore be built by an
		// outside caller even when the constructor skipped it because the feature is off.
		if(formMensagemCartao == null) {
			formMensagemCartao = new UnicoForm(VerificaSuprimentoInicial.decodeText(""));
			// Both loyalty-card text rows are added with false, including the last one, while the
			// button between them uses true.
			formMensagemCartao.addFormComponente(GeraCupomPromocional.decodeXorString(""), VerificaSuprimentoInicial.decodeText(""), getTextMensagemCartaoFidelidadeClienteIdentificado1(), 120, false);
			formMensagemCartao.addFormComponente(GeraCupomPromocional.decodeXorString(""), getBotaoMsgCartaoFidelidade(), 20, true);
			formMensagemCartao.addFormComponente(VerificaSuprimentoInicial.decodeText(""), GeraCupomPromocional.decodeXorString(""), getTextMensagemCartaoFidelidadeClienteNaoIdentificado1(), 120, false);
		}
		return formMensagemCartao;
	}

	public UnicoTextField getTextMensagemCartaoFidelidadeClienteIdentificado1() {
		if(textMensagemCartaoFidelidadeClienteIdentificado1 == null) {
			textMensagemCartaoFidelidadeClienteIdentificado1 = new UnicoTextField(100, "");
		}
		return textMensagemCartaoFidelidadeClienteIdentificado1;
	}

	public UnicoButton getBotaoMsgCartaoFidelidade() {
		if(botaoMsgCartaoFidelidade == null) {
			botaoMsgCartaoFidelidade = new UnicoButton(VerificaSuprimentoInicial.decodeText(""), null);
			botaoMsgCartaoFidelidade.setText(GeraCupomPromocional.decodeXorString(""));
		}
		return botaoMsgCartaoFidelidade;
	}

	public UnicoTextField getTextMensagemCartaoFidelidadeClienteNaoIdentificado1() {
		if(textMensagemCartaoFidelidadeClienteNaoIdentificado1 == null) {
			textMensagemCartaoFidelidadeClienteNaoIdentificado1 = new UnicoTextField(100, "");
		}
		return textMensagemCartaoFidelidadeClienteNaoIdentificado1;
	}

	/**
	 * Outros
	 */
	public UnicoForm getFormOutros() {
		// The 70 passed for the checkbox row appears nowhere else on this tab.
		if(formOutros == null) {
			formOutros = new UnicoForm(VerificaSuprimentoInicial.decodeText(""));
			formOutros.addFormComponente(GeraCupomPromocional.decodeXorString(""), null, getChkProgramaConcessaoCredito(), 70, true);
		}
		return formOutros;
	}


	public UnicoCheckBox getChkProgramaConcessaoCredito() {
		if(chkProgramaConcessaoCredito == null) {
			// The checkbox takes its label text from decodeText and an empty string as its second
			// argument.
			chkProgramaConcessaoCredito = new UnicoCheckBox(VerificaSuprimentoInicial.decodeText(""), "");
		}
		return chkProgramaConcessaoCredito;
	}

	/**
	 * Mensagem de Desconto
	 */
	private UnicoForm getFormMensagemDescontos() {
		if(formMensagemDescontos == null) {
			formMensagemDescontos = new UnicoForm(GeraCupomPromocional.decodeXorString(""));
			// The discount sub-form has a single text field followed by its variables button, with
			// the usual 120/false and 20/true pair.
			formMensagemDescontos.addFormComponente(VerificaSuprimentoInicial.decodeText(""), null, getTextMensagemDescontos(), 120, false);
			formMensagemDescontos.addFormComponente(GeraCupomPromocional.decodeXorString(""), getBotaoVariaveisDescontos(), 20, true);
		}
		return formMensagemDescontos;
	}


	public UnicoTextField getTextMensagemDescontos() {
		if(textMensagemDescontos == null) {
			textMensagemDescontos = new UnicoTextField(100, "");
		}
		return textMensagemDescontos;
	}

	public UnicoTextField getTextInformacaoComplementarRps() {
		if(this.textInformacaoComplementarRps == null) {
			// The RPS field is built with 255 as its first argument, the largest on this tab. It
			// is the only text field that gets a decoded second argument instead of an empty
			// string.
			this.textInformacaoComplementarRps = new UnicoTextField(255, VerificaSuprimentoInicial.decodeText(""));
		}
		return this.textInformacaoComplementarRps;
	}
	
	public UnicoButton getBtnResetInfoComplementarRps() {
		if(this.btnResetInfoComplementarRps == null) {
			// This button is created here but only placed on screen by getFormMensagemRps. Calling
			// this getter first simply means the form reuses the instance already built.
			this.btnResetInfoComplementarRps = new UnicoButton(GeraCupomPromocional.decodeXorString(""), null);
			this.btnResetInfoComplementarRps.setText(VerificaSuprimentoInicial.decodeText(""));
		}
		return this.btnResetInfoComplementarRps;
	}
	
	/**
	 * Mensagem RPS.
	 */
	private UnicoForm getFormMensagemRps() {
		// The RPS text field is added before its reset button, so the field fills the row that the
		// 80/false arguments open and the button follows with 20/true.
		if (this.formMensagemRps == null) {
			this.formMensagemRps = new UnicoForm(GeraCupomPromocional.decodeXorString(""));
			this.formMensagemRps.addFormComponente(VerificaSuprimentoInicial.decodeText(""), GeraCupomPromocional.decodeXorString(""),
					getTextInformacaoComplementarRps(), 80, false);
			this.formMensagemRps.addFormComponente(VerificaSuprimentoInicial.decodeText(""), getBtnResetInfoComplementarRps(),
					20, true);
		}
		return this.formMensagemRps;
	}
	
	public UnicoButton getBotaoVariaveisDescontos() {
		if(botaoVariaveisDescontos == null) {
			// The discount variables button is defined after the RPS getters but used earlier, by
			// getFormMensagemDescontos. Method order in the class has no effect on layout, only
			// the order of the add calls does.
			botaoVariaveisDescontos = new UnicoButton(GeraCupomPromocional.decodeXorString(""), null);
			botaoVariaveisDescontos.setText(VerificaSuprimentoInicial.decodeText(""));
		}
		return botaoVariaveisDescontos;
	}

	public UnicoNumberField getTextOrdemMensagemDescontos() {
		// The discount order field is created during getFormOrdemDasMensagens, which places it
		// after the optional loyalty-card row and before the observation order field.
		if(textOrdemMensagemDescontos == null) {
			textOrdemMensagemDescontos = new UnicoNumberField(GeraCupomPromocional.decodeXorString(""));
			textOrdemMensagemDescontos.setTamanho(6);
		}
		return textOrdemMensagemDescontos;
	}

	public UnicoNumberField getTextOrdemObservacaoDav() {
		if(this.textOrdemObservacaoDav == null) {
			// The observation order field is the last row added to the ordering sub-form. It is
			// built and configured exactly like the other five order fields.
			this.textOrdemObservacaoDav = new UnicoNumberField(VerificaSuprimentoInicial.decodeText(""));
			this.textOrdemObservacaoDav.setTamanho(6);
		}
		return this.textOrdemObservacaoDav;
	}
}
