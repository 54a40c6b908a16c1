/*
 * Loads the customer and participant message texts from the global model into the panel's text
 * fields. It also wires the buttons that call the inherited selecionarVariavel with one enum class
 * per message type. A reset button puts a fixed default text into the complementary RPS
 * information field.
 */
package evdemex.view.pdvconf.global.controle.aplicativo;

import br.telnerio.commons.domain.pojo.enuns.pafecf.CampoMensagemCupom;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemCartaoFidelidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemCliente;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemDescontos;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemParticipante;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.aplicativo.AplicativoMensagemPanelGlobal;

import unnamed.XorStringDecoderA;

public class AplicativoMensagemControleGlobal extends PanelControle<AplicativoMensagemPanelGlobal> {

	private final PdvConfGlobalModel model;

	public AplicativoMensagemControleGlobal(PdvConfGlobalModel model, AplicativoMensagemPanelGlobal painel) {
		super(painel);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		// The array order decides which model key fills which field: index 0 to 3 go to the four
		// customer lines in the order getMensagemCliente reads the keys.
		String[] mensagemCliente = getMensagemCliente();
		panel.getTxtMensagemCliente1().setText(mensagemCliente[0]);
		panel.getTxtMensagemCliente2().setText(mensagemCliente[1]);
		panel.getTxtMensagemCliente3().setText(mensagemCliente[2]);
		panel.getTxtMensagemCliente4().setText(mensagemCliente[3]);

		String[] mensagemParticipante = getMensagemParticipante();
		panel.getTxtMensagemParticipante1().setText(mensagemParticipante[0]);
		panel.getTxtMensagemParticipante2().setText(mensagemParticipante[1]);
	}

	@Override
	protected void registrarListeners() {
		// The buttons differ only in the enum class they pass to selecionarVariavel.
		panel.getBtnVariaviesMsg().addActionListener(evento -> selecionarVariavel(CampoMensagemCupom.class));
		panel.getBtnVariaviesMsgCliente().addActionListener(evento -> selecionarVariavel(CamposMensagemCliente.class));
		panel.getBtnMsgCartaoFidelidade().addActionListener(
				evento -> selecionarVariavel(CamposMensagemCartaoFidelidade.class));
		panel.getBtnMsgParticipantes().addActionListener(
				evento -> selecionarVariavel(CamposMensagemParticipante.class));
		panel.getBtnVariaveisDescontos().addActionListener(
				evento -> selecionarVariavel(CamposMensagemDescontos.class));

		// The reset writes a fixed text straight into the field; the model is not changed by this
		// button.
		panel.getBtnResetInfoComplementarRps().addActionListener(
				evento -> panel.getTxtInformacaoComplementarRps().setText(XorStringDecoderA.decryptWithFixedKey("")));
	}

	/**
	 * Reads four model keys in a fixed order and always returns exactly four entries, which
	 * inicializarPropriedades indexes 0 to 3, so adding a line means changing both methods.
	 */
	private String[] getMensagemCliente() {
		return new String[] { model.getString(XorStringDecoderA.decryptWithFixedKey("")),
				model.getString(XorStringDecoderA.decryptWithFixedKey("")),
				model.getString(XorStringDecoderA.decryptWithFixedKey("")),
				model.getString(XorStringDecoderA.decryptWithFixedKey("")) };
	}

	/**
	 * Same pattern with two entries, read by indexes 0 and 1.
	 */
	private String[] getMensagemParticipante() {
		return new String[] { model.getString(XorStringDecoderA.decryptWithFixedKey("")),
				model.getString(XorStringDecoderA.decryptWithFixedKey("")) };
	}
}
