/*
 * Swing tool that emulates a scale by sending a weight reading, framed between STX and ETX, to a
 * serial port twice a second. On Windows, Start opens the port through a JNA kernel32 handle;
 * elsewhere it opens the port as a plain file stream. A daemon worker thread then builds each
 * reading from the weight and oscillation fields and passes it to enviarComTimeout, which writes
 * it on a short-lived thread within a 500 ms retry window. Stop clears the volatile executando
 * flag and closes the port on a helper thread. The worker, sender and GUI threads share serial,
 * executando and enviandoPeso.
 */
package br.telnerio.desktop.util;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

import unnamed.XorStringDecoderA;

public class EmuladorBalanca {

	/**
	 * Evaluated once at class load: a system property is lowercased and checked for "win". It
	 * defaults to empty when absent, which selects the POSIX path. This flag picks both the serial
	 * implementation and the default port text.
	 */
	private static final boolean IS_WINDOWS = System.getProperty(XorStringDecoderA.decode(""), "").toLowerCase()
			.contains("win");

	/**
	 * Start and end framing characters placed around every message sent by the worker loop.
	 */
	private static final char STX = 0x02;
	private static final char ETX = 0x03;

	// ==========================================================
	// ==================== JNA kernel32 =======================
	// ==========================================================
	public interface Kernel32 extends StdCallLibrary {
		/**
		 * Loaded by JNA when the interface is initialized; only WindowsSerialPort calls through
		 * INSTANCE.
		 */
		Kernel32 INSTANCE = Native.loadLibrary(XorStringDecoderA.decode(""), Kernel32.class);
		int GENERIC_READ = 0x8000_0000;
		int GENERIC_WRITE = 0x4000_0000;
		int OPEN_EXISTING = 3;
		/**
		 * Win32 sentinel that CreateFile returns on failure; open compares the returned pointer
		 * against a constant built from it.
		 */
		long INVALID_HANDLE_VALUE = -1L;

		Pointer CreateFileA(String lpFileName, int dwDesiredAccess, int dwShareMode, Pointer lpSecurityAttributes,
				int dwCreationDisposition, int dwFlagsAndAttributes, Pointer hTemplateFile);

		boolean WriteFile(Pointer hFile, byte[] lpBuffer, int nNumberOfBytesToWrite,
				IntByReference lpNumberOfBytesWritten, Pointer lpOverlapped);

		boolean CloseHandle(Pointer hObject);
	}

	// ==========================================================
	// ================= SERIAL PORT ABSTRATO ===================
	// ==========================================================
	private interface SerialPort {
		boolean open(String portName);

		boolean write(byte[] data);

		void close();

		boolean isOpen();
	}

	// ==========================================================
	// ================= WINDOWS =================================
	// ==========================================================
	private static final class WindowsSerialPort implements SerialPort {

		/**
		 * Null until open is called and after close; isOpen reports only whether this is non-null.
		 */
		private Pointer handle;

		@Override
		public boolean open(String portName) {

			// Rewrites the user's port name in two steps with fixed text pieces before CreateFileA
			// receives it.
			String port = portName.replace(XorStringDecoderA.decode(""), "");
			if (!(port.toUpperCase().startsWith(XorStringDecoderA.decode(""))))
				port = XorStringDecoderA.decode("") + port;

			String full = XorStringDecoderA.decode("") + port;

			// Share mode 0 requests exclusive access, and OPEN_EXISTING makes a missing device
			// fail instead of creating a file.
			handle = Kernel32.INSTANCE.CreateFileA(full, Kernel32.GENERIC_READ | Kernel32.GENERIC_WRITE, 0, null,
					Kernel32.OPEN_EXISTING, 0, null);

			// Success requires a non-null handle that is also not the invalid-handle sentinel.
			return !(handle == null || handle.equals(Pointer.createConstant(Kernel32.INVALID_HANDLE_VALUE)));
		}

		@Override
		public boolean write(byte[] data) {
			if (handle == null)
				return false;

			// The written-byte count is not checked, so success comes only from WriteFile's
			// boolean result.
			IntByReference written = new IntByReference();
			return Kernel32.INSTANCE.WriteFile(handle, data, data.length, written, null);
		}

		@Override
		public void close() {
			// Repeated calls are harmless because the handle is nulled after the first close.
			if (handle != null) {
				Kernel32.INSTANCE.CloseHandle(handle);
				handle = null;
			}
		}

