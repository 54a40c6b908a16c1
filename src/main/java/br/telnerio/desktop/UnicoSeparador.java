/*
 * Titled separator with a fixed height held in altura, 5 by default. setBounds keeps the given
 * position and width but replaces the height, so setAltura takes effect at the next setBounds
 * call.
 */
package br.telnerio.desktop;

import com.jidesoft.swing.TitledSeparator;

public class UnicoSeparador extends TitledSeparator implements
		UnicoComponent {

	private static final long serialVersionUID = 4192944105804719544L;

	private int altura = 5;

	public UnicoSeparador() {
		super();
	}

	public UnicoSeparador(final int altura) {
		super();
		this.altura = altura;
	}

	@Override
	public void setBounds(final int x, final int y, final int width, final int height) {
        super.setBounds(x, y, width, this.altura);
    }
	
	public void setAltura(final int altura) {
		this.altura = altura;
	}


}
