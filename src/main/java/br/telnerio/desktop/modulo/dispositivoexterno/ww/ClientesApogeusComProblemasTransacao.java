/*
 * Read-only transaction window for the import result map: the view is set first, then loaded with
 * the results, and the save button is disabled so nothing is written.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.ww;

import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.HashMap;

import unnamed.XorStringDecoderA;

public class ClientesApogeusComProblemasTransacao extends JanelaTransacao<ClientesApogeusComProblemasView> {

	public static final long serialVersionUID = 8459192960818799094L;

	public ClientesApogeusComProblemasTransacao(HashMap<Long, HashMap<String, Object>> resultados) {
		
		super(null, 
				XorStringDecoderA.decode(""));
		
		setFormPanel(new ClientesApogeusComProblemasView());
		
		getFormPanel().carregaDados(resultados);
		
		getBtnGravar().setEnabled(false);
	}

}
