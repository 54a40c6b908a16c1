/*
 * Builds a read-only form from the date, NSU and value, showing each null as empty text, above a
 * bold, centred message label. PC is read once for the class and supplies the owner frame used for
 * parenting and centring. After construction only setMensagem changes the window, and it moves the
 * update onto the Swing event thread so that a background task may call it.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.Label;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Janela modal que mostra a transação TEF pendente em cancelamento (data, NSU e valor) e as mensagens do
 * cancelamento, que corre numa tarefa à parte; a tarefa esconde a janela ao terminar.
 */
public class CancelaTransacaoPendenteView extends Dialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so PdvControl.getPdvControl() runs once when the class is initialised and every
	 * instance shares it.
	 */
	private static final PdvControl PC = PdvControl.getPdvControl();

	private final Label labelMensagem = new Label();

	public CancelaTransacaoPendenteView(LocalDate data, String nsu, BigDecimal valor) {
		super(PC.getFrame(), XorStringDecoderA.decode(""), false, false);
		initComponents(data, nsu, valor);
		setSize(480, 240);
		setLocationRelativeTo(PC.getFrame());
	}

	private void initComponents(LocalDate data, String nsu, BigDecimal valor) {
		FormPanel panelDados = new FormPanel(Densidade.ALTA);
		// The null checks keep the formatters from receiving null; the value is shown with 2
		// decimal places.
		panelDados.addComponent(criaCampo(data == null ? "" : Util.formataDataHora(data, XorStringDecoderA.decode(""))), XorStringDecoderA.decode(""));
		panelDados.addComponent(criaCampo(nsu == null ? "" : nsu), XorStringDecoderA.decode(""), true);
		panelDados.addComponent(criaCampo(valor == null ? "" : Util.formataNumero(valor, 2)), XorStringDecoderA.decode(""), true);

		labelMensagem.setFont(FontePdv.NEGRITO_14);
		labelMensagem.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panelPrincipal = new JPanel(new BorderLayout(5, 5));
		panelPrincipal.setOpaque(false);
		panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelPrincipal.add(panelDados, BorderLayout.CENTER);
		panelPrincipal.add(labelMensagem, BorderLayout.SOUTH);
		getContentPane().add(panelPrincipal);
	}

	private static TextInput criaCampo(String texto) {
		TextInput campo = new TextInput(40);
		campo.setText(texto);
		campo.setEditable(false);
		// Not focusable, so the fields stay display-only and keyboard focus never lands in them.
		campo.setFocusable(false);
		campo.setFont(FontePdv.NEGRITO_14);
		return campo;
	}

	// Pode ser chamada pela tarefa do cancelamento: a mensagem é posta na thread da interface
	public void setMensagem(String mensagem) {
		// invokeLater queues the update, so calls from a worker thread never touch Swing directly;
		// successive messages apply in call order and the last one stays.
		SwingUtilities.invokeLater(() -> labelMensagem.setText(mensagem));
	}
}
