/*
 * List window for CT-e series, tied to the series business-rule singleton. Each record opened from
 * the list gets a new SerieConhecimentoTransporteTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.modulo.cte.regranegocio.SerieConhecimentoTransporteRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

public class SerieConhecimentoTransporteWW extends JanelaTrabalharCom<SerieConhecimentoTransporteRN> {

	public static final long serialVersionUID = -8866054424094793823L;

	public SerieConhecimentoTransporteWW() {
		super(null, StringDecoder.decodeXorString(""));

		// The business rule is set before montaJanela builds the window, and the description
		// column is set after it.
		setRegraNegocio(SerieConhecimentoTransporteRN.getInstance());
		montaJanela();
		setColunaDescricao(StringDecoder.decodeXorString(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Returns a new transaction on every call and passes this window's getId() as its code.
		return new SerieConhecimentoTransporteTransacao(getId(), StringDecoder.decodeXorString(""));
	}

}
