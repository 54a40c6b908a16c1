/*
 * Rejects a user-registration response that reports a conflict, shows a message built from its
 * fields and runs LoginAcao.
 */
package Sistema.RN.Fechamento;

import Sistema.Control.LoginAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.LogaDadosFechamento;
import Sistema.RN.Operacao.CancelaOperacaoAberta;

import br.telnerio.commons.core.util.Util;

import evdemex.dto.pdv.RegistroUsuarioResponse;

public class ValidaRegistroUsuario {

	private final PdvControl pc = PdvControl.getPdvControl();

	public boolean validar(RegistroUsuarioResponse registro) {

		boolean validado = true;

		// When pc.isEcfAptaTrabalho() is false, no check is made and true is returned.
		if (!pc.isEcfAptaTrabalho()) {
			return validado;
		}

		// isConectadoOutroPdv is tested first, so a response with both flags set reports only that
		// case. Its message starts with the user, while the duplicate-PDV message starts with the
		// PDV. Both messages include the IP and the formatted login time.
		if (registro.isConectadoOutroPdv()) {
			String dadosForm = new StringBuilder().append(LogaDadosFechamento.decryptString("")).append(registro.getUsuario())
					.append(CancelaOperacaoAberta.xorDecodeText("")).append(registro.getPdv()).append(LogaDadosFechamento.decryptString(""))
					.append(registro.getIp()).append(CancelaOperacaoAberta.xorDecodeText(""))
					.append(Util.formataDataHora(registro.getDataHoraLogin(), LogaDadosFechamento.decryptString(""))).toString();

			pc.exibeMensagem(CancelaOperacaoAberta.xorDecodeText(""), dadosForm);

			pc.executaAcao(new LoginAcao());

			validado = false;

		} else if (registro.isPdvDuplicado()) {
			String dadosForm = new StringBuilder().append(LogaDadosFechamento.decryptString(""))
					.append(registro.getPdv()).append(CancelaOperacaoAberta.xorDecodeText(""))
					.append(registro.getUsuario()).append(LogaDadosFechamento.decryptString("")).append(registro.getIp())
					.append(CancelaOperacaoAberta.xorDecodeText("")).append(Util.formataDataHora(registro.getDataHoraLogin(), LogaDadosFechamento.decryptString(""))).toString();

			pc.exibeMensagem(CancelaOperacaoAberta.xorDecodeText(""), dadosForm);

			// Both branches end the same way: LoginAcao runs and false is returned.
			pc.executaAcao(new LoginAcao());
			validado = false;
		}

		return validado;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String iIiiIiIIIII(String s) {
		return s;
	}
}
