/*
 * Edit transaction for POS-usage reasons. On construction it installs a fresh
 * MotivoUtilizacaoPosView form and the shared MotivoUtilizacaoPosRN rule.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.MotivoUtilizacaoPosRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MotivoUtilizacaoPosTransacao extends JanelaTransacao<MotivoUtilizacaoPosView> {

	public MotivoUtilizacaoPosTransacao( String id, String modo) {
		super(id, modo);
		setFormPanel(new MotivoUtilizacaoPosView() );
		setRegraNegocio(MotivoUtilizacaoPosRN.getInstance());
	}
}
