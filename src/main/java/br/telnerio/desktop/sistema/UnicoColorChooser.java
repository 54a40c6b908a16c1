package br.telnerio.desktop.sistema;

import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class UnicoColorChooser extends UnicoDialog {

	public static final long serialVersionUID = 2372300143236483403L;

	private JColorChooser colorChooser;

	public UnicoColorChooser() {
		super(XorStringDecoderA.decode(""));
	}

	/**
	 * Cria o componente <code>JPanel</code> principal do dialog.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected JPanel criarContentPanel() {
		UnicoFormPanel painel = new UnicoFormPanel();
		painel.add(XorStringDecoderA.decode(""), getColorChooser(), true);
		return painel;
	}

	/**
	 * Cria (se necessário) e retorna o componente {@link JColorChooser} que
	 * exibe a escolha da cor.
	 */
	private JColorChooser getColorChooser() {
		if (colorChooser == null) {
			colorChooser = new JColorChooser();
		}
		return colorChooser;
	}

	/**
	 * Altera a cor inicial do seletor.
	 * 
	 * @param c
	 *            Cor que ficará selecionada inicialmente.
	 */
	public void setCorInicial(Color c) {
		getColorChooser().setColor(c);
	}

	/**
	 * Obtém a cor selecionada.
	 * 
	 * @return Cor selecionada.
	 */
	public Color getCor() {
		return getColorChooser().getColor();
	}
}
