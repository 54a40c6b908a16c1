/*
 * Builds the transaction window for a Setor. It installs a new SetorView as the form panel and a
 * freshly constructed SetorRN as the rules object, not the SetorRN.getInstance() object that
 * SetorWW uses.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.SetorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class SetorTransacao extends JanelaTransacao<SetorView> {
	public static final long serialVersionUID = -8793370125649382916L;

	public SetorTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new SetorView());
		setRegraNegocio(new SetorRN());
	}

}
