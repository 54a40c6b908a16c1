/*
 * Transaction window for creating or editing one CT-e series, backed by a
 * SerieConhecimentoTransporteView and the series business-rule singleton. When an id is bound, a
 * new record gets the CT-e model preset, and an existing record has its stored series text loaded
 * into the numeric field. On save, getObjeto writes that number back into the object built by the
 * base class as text.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;
import br.telnerio.commons.modulo.cte.regranegocio.SerieConhecimentoTransporteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class SerieConhecimentoTransporteTransacao extends JanelaTransacao<SerieConhecimentoTransporteView> {

	public static final long serialVersionUID = 8602426878475641577L;

	public SerieConhecimentoTransporteTransacao(String codigoUnico, String titulo) {
		super(codigoUnico, titulo);
		setFormPanel(new SerieConhecimentoTransporteView());
		setRegraNegocio(SerieConhecimentoTransporteRN.getInstance());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		SerieConhecimentoTransporte serieConhecimentoTransporte = (SerieConhecimentoTransporte) super.getObjeto();
		// Concatenating with an empty string turns the numeric field's value into the series text,
		// so 5 is stored as "5".
		serieConhecimentoTransporte.setSerie(getFormPanel().getEditNumeroSerie().getValor() + "");
		return serieConhecimentoTransporte;
	}

	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		// The base binding runs before the mode check. Mode 0 only presets the model, and other
		// modes reload the record by id.
		super.setIdBinding(idBinding);
		// modo 0: inclusão de um novo registro
		if (getModo() == 0) {
			getFormPanel().getComboModeloNotaFiscal().setValor(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
		}
		else {
			// The id is cast to Long for the lookup. The stored series text goes through
			// Integer.valueOf, so "12" fills the field with 12, and text that is not an integer
			// throws NumberFormatException.
			SerieConhecimentoTransporte serieConhecimentoTransporte = SerieConhecimentoTransporteRN.getInstance()
					.buscarPorId((Long) idBinding);
			if (serieConhecimentoTransporte != null) {
				getFormPanel().getEditNumeroSerie().setValor(Integer.valueOf(serieConhecimentoTransporte.getSerie()));
			}
		}
	}

}
