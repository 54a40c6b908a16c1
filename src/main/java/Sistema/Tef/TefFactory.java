/*
 * Chooses the TEF implementation from an integer setting in the PDV configuration. The setting is
 * read with SEM_TEF's id as the default, so a PDV without it gets SemTef. Each call builds a new
 * instance; some constructors receive the PdvControl and others take no arguments.
 */
package Sistema.Tef;

import Sistema.Control.PdvControl;
import Sistema.Tef.Destaxa.DestaxaTef;
import Sistema.Tef.Elgin.ElginTef;
import Sistema.Tef.MercadoPago.MercadoPagoTef;
import Sistema.Tef.auttar.AuttarTef;

import br.telnerio.commons.domain.pojo.enuns.TipoTef;

// Cria o TEF configurado no PDV (o tipo gravado pela configuração do PDV: TipoTef)
public final class TefFactory {

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private TefFactory() {
	}

	public static Tef getTef(PdvControl pdvControl) {
		TipoTef tipoTef = TipoTef.getPorId(pdvControl.getConfiguracao().getInt(decodeXorString(""), TipoTef.SEM_TEF.getId()));
		switch (tipoTef) {
			case DISCADO:
				return new TefDiscado(pdvControl);
			case SITEF:
				return new Sitef(pdvControl);
			case SCOPE:
				return new ScopeTef();
			case POS_INTEGRADO:
				return new PosIntegradoTef();
			case AUTTAR:
				return new AuttarTef(pdvControl);
			case DESTAXA:
				return new DestaxaTef();
			case MERCADO_PAGO:
				return new MercadoPagoTef();
			case ELGIN:
				return new ElginTef();
			// SEM_TEF and any type without its own case end up here.
			default:
				return new SemTef();
		}
	}

	// Textos ocultos: os decodificadores devolvem o próprio argumento
	public static String decodeXorString(String texto) {
		return texto;
	}

	public static String decodeString(String texto) {
		return texto;
	}

	public static String IIiIiiiIIIII(String texto) {
		return texto;
	}
}
