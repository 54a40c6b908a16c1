package br.telnerio.commons.core.util;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Date;
import java.util.Formatter;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.text.MaskFormatter;

import org.apache.commons.compress.utils.Sets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import unnamed.XorStringDecoderB;

public class Util {

	private static final Random RANDOM = new Random();
	private static final FastDateFormat FAST_DATE_FORMAT_DATA_8 = FastDateFormat.getInstance("");

	public static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		}

		return value;
	}

	public static BigDecimal clamp(BigDecimal value, BigDecimal min,
			BigDecimal max) {
		if (value.compareTo(min) < 0) {
			return min;
		} else if (value.compareTo(max) > 0) {
			return max;
		}

		return value;
	}

	public static float clamp(float value, float min, float max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		}

		return value;
	}

	public static boolean isInteger(final String value) {
		if (null == value) {
			return false;
		}
		try {
			Integer.parseInt(value);
		} catch (final NumberFormatException nfe) {
			return false;
		}

		return true;
	}

	public static boolean isTemporary(final FocusEvent fe) {
		return false;
	}

	public static String date2String(final Date date) {
		if (date != null) {
			return FAST_DATE_FORMAT_DATA_8.format(date);
		}

		return null;
	}

	public static <T extends AbstractEnum<Integer>> T getEnumConstant(final Class<T> enumClasse, Object value, T valorDefault) {
		T valueRet = valorDefault;
		if (value != null) {
			if (value instanceof String) {
				value = value.toString().trim();
				if (((String) value).isEmpty()) {
					return valorDefault;
				}
			}

			try {
				for (T valEnum : enumClasse.getEnumConstants()) {
					final Method method = valEnum.getClass().getMethod(XorStringDecoderB.decryptWithFixedKey(""));
					Object valor = method.invoke(valEnum);
					if (valor instanceof Integer) {
						if (valor.equals(Integer.valueOf(value.toString()))) {
							return valEnum;
						}
					} else if (valor instanceof String) {
						if (((String) valor).equalsIgnoreCase(value.toString())) {
							return valEnum;
						}
					}
				}
			} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
				// em caso de falha na reflexão, retorna o valor padrão
			}
		}
		return valueRet;
	}

	public static String formatarString(final String value, final String mask) {
		try {
			final MaskFormatter mf = new MaskFormatter(mask);
			mf.setValueContainsLiteralCharacters(false);
			return mf.valueToString(value);
		} catch (ParseException ex) {
			return value;
		}
	}

	public static String formatarTelefone(String telefone) {
		String tel = "";
		if(!stringNullOrEmpty(telefone)) {
			telefone = apenasNumeros(telefone);
			if(telefone.length()<=10) {
				tel = formatarString(zeroEsquerda(telefone, 11), "");
			} else {
				tel = formatarString(telefone, "");
			}
		}
		return tel;
	}
	
	/**
	 * Formata o valor pela máscara definida, caso o valor Value não seja
	 * vazio ou nulo.
	 *
	 */
	public static String formatarStringComVerificacao(String value, String mask) {
		String result = "";
		if (null != value && !value.isEmpty()) {
			result = Util.formatarString(value, mask);
		}

		return result;
	}

	/**
	 * Verifica se o valor passado é CPF ou CNPJ. Caso seja CPF, formata de forma adequada.
	 * Caso contrário, formata como CNPJ.
	 * Caso seja nulo, retorna nulo.
	 */
	public static String formataCpfCnpj(String value) {
		if (value == null) {
			return null;
		}

		value = Util.limpaMascara(value, XorStringDecoderB.decryptWithFixedKey(""));

		int tamanho = value.length();

		if (tamanho == 11) {  // CPF
			return formatarString(value, "");
		} else {  // CNPJ
			return formatarString(value, "");
		}
	}

	/**
	 * Formata o valor como CPF; retorna nulo se, sem máscara, não tiver 11 caracteres.
	 */
	public static String formataCpf(String value) {
		if (value == null) {
			return null;
		}

		value = Util.limpaMascara(value, XorStringDecoderB.decryptWithFixedKey(""));

		if (value.length() == 11) {  // CPF
			return formatarString(value, "");
		} else {
			return null;
		}
	}

	public static BufferedImage createThumbnailBufferedImage(BufferedImage thumbnail, int newWidth, int newHeight) {
		BufferedImage thumbnailAux = null;
		try {
			if (null != thumbnail) {
				thumbnailAux = resizeImage(thumbnail, newWidth, newHeight);
			}
		} catch (Throwable ioex) {
			LogSistema.escreve(Log.ERROFATAL, XorStringDecoderB.decryptWithFixedKey(""), false);
		}

		return thumbnailAux;
	}

	public static BufferedImage createThumbnailBufferedImage(final byte[] imagem, final int newWidth, int newHeight) {
		try {
			if (null != imagem) {
				return resizeImage(ImageIO.read(new ByteArrayInputStream(imagem)), newWidth, newHeight);
			}
		} catch (Throwable ioex) {
			LogSistema.escreve(Log.ERROFATAL, XorStringDecoderB.decryptWithFixedKey(""), false);
		}

		return null;
	}

	public static byte[] createThumbnail(final byte[] imagem, final int newWidth, int newHeight) {
		return bufferedImageToInputStream(createThumbnailBufferedImage(imagem, newWidth, newHeight));
	}

	private static byte[] bufferedImageToInputStream(final BufferedImage thumbnail) {
		if (null != thumbnail) {
			ByteArrayOutputStream output = null;
			try {
				output = new ByteArrayOutputStream();
				ImageIO.write(thumbnail, XorStringDecoderB.decryptWithFixedKey(""), output);
				return output.toByteArray();
			} catch (IOException e) {
				LogSistema.escreve(Log.ERROFATAL, XorStringDecoderB.decryptWithFixedKey(""), false);
			} finally {
				try {
					if (null != output) {
						output.close();
					}
				} catch (IOException e) {
					LogSistema.escreve(Log.ERROFATAL, XorStringDecoderB.decryptWithFixedKey(""), false);
				}
			}
		}

		return null;
	}

	private static BufferedImage resizeImage(BufferedImage originalImage, int newWidth, int newHeight) {
		int type = originalImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : originalImage.getType();
		BufferedImage resizedImage = new BufferedImage(newWidth, newHeight, type);
		Graphics2D g = resizedImage.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g.drawImage(originalImage, 0, 0, newWidth, newHeight, null);
		g.dispose();

		return resizedImage;
	}

	public static Color getCor(final String stringCor) {
		Color result = null;
		if (null != stringCor) {
			final String[] cores = stringCor.split(XorStringDecoderB.decryptWithFixedKey(""));
			if (cores.length == 3) {
				final int red = string2int(cores[0]);
				final int green = string2int(cores[1]);
				final int blue = string2int(cores[2]);
				result = new Color(red, green, blue);
			}
		}

		return result;
	}

    /**
     * Converte uma versão de três componentes em um valor numérico para que a comparação seja mais fácil.
     */
    public static long converteVersao(String versao) {
        if (!Util.stringNullOrEmpty(versao)) {
            String[] componetes = versao.split(XorStringDecoderB.decryptWithFixedKey(""));
            AssertUtil.isTrue(componetes.length == 3, XorStringDecoderB.decryptWithFixedKey("") + versao);
            return string2int(componetes[0]) * 100000000L + string2int(componetes[1]) * 10000 + string2int(componetes[2]);
        }
        return 0;
    }

	/**
	 * Gera um código númerico para a NFE.
	 *
	 */
	public static String gerarCodigoNumericoNfe() {
		int codigoNota = 0;
		Set<Integer> noteCodes = Sets.newHashSet();
		while(codigoNota < 9999999 || noteCodes.contains(codigoNota)) {
			codigoNota = RANDOM.nextInt(99999999);
		}
		return Integer.toString(codigoNota);
	}

	/**
	 * Transforma um BigDecimal de horas em um texto com horas e minutos.
	 *
	 */
	public static String bigDecimal2Hora(BigDecimal tempoBd) {
		BigDecimal minBd = tempoBd.multiply(new BigDecimal(60));
		int tempoEmMinutos = minBd.intValue();
		int horas = tempoEmMinutos / 60;
		int minutos = tempoEmMinutos % 60;
		return String.format(XorStringDecoderB.decryptWithFixedKey(""),horas,minutos);
	}

	/**
	 * Salva um conteudo Char em arquivo texto.
	 */
	public static void gravarArquivo(String pasta, String arquivo, String conteudo) throws UnicoMensagemUsuarioException {
		String caminhoArquivo = pasta + arquivo;
		try {
			File file = new File(caminhoArquivo);
			if (!file.mkdirs()) {
				LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey(""), false);
			}
			if (!file.delete()) {
				LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey(""), false);
			}
			FileUtils.writeStringToFile(file, conteudo, "");
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Gera o hash de um texto no formato SHA1.
	 */
	public static String stringToSha1(final String text) throws UnicoMensagemUsuarioException {
		String retorno = "";
		MessageDigest algorithm = null;
		try {
			algorithm = MessageDigest.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
			algorithm.reset();
			algorithm.update(text.getBytes(""));

			retorno = byteToHex(algorithm.digest());

		} catch (NoSuchAlgorithmException|UnsupportedEncodingException ex) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return retorno;
	}

	public static String stringToSha256(final String text) throws UnicoMensagemUsuarioException {
		StringBuilder hexString;
		try {
			MessageDigest digest = MessageDigest.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
			hexString = new StringBuilder();
			byte[] hash;
			for (byte aHash : hash = digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
				String hex = String.format(XorStringDecoderB.decryptWithFixedKey(""), aHash);
				hexString.append(hex);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return hexString.toString();
	}

	private static String byteToHex(byte[] hash) {
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			formatter.format(XorStringDecoderB.decryptWithFixedKey(""), b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}

	/**
	 * <p>Completa a string a direita com espaços até completar o limite passado</p>
	 */
	public static String espacosDireita(final String text, final int limit) throws UnicoMensagemUsuarioException {
		String str = text != null ? text : "";
		if (str.length() > limit) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return str + StringUtils.repeat(" ", limit - str.length());

	}

	public static boolean isHoraValida(String hora) {
		boolean isValido = false;
		if (hora != null) {
			Pattern p = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
			isValido = p.matcher(hora).matches();
		}
		return isValido;
	}

	public static String getPrimeiroNome(final String nomeCompleto) {
		String primeiroNome = nomeCompleto;
		int i = 0;
		if((i = nomeCompleto.indexOf(" ")) != -1) {
			primeiroNome = primeiroNome.substring(0, i);
		}
		return primeiroNome;
	}

}
