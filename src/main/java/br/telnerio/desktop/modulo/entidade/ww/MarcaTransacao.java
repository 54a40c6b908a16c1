/*
 * Transaction window whose form is a MarcaView built from the given entity and whose business
 * rules come from MarcaRN.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MarcaTransacao extends JanelaTransacao<MarcaView> {

	public MarcaTransacao(String idFuncionalidade, String nomeTransacao, Entidade entidade) {
		super(idFuncionalidade, nomeTransacao);
		setFormPanel(new MarcaView(entidade));
		setRegraNegocio(MarcaRN.getInstance());
	}
}
