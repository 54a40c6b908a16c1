package br.telnerio.commons.core.util;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import unnamed.XorStringDecoderB;

public class Util {

	public static LocalDate string2LocalDate(String data, String pattern) {
		if (data == null) {
			return null;
		}

		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
		LocalDate localDate = null;

		try {
			localDate = LocalDate.parse(data, formatter);
		} catch (DateTimeParseException ex) {
			// data em formato invalido: retorna null
		}

		return localDate;
	}


	public static String getStringQrCodeFromImage(String imageFilePath) {
		try {
			File imageFile = new File(imageFilePath);
			BufferedImage bufferedImage = ImageIO.read(imageFile);
			BufferedImageLuminanceSource source = new BufferedImageLuminanceSource(bufferedImage);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			MultiFormatReader reader = new MultiFormatReader();
			Result result = reader.decode(bitmap);
			return result.getText();
		} catch (NotFoundException | IOException e) {
			return null;
		}
	}

	public static BigDecimal converteTempoParaSegundos(String tempo, String pattern) {
		BigDecimal segundos = BigDecimal.ZERO;
		if (tempo != null && !tempo.isEmpty()) {
			LocalTime tempoEmSegundos = LocalTime.parse(tempo, DateTimeFormatter.ofPattern(pattern));
			segundos = BigDecimal.valueOf(tempoEmSegundos.getHour() * 3600L + tempoEmSegundos.getMinute() * 60L + tempoEmSegundos.getSecond());
		}
		return segundos;
	}

	public static String converteSegundosParaTempo(BigDecimal segundosDecimal, String pattern) {
		if (segundosDecimal == null) {
			return "";
		}
		long segundo = segundosDecimal.longValue();
		int hours = (int) (segundo / 3600);
		int minutes = (int) ((segundo % 3600) / 60);
		int seconds = (int) (segundo % 60);

		return LocalTime.of(hours % 24, minutes, seconds).format(DateTimeFormatter.ofPattern(pattern));
	}