		@Override
		public boolean isOpen() {
			return handle != null;
		}
	}

	// ==========================================================
	// ================= LINUX =================================
	// ==========================================================
	private static final class PosixSerialPort implements SerialPort {

		private OutputStream out;

		@Override
		public boolean open(String portName) {
			try {
				// Any writable path opens here, including an ordinary file, which is truncated
				// because append is false.
				out = new FileOutputStream(portName, false); // append=false
				return true;
			} catch (IOException e) {
				out = null;
				return false;
			}
		}

		@Override
		public boolean write(byte[] data) {

			if (out == null)
				return false;

			try {
				out.write(data);
				out.flush(); // FORCA envio imediato
				return true;
			} catch (Throwable ignore) { // Pega tudo, incluindo IOException
				return false;
			}
		}

		@Override
		public void close() {
			// out is nulled on both paths, so isOpen is false after close even if closing failed.
			if (out != null) {
				try {
					out.close();
					out = null;
				} catch (Throwable ignore) {
					out = null;
				}
			}
		}

		@Override
		public boolean isOpen() {
			return out != null;
		}
	}

	// ==========================================================
	// ================= FORMATAÇÃO =============================
	// ==========================================================
	private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.getDefault());
	/**
	 * Uses the default locale's symbols, except that the decimal separator is forced to a comma;
	 * formatarPeso formats each outgoing weight with this.
	 */
	private static final DecimalFormat DECIMAL_FORMAT;
	static {
		SYMBOLS.setDecimalSeparator(',');
		DECIMAL_FORMAT = new DecimalFormat(XorStringDecoderA.decode(""), SYMBOLS);
	}

	// ==========================================================
	// ================= GUI ====================================
	// ==========================================================
	private JFrame frame;
	private JTextField txtPorta, txtPeso, txtOscilacao, txtAdicionarPeso;
	private JCheckBox chkInstavel;
	private JButton btnIniciar, btnParar;
	private JLabel lblStatus;
	/**
	 * Null when no port is open; Start sets it, and a failed open or the Stop helper thread resets
	 * it.
	 */
	private SerialPort serial;

	/**
	 * Loop condition of the worker thread; it is volatile so that Stop, pressed on the EDT, is
	 * seen by the worker.
	 */
	private volatile boolean executando = false;

	/**
	 * Port name actually opened; Start writes it back into the port field when a port is already
	 * open.
	 */
	private String portaAberta;

	/**
	 * Stops a second sender thread from starting while one is still writing; it is set before the
	 * thread starts and cleared in its finally block.
	 */
	private volatile boolean enviandoPeso = false;

	public static void main(String[] args) {
		// The GUI is built on the event dispatch thread.
		SwingUtilities.invokeLater(() -> new EmuladorBalanca().inicializar());
	}

	private void inicializar() {
		// Look-and-feel defaults are set before any component exists so that new components pick
		// them up, and events are wired only after montarInterface has created the buttons.
		configurarFonteGlobal();
		montarInterface();
		configurarEventos();
		frame.setVisible(true);
	}

	// ==========================================================
	private void configurarFonteGlobal() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// Installs a 14-point font for every look-and-feel default whose key contains a fixed
			// text.
			Font fonte = new Font(XorStringDecoderA.decode(""), Font.PLAIN, 14);

			for (Object key : UIManager.getLookAndFeelDefaults().keySet()) {
				if (key.toString().toLowerCase().contains(XorStringDecoderA.decode(""))) {
					UIManager.put(key, fonte);
				}
			}

		} catch (Throwable ignore) {
			// Pega tudo
			setLblStatus("");

		}
	}

	private void montarInterface() {

		frame = new JFrame(XorStringDecoderA.decode(""));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(520, 350);
		frame.setLayout(new GridBagLayout());
		frame.setLocationRelativeTo(null);

		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(5, 5, 5, 5);
		g.fill = GridBagConstraints.HORIZONTAL;

		// This row-0 label is replaced in lblStatus at row 7, so status updates go to the later
		// label and this one keeps its first text.
		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 4;
		lblStatus = new JLabel(XorStringDecoderA.decode(""), SwingConstants.CENTER);
		frame.add(lblStatus, g);

		g.gridwidth = 1;
		g.gridx = 0;
		g.gridy = 1;
		frame.add(new JLabel(XorStringDecoderA.decode("")), g);
		g.gridx = 1;
		g.gridwidth = 3;
		// The default port text depends on the operating system detected at class load.
		txtPorta = new JTextField(IS_WINDOWS ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
		frame.add(txtPorta, g);

		g.gridwidth = 1;
		g.gridx = 0;
		g.gridy = 2;
		frame.add(new JLabel(XorStringDecoderA.decode("")), g);
		g.gridx = 1;
		g.gridwidth = 3;
		txtOscilacao = new JTextField(XorStringDecoderA.decode(""));
		aplicarMascaraPeso(txtOscilacao);
		frame.add(txtOscilacao, g);

		g.gridwidth = 1;
		g.gridx = 0;
		g.gridy = 3;
		frame.add(new JLabel(XorStringDecoderA.decode("")), g);
		g.gridx = 1;
		chkInstavel = new JCheckBox();
		frame.add(chkInstavel, g);

		g.gridwidth = 1;
		g.gridx = 0;
		g.gridy = 4;
		frame.add(new JLabel(XorStringDecoderA.decode("")), g);
		g.gridx = 1;
		g.gridwidth = 3;
		txtAdicionarPeso = new JTextField(XorStringDecoderA.decode(""));
		frame.add(txtAdicionarPeso, g);
		g.gridwidth = 1;
		g.gridx = 4;
		JButton btnAdicionar = new JButton(XorStringDecoderA.decode(""));
		frame.add(btnAdicionar, g);

		aplicarMascaraPeso(txtAdicionarPeso);

		g.gridwidth = 1;
		g.gridx = 0;
		g.gridy = 5;
		frame.add(new JLabel(XorStringDecoderA.decode("")), g);
		g.gridx = 1;
		g.gridwidth = 3;
		txtPeso = new JTextField(XorStringDecoderA.decode(""));
		frame.add(txtPeso, g);
		aplicarMascaraPeso(txtPeso);
		g.gridwidth = 1;
		g.gridx = 4;
		JButton btnLimpar = new JButton(XorStringDecoderA.decode(""));
		frame.add(btnLimpar, g);

		g.gridwidth = 1;
		g.gridx = 0;
		g.gridy = 6;
		btnIniciar = new JButton(XorStringDecoderA.decode(""));
		frame.add(btnIniciar, g);
		g.gridx = 4;
		btnParar = new JButton(XorStringDecoderA.decode(""));
		btnParar.setEnabled(false);
		frame.add(btnParar, g);

		g.gridx = 1;
		g.gridy = 7;
		g.gridwidth = 4;
		// This becomes the label every setLblStatus call updates.
		lblStatus = new JLabel(XorStringDecoderA.decode(""), SwingConstants.LEFT);
		java.awt.Font font = new java.awt.Font(XorStringDecoderA.decode(""), java.awt.Font.PLAIN, 18);
		lblStatus.setFont(font);
		frame.add(lblStatus, g);

		// Adds the increment to the current weight, rounds to three decimals HALF_UP (1.2345
		// becomes 1.235), writes the result back and clears the increment field. parseDecimal
		// turns unparseable text into zero, so an empty increment leaves the weight unchanged.
		btnAdicionar.addActionListener(ev -> {
			BigDecimal atual = parseDecimal(txtPeso.getText());
			BigDecimal incremento = parseDecimal(txtAdicionarPeso.getText());
			BigDecimal novoVal = atual.add(incremento);
			txtPeso.setText(novoVal.setScale(3, RoundingMode.HALF_UP).toPlainString()
					.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			txtAdicionarPeso.setText(XorStringDecoderA.decode(""));
		});
		// Enter in the increment field repeats the button's logic, so the two handlers must be
		// kept in step.
		txtAdicionarPeso.addActionListener(ev -> {
			BigDecimal atual = parseDecimal(txtPeso.getText());
			BigDecimal incremento = parseDecimal(txtAdicionarPeso.getText());
			BigDecimal novoVal = atual.add(incremento);
			txtPeso.setText(novoVal.setScale(3, RoundingMode.HALF_UP).toPlainString()
					.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			txtAdicionarPeso.setText(XorStringDecoderA.decode(""));
		});
		btnLimpar.addActionListener(ev -> {
			txtPeso.setText(XorStringDecoderA.decode(""));
		});

		// Each time the window regains focus, focus returns to the increment field; the request is
		// deferred so it runs after the focus change finishes.
		frame.addWindowFocusListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowGainedFocus(java.awt.event.WindowEvent e) {
				SwingUtilities.invokeLater(() -> txtAdicionarPeso.requestFocusInWindow());
			}
		});
		SwingUtilities.invokeLater(() -> {
			txtAdicionarPeso.requestFocusInWindow();
		});
	}

	// ==========================================================
	private void configurarEventos() {

		// A new port is created only when none is open. A failed open discards the object and
		// shows an error, while an open port is reused, and edits to the port field are ignored
		// until Stop.
		btnIniciar.addActionListener(e -> {
			String port = txtPorta.getText().trim();

			if (serial == null) {
				serial = IS_WINDOWS ? new WindowsSerialPort() : new PosixSerialPort();
				if (!serial.open(port)) {
					serial = null;
					JOptionPane.showMessageDialog(frame, XorStringDecoderA.decode("") + port,
							XorStringDecoderA.decode(""), JOptionPane.ERROR_MESSAGE);
					return;
				}
				portaAberta = port;
			} else {

				txtPorta.setText(portaAberta);
			}

			executando = true;
			// Start stays disabled while the loop runs, so one Start press creates one worker.
			btnIniciar.setEnabled(false);
			btnParar.setEnabled(true);
			setLblStatus(XorStringDecoderA.decode("") + portaAberta);

			// i cycles 0 to 3 and subir flips each time i wraps to 0. Ticks 0–3 therefore send the
			// base weight, the next four send base plus oscillation, and so on, about 2 s each at
			// 500 ms a tick. Any Throwable, including an interrupted sleep, is shown in the status
			// and the loop continues.
			Thread t = new Thread(() -> {
				int i = 0;
				int limite = 4;
				boolean subir = false;

				while (executando) {
					try {

						// When the instability box is checked, a fixed text is sent instead of a
						// weight; these Swing fields are read from the worker thread.
						String valor = chkInstavel.isSelected() ? XorStringDecoderA.decode("")
								: formatarPeso(getPesoFinal(subir).toPlainString());

						String mensagem = STX + valor + ETX;

						// Usa o método com timeout (sem travar a janela)
						enviarComTimeout(mensagem);

						// i is copied into an effectively final local for the lambda; the status
						// repeats a marker 0 to 3 times to show the phase.
						int oscAtual = i;
						SwingUtilities.invokeLater(() -> setLblStatus(XorStringDecoderA.decode("") + valor
								+ XorStringDecoderA.decode("") + repetir(XorStringDecoderA.decode(""), oscAtual)));

						Thread.sleep(500);

						i = (i + 1) % limite;
						if (i == 0)
							subir = !subir;
					} catch (Throwable ignore) {
						// Pega tudo, incluindo IOException
						SwingUtilities.invokeLater(
								() -> setLblStatus(XorStringDecoderA.decode("") + ignore.getMessage()));

					}
				}
			}, XorStringDecoderA.decode(""));
			t.setDaemon(true);
			t.start();
		});

		// The flag is cleared first so the worker stops after its current tick. The port is closed
		// on a helper thread that the EDT waits on for at most 500 ms, then interrupts if it is
		// still alive; the buttons are reset later through invokeLater.
		btnParar.addActionListener(e -> {
			executando = false;

			Thread parador = new Thread(() -> {
				if (serial != null) {
					try {
						serial.close();
					} catch (Throwable ignore) {

						setLblStatus("");

					}
					serial = null;
				}
			});
			parador.start();
			try {
				parador.join(500);
				if (parador.isAlive())
					parador.interrupt();
			} catch (Throwable ignore) {
				// Pega tudo
				setLblStatus("");

			}

			SwingUtilities.invokeLater(() -> {
				btnIniciar.setEnabled(true);
				btnParar.setEnabled(false);
				setLblStatus(XorStringDecoderA.decode(""));
			});
		});

	}

	/**
	 * Example: base 10.000 and oscillation 0.050 alternate between 10.000 and 10.050 as subir
	 * flips.
	 */
	private BigDecimal getPesoFinal(boolean subir) {
		BigDecimal base = parseDecimal(txtPeso.getText());
		BigDecimal osc = parseDecimal(txtOscilacao.getText());
		return subir ? base.add(osc) : base;
	}

	/**
	 * A fixed character substitution is applied before parsing; any NumberFormatException, such as
	 * from empty text, yields zero.
	 */
	private BigDecimal parseDecimal(String txt) {
		try {
			return new BigDecimal(txt.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		} catch (NumberFormatException ex) {

			return BigDecimal.ZERO;
		}
	}

	// ==========================================================
	// ENVIO SERIAL COM THREAD + TIMEOUT
	// ==========================================================
	private void enviarComTimeout(String s) {

		// Returns silently when no port is open or a send is already in flight.
		if (serial == null || !serial.isOpen())
			return;

		if (enviandoPeso)
			return;

		enviandoPeso = true;

		Thread t = new Thread(() -> {
			try {
				byte[] dados = s.getBytes(StandardCharsets.US_ASCII);
				long inicio = System.currentTimeMillis();
				boolean enviado = false;

				// Retries every 10 ms until a write succeeds or 500 ms have passed, after which
				// the message is dropped. The deadline is checked only between attempts, so a
				// blocking write can run past it.
				while (!enviado && (System.currentTimeMillis() - inicio) < 500) {
					enviado = serial.write(dados);
					if (!enviado)
						Thread.sleep(10);
				}

			} catch (Throwable ignore) {
				// Pega tudo
				setLblStatus("");

			} finally {
				// Cleared even after an exception so that the next tick can send again.
				enviandoPeso = false;
			}
		}, XorStringDecoderA.decode(""));

		t.setDaemon(true);
		t.start();
	}

	// ==========================================================
	private String formatarPeso(String bruto) {
		try {
			BigDecimal v = new BigDecimal(bruto.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			return DECIMAL_FORMAT.format(v);
		} catch (NumberFormatException ex) {
			return XorStringDecoderA.decode("");
		}
	}

	/**
	 * Adds three behaviors to the field: a filter that drops inserted or replacing text that does
	 * not match a pattern, a caret that moves to the end on focus, and a listener that rewrites
	 * the content as a number of thousandths.
	 */
	private void aplicarMascaraPeso(JTextField campo) {
		((AbstractDocument) campo.getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet attr) {
				// Rejected text is dropped without notice. setText also passes through replace, so
				// the reformatted text from the listener must match the same pattern or it is
				// discarded.
				if (s != null && s.matches(XorStringDecoderA.decode(""))) {
					try {
						super.insertString(fb, offset, s, attr); // pode lançar
					} catch (Throwable ignore) {
						setLblStatus("");

					}
				}
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) {
				if (text != null && text.matches(XorStringDecoderA.decode(""))) {
					try {
						super.replace(fb, offset, length, text, attrs); // pode lançar
					} catch (Throwable ignore) {
						setLblStatus(""); // captura BadLocationException, etc.
					}
				}
			}
		});

		campo.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent e) {
				// The caret is placed at the end so that typed characters append.
				campo.setCaretPosition(campo.getText().length());
			}
		});

		campo.getDocument().addDocumentListener(new DocumentListener() {
			// Guard against recursion: the deferred setText fires remove and insert events while
			// this is true, so those events schedule no further reformat.
			boolean atualizando = false;

			private void atualizar() {
				if (atualizando)
					return;
				atualizando = true;
				SwingUtilities.invokeLater(() -> {
					String texto = campo.getText();
					// The value is negative when one marker is present, unless a second marker is
					// also present.
					boolean negativo = texto.contains(XorStringDecoderA.decode(""));
					if (texto.contains(XorStringDecoderA.decode("")))
						negativo = false;
					// What remains after removing every regex match must parse as a long; it is
					// read as thousandths, so 12345 becomes 12.345.
					texto = texto.replaceAll(XorStringDecoderA.decode(""), "");
					long valor = texto.isEmpty() ? 0 : Long.parseLong(texto);
					double numero = valor / 1000.0;
					if (negativo)
						numero = -numero;
					// Built with the default locale's symbols, unlike DECIMAL_FORMAT, whose
					// decimal separator is forced to a comma.
					DecimalFormat df = new DecimalFormat(XorStringDecoderA.decode(""));
					campo.setText(df.format(numero));
					atualizando = false;
				});
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				atualizar();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				atualizar();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				atualizar();
			}
		});
	}

	/**
	 * Wraps the text in fixed prefix and suffix pieces; the worker loop posts its calls here
	 * through invokeLater.
	 */
	private void setLblStatus(String texto) {
		lblStatus.setText(XorStringDecoderA.decode("") + texto + XorStringDecoderA.decode(""));
	}

	/**
	 * Returns n copies of s; the only caller passes 0 to 3, and 0 yields an empty string.
	 */
	private static String repetir(String s, int n) {
		StringBuilder sb = new StringBuilder(s.length() * n);
		for (int i = 0; i < n; i++)
			sb.append(s);
		return sb.toString();
	}

}
