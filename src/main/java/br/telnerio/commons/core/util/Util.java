package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.Temporal;
import java.util.Random;
import org.apache.commons.lang3.time.FastDateFormat;

import unnamed.XorStringDecoderB;

public class Util {

	private static final byte[] HEX_CHAR_TABLE = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};


	public static final String MASCARA_CEP = "";
	public static final String MASCARA_CHAVE_ACESSO = "";
	public static final String MASCARA_CHAVE_ACESSO_CONTIGENCIA = "";
	public static final String MASCARA_CHAVE_ACESSO_DACTE = "";
	public static final String MASCARA_CHAVE_ACESSO_DACTE_V3 = "";
	public static final String MASCARA_TELEFONE = "";
	public static final String MASCARA_TELEFONE_9_DIGITOS = "";

	public static final int VALIDA_CPF = 0;
	public static final int VALIDA_CNPJ = 1;
	public static final int VALIDA_CPF_CNPJ = 2;

	public static final int LENGTH_CPF = 11;
	public static final int LENGTH_CNPJ = 14;

	private static final Random RANDOM = new Random();

	public static final String fileSeparator = System.getProperties().getProperty(XorStringDecoderB.decryptWithFixedKey(""));
	public static final String lineSeparator = System.getProperties().getProperty(XorStringDecoderB.decryptWithFixedKey(""));
	public static final String PATHTMP = System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));

	public static final int WINDOWS = 0;
	private static final int LINUX = 1;
	public static final BigDecimal DEZ = new BigDecimal(10);
	public static final BigDecimal MIL_VINTE_QUATRO = new BigDecimal(1024);
	public static final BigDecimal DEZ_MIL = new BigDecimal(10000);

	public static final String CARACTERES_NAO_PERMITIDOS_CAMPOS_TEXTO = "";
	private static final String CARACTERES_VALIDOS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890.";
	private static final String CARACTERES_VALIDOS_CODIGO_NOTA = "0123456789";

	public static final String UTF8_BOM = "";
	private static final String CARACTERES_PROIBIDOS_SISTEMA_OPERACIONAL = "";

	public static final String CARACTERES_ACENTUADOS = "";
	public static final String CARACTERES_NAO_ACENTUADOS = "";
	public static final String CARACTERES_NAO_ACENTUADOS_SEM_ESPACOS = "";
	
	public static final BigDecimal _9999 = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
	public static final BigDecimal CEM = new BigDecimal(100);

	public static final String MASCARA_CPF = "";
	public static final String MASCARA_CNPJ = "";
	public static final String MASCARA_VALOR = "";
	
	private static final FastDateFormat FAST_DATE_FORMAT_DATA_8 = 
			FastDateFormat.getInstance("");
	
	private static final DateTimeFormatter ISO_DATE_OPTIONAL_TIME = new DateTimeFormatterBuilder()
			.append(DateTimeFormatter.ISO_LOCAL_DATE)
			.optionalStart()
			.appendLiteral('T')
			.append(DateTimeFormatter.ISO_LOCAL_TIME)
			.toFormatter();

	public static String limpaMascara(String palavra_, String mascara_) {
		if (palavra_ == null) {
			return null;
		}
		String palavra = palavra_;
		for (int i = 0; i < mascara_.length(); i++) {
			String letra = mascara_.substring(i, i + 1);
			palavra = palavra.replace(letra, "");
		}
		return palavra.trim();
	}

	public static String apenasNumeros(String palavra_) {
		if (palavra_ == null)
			return "";

		return palavra_.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
	}

	public static String apenasLetras(String palavra_) {
		if (palavra_ == null)
			return "";

		return palavra_.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
	}

	public static boolean isApenasNumeros(String palavra_) {
		if (Util.stringNullOrEmpty(palavra_))
			return false;

		for(int i = 0, length = palavra_.length(); i < length; i++) {
			if (!Character.isDigit(palavra_.charAt(i)))
				return false;
		}

		return true;
	}

	public static String limpaString(String palavra_) {
		if (palavra_ == null)
			return "";

		StringBuilder palavra = new StringBuilder();
		for(int i=0, length = palavra_.length(); i < length; i++) {
			if (!XorStringDecoderB.decryptWithFixedKey("").contains(palavra_.substring(i, i + 1)))
				palavra.append(palavra_.substring(i, i + 1));
		}
		return palavra.toString();
	}
	
	public static void validaCPFCNPJ(int tipo_, String cpfCnpj_) throws UnicoMensagemUsuarioException {
		String msg = null;
		boolean valido = false;
		String cpfCnpj = cpfCnpj_;
		cpfCnpj = Util.apenasNumeros(cpfCnpj);

		switch (tipo_) {
		case VALIDA_CPF_CNPJ:
		case VALIDA_CPF:
			boolean cpfInformado = cpfCnpj.matches(XorStringDecoderB.decryptWithFixedKey(""));

			if (cpfCnpj.length() == LENGTH_CPF && !cpfInformado) {
				// Cálculo dos dois dígitos verificadores do CPF (módulo 11)
				int j = 11;
				int j1 = 12;
				int dv1 = 0;
				int dv2 = 0;
				int k = 0;
				int k1 = 0;
				for (int i = 1; i < cpfCnpj.length() - 1; i++) {
					int cpf = Integer.parseInt(cpfCnpj.substring(i - 1, i));
					k += j * cpf;
					j--;
					k1 += j1 * cpf;
					j1--;
				}
				int i1 = k % 11;
				if (i1 < 2)
					dv1 = 0;
				else
					dv1 = 11 - i1;
				k1 += 2 * dv1;
				int j2 = k1 % 11;
				if (j2 < 2)
					dv2 = 0;
				else
					dv2 = 11 - j2;
				String str2 = String.valueOf(dv1) + String.valueOf(dv2);
				valido = cpfCnpj.substring(cpfCnpj.length() - 2, cpfCnpj.length()).equals(str2);
			}
			if (tipo_ != VALIDA_CPF_CNPJ) {
				break;
			}
		case VALIDA_CNPJ:
			boolean cnpjInformado = cpfCnpj.matches(XorStringDecoderB.decryptWithFixedKey(""));

			if (cpfCnpj.length() == LENGTH_CNPJ && !cnpjInformado) {
				String cnpjCalculado = calculaCnpj(cpfCnpj);
				valido = cpfCnpj.equals(cnpjCalculado);
			}
			break;
		default:
			break;
		}
		if (!valido) {
			msg = XorStringDecoderB.decryptWithFixedKey("");
			switch (tipo_) {
			case VALIDA_CPF:
				msg = XorStringDecoderB.decryptWithFixedKey("");
				break;
			case VALIDA_CNPJ:
				msg = XorStringDecoderB.decryptWithFixedKey("");
				break;
			default:
				break;
			}
		}
		if (!stringNullOrEmpty(msg)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msg);
		}
	}

	
	public static String localDateTime2String(LocalDateTime data, String formato_) {
		if (data != null) {
			var formatador = DateTimeFormatter.ofPattern(formato_);
			return formatador.format(data);
		}
		return null;
	}

	public static LocalDate localDateTime2LocalDate(LocalDateTime dataHora_) {
		LocalDate data = null;
		if (dataHora_ != null) {
			data = dataHora_.toLocalDate();
		}
		return data;
	}
	

	public static String padl(String texto, int tamanho) {
		{
			StringBuilder stringBuilder = new StringBuilder(texto);
			for (int i = stringBuilder.length(); i < tamanho; i++) {
				stringBuilder.append(' ');
			}
			return stringBuilder.toString();
		}
	}

	public static String padr(String texto, int tamanho) {
		StringBuilder stringBuilder = new StringBuilder(texto);

		for (int i = stringBuilder.length(); i < tamanho; i++) {
			stringBuilder.insert(0, ' ');
		}

		return stringBuilder.toString();
	}

	public static BigDecimal percentual(BigDecimal valor, BigDecimal total) {
		return percentual(valor, total, 2);
	}

	public static BigDecimal percentual(BigDecimal valor, BigDecimal total, int escala) {
		if (total.compareTo(BigDecimal.ZERO) > 0) {
			return valor.divide(total, 10, BigDecimal.ROUND_HALF_EVEN)
					.multiply(Util.CEM)
					.setScale(escala, RoundingMode.HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}
	
	public static String padSeparar(String inicio, String fim, int tamanho) {
		tamanho = Math.max(tamanho - (inicio.length() + fim.length()), 0);

		StringBuilder builder = new StringBuilder();
		builder.insert(0, inicio);
		builder.append(replicate(" ", tamanho));
		builder.append(fim);
		
		return builder.toString();
	}
	
	public static BigDecimal calcularAumentoEmPercentualEntreDoisValores(BigDecimal valorNovo, BigDecimal valorAntigo) {
		BigDecimal percentual = BigDecimal.ZERO;

		if (valorNovo != null && valorAntigo != null && (valorNovo.compareTo(valorAntigo) > 0)) {
			percentual = valorNovo.divide(valorAntigo, 10, BigDecimal.ROUND_HALF_EVEN)
					.subtract(BigDecimal.ONE)
					.multiply(Util.CEM)
					.setScale(2, RoundingMode.HALF_EVEN);
		}

		return percentual;
	}
	
	public static BigDecimal calcularValorBase(BigDecimal imposto, BigDecimal aliquota) {
		return bigDecimalNullOrZero(imposto) || bigDecimalNullOrZero(aliquota) ? BigDecimal.ZERO
				: CEM.multiply(imposto)
						.divide(aliquota, 10, RoundingMode.HALF_EVEN)
						.setScale(2, RoundingMode.HALF_EVEN);
	}
	
	public static BigDecimal calcularReducao(BigDecimal baseReduzida, BigDecimal base) {
		BigDecimal baseCalculada = baseReduzida
				.divide(base, 20, BigDecimal.ROUND_HALF_EVEN)
				.subtract(BigDecimal.ONE)
				.multiply(CEM)
				.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		
		if (BigDecimal.ZERO.compareTo(baseCalculada) > 0) {
			baseCalculada = baseCalculada.abs();
		}
		return baseCalculada;
	}
	
	public static BigDecimal percentualComArredondamento(BigDecimal calculado, BigDecimal valor) {
		BigDecimal retorno = percentual(calculado, valor);

		BigDecimal parteFracionaria = retorno.subtract(new BigDecimal(retorno.intValue()));

		if (parteFracionaria.compareTo(BigDecimal.ZERO) > 0) {
			BigDecimal maiorQueNoventaENoveCinco = BigDecimal.valueOf(0.95).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal menorQueNoventaENoveCinco = BigDecimal.valueOf(0.05).setScale(2, BigDecimal.ROUND_HALF_EVEN);

			if (parteFracionaria.compareTo(menorQueNoventaENoveCinco) <= 0) {
				retorno = new BigDecimal(retorno.intValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			} else if (parteFracionaria.compareTo(maiorQueNoventaENoveCinco) >= 0) {
				retorno = new BigDecimal(retorno.intValue()).add(BigDecimal.ONE).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			}
		}

		return retorno;
	}
	
	public static BigDecimal valorDesconto(BigDecimal valor, BigDecimal valorPercentual, int escala) {
		return Util.valorDesconto(valor, valorPercentual, escala, BigDecimal.ROUND_HALF_EVEN);
	}

	public static BigDecimal valorDesconto(BigDecimal valor, BigDecimal valorPercentual, int escala, int round) {
		return valor.multiply(valorPercentual)
				.divide(CEM, 10, BigDecimal.ROUND_HALF_EVEN)
				.setScale(escala, round);
	}
	
	public static String replicate(char c, int quantidade) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < quantidade; i++) {
			builder.append(c);
		}
		return builder.toString();
	}
	
	public static String replicate(String string, int quantidade) {
		if (quantidade <= 0) {
			return "";
		}

		StringBuilder builder = new StringBuilder(string != null ? string.length() * quantidade : quantidade);
		for(int i = 0; i < quantidade; i++) {
			builder.append(string);
		}
		return builder.toString();
	}
	
	public static void espera(int quantidadeMilissegundos) {
		try {
			Thread.sleep(quantidadeMilissegundos);
		} catch (InterruptedException e) {
			LogSistema.escreveErroFatal(e);
		}
	}

	public static void espera(long quantidadeMilissegundos) {
		try {
			Thread.sleep(quantidadeMilissegundos);
		} catch (InterruptedException e) {
			LogSistema.escreveErroFatal(e);
		}
	}

	
	public static double string2Double(String x, int digitos) {
		BigDecimal bigDecimal = BigDecimal.ZERO;
		try {
			x = x.replace(',', '.');
			bigDecimal = new BigDecimal(x);
		} catch (NumberFormatException e) {
			LogSistema.escreveErroFatal(e);
		}
		return Util.bigdecimal2Double(bigDecimal, digitos);
	}

	public static double bigdecimal2Double(BigDecimal valor, int precisao) {
		if (valor == null) {
			valor = BigDecimal.ZERO;
		}

		valor = valor.setScale(precisao, BigDecimal.ROUND_DOWN);
		return valor.doubleValue();
	}
	

	public static String formataNumero(String palavra, String mascara, int digitos) {
		Double tempDouble = string2Double(palavra, digitos);
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern(mascara);
		return decimalFormat.format(tempDouble);
	}

	public static String formataNumero(BigDecimal numero, String mascara, int tamanhoMinimo) {
		if (numero == null) {
			numero = BigDecimal.ZERO;
		}

		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern(mascara);

		String retorno = decimalFormat.format(numero);

		return Util.padr(retorno, tamanhoMinimo);
	}

	public static String formataDataHora(Temporal data, String formatacao) {
		if (data == null) {
			return "";
		}

		try {
			return DateTimeFormatter.ofPattern(formatacao).format(data);
		} catch (DateTimeException e) {
			return "";
		}
	}

	public static int getOS() {
		int retorno = 0;

		if (System.getProperty(XorStringDecoderB.decryptWithFixedKey(""), "").toLowerCase().startsWith(XorStringDecoderB.decryptWithFixedKey("")))
			retorno = Util.LINUX;

		return retorno;
	}

	public static String zeroEsquerda(Object texto_, int tamanho_) {
		return Util.zeroEsquerda(texto_.toString(), tamanho_);
	}

}
