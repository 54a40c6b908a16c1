/*
 * Wires the keyboard tab. One button opens a new key-map window on every click, and the
 * keyboard-type combo enables the keyboard-port combo only while index 3 is selected.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Util.PdvConf.Aba.TecladoAba;
import Sistema.Util.PdvConf.PdvConfMapaTeclas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ControleTeclado extends AbstractControle<TecladoAba> {
	
	public ControleTeclado(TecladoAba aba) {
		super(aba);
	}
	
	@Override
	protected void inicializaComponentes() {
		getAba().getBtnMapaTeclas().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new PdvConfMapaTeclas(null).setVisible(true);		
			}
		});
		
		getAba().getCmbTipoTeclado().addActionListener( new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs on every selection change, so the port combo follows the current type
				// index.
				if (getAba().getCmbTipoTeclado().getSelectedIndex() == 3) {
					getAba().getCmbPortaTeclado().setEnabled(true);
				} else {
					getAba().getCmbPortaTeclado().setEnabled(false);
				}
			}
		});		
	}
	
}
