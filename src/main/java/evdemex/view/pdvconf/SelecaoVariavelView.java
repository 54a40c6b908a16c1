/*
 * Shows a modal dialog with one checkbox per constant of an AbstractEnum type, then reports the
 * ids of the checked constants. Because the dialog is modal, setVisible in inicializa blocks, so
 * the constructor returns only after the dialog is disposed or closed. invoke depends on that
 * order: it builds the dialog, then reads isOk and the selection, and inserts the ids into a text
 * field at its caret.
 */
package evdemex.view.pdvconf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class SelecaoVariavelView extends JDialog {

	/**
	 * Set only by the shared button listener, so closing the window without pressing a button
	 * leaves it false.
	 */
	private boolean ok;
	private Class<? extends AbstractEnum> clazz;
	private JButton btnOk;
	private JButton btnCancelar;
	/**
	 * Keyed by constant so the selection can still be read after the dialog closes; HashMap
	 * iteration order, not enum order, decides the order of the output.
	 */
	private Map<AbstractEnum, JCheckBox> mapBoxes = new HashMap<>();
	private ActionListener listenerBotao;

	public SelecaoVariavelView(Class<? extends AbstractEnum> clazz) {
		super((JFrame) null, XorStringDecoderA.decryptWithFixedKey(""), true);
		this.clazz = clazz;
		setLayout(new BorderLayout());
		inicializa();
	}

	private void inicializa() {
		// clazz must be an enum type: getEnumConstants returns null otherwise, and the loop would
		// fail.
		AbstractEnum[] valores = clazz.getEnumConstants();
		// Two columns with length/2+1 rows: 5 constants give 3 rows, and 4 constants also give 3
		// rows, leaving the last row empty.
		JPanel painel = new JPanel(new GridLayout(valores.length / 2 + 1, 2, 5, 5));
		for (AbstractEnum valor : valores) {
			JCheckBox box = new JCheckBox(valor.getDescricao());
			painel.add(box);
			mapBoxes.put(valor, box);
		}

		JPanel painelDireita = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		painelDireita.add(getBtnOk());
		painelDireita.add(getBtnCancelar());

		add(painel, XorStringDecoderA.decryptWithFixedKey(""));
		add(painelDireita, XorStringDecoderA.decryptWithFixedKey(""));
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Joins the ids of checked constants with no separator and returns an empty string when
	 * nothing is checked.
	 */
	public String getCamposSelecionados() {
		StringBuilder campos = new StringBuilder();
		for (Map.Entry<AbstractEnum, JCheckBox> entry : mapBoxes.entrySet()) {
			if (entry.getValue().isSelected())
				campos.append(entry.getKey().getId());
		}
		return campos.toString();
	}

	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
			btnOk.addActionListener(getListenerBotao());
		}
		return btnOk;
	}

	private JButton getBtnCancelar() {
		if (btnCancelar == null) {
			btnCancelar = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
			btnCancelar.addActionListener(getListenerBotao());
		}
		return btnCancelar;
	}

	public ActionListener getListenerBotao() {
		if (listenerBotao == null) {
			listenerBotao = e -> {
				// Both buttons share this listener, and only a click on the OK button sets ok to
				// true before the dialog is disposed.
				ok = e.getSource() == getBtnOk();
				dispose();
			};
		}
		return listenerBotao;
	}

	public boolean isOk() {
		return ok;
	}

	public static void invoke(Class<? extends AbstractEnum> clazz, Component c) {
		SelecaoVariavelView view = new SelecaoVariavelView(clazz);
		// The selection is dropped unless the dialog was confirmed and the target is a JTextField.
		if (view.isOk() && c instanceof JTextField) {
			JTextField jtxt = (JTextField) c;
			StringBuilder sb = new StringBuilder(jtxt.getText());
			sb.insert(jtxt.getCaretPosition(), view.getCamposSelecionados());
			jtxt.setText(sb.toString());
		}
	}
}
