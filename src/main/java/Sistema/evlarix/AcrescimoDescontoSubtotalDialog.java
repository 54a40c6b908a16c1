/*
 * Specializes the discount and surcharge dialog for the subtotal by remembering the last discount
 * type used. The constructor loads the stored preference and selects it. confirmar stores the
 * current type before it runs the parent's confirmation.
 */
package Sistema.evlarix;

import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.domain.pojo.config.GourmetChave;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

public class AcrescimoDescontoSubtotalDialog extends AcrescimoDescontoDialog {

	private MapConfig mapConfig = new MapConfig();
	
	
	public AcrescimoDescontoSubtotalDialog()
	{
		super(TecladoNumerico.decodificar(""));
		carregarTipoDescontoPreferencial();
	}
	
	@Override
	protected void confirmar()
	{
		// Saving comes first, so the chosen type is stored before the parent's confirmation steps
		// run.
		salvarTipoDescontoPreferencial();
		super.confirmar();
	}

	
	private void carregarTipoDescontoPreferencial() {		
		this.mapConfig.carregar(GourmetChave.TIPO_DESCONTO_SUBTOTAL_PREFERENCIAL);
		int valor = this.mapConfig.<Integer>getValor(GourmetChave.TIPO_DESCONTO_SUBTOTAL_PREFERENCIAL).intValue();
		// A stored id that matches no TipoDescontoEvlarix falls back to POR_VALOR.
		TipoDescontoEvlarix tipoDescontoPreferencial = EnumUtils.getPorId(TipoDescontoEvlarix.class, valor, TipoDescontoEvlarix.POR_VALOR);
		this.setTipoDesconto(tipoDescontoPreferencial);
	}
	
	
	private void salvarTipoDescontoPreferencial() {
		TipoDescontoEvlarix tipoDesconto = this.getTipoDesconto();
		this.mapConfig.setValor(GourmetChave.TIPO_DESCONTO_SUBTOTAL_PREFERENCIAL, tipoDesconto.getId());
		this.mapConfig.gravar(PC.getSessao());		
	}
	
}
