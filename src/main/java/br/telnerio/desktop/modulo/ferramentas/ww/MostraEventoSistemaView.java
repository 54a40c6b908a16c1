/*
 * Window that shows the text of a system event, built on JanelaMostraTexto. The cancel button is
 * hidden and closing the window disposes it. criarContentPanel places the text area in one form
 * with 10-pixel top and left margins.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.util.JanelaMostraTexto;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

public class MostraEventoSistemaView extends JanelaMostraTexto {

	public MostraEventoSistemaView(String mensagem) {
		// Passes a default title and delegates to the two-argument constructor.
		this(XorStringDecoderA.decode(""), mensagem);
	}

	public MostraEventoSistemaView(String titulo, String mensagem) {
		super(titulo);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getBotaoCancelar().setVisible(false);
		setTexto(mensagem);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");
		form.setMargem(10, 10, 1, 2);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtTexto(), 100, 15, false, true);
		return form;
	}

	public void setTexto(String mensagem) {
		getTxtTexto().setValor(mensagem);
		// Moves the caret to 0 so that a long message opens scrolled to its first line.
		getTxtTexto().setCaretPosition(0);
	}
}
