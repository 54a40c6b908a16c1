/*
 * Two-field login panel that turns the pair into the single "user.password" line the current
 * action reads. Enter in the user field moves focus to the password field. Enter there calls
 * confirma, which trims the user, clears the password field and hands the joined text to
 * PdvControl.requisitaEntradaDados. When that raises a user message, the message is shown and
 * inicio empties both fields and refocuses the user field.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.PasswordInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Login com usuário e senha em campos separados, mostrado dentro do painel de entrada: Enter no usuário passa à
 * senha e Enter na senha entrega "usuário.senha" à ação corrente, como na leitura de uma só linha.
 */
public class PainelLogin extends RoundedPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Example: user op1 with password 123 is sent as "op1.123".
	 */
	private static final char SEPARADOR_SENHA = '.';

	private final PdvControl pdvControl;
	private final TextInput textUsuario = new TextInput(20);
	private final PasswordInput textSenha = new PasswordInput(20);

	public PainelLogin(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
		initComponents();
	}

	private void initComponents() {
		textUsuario.setFont(FontePdv.NEGRITO_18);
		textUsuario.enviaTeclaAcao(false);
		textSenha.setFont(FontePdv.NEGRITO_18);

		textUsuario.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Consumed so the Enter is not handled again by other key listeners.
					e.consume();
					textSenha.requestFocusInWindow();
				}
			}
		});
		textSenha.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					confirma();
				}
			}
		});

		FormPanel form = new FormPanel(Densidade.ALTA);
		form.addComponent(textUsuario, XorStringDecoderA.decode(""));
		form.addComponent(textSenha, XorStringDecoderA.decode(""), true);

		setLayout(new BorderLayout());
		add(form, BorderLayout.CENTER);
	}

	// Limpa os campos e põe o foco no usuário
	public void inicio() {
		textUsuario.setText("");
		textSenha.setText("");
		// Deferred to the event queue, so the focus request runs after the events already queued.
		SwingUtilities.invokeLater(textUsuario::requestFocusInWindow);
	}

	private void confirma() {
		String usuario = textUsuario.getText() == null ? "" : textUsuario.getText().trim();
		String senha = new String(textSenha.getPassword());
		// The password field is emptied before any check, so it is cleared on every attempt,
		// including one with an empty user.
		textSenha.setText("");
		// An empty or blank user sends nothing and puts the focus back on the user field.
		if (usuario.isEmpty()) {
			textUsuario.requestFocusInWindow();
			return;
		}
		try {
			pdvControl.requisitaEntradaDados(usuario + SEPARADOR_SENHA + senha, true);
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
			inicio();
		}
	}
}
