/*
 * Shows a prompt with a centred message and Confirmar/Cancelar buttons. Confirmar is the root
 * pane's default button, so Enter triggers it, and Esc is enabled through setHabilitaESC.
 * Confirming closes the window and then asks PdvControl's CMC7 reader to start; the read result is
 * not handled here.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Pede ao operador que posicione o cheque na leitora; Confirmar inicia a leitura do CMC7 (o código lido chega
 * pela entrada do PDV) e Cancelar ou Esc desistem da leitura.
 */
public class JanelaCheque extends Dialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Used both for the owner frame and to reach the CMC7 reader on confirm.
	 */
	private final PdvControl pdvControl;

	public JanelaCheque(PdvControl pdvControl) {
		super(pdvControl.getFrame(), XorStringDecoderA.decode(""), true, false);
		this.pdvControl = pdvControl;
		initComponents();
		setSize(420, 180);
		setLocationRelativeTo(pdvControl.getFrame());
	}

	private void initComponents() {
		Label labelMensagem = new Label(XorStringDecoderA.decode(""));
		labelMensagem.setFont(FontePdv.NEGRITO_14);
		labelMensagem.setHorizontalAlignment(SwingConstants.CENTER);
		labelMensagem.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		Button botaoConfirmar = new Button(XorStringDecoderA.decode(""));
		botaoConfirmar.addActionListener(e -> confirma());
		Button botaoCancelar = new Button(XorStringDecoderA.decode(""));
		botaoCancelar.addActionListener(e -> dispose());

		RoundedPanel panelBotoes = new RoundedPanel(false);
		panelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelBotoes.add(botaoConfirmar);
		panelBotoes.add(botaoCancelar);

		setLayout(new BorderLayout());
		add(labelMensagem, BorderLayout.CENTER);
		add(panelBotoes, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(botaoConfirmar);
		setHabilitaESC(true);
	}

	// Cheque posicionado: a leitora lê o CMC7 e o entrega ao buffer de entrada
	private void confirma() {
		// The window is disposed before the reader starts; with no reader configured, Confirmar
		// only closes it.
		dispose();
		if (pdvControl.getLeitorCMC7() != null) {
			pdvControl.getLeitorCMC7().iniciaLeitura();
		}
	}
}
