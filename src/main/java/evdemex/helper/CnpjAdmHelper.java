/*
 * Returns, as digits only, the CNPJ of the card administrator for a network name reported by the
 * TEF. Results are kept in a process-wide singleton's ConcurrentHashMap, keyed by integration and
 * trimmed network. Only hits are cached, so an unknown network or one without a CNPJ is queried
 * again on every call.
 */
package evdemex.helper;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CNPJ da credenciadora (administradora do cartão) de uma rede informada pelo TEF,
 * quando o comprovante não o traz.
 */
public class CnpjAdmHelper {

	private static final CnpjAdmHelper INSTANCE = new CnpjAdmHelper();

	private final Map<String, String> cache = new ConcurrentHashMap<>();

	private CnpjAdmHelper() {
	}

	public static CnpjAdmHelper getInstance() {
		return INSTANCE;
	}

	public String getCnpj(IntegracaoTef integracao, String rede) {
		if (Util.stringNullOrEmpty(rede)) {
			return null;
		}
		// A null integration gives an empty prefix. The lookup below uses only the network, so the
		// same network under two integrations is queried and stored twice.
		String chave = (integracao == null ? "" : integracao.name()) + ':' + rede.trim();
		// get and put are separate steps, so two threads may both query a new key. Both then store
		// the value read for that network.
		String cnpj = cache.get(chave);
		if (cnpj == null) {
			AdministradoraCartao administradora = AdministradoraCartaoRN.getInstance().buscarPorRede(rede.trim());
			if (administradora == null || Util.stringNullOrEmpty(administradora.getCnpj())) {
				return null;
			}
			cnpj = Util.apenasNumeros(administradora.getCnpj());
			cache.put(chave, cnpj);
		}
		return cnpj;
	}
}
