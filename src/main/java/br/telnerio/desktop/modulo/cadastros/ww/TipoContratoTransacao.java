/*
 * Transaction window that pairs a new TipoContratoView form with the TipoContratoRN singleton,
 * passing id and title unchanged to JanelaTransacao.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoContratoTransacao extends JanelaTransacao<TipoContratoView> {

	public static final long serialVersionUID = 525588574055706128L;

	public TipoContratoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new TipoContratoView());
		setRegraNegocio(TipoContratoRN.getInstance());
	}
}
