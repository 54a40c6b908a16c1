package Sistema.Tef;

import Sistema.Control.PdvControl;
import Sistema.Tef.Elgin.ElginTef;
import Sistema.Tef.auttar.AuttarTef;

// Cria o TEF configurado no PDV
public final class TefFactory {

	public static final int SEM_TEF = 0;
	public static final int DISCADO = 1;
	public static final int DEDICADO = 2;
	public static final int POS_INTEGRADO = 3;
	public static final int SCOPE = 4;
	public static final int AUTTAR = 5;
	public static final int ELGIN = 6;

	private TefFactory() {
	}

	public static Tef getTef(PdvControl pdvControl) {
		switch (pdvControl.getConfiguracao().getInt(decodeXorString(""), SEM_TEF)) {
			case DISCADO:
				return new TefDiscado(pdvControl);
			case DEDICADO:
				return new Sitef(pdvControl);
			case POS_INTEGRADO:
				return new PosIntegradoTef();
			case SCOPE:
				return new ScopeTef();
			case AUTTAR:
				return new AuttarTef(pdvControl);
			case ELGIN:
				return new ElginTef();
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
