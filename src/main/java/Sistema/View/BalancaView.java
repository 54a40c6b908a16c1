/*
 * Shows a small window with a text field and two buttons that writes the typed value to a file in
 * a loop. Pressing the send button starts a named background thread; every 300 ms it writes the
 * field text as UTF-8, but only when the file does not exist yet. Pressing send again, closing, or
 * a write or sleep failure clears the shared enviar flag. That ends the loop, and the thread then
 * deletes the file and resets the button label.
 */
package Sistema.View;

import Sistema.Tef.TefFactory;
import Sistema.Tef.auttar.ArquivoControleAuttar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class BalancaView extends JFrame {
	private final File file = new File(TefFactory.decodeXorString(""));
	private JTextField txtField;
	private JButton btnEnviar;
	private JButton btnFechar;
	/**
	 * Shared between the event thread and the writer thread: true while the loop runs, and cleared
	 * to stop it.
	 */
	private boolean enviar;

	public BalancaView() {
		super(ArquivoControleAuttar.unscrambleText(""));
		initComponents();
	}

	private void initComponents() {
		// The window frame's own close does nothing, so the close button's stop-and-delete path is
		// the only way out.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(getPanelPeso(), ArquivoControleAuttar.unscrambleText(""));
		getContentPane().add(getPanelBotoes(), TefFactory.decodeXorString(""));

		pack();

		setLocationRelativeTo(null);
	}

	private JPanel getPanelPeso() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(ArquivoControleAuttar.unscrambleText("")));
		panel.add(Box.createHorizontalStrut(5));

		panel.add(getTxtField());

		return panel;
	}

	private JPanel getPanelBotoes() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(getBtnEnviar());
		panel.add(getBtnFechar());

		return panel;
	}

	public JTextField getTxtField() {
		if (txtField == null) {
			txtField = new JTextField();
			txtField.setColumns(15);
		}

		return txtField;
	}

	public JButton getBtnEnviar() {
		if (btnEnviar == null) {
			btnEnviar = new JButton(TefFactory.decodeXorString(""));
			btnEnviar.addActionListener(evento -> enviarPeso());
		}

		return btnEnviar;
	}

	public JButton getBtnFechar() {
		if (btnFechar == null) {
			btnFechar = new JButton(ArquivoControleAuttar.unscrambleText(""));
			btnFechar.addActionListener(evento -> fechar());
		}

		return btnFechar;
	}

	public static void main(String[] args) {
		new BalancaView().setVisible(true);
	}

	private void enviarPeso() {
		// A press while sending counts as stop: the worker notices the cleared flag on its next
		// check, within about 300 ms, then deletes the file and restores the label.
		if (enviar) {
			enviar = false;
			return;
		}

		setButtonText(getBtnEnviar(), TefFactory.decodeXorString(""));

		Thread threadEnviar = new Thread(() -> {
			enviar = true;

			while (enviar) {
				// An existing file is left untouched until it disappears; the field text is read
				// again for each write, so edits show up in the next file.
				if (!file.exists()) {
					String peso = getTxtField().getText();

					try (FileOutputStream streamArquivo = new FileOutputStream(file)) {
						streamArquivo.write(peso.getBytes(StandardCharsets.UTF_8));
					} catch (IOException ex) {
						// A failed open or write ends the loop instead of retrying.
						enviar = false;
					}
				}

				try {
					Thread.sleep(300);
				} catch (InterruptedException ex) {
					enviar = false;
				}
			}

			// Cleanup runs after every loop exit, so no file is left behind; the label change goes
			// through invokeLater because this is the worker thread.
			excluirArquivo();
			setButtonText(getBtnEnviar(), TefFactory.decodeXorString(""));
		}, ArquivoControleAuttar.unscrambleText(""));

		threadEnviar.start();
	}

	private void setButtonText(JButton button, String texto) {
		// Queued on the Swing event thread because the worker thread calls this too.
		SwingUtilities.invokeLater(() -> button.setText(texto));
	}

	private void fechar() {
		enviar = false;
		// Clearing the flag stops the worker; deleting here also covers a file written just before
		// close.
		excluirArquivo();

		dispose();
	}

	private void excluirArquivo() {
		if (file.exists()) {
			file.delete();
		}
	}
}
