/*
 * Transaction window for ReceitaSemContribuicao records. It pairs a ReceitaSemContribuicaoView
 * form with the ReceitaSemContribuicaoRN singleton and locks the code and CST fields when a record
 * is bound in mode 1.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ReceitaSemContribuicaoTransacao extends JanelaTransacao<ReceitaSemContribuicaoView> {

	public static final long serialVersionUID = -3149528405213365924L;

	public ReceitaSemContribuicaoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new ReceitaSemContribuicaoView());
		setRegraNegocio(ReceitaSemContribuicaoRN.getInstance());
	}
	
	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		// The base binding runs first and the mode check follows it; this override only disables
		// the two fields and never sets them back to enabled.
		super.setIdBinding(idBinding);
		// In mode 1, code and CST are locked for editing
		if (getModo() == 1){
			getFormPanel().getEditCodigo().setEnabled(false);
			getFormPanel().getComboCst().setEnabled(false);
		}
	}

}
