/*
 * Dialog that asks for one line of text and returns it through public fields. The constructor
 * builds the message, hint, input and button, and pre-fills the input with valorRapido. Pressing
 * the button or Enter copies the input into valor, sets clicouOK and hides the dialog. Callers
 * read valor and clicouOK after the dialog closes. A close without OK leaves clicouOK false and
 * valor at its prefill.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;
import Sistema.Util.FontePdv;
import Sistema.evlarix.ListagemComanda;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class TextInputDialog extends Dialog {

	/**
	 * Read once when the class loads, so the frame used as owner and for centring comes from the
	 * PdvControl that existed at that time.
	 */
	private static PdvControl pdvControl = PdvControl.getPdvControl();

	/**
	 * Starts as valorRapido and is replaced by the typed text only on OK.
	 */
	public String valor = "";
	public boolean clicouOK = false;

	/**
	 * colunas is passed to TextInput as its maximum character count, not as a visible column
	 * width.
	 */
	public TextInputDialog(final String titulo, final String msg, final String dica, final String txtBotao, final String valorRapido, final int colunas) {

		super(pdvControl.getFrame(), titulo, true, false);

		clicouOK = false;
		valor = valorRapido;

		final Button btnOk = new Button(txtBotao);
		final JPanel panelBtn;
		(panelBtn = new JPanel(new FlowLayout(FlowLayout.CENTER))).add(btnOk);
		panelBtn.setOpaque(false);

		final Label msgTopo = new Label();
		msgTopo.setFont(FontePdv.NEGRITO_18);
		msgTopo.setHorizontalAlignment(SwingConstants.CENTER);
		msgTopo.setText(msg);

		final TextInput txtInput = new TextInput(colunas);
		// Turns off the action keys so F-keys and Escape typed here don't reach the PDV's current
		// action.
		txtInput.enviaTeclaAcao(false);
		txtInput.requestFocus();
		txtInput.setFont(txtInput.getFont().deriveFont(18f));
		txtInput.setPreferredSize(new Dimension(350, 40));
		// The prefill also goes through the length cap, so a valorRapido longer than colunas is
		// cut.
		txtInput.setText(valor);

		final Label dicaAcionada;
		(dicaAcionada = new Label()).setText(dica);
		final JPanel panelDica;
		(panelDica = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		panelDica.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelDica.setOpaque(false);
		panelDica.add(dicaAcionada);
		panelDica.add(txtInput);

		final JPanel panelMain;
		(panelMain = new JPanel()).setOpaque(false);
		panelMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelMain.setLayout(new BorderLayout());
		panelMain.add(msgTopo, ListagemComanda.decodeXorString(""));
		panelMain.add(panelDica, FinalizadorPdv.unscrambleText(""));
		panelMain.add(panelBtn, ListagemComanda.decodeXorString(""));

		add(panelMain);
		setLocationRelativeTo(null);
		setSize(new Dimension(450, 200));
		// Overrides the earlier null-relative centring now that the size is known, centring on the
		// PDV frame.
		setLocationRelativeTo(pdvControl.getFrame());
		desabilitaMenuFiscal();
		// Hiding instead of disposing keeps the fields readable after the dialog closes.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		final ActionListener acaoOk = new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				valor = txtInput.getText();
				clicouOK = true;
				// Hiding the dialog returns control to the caller that showed it.
				TextInputDialog.this.setVisible(false);
			}
		};

		btnOk.addActionListener(acaoOk);
		// Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Enter confirms from any component in the
		// dialog.
		this.getRootPane().registerKeyboardAction(acaoOk, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 2);

	}

}
