/*
 * Shows a client's information text next to an optional photo and records whether the operator
 * confirmed. The caller builds the dialog with the text and the image bytes, shows it, and then
 * reads isConfirmado. Both buttons go through fecha, which stores the answer and closes the
 * window, while Esc only clears the answer. Since confirmado starts false, any close that is
 * neither Confirmar nor Esc also reads as not confirmed.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.ByteToImageIcon;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Mostra as informações do cliente identificado (texto das InformacoesCliente e a foto, quando houver) para o
 * operador conferir; Confirmar segue com o cliente, Cancelar ou Esc desistem.
 */
public class JanelaInfoCliente extends Dialog {

	private static final long serialVersionUID = 1L;
	private static final PdvControl PC = PdvControl.getPdvControl();
	/**
	 * Side in pixels of the square that ByteToImageIcon scales the photo into.
	 */
	private static final int TAMANHO_FOTO = 160;

	private boolean confirmado;

	public JanelaInfoCliente(String informacoes, byte[] imagem) {
		super(PC.getFrame(), XorStringDecoderA.decode(""), true, false);
		initComponents(informacoes, imagem);
		setSize(640, 360);
		setLocationRelativeTo(PC.getFrame());
	}

	private void initComponents(String informacoes, byte[] imagem) {
		// A null text becomes an empty label, so the layout is still built.
		Label labelInformacoes = new Label(informacoes == null ? "" : informacoes);
		labelInformacoes.setFont(FontePdv.NEGRITO_14);
		labelInformacoes.setVerticalAlignment(SwingConstants.TOP);

		JPanel panelCentro = new JPanel(new BorderLayout(10, 10));
		panelCentro.setOpaque(false);
		panelCentro.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelCentro.add(labelInformacoes, BorderLayout.CENTER);
		// Null or zero-length image bytes leave out the photo label entirely, and the text then
		// takes the whole centre.
		if (imagem != null && imagem.length > 0) {
			Label labelFoto = new Label();
			labelFoto.setIcon(new ByteToImageIcon(imagem, TAMANHO_FOTO, TAMANHO_FOTO).getIcone());
			panelCentro.add(labelFoto, BorderLayout.WEST);
		}

		Button botaoConfirmar = new Button(XorStringDecoderA.decode(""));
		botaoConfirmar.addActionListener(e -> fecha(true));
		Button botaoCancelar = new Button(XorStringDecoderA.decode(""));
		botaoCancelar.addActionListener(e -> fecha(false));

		RoundedPanel panelBotoes = new RoundedPanel(false);
		panelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelBotoes.add(botaoConfirmar);
		panelBotoes.add(botaoCancelar);

		setLayout(new BorderLayout());
		add(panelCentro, BorderLayout.CENTER);
		add(panelBotoes, BorderLayout.SOUTH);
		// Enter anywhere in the dialog triggers Confirmar, so a plain Enter confirms.
		getRootPane().setDefaultButton(botaoConfirmar);
		setHabilitaESC(true);
	}

	private void fecha(boolean confirma) {
		confirmado = confirma;
		setVisible(false);
		dispose();
	}

	@Override
	public void escPressionado() {
		// Esc only resets the answer here, which keeps it false when the operator gives up.
		confirmado = false;
	}

	public boolean isConfirmado() {
		return confirmado;
	}
}
