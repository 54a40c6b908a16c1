/*
 * Controls the footer-message page of the application tab. inicializa(conf) stores the
 * Configuracao, and the base class then runs inicializaPropriedades, which fills the customer and
 * participant message lines and the ordering fields. It then runs inicializaComponentes, which
 * attaches the button listeners. Each variable button opens the shared variable-selection window
 * for one set of fields. The RPS reset button restores that text from the configuration's default.
 * gravaPropriedades is not overridden here, so saving runs the inherited empty method.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.RN.ConfiguraContaCorrentePix;
import Sistema.Terceiros.Serasa;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.AplicativoMensagemNoRodapeAba;

import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemCartaoFidelidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemCliente;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemDescontos;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemParticipante;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ControleAplicativoMensagemNoRodape extends AbstractControle<AplicativoAba> {

	private AplicativoMensagemNoRodapeAba abaMensagem;
	private Configuracao configuracao;

	public ControleAplicativoMensagemNoRodape(AplicativoAba aplicativo) {
		super(aplicativo);
		abaMensagem = aplicativo.getAbaMensagemNoRodape();
	}

	/**
	 * Must run before the hooks, since both read configuracao.
	 */
	public void inicializa(Configuracao conf) {
		this.configuracao = conf;
		super.inicializa();
	}

	@Override
	protected void inicializaPropriedades() {
		String m1;
		String m2;
		String m3;
		String m4;

		m1 = configuracao.getString(Serasa.decodeString(""));

		// When the first stored line equals this marker, all four lines come from
		// getMensagemClientePadrao at indexes 0 to 3, so that array needs at least four entries.
		// Otherwise each line is read from its own key.
		if (m1.equals(ConfiguraContaCorrentePix.decodeString(""))) {
			String[] mensagemClientePadrao = configuracao.getMensagemClientePadrao();
			m1 = mensagemClientePadrao[0];
			m2 = mensagemClientePadrao[1];
			m3 = mensagemClientePadrao[2];
			m4 = mensagemClientePadrao[3];
		} else {
			m2 = configuracao.getString(Serasa.decodeString(""));
			m3 = configuracao.getString(ConfiguraContaCorrentePix.decodeString(""));
			m4 = configuracao.getString(Serasa.decodeString(""));
		}

		abaMensagem.getTextMensagemCliente1().setText(m1);
		abaMensagem.getTextMensagemCliente2().setText(m2);
		abaMensagem.getTextMensagemCliente3().setText(m3);
		abaMensagem.getTextMensagemCliente4().setText(m4);

		// m2 starts empty, so when the participant default is used only the first field gets text
		// and the second is cleared.
		m1 = configuracao.getString(ConfiguraContaCorrentePix.decodeString(""));
		m2 = "";
		if (m1.equals(Serasa.decodeString(""))) {
			m1 = configuracao.getMensagemParticipantePadrao();
		} else {
			m2 = configuracao.getString(ConfiguraContaCorrentePix.decodeString(""));
		}
		abaMensagem.getTextMensagemParticipante1().setText(m1);
		abaMensagem.getTextMensagemParticipante2().setText(m2);

		// Both ordering fields fall back to an empty string when no value is stored.
		abaMensagem.getTextOrdemMensagemCliente()
				.setText(configuracao.getString(Serasa.decodeString(""), ""));
		abaMensagem.getTextOrdemMensagemParticipante().setText(
				configuracao.getString(ConfiguraContaCorrentePix.decodeString(""), ""));

		// Unlike the two fields above, the loyalty-card and promotional order fields fall back to
		// a decoded default rather than an empty string.
		abaMensagem.getTextOrdemMensagemCartaoFidelidade()
				.setText(configuracao.getString(Serasa.decodeString(""),
						ConfiguraContaCorrentePix.decodeString("")));
		abaMensagem.getTextOrdemMensagemPromocional().setText(configuracao.getString(Serasa.decodeString(""),
				ConfiguraContaCorrentePix.decodeString("")));
	}

	@Override
	protected void inicializaComponentes() {
		// Each listener passes the component that owns keyboard focus at the moment of the action,
		// along with the enum class whose fields the window offers.
		abaMensagem.getBotaoVariaviesMsgCliente()
				.addActionListener((ActionEvent evento) -> {
					ControlePDVConf.invocaJanelaSelecaoVariaveis(CamposMensagemCliente.class,
							KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
				});

		abaMensagem.getBotaoMsgCartaoFidelidade()
				.addActionListener((ActionEvent evento) -> {
					ControlePDVConf.invocaJanelaSelecaoVariaveis(CamposMensagemCartaoFidelidade.class,
							KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
				});

		abaMensagem.getBotaoMsgParticipantes()
				.addActionListener((ActionEvent evento) -> {
					ControlePDVConf.invocaJanelaSelecaoVariaveis(CamposMensagemParticipante.class,
							KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
				});

		abaMensagem.getBotaoVariaveisDescontos()
				.addActionListener((ActionEvent evento) -> {
					ControlePDVConf.invocaJanelaSelecaoVariaveis(CamposMensagemDescontos.class,
							KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
				});

		// Replaces the RPS text with the configuration's default and repaints the field so the new
		// text is drawn.
		abaMensagem.getBtnResetInfoComplementarRps().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				abaMensagem.getTextInformacaoComplementarRps().setText(configuracao.getInformacaoComplementarRpsPadrao());
				abaMensagem.getTextInformacaoComplementarRps().repaint();
			}
		});

	}

}
