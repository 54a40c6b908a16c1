/*
 * Logs the given FechamentoPdv, then runs three checks in a fixed order, but only when
 * pc.isEcfAptaTrabalho() is true.
 */
package Sistema.RN.Fechamento;

import Sistema.Control.PdvControl;
import Sistema.RN.LogaDadosFechamento;

import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

import java.util.function.BooleanSupplier;

public class ValidaFechamento {
	
	private static PdvControl PC = PdvControl.getPdvControl();
	
	public boolean validar(final FechamentoPdv fechamento) {

		new LogaDadosFechamento().logar(fechamento);
		
		if (!PC.isEcfAptaTrabalho()) {
			return true;
		}

		// Each check is a lambda run in turn, so the first false result skips the rest and is
		// returned.
		for (BooleanSupplier validador : new BooleanSupplier[] {
				() -> new ValidaFechamentoMesmoPdv().validar(fechamento),
				() -> new ValidaPeriodoFechamentoAberto().validarNoLogin(fechamento),
				() -> new VerificaSuprimentoInicial().verificarNoLogin(fechamento) }) {

			if (!validador.getAsBoolean()) {
				return false;
			}
		}

		return true;
	}

}
