/*
 * Adds the version-2 QR Code and the consultation URL to an NFC-e XML. It parses the XML and
 * builds the parameter string from the digits of the key, the version and the environment;
 * offline-contingency notes also carry the day, the total and the signature digest. It then
 * appends the CSC id, hashes the parameters plus the CSC value with SHA-1, and stores the state
 * URL, the parameters and the hash in the supplementary information. Finally it serializes the
 * object back to XML.
 */
package evdemex.nfce;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacoesSuplimentares;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

/**
 * QR Code da NFC-e (versão 2): chave|versão|ambiente|[dia|valor|digest,]|idCSC|hash SHA-1 dos parâmetros com o CSC.
 */
public class GeraUrlQrCode {

	private static final int VERSAO_QRCODE = 2;

	public String adicionarTag(Filial filial, TransmissorNfeLocal transmissor, String xml) throws UnicoMensagemUsuarioException {
		NfeXML nfeXML = (NfeXML) XStreamUtil.toObject(xml, NfeXML.class);
		IdentificacaoNFE identificacao = nfeXML.getInformacao().getIdentificacaoNFE();
		ParametroNfceSat parametro = filial.getParametroNfceSat();
		String separador = XorStringDecoderB.decode("");

		StringBuilder parametros = new StringBuilder()
				.append(Util.apenasNumeros(nfeXML.getInformacao().getChave()))
				.append(separador).append(VERSAO_QRCODE)
				.append(separador).append(identificacao.getTipoAmbiente().getId());

		// Only offline-contingency notes carry the day, value and digest. The digest needs a
		// signature, so an unsigned note is signed first.
		if (identificacao.getFormaEmissao() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE) {
			if (nfeXML.getSignature() == null) {
				// Signing replaces nfeXML, so the total, the digest and the final serialization
				// all use the signed object.
				nfeXML = transmissor.assinarNfe(nfeXML);
			}
			BigDecimal valorNota = nfeXML.getInformacao().getTotal().getTotalIcms().getTotal();
			// The day is padded to two digits, so day 5 becomes "05". The total is rounded HALF_UP
			// to two places, so 10.005 gives 10.01, and toPlainString keeps it out of exponent
			// form. The digest text is then written as hex.
			parametros.append(separador).append(Util.zeroEsquerda(String.valueOf(identificacao.getDataHoraEmissao().getDayOfMonth()), 2))
					.append(separador).append(valorNota.setScale(2, RoundingMode.HALF_UP).toPlainString())
					.append(separador).append(Util.getHexString(getDigestValue(nfeXML.getSignature())));
		}
		// The CSC id is written after converting it with string2int, so it appears as a number
		// rather than as the stored text.
		parametros.append(separador).append(Util.string2int(parametro.getNumeroTokenNfce()));

		// The CSC value is appended only for hashing and never appears in the URL; the SHA-1 hex
		// is uppercased.
		String hash = Util.stringToSha1(parametros + parametro.getValorTokenNfce()).toUpperCase();

		String urlQrCode = UrlConsultaNfce.getUrlQrCode(filial.getEstado(), identificacao.getTipoAmbiente());
		InformacoesSuplimentares suplementares = new InformacoesSuplimentares();
		// Final QR Code text: the state's QR URL, then the parameters, then the separator and the
		// hash.
		suplementares.setQrCode(new StringBuilder(urlQrCode).append(XorStringDecoderB.decode("")).append(parametros)
				.append(separador).append(hash).toString());
		suplementares.setUrlChave(UrlConsultaNfce.getUrlChave(filial.getEstado(), identificacao.getTipoAmbiente()));
		nfeXML.setInformacoesSuplimentares(suplementares);

		// Serialized without the second option of toXml, from the possibly re-signed object, so
		// the caller must use this return value.
		return XStreamUtil.toXml(nfeXML, false, NfeXML.class);
	}

	// DigestValue (o texto em Base64) da assinatura do infNFe: o QR Code leva o hexadecimal desse texto
	private String getDigestValue(String assinatura) {
		String inicio = XorStringDecoderB.decode("");
		String fim = XorStringDecoderB.decode("");
		int posInicio = assinatura.indexOf(inicio);
		// The end marker is searched only after the start marker, so an end marker that appears
		// earlier is ignored.
		int posFim = assinatura.indexOf(fim, posInicio + inicio.length());
		// If either marker is missing the digest is empty, and the QR Code then carries the hex of
		// an empty text.
		if (posInicio < 0 || posFim < 0) {
			return "";
		}
		return assinatura.substring(posInicio + inicio.length(), posFim).trim();
	}
}
