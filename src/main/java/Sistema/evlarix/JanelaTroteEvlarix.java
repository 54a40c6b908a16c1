/*
 * Shows a modal dialog with a word-wrapping text area for a note. When observacao is empty, the
 * area is editable and Save and Cancel buttons are shown. Save sets salvou to true and texto to
 * the area's text, Cancel sets salvou to false and texto to "", and both hide the dialog. When
 * observacao has text, the area is read-only and no buttons are added, so salvou stays false and
 * texto stays null. Callers read the public fields after the dialog returns.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.TextAreaInput;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Componentes.WrapLayout;
import Sistema.Control.PdvControl;
import Sistema.Tef.Elgin.ElginTefResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class JanelaTroteEvlarix extends Dialog {

	/**
	 * False by default and set to true only by the Save button.
	 */
	public boolean salvou;
	public String texto;

	public JanelaTroteEvlarix(PdvControl pdv, String observacao) {
		super(pdv.getFrame(), "");

		final BotaoEvlarix botaoSalvar = new BotaoEvlarix(WrapLayout.decodeValue(""));
		final BotaoEvlarix botaoCancelar = new BotaoEvlarix(ElginTefResult.decodeResultText(""));

		JPanel pnl1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnl1.add(botaoSalvar);
		pnl1.add(botaoCancelar);

		final TextAreaInput txtObs = new TextAreaInput();
		txtObs.setLineWrap(true);
		txtObs.setWrapStyleWord(true);
		txtObs.requestFocus();
		// observacao must not be null, because isEmpty is called on it just below.
		txtObs.setText(observacao);

		if (!observacao.isEmpty()) {
			txtObs.setEditable(false);
		}

		EvlarixScroll spScrollResult = new EvlarixScroll(txtObs);
		spScrollResult.setPreferredSize(new Dimension(250, 100));

		JPanel pnlContent = new JPanel();
		pnlContent.setOpaque(false);
		pnlContent.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlContent.setLayout(new BorderLayout());
		pnlContent.add(spScrollResult, WrapLayout.decodeValue(""));

		// Without the button panel, the window's close control, which hides the dialog, is the way
		// to leave it.
		if(observacao.isEmpty()) {
			pnlContent.add(pnl1, ElginTefResult.decodeResultText(""));
		}
		add(pnlContent);

		setLocationRelativeTo(null);
		setSize(new Dimension(450, 250));
		setLocationRelativeTo(pdv.getFrame());
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setTitle(WrapLayout.decodeValue(""));
		setHabilitaESC(false);
		this.setModal(true);
		desabilitaMenuFiscal();

		botaoSalvar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				salvou = true;
				texto = txtObs.getText();
				setVisible(false);
			}
		});

		botaoCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				salvou = false;
				texto = "";
				setVisible(false);
			}
		});
	}

	@Override
	protected void addKeyAndContainerListenerRecursively(Component c) {
		// Vazio: nao adiciona os listeners de teclado e de container aos componentes.
	}
}
