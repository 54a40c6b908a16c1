/*
 * Undecorated modal window that shows a message in a large font and, optionally, a Cancel button.
 * Cancel only sets a flag that the running task reads through `isCancelado`; nothing here
 * interrupts the task. Callers block on `setVisible(true)` until another thread hides the window.
 * `setMensagem` may be called from the background task, because it posts the change to the event
 * thread and then resizes and recentres the window.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.RoundedPanel;
import Sistema.Model.DadosCliente;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import evdemex.AparenciaEvdeMex;

public class DoInBackgroundView extends JDialog {

	private Button btnCancelar;
	private JLabel lblMensagem;
	private String mensagem;
	private boolean cancelado;
	
	public DoInBackgroundView(boolean cancelavel, String mensagem) {
		this.mensagem = mensagem;
		
		// Modal, so showing the window blocks the caller until it is hidden.
		this.setModal(true);
		this.setUndecorated(true);
		
		RoundedPanel panel = new RoundedPanel();		
		panel.setLayout(new BorderLayout());
		panel.add(getLblMensagem(), DadosCliente.unscrambleText(""));
		
		if (cancelavel) {			
			RoundedPanel panelBtn = new RoundedPanel(false);
			panelBtn.setLayout(new FlowLayout(FlowLayout.CENTER));			
			panelBtn.add(getBtnCancelar());
			panel.add(panelBtn, VendeItemSelfCheckout.unscrambleString(""));
		}
		
		this.setBackground(AparenciaEvdeMex.getTema().getCorJanelaFundo());		

		this.setContentPane(panel);
		// Sizes the window to the label plus its wide empty border, and to the button when one is
		// present.
		this.pack();
		this.setLocationRelativeTo(null);
	}
	
	private JLabel getLblMensagem() {
		if (lblMensagem == null) {
			lblMensagem = new JLabel(mensagem);
			lblMensagem.setFont(FontePdv.NEGRITO_28);
			lblMensagem.setHorizontalTextPosition(SwingConstants.CENTER);
			lblMensagem.setVerticalTextPosition(SwingConstants.TOP);
			lblMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
			lblMensagem.setBorder(BorderFactory.createEmptyBorder(20, 60, 20, 60));
		}
		return lblMensagem;
	}

	
	
	private Button getBtnCancelar() {
		if (btnCancelar == null) {
			btnCancelar = new Button(DadosCliente.unscrambleText(""));
			btnCancelar.setFocusable(false);
			btnCancelar.setPreferredSize(new Dimension(150, 60));
			ActionListener acao = evento -> {
				cancelado = true;
				// Disabling the button makes further clicks do nothing; the flag cannot be cleared
				// again.
				btnCancelar.setEnabled(false);
			};
			btnCancelar.addActionListener(acao);
			// Escape fires the same action from anywhere in the window, which is needed because
			// the button never takes focus.
			btnCancelar.registerKeyboardAction(acao, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);			
		}
		return btnCancelar;
	}

	public boolean isCancelado() {
		return cancelado;
	}

	public void setMensagem(String mensagem) {

		// Runs later on the event thread, and repacks and recentres because a new message can
		// change the label's width.
		SwingUtilities.invokeLater(() -> {
			getLblMensagem().setText(mensagem);
			this.pack();
			this.setLocationRelativeTo(null);
		});
	}

}
