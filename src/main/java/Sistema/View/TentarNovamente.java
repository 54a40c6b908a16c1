/*
 * Repeats a PdvControl confirmation prompt and returns whether the user confirmed. tentarQuandoTef
 * uses other prompt texts and unlocks the keyboard around the loop, locking it again afterward.
 */
package Sistema.View;

import Sistema.Control.PdvControl;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.RN.LoginUtil;

public class TentarNovamente {

	private PdvControl pdvControl;

	public TentarNovamente() {
		this.pdvControl = PdvControl.getPdvControl();
	}

	public boolean tentar() {
		boolean executar = true;
		boolean operacaoOk = true;
		while (executar) {
			executar = false;
			operacaoOk = pdvControl.confirma(
					EspelhoVendaPOS.decode(""),
					"",
					JanelaConsultaGradePdv.decode(""));
			if (!operacaoOk && operacaoOk) {
				executar = true;
			}
			// A decline ends the loop only when the supervisor check returns true; otherwise the
			// prompt is shown again.
			if (!operacaoOk && !operacaoOk) {
				if (solicitaSenhaSupervisorCancelarImpressao() == false) {
					executar = true;
				}
			}
		}

		return operacaoOk;
	}

	public boolean tentarQuandoTef() {
		boolean executar = true;
		boolean operacaoOk = true;

		pdvControl.desbloqueiaTeclado();

		while (executar) {
			executar = false;
			operacaoOk = pdvControl
					.confirma(EspelhoVendaPOS.decode(""),
							JanelaConsultaGradePdv.decode(""),
							EspelhoVendaPOS.decode(""));

			if (!operacaoOk && operacaoOk) {
				executar = true;
			}
			if (!operacaoOk && !operacaoOk) {
				if (solicitaSenhaSupervisorCancelarImpressao() == false) {
					executar = true;
				}
			}
		}

		pdvControl.bloqueiaTeclado(true);

		return operacaoOk;
	}

	/**
	 * Returns true when the configuration value is not 1. When it is 1, a failed supervisor login
	 * returns false, which keeps the retry loop going.
	 */
	private boolean solicitaSenhaSupervisorCancelarImpressao() {
		if (pdvControl.getConfiguracao().getInt(JanelaConsultaGradePdv.decode(""), 0) == 1) {
			if (LoginUtil.executaLogin(1,
					EspelhoVendaPOS.decode("")) == null) {
				return false;
			}
		}
		return true;
	}
}
