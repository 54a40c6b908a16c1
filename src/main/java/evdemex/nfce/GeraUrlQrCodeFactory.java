/*
 * Hands out one shared version-2 QR Code generator for every filial. That generator has no fields,
 * so the same instance serves every call.
 */
package evdemex.nfce;

import br.telnerio.commons.domain.pojo.Filial;

// Escolhe o gerador do QR Code da NFC-e da filial (a versão 2 atende todas as UFs)
public final class GeraUrlQrCodeFactory {

	private static final GeraUrlQrCode QR_CODE_V2 = new GeraUrlQrCode();

	private GeraUrlQrCodeFactory() {
	}

	public static GeraUrlQrCode getIt(Filial filial) {
		return QR_CODE_V2;
	}
}
