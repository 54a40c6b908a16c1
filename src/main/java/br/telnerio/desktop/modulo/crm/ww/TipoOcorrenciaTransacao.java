/*
 * Builds the transaction window for a TipoOcorrencia, pairing a new TipoOcorrenciaView with a
 * freshly constructed TipoOcorrenciaRN instead of TipoOcorrenciaRN.getInstance().
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoOcorrenciaTransacao extends JanelaTransacao<TipoOcorrenciaView> {

	public static final long serialVersionUID = 8800613477822761192L;

	public TipoOcorrenciaTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new TipoOcorrenciaView());
		setRegraNegocio( new TipoOcorrenciaRN() );
	}

}
