/*
 * Builds the Pix copy-and-paste text from the beneficiary name, city and QR code URL fixed at
 * construction. montaUrlQrCodeCompleta joins fixed EMV fields with these values, each written by
 * campo as identifier, two-digit length and value. Two of the fields hold other campo results
 * nested inside them. A CRC16 checksum of the whole text is appended last, so the method must
 * build the text in full before checking it.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.Util;
import java.nio.charset.StandardCharsets;
import unnamed.XorStringDecoderB;

public class PixRN {

	/**
	 * Monta o código "copia e cola" do Pix (BR Code, EMV) a partir da URL do QR Code dinâmico devolvida pelo banco.
	 */
	private final String nomeBeneficiario;
	private final String cidadeBeneficiario;
	private final String urlQrCode;

	public PixRN(String nomeBeneficiario, String cidadeBeneficiario, String urlQrCode) {
		this.nomeBeneficiario = nomeBeneficiario;
		this.cidadeBeneficiario = cidadeBeneficiario;
		this.urlQrCode = urlQrCode;
	}

	public String montaUrlQrCodeCompleta() {
		// A null URL becomes empty. Otherwise only the first match of the pattern is removed,
		// since replaceFirst treats its first argument as a regular expression.
		String url = urlQrCode == null ? "" : urlQrCode.replaceFirst(XorStringDecoderB.decode(""), "");
		String contaPix = campo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) + campo(XorStringDecoderB.decode(""), url);
		// Name and city lose their accents and then pass through limitar. For example, a
		// 30-character name keeps its first 25 characters, upper-cased.
		StringBuilder payload = new StringBuilder()
				.append(campo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.append(campo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.append(campo(XorStringDecoderB.decode(""), contaPix))
				.append(campo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.append(campo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.append(campo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.append(campo(XorStringDecoderB.decode(""), limitar(Util.removerAcentos(nomeBeneficiario), 25)))
				.append(campo(XorStringDecoderB.decode(""), limitar(Util.removerAcentos(cidadeBeneficiario), 15)))
				.append(campo(XorStringDecoderB.decode(""), campo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))))
				.append(XorStringDecoderB.decode(""));
		// The checksum covers exactly the text already in the builder, including the last fixed
		// piece. It is appended after that text, so any change to a field changes its four hex
		// digits.
		return payload.append(crc16(payload.toString())).toString();
	}

	private static String limitar(String texto, int tamanho) {
		// Null becomes empty, and surrounding spaces are trimmed before the length is checked. A
		// 20-character city is cut to 15, while a shorter one stays as it is.
		String valor = texto == null ? "" : texto.trim().toUpperCase();
		return valor.length() > tamanho ? valor.substring(0, tamanho) : valor;
	}

	/** Campo EMV: identificador, tamanho com dois dígitos e valor. */
	private static String campo(String id, String valor) {
		// The length counts Java chars and is padded to two digits. For example, the value ABCDE
		// gives the id followed by 05ABCDE.
		return id + String.format("%02d", valor.length()) + valor;
	}

	/** CRC16-CCITT (polinômio 0x1021, inicial 0xFFFF) em hexadecimal com quatro dígitos. */
	private static String crc16(String texto) {
		int crc = 0xFFFF;
		for (byte b : texto.getBytes(StandardCharsets.UTF_8)) {
			// Masking with 0xFF keeps bytes above 127 in multibyte UTF-8 from carrying sign bits
			// into the high byte.
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				// Each left shift can push bits above bit 15. Only bit 15 drives the XOR, and the
				// extra bits are dropped by the mask at the end.
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		// Formatting keeps leading zeros and uppercase, so a value of 0x0A3F becomes 0A3F: always
		// four characters.
		return String.format("%04X", crc & 0xFFFF);
	}
}
