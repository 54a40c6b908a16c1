/*
 * Rejects a fechamento whose age in hours exceeds a configured limit, then runs the action from
 * FechamentoPdvAcao.getAcao(true). The check applies only when manterSaldoEmCaixa holds.
 * validarNoLogin covers PDVs where isPdvEcf() is false, and validarNoStandByAcao covers those
 * where it is true.
 */
package Sistema.RN.Fechamento;

import Sistema.Control.FechamentoPdvAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.RN.GravaConfiguracaoPdv;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

public class ValidaPeriodoFechamentoAberto {
	
	private final PdvControl pc = PdvControl.getPdvControl();
	
	public boolean validarNoLogin(FechamentoPdv fechamento) {

		if (pc.isPdvEcf() || !manterSaldoEmCaixa()) {
			return true;
		}
		return validar(fechamento);
	}
	
	public boolean validarNoStandByAcao(FechamentoPdv fechamento) {

		if (pc.isPdvEcf() && manterSaldoEmCaixa()) {
			return validar(fechamento);
		}
		return true;
	}
	
	/**
	 * True when the fechamento feature is active or a configuration value equals 1.
	 */
	private boolean manterSaldoEmCaixa() {
		if (pc.fechamentoPdvAtivo() || pc.getConfiguracao().getInt(GravaConfiguracaoPdv.decodeXorString("")) == 1) {
			return true;
		}
		return false;
	}

	private boolean validar(FechamentoPdv fechamento) {
		
		int horas = pc.getConfiguracao().getInt(EspelhoVendaPOS.decodeText(""));

		// The comparison is strict. With a limit of 12, a reported difference of 12 passes and 13
		// is rejected.
		if (Util.getDiferencaEmHoras(fechamento.getDataHora(), DataHoraFactory.getDataHora()) > horas) {
			pc.exibeMensagem(GravaConfiguracaoPdv.decodeXorString(""), new StringBuilder(EspelhoVendaPOS.decodeText(""))
					.append(horas).append(GravaConfiguracaoPdv.decodeXorString("")).toString());

			pc.executaAcao(FechamentoPdvAcao.getAcao(true));
			return false;

		}
		return true;
	}

	// Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
	public static String decodeText(String encoded) {
		int mask = 3 << 3 ^ 2;
		int length = encoded.length();
		char[] decoded = new char[length];
		int secondKey = 5;
		int index;
		int next = index = length - 1;
		int firstKey = 5 << 3 ^ 4;
		// Same backward alternating walk as the other decoders, using this class's own pair of
		// keys.
		for (; next >= 0; next = index) {
			int current = index;
			char character = encoded.charAt(current);
			index--;
			decoded[current] = (char) (character ^ firstKey);
			if (index < 0) {
				break;
			}
			int previous = index;
			index--;
			decoded[previous] = (char) (encoded.charAt(previous) ^ secondKey);
		}
		return new String(decoded);
	}

	/**
	 * Returns its argument unchanged, as do the three single-line helpers below it.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}

	public static String obterTexto(String s) {
		return s;
	}
}
