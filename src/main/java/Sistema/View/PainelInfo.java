/*
 * Footer panel of the PDV with three labels: the operator message in the centre and, on the right,
 * the branch/PDV/user text followed by a coloured link dot. Every public setter builds its values
 * on the calling thread and applies them through SwingUtilities.invokeLater. This lets it be
 * called from any thread while the labels change only on the event thread. The message setters
 * differ only in whether a non-empty message is also written to the PDV log. The three info
 * setters share getInfoFilialPdv and differ in what they append.
 */
package Sistema.View;

import Sistema.BaseRemota.StatusMonitorBaseRemota;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evdemex.servidor.StatusServidor;

// Rodapé do PDV: mensagem ao operador, filial/PDV/usuário e a situação da ligação com o servidor
public class PainelInfo extends RoundedPanel {

	/**
	 * The controller is read for log, session, PDV number and user on every call; none of these
	 * values are kept in fields.
	 */
	private final PdvControl pc;
	private final Label labelMensagem = new Label();
	private final Label labelFilialPdvUsuario = new Label();
	private final Label labelLink = new Label();

	public PainelInfo(PdvControl pdvControl) {
		this.pc = pdvControl;
		setLayout(new BorderLayout(5, 0));
		JPanel direita = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		direita.setOpaque(false);
		direita.add(labelFilialPdvUsuario);
		direita.add(labelLink);
		add(labelMensagem, BorderLayout.CENTER);
		add(direita, BorderLayout.EAST);
	}

	public void setaMensagem(String mensagem) {
		setaMensagem(mensagem, false);
	}

	// Mostra a mensagem ao operador e a registra no log do PDV
	public void setaMensagem(String mensagem, boolean destaque) {
		// Null or empty messages, or a missing log, skip the log write, but the label is still
		// updated, and cleared for an empty message.
		if (!Util.stringNullOrEmpty(mensagem) && pc.getLog() != null) {
			pc.getLog().escreve("", mensagem);
		}
		setaMensagemSemLog(mensagem, destaque);
	}

	// Mostra a mensagem sem registrá-la no log (mensagens repetidas, como contadores e consultas)
	public void setaMensagemSemLog(String mensagem) {
		setaMensagemSemLog(mensagem, false);
	}

	public void setaMensagemSemLog(String mensagem, boolean destaque) {
		SwingUtilities.invokeLater(() -> {
			labelMensagem.setText(mensagem);
			// Without destaque, the panel's own foreground is read when the task runs, which
			// undoes an earlier red.
			labelMensagem.setForeground(destaque ? Color.RED : getForeground());
		});
	}

	public void atualizaInfoFilialPvdUsuario() {
		StringBuilder sb = getInfoFilialPdv();
		if (pc.getUsuario() != null && !Util.stringNullOrEmpty(pc.getUsuario().getCodigo())) {
			// Example: branch 3, PDV 12 and user code op1 give "3 12 op1".
			sb.append(' ').append(pc.getUsuario().getCodigo());
		}
		SwingUtilities.invokeLater(() -> labelFilialPdvUsuario.setText(sb.toString()));
	}

	// Só filial e PDV: usada no logout, quando não há usuário
	public void atualizaInfoFilialPvd() {
		StringBuilder sb = getInfoFilialPdv();
		SwingUtilities.invokeLater(() -> labelFilialPdvUsuario.setText(sb.toString()));
	}

	// No self-checkout o rodapé mostra filial, PDV e a versão em uso
	public void atualizarInfoBuildSelfCheckout() {
		StringBuilder sb = getInfoFilialPdv();
		String versao = UnicoSistema.getVersao();
		if (!Util.stringNullOrEmpty(versao)) {
			sb.append(' ').append(versao);
		}
		SwingUtilities.invokeLater(() -> labelFilialPdvUsuario.setText(sb.toString()));
	}

	private StringBuilder getInfoFilialPdv() {
		StringBuilder sb = new StringBuilder();
		if (pc.getSessao() != null) {
			// Without a session, only the PDV number is shown.
			sb.append(pc.getSessao().getIdFilial()).append(' ');
		}
		sb.append(pc.getNumeroPdv());
		return sb;
	}

	// Cor da ligação: verde em linha, amarelo local, vermelho fora ou com replicação falha
	public void setaStatusLink(StatusMonitorBaseRemota status, int replicacoesPendentes, StatusServidor statusServidor,
			String outrasInformacoes) {
		Color cor;
		switch (status) {
			case ONLINE:
				// ONLINE with pending replications shows orange rather than green.
				cor = replicacoesPendentes > 0 ? Color.ORANGE : new Color(0, 150, 0);
				break;
			case LOCAL:
				cor = Color.ORANGE;
				break;
			default:
				cor = Color.RED;
		}
		// The count follows the dot only when it is positive: 2 pending gives "● 2", and zero
		// gives just "●".
		String texto = replicacoesPendentes > 0 ? "\u25CF " + replicacoesPendentes : "\u25CF";
		SwingUtilities.invokeLater(() -> {
			labelLink.setForeground(cor);
			labelLink.setText(texto);
			labelLink.setToolTipText(outrasInformacoes);
		});
	}

	public Label getLabelLink() {
		return labelLink;
	}
}
