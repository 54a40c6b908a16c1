/*
 * Looks up each state's NFC-e consultation addresses (QR Code and consultation by key) in the
 * external resources, for the NFCE4 service and the given environment. The two public methods
 * differ only in the service name they pass.
 */
package evdemex.nfce;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.tools.recursos.RecursoExternoManager;

import unnamed.XorStringDecoderB;

// Endereços de consulta da NFC-e de cada UF (QR Code e consulta pela chave), lidos dos recursos externos
public final class UrlConsultaNfce {

	private UrlConsultaNfce() {
	}

	public static String getUrlQrCode(String estado, TipoAmbienteNfe ambiente) {
		return buscarLink(estado, ambiente, XorStringDecoderB.decode(""));
	}

	public static String getUrlChave(String estado, TipoAmbienteNfe ambiente) {
		return buscarLink(estado, ambiente, XorStringDecoderB.decode(""));
	}

	private static String buscarLink(String estado, TipoAmbienteNfe ambiente, String servico) {
		// A null state or environment gives a null URL without any lookup, and GeraUrlQrCode would
		// then build its QR text from that null.
		if (estado == null || ambiente == null) {
			return null;
		}
		// The NF-e environment enum is converted to the type the resource manager expects.
		return RecursoExternoManager.getInstance().buscarLink(TipoServicoWebService.NFCE4, TipoAmbiente.getTipoAmbiente(ambiente), estado, servico);
	}
}
