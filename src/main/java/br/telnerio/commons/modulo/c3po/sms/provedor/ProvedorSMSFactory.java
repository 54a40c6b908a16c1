/*
 * Picks the SMS gateway from the stored configuration. The first EnumProvedorSMS constant that has
 * a ConfProvedorSMS wins, and its user, decoded password and number format go into a new
 * ProvedorSMSHttp. When none is configured, a shared provider that never sends is returned instead
 * of null.
 */
package br.telnerio.commons.modulo.c3po.sms.provedor;

import br.telnerio.commons.domain.pojo.ConfProvedorSMS;
import br.telnerio.commons.domain.regranegocio.ConfProvedorSMSRN;
import br.telnerio.commons.modulo.c3po.sms.enuns.EnumProvedorSMS;

import java.util.List;

/**
 * Cria o provedor de SMS a partir da configuracao de provedor cadastrada.
 */
public class ProvedorSMSFactory {

	/**
	 * Private, so the class is used only through its static method.
	 */
	private ProvedorSMSFactory() {
	}

	/**
	 * Provedor da primeira configuracao cadastrada (na ordem dos provedores); sem provedor configurado, um que nao
	 * envia e responde que a mensagem nao foi enviada (os agendamentos de SMS e o aviso da ordem de servico usam a
	 * resposta sem conferir o provedor).
	 */
	public static IProvedorSMS novoProvedor() {
		// Declaration order decides when several are configured: a VTEL3 configuration is chosen
		// over a TISTAN one.
		for (EnumProvedorSMS provedor : EnumProvedorSMS.values()) {
			ConfProvedorSMS configuracao = ConfProvedorSMSRN.getInstance().buscarPorProvedor(provedor);
			if (configuracao != null) {
				return new ProvedorSMSHttp(provedor, configuracao.getUsuario(),
						ConfProvedorSMSRN.decodePassword(configuracao.getSenha()), configuracao.isLongNumber());
			}
		}
		return SEM_PROVEDOR;
	}

	/**
	 * Keeps no state, so one instance serves every caller; both methods return false without
	 * contacting anything.
	 */
	private static final IProvedorSMS SEM_PROVEDOR = new IProvedorSMS() {

		@Override
		public boolean enviar(String mensagem, String numeroCelular) {
			return false;
		}

		@Override
		public boolean enviar(String mensagem, List<String> numerosCelular) {
			return false;
		}
	};
}
