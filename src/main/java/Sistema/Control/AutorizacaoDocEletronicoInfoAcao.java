/*
 * Puts a message on screen in a large, wrapped, read-only text area and writes it to the log. When
 * the current user is not a supervisor, it then requires a level-1 login before continuing. ESC
 * moves on to StandbyAcao.
 */
package Sistema.Control;

import Sistema.Componentes.TextAreaDisplay;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.LoginUtil;
import Sistema.RN.RateioOperacao;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AutorizacaoDocEletronicoInfoAcao implements Acao {

	/**
	 * Taken from the singleton, so setaPdvControl has nothing to store.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();
	private String msg;

	public AutorizacaoDocEletronicoInfoAcao(String msg) {
		this.msg = msg;
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("", RateioOperacao.decodeText(""));
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(PromocaoCondicional.decodeText(""));
		pdvControl.getPainelEntradaSaida().habilitaMensagem("");
		setMsgErro(msg);
		if (!pdvControl.getUsuario().isSupervisor()) {
			// repete o login até que seja informado um usuário válido
			while (LoginUtil.executaLogin(1, RateioOperacao.decodeText("")) == null);
		}
	}

	private void setMsgErro(String msgErro) {
		JTextArea jtaMsg = new TextAreaDisplay();
		jtaMsg.setWrapStyleWord(true);
		jtaMsg.setLineWrap(true);
		jtaMsg.setFont(new Font(PromocaoCondicional.decodeText(""), Font.BOLD, 20));
		jtaMsg.setEditable(false);
		jtaMsg.setFocusable(false);
		jtaMsg.append(msgErro);
		pdvControl.getLog().escreve("", msgErro);
		JPanel pan = new JPanel(new BorderLayout());
		// The text area is placed in the region named by the decoded constraint of the
		// BorderLayout panel, which becomes the whole display area.
		pan.add(jtaMsg, RateioOperacao.decodeText(""));
		pdvControl.setaAreaDisplay(pan);
	}

	@Override
	public void trataRequisicaoFuncao(int tecla) {
	}

	@Override
	public void trataEntradaDados(String dadoString) {
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		// 27 = ESC
		if (tecla == 27) {
			pdvControl.executaAcao(new StandbyAcao());
		}
	}
}
