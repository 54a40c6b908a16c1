/*
 * Chooses the monitoring provider for the configured type: the two supported types get their own
 * provider class, and anything else gets the disabled provider, so callers always receive a usable
 * IProvedorMonitoramento.
 */
package Sistema.Periferico.Monitoramento;

import Sistema.Periferico.Monitoramento.CashNextop.ProvedorCashNextop;
import Sistema.Periferico.Monitoramento.Gatecash.ProvedorGatecash;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.pdvconf.TipoProvedorMonitoramento;

public class ProvedorMonitoramentoFactory {

	public static IProvedorMonitoramento construir(final TipoProvedorMonitoramento tipoProvedor) throws UnicoMensagemUsuarioException {
		// Switching on a null enum throws NullPointerException before any case is tested.
		switch (tipoProvedor) {
			case GATECASH:
				return new ProvedorGatecash();
			case CASH_NEXTOP:
				return new ProvedorCashNextop();
			default:
		}

		// Reached by every constant other than the two above, through the empty default.
		return new ProvedorMonitoramentoDesativado();
	}

	// XOR-decodes the text from its end, alternating two keys
	public static String decodeXorText(final String text) {
		final int chk = (5 << 4) ^ ((3 << 2) ^ 1);
		final int len = text.length();
		char[] chars = new char[len];
		int i = len - 1;
		// Operator precedence makes chki equal to chki2 shifted left by four bits.
		int chki = (2 ^ 5) << 4;
		int chki2 = 2 ^ 5;
		while (i >= 0) {
			int idx = i--;
			chars[idx] = ((char) (text.charAt(idx) ^ chki2));
			if (i < 0) {
				break;
			}

			idx = i--;
			chars[idx] = ((char) (text.charAt(idx) ^ chki)); 
		}

		return new String(chars);
	}

	/**
	 * This and decodificar return their argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodificar(String s) {
		return s;
	}
}
