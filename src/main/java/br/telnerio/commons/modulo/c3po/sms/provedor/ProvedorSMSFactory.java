package br.telnerio.commons.modulo.c3po.sms.provedor;

import br.telnerio.commons.domain.pojo.ConfProvedorSMS;
import br.telnerio.commons.domain.regranegocio.ConfProvedorSMSRN;
import br.telnerio.commons.modulo.c3po.sms.enuns.EnumProvedorSMS;

/**
 * Cria o provedor de SMS a partir da configuracao de provedor cadastrada.
 */
public class ProvedorSMSFactory {

	private ProvedorSMSFactory() {
	}

	/**
	 * Provedor da primeira configuracao cadastrada (na ordem dos provedores); null quando nenhum provedor esta
	 * configurado.
	 */
	public static IProvedorSMS novoProvedor() {
		for (EnumProvedorSMS provedor : EnumProvedorSMS.values()) {
			ConfProvedorSMS configuracao = ConfProvedorSMSRN.getInstance().buscarPorProvedor(provedor);
			if (configuracao != null) {
				return new ProvedorSMSHttp(provedor, configuracao.getUsuario(),
						ConfProvedorSMSRN.decodePassword(configuracao.getSenha()), configuracao.isLongNumber());
			}
		}
		return null;
	}
}