	public static byte[] bytesFromUrl(String url) throws UnicoMensagemUsuarioException {
		try {
			URL link = new URL(url);
			try(ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				try(InputStream input = link.openStream()) {
					
					byte[] byteChunk = new byte[1024];
					int n;
					while ( (n = input.read(byteChunk)) != -1 ) {
						out.write(byteChunk, 0, n);
					}
					return out.toByteArray();
				}
				
			} catch (IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
		} catch (MalformedURLException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	public static boolean mesmoCnpjRaiz(String cnpj1, String cnpj2) {
		String raizCnpj1 = extrairRaizCnpj(cnpj1);
		String raizCnpj2 = extrairRaizCnpj(cnpj2);
		return raizCnpj1.equals(raizCnpj2);
	}

	private static String extrairRaizCnpj(String cnpj) {
		if (cnpj == null) {
			return "";
		}
		cnpj = cnpj.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
		if (cnpj.length() >= 8) {
			return cnpj.substring(0, 8);
		}
		return "";
	}

	public static boolean isCPFCNPJValido(String cpfCnpj) {
		return isCPFValido(cpfCnpj) || isCNPJValido(cpfCnpj);
	}

	private static String calculaDigitoCpf(final String cpfSemDigito) {
		int soma1 = 0;
		int soma2 = 0;
		int digito;
		int peso1;
		int peso2;

		for (int i = 1; i < cpfSemDigito.length() - 1; i++) {
			digito = Integer.parseInt(cpfSemDigito.substring(i - 1, i));
			peso1 = 11 - i;
			soma1 = soma1 + digito * peso1;
			peso2 = 12 - i;
			soma2 = soma2 + digito * peso2;
		}

		// Primeiro digito verificador
		int resto = soma1 % 11;
		int dv1;
		if (resto < 2) {
			dv1 = 0;
		} else {
			dv1 = 11 - resto;
		}

		// Segundo digito verificador
		soma2 = soma2 + 2 * dv1;
		resto = soma2 % 11;
		int dv2;
		if (resto < 2) {
			dv2 = 0;
		} else {
			dv2 = 11 - resto;
		}

		return String.valueOf(dv1) + dv2;
	}

	private static String calculaCnpj(final String cnpj) {
		int soma = 0, dig;
		String cnpj_calc = cnpj.substring(0, 12);

		final char cnpj_array[] = cnpj.toCharArray(); // Primeira parte
		for (int i = 0; i < 4; i++) {
			if (cnpj_array[i] - 48 >= 0 && cnpj_array[i] - 48 <= 9) {
				soma += (cnpj_array[i] - 48) * (6 - (i + 1));
			}
		}
		for (int i = 0; i < 8; i++) {
			if (cnpj_array[i + 4] - 48 >= 0 && cnpj_array[i + 4] - 48 <= 9) {
				soma += (cnpj_array[i + 4] - 48) * (10 - (i + 1));
			}
		}
		dig = 11 - (soma % 11);

		cnpj_calc += dig == 10 || dig == 11 ? "" : Integer.toString(dig);
		soma = 0; // Segunda parte
		for (int i = 0; i < 5; i++) {
			if (cnpj_array[i] - 48 >= 0 && cnpj_array[i] - 48 <= 9) {
				soma += (cnpj_array[i] - 48) * (7 - (i + 1));
			}
		}

		for (int i = 0; i < 8; i++) {
			if (cnpj_array[i + 5] - 48 >= 0 && cnpj_array[i + 5] - 48 <= 9) {
				soma += (cnpj_array[i + 5] - 48) * (10 - (i + 1));
			}
		}
		dig = 11 - (soma % 11);
		return cnpj_calc += dig == 10 || dig == 11 ? "" : Integer.toString(dig);
	}

	public static byte[] hexToByte(String s) {
		int len = s.length();

		if (len % 2 != 0) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			int high = Character.digit(s.charAt(i), 16);
			int low = Character.digit(s.charAt(i + 1), 16);

			if (high == -1 || low == -1) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			data[i / 2] = (byte) ((high << 4) + low);
		}

		return data;
	}

	public static boolean stringNullOrEmptyOrOnlySpace(String texto) {
		return stringNullOrEmpty(texto) || stringNullOrEmpty(texto.trim());
	}

	public static String limparInicioString(String texto, String trechoParaRemover, boolean removerEspacoSeTrechoNaoNulo) {
		if (stringNullOrEmpty(texto) || ((trechoParaRemover == null || trechoParaRemover.isEmpty()) && !removerEspacoSeTrechoNaoNulo)) {
			return texto;
		}

		int startIndex = 0;

		if (removerEspacoSeTrechoNaoNulo) {
			while (startIndex < texto.length() && Character.isWhitespace(texto.charAt(startIndex))) {
				startIndex++;
			}
		}

		if (trechoParaRemover != null && !trechoParaRemover.isEmpty()) {
			int trechoIndex = texto.indexOf(trechoParaRemover, startIndex);
			if (trechoIndex == -1) {
				return texto;
			}
			startIndex = trechoIndex + trechoParaRemover.length();
		}

		if (removerEspacoSeTrechoNaoNulo) {
			while (startIndex < texto.length() && Character.isWhitespace(texto.charAt(startIndex))) {
				startIndex++;
			}
		}

		return texto.substring(startIndex);
	}

	public static String apenasLetrasENumeros(String texto, boolean removerAcentos) {
		if (texto == null) {
			return texto;
		}
		String textoLimpo = texto;
		
		if(removerAcentos) {
			textoLimpo = removerAcentos(textoLimpo);
		}
		
		StringBuilder resultado = new StringBuilder();
		for (char c : textoLimpo.toCharArray()) {
			if (Character.isLetterOrDigit(c)) {
				resultado.append(c);
			}
		}
		return resultado.toString();
	}
	
	public static <T> T buscarRecursivo(List<T> lista, String nomeCampo,
            Predicate<T> predicado) 
	{
		if(listNullOrEmpty(lista)) {
			return null;
		}
		
		for (T item : lista) {

			if (predicado.test(item)) {
				return item;
			}

			List<T> filhos = (List<T>) BeanUtil.get(item, nomeCampo);
			T resultado = buscarRecursivo(filhos, nomeCampo, predicado);

			if (resultado != null) {
				return resultado;
			}
		}
		return null;
	}

	public static String anonimizarCpf(String cpf) {
		if (cpf == null) {
			return "";
		}
		String cpfNumeros = cpf.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");

		if (cpfNumeros.length() != 11) {
			return cpf;
		}

		String parteMeio = cpfNumeros.substring(3, 9);
		return String.format(XorStringDecoderB.decryptWithFixedKey(""), parteMeio.substring(0, 3) + XorStringDecoderB.decryptWithFixedKey("") + parteMeio.substring(3, 6));
	}
	
	/*
	 * Valida CPF de acordo com o algoritmo padrão da Receita Federal
	 */
	public static boolean isCPFValido(String cpf) {
		String cpfSomenteNumeros = apenasNumeros(cpf);
		boolean selectedValid = false;

		if (cpfSomenteNumeros.length() == 11 && !cpfSomenteNumeros.matches(XorStringDecoderB.decryptWithFixedKey(""))) { // CPF deve possuir 11 caracteres
			String digito = calculaDigitoCpf(cpfSomenteNumeros);
			selectedValid = cpfSomenteNumeros.substring(cpfSomenteNumeros.length() - 2).equals(digito);
		}
		return selectedValid;
	}

	/*
	 * Valida CNPJ de acordo com o algoritmo padrão da Receita Federal
	 */
	public static boolean isCNPJValido(String cnpj) {
		String cnpjSomenteNumeros = apenasNumeros(cnpj);
		boolean selectedValid = false;
		if (cnpjSomenteNumeros.length() == 14 && !cnpjSomenteNumeros.matches(XorStringDecoderB.decryptWithFixedKey(""))) { // Cnpj deve possuir 14 caracteres
			selectedValid = cnpjSomenteNumeros.equals(calculaCnpj(cnpjSomenteNumeros));
		}
		return selectedValid;
	}
}
