/*
 * validar runs its checks in a fixed order and throws on the first failure, so each message names
 * only the first missing setting. It returns normally when all checks pass and changes nothing.
 */
package evdemex.servidor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;

import unnamed.XorStringDecoderA;

/**
 * Confere, ao subir o servidor do PDV, os parâmetros de emissão de NFC-e/SAT de uma filial: a localização (estado e
 * cidade; sem país, os documentos usam o Brasil, 1058) e o CFOP de venda, sem os quais não se monta o documento, e,
 * para a NFC-e integrada, o certificado digital dentro da validade. Um parâmetro que falta recusa a subida com a
 * mensagem do que configurar.
 */
public class ValidarParametrosServidor {

	public void validar(ParametrosNfceSatServidor parametros) throws UnicoMensagemUsuarioException {
		// The filial code is used only in the messages. It is blank when the filial is absent,
		// though that case is refused by the very next check.
		String filial = parametros.getFilial() == null ? "" : parametros.getFilial().getCodigo();
		if (parametros.getFilial() == null || parametros.getParametroNfceSat() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		if (parametros.getEstado() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + filial);
		}
		if (parametros.getCidade() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + filial);
		}
		if (parametros.getCfopVenda() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + filial);
		}
		// Certificate checks apply only when NFC-e integration is on and the integration isn't
		// SAT; SAT filiais skip them.
		if (parametros.getParametroNfceSat().isIntegracaoNfce()
				&& parametros.getParametroNfceSat().getIntegracaoNfceSat() != IntegracaoSatNfce.SAT) {
			// A certificate object without a type counts as missing.
			if (parametros.getCertificado() == null || parametros.getCertificado().getTipo() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + filial);
			}
			// A null validity date passes. A date before the server's current date fails, so a
			// certificate expiring yesterday is refused and one expiring today is still accepted.
			if (parametros.getValidadeCertificado() != null && parametros.getValidadeCertificado().isBefore(DataHoraFactory.getData())) {
				// The message adds the filial code and the expired validity date.
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + filial
						+ XorStringDecoderA.decode("") + parametros.getValidadeCertificado());
			}
		}
	}
}
