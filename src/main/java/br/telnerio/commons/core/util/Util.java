/*
 * Collects static helpers for text cleaning, padding, masking and line wrapping; BigDecimal
 * parsing and percentage, discount and installment arithmetic; check-digit validation for CPF,
 * CNPJ, access keys, barcodes and CMC7 lines; file, zip, serialization, image and PDF handling;
 * and network, JDBC and Jasper report access. Most methods work only on their arguments. Many
 * validators call apenasNumeros first, so their input may still carry mask characters. The shared
 * state is a Random, two formatters and a few fields read from system properties at class load.
 * conectaBase and configuraProxy also change settings that hold for the whole JVM. Failures
 * surface either as the unchecked UnicoException or as the checked UnicoMensagemUsuarioException
 * meant for user messages, while many parsers fall back to zero, null or fixed text instead of
 * throwing.
 */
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
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.ie.InscricaoEstadual;
import br.telnerio.commons.core.util.ie.InscricaoEstadualFactory;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import org.apache.xml.utils.XMLChar;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;
import org.apache.commons.lang.exception.ExceptionUtils;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.apache.commons.io.IOUtils;
import static unnamed.XorStringDecoderB.xor;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.SGBD;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.ZonedDateTime;
import javax.swing.JComponent;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.time.Year;
import java.util.Base64;
import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import relatorios.Relatorio;
import java.io.BufferedOutputStream;
import java.util.UUID;
import java.nio.channels.FileChannel;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Filial;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.time.Month;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import org.apache.commons.io.FileUtils;
import br.telnerio.commons.core.sistema.Contexto;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.time.Duration;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.swing.ImageIcon;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import java.awt.AlphaComposite;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.Formatter;
import java.util.Set;
import javax.swing.text.MaskFormatter;
import org.apache.commons.compress.utils.Sets;
import org.apache.commons.lang3.StringUtils;
import br.telnerio.commons.core.execoes.EnumCodigoErro;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.net.MalformedURLException;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.function.Predicate;

/**
 * A famosa classe de utilitários
 */
// Helpers for file access, string and number checks and formatting, date
// validation and database connections.
/**
 * Classe utilitária de propósito geral
 */
/**
 * Responsavel pela formatacao de numericos e string, entre outros utilitarios.
 * Eh uma classe com metodos estaticos.
 *
 */
public class Util {

	/**
	 * Sixteen output bytes indexed by a nibble value from 0 to 15; getHexString looks up the high
	 * and low half of each input byte here, so the order of this table fixes which char is emitted
	 * for each nibble.
	 */
	private static final byte[] HEX_CHAR_TABLE = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};


	/** Texto vazio, para os campos que ficam em branco. */
	public static final String STRING_EMPTY = "";
	public static final String MASCARA_CEP = "";
	public static final String MASCARA_CHAVE_ACESSO = "";
	public static final String MASCARA_CHAVE_ACESSO_CONTIGENCIA = "";
	public static final String MASCARA_CHAVE_ACESSO_DACTE = "";
	public static final String MASCARA_CHAVE_ACESSO_DACTE_V3 = "";
	public static final String MASCARA_TELEFONE = "";
	public static final String MASCARA_TELEFONE_9_DIGITOS = "";

	/**
	 * Selector values for the switch in validaCPFCNPJ; VALIDA_CPF_CNPJ falls through the CPF case
	 * into the CNPJ case, so a number passes if either check succeeds.
	 */
	public static final int VALIDA_CPF = 0;
	public static final int VALIDA_CNPJ = 1;
	public static final int VALIDA_CPF_CNPJ = 2;

	/**
	 * Digit counts a document must have after apenasNumeros before its check digits are computed;
	 * any other length leaves the validators' result false.
	 */
	public static final int LENGTH_CPF = 11;
	public static final int LENGTH_CNPJ = 14;

	/**
	 * A single generator for the whole class, used by gerarCodigoNumericoNfe; java.util.Random may
	 * be called from several threads at once.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * Read once from system properties when the class loads, so later changes to those properties
	 * are not seen through these fields; getArquivo and similar methods read a property again on
	 * each call instead.
	 */
	public static final String fileSeparator = System.getProperties().getProperty(XorStringDecoderB.decryptWithFixedKey(""));
	public static final String lineSeparator = System.getProperties().getProperty(XorStringDecoderB.decryptWithFixedKey(""));
	public static final String PATHTMP = System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));

	/**
	 * Return values of getOS: 0 by default, 1 when the operating system name starts with the
	 * prefix that getOS tests.
	 */
	public static final int WINDOWS = 0;
	private static final int LINUX = 1;
	/**
	 * MIL_VINTE_QUATRO is squared in getEspacoLivre and getEspacoTotal to turn byte counts into
	 * units of 1024 × 1024 bytes.
	 */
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
	
	/**
	 * Parsed from a decoded literal during class initialisation, so text that BigDecimal cannot
	 * parse would make loading Util itself fail.
	 */
	public static final BigDecimal _9999 = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
	/**
	 * Multiplier and divisor for the percentage helpers below, such as percentual, valorDesconto
	 * and calcularValorBase.
	 */
	public static final BigDecimal CEM = new BigDecimal(100);

	public static final String MASCARA_CPF = "";
	public static final String MASCARA_CNPJ = "";
	public static final String MASCARA_VALOR = "";
	
	/**
	 * FastDateFormat instances are immutable and thread-safe, so this one static formatter serves
	 * every caller of date2String.
	 */
	private static final FastDateFormat FAST_DATE_FORMAT_DATA_8 = 
			FastDateFormat.getInstance("");
	
	// Data ISO (yyyy-MM-dd) com parte de hora opcional ('T'HH:mm:ss)
	private static final DateTimeFormatter ISO_DATE_OPTIONAL_TIME = new DateTimeFormatterBuilder()
			.append(DateTimeFormatter.ISO_LOCAL_DATE)
			.optionalStart()
			.appendLiteral('T')
			.append(DateTimeFormatter.ISO_LOCAL_TIME)
			.toFormatter();

	/**
	 * Removes every occurrence of each character of mascara_ from the text, one character at a
	 * time, then trims; text "12.345-6" with mask ".-" becomes "123456". The mask must not be
	 * null, since its length is read.
	 */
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

	/**
	 * Deletes every match of the decoded pattern. Null gives a fixed result rather than null, so
	 * callers such as validaCPFCNPJ can call length() without a null check.
	 */
	public static String apenasNumeros(String palavra_) {
		if (palavra_ == null)
			return "";

		return palavra_.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
	}

	/**
	 * Same shape as apenasNumeros, with its own decoded pattern.
	 */
	public static String apenasLetras(String palavra_) {
		if (palavra_ == null)
			return "";

		return palavra_.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
	}

	/**
	 * Blank or null text is false. Otherwise every char must pass Character.isDigit, which also
	 * accepts non-ASCII digits such as Arabic-Indic ones.
	 */
	public static boolean isApenasNumeros(String palavra_) {
		if (Util.stringNullOrEmpty(palavra_))
			return false;

		for(int i = 0, length = palavra_.length(); i < length; i++) {
			if (!Character.isDigit(palavra_.charAt(i)))
				return false;
		}

		return true;
	}

	/**
	 * Keeps each character that the decoded set does not contain, building the result one
	 * single-character substring at a time.
	 */
	public static String limpaString(String palavra_) {
		if (palavra_ == null)
			return "";

		StringBuilder palavra = new StringBuilder();
		for(int i=0, length = palavra_.length(); i < length; i++) {
			// The set is decoded again for every character of the input.
			if (!XorStringDecoderB.decryptWithFixedKey("").contains(palavra_.substring(i, i + 1)))
				palavra.append(palavra_.substring(i, i + 1));
		}
		return palavra.toString();
	}
	
	/**
	 * Validates a CPF, a CNPJ or either, as chosen by tipo_, after the text is stripped by
	 * apenasNumeros. Nothing is returned: an invalid document throws UnicoMensagemUsuarioException
	 * with a message chosen by tipo_, and a valid one returns normally.
	 */
	public static void validaCPFCNPJ(int tipo_, String cpfCnpj_) throws UnicoMensagemUsuarioException {
		String msg = null;
		boolean valido = false;
		String cpfCnpj = cpfCnpj_;
		cpfCnpj = Util.apenasNumeros(cpfCnpj);

		switch (tipo_) {
		case VALIDA_CPF_CNPJ:
		case VALIDA_CPF:
			// A match against the decoded pattern marks a number that is rejected even when its
			// digits would add up.
			boolean cpfInformado = cpfCnpj.matches(XorStringDecoderB.decryptWithFixedKey(""));

			// Two weighted sums run over the first nine digits: k with weights starting at 11 and
			// k1 with weights starting at 12, each weight dropping by one per digit.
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
				// Modulo-11 rule: a remainder below 2 gives digit 0, otherwise 11 minus the
				// remainder; k % 11 == 8 gives dv1 = 3.
				int i1 = k % 11;
				if (i1 < 2)
					dv1 = 0;
				else
					dv1 = 11 - i1;
				// The second sum also counts the first check digit, with weight 2, before its own
				// modulo-11 step.
				k1 += 2 * dv1;
				int j2 = k1 % 11;
				if (j2 < 2)
					dv2 = 0;
				else
					dv2 = 11 - j2;
				String str2 = String.valueOf(dv1) + String.valueOf(dv2);
				// Valid only when the last two characters equal the two computed digits written
				// side by side.
				valido = cpfCnpj.substring(cpfCnpj.length() - 2, cpfCnpj.length()).equals(str2);
			}
			// VALIDA_CPF_CNPJ has no break here, so control falls into the CNPJ case. A CPF-length
			// number keeps valido from above, because the CNPJ branch only runs at length 14.
			if (tipo_ != VALIDA_CPF_CNPJ) {
				break;
			}
		case VALIDA_CNPJ:
			// calculaCnpj rebuilds the number from its first twelve digits plus two computed
			// digits, so equality with the input means both check digits match.
			boolean cnpjInformado = cpfCnpj.matches(XorStringDecoderB.decryptWithFixedKey(""));

			if (cpfCnpj.length() == LENGTH_CNPJ && !cnpjInformado) {
				String cnpjCalculado = calculaCnpj(cpfCnpj);
				valido = cpfCnpj.equals(cnpjCalculado);
			}
			break;
		default:
			break;
		}
		// The generic message is set first and then replaced for the two single-type selectors;
		// VALIDA_CPF_CNPJ and unknown selectors keep the generic one.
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
		// An unknown tipo_ leaves valido false, so that case always ends here with the generic
		// message.
		if (!stringNullOrEmpty(msg)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msg);
		}
	}

	
	/**
	 * Builds a new DateTimeFormatter on each call. A null date gives null, unlike formataDataHora,
	 * which returns fixed text.
	 */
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
	

	/**
	 * Pads by appending spaces on the right until the length reaches tamanho, so ("ab", 4) gives
	 * "ab  "; longer text is returned unchanged.
	 */
	public static String padl(String texto, int tamanho) {
		{
			StringBuilder stringBuilder = new StringBuilder(texto);
			for (int i = stringBuilder.length(); i < tamanho; i++) {
				stringBuilder.append(' ');
			}
			return stringBuilder.toString();
		}
	}

	/**
	 * Pads by inserting spaces at the front, so the text ends up right-aligned: ("ab", 4) gives "
	 * ab". formataNumero uses this to align numbers in fixed-width columns.
	 */
	public static String padr(String texto, int tamanho) {
		StringBuilder stringBuilder = new StringBuilder(texto);

		for (int i = stringBuilder.length(); i < tamanho; i++) {
			stringBuilder.insert(0, ' ');
		}

		return stringBuilder.toString();
	}

	/**
	 * Two-decimal shortcut for percentual.
	 */
	public static BigDecimal percentual(BigDecimal valor, BigDecimal total) {
		return percentual(valor, total, 2);
	}

	/**
	 * Divides at 10 decimals before multiplying by 100, so the result is rounded only once, at
	 * scale escala: 1 of 3 gives 0.3333333333 × 100 = 33.33. A zero or negative total returns ZERO
	 * instead of dividing.
	 */
	public static BigDecimal percentual(BigDecimal valor, BigDecimal total, int escala) {
		if (total.compareTo(BigDecimal.ZERO) > 0) {
			return valor.divide(total, 10, BigDecimal.ROUND_HALF_EVEN)
					.multiply(Util.CEM)
					.setScale(escala, RoundingMode.HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}
	
	/**
	 * Places inicio at the left and fim at the right of a field tamanho wide and fills the gap
	 * with spaces: ("A", "B", 5) gives "A   B". If the two texts already exceed tamanho the gap is
	 * zero and nothing is cut.
	 */
	public static String padSeparar(String inicio, String fim, int tamanho) {
		tamanho = Math.max(tamanho - (inicio.length() + fim.length()), 0);

		StringBuilder builder = new StringBuilder();
		builder.insert(0, inicio);
		builder.append(replicate(" ", tamanho));
		builder.append(fim);
		
		return builder.toString();
	}
	
	/**
	 * Increase of valorNovo over valorAntigo as a percentage: 110 over 100 gives 1.1 − 1 = 0.1,
	 * and × 100 = 10.00. Returns ZERO when either value is null or the new value is not larger.
	 */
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
	
	/**
	 * Recovers the base from a tax amount and its rate as 100 × imposto ÷ aliquota, so 18 at 18%
	 * gives 100.00. Null or zero inputs give ZERO, which also avoids dividing by zero.
	 */
	public static BigDecimal calcularValorBase(BigDecimal imposto, BigDecimal aliquota) {
		return bigDecimalNullOrZero(imposto) || bigDecimalNullOrZero(aliquota) ? BigDecimal.ZERO
				: CEM.multiply(imposto)
						.divide(aliquota, 10, RoundingMode.HALF_EVEN)
						.setScale(2, RoundingMode.HALF_EVEN);
	}
	
	/**
	 * Reduction between two bases in percent, never negative: 80 over 100 gives 0.8 − 1 = −0.2, ×
	 * 100 = −20.00, which becomes 20.00. A zero base throws ArithmeticException from divide.
	 */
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
	
	/**
	 * Rounds a percentage to the nearest whole number when it lies within 0.05 of it: 33.03
	 * becomes 33.00, 33.97 becomes 34.00 and 33.50 stays. The fraction is measured from intValue,
	 * which truncates toward zero, so negative results have a negative fraction and are never
	 * adjusted.
	 */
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
	
	/**
	 * Discount amount with the default half-even rounding.
	 */
	public static BigDecimal valorDesconto(BigDecimal valor, BigDecimal valorPercentual, int escala) {
		return Util.valorDesconto(valor, valorPercentual, escala, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * Computes valor × valorPercentual ÷ 100 at 10 decimals before the final rounding; 200 at 15%
	 * gives 30. round is one of the legacy BigDecimal.ROUND_* int constants.
	 */
	public static BigDecimal valorDesconto(BigDecimal valor, BigDecimal valorPercentual, int escala, int round) {
		return valor.multiply(valorPercentual)
				.divide(CEM, 10, BigDecimal.ROUND_HALF_EVEN)
				.setScale(escala, round);
	}
	
	/**
	 * The loop does not run for a zero or negative count.
	 */
	public static String replicate(char c, int quantidade) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < quantidade; i++) {
			builder.append(c);
		}
		return builder.toString();
	}
	
	/**
	 * StringBuilder appends a null string as the four characters "null" on each pass; the capacity
	 * is only a sizing hint.
	 */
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
	
	/**
	 * Sleeps on the calling thread. An interruption is caught and logged, and the method then
	 * returns early.
	 */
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

	
	/**
	 * Accepts a comma as decimal separator, then truncates to digitos decimals through
	 * bigdecimal2Double, never rounding: "3,149" with 2 gives 3.14. Unparseable text is logged and
	 * counts as zero; x must not be null.
	 */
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

	/**
	 * ROUND_DOWN truncates toward zero, so 2.999 at precision 2 gives 2.99 and −2.999 gives −2.99.
	 * A null value gives 0.0.
	 */
	public static double bigdecimal2Double(BigDecimal valor, int precisao) {
		if (valor == null) {
			valor = BigDecimal.ZERO;
		}

		valor = valor.setScale(precisao, BigDecimal.ROUND_DOWN);
		return valor.doubleValue();
	}
	

	/**
	 * The number passes through a double first, so DecimalFormat sees the truncated value from
	 * string2Double.
	 */
	public static String formataNumero(String palavra, String mascara, int digitos) {
		Double tempDouble = string2Double(palavra, digitos);
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern(mascara);
		return decimalFormat.format(tempDouble);
	}

	/**
	 * Null formats as zero, and padr then left-pads the text with spaces to at least tamanhoMinimo
	 * characters.
	 */
	public static String formataNumero(BigDecimal numero, String mascara, int tamanhoMinimo) {
		if (numero == null) {
			numero = BigDecimal.ZERO;
		}

		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern(mascara);

		String retorno = decimalFormat.format(numero);

		return Util.padr(retorno, tamanhoMinimo);
	}

	/**
	 * A DateTimeException, such as a pattern asking for hours from a LocalDate, yields the
	 * fallback text. An invalid pattern throws IllegalArgumentException from ofPattern instead,
	 * and that is not caught.
	 */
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

	/**
	 * Lower-cases the operating system name property, counting a missing property as blank text,
	 * and tests it against a decoded prefix.
	 */
	public static int getOS() {
		int retorno = 0;

		if (System.getProperty(XorStringDecoderB.decryptWithFixedKey(""), "").toLowerCase().startsWith(XorStringDecoderB.decryptWithFixedKey("")))
			retorno = Util.LINUX;

		return retorno;
	}

	/**
	 * Converts through toString, so texto_ must not be null here, unlike in the String overload.
	 */
	public static String zeroEsquerda(Object texto_, int tamanho_) {
		return Util.zeroEsquerda(texto_.toString(), tamanho_);
	}

    /**
     * Prepends the padding literal once for each character missing up to tamanho, counting every
     * prepend as one character. Text already tamanho long or longer is returned unchanged, and
     * null is replaced before padding.
     */
    public static String zeroEsquerda(String text, int tamanho) {
        if(text == null) {
            text = "";
        }

        int cont = text.length();
        while(cont < tamanho) {
            text = "".concat(text);
            cont++;
        }
        return text;
    }

    /**
     * Appends tamanho minus the current length copies of the literal. Text longer than tamanho
     * hands limit a negative count, which Stream.limit rejects with IllegalArgumentException.
     */
    public static String zeroDireita(String text, int tamanho) {
        text = text.concat(Stream.generate(() -> "")
                .limit(tamanho-text.length()).collect(Collectors.joining()));
        return text;
    }

    /**
     * Parses the raw text, then moves the decimal point left by intDecimais places to read
     * implied-decimal fields: "12345" with 2 gives 123.45. Unparseable text becomes zero.
     */
    public static BigDecimal string2BigDecimal(String str, int intTamanho, int intDecimais) {
        BigDecimal bd;
        try {
            // Blank text is swapped for a fixed literal before parsing.
            if (stringNullOrEmpty(str)) {
                str = "";
            }
            bd = new BigDecimal(str);

        } catch (NumberFormatException e) {
            bd = BigDecimal.ZERO;
        }

        bd = bd.movePointLeft(intDecimais);
        return bd;
    }

    /**
     * Strips the decoded literal, treats a comma as the decimal point, then rounds half-even to
     * scale; a parsed 1.235 at scale 2 becomes 1.24. Null and unparseable input both give zero at
     * the requested scale.
     */
    public static BigDecimal string2BigDecimal(String valor, int scale) {
        BigDecimal retorno = BigDecimal.ZERO;
        try {

            /** sao necessarios 2 replaces, o segundo de "," -> "." */
            valor = valor.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
            valor = valor.replace(',', '.');
            retorno = new BigDecimal(valor);

        } catch (NullPointerException | NumberFormatException e) {
            retorno = BigDecimal.ZERO;
        }

        retorno = retorno.setScale(scale, BigDecimal.ROUND_HALF_EVEN);

        return retorno;
    }

    /**
     * XML variant: a comma also becomes a point, but the result is truncated with ROUND_DOWN, and
     * any zero value is forced to scale 2 whatever scale was asked. "1.999" at scale 2 gives 1.99
     * and "0" gives 0.00; valor must not be null.
     */
    @SuppressWarnings("deprecation")
    public static BigDecimal string2BigDecimalXml(String valor, int scale) {
        BigDecimal retorno = BigDecimal.ZERO;
        try {
            retorno = new BigDecimal(valor.replace(',', '.'));
            if(retorno.compareTo(BigDecimal.ZERO) == 0) {
                retorno = new BigDecimal(0);
                scale = 2;
            }
        } catch (NumberFormatException e) {
            retorno = new BigDecimal(0);
        }

        retorno = retorno.setScale(scale, BigDecimal.ROUND_DOWN);

        return retorno;
    }

    /**
     * Same cleaning as the scale overload, but keeps whatever scale the text had.
     */
    public static BigDecimal string2BigDecimal(String valor) {
        BigDecimal retorno = BigDecimal.ZERO;
        try {

            /** sao necessarios 2 replaces, o segundo de "," -> "." */
            valor = valor.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
            valor = valor.replace(',', '.');
            retorno = new BigDecimal(valor);

        } catch (NumberFormatException | NullPointerException e) {
            retorno = BigDecimal.ZERO;
        }

        return retorno;
    }

    /**
     * Only BigDecimal's own grammar is accepted, so a comma decimal separator fails and gives
     * zero.
     */
    public static BigDecimal string2BigDecimalNoReplace(String valor) {
        BigDecimal retorno = BigDecimal.ZERO;
        try {

            retorno = new BigDecimal(valor);

        } catch (NumberFormatException | NullPointerException e) {
            retorno = BigDecimal.ZERO;
        }

        return retorno;
    }

    /**
     * DecimalFormat.format throws IllegalArgumentException for a null number as well as for a bad
     * mask, so both cases return the fallback text.
     */
    public static String bigDecimal2String(BigDecimal numero, String mascara) {
        DecimalFormat df = null;
        try {
            df = new DecimalFormat(mascara);
            return df.format(numero);
        } catch (IllegalArgumentException e) {
            return "";
        }

    }

    /**
     * Null and unparseable text both give 0, so a result of 0 cannot tell a real zero from bad
     * input.
     */
    public static int string2int(String num) {
        int retorno = 0;
        try {
            retorno = Integer.parseInt(num);
        } catch (NumberFormatException | NullPointerException e) {
            retorno = 0;
        }

        return retorno;
    }

    /**
     * Trims first, so surrounding spaces are accepted here but not by string2int.
     */
    public static long string2Long(String num) {
        long retorno = 0;
        try {
            retorno = Long.parseLong(num.trim());
        } catch (NumberFormatException | NullPointerException e) {
            retorno = 0;
        }
        return retorno;
    }

    public static Integer string2Integer(String num) {
        int retorno = 0;
        try {
            retorno = Integer.parseInt(num);
        } catch (NumberFormatException | NullPointerException e) {
            retorno = 0;
        }
        return retorno;
    }

    public static String all2Atring(Object value) {
        String result = "";
        if (value != null) {
            result = String.valueOf(value);
        }
        return result;
    }

    /**
     * Counts decimal places after a format-and-parse round trip. The value is formatted with a
     * decoded pattern, two decoded clean-ups are applied, and the scale of the re-parsed
     * BigDecimal is returned.
     */
    public static int getCasasDecimais(BigDecimal valor) {
        DecimalFormat df = new DecimalFormat(XorStringDecoderB.decryptWithFixedKey(""));
        String formatedValue = df.format(valor);
        formatedValue = formatedValue.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
        formatedValue = formatedValue.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        BigDecimal novoValor = new BigDecimal(formatedValue);
        return novoValor.scale();
    }

    /**
     * Subtracts the amount from valorDesconto, so rounding to scale applies to the discount and
     * not to the final value.
     */
    public static BigDecimal valorComDesconto(BigDecimal vlrSemDesconto, BigDecimal percentualDesconto, int scale) {
        return vlrSemDesconto.subtract(Util.valorDesconto(vlrSemDesconto, percentualDesconto, scale));
    }

    /**
     * ROUND_HALF_DOWN sends an exact half toward zero: 0.125 becomes 0.12.
     */
    public static BigDecimal valorTotal(BigDecimal vlrUnitario, BigDecimal quantidade) {
        return vlrUnitario.multiply(quantidade).setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * Builds a DecimalFormat pattern from the base literal. When decimals are wanted, it adds a
     * separator literal and casasDecimais padding characters from zeroEsquerda.
     */
    public static String getMascaraQuantidade(int casasDecimais) {
        String mascaraQuantidade = XorStringDecoderB.decryptWithFixedKey("");

        if (casasDecimais > 0) {
            mascaraQuantidade += XorStringDecoderB.decryptWithFixedKey("");
            mascaraQuantidade += zeroEsquerda("", casasDecimais);
        }

        return mascaraQuantidade;
    }

    /**
     * Same construction as getMascaraQuantidade, starting from its own base literal.
     */
    public static String getMascaraPreco(int casasDecimais) {
        String mascaraQuantidade = XorStringDecoderB.decryptWithFixedKey("");

        if (casasDecimais > 0) {
            mascaraQuantidade += XorStringDecoderB.decryptWithFixedKey("");
            mascaraQuantidade += zeroEsquerda("", casasDecimais);
        }

        return mascaraQuantidade;
    }

    /**
     * Modulo-10 check digit. Digits are read from the right with weights alternating 2, 1, 2, …,
     * and a two-digit product is replaced by the sum of its digits. "12" gives 2×2 + 1×1 = 5, so
     * 10 − 5 = 5; a sum ending in 0 gives 10, which maps to 0. A non-digit throws
     * NumberFormatException.
     */
    public static int modulo10(String numero) {
        int multiplicador = 2, soma = 0, resto = 0;

        for (int i = numero.length() - 1; i >= 0; i--) {
            int parcial10 = Integer.parseInt(numero.substring(i, i + 1)) * multiplicador;

            // Products reach at most 18, so adding the two characters covers every case: 14
            // becomes 1 + 4 = 5.
            if (parcial10 > 9) {
                String xx = Integer.toString(parcial10);
                parcial10 = Integer.parseInt(xx.substring(0, 1)) + Integer.parseInt(xx.substring(1, 2));
            }
            soma += parcial10;

            if (multiplicador == 2) {
                multiplicador = 1;
            } else {
                multiplicador = 2;
            }
        }

        resto = 10 - soma % 10;

        if (resto == 10) {
            return 0;
        }

        return resto;
    }

    /**
     * After apenasNumeros the key must have 44 characters. The digit for its first 43 is computed
     * with digitoVerificador and compared with the end of the original, unstripped chave.
     */
    public static boolean validarChaveAcesso(String chave) {
        boolean tudoOk = true;

        String conteudo = Util.apenasNumeros(chave);
        if (Util.stringNullOrEmpty(conteudo) || conteudo.length() != 44) {
            tudoOk = false;
        } else {
            conteudo = conteudo.substring(0, conteudo.length() - 1);
            String digitoVerificador = Util.digitoVerificador(conteudo, 1);
            if (!chave.endsWith(digitoVerificador)) {
                tudoOk = false;
            }
        }

        return tudoOk;
    }

    /**
     * Modulo-11 digit with weights 2 to 9 cycling from the right: "123" gives 3×2 + 2×3 + 1×4 =
     * 16, 16 % 11 = 5 and 11 − 5 = 6. A result of 10 or 11 becomes 0. With numeroVezes above 1,
     * each digit is appended to chave before the next pass, so later digits also cover earlier
     * ones, and all computed digits are returned together.
     */
    @SuppressFBWarnings(value="SBSC_USE_STRINGBUFFER_CONCATENATION")
    public static String digitoVerificador(String chave, int numeroVezes) {
        String eletronico = "";
        int peso, soma, digito;
        for (int x = 0; x < numeroVezes; x++) {
            peso = 2;
            soma = 0;
            for (int i = chave.length() - 1; i >= 0; i--) {
                soma += peso * Integer.parseInt(chave.substring(i, i + 1));
                peso++;
                if (peso == 10) {
                    peso = 2;
                }
            }
            digito = 11 - soma % 11;
            if (digito > 9) {
                digito = 0;
            }
            chave = chave + digito;
            eletronico = eletronico + digito;
        }
        return eletronico;
    }

    public static String stringLeft(String cTexto, int nChar){
        if(cTexto.length() < nChar){
            return cTexto;
        }else{
            return cTexto.substring(0, (nChar-1));
        }
    }

    /**
     * Removes only leading ASCII spaces, not tabs or other whitespace; source must not be null.
     */
    public static String ltrim(String source) {
        int i = 0;
        while (i < source.length() && source.charAt(i) == ' ') {
            i++;
        }
        return source.substring(i, source.length());
    }

    /**
     * Removes only trailing ASCII spaces; an all-space string comes back with no characters.
     */
    public static String rtrim(String source) {
        if (source == null) {
            return "";
        } else {
            int i = 0;
            for (i = source.length() - 1; i >= 0; i--) {
                if (source.charAt(i) != ' ') {
                    break;
                }
            }
            if (i < 0) {
                return "";
            }
            return source.substring(0, i + 1);
        }
    }

    /**
     * Null-tolerant String.trim, which strips every character up to U+0020 from both ends.
     */
    public static String trim(String source) {
        if (source == null) {
            return "";
        } else {
            return source.trim();
        }
    }

    /**
     * Cuts to the first tamanho characters; shorter text is returned unchanged.
     */
    public static String cortaString(String texto, int tamanho){
        if(tamanho<texto.length()){
            texto = texto.substring(0,tamanho);
        }

        return texto;
    }

    /**
     * Strips leading spaces, then left-pads with a repeated fill string or cuts when the text is
     * too long: ("7", 3, "0") gives "007" and ("12345", 3, "0") gives "123". The fill is repeated
     * one extra time and then trimmed by left, so a fill of several characters is cut to fit
     * exactly.
     */
    public static String padl(String original, int tamanho, String caracter) {
        String x = ltrim(original);
        if (tamanho > x.length()) {
            int parcial = tamanho - x.length();
            String txt = replicate(caracter, ((parcial / caracter.length()) + 1));
            txt = left(txt, parcial);
            x = left(txt + x, tamanho);
        } else {
            x = left(x, tamanho);
        }
        return x;
    }

    /**
     * Adds only leading spaces, half of the missing width with odd gaps rounded down, and no
     * trailing spaces: ("ab", 6) gives "  ab".
     */
    public static String padc(String valor, int tamanho){
        if(valor == null){
            valor = "";
        }
        StringBuilder __sb = new StringBuilder(valor);

        int qntBlanks = (tamanho - valor.length()) / 2;
        for(int i = 0; i < qntBlanks; i++){
            __sb.insert(0, ' ');
        }

        return __sb.toString();
    }

    /**
     * Last quantidade characters, or the whole string when it is shorter.
     */
    public static String right(String valor, int quantidade){
        int tamCfop = valor.length();
        int ini = tamCfop - quantidade;
        if(ini < 0){
            ini = 0;
        }
        int fim = tamCfop;
        valor = valor.substring(ini, fim);

        return valor;
    }

    /**
     * Null gives fixed text; a count larger than the length, or a negative one, returns the whole
     * string.
     */
    public static String left(String x, int i) {
        if (x == null) {
            return "";
        }
        int xsize = x.length();
        if (xsize < i) {
            return x;
        }
        if (i < 0) {
            return x;
        } else {
            if (i >= xsize) {
                i = xsize;
            }

            return x.substring(0, i);
        }
    }

    /**
     * Avoids allocating when nothing would change. It scans from the end for the last character
     * that toUpperCase alters and returns the same instance if none is found. Otherwise only chars
     * 0..i are converted, since later ones are already unchanged, so "abC" gives index 1 and
     * "ABC". Converting char by char leaves characters such as ß as they are, unlike
     * String.toUpperCase.
     */
    public static String upper(String str) {
        int strLen = str.length();
        int i = -1;
        int caracterUpper = -1;
        for (i = strLen - 1; i >= 0; i--) {
            char caracter = str.charAt(i);
            if (Character.toUpperCase(caracter) != caracter) {
                caracterUpper = i;
                break;
            }
        }
        i = caracterUpper;
        if (i == -1) {
            return str;
        }
        char[] buf = new char[strLen];
        str.getChars(0, strLen, buf, 0);
        while (i >= 0) {
            buf[i] = Character.toUpperCase(buf[i]);
            i--;
        }
        return new String(buf);
    }

    /**
     * Always CR LF, whatever the platform; the lineSeparator field holds the platform's value
     * instead.
     */
    public static String newLine() {
        return "\r\n";
    }

    /**
     * pIE is trimmed before anything else, so it must not be null. An empty value passes when
     * allowEmpty is set, and a state for which the factory has no InscricaoEstadual fails
     * validation.
     */
    public static boolean validaIE(String pIE, String pUF, boolean allowEmpty) {
        pIE = pIE.trim();
        if (allowEmpty && pIE.equalsIgnoreCase("")){
            return true;
        }
        InscricaoEstadual ie = InscricaoEstadualFactory.getInstance(pUF);
        if(ie != null){
            return ie.validar(pIE);
        }else {
            return false;
        }
    }

    /**
     * Null-safe equality: two nulls are equal, a single null is not.
     */
    public static boolean equals(Object x1, Object x2) {
        if (x1 != null && x2 != null) {
            return x1.equals(x2);
        } else if (x1 == null && x2 != null) {
            return false;
        } else if (x1 != null && x2 == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null-safe compare that puts nulls last: non-null against null gives −1, null against
     * non-null gives 1, and two nulls give 0.
     */
    public static int compararObjetos(Comparable obj1, Comparable obj2){
        if (obj1 != null && obj2 != null) {
            return obj1.compareTo(obj2);
        } else if (obj1 != null) {
            return -1;
        } else { // obj1 == null
            if (obj2 != null) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Compares the two maps key by key in the order given and returns the first non-zero result;
     * the values must be Comparable and of compatible types.
     */
    public static int compararObjetos(Map<String,Object> map, Map<String,Object> mapOrig, String... chaves){

        int result = 0;
        int pos = 0;
        while(pos < chaves.length){

            result = compararObjetos((Comparable)map.get(chaves[pos]), (Comparable)mapOrig.get(chaves[pos]));
            if( result != 0){
                return result;
            }

            pos++;

        }

        return result;
    }

    /**
     * The arguments are taken as consecutive pairs (a0 with a1, a2 with a3, …) and the first
     * non-zero result wins; an odd count throws UnicoException.
     */
    public static int compararObjetos(Comparable... comparables){

        if(comparables.length%2 != 0){
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        int result = 0;
        int pos = 0;
        while(pos < comparables.length){

            // pos++ is evaluated before the second argument, so the pair is comparables[pos] and
            // comparables[pos + 1]; the pos++ below then moves on to the next pair.
            result = compararObjetos(comparables[pos++], comparables[pos]);
            if( result != 0){
                return result;
            }

            pos++;

        }

        return result;
    }

    /**
     * Compares element by element over the length of the first array, so comparablesOrig must be
     * at least as long.
     */
    public static int compararObjetos(Comparable[] comparables, Comparable[] comparablesOrig){

        int result = 0;
        int pos = 0;
        while(pos < comparables.length){

            result = compararObjetos(comparables[pos], comparablesOrig[pos]);
            if( result != 0){
                return result;
            }

            pos++;

        }

        return result;
    }

    /**
     * ChronoUnit.between counts only complete units and truncates the rest, so two times 90
     * minutes apart give 1 in getDiferencaEmHoras. A fim before inicio gives a negative count, and
     * the long result is cast to int.
     */
    public static int getDiferencaEmMinutos(LocalDateTime inicio, LocalDateTime fim){
        long diff  = ChronoUnit.MINUTES.between(inicio, fim);
        return (int) diff;
    }

    public static int getDiferencaEmSegundos(LocalDateTime inicio, LocalDateTime fim){
        long diff  = ChronoUnit.SECONDS.between(inicio, fim);
        return (int) diff;
    }

    public static int getDiferencaEmHoras(LocalDateTime inicio, LocalDateTime fim){
        long diff  = ChronoUnit.HOURS.between(inicio, fim);
        return (int) diff;
    }

    public static int getDiferencaEmDias(LocalDateTime inicio, LocalDateTime fim){
        long diff  = ChronoUnit.DAYS.between(inicio, fim);
        return (int) diff;
    }

    public static int getDiferencaEmDias(LocalDate inicio, LocalDate fim){
        long diff  = ChronoUnit.DAYS.between(inicio, fim);
        return Long.valueOf(diff).intValue();
    }

    /**
     * Works on year and month only, ignoring the day: the last day of one month and the first day
     * of the next are 1 month apart.
     */
    public static long getDiferencaEmMeses(LocalDate inicio, LocalDate fim) {
        YearMonth inicioMes = YearMonth.from(inicio);
        YearMonth fimMes = YearMonth.from(fim);
        return inicioMes.until(fimMes, ChronoUnit.MONTHS);
    }

    /**
     * This overload also replaces tabs and line breaks.
     */
    public static String removerAcentos(String str) {
        return removerAcentos(str, true);
    }


    /**
     * Remove os acentos da string, opcionalmente substituindo tabulações e
     * quebras de linha.
     *
     * @param s a string
     * @param substituirQuebrasLinhaETabulacao se tabulações e quebras de linha devem ser substituídas
     * @return a string sem acentos
     */
    public static String removerAcentos(final String s, final boolean substituirQuebrasLinhaETabulacao) {
        if (s == null) {
            return "";
        }

        // NFD splits an accented letter into its base letter plus combining marks, which the regex
        // that follows can then remove.
        String resultado = Normalizer.normalize(s, Normalizer.Form.NFD);
        resultado = resultado.replaceAll(XorStringDecoderB.constante(""), "");

        if (substituirQuebrasLinhaETabulacao) {
            // CR LF is replaced before a lone LF, so a Windows line break becomes one space rather
            // than two; any CR still left afterwards is deleted.
            resultado = resultado.replace("\t", " ");
            resultado = resultado.replace("\r\n", " ");
            resultado = resultado.replace("\n", " ");
            resultado = resultado.replace("\r", "");

        }

        return resultado;
    }

    public static String removerAcentosSubstituiCaracteresEspeciais(final String s) {
        return removerAcentosSubstituiCaracteresEspeciais(s, true);
    }

    /**
     * When somenteQuebrasLinhaETabulacao is false, three more replacement pairs run first; the
     * remaining pairs always run. Characters that XMLChar.isValid rejects are then dropped one by
     * one.
     */
    public static String removerAcentosSubstituiCaracteresEspeciais(final String s, boolean somenteQuebrasLinhaETabulacao) {
        String retorno = removerAcentos(s);

        if (!somenteQuebrasLinhaETabulacao) {
            retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
            retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
            retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        }

        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace("", "");

        StringBuilder s1 = new StringBuilder();

        for (int i = 0; i < retorno.length(); i++) {
            final char chr = retorno.charAt(i);

            // Drops characters that XML 1.0 text does not allow, such as most control characters
            // below U+0020.
            if (XMLChar.isValid(chr)) {
                s1.append(chr);
            }
        }

        return s1.toString();
    }

    /**
     * Consumes a leading three-byte UTF-8 byte order mark when the first read returns it whole,
     * and otherwise pushes the bytes back so the returned stream starts with the original content.
     * The pushback wrapper is returned even after an IOException, which is only logged.
     */
    public static InputStream checaBOM(InputStream entrada) {
        PushbackInputStream push = new PushbackInputStream(new BufferedInputStream(entrada), 3);
        byte[] bytes = new byte[3];

        try {
            int lidos = push.read(bytes);
            if (lidos != -1) {
                // devolve ao fluxo o que foi lido, salvo quando for o BOM UTF-8 completo
                if (lidos < 3 || bytes[0] != (byte) 0xEF || bytes[1] != (byte) 0xBB || bytes[2] != (byte) 0xBF)
                    push.unread(bytes, 0, lidos);
            }

        } catch (IOException e) {
            LogSistema.escreveErroFatal(e);
        }

        return push;
    }


    /**
     * Remove acentos e substitui caracteres especiais.
     */
    public static String removerAcentosSubstituiCaracteresEspeciaisCte(final String valor) {
        // se precisar por algum caracter que não faça parte do layout, avise
        String retorno = removerAcentos(valor);

        // Each pair is applied in turn over the whole text, so a later pair also sees characters
        // produced by an earlier one.
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace("", XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));

        StringBuilder s1 = new StringBuilder();

        for (int i = 0; i < retorno.length(); i++) {
            final char chr = retorno.charAt(i);

            if (XMLChar.isValid(chr)) {
                s1.append(chr);
            }
        }

        return s1.toString();
    }

    public static String retornaCarateresEspeciaisXml(final String valor) {
        // se precisar por algum caracter que não faça parte do layout, avise
        String retorno = removerAcentos(valor);

        // Applies three fixed replacements after accent removal, without the XML-validity filter
        // used by the sibling methods.
        retorno = retorno.replace(XorStringDecoderB.constante(""), "");
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace("", "");

        return retorno;
    }

    /**
     * Builds an identity table for chars 0 to 255, overwrites the entries listed in s with the
     * char at the same index in r, and maps each input char through it. Chars at 256 or above skip
     * the table.
     */
    public static String removerAcentosPdv(final String s1) {

        String s = "";
        String r = "";

        char[] semAcento = new char[256];

        for (int i = 0; i < semAcento.length; i++) {
            semAcento[i] = (char) i;
        }

        for (int i = 0; i < s.length(); i++) {
            semAcento[s.charAt(i)] = r.charAt(i);
        }

        StringBuilder retorno = new StringBuilder();
        for (int i = 0; i < s1.length(); i++) {
            char c = s1.charAt(i);
            char c2 = c < 256 ? semAcento[c] : c;
            // mantém quebras de linha; demais caracteres fora do ASCII imprimível, '\' e '|' viram espaço
            if (c2 != '\n') {
                // After mapping, any control char, any char above 127, a backslash or a pipe
                // becomes a space. Newline is kept, so the output always has one char per input
                // char.
                if (((int) c2 < 32) || ((int) c2 > 127) || c2 == '\\' || c2 == '|') {
                    c2 = ' ';
                }
            }
            retorno.append(c2);
        }

        return retorno.toString();
    }

    /**
     * Remove os acentos da string, para uso em pesquisas.
     *
     * @param s a string
     * @return a string sem acentos
     */
    public static String removerAcentosPesquisa(final String s) {
        return removerAcentosPesquisa(s, true);
    }

    /**
     * Remove os acentos da string, para uso em pesquisas.
     *
     * @param s a string
     * @param aceitarCaixaAlta se a conversão deve aceitar caixa alta
     * @return a string sem acentos
     */
    public static String removerAcentosPesquisa(final String s, final boolean aceitarCaixaAlta) {
        if (s == null) {
            return "";
        }
        String comAcento = "";
        String semAcento = "";

        // 256 deve ser suficiente para quase todos os caracteres gráficos,
        // incluindo bastantes acentuados.
        char[] tabelaDeConvertibilidade = new char[256];

        // inicia a tabela mapeando cada caractere para ele mesmo
        for (int i = 0; i < tabelaDeConvertibilidade.length; i++) {
            tabelaDeConvertibilidade[i] = (char) i;
        }

        // Each char listed in comAcento is remapped to the char at the same index in semAcento, so
        // the two strings must be equally long.
        for (int i = 0; i < comAcento.length(); i++) {
            tabelaDeConvertibilidade[comAcento.charAt(i)] = aceitarCaixaAlta ? semAcento.charAt(i)
                    : semAcento.charAt(i);
        }

        StringBuilder retorno = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            // vai verificando, caractere por caractere, se o mesmo pode ser
            // convertido.
            c = c < 256 ? tabelaDeConvertibilidade[c] : c;

            retorno.append((char) c);
        }
        return retorno.toString();
    }

    /**
     * Verifica se o endereço pode ser resolvido, como indício de conexão com a internet.
     *
     * @param endereço o endereço a resolver
     * @return True(Existe) ou False(não existe).
     */
    public static boolean existeConexaoInternet(String endereço) {
        // InetAddress.getByName never returns null: it resolves or throws, so the result reflects
        // whether name lookup succeeded. An IP literal is only checked for format, and a null or
        // empty name returns a loopback address, both without network access.
        try {
            InetAddress address = InetAddress.getByName(endereço);

            if (address != null) {
                return true;
            }
        } catch (UnknownHostException | SecurityException e) {
            return false;
        }
        return false;
    }

    /**
     * Whitespace-only text counts as empty, because trim removes every char up to U+0020.
     */
    public static boolean stringNullOrEmpty(final String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Last tamanhoSubstring characters, or the whole string when it is not longer; null and blank
     * input are returned as they are.
     */
    public static String substringInversoSePossivel(final String str, int tamanhoSubstring) {
        if (!stringNullOrEmpty(str)) {
            return tamanhoSubstring < str.length() ? str.substring(str.length() - tamanhoSubstring, str.length()) : str;
        }
        return str;
    }

    public static String substringSePossivel(final String str, int tamanhoSubstring) {
        return substringSePossivel(str, 0, tamanhoSubstring);
    }

    /**
     * Uses the range only when posicaoFinal fits the string; otherwise the whole string comes
     * back, not a clipped part.
     */
    public static String substringSePossivel(final String str, int posicaoInicial, int posicaoFinal) {
        if (!stringNullOrEmpty(str)) {
            return posicaoFinal <= str.length() ? str.substring(posicaoInicial, posicaoFinal) : str;
        }
        return str;
    }

    public static boolean arrayNullOrEmpty(final Object[] v) {
        return v == null || v.length == 0;
    }

    public static boolean listNullOrEmpty(final List<?> v) {
        return v == null || v.isEmpty();
    }

    /**
     * compareTo ignores scale, so 0.00 counts as zero just as 0 does.
     */
    public static boolean bigDecimalNullOrZero(final BigDecimal val) {

        return val == null || val.compareTo(BigDecimal.ZERO) == 0;
    }

    /** Nulo ou um número igual a zero (valores lidos do banco sem tipo). */
    public static boolean bigDecimalNullOrZero(final Object val) {
        // Any other Number is compared through its toString, so an Integer 0 or a Double 0.0
        // counts as zero, while non-numeric objects such as the String "0" give false.
        if (val == null) {
            return true;
        }
        if (val instanceof BigDecimal) {
            return bigDecimalNullOrZero((BigDecimal) val);
        }
        if (val instanceof Number) {
            return new BigDecimal(val.toString()).compareTo(BigDecimal.ZERO) == 0;
        }
        return false;
    }

    public static boolean bigDecimalNullOrZeroOrMenorZero(final BigDecimal val) {

        return val == null || val.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * Returns the substitute for null and for a zero value of any scale.
     */
    public static BigDecimal seBigDecimalNullOrZeroEntao(final BigDecimal val, BigDecimal substituto) {
        if (bigDecimalNullOrZero(val)) {
            return substituto;
        } else {
            return val;
        }
    }

    /**
     * Determina se a string A contém a string B (Case Insensitive).
     *
     * @param A A string sendo verificada.
     * @param B A string procurada.
     * @return True, se a string A contém a string B.
     */
    public static boolean stringContem(final CharSequence A, final CharSequence B) {
        return (stringIndexOf(A, B) > -1);
    }

    /**
     * Obtém o índice da primeira ocorrência da string B na string A, (Case
     * Insensitive).
     *
     * @param A A string verificada.
     * @param B A string procurada.
     * @return O índice da primeira ocorrência de B em A, -1 se a string B não
     * está contida na string A.
     */
    public static int stringIndexOf(final CharSequence A, final CharSequence B) {
        // The same instance, including two nulls, matches at 0; otherwise a null B throws when its
        // length is read.
        if (A == B) {
            return 0;
        }

        if (B.length() == 0) {
            return 0; // we now know that anything contains an empty string
        }

        final int lenA = A.length();
        final int lenB = B.length();

        if (lenA < lenB) {
            return -1; // strings don't match and A is shorter so can not contain
        }

        // Case-insensitive matching compares Character.toUpperCase of each char, one char at a
        // time, so locale-specific or multi-char case mappings are not applied.
        final char inicialB = Character.toUpperCase(B.charAt(0));
        int i = 0;

        // Each pass first skips to the next char equal to B's first char, then compares the rest
        // of B; after a mismatch the scan resumes just after where the attempt began. For A =
        // "xAbab" and B = "AB" the scan stops at 1, A[2] = 'b' matches 'B', and 1 is returned.
        while (i < A.length()) {
            if (Character.toUpperCase(A.charAt(i)) != inicialB) {
                while (++i < A.length()) {
                    if (Character.toUpperCase(A.charAt(i)) == inicialB) {
                        break;
                    }
                }
            }

            // Also ends the loop when the skip ran off the end, since i then equals A.length().
            if (A.length() - i < B.length()) {
                break; // not enough characters left in A to match B
            }

            final int inicio = i;
            int bytesMatch = 1;

            for (int x = 1; x < B.length(); x++) {
                if (Character.toUpperCase(A.charAt(++i)) != Character.toUpperCase(B.charAt(x))) {
                    break;
                }

                bytesMatch++;
            }

            if (bytesMatch == B.length()) {
                return inicio;
            }

            // recomeça logo após o início da tentativa, para não perder ocorrências sobrepostas
            i = inicio + 1;
        }

        return -1;
    }

    /**
     * Greedy word wrap. Chars gather into a word until a space, and the word with its trailing
     * space is appended to the line unless that would pass tamanhoLinha, in which case the line is
     * saved first. Words are never split and spaces stay at line ends, so "aa bb cc" at width 5
     * gives ["aa ", "bb cc"].
     */
    public static List<String> wrapStr(final String str, final int tamanhoLinha) {
        List<String> ret = new ArrayList<>();

        StringBuilder linha = new StringBuilder();
        StringBuilder palavra = new StringBuilder();

        for (int i = 0; i < str.length(); i++) {
            final char c = str.charAt(i);
            // verifica quebras de linhas obrigatórias

            if (c == '\n') {
                // estoura linha atual/palavra e salva
                if ((linha.length() + palavra.length()) > tamanhoLinha) {
                    // A newline forces the current line out; a pending word that does not fit goes
                    // out as a line of its own.
                    ret.add(linha.toString());
                    ret.add(palavra.toString());
                } else {
                    linha.append(palavra);
                    ret.add(linha.toString());
                }
                linha.delete(0, linha.length());
                palavra.delete(0, palavra.length());
            } else {
                palavra.append(c);
                if (c == ' ') {
                    if ((linha.length() + palavra.length()) > tamanhoLinha) {
                        ret.add(linha.toString());
                        linha.delete(0, linha.length());
                    }
                    linha.append(palavra);
                    palavra.delete(0, palavra.length());
                }
            }
        }

        // The last word has no trailing space, so it is placed here with the same fit test.
        if (palavra.length() > 0) {

            if ((linha.length() + palavra.length()) > tamanhoLinha) {
                ret.add(linha.toString());
                linha.delete(0, linha.length());
            }
            linha.append(palavra);
        }
        if (linha.length() > 0) {
            ret.add(linha.toString());
        }

        return ret;
    }

    /**
     * Fragmenta uma String em substrings de no máximo o tamanhoLinha fornecido.
     *
     * @param texto o texto a fragmentar
     * @param qtdMaximaLinhas a quantidade máxima de linhas retornadas
     * @param tamanhoLinha o tamanho máximo de cada linha
     * @return as linhas obtidas
     */
    public static List<String> formataLinhasStringSemEspaco(String texto, int qtdMaximaLinhas, int tamanhoLinha) {
        // With qtdMaximaLinhas of 1 the text is simply truncated. Otherwise each part of the text
        // split by the decoded pattern is cut into slices tamanhoLinha long, at most
        // qtdMaximaLinhas per part. The slices are then regrouped with a space after each, and the
        // total is cut to qtdMaximaLinhas lines.
        List<String> linhas = new ArrayList<>(qtdMaximaLinhas);

        if (qtdMaximaLinhas == 1) {
            if (texto.length() > tamanhoLinha) {
                linhas.add(texto.substring(0, tamanhoLinha));
            } else {
                linhas.add(texto);
            }
        } else {
            for (String linhaOriginal : texto.split(XorStringDecoderB.constante(""))) {
                String linhaTexto = linhaOriginal;
                List<String> todasLinhas = new ArrayList<>();
                String linha = linhaTexto;

                // Slices are hard cuts that ignore word boundaries: "abcdefghij" at width 4 gives
                // "abcd", "efgh" and "ij".
                while (!stringNullOrEmpty(linha) && todasLinhas.size() < qtdMaximaLinhas) {
                    if (linhaTexto.length() > tamanhoLinha) {
                        todasLinhas.add(linhaTexto.substring(0, tamanhoLinha));
                        linhaTexto = linhaTexto.substring(tamanhoLinha);
                        linha = linhaTexto;
                    } else {
                        todasLinhas.add(linhaTexto);
                        linhaTexto = "";
                        linha = linhaTexto;
                    }
                }

                StringBuilder sb = new StringBuilder(linhaOriginal.length());

                for (String linhaFinal : todasLinhas) {
                    if (linhaFinal.length() > tamanhoLinha) {
                        linhas.add(linhaFinal);
                        continue;
                    }

                    // Each slice carries a trailing space, so a full slice already makes the
                    // builder longer than the width and the next slice always starts a new line;
                    // the example above yields "abcd ", "efgh " and "ij ".
                    if (sb.length() + linhaFinal.length() > tamanhoLinha) {
                        linhas.add(sb.toString());
                        sb = new StringBuilder();
                    }

                    sb.append(linhaFinal);
                    sb.append(" ");
                }

                if (sb.length() > 0) {
                    linhas.add(sb.toString());
                }
            }
            // Lines past qtdMaximaLinhas are dropped, not merged.
            if (linhas.size() > qtdMaximaLinhas) {
                List<String> linhasFinais = new ArrayList<>(qtdMaximaLinhas);

                for (int i = 0; i < qtdMaximaLinhas; i++) {
                    linhasFinais.add(linhas.get(i));
                }

                linhas = linhasFinais;
            }
        }

        return linhas;
    }


    // Descrição: Quebra o texto em no máximo 'linhas' linhas de até 'largura' caracteres
    public static List<String> formataLinhasStringComEspaco(String texto, int linhas, int largura) {
        // Unlike formataLinhasStringSemEspaco, this splits on spaces and keeps whole words
        // together where they fit.
        List<String> linhasFormatadas = new ArrayList<>(linhas);

        // Se for apenas uma linha, o texto é truncado na largura
        if (linhas == 1) {
            if (texto.length() > largura) {
                linhasFormatadas.add(texto.substring(0, largura));
            } else {
                linhasFormatadas.add(texto);
            }
            return linhasFormatadas;
        }

        // Each part of the text split by the decoded pattern is wrapped separately, so every part
        // starts a new output line.
        for (String linha : texto.split(XorStringDecoderB.decryptWithFixedKey(""))) {
            List<String> palavras = new ArrayList<>(Arrays.asList(linha.split(" ")));
            StringBuilder stringBuilder = new StringBuilder(linha.length());
            ListIterator<String> listIterator = palavras.listIterator();

            while (listIterator.hasNext()) {
                String palavra = listIterator.next();
                int length = palavra.length();
                // A word longer than largura is replaced by its first largura chars, and the rest
                // is inserted after it. ListIterator.add places the rest behind the cursor, so
                // next() does not visit it again in this loop.
                if (length > largura) {
                    String str1 = palavra.substring(0, largura);
                    String str2 = palavra.substring(largura);
                    listIterator.set(str1);
                    listIterator.add(str2);
                }
            }

            for (String palavra : palavras) {
                int wordLength = palavra.length();
                // The builder is flushed when the next word would pass largura, and a space
                // follows a word only while the line is shorter than largura: "ab cd ef" at width
                // 5 gives "ab cd" and "ef ".
                if (stringBuilder.length() + wordLength > largura) {
                    linhasFormatadas.add(stringBuilder.toString());
                    stringBuilder = new StringBuilder();
                }
                stringBuilder.append(palavra);
                if (stringBuilder.length() < largura) {
                    stringBuilder.append(" ");
                }
            }

            if (stringBuilder.length() > 0) { // Significa que não fechou uma linha
                linhasFormatadas.add(stringBuilder.toString());
            }
        }

        // Lines beyond the requested count are dropped.
        if (linhasFormatadas.size() > linhas) {
            List<String> linhasFinal = new ArrayList<>(linhas);
            for (int i = 0; i < linhas; i++) {
                linhasFinal.add(linhasFormatadas.get(i));
            }
            linhasFormatadas = linhasFinal;
        }

        return linhasFormatadas;
    }

    /**
     * Null stays null. Elements are cast unchecked, so a wrong element type fails only where the
     * caller reads it.
     */
    public static <E> List<E> array2List(Object[] vetor) {
        if (vetor == null) {
            return null;
        } else {
            List<E> lista = new ArrayList<>();

            for (Object e : vetor) {
                lista.add((E) e);
            }

            return lista;
        }
    }

    public static String array2String(Object[] vetor, String separador) {
        if (arrayNullOrEmpty(vetor)) {
            return "";
        } else {
            // Each element goes through toString, so a null element throws NullPointerException.
            return Stream.of(vetor).map(Object::toString).collect(Collectors.joining(separador));
        }
    }

    /**
     * Array.newInstance creates an array whose runtime component type is classe, so the cast to
     * E[] holds at runtime for reference types.
     */
    public static <E> E[] lista2Array(Class<E> classe, List<E> lista) {
        if (lista == null) {
            return null;
        } else {
            Object[] array = (Object[]) Array.newInstance(classe, lista.size());

            for (int i = 0; i < lista.size(); ++i) {
                array[i] = lista.get(i);
            }

            return (E[]) array;
        }
    }

    // Descrição: Converte um Collection para List, removendo os elementos da coleção de origem
    public static <E> List<E> criarLista(Collection<E> lista) {
        // Moves elements rather than copying them: each is added and then removed through the
        // iterator, leaving the source empty, so the source must support Iterator.remove. The
        // loop's update assigns the same iterator object on each pass.
        List<E> listaDevolver = new ArrayList<>(lista.size());
        Iterator<E> iterator_e;

        for (Iterator<E> iterator = iterator_e = lista.iterator(); iterator.hasNext(); iterator = iterator_e) {
            listaDevolver.add(iterator.next());
            iterator.remove();
        }

        return listaDevolver;
    }

    // Descrição: Capitaliza a String. ex: 'nome pessoa'=>'Nome pessoa'
    public static String capitalizarString(String string) {
        // Only the first char changes, through Character.toTitleCase.
        if (string != null && string.length() > 0) {
            char[] chars = string.toCharArray();
            chars[0] = Character.toTitleCase(chars[0]);
            return new String(chars);
        } else {
            return string;
        }
    }

    // Descrição: Grava um objeto em um arquivo
    public static void gravarObjetoSerializadoEmArquivo(Object objeto, String nomeArquivo) {
        // Overwrites the file. Write and close failures are both rethrown as the unchecked
        // UnicoException.
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new FileOutputStream(nomeArquivo));
            oos.writeObject(objeto);
        } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }
    }

    // Descrição: Gravar objeto serializado em um array de bytes
    public static byte[] serializarObjeto(Object objeto) {
        // Returns a complete Java serialization stream. objeto and everything it references must
        // be Serializable, or NotSerializableException surfaces as UnicoException.
        byte[] bOut;
        try (ByteArrayOutputStream fos = new ByteArrayOutputStream()) {
            new ObjectOutputStream(fos).writeObject(objeto);
            bOut = fos.toByteArray();
        } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }

        return bOut;
    }

    // Descrição: Retorna um objeto armazenado em um arquivo
    public static <E> E getObjetoSerializadoDeArquivo(String nomeArquivo) throws UnicoMensagemUsuarioException {
        // A missing file and a read failure both become a user-facing exception naming the file.
        // Errors inside deserialization surface as the unchecked UnicoException from the stream
        // overload.
        File file = new File(nomeArquivo);

        if (!file.exists()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + nomeArquivo + XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            try (FileInputStream fis = new FileInputStream(nomeArquivo)) {
                return getObjetoSerializadoDeInputStream(fis);
            } catch (IOException ex) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + nomeArquivo + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }

    // Descrição: Recebe um array de bytes retorna o objeto desserializado
    public static <E> E getObjetoSerializadoDeInputStream(byte[] vetor) {
        return getObjetoSerializadoDeInputStream(new ByteArrayInputStream(vetor));
    }

    // Descrição: Recebe um InputStream e devolve o objeto desserializado
    public static <E> E getObjetoSerializadoDeInputStream(InputStream inputStream) {
        // Closing the ObjectInputStream also closes the stream passed in. The cast to E is
        // unchecked, so a wrong type fails only at the caller's assignment.
        Object objeto = null;
        ObjectInputStream ois = null;

        try {
            ois = new ObjectInputStream(inputStream);
            objeto = ois.readObject();
        } catch (ClassNotFoundException | IOException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }

        return (E) objeto;
    }

    // Descrição: Retira os zeros da frente de uma string
    public static String tiraZerosDaFrente(String string) {
        // Numeric text goes through a long and back, which drops leading zeros and a plus sign:
        // "00123" gives "123" and "000" gives "0". Text that Long cannot parse, including values
        // past the long range, falls through to the loop below.
        String resposta = string;

        try {
            long lon = Long.valueOf(string);
            resposta = Long.valueOf(lon).toString();
        } catch (NumberFormatException ex) {
            while (resposta.startsWith("")) {
                resposta = resposta.substring(1);
            }
        }

        return resposta;
    }

    // Descrição: Verifica se o long passado é nulo ou igual ou zero
    public static boolean longNullOuZero(Long valor) {
        return valor == null || valor.equals(0L);
    }

    // Descrição: Verifica se o long passado é nulo ou igual ou zero ou negativo
    public static boolean longNullOuZeroOuNegativo(Long valor) {
        return valor == null || valor.equals(0L) || valor < 0L;
    }

    // Descrição: Verifica se o int passado é nulo ou igual ou zero
    public static boolean intNullOuZero(Integer valor) {
        return valor == null || valor.equals(0);
    }

    /** Texto nulo, em branco ou cujo valor numérico é zero. */
    public static boolean intNullOuZero(String valor) {
        // Parsed as BigDecimal, so "0.00" and " 0 " count as zero, and text that is not a number
        // gives false.
        if (valor == null || valor.trim().isEmpty()) {
            return true;
        }
        try {
            return new BigDecimal(valor.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Descrição: Retorna a pilha completa da exceção como texto
    public static String getStackTrace(Throwable throwable) {
        // The text includes the throwable's causes, built by the commons-lang ExceptionUtils
        // helper.
        return ExceptionUtils.getFullStackTrace(throwable);
    }

    // Descrição: Verifica se o sistema operacional é Linux
    public static boolean isLinux() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""), "").toLowerCase()
                .startsWith(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Descrição: Retorna o diretório do usuário
    public static String getDiretorioUsuario() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Descrição: Retorna o diretório do aplicativo
    public static String getDiretorioAplicacao() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Descrição: Retorna o endereço:diretorio do aplicativo\arquivo escolhido
    public static String getArquivo(String nomeArquivo) {
        // Joins the application directory property, a separator read from system properties on
        // each call, and the file name.
        return getDiretorioAplicacao() + System.getProperty(XorStringDecoderB.decryptWithFixedKey("")) + nomeArquivo;
    }

    // Descrição: Retorna o endereço:diretorio temporario\arquivo escolhido
    public static String getArquivoTemporario(String nomeArquivo) {
        return getDiretorioTemporario() + System.getProperty(XorStringDecoderB.decryptWithFixedKey(""))
                + nomeArquivo;
    }

    // Descrição: Retorna o diretorio temporario do sistema operacional
    public static String getDiretorioTemporario() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Descrição: Retorna incluindo o diretorio o endereço:diretorio\arquivo desejado
    public static String getArquivo(String diretorio, String nomeArquivo) {
        return diretorio + System.getProperty(XorStringDecoderB.decryptWithFixedKey("")) + nomeArquivo;
    }

    // Descrição: Converte um Array de String para List
    public static List<String> string2List(String... vetorString) {
        return array2List(vetorString);
    }

    // Descrição: Converte uma String com separador para List
    public static <E> List<E> stringSplit2List(String texto, String separador) {
        // separador is a regular expression, as in String.split, so characters such as '.' or '|'
        // must be escaped, and split drops trailing empty fields.
        return array2List(texto.split(separador));
    }

    // Descrição: Converte uma List para String com separador
    public static String list2String(List lista, String separador) {
        // Puts the separator between elements only, never after the last; a null element throws.
        StringBuilder builder = new StringBuilder();
        int indice = 0;
        for (Object elemento : lista) {
            if (indice++ != lista.size() - 1) {
                builder.append(elemento.toString()).append(separador);
            } else {
                builder.append(elemento.toString());
            }
        }

        return builder.toString();
    }

    // Descrição: Salva um InputStream em disco passando o endereço e nome do arquivo
    public static void salvarInputStreamEmDisco(InputStream inputStream, String nomeArquivo) {
        // Copies one byte per read until the end of the stream, overwriting the file; a null
        // stream does nothing. The cast to char still writes only the low eight bits, and the
        // input stream is left open for the caller.
        if (inputStream != null) {
            try {
                OutputStream fileOutputStream = new FileOutputStream(nomeArquivo);
                int i;
                while ((i = inputStream.read()) != -1) {
                    fileOutputStream.write((char) i);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }
    }

    // Descrição: Atribui zero ao campo informado de cada pojo da lista
    public static void zeraValorListaPojo(List<? extends AbstractPojo> lista, String campo) {
        for (AbstractPojo pojo : lista) {
            BeanUtil.set(pojo, campo, BigDecimal.ZERO);
        }
    }

    // Descrição: Recebe o nome de uma classe e devolve a mesma
    public static Class getClass(String nomeClasse) {
        Class classe = null;

        try {
            classe = Class.forName(nomeClasse);
        } catch (ClassNotFoundException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }

        return classe;
    }

    // Descrição: Obtem o Md5 do arquivo enviado
    public static String getMd5String(String caminhoArquivo) {
        return getMd5String(new File(caminhoArquivo));
    }

    // Descrição: Obtem o Md5 do arquivo enviado
    public static String getMd5String(File arquivo) {
        // BigInteger with signum 1 reads the digest bytes as unsigned. toString(16) drops leading
        // zero nibbles, so zeroEsquerda brings the text back to 32 characters.
        return zeroEsquerda(new BigInteger(1, getMd5Arquivo(arquivo)).toString(16), 32);
    }

    // Descrição: Retorna o IP da maquina na rede local
    public static String getIpLocal() {
        try {
            // Walks every address of every network interface and keeps the first site-local IPv4
            // one. When none exists, orElseThrow raises SocketException; that exception and any
            // Error, such as on platforms without interface support, fall through to the fallback
            // literal below.
            InetAddress inetAddress = Collections.list(NetworkInterface.getNetworkInterfaces()).stream().flatMap(i -> Collections.list(i.getInetAddresses()).stream()).filter(a -> a instanceof Inet4Address && a.isSiteLocalAddress()).findFirst().orElseThrow(SocketException::new);
            return inetAddress.getHostAddress();
        } catch (SocketException | Error e) {
            //Não tratar nada. Ambiente que não suporta.
        }
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    // Descrição: Obtem o endereço de hardware MAC da máquina
    public static String getEnderecoMac() {
        // Returns the fallback literal at once when getOS reports 1.
        if (getOS() == 1) {
            return XorStringDecoderB.decryptWithFixedKey("");
        }

        byte[] macHardwear = null;

        try {
            macHardwear = NetworkInterface.getByInetAddress(InetAddress.getLocalHost()).getHardwareAddress();
        } catch (Throwable ignored) {
            LogSistema.escreveErroFatal(ignored); //a falha é registrada e o método segue sem o MAC
        }

        // Only the first six bytes of the hardware address are formatted and upper-cased; a
        // missing or shorter address gives the fallback literal.
        return ((macHardwear != null) && (macHardwear.length >= 6)) ? String.format(XorStringDecoderB.decryptWithFixedKey(""), macHardwear[0], macHardwear[1], macHardwear[2], macHardwear[3], macHardwear[4], macHardwear[5]).toUpperCase() : XorStringDecoderB.decryptWithFixedKey("");
    }

    // Descrição: Obtem os endereços de hardware MAC de todas as interfaces de rede da máquina
    public static List<String> getListaEnderecoMac() {
        // Formats each distinct hardware address of at least six bytes across all interfaces, as
        // getEnderecoMac does. contains skips duplicates, and a failure part-way returns what was
        // collected so far.
        byte[] macHardwear;
        List<String> listaMac = new ArrayList<>();

        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nic = networkInterfaces.nextElement();
                macHardwear = nic.getHardwareAddress();
                if ((macHardwear != null) && (macHardwear.length >= 6)) {
                    String macAddress = String.format(XorStringDecoderB.decryptWithFixedKey(""), macHardwear[0], macHardwear[1], macHardwear[2], macHardwear[3], macHardwear[4], macHardwear[5]).toUpperCase();

                    if (!listaMac.contains(macAddress)) {
                        listaMac.add(macAddress);
                    }
                }
            }
        } catch (Throwable ignored) {
            LogSistema.escreveErroFatal(ignored); //a falha é registrada e a lista obtida até aqui é devolvida
        }

        return listaMac;
    }

    // Descrição: Obter nome da máquina
    public static String getNomeMaquina() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    // Descrição: verifica se uma lista é null ou vazia
    public static boolean collectionNullOrEmpty(Collection<?> obj) {
        if (obj == null || obj.isEmpty()) {
            return true;
        }

        return false;
    }

    // Descrição: verifica se um map é null ou vazio
    public static boolean mapNullOrEmpty(Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return true;
        }

        return false;
    }


    /**
     * Feeds the file to the digest in 1024-byte chunks, so large files are never loaded whole; the
     * algorithm name comes from a decoded literal.
     */
    private static byte[] getMd5Arquivo(File file) {
        try (InputStream fis = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoderB.decryptWithFixedKey(""));

            byte[] byteArray = new byte[1024];
            int bytesCount;

            while ((bytesCount = fis.read(byteArray)) > 0) {
                digest.update(byteArray, 0, bytesCount);
            }

            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new UnicoException(null, e);
        }
    }


    /**
     * Same hex layout as getMd5String, padded to 32 characters, but computed over an in-memory
     * array.
     */
    public static String getMd5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
            digest.update(data);
            BigInteger bigInteger = new BigInteger(1, digest.digest());
            return zeroEsquerda(bigInteger.toString(16), 32);
        } catch (NoSuchAlgorithmException e) {
            throw new UnicoException(null, e);
        }
    }

    /**
     * <p>Mescla uma lista de objetos em uma outra.</p>
     *
     * @param origem  - Lista com objetos de origem
     * @param destino - Lista onde os objetos convertidos serão adicionados
     * @param classe  - Classe de destino onde os objetos serão mapeados
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void mesclarListaObjetos(List origem, List destino, Class<?> classe) {
        // mesclarObjetos throws rather than returning null, so each origin element adds one
        // element to destino, or the call fails part-way with the earlier elements already added.
        Object objetoDestino = null;

        for (Object objetoOrigem : origem) {
            if ((objetoDestino = Util.mesclarObjetos(objetoOrigem, classe)) != null) {
                destino.add(objetoDestino);
            }
        }
    }

    /**
     * <p>Retorna a lista de todos os atributos do POJO (incluindo herdados)</p>
     *
     * @param clazz classe pojo
     */
    @SuppressWarnings({"rawtypes"})
    public static List<Field> buscarListaAtributosPojo(Class clazz) {
        // Collects the non-static fields declared by clazz and each superclass, stopping before
        // AbstractPojo, so AbstractPojo itself yields an empty list. clazz must extend
        // AbstractPojo, since otherwise getSuperclass reaches null and equals throws.
        List<Field> retorno = new ArrayList<>();
        Class dclazz = clazz;
        while (!dclazz.equals(AbstractPojo.class)) {
            for (Field field : dclazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    retorno.add(field);
                }
            }
            dclazz = dclazz.getSuperclass();
        }
        return retorno;
    }


    /**
     * <p>Método de apoio para o processo de mesclagem de objetos</p>
     *
     * @param objetoOrigem  - Objeto de origem dos dados
     * @param classeDestino - Classe usada para mapear e instanciar o objeto de destino
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object mesclarObjetos(Object objetoOrigem, Class classeDestino) {
        // Creates a classeDestino instance and fills it field by field. Only non-static fields
        // declared directly by the source class are visited, not inherited ones. Each value is
        // read with BeanUtil.get and passed to a public one-argument method named from a decoded
        // prefix plus the capitalised field name. That method's parameter type must equal the
        // field type exactly; a missing method or constructor fails the whole copy.
        try {
            Object objetoDestino = classeDestino.newInstance();

            for (Field field : objetoOrigem.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    String field_name = field.getName();
                    Class field_type = field.getType();

                    Object valor = BeanUtil.get(objetoOrigem, field_name);
                    String comando = XorStringDecoderB.decryptWithFixedKey("") + field_name.substring(0, 1).toUpperCase() + field_name.substring(1);

                    Method metodo = objetoDestino.getClass().getMethod(comando, field_type);
                    metodo.invoke(objetoDestino, valor);
                }
            }
            return objetoDestino;
        } catch (IllegalAccessException | IllegalArgumentException | SecurityException | InstantiationException | NoSuchMethodException | InvocationTargetException e1) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e1);
        }
    }



    /**
     * Writes one entry and closes it, leaving zos open for further entries; closing zos is up to
     * the caller.
     */
    public static void escreveInputStreamInZipEntry2(ZipOutputStream zos, byte[] content, String path) {
        try {
            InputStream is = new ByteArrayInputStream(content);
            zos.putNextEntry(new ZipEntry(path));
            IOUtils.copy(is, zos);
            zos.flush();
            zos.closeEntry();
            is.close();
        } catch (IOException ioex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ioex);
        }
    }

    /**
     * Same entry as escreveInputStreamInZipEntry2, written directly without the intermediate
     * stream and flush.
     */
    public static void escreveInputStreamInZipEntry(ZipOutputStream zos, byte[] content, String path) {
        try {
            zos.putNextEntry(new ZipEntry(path));
            zos.write(content);
            zos.closeEntry();
        } catch (IOException ioex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ioex);
        }
    }

    /**
     * Copies the current entry of zis into a temporary file and returns a stream on it; the file's
     * suffix is the part of the entry name from the last occurrence of a decoded literal. The
     * temporary file is not deleted here. Any failure, including a name without that literal,
     * becomes a UnicoException that does not carry the cause.
     */
    public static InputStream zipEntryToInputStream(ZipInputStream zis, ZipEntry entry) {
        try {
            int bytesCount;
            byte[] codigoBarras = new byte[1024];
            File tmpFile = File.createTempFile(XorStringDecoderB.decryptWithFixedKey(""), entry.getName().substring(entry.getName().lastIndexOf(XorStringDecoderB.decryptWithFixedKey(""))));
            FileOutputStream fos = new FileOutputStream(tmpFile);

            while ((bytesCount = zis.read(codigoBarras)) > 0) {
                fos.write(codigoBarras, 0, bytesCount);
            }

            fos.close();
            return new FileInputStream(tmpFile);
        } catch (Throwable th) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }


    /**
     * Somar campos decimais de uma lista
     *
     * @param lista Lista com os dados
     * @param campo Campo a ser somado
     * @return Somatório do campo em questão
     */
    public static BigDecimal getSomaValor(@SuppressWarnings("rawtypes") List lista, String campo) {
        // Null values are skipped; a property that is not a BigDecimal throws ClassCastException.
        BigDecimal total = BigDecimal.ZERO;
        for (Object aLista : lista) {
            BigDecimal valor = (BigDecimal) BeanUtil.get(aLista, campo);
            if (valor != null) {
                total = total.add(valor);
            }
        }

        return total;
    }


    public static String replaceFirst(String string, String target, String replacement) {
        int index = string.indexOf(target);
        string = string.substring(0, index + target.length()).replace(target, replacement) +
                string.substring(index + target.length());
        return string;
    }

    /**
     * Keys are replaced one after another in the map's iteration order, so overlapping keys, or a
     * value that contains another key, give results that depend on that order.
     */
    public static String replacePorMap(String query, Map<String, String> map) {
        if (!mapNullOrEmpty(map)) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                query = query.replace(e.getKey(), e.getValue());
            }
        }
        return query;
    }

    /**
     * Multiplies the non-zero digits of the text, starting from 1: "203" gives 2 × 3 = 6, and text
     * without non-zero digits gives 1.
     */
    public static long getSomaNumeros(String parte) {
        long result = 1;
        for (int i = 0; i < parte.length(); i++) {
            String caracter = parte.charAt(i) + "";
            if (Character.isDigit(caracter.charAt(0))) {
                int inteiro = string2int(caracter);
                if (inteiro > 0) {
                    result *= inteiro;
                }
            }
        }

        return result;
    }

    /**
     * A null or zero factor counts as 1; 3 units with factor 12 give 36.
     */
    public static BigDecimal calculaFatorConversaoQuantidade(BigDecimal quantidade, BigDecimal fator, int escalaPadrao) {
        if (Util.bigDecimalNullOrZero(fator)) {
            fator = BigDecimal.ONE;
        }
        return quantidade.multiply(fator).setScale(escalaPadrao, RoundingMode.HALF_EVEN);
    }

    /**
     * Inverse of calculaFatorConversaoQuantidade for prices: 36 with factor 12 gives 3, divided at
     * 10 decimals before rounding to escalaPadrao.
     */
    public static BigDecimal calculaFatorConversaoPrecoUnitario(BigDecimal preco, BigDecimal fator, int escalaPadrao) {
        if (Util.bigDecimalNullOrZero(fator)) {
            fator = BigDecimal.ONE;
        }
        return preco.divide(fator, 10, RoundingMode.HALF_EVEN).setScale(escalaPadrao, RoundingMode.HALF_EVEN);
    }

    /**
     * Adds a suffix with the package quantity only when, after rounding to escalaPadrao, it is
     * above zero and not 1. Zero counts as 1, and negative or null quantities leave the unit
     * unchanged.
     */
    public static String getUnidadeMedidaEmbalagem(String unidade, BigDecimal quantidadeCaixa, int escalaPadrao) {
        if (quantidadeCaixa != null) {
            quantidadeCaixa = quantidadeCaixa.setScale(escalaPadrao, RoundingMode.HALF_EVEN);
            quantidadeCaixa = quantidadeCaixa.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ONE : quantidadeCaixa;
            if (quantidadeCaixa.compareTo(BigDecimal.ONE) != 0 && quantidadeCaixa.compareTo(BigDecimal.ZERO) > 0) {
                unidade = unidade + XorStringDecoderB.decryptWithFixedKey("")
                        + bigDecimal2String(quantidadeCaixa, Util.getMascaraQuantidade(escalaPadrao))
                        + XorStringDecoderB.decryptWithFixedKey("");
            }
        }

        return unidade;
    }


    public static LocalDate getDataPadrao() {
        return DataHoraFactory.of(1753, 1, 1);
    }

    /**
     * Wraps the formatted date between two decoded literals.
     */
    public static String formatarDataSQL(LocalDate data) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")));
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        return sb.toString();
    }

    public static String formatarDataHoraSQL(LocalDateTime data) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")));
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        return sb.toString();
    }


    /**
     * When the text contains the char with code 39, that char is replaced by a decoded literal
     * before the text is wrapped between two more.
     */
    public static String formatarString(String str) {
        if (str.indexOf(39) > -1) {
            str = str.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (str.indexOf("") > -1) {
            str = str.replace("", XorStringDecoderB.decryptWithFixedKey(""));
        }

        StringBuilder sb = new StringBuilder(str.length() + 2);
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(str);
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        return sb.toString();
    }

    /**
     * Retorna uma lista com os identificadores de um conjunto de objetos
     *
     * @param pojos Objetos dos quais serão obtidos os identificadores
     * @return Identificadores dos objetos
     */
    public static List<Long> getListaId(Collection<? extends AbstractPojo> pojos) {
        final List<Long> retorno = new ArrayList<>(pojos.size());
        for (final AbstractPojo pojo : pojos) {
            retorno.add(pojo.getId());
        }
        return retorno;
    }


    /**
     * Builds a delimited list. Each String, LocalDate or Number element is formatted by its own
     * helper, and the loop's update appends a separator after every element; deleteCharAt then
     * removes the last char before the closing literal. Elements of other types add nothing but
     * still get a separator.
     */
    private static String formatarLista(final Collection lista) {
        final StringBuilder sb = new StringBuilder(lista.size() * 10);
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        Object o;
        for (final Iterator it = lista.iterator(); it.hasNext(); sb.append(XorStringDecoderB.decryptWithFixedKey("")))
            if ((o = it.next()) instanceof String) {
                sb.append(formatarString((String) o));
            } else if (o instanceof LocalDate) {
                sb.append(formatarDataSQL((LocalDate) o));
            } else if (o instanceof Number) {
                sb.append(o);
            }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        return sb.toString();
    }


    /**
     * Método utilitário para conversão de uma lista de enums para SQL.
     */
    public static String formataListaEnum(Collection<? extends AbstractEnum> listaEnum) {
        // Collects each enum's id and hands the list to formatarLista.
        final List<Object> retorno = new ArrayList<>(listaEnum.size());
        for (final AbstractEnum pojo : listaEnum) {
            retorno.add(pojo.getId());
        }
        return formatarLista(retorno);
    }

    /**
     * Unparseable text and values outside −128..127 give 0, and so does null, since parseByte
     * throws NumberFormatException for it.
     */
    public static byte string2byte(String numero) {
        try {
            return Byte.parseByte(numero);
        } catch (final NumberFormatException e) {
            return (byte) 0;
        }
    }

    public static String getAliasColunaSQL(ColunaSQL colunaSQL) {
        return colunaSQL.getAlias();
    }


    /**
     * Keys each time zone by its raw UTC offset in a TreeMap, so the list comes out in offset
     * order. TreeMap compares keys with compareTo, so zones whose keys compare equal replace one
     * another and only the last one read is kept per key.
     */
    public static List<String> getListaTimeZone() {
        Map<BigDecimal, String> mapTimeZone = new TreeMap<>();
        Date data = new Date();

        for (String timeZoneName : TimeZone.getAvailableIDs()) {
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);

            String timeZoneDisplay = timeZone.getDisplayName(timeZone.inDaylightTime(data), TimeZone.LONG);

            int rawOffset = timeZone.getRawOffset();
            // Integer division keeps the sign on the hours only, and the minutes come from the
            // absolute offset: −3:30 is −12,600,000 ms, giving hours −3 and min 30.
            int hours = rawOffset / (60 * 60 * 1000);

            int min = Math.abs(rawOffset / (60 * 1000)) % 60;

            BigDecimal key = new BigDecimal(hours + XorStringDecoderB.decryptWithFixedKey("") + min);

            mapTimeZone.put(key, timeZoneName + XorStringDecoderB.decryptWithFixedKey("") + timeZoneDisplay);
        }

        // Each key is split back into its integer part for hours and its fraction, shifted by the
        // key's scale, for minutes; both are formatted with decoded masks.
        return mapTimeZone.entrySet().stream().map(entry -> {
            String hour = formataNumero(entry.getKey().setScale(0, RoundingMode.DOWN), XorStringDecoderB.decryptWithFixedKey(""), 0);
            String min = formataNumero(entry.getKey().remainder(BigDecimal.ONE).movePointRight(entry.getKey().scale()).abs(), XorStringDecoderB.decryptWithFixedKey(""), 0);
            return entry.getValue() + " " + hour + XorStringDecoderB.decryptWithFixedKey("") + min;
        }).collect(Collectors.toList());
    }


    /**
     * Escreve o array de bytes em um arquivo, sem apagar o arquivo existente antes.
     */
    public static void byteArray2File(byte[] byteContent, File outputFile) {
        Util.byteArray2File(byteContent, outputFile, false);
    }

    /**
     * Escreve o array de bytes em um arquivo. Caso o diretório não exista, será criado.
     */
    public static void byteArray2File(byte[] byteContent, File outputFile, boolean delete) {
        // mkdirs also returns false when the directory already exists, so that case is only logged
        // at INFO and not treated as an error.
        if (outputFile.getParentFile() != null && !outputFile.getParentFile().mkdirs()) {
            LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + outputFile.getParentFile().getAbsolutePath());
        }

        // With delete set, an existing file is removed first; a failed delete is logged, and the
        // write below still overwrites the file.
        if (delete && outputFile.exists() && !outputFile.delete()) {
            LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + outputFile.getAbsolutePath());
        }

        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            fos.write(byteContent);
        } catch (final IOException io) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), io);
        }
    }

	public static byte[] file2ByteArray(File file) throws UnicoMensagemUsuarioException {
		return file2ByteArray(file, true);
	}

	/**
	 * Reads the stream to its end with commons-io; the stream is not closed here.
	 */
	public static byte[] inputStream2ByteArray(InputStream entrada) {
		try {
			return IOUtils.toByteArray(entrada);
		} catch (IOException ex) {
			throw new UnicoException(xor(""), ex);
		}
	}

	/**
	 * Reads the whole file into an array sized from its length, opening it in a mode given by a
	 * decoded literal. An IOException becomes a user-facing exception when criaExcessao is set,
	 * and null otherwise. A read returning −1 throws the unchecked UnicoException, which the
	 * IOException catch does not intercept.
	 */
	public static byte[] file2ByteArray(File file, boolean criaExcessao) throws UnicoMensagemUsuarioException {
		// ler os bytes do arquivo
		try {
			RandomAccessFile rdfile = null;
			rdfile = new RandomAccessFile(file.getPath(), xor(""));
			// The length is cast to int, so files must stay under 2 GiB.
			byte[] bytes = new byte[(int)rdfile.length()];
			if (rdfile.read(bytes) == -1) {
				rdfile.close();
				throw new UnicoException(xor(""), xor(""));
			}
			rdfile.close();
			return bytes;
		} catch (IOException e) {
			if (criaExcessao) {
				throw new UnicoMensagemUsuarioException(xor(""), xor("")+file.getPath());
			}
		}

		return null;
	}

	/**
	 * Only ASCII digits pass; null is false, and an empty string is true because the loop never
	 * runs.
	 */
	public static boolean verificaNumeroCampo(String campo) {
		if (campo != null) {
			for (int i = 0; i < campo.length(); i++) {
				if (!"0123456789".contains(campo.substring(i, i + 1))) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}

	public static boolean verificaObservacaoComplementar(String campo) {
		if (campo != null) {
			for (int i = 0; i < campo.length(); i++) {
				if ("".contains(campo.substring(i, i + 1))) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same check as verificaNumeroCampo.
	 */
	public static boolean verificaCodigoNota(String campo) {
		if (campo != null) {
			for (int i = 0; i < campo.length(); i++) {
				if (!"0123456789".contains(campo.substring(i, i + 1))) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts upper-case A to Z, digits and '.', so lower-case letters and spaces fail; empty text
	 * passes and null fails.
	 */
	public static boolean validarCaracteres(String campo) {
		if (campo != null) {
			for (int i = 0; i < campo.length(); i++) {
				if (!"ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890.".contains(campo.substring(i, i + 1))) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Retorna todos os componentes filhos de um container que sao do tipo informado
	 *
	 * @param type Tipo de classe a ser buscado
	 * @param container Container a ser procurado
	 * @param includeContainerChildren Identifica se devem ser incluidos
	 * containeres filhos ou não
	 *
	 */
	public static <T extends JComponent> List<T> getDescendantsOfType(Class<T> type, Container container, boolean includeContainerChildren) {
		// Depth-first walk. A matching component is added, and its children are searched only when
		// includeContainerChildren is set, while non-matching components are always searched. Each
		// child is cast to Container for the recursive call.
		List<T> list = new ArrayList<T>();

		for (Component component : container.getComponents()) {
			if (type.isAssignableFrom(component.getClass())) {
				list.add(type.cast(component));
			}

			if (includeContainerChildren || !type.isAssignableFrom(component.getClass())) {
				list.addAll(getDescendantsOfType(type, (Container) component, includeContainerChildren));
			}
		}

		return list;
	}

	/**
	 * Reads one id per line from a file in the application directory, trimming each line. A
	 * missing or unreadable file gives null, while a blank or non-numeric line throws
	 * NumberFormatException out of the method.
	 */
	public static List<Long> carregaListaIdProdutosParaPatch() {
		try {
			FileInputStream fileInputStream = new FileInputStream(getDiretorioAplicacao()+fileSeparator+xor(""));
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			List<Long> l = new ArrayList<Long>();
			String s = null;
			while ((s = bufferedReader.readLine()) != null) {
				l.add(Long.valueOf(s.trim()));
			}
			bufferedReader.close();
			inputStreamReader.close();
			fileInputStream.close();
			return l;
		} catch (IOException e) { }
		return null;
	}

	/**
	 * Null gives the char 0; an empty string throws StringIndexOutOfBoundsException.
	 */
	public static char pegaPrimeiroCharString(String s) {
		char primeiroDigito = 0;

		if (s != null) {
			primeiroDigito = s.charAt(0);
		}

		return primeiroDigito;
	}

	/**
	 * True only when the count is strictly above the maximum.
	 */
	public static boolean verificaRegistrosCount(int registrosCount, int maximoRegistros) {
		if (registrosCount > maximoRegistros) {
			return true;
		}

		return false;
	}

	/**
	 * Exact, case-sensitive match; value must not be null, but null entries in the array are fine.
	 */
	public static boolean stringExistsIn(String value, String[] strings) {
		for (String s : strings) {
			if (value.equals(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when value contains any entry as a substring; an empty entry matches every value.
	 */
	public static boolean stringContaisIn(String value, String[] strings) {
		for (String s : strings) {
			if (value.contains(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The charset name is a literal; an unsupported one gives null.
	 */
	public static String byteArrayToString(byte[] item) {
		try {
			return new String(item, "");
		} catch (UnsupportedEncodingException e) { }
		return null;
	}

	/**
	 * Reads the stream in 1024-byte chunks and decodes each chunk as UTF-8 on its own. When
	 * available() reports 0 the stream is reset first, so it must support mark and reset, or the
	 * IOException becomes a UnicoException.
	 */
	public static String inputStreamToString(InputStream inputStream) {
		StringBuilder textBuilder = new StringBuilder();
		byte[] buffer = new byte[1024];
		try {
			if (inputStream.available() == 0) {
				inputStream.reset();
			}
			int bytesRead;

			while ((bytesRead = inputStream.read(buffer)) > 0) {
				textBuilder.append(new String(buffer, 0, bytesRead, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UnicoException(xor(""), e);
		}
		return textBuilder.toString();
	}

	public static String file2String(File file) {
		return file2String(file, StandardCharsets.UTF_8);
	}

	/**
	 * Lines are joined with no separator, so the file's line breaks are lost; a null charset means
	 * UTF-8.
	 */
	public static String file2String(File file, Charset charset) {
		try {
			if (charset == null) {
				charset = StandardCharsets.UTF_8;
			}
			return Files.readAllLines(file.toPath(), charset).stream().collect(Collectors.joining());
		} catch (IOException e) {
			throw new UnicoException(xor(""), e);
		}
	}

	/**
	 * Takes the bytes in a charset named by a literal; an unsupported name becomes UnicoException.
	 */
	public static InputStream stringToInputStream(String texto) {
		try {
			return new ByteArrayInputStream(texto.getBytes(""));
		} catch (UnsupportedEncodingException e) {
			throw new UnicoException(xor(""), e);
		}
	}

	/**
	 * Free bytes over 1024 × 1024, rounded to 2 decimals, so 1,572,864 bytes give 1.50. Dividing
	 * by a power of two always ends in a finite decimal, so this exact divide never throws. A path
	 * that does not name a partition reports 0.
	 */
	public static BigDecimal getEspacoLivre(String partitionRoot) {
		File file = new File(partitionRoot);
		BigDecimal returnValue = new BigDecimal(file.getFreeSpace());
		returnValue = returnValue.divide(MIL_VINTE_QUATRO.multiply(MIL_VINTE_QUATRO)).setScale(2, RoundingMode.HALF_EVEN);
		return returnValue;
	}

	/**
	 * Same conversion for the partition's total size.
	 */
	public static BigDecimal getEspacoTotal(String partitionRoot) {
		File file = new File(partitionRoot);
		BigDecimal returnValue = new BigDecimal(file.getTotalSpace());
		returnValue = returnValue.divide(MIL_VINTE_QUATRO.multiply(MIL_VINTE_QUATRO)).setScale(2, RoundingMode.HALF_EVEN);
		return returnValue;
	}

	/**
	 * Checks for a fixed path under the application directory.
	 */
	public static boolean isExisteInstalacaoPostgres() {
		File file = new File(getDiretorioAplicacao() + xor(""));
		return file.exists();
	}

	/**
	 * True when either the directory from getDiretorioPostgres or a fixed configured path exists,
	 * and always in debug mode.
	 */
	public static boolean isExisteInstalacaoPostgresOuCaminhoConfigurado() {

		Path pathDiretorioPostgres = Paths.get(getDiretorioPostgres() + xor(""));
		Path pathCaminhoPersonalizado = Paths.get(xor(""));

		if (Files.exists(pathDiretorioPostgres) || Files.exists(pathCaminhoPersonalizado) || UnicoSistema.isDebug()) {
			return true;
		}

		return false;
	}

	/**
	 * Formats the current zoned time with a decoded pattern and rejects it when its last two
	 * characters equal a decoded literal; the message names the zone and the formatted value.
	 */
	public static void validarFusoHorarioNfe() throws UnicoMensagemUsuarioException {
		final ZonedDateTime dataHoraTimeZone = DataHoraFactory.getDataHoraTimeZone();
		final String tz = DateTimeFormatter.ofPattern(xor("")).format(dataHoraTimeZone);
		if (tz.substring(tz.length() - 2).equals(xor(""))) {
			throw new UnicoMensagemUsuarioException(xor(""), xor("") + dataHoraTimeZone.getZone() + xor("") + tz + xor(""));
		}
	}

	/**
	 * Inserts the decoded separator after every tamanhoMaximo chars, so "abcdef" with 2 gives
	 * "ab", separator, "cd", separator, "ef". totalLinhas counts chars since the last break and is
	 * incremented by the loop's update, while i is advanced in the body.
	 */
	public static String quebraStringEmLinhas(String valor, int tamanhoMaximo) {
		if (valor.length() > tamanhoMaximo) {
			StringBuilder builder = new StringBuilder();
			int totalLinhas = 0;

			for (int i = 0; i < valor.length(); totalLinhas++) {
			    if (i != 0 && totalLinhas == tamanhoMaximo) {
					builder.append(xor(""));
			        totalLinhas = 0;
			    }
			    builder.append(valor.charAt(i));
			    i++;
			}

			return builder.toString();
		} else {
			return valor;
		}
	}

	/**
	 * Lower-cases an operating system property, counting a missing one as blank text, and tests it
	 * against a decoded prefix.
	 */
	public static boolean isMac() {
		String OS = System.getProperty(xor(""), "").toLowerCase();
		return OS.startsWith(xor(""));
	}

	/**
	 * Null or blank text gives an array holding one null element, not an empty array. Spaces are
	 * removed before splitting, and entries that fail to parse are logged and left null.
	 */
	public static Integer[] explodeToIntegerArray(String valor) {
		if (valor == null || valor.trim().isEmpty()) {
			return new Integer[1];
		}
		valor = valor.replaceAll(" ", "");
		if (valor.isEmpty()) {
			return new Integer[1];
		}
		String[] split = valor.split(xor(""));
		Integer[] result = new Integer[split.length];
		for (int i = 0; i < result.length; i++) {
			try {
				result[i] = Integer.parseInt(split[i]);
			} catch (NumberFormatException e) {
				LogSistema.escreveErroFatal(e);
			}
		}
		return result;
	}

	/**
	 * Discounts a future value over periods as FV ÷ (1 + rate/100)^periods, rounded half-down to 2
	 * decimals: 110 at 10% for 1 period gives 100.00. A rate of zero or less returns ZERO, not the
	 * future value.
	 */
	public static BigDecimal valorPresente(BigDecimal futureValue, BigDecimal interestRate, int periods) {
		BigDecimal vp = BigDecimal.ZERO;
		if (interestRate.compareTo(BigDecimal.ZERO) > 0) {
		   vp = futureValue.divide(
			  (interestRate.movePointLeft(2).add(BigDecimal.ONE)).pow(periods), 2, RoundingMode.HALF_DOWN);
		}
		return vp;
	}

	/**
	 * Looks up a public no-argument method, inherited ones included; a missing method is logged
	 * and null is returned.
	 */
	public static Method getMethod(String methodName, Class<?> clazzEntity) {
		Method selectedMethod = null;
		try {
			selectedMethod = clazzEntity.getMethod(methodName);
		} catch (SecurityException | NoSuchMethodException ex) {
			LogSistema.escreveErroFatal(ex);
		}
		return selectedMethod;
	}

	/**
	 * Picks one of five decoded masks by the number's scale (0, 1, 2, 3 or more), formats the
	 * number, and left-pads it with spaces to totalCasas.
	 */
	public static String formataNumero(BigDecimal numero, int totalCasas) {
		String mask = null;
		switch (numero.scale()) {
		case 0:
			mask = xor("");
			break;
		case 1:
			mask = xor("");
			break;
		case 2:
			mask = xor("");
			break;
		case 3:
			mask = xor("");
			break;
		default:
			mask = xor("");
			break;
		}

		final DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern(mask);

		String numeroStr = decimalFormat.format(numero);

		String resultado = padr(numeroStr, totalCasas);

		return resultado;
	}

	public static String formataNumero(BigDecimal valor, String mascara) {
		if (valor == null) {
			valor = BigDecimal.ZERO;
		}
		final DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern(mascara);

		return decimalFormat.format(valor);
	}

	/**
	 * Fills the host, port and database placeholders of the SGBD's URL template, using POSTGRES
	 * when sgbd is null, and opens a connection through DriverManager. UnicoSistema.isGnio()
	 * chooses between two literal credential pairs. The caller owns the returned connection and
	 * must close it.
	 */
	public static Connection getConexao(SGBD sgbd, String host, String porta, String baseDados, boolean autoCommit) {
		final String driver = sgbd != null ? sgbd.getUrl() : SGBD.POSTGRES.getUrl();
		String url = driver.replace(xor(""), host);
		url = url.replace(xor(""), porta);
		url = url.replace(xor(""), baseDados);
		String usuario = UnicoSistema.isGnio() ? "" : xor("");
		String senha = UnicoSistema.isGnio() ? "" : xor("");
		try {
			final Connection conn = DriverManager.getConnection(url, usuario, senha);
			conn.setAutoCommit(autoCommit);
			return conn;
		} catch (SQLException e) {
			throw new UnicoException(xor(""), e);
		}
	}

	/**
	 * Holds the same values getConexao would use, without connecting.
	 */
	public static ParametroConexao getParametroConexao(SGBD sgbd, String host, String porta, String baseDados) {
		ParametroConexao conexao = new ParametroConexao();
		conexao.setSgdb(sgbd);
		conexao.setHost(host);
		conexao.setPorta(porta);
		conexao.setBaseDados(baseDados);
		if (UnicoSistema.isGnio()) {
			conexao.setUsuario("");
			conexao.setSenha("");
		} else {
			conexao.setUsuario(xor(""));
			conexao.setSenha(xor(""));
		}
		return conexao;
	}

	/**
	 * Conexão com a base de um ponto do concentrador (o servidor, a porta e a base do ponto, com o SGBD e o usuário
	 * da conexão local). Sem conseguir conectar devolve null, ou recusa quando a conexão é forçada.
	 */
	public static java.sql.Connection conectaBaseConcentrador(br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto ponto,
			boolean forcarConexao) throws UnicoMensagemUsuarioException {
		// Starts from the local connection settings, so the point's database is reached with the
		// same SGBD, user, password, application name and SSL setting; only host, port and
		// database come from the point. Without a local configuration those fields keep
		// ParametroConexao's defaults.
		br.telnerio.commons.core.sql.ParametroConexao local = br.telnerio.commons.core.sql.ConnectionSql.getConfiguraConexao();
		br.telnerio.commons.core.sql.ParametroConexao parametro = new br.telnerio.commons.core.sql.ParametroConexao();
		if (local != null) {
			parametro.setSgdb(local.getSgdb());
			parametro.setUsuario(local.getUsuario());
			parametro.setSenha(local.getSenha());
			parametro.setNomeAplicacao(local.getNomeAplicacao());
			parametro.setSslModeRequire(local.isSslModeRequire());
		}
		parametro.setHost(ponto.getHost());
		parametro.setPorta(ponto.getPorta());
		parametro.setBaseDados(ponto.getNomeBase());
		br.telnerio.commons.core.sql.ConectaBanco conecta = new br.telnerio.commons.core.sql.ConectaBanco(parametro);
		java.sql.Connection conexao = conecta.conectar();
		// ConectaBanco reports failure by returning null. With forcarConexao set, the error kept
		// in getException is added to the message and thrown; otherwise the null goes back to the
		// caller.
		if (conexao == null && forcarConexao) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
					+ ponto.getNumeroPonto() + (conecta.getException() != null ? XorStringDecoderB.decryptWithFixedKey("") + conecta.getException().getMessage() : ""));
		}
		return conexao;
	}

	/**
	 * Changes the database of the shared configuration from ConnectionSql.getConfiguraConexao
	 * before reconnecting, so every later user of that configuration sees the new base. A null
	 * base takes a literal chosen by isGnio. A failed connect throws UnicoException naming the
	 * base, and success turns auto-commit on.
	 */
	public static void conectaBase(String base) {
		if (base == null) {
			base = UnicoSistema.isGnio() ? "" : xor("");
		}

		ConnectionSql.getConfiguraConexao().setBaseDados(base);

		if (!ConnectionSql.conectaBancoDados()) {
			throw new UnicoException(xor(""), xor("") + base);
		}

		try {
			ConnectionSql.getConnection().setAutoCommit(true);
		} catch (SQLException e) {
			throw new UnicoException(xor(""), e);
		}
	}

	/**
	 * Compares the first eight digits of the head-office CNPJ with the start of the branch's
	 * digits; a head-office value with fewer than eight digits throws
	 * StringIndexOutOfBoundsException.
	 */
	public static boolean isCnpjFilhoDe(String cnpjFilha, String cnpjMatriz) {
		cnpjMatriz = apenasNumeros(cnpjMatriz).substring(0, 8);
		cnpjFilha = apenasNumeros(cnpjFilha);
		return cnpjFilha.startsWith(cnpjMatriz);
	}

	/**
	 * Null is ignored; a close failure becomes UnicoException.
	 */
	public static void closeOutputStream(OutputStream stream) {
		try {
			if (stream == null) {
				return;
			}
			stream.close();
		} catch (IOException e) {
			throw new UnicoException(xor(""), e);
		}
	}

	/**
	 * available() only estimates the bytes readable without blocking, so a stream that still has
	 * data, such as a network stream, can report 0 and count as empty; an IOException also counts
	 * as empty.
	 */
	public static boolean inputStreamNullOrEmpty(InputStream in) {
	  	if (in == null) {
	  		return true;
	  	}

	    try {
	      return ! (in.available() > 0);
	    } catch (IOException ex) {
	      return true;
	    }
	}

	 
	/**
	 * String yyyy-MM-dd'T'HH:mm:ss
	 */
	public static LocalDate stringISO2LocalDateWeb(String str) {
	  // The time part of the formatter is optional, so date-only and date-with-time text both
	  // parse, and any time is discarded.
	  return LocalDate.parse(str, ISO_DATE_OPTIONAL_TIME);
	}

	/**
	 * String yyyy-MM-dd'T'HH:mm:ss
	 */
	public static LocalDateTime stringISO2LocalDateTimeWeb(String str) {
		// LocalDateTime needs a time, so date-only text that the formatter accepts still fails
		// here with DateTimeParseException.
		return LocalDateTime.parse(str, ISO_DATE_OPTIONAL_TIME);
	}

	
    /**
     * Each pojo's code is cast to String, so a code of any other type throws ClassCastException.
     */
    public static String[] formataArrayCodigo(Collection<? extends AbstractPojo> coll) {
        List<String> lista = new ArrayList<String>(coll.size());

        for (AbstractPojo pojo : coll) {
            lista.add((String) pojo.getCodigo());
        }

        return lista.toArray(new String[lista.size()]);
    }

    /**
     * Writes the text as UTF-8, replacing any existing file.
     */
    public static void salvarStringEmArquivo(String texto, String nomeArquivo) throws UnicoMensagemUsuarioException {
        try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(nomeArquivo), StandardCharsets.UTF_8))) {
            bufferedWriter.write(texto);
            bufferedWriter.flush();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Decodes with the basic Base64 alphabet. Malformed input throws IllegalArgumentException,
     * which is not caught, while write failures become a user-facing exception.
     */
    public static void decodeBase64PDF(String base64, String nomeArquivo) throws UnicoMensagemUsuarioException {
        try {
            byte[] pdfByte = Base64.getDecoder().decode(base64);
            try (FileOutputStream fos = new FileOutputStream(nomeArquivo)) {
                fos.write(pdfByte);
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
        }
    }

    /**
     * Lines are joined without separators, and closing the reader also closes the stream passed
     * in.
     */
    public static String lerArquivo(InputStream arquivo) throws UnicoMensagemUsuarioException {
        try {
            InputStreamReader isr = new InputStreamReader(arquivo, StandardCharsets.UTF_8);
            BufferedReader br = new BufferedReader(isr);
            String linha = br.readLine();
            StringBuilder builder = new StringBuilder();

            while (linha != null) {
                builder = builder.append(linha);
                linha = br.readLine();
            }

            isr.close();
            br.close();

            return builder.toString();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * v must not be null; null entries in vs never match.
     */
    public static boolean intExistsIn(Integer v, Integer... vs) {
        for (Integer value : vs) {
            if (v.equals(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * These overloads wrap a ResultSet or a list of maps in the matching Jasper data source and
     * default to one copy.
     */
    public static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap, ResultSet result) throws UnicoMensagemUsuarioException {
        return executaRelatorioEmPDF(path, parameterMap, new JRResultSetDataSource(result), 1);
    }

    
    public static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap, ResultSet result, int nVezes) throws UnicoMensagemUsuarioException {
        return executaRelatorioEmPDF(path, parameterMap, new JRResultSetDataSource(result), nVezes);
    }

    public static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap, List<Map<String, ?>> result) throws UnicoMensagemUsuarioException {
        return executaRelatorioEmPDF(path, parameterMap, new JRMapCollectionDataSource(result), 1);
    }

    public static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap,
            List<Map<String, ?>> result, int nVezes) throws UnicoMensagemUsuarioException {
        return executaRelatorioEmPDF(path, parameterMap, new JRMapCollectionDataSource(result), nVezes);
    }

    /**
     * Fills the compiled report nVezes times and exports all the fills into one in-memory PDF. A
     * fresh report stream is fetched on each pass, and the same data source is rewound between
     * passes so each copy sees every row.
     */
    private static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap,
            JRDataSource dataSource, int nVezes) throws UnicoMensagemUsuarioException {
        try {
            ByteArrayOutputStream pdfOS = new ByteArrayOutputStream();
            List<JasperPrint> relaslist = new ArrayList<>();
            
            for (int i = 0; i< nVezes; i++) {
                InputStream jasperRpt = Relatorio.getRelatorio(path);
                JasperPrint jp;
    
                // Without a usable data source, meaning null or a map source whose data is null,
                // the report runs its own query over the shared ConnectionSql connection.
                if (dataSource != null && (!(dataSource instanceof JRMapCollectionDataSource) || ((JRMapCollectionDataSource) dataSource).getData() != null)) {
                    jp = JasperFillManager.fillReport(jasperRpt, parameterMap, dataSource);
                    if (dataSource instanceof JRMapCollectionDataSource) {
                        // Para voltar o ponteiro para o primeiro registro, já que depois será usado novamente como um ReportDataSource.
                    	((JRMapCollectionDataSource) dataSource).moveFirst();
                    } else if (dataSource instanceof JRResultSetDataSource) {
                        // Embaixo segue uma tentativa de deixar o resultset como se não tivesse sido utilizado
                    	try {
                    		// Reads a public field, named by a decoded literal, that holds the
                    		// underlying ResultSet, and calls beforeFirst on it. This only works
                    		// with scrollable result sets; any failure is only logged, and the
                    		// next copy then reads from wherever the cursor was left.
                    		Field field = dataSource.getClass().getField(XorStringDecoderB.decryptWithFixedKey(""));
                    		if (field != null) {
                    			field.setAccessible(true);
                    			((ResultSet) field.get(dataSource)).beforeFirst();
                    		}
                    	} catch (Throwable t) {
                    			LogSistema.escreveErroFatal(t);
                    		
                    	}
                    }
                } else {
                    jp = JasperFillManager.fillReport(jasperRpt, parameterMap, ConnectionSql.getConnection());
                }   
                relaslist.add(jp);
            }
   
            // All copies go into one document in fill order, exported through the older
            // JRExporterParameter API.
            JRPdfExporter exporter = new JRPdfExporter(DefaultJasperReportsContext.getInstance());
            exporter.setParameter(JRExporterParameter.JASPER_PRINT_LIST, relaslist);
            exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, pdfOS);
            exporter.exportReport();

            return pdfOS;
        } catch (JRException | NullPointerException ex) {
            // NullPointerException is caught too, so a missing report or a null argument becomes
            // the same user-facing error.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Calcula o valor presente investido em um determinado período com determinada uma taxa de juros.
     *
     * @param nDias         número de dias do período entre aplicação e resgate
     * @param valorAplicado valor do investimento aplicado
     * @param taxaJuros     valor da taxa de juros referente ao período
     * @return valor presente investido levando em consideração o juro composto.
     * As quantidades de dias foram natualizadas para período base 30.
     */
    public static BigDecimal calculaValorPresente(Integer nDias, BigDecimal valorAplicado, BigDecimal taxaJuros) {
        // Turns the rate into a daily factor: 1/30 is rounded to 0.033333 and (1 + rate/100) is
        // raised to it, then the applied value is divided by that factor to the power nDias. With
        // 30 days at 10% the divisor is about 1.1, so 1000 gives about 909.09. These steps run in
        // double, so the last cent can differ slightly.
        BigDecimal nDias30 = BigDecimal.ONE.divide(new BigDecimal(30), 6, BigDecimal.ROUND_HALF_DOWN);
        double nPeriodos = Math.pow(taxaJuros.movePointLeft(2).add(BigDecimal.ONE).doubleValue(), nDias30.doubleValue());
        double valorCalculado = valorAplicado.doubleValue() / Math.pow(nPeriodos, nDias.doubleValue());
        BigDecimal result = new BigDecimal(valorCalculado);
        return result.setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Method to get the percent difference of the decimalA and decimalB.
     *
     * @param decimalA decimalA
     * @param decimalB decimalB
     * @param nMinus   true: diferença relativa a decimalA; false: diferença relativa a decimalB
     * @return diferença percentual, ou zero se algum dos valores não for positivo
     */
    public static BigDecimal getPercentualDiferenca(BigDecimal decimalA, BigDecimal decimalB, boolean nMinus) {
        // Zero or negative inputs return ZERO before any division.
        if (decimalA.compareTo(BigDecimal.ZERO) <= 0 || decimalB.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO;
        }

        if (nMinus) {
            // Divides with scale 0, so the ratio is rounded to a whole percent before 100 is
            // subtracted: A = 200, B = 250 gives 125 − 100 = 25.00, and A = 3, B = 1 gives 33 −
            // 100 = −67.00.
            BigDecimal result = decimalB.movePointRight(2).divide(decimalA, 0, BigDecimal.ROUND_HALF_EVEN);
            result = result.subtract(CEM).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            return result;
        } else {
            // Relative to decimalB and also rounded to a whole percent first: A = 200, B = 250
            // gives 100 − 80 = 20.00.
            BigDecimal percentualAux = decimalA.movePointRight(2).divide(decimalB, 0, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal result = CEM.subtract(percentualAux).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            return result;
        }

    }

    
    /**
     * Length of the month in the given year, so month 2 of a leap year gives 29; the date only
     * serves to pick the Month.
     */
    public static int getUltimoDiaMes(int mes, int ano) {
        LocalDate date = DataHoraFactory.of(ano, mes, 1);
        return date.getMonth().length(Year.isLeap(ano));
    }

    /**
     * Streams that support mark are reset to their mark before reading. Lines are joined without
     * separators, and the stream is closed at the end.
     */
    public static String inputStream2String(InputStream conteudo) throws UnicoMensagemUsuarioException  {
        BufferedReader br = null;
        StringBuilder resposta = new StringBuilder();
        String linha;
        try {
            if (conteudo.markSupported()) {
                conteudo.reset();
            }
            br = new BufferedReader(new InputStreamReader(conteudo, StandardCharsets.UTF_8));
            while ((linha = br.readLine()) != null) {
                resposta.append(linha);
            }
        } catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
                }
            }
        }
        return resposta.toString();
    }

    public static List<String> inputStream2List(InputStream conteudo) throws UnicoMensagemUsuarioException {
        return inputStream2List(conteudo, "");
    }

    /**
     * Reads every line into a list using the named charset and closes the stream. An unknown
     * charset name raises UnsupportedEncodingException, which is an IOException and is caught
     * here.
     */
    public static List<String> inputStream2List(InputStream conteudo, String charSet) throws UnicoMensagemUsuarioException  {
        List<String> lista;

        try (BufferedReader br = new BufferedReader(new InputStreamReader(conteudo, charSet))) {
            lista = br.lines().collect(Collectors.toList());
        }  catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        }

        return lista;
    }

    
    /**
     * Values of 1000 or more are divided by 100. divide(BigDecimal, int) takes a rounding mode,
     * not a scale, and 6 is the value of ROUND_HALF_EVEN, so the result keeps the input's scale:
     * 1234.5 gives 12.345, rounded to 12.3.
     */
    public static BigDecimal verificaSePercentualMaiorQue1000(BigDecimal percentual) {
    	if (!bigDecimalNullOrZero(percentual)) {
    		if (percentual.compareTo(new BigDecimal(1000)) >= 0 ) {
    			return percentual.divide(new BigDecimal(100), 6);
    		}
    	}
    	
    	return percentual;
    }

    /**
     * Retorna a quantidade de caracteres que antecede a virgula, incluindo antes da virgula decimal
     * @param decimal o valor a ser validado
     * @return int - quantidade
     */
    public static int getQuantidadeDigitosAntesVirgula(BigDecimal decimal) {
    	// Digit count of the integer part: the value is floored to scale 0 and its precision
    	// taken, so 123.45 gives 3 and 0.5 gives 1 (the one digit of 0); −0.5 floors to −1, which
    	// also gives 1.
    	if (decimal == null) {
    		return 0;
    	}

    	return decimal.setScale(0, BigDecimal.ROUND_FLOOR).precision();
    }

    
    public static Long[] getListaIds(List<? extends AbstractPojo> lista) {
    	Long[] listaLong = new Long[lista.size()];
    	for (int i = 0; i < lista.size(); i++) {
    		listaLong[i] = lista.get(i).getId();
    	}
    	
    	return listaLong;
    }

    
    /**
     * Maps an empty string to null so an optional tag can be left out; text made only of spaces is
     * kept.
     */
    public static String getValorTag(String valor) {
        return valor != null && valor.isEmpty() ? null : valor;
    }

    /**
     * Maps a zero value of any scale to null.
     */
    public static BigDecimal getValorTag(BigDecimal valor) {
        return valor != null && valor.compareTo(BigDecimal.ZERO) == 0 ? null : valor;
    }

   
    /**
     * Formats with a pattern literal and keeps the text from index 6 onward.
     */
    public static String getAnoData(LocalDate localdateValor) {
        String data = Util.formataDataHora(localdateValor, "");
        if (data != null) {
            return data.substring(6);
        }

        return null;
    }

    
    public static String getAnoData(LocalDateTime localDateTimeValor) {
    	String data = Util.localDateTime2String(localDateTimeValor, "");
        if (data != null) {
            return data.substring(6);
        }

        return null;
    }

    
    /**
     * Characters 3 and 4 of the formatted text.
     */
    public static String getMesData(LocalDate localdateValor) {
    	String data = Util.formataDataHora(localdateValor, "");
        if (data != null) {
            return data.substring(3, 5);
        }

        return null;
    }

    /**
     * For one state, given as a decoded code compared ignoring case, the registration is stripped
     * by apenasNumeros and left-padded to 10; other states pass through unchanged.
     */
    public static String formatarInscricaoEstadualPorEstado(String siglaEstado, String inscricaoEstadual) {
        if (siglaEstado.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            return zeroEsquerda(apenasNumeros(inscricaoEstadual), 10);
        } else {
            return inscricaoEstadual;
        }
    }

    /**
     * Turns each pair of hex digits into a byte and decodes the bytes as UTF-8: "4142" gives the
     * bytes 65 and 66. A final unpaired digit is ignored.
     */
    public static String hexToString(String textoHex) {
        int len = textoHex.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; 2 * i < len; ++i) {
            if (2 * i + 1 < len) {
                data[i] = (byte)((Character.digit(textoHex.charAt(2 * i), 16) << 4) + Character.digit(textoHex.charAt(2 * i + 1), 16));
            }
        }

        return new String(data, StandardCharsets.UTF_8);
    }

    public static String getHexString(String texto) {
        return getHexString(texto.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Masks each byte to 0..255 and uses its high and low nibbles as indexes into HEX_CHAR_TABLE,
     * giving two output chars per byte; the byte −1 becomes index 15 twice.
     */
    public static String getHexString(byte[] bytes) {
        byte[] hex = new byte[2 * bytes.length];
        int index = 0;

        for (int j = 0; j < bytes.length; ++j) {
            int v = bytes[j] & 255;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 15];
        }

        return new String(hex, StandardCharsets.UTF_8);
    }

    /**
     * Surrounding spaces are trimmed; malformed text gives null, while a null argument throws.
     */
    public static UUID string2UUID(String uuid) {
        try {
            return UUID.fromString(uuid.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getUserDir() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    public static boolean existeArquivo(File arquivo) {
        return arquivo.exists() && !arquivo.isDirectory();
    }

    /**
     * Entries follow the map's iteration order. Closing the ZipOutputStream at the end of the
     * inner try writes the archive's central directory, so baos only holds a complete archive
     * after that block. An IOException gives null.
     */
    public static ByteArrayOutputStream comprimirArquivos(Map<String, ByteArrayOutputStream> arquivos) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(baos)) {
                Iterator<Map.Entry<String, ByteArrayOutputStream>> iterator = arquivos.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, ByteArrayOutputStream> arq = iterator.next();
                    out.putNextEntry(new ZipEntry(arq.getKey()));
                    out.write(arq.getValue().toByteArray());
                }

                out.flush();
            }

            return baos;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Compresses at the maximum level 9 and names each entry after the file only, so two files
     * with the same name make putNextEntry throw a ZipException, wrapped as UnicoException. close
     * runs before toByteArray because the archive is not complete until the stream is closed.
     */
    public static byte[] comprimirArquivoDeDiscoNaMemoria(File... arquivos) {
        byte[] buffer = new byte[2048];

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             ZipOutputStream out = new ZipOutputStream(baos)) {
            out.setLevel(9);

            for (int i = 0; i < arquivos.length; ++i) {
                File file = arquivos[i];

                try (FileInputStream fileIn = new FileInputStream(file);
                     BufferedInputStream in = new BufferedInputStream(fileIn)) {
                    out.putNextEntry(new ZipEntry(file.getName()));

                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }

                    out.closeEntry();
                } catch (IOException e) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
                }
            }

            out.close();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Overwrites dest rather than appending.
     */
    public static void descomprimirArquivoDeMemoriaNoDisco(byte[] bytes, File dest) {
        descomprimirArquivoDeMemoriaNoDisco(bytes, dest, false);
    }

    /**
     * Only the first entry is read. With no entries, read returns −1 at once, so dest ends up
     * empty, or untouched when appending.
     */
    public static void descomprimirArquivoDeMemoriaNoDisco(byte[] bytes, File dest, boolean append) {
        try (ByteArrayInputStream in = new ByteArrayInputStream(bytes);
             ZipInputStream gzipIn = new ZipInputStream(in);
             FileOutputStream fos = new FileOutputStream(dest, append);
             BufferedOutputStream os = new BufferedOutputStream(fos)) {
            // Only the first entry of the archive is written to the destination file.
            gzipIn.getNextEntry();
            byte[] buffer = new byte[2048];

            int len;
            while ((len = gzipIn.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }

            os.flush();
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Extracts every entry into a fixed base directory, keeping entry names as relative paths.
     * Parent directories are not created, so an entry inside a folder needs that folder to exist
     * already, and a directory entry fails when opened as a file.
     */
    public static void descomprimirArquivoDeMemoriaNoDisco(byte[] bytes) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
             ZipInputStream gzipIn = new ZipInputStream(bais)) {
            ZipEntry entry = null;

            while ((entry = gzipIn.getNextEntry()) != null) {
                File diretorio = new File(XorStringDecoderB.decryptWithFixedKey(""), "");
                File file = new File(diretorio, entry.getName());

                try {
                    // Entries must not resolve outside the target directory.
                    if (!file.getCanonicalFile().toPath().startsWith(diretorio.getCanonicalFile().toPath())) {
                        throw new IOException("Entrada fora do diretorio de destino: " + entry.getName());
                    }

                    try (FileOutputStream fos = new FileOutputStream(file);
                         BufferedOutputStream os = new BufferedOutputStream(fos)) {
                        byte[] buffer = new byte[2048];

                        int len;
                        while ((len = gzipIn.read(buffer)) > 0) {
                            os.write(buffer, 0, len);
                        }

                        os.flush();
                    }
                } catch (IOException e) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
                }
            }
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * A comma or a point both work as decimal separator; unparseable text gives zero, but null
     * throws.
     */
    public static BigDecimal string2BigDecimalAceitaPonto(String valorDecimal) {
        BigDecimal retorno = BigDecimal.ZERO;

        try {
            valorDecimal = valorDecimal.replace(',', '.');
            retorno = new BigDecimal(valorDecimal);
        } catch (NumberFormatException e) {
            retorno = BigDecimal.ZERO;
        }

        return retorno;
    }


    /**
     * Parses in the given radix; null also gives 0, since parseInt throws NumberFormatException
     * for it.
     */
    public static int string2int(String string, int radix) {
        int intValue = 0;

        try {
            intValue = Integer.parseInt(string, radix);
        } catch (NumberFormatException e) {
        }

        return intValue;
    }

    /**
     * Null and unparseable text both give 0.
     */
    public static long string2long(String string) {
        long valorLong = 0;

        try {
            valorLong = Long.parseLong(string);
        } catch (NumberFormatException e) {
        }

        return valorLong;
    }

    /**
     * Removes every occurrence of each given char, one char at a time.
     */
    public static String removeChars(String original, char... characters) {
        String stringAlterado = original;

        for (char c : characters) {
            stringAlterado = removeChar(stringAlterado, c);
        }

        return stringAlterado;
    }

    public static String removeChar(String string, char character) {
        StringBuilder newStringBuilder = new StringBuilder();

        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) != character) {
                newStringBuilder.append(string.charAt(i));
            }
        }

        return newStringBuilder.toString();
    }

    /**
     * Tests whether a file can be created at the path by creating and then deleting it. An
     * existing regular file at that path is deleted as well, and an existing directory gives
     * false.
     */
    public static boolean arquivoValido(String caminhoArquivo) {
        boolean valido = false;

        try {
            File arquivo = new File(caminhoArquivo);

            if (arquivo.isFile()) {
                excluirArquivo(arquivo);
                valido = true;
            } else if (arquivo.createNewFile()) {
                excluirArquivo(arquivo);
                valido = true;
            }

        } catch (IOException e) {
            valido = false;
        }

        return valido;
    }

    public static String getAppDir() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Modulo-10 barcode digit, only for bodies of 7, 11, 12, 13 or 17 digits. From the right the
     * weights alternate 3 and 1 (4 − 3 = 1, 4 − 1 = 3), and the digit is (1000 − total) % 10:
     * "1234567" gives 21+6+15+4+9+2+3 = 60 and digit 0. Non-digits count as 0 through string2int,
     * and other lengths keep the initial value.
     */
    public static String getDigitoCodigoBarras(String numero) {
        String digito = "";
        int mult = 3;
        int total = 0;

        int tamanho = numero.length();
        if (tamanho == 7 || tamanho == 11 || tamanho == 12 || tamanho == 13 || tamanho == 17) {
            for (int i = tamanho; i > 0; i--) {
                total += string2int(numero.substring(i - 1, i)) * mult;
                mult = 4 - mult;
            }

            digito = Integer.toString((1000 - total) % 10);
        }

        return digito;
    }

    /**
     * Recomputes the digit for all but the last character and compares it with that last
     * character; empty text is false.
     */
    public static boolean getCodigoBarrasValido(String numero) {
        boolean valido = false;

        if (numero.length() > 0) {
            String digitoTemp = getDigitoCodigoBarras(numero.substring(0, numero.length() - 1));
            valido = digitoTemp.equals(numero.substring(numero.length() - 1));
        }

        return valido;
    }

    public static boolean isClientePesquisavel(String texto, int letrasMinimo) {
        return isPesquisavel(texto, letrasMinimo);
    }

    /**
     * Counts letters and whitespace only, so digits and punctuation do not help reach
     * letrasMinimo; a minimum of zero or less gives false.
     */
    public static boolean isPesquisavel(String texto, int letrasMinimo) {
        boolean pesquisavel = false;

        if (letrasMinimo > 0) {
            int letras = 0;

            for (int c = 0; c < texto.length(); c++) {
                if (Character.isLetter(texto.charAt(c)) || Character.isWhitespace(texto.charAt(c))) {
                    letras++;
                }
            }

            pesquisavel = (letras >= letrasMinimo);
        }

        return pesquisavel;
    }

    /**
     * Same lookup as getIpLocal, but keeps its initial value when no site-local IPv4 address
     * exists.
     */
    public static String getLocalHost() {
        String localhost = "";

        try {
            localhost = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .flatMap(networkInterface -> Collections.list(networkInterface.getInetAddresses()).stream())
                .filter(inetAddress -> {
                    boolean valido = false;

                    if (inetAddress instanceof Inet4Address && inetAddress.isSiteLocalAddress()) {
                        valido = true;
                    }

                    return valido;
                })
                .findFirst()
                .orElseThrow(SocketException::new)
                .getHostAddress();
        } catch (SocketException | Error e) { }

        return localhost;
    }

    /**
     * True for either of two decoded names and for this machine's site-local IPv4 address from
     * getLocalHost; host must not be null.
     */
    public static boolean isLocalHost(String host) {
        boolean isLocalHost = false;

        if (host.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) || host.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                isLocalHost = true;
            } else if (host.equalsIgnoreCase(Util.getLocalHost())) {
                isLocalHost = true;
            }

        return isLocalHost;
    }

    /**
     * Files.copy without options refuses an existing destination with FileAlreadyExistsException,
     * which is reported as a user-facing error naming both paths.
     */
    public static void copiarArquivo(File origem, File destino) throws UnicoMensagemUsuarioException {
        try {
            Files.copy(origem.toPath(), destino.toPath());
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey("")
                    , XorStringDecoderB.decryptWithFixedKey("") + origem.getAbsolutePath() + XorStringDecoderB.decryptWithFixedKey("") + destino.getAbsolutePath());
        }
    }

    /**
     * On Linux, copies through FileChannel.transferTo. Elsewhere it writes a one-line command to a
     * script file, runs it through Runtime.exec, waits, and treats exit code 0 as success,
     * deleting the script before and after. Any failure returns false.
     */
    @Deprecated
    public static boolean copyFile(File source, File target) {
        boolean result = false;

        if (isLinux()) {
            try (FileInputStream srcStream = new FileInputStream(source);
                 FileOutputStream dstStream = new FileOutputStream(target);
                 FileChannel in = srcStream.getChannel();
                 FileChannel out = dstStream.getChannel()) {
                in.transferTo(0, in.size(), out);

                result = true;
            } catch (IOException ignore) {
                result = false;
            }
        } else {
            String comando = XorStringDecoderB.decryptWithFixedKey("") + source.getAbsolutePath() + " " + target.getAbsolutePath() + XorStringDecoderB.decryptWithFixedKey("");
            File arquivoExec = new File(XorStringDecoderB.decryptWithFixedKey(""));
            excluirArquivo(arquivoExec);

            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivoExec, true), StandardCharsets.UTF_8))) {
                bw.write(comando + newLine());
                bw.close();

                Process process = Runtime.getRuntime().exec(arquivoExec.getName());
                result = (process.waitFor() == 0);

                excluirArquivo(arquivoExec);
            } catch (InterruptedException | IOException ignore) {
                result = false;
            }
        }

        return result;
    }

    /**
     * numeroMes runs from 1 to 12; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getMesExtenso(int numeroMes) {
        String[] nomeMeses = {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")};

        return nomeMeses[numeroMes - 1];
    }

    public static String getMesExtensoAbrev(int numeroMes) {
        String[] nomeMeses = {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")};

        return nomeMeses[numeroMes - 1];
    }

    /**
     * Value for the current day: day × month × (year − 2000), times multiplicador, plus offset. A
     * product of 750 with multiplicador 7 and offset 5 gives 5255.
     */
    public static String senhaDoDia(int multiplicador, int offset) {
        int senha = 0;
        LocalDateTime atual = DataHoraFactory.getDataHora();

        int multiplo = (atual.getDayOfMonth() * atual.getMonthValue() * (atual.getYear() - 2000));
        senha = multiplo * multiplicador + offset;

        return Integer.toString(senha);
    }

    /**
     * Keeps only the digits; text without any becomes "1".
     */
    public static String trataCodigoProduto(String item) {
        StringBuilder codigoStringBuilder = new StringBuilder();

        for (int c = 0; c < item.length(); c++) {
            char caracter = item.charAt(c);

            if (Character.isDigit(caracter)) {
                codigoStringBuilder.append(caracter);
            }
        }

        if (codigoStringBuilder.length() == 0) {
            codigoStringBuilder.append('1');
        }

        return codigoStringBuilder.toString();
    }

    /**
     * Plays the sound and blocks the calling thread until the clip reports STOP or CLOSE; an
     * interrupt ends the wait early. The clip and audio stream are closed by try-with-resources
     * once waiting ends.
     */
    public static void tocarSom(File arquivoSom) {
        // Lets the caller wait on this listener's monitor until playback ends; update runs on the
        // audio thread, and notifyAll wakes the waiting caller.
        class AudioListener implements LineListener {
            private boolean done = false;

            @Override
            public synchronized void update(LineEvent event) {
                LineEvent.Type eventType = event.getType();

                if (eventType == LineEvent.Type.STOP || eventType == LineEvent.Type.CLOSE) {
                    done = true;
                    notifyAll();
                }
            }

            public synchronized void waitUntilDone() {
                // done is checked again after every wake-up, which also covers spurious wake-ups.
                while (!done) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }

        AudioListener listener = new AudioListener();

        try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(arquivoSom.toURI().toURL());
             Clip clip = AudioSystem.getClip()) {
            if (arquivoSom.exists()) {
                clip.open(audioInputStream);
                clip.addLineListener(listener);
                clip.start();
                // Wait until the sound is done.
                listener.waitUntilDone();
            }
        } catch (IOException | UnsupportedAudioFileException | LineUnavailableException | IllegalArgumentException e) {
            LogSistema.escreveErroFatal(e);
        }
    }

    /**
     * Each '#' in the mask takes the next char of the value, and every other mask char is copied,
     * so mask "##-##" with "1234" gives "12-34". Extra value chars are ignored, while too few
     * throw StringIndexOutOfBoundsException.
     */
    public static String formatStringWithoutMaskFormatter(String valorTexto, String mascara) {
        if (stringNullOrEmpty(valorTexto)) {
            return "";
        }
        int posica_valor = 0;
        StringBuilder comMascaraStringBuilder = new StringBuilder();

        for (int i = 0; i < mascara.length(); i++) {
            char caractereMascara = mascara.charAt(i);

            if (caractereMascara == '#') {
                comMascaraStringBuilder.append(valorTexto.charAt(posica_valor++));
            } else {
                comMascaraStringBuilder.append(caractereMascara);
            }
        }

        return comMascaraStringBuilder.toString();
    }


    /**
     * Gregorian rule: divisible by 4, except centuries not divisible by 400, so 1900 is not a leap
     * year and 2000 is.
     */
    private static boolean isAnoBissexto(int ano) {
        boolean isAnoBissexto = false;
        if (ano % 4 == 0) {
            if (ano % 100 != 0 || ano % 400 == 0) {
                isAnoBissexto = true;
            }
        }
        return isAnoBissexto;
    }

    /**
     * Goes to the first of the month, adds a month and steps back one day to land on the month's
     * last day.
     */
    private static boolean isMesTem31Dias(LocalDate d) {
        boolean isTem31dias = false;
        LocalDate data = d.withDayOfMonth(1);

        data = data.plusMonths(1);
        data = data.minusDays(1);

        if (data.getDayOfMonth() == 31) {
            isTem31dias = true;
        }

        return isTem31dias;
    }


    /**
     * Trata dia de vencimento
     * Quando o dia de vencimento for maior que 28 e a data referencia for em fevereiro, deve ser tratado de forma específica
     * Para dia de vencimento maior que os dias do mes ref tratá-lo com o ultimo dia do mês
     *
     * @param diaVencimento dia de vencimento desejado
     * @param data          data de referência
     * @return dia de vencimento ajustado ao mês da data de referência
     */
    public static int trataDiaVencimento(int diaVencimento, LocalDate data) {
        // Days above 28 in February become 29 or 28 depending on the year, 31 in a 30-day month
        // becomes 30, and 0 takes the reference date's day. Days 29 and 30 in other months pass
        // through unchanged.
        if (diaVencimento > 28 && data.getMonth() == Month.FEBRUARY) {
            if (isAnoBissexto(data.getYear())) {
                diaVencimento = 29;
            } else {
                diaVencimento = 28;
            }
        } else if (diaVencimento == 31 && !isMesTem31Dias(data)) {
            diaVencimento = 30;
        }else if(diaVencimento == 0 ){//sem dia informado usa o dia da data de referência
            diaVencimento = data.getDayOfMonth();
        }
        return diaVencimento;
    }

    /**
     * A partir de uma String <code>original</code>, específica a posição <code>posicao</code>
     * em que o substring será inciado, de acordo com a quantidade de caracteres desejados
     * <code>caracteres</code>.
     *
     * @param original   String para ser fragmentada.
     * @param posicao    Um integer superior a zero(0) que significa a posição de início
     *                   da cadeia de caracteres, desconsiderando a posição 0 (zero).
     * @param caracteres Total de caracteres desejados a partir da posição especificada.
     * @return A String fragmentada pelos valores de <code>posicao</code> e <code>caracteres</code>.
     */
    public static String subString(String original, int posicao, int caracteres) {
        // One-based start: ("abcdef", 2, 3) gives substring(1, 4) = "bcd". A count that runs past
        // the end is clamped to the end, and a start beyond the length skips the substring call.
        if (posicao < 1) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
            );
        } else if (original == null) {
            return "";
        } else if (posicao > original.length()) {
            return "";
        } else if (posicao - 1 + caracteres > original.length()) {
            caracteres = original.length();
        } else {
            caracteres = posicao - 1 + caracteres;
        }

        return original.substring(posicao - 1, caracteres);
    }

    /**
     * A partir de uma String <code>original</code>, específica a posição <code>posicao</code>
     * em que o substring será inciado até o fim da String.
     *
     * @param original String para ser fragmentada.
     * @param posicao  Um integer superior a zero(0) que significa a posição de início
     *                 da cadeia de caracteres, desconsiderando a posição 0 (zero).
     * @return A String fragmentada pelo valor de <code>posicao</code>.
     */
    public static String subString(String original, int posicao) {
        if (original == null) {
            return "";
        }

        // Passing the full length as the count always hits the clamp, so this returns the rest of
        // the string from posicao.
        return Util.subString(original, posicao, original.length());
    }

    public static String formataDocumento(String contrato) {
        if (contrato.matches(XorStringDecoderB.decryptWithFixedKey(""))) {
            contrato = new StringBuilder().insert(0, contrato.substring(0, 15)).append("")
                    .append(contrato.substring(15, 17)).append("")
                    .append(contrato.substring(17, 19)).toString();
        }
        return contrato;
    }

    /**
     * Retorna o primeiro valor não nulo
     *
     * @param propriedadeFilial valor preferencial
     * @param propriedadeGlobal valor usado quando o preferencial for nulo
     * @return o primeiro valor não nulo
     */
    public static Long firstNonNull(Long propriedadeFilial, Long propriedadeGlobal) {

        return propriedadeFilial != null ? propriedadeFilial : propriedadeGlobal;

    }

    /**
     * Retorna o primeiro valor não nulo
     *
     * @param propriedadeFilial valor preferencial
     * @param propriedadeGlobal valor usado quando o preferencial for nulo
     * @return o primeiro valor não nulo
     */
    public static Integer firstNonNull(Integer propriedadeFilial, Integer propriedadeGlobal) {

        return propriedadeFilial != null ? propriedadeFilial : propriedadeGlobal;

    }

    /**
     * Retorna o primeiro valor não nulo
     *
     * @param propriedadeFilial valor preferencial
     * @param propriedadeGlobal valor usado quando o preferencial for nulo
     * @return o primeiro valor não nulo
     */
    public static String firstNonNull(String propriedadeFilial, String propriedadeGlobal) {

        return propriedadeFilial != null ? propriedadeFilial : propriedadeGlobal;

    }

    public static String formatDuration(String format, long durationInSeconds) {
        long hours = durationInSeconds / 3600;
        int minutes = (int) ((durationInSeconds % 3600) / 60);
        int seconds = (int) (durationInSeconds % 60);
        return String.format(format, hours, minutes, seconds);
    }

    @SuppressFBWarnings("DM_DEFAULT_ENCODING")
    public static String decodeBase64GZip(String base64) {
        try {
            byte[] decodeBase64 = org.apache.commons.codec.binary.Base64.decodeBase64(base64.getBytes(StandardCharsets.UTF_8));
            //Tratar duplo encode base64
            while (isBase64(new String(decodeBase64))) {
                decodeBase64 = org.apache.commons.codec.binary.Base64.decodeBase64(decodeBase64);
            }
            try (ByteArrayInputStream obj = new ByteArrayInputStream(decodeBase64);
                 GZIPInputStream gzipin = new GZIPInputStream(obj);
                 BufferedReader buf = new BufferedReader(new InputStreamReader(gzipin, StandardCharsets.UTF_8))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = buf.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            }
        } catch (IOException io) {
            return null;
        }
    }


    public static String decodeBase64Zip(String base64) {
        String result = null;
        byte[] decodeBytes = Base64.getDecoder().decode(base64);
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(decodeBytes))) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            byte[] buffer = new byte[1024];
            while (zipEntry != null) {
                StringBuilder builder = new StringBuilder();
                int count = 0;
                while ((count = zipInputStream.read(buffer)) != -1) {
                    builder.append(new String(buffer, 0, count, ""));
                }
                result = builder.toString();
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (IOException e) {
            return null;
        }
        return result;
    }

    /**
     * Validar se uma string esta no padrao de String Base64
     *
     * @param str texto a validar
     * @return true se o texto segue o padrão e tem tamanho múltiplo de 4
     */
    public static boolean isBase64(String str) {
        String base64Pattern = XorStringDecoderB.decryptWithFixedKey("");
        if (Pattern.compile(base64Pattern).matcher(str).matches()) {
            return (str.length() % 4 == 0);
        } else {
            return false;
        }
    }

    public static String encodeBase64(String conteudo) {
        byte[] bytes;
        String base64Content = "";
        if (conteudo != null) {
            bytes = org.apache.commons.codec.binary.Base64.encodeBase64(conteudo.getBytes(StandardCharsets.UTF_8));
            base64Content = new String(bytes, StandardCharsets.UTF_8);
        }
        return base64Content;
    }

    public static String decodeBase64(String conteudo) {
        byte[] bytes;
        String plainContent = "";
        if (conteudo != null) {
            bytes = org.apache.commons.codec.binary.Base64.decodeBase64(conteudo);
            plainContent = new String(bytes, StandardCharsets.UTF_8);
        }
        return plainContent;
    }

    /**
     * Configura o proxy a partir das propriedades do sistema
     */
    public static void configuraProxy() {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean((Filial) null, 51)) {
            String httpProxyHost = PropriedadeRN.getInstance().getPropriedadeString(null, 52);
            String httpProxyPort = PropriedadeRN.getInstance().getPropriedadeString(null, 53);
            final String proxyUser = PropriedadeRN.getInstance().getPropriedadeString(null, 55);
            final String proxySenha = PropriedadeRN.getInstance().getPropriedadeString(null, 56);

            System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), httpProxyHost);
            System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), httpProxyPort);

            System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), httpProxyHost);
            System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), httpProxyPort);

            if (!stringNullOrEmpty(proxyUser) && !stringNullOrEmpty(proxySenha)) {

                Authenticator.setDefault(new Authenticator() {

                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyUser, proxySenha.toCharArray());
                    }
                });
            }

        }
    }

    public static int[] convertStringToArrayInt(String stringInt) {
        stringInt = stringInt.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
        stringInt = stringInt.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
        String[] splitArrayString = stringInt.split(XorStringDecoderB.decryptWithFixedKey(""));
        int[] intArray = new int[splitArrayString.length];
        for (int i = 0; i < splitArrayString.length; i++) {
            try {
                intArray[i] = Integer.parseInt(splitArrayString[i]);
            } catch (NumberFormatException nfe) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), nfe.getMessage());
            }
        }
        return intArray;
    }

    /**
     * Retorna um LocalDate válido, decrementando o dia até que a data exista
     *
     * @param ano que correspondem a data
     * @param mes que correspondem a data
     * @param dia que correspondem a data
     * @return {@link LocalDate} correspondente a data infromada
     */
    public static LocalDate getDataValida(int ano, int mes, int dia) {
        boolean valido = false;
        LocalDate data = null;
        while ( !valido ) {
            try {
                data = DataHoraFactory.of(ano, mes, dia);
                valido = true;
            } catch (DateTimeException ex) {
                dia--;
            }
        }
        return data;
    }

    public static boolean isIntegerValue(BigDecimal bd) {
        return (bd.signum() == 0) ||
                (bd.scale() <= 0) ||
                !(bd.stripTrailingZeros().scale() > 0);
    }

    public static byte[] file2ByteArrayNormalizerXML(File xml) {
        return Util.file2ByteArrayNormalizerXML(xml, null);
    }

    /**
     * Lê o conteúdo do arquivo e normaliza o trecho inicial, até o primeiro marcador encontrado,
     * mantendo o restante do conteúdo como está.
     *
     * @return bytes do conteúdo com o trecho inicial normalizado
     */
    public static byte[] file2ByteArrayNormalizerXML(File xml, Charset charset) {
        String content = file2String(xml, charset);

        int indexOfXMLDec = content.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
        String declXML = content.substring(0, indexOfXMLDec + 1);
        String normalizedDeclXML = normalizar(declXML);

        content = new StringBuilder().insert(0, normalizedDeclXML)
                .append(content.substring(content.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 1)).toString();

        try {
            return content.getBytes("");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String normalizar(String str) {
        String nrm = Normalizer.normalize(str, Normalizer.Form.NFC);
        return nrm.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
    }

    /**
     * Delete arquivo
     *
     * @param path caminho do arquivo
     */
    public static void excluirArquivo(String path) {
        File file = new File(path);
        Util.excluirArquivo(file);
    }


    /**
     * Delete arquivo
     *
     * @param file arquivo a excluir
     */
    public static void excluirArquivo(File file) {
        if (file.exists() && !file.delete()) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(file).toString());
        }
    }

    /**
     * Delete arquivos
     *
     */
    public static void excluirArquivos(File... files) {
        if (files != null) {
            for (File file : files) {
                Util.excluirArquivo(file);
            }
        }
    }


    /**
     * Renomeia arquivo
     *
     * @param oldPath
     * @param newPath
     */
    public static void renomearArquivo(String oldPath, String newPath) {
        File oldfile = new File(oldPath);
        File newfile = new File(newPath);
        Util.renomearArquivo(oldfile, newfile);
    }

    /**
     * Renomeia arquivo, excluindo antes o destino caso ele exista
     *
     * @param oldPath
     * @param newPath
     */
    public static void renomearArquivo(File oldPath, File newPath) {
        if (newPath.exists()) {
            if (!newPath.delete()) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(newPath)
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .toString()
                );
            }
        }

        if (!oldPath.renameTo(newPath)) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(oldPath)
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(newPath).toString()
            );
        }
    }

    /**
     * Cria o diretório
     *
     * @param path caminho do diretório
     */
    public static void criarDiretorio(String path) {
        File file = new File(path);
        Util.criarDiretorio(file);
    }

    /**
     * Cria o diretório e caso ele já exista não faz nada
     *
     * @param file
     */
    public static void criarDiretorio(File file) {
        Util.criarDiretorio(file, false);
    }

    /**
     * Cria o diretório
     *
     * @param file
     * @param limpar true se quiser apagar todos os arquivos caso o diretório já exista
     */
    public static void criarDiretorio(File file, boolean limpar) {
        boolean diretorioCriado = false;
        if (!file.exists()) {
            diretorioCriado = true;
            if (!file.mkdirs()) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(file).toString());
            }
        }

        if (!diretorioCriado && limpar) {
            Util.excluirArquivos(file.listFiles());
        }
    }

    public static void excluirDiretorio(String directory) {
        if (!Files.exists(Paths.get(directory))) {
            return;
        }
        try {
            FileUtils.deleteDirectory(new File(directory));
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(directory)
                            .toString());
        }
    }

    public static String extrairDDDTelefone(String telefone) {
        if (stringNullOrEmpty(telefone)) {
            return null;
        }

        telefone = telefone.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");

        if (telefone.length() < 3) {
            return null;
        }

        return telefone.substring(0, 3);
    }

    public static String removePaisTelefone(String telefone) {
        if (stringNullOrEmpty(telefone)) {
            return null;
        }

        if (telefone.length() > 10) {
            StringBuilder telefoneSemPais = new StringBuilder(telefone);
            telefoneSemPais = new StringBuilder(telefoneSemPais.reverse().substring(0, 10));
            telefoneSemPais = telefoneSemPais.reverse();
            telefone = telefoneSemPais.toString();
        }

        return telefone;
    }

  
  /**
   * Formata linha digitavel de boletos com convenio
   * @param linha Linha Digitavel numerica sem formatacao
   * @return Linha Digitavel formatada
   */
  public static String formatarLinhaDigitavelConvenio(String linha) {
    return formatarString(linha,XorStringDecoderB.decode(""));
  }

  /**
   * Metodo usado para saber se o ambiente é um SO de 32 BITS
   */
  public static boolean isOS32bits(){
    return (System.getProperty(XorStringDecoderB.decode("")).contains(XorStringDecoderB.decode(""))) ? true : false;  //$NON-NLS-1$//$NON-NLS-2$
  }

  
  /**
   * Metodo usado para saber se o ambiente é um SO de 64 BITS
   */
  public static boolean isOS64bits(){
    return (System.getProperty(XorStringDecoderB.decode("")).contains(XorStringDecoderB.decode(""))) ? true : false;  //$NON-NLS-1$//$NON-NLS-2$
  }

  
  /**
   * Metodo usado para saber se o ambiente é um JVM de 32 BITS
   */
  public static boolean isJVM32bits() {
    return (System.getProperty(XorStringDecoderB.decode("")).contains(XorStringDecoderB.decode(""))) ?  true : false;  //$NON-NLS-1$//$NON-NLS-2$
  }

  /**
   * Metodo usado para saber se o ambiente é um JVM de 64 BITS
   */
  public static boolean isJVM64bits() {
    return (System.getProperty(XorStringDecoderB.decode("")).contains(XorStringDecoderB.decode(""))) ?  true : false;  //$NON-NLS-1$//$NON-NLS-2$
  }

  /**
   * Retorna o valor informado ou, quando este for nulo, o valor alternativo
   * @param e
   * @param elsee
   * @return
   */
  public static <E> E getOrElse(E e, E elsee){
	  return e == null ? elsee : e;
  }

  
  /**
   * Metodo usado para retornar um valor de uma string formatada em RGB
   * @param string
   * @return
   */
  public static Color getRGB(String string){
    String values [] = string.split(XorStringDecoderB.decode("")); //$NON-NLS-1$
    if (values.length == 3){
      int r = string2int(values[0]);
      int g = string2int(values[1]);
      int b = string2int(values[2]);
      return new Color(r,g,b);
    } else {
      return Color.BLACK;
    }
  }

  
  /**
   * Metodo responsavel pela validacao de cmc7
   * @param cmc7
   * @return
   */
  public static boolean cmc7IsValido(String cmc7) {
    if (cmc7.length() == 30) {
      try {
        if (modulo10(cmc7.substring(0, 7)) != Integer.parseInt(cmc7.substring(18, 19))){
          return false;
        }
        if (modulo10(cmc7.substring(8, 18)) != Integer.parseInt(cmc7.substring(7, 8))){
          return false;
        }
        if (modulo10(cmc7.substring(19, 29)) != Integer.parseInt(cmc7.substring(29, 30))){
          return false;
        }          
      } catch (NumberFormatException e) {
        return false;
      }
      return true;
    }
    return false;
  }

  
  /**
   * @param valorFatura Valor total da fatura
   * @param valorNotas Valor total das notas do fornecedor
   * retorna true se a diferenca absoluta entre o valor da fatura e o valor das notas for maior que o limite
   */
  public static boolean isDiferencaMaiorQueDoisCentavos(BigDecimal valorFatura, BigDecimal valorNotas){
    BigDecimal diferencaSeiscentos = new BigDecimal(XorStringDecoderB.decode(""));
    if (valorFatura.subtract(valorNotas).abs().compareTo(diferencaSeiscentos) > 0){
      return true;
    } else {
      return false;
    }
  }

  
  /**
   * Recebe o valor de lucro e o valor total e calcula a sua margem de lucro bruta 
   * @param valor Lucro bruto
   * @param total Valor total do pai
   * @return Margem de lucro relativa ao valor total (total)
   */
  public static BigDecimal getMargemLucro(BigDecimal valor,BigDecimal total){
    if (total.compareTo(BigDecimal.ZERO) > 0){
      return (valor.multiply(CEM)).divide(total,2,RoundingMode.HALF_EVEN); 
    } else {
      return BigDecimal.ZERO;
    }
  }

  /**
   * Metodo usado para cacular o valor total em MB instalado na sua maquina
   */
  public static int getMemoriaOS() {
    Object attribute;
    try {
      MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
      ObjectName name = new ObjectName(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")); //$NON-NLS-1$//$NON-NLS-2$
      attribute = mbs.getAttribute(name, XorStringDecoderB.decode("")); //$NON-NLS-1$
      BigDecimal mb = new BigDecimal(attribute.toString());
      if(mb.compareTo(BigDecimal.ZERO) <= 0){
        return 0;
      } else {
        return mb.divide(new BigDecimal(1024 * 1024),6,BigDecimal.ROUND_UP).intValue();
      }      
    } catch (AttributeNotFoundException | InstanceNotFoundException | MalformedObjectNameException | MBeanException | ReflectionException e) {
      LogSistema.escreveErroFatal(e);
    }
    return 0;
  }

  
  /**
   * Método que indica o diretório de dados do postgres
   * @return diretório de dados do postgres
   */
  public static String getDiretorioPostgres(){
    /* Quando a propriedade nao esta configurada ou o diretorio nao existe,
     assume um diretorio dentro do diretorio da aplicacao. */
    String diretorio = Contexto.getInstance().getProperties().getProperty("");
    if (!Util.stringNullOrEmpty(diretorio) && Files.exists(Paths.get(diretorio.trim()))){
      diretorio = diretorio.trim().replace("", ""); //$NON-NLS-1$ //$NON-NLS-2$ 
      if (!diretorio.endsWith("")) { //$NON-NLS-1$ 
        diretorio += ""; //$NON-NLS-1$        
      }
      return diretorio + XorStringDecoderB.decode(""); //$NON-NLS-1$ 
    } else {
      return getDiretorioAplicacao() + XorStringDecoderB.decode(""); //$NON-NLS-1$
    }
  }

  
  /**
   * Retorna o valor das presta&ccedil;&otilde;es com a opera&ccedil;&atilde;o do sistema francê de amortiza&ccedil;&atilde;o 
   * @param valorFinanciado
   * @param taxaRetorno
   * @param prazo
   * @param antecipada
   * @return
   */
  public static BigDecimal valorPrestacao(BigDecimal valorFinanciado, BigDecimal taxaRetorno, int prazo, boolean antecipada){
    BigDecimal valor = BigDecimal.ZERO;
    if (taxaRetorno.compareTo(BigDecimal.ZERO) > 0){
      if (antecipada){
        valor = valorFinanciado.multiply(taxaRetorno.movePointLeft(2).add(BigDecimal.ONE).pow(prazo-1).multiply(taxaRetorno).movePointLeft(2)).divide(taxaRetorno.movePointLeft(2).add(BigDecimal.ONE).pow(prazo).subtract(BigDecimal.ONE),2,BigDecimal.ROUND_DOWN);
      } else {
        valor = valorFinanciado.multiply(taxaRetorno.movePointLeft(2).add(BigDecimal.ONE).pow(prazo).multiply(taxaRetorno).movePointLeft(2)).divide(taxaRetorno.movePointLeft(2).add(BigDecimal.ONE).pow(prazo).subtract(BigDecimal.ONE),2,BigDecimal.ROUND_DOWN);
      }
    } else {
      valor = valorFinanciado.divide(new BigDecimal(prazo),2,BigDecimal.ROUND_DOWN);
    }
    return valor;
  }

  
  /**
   * Calcula o valor da parcela baseado na quantidade de informacoes em uma condicao de pagamento
   * @param valor
   * @param condicoes
   * @return
   */
  public static BigDecimal calculaValorParcelaCondicaoPgmto(BigDecimal valor, String condicoes){
    String [] parcelas = condicoes.split(XorStringDecoderB.decode(""));  //$NON-NLS-1$
    return valor.divide(new BigDecimal(parcelas.length), 2,BigDecimal.ROUND_HALF_DOWN);
  }

  /**
   * Utilizado para capturar o array de bytes referente a uma imagem de um ImageIcon
   * @param icon
   * @return
   */
  public static byte[] extractBytes(ImageIcon icon){
    BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    byte data[] = null;
    try {
      try(ByteArrayOutputStream bos = new ByteArrayOutputStream();){
        ImageOutputStream ios = ImageIO.createImageOutputStream(bos);
        try {
          ImageIO.write(image, XorStringDecoderB.decode(""), ios); //$NON-NLS-1$
          data = bos.toByteArray();   
        } finally {
          ios.close();
        }
      } 
    } catch (IOException e){
      LogSistema.escreveErroFatal(e);
    }
    return data;
  }

  
  /**
   * Retorna em String o tempo passado na duração.
   * Ele retirará do cálculo os milisegundos
   * @param duration
   * @return String
   */
  public static String printDurationToString(Duration duration){
    return printDurationToString(XorStringDecoderB.decode(""), duration);
  }

  /**
   * Retorna em String o tempo passado na duração.
   * Ele retirará do cálculo os milisegundos
   * @param durationFied
   * @param duration
   * @return String
   */
  public static String printDurationToString(String durationFied, Duration duration){
    long millis;
    try{
      millis = duration.toMillis();
    } catch (ArithmeticException ae){
      millis = 0L;
    }
    return formatDuration(durationFied, millis / 1000L);
    
  }

  /**
   * Verifica se a imagem especificada por uma ruta será lida pelo ImageIO. Dá poucas garantias.
   * @param path caminho da imagem
   * @return true se a imagem foi encontrada e pode ser lida pelo imageIO; false caso contrário
   */
  public static boolean isImagemValida(String path) {
    try {
      BufferedImage image = ImageIO.read(new File(path));
      return image != null;
    } catch (Throwable e){
      return false;
    }
  }

  /**
   * Mescla diversos PDFs originados nas ruas localizadas em pdfs
   * @param pdfs ruas dos pdfs a serem cocatenados
   * @param target o arquivo de destino
   * @throws UnicoMensagemUsuarioException
   */
  public static void mesclarPdfs(List<String> pdfs, String target) throws UnicoMensagemUsuarioException {
    try {
      List<byte[]> bytePdf = new ArrayList<>();
      for (String pdf : pdfs){
        bytePdf.add(Files.readAllBytes(Paths.get(pdf)));
      }
      concatPDFs(bytePdf, new FileOutputStream(target),false);
    } catch (IOException e){
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$
    }
  }

  
  
  /**
   * Concatenates multiple existing PDF files using the iText library,
   * optionally adding page numbers.
   */
  public static void concatPDFs(List<byte[]> streamOfPDFFiles, OutputStream outputStream,  boolean paginate) throws UnicoMensagemUsuarioException {

      Document document = new Document();
      try {
          List<PdfReader> readers = new ArrayList<>();
          int totalPages = 0;
          Iterator<byte[]> iteratorPDFs = streamOfPDFFiles.iterator();

          // Create Readers for the pdfs.
          while (iteratorPDFs.hasNext()) {
              byte[] pdf = iteratorPDFs.next();
              PdfReader pdfReader = new PdfReader(pdf);
              readers.add(pdfReader);
              totalPages += pdfReader.getNumberOfPages();
          }
          // Create a writer for the outputstream
          PdfWriter writer = PdfWriter.getInstance(document, outputStream);

          document.open();
          BaseFont bf = BaseFont.createFont(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), false);
          PdfContentByte cb = writer.getDirectContent(); // Holds the PDF data

          PdfImportedPage page;
          int currentPageNumber = 0;
          int pageOfCurrentReaderPDF = 0;
          Iterator<PdfReader> iteratorPDFReader = readers.iterator();

          // Loop through the PDF files and add to the output.
          while (iteratorPDFReader.hasNext()) {
              PdfReader pdfReader = iteratorPDFReader.next();

              // Create a new page in the target for each source page.
              while (pageOfCurrentReaderPDF < pdfReader.getNumberOfPages()) {
                  document.newPage();
                  pageOfCurrentReaderPDF++;
                  currentPageNumber++;
                  page = writer.getImportedPage(pdfReader,pageOfCurrentReaderPDF);
                  cb.addTemplate(page, 0, 0);
                  
                  // Code for pagination.
                  if (paginate) {
                      cb.beginText();
                      cb.setFontAndSize(bf, 9);
                      cb.showTextAligned(PdfContentByte.ALIGN_CENTER, ""+ currentPageNumber + XorStringDecoderB.decode("") + totalPages, 520, 5, 0); //$NON-NLS-1$ //$NON-NLS-2$
                      cb.endText();
                  }
              }
              pageOfCurrentReaderPDF = 0;
          }
          outputStream.flush();
          document.close();
          outputStream.close();
      } catch (IOException | DocumentException e) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$
      } finally {
          if (document.isOpen()) {
            document.close();
          }
          try {
              if (outputStream != null) {
                outputStream.close();
              }
          } catch (IOException ioe) {
              LogSistema.escreveErroFatal(ioe);
          }
      }
  }

  
  /**
   * Concatenação dos arquivos pdf informados<br/>
   *
   * @param streamOfPDFFiles
   *          arquivos pdf como array de bytes
   * @param outputStream
   *          onde o pdf será escrito
   * @throws UnicoMensagemUsuarioException
   */
  public static void concatPDFsSimplificado(List<byte[]> streamOfPDFFiles, OutputStream outputStream) throws UnicoMensagemUsuarioException {

      try {
          // Instancia a ferramenta de merge
          PDFMergerUtility PDFmerger = new PDFMergerUtility();

          Iterator<byte[]> iteratorPDFs = streamOfPDFFiles.iterator();

          // Carrega para o merge.
          while (iteratorPDFs.hasNext()) {
              byte[] pdf = iteratorPDFs.next();
              PDFmerger.addSource(new ByteArrayInputStream(pdf));
          }

          PDFmerger.setDestinationStream(outputStream);
          PDFmerger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());

          outputStream.flush();

      } catch (IOException e) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$
      } finally {
    	  IOUtils.closeQuietly(outputStream);
      }
  }

  
  /**
   * Concatenate several arrays of byte into one.
   * Very useful for PDF or other binary files.
   * @param list array onto concatenate {@code byte[]}, no null allowed
   * @return array of byte with all informations
   * @throws UnicoMensagemUsuarioException if error has occurred
   */
  public static byte[] concatByteArrays(List<byte[]> list) throws UnicoMensagemUsuarioException{
    try (ByteArrayOutputStream working = new ByteArrayOutputStream()){
      for (byte[] item : list){
          working.write(item);
      }
      return working.toByteArray();
    } catch (IOException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$
    }
  }

  
  /**
   * Retorna o array processado no getImage
   * @param image
   * @return
   */
  public static byte[] getArrayFromImage(Image image){
      if (image == null){
          return null;
      }
      int width = image.getWidth(null);
      int height = image.getHeight(null);

      BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D bGr = bufferedImage.createGraphics();
      bGr.drawImage(image, 0, 0, null);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try{
        ImageIO.write(bufferedImage, XorStringDecoderB.decode(""), baos); //$NON-NLS-1$
      }catch (IOException e){
        return null;
      }
      return baos.toByteArray();
  }	

  
  public static Image getImagemFromPath(String path) {
    try {
      return ImageIO.read(new File(path));
    } catch (IOException e) {
      return null;
    }
	}

  
  /**
   * Retorna a imagem processada a partir do array de byte
   * @param bytes
   * @return
   */
  public static Image getImageFromBytes(byte[] bytes){
    if (bytes == null){
      return null;
    }
    byte[] bytes2 = bytes;
    ByteArrayInputStream in = new ByteArrayInputStream(bytes2);
    try {
      Image image = ImageIO.read(in);
      return image;
    } catch(IOException e) {
      return null;
    }
  }  

  
  /**
   * Cria imagem a partir de um arquivo
   * @param file
   * @return
   */
  public static Image getImageFromFile(File file){
    if (file == null){
      return null;
    }
    try {
      Image image = ImageIO.read(file);
      return image;
    } catch(IOException e) {
      return null;        
    }
  }

  /**
   * Cria imagem a partir de um arquivo
   * @param path
   * @return
   */
  public static Image getImageFromArquivo(String path) {
    if (stringNullOrEmpty(path)){
      return null;
    }
    try {
      return ImageIO.read(new File(path));
    } catch(IOException e) {
      return null;
    }
  }

  /**
   * Retorna uma imagem através da URL.
   * @param path
   * @return
   */
  public static BufferedImage getImageFromUrl(String path){
    if (stringNullOrEmpty(path)) {
      return null;
    }
    try {
      return ImageIO.read(new URL(path));
    } catch (IOException e) {
      return null;
    }
  }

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
    public static int converteVersao(String versao) {
        if (!Util.stringNullOrEmpty(versao)) {
            String[] componetes = versao.split(XorStringDecoderB.decryptWithFixedKey(""));
            AssertUtil.isTrue(componetes.length == 3, XorStringDecoderB.decryptWithFixedKey("") + versao);
            return string2int(componetes[0]) * 100000000 + string2int(componetes[1]) * 10000 + string2int(componetes[2]);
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


	public static boolean isEmailValido(String email) {
		email = email.trim();
		boolean retorno = false;
		if (!stringNullOrEmpty(email)) {
			// Uma lista de e-mails separados é validada item a item
			String separador = email.contains("") ? ""
					: email.contains(XorStringDecoderB.decryptWithFixedKey("")) ? XorStringDecoderB.decryptWithFixedKey("") : null;
			if (stringNullOrEmpty(separador)) {
				if (email.length() >= 7 && email.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
					String[] strings = email.split(XorStringDecoderB.decryptWithFixedKey(""));
					retorno = strings.length == 2 && !strings[0].equalsIgnoreCase("")
							&& strings[1].contains(XorStringDecoderB.decryptWithFixedKey("")) && !strings[1].contains(" ");
					if (retorno) {
						String[] dominios = strings[1].split(XorStringDecoderB.decryptWithFixedKey(""));
						retorno = dominios.length >= 2;
						if (retorno) {
							for (String dominio : dominios) {
								retorno = retorno && !dominio.equalsIgnoreCase("") && ! dominio.matches(XorStringDecoderB.decryptWithFixedKey(""));
							}
						}
					}
				}
			} else {
				for (String string : email.split(separador)) {
					if (!isEmailValido(string))
						return false;
				}
				return true;
			}
		}
		return retorno;
	}

	public static String[] separaExtensaoArquivo(String nomeCompleto) {
		String[] retorno = new String[2];
		if (nomeCompleto != null) {
			if (nomeCompleto.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				retorno[0] = nomeCompleto.substring(0, nomeCompleto.lastIndexOf(XorStringDecoderB.decryptWithFixedKey("")));
				retorno[1] = nomeCompleto.substring(nomeCompleto.lastIndexOf(XorStringDecoderB.decryptWithFixedKey("")));
			} else {
				retorno[0] = nomeCompleto;
				retorno[1] = "";
			}
		}
		return retorno;
	}

	public static String joinSemVazios(String separador, String... itens) {
		return joinSemVazios(separador, Arrays.asList(itens));
	}

	public static String joinSemVazios(String separador, List<String> itens) {
		return itens.stream().filter(StringUtils::isNotBlank).collect(Collectors.joining(separador));
	}

	public static String normalizaStringXMLEntity(String string) {
		List<String[]> replaces = new ArrayList<>();
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), " " });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), " " });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "\t" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "\r\n" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		string = string.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		for (String[] replace : replaces) {
			string = string.replace(replace[0], replace[1]);
		}
		return string;
	}

	public static String isCPFCNPJ(String documento) {
		return isApenasNumeros(documento) && (documento.length() == 11 || documento.length() == 14) ? formataCpfCnpj(documento) : documento;
	}

	public static BigDecimal removeZerosDireita(BigDecimal value, int scale, RoundingMode roundingMode) {
		value = value.stripTrailingZeros();
	    return value.scale() < scale ? value.setScale(scale, roundingMode) : value;
	}

	public static String formatarTelefoneGourmet(String strDoc) {
		if (!stringNullOrEmpty(strDoc)) {
			strDoc = apenasNumeros(strDoc);
			return strDoc.length() <= 11 ? formatarString(zeroEsquerda(strDoc, 11), XorStringDecoderB.decryptWithFixedKey("")) : formatarString(strDoc, XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			return "";
		}
	}

	public static String extraiUltimoTextoEntreChars(String textoCompleto, String caracterInicial, String caracterFinal) {
		String retorno = textoCompleto;
		if (textoCompleto != null && textoCompleto.contains(caracterInicial) && textoCompleto.contains(caracterFinal)) {
			int i = textoCompleto.lastIndexOf(caracterFinal);
			if (textoCompleto.substring(0, i-1).contains(caracterInicial)) {
				retorno = textoCompleto.substring(textoCompleto.substring(0, i-1).lastIndexOf(caracterInicial) +1, i);
			}
		}
		return retorno;
	}

	public static String extraiCodigoErroMensagem(String mensagem) {
		Matcher matcher;
		for (String codigo : EnumCodigoErro.getLista()) {
			matcher = Pattern.compile(XorStringDecoderB.decryptWithFixedKey("") + codigo + XorStringDecoderB.decryptWithFixedKey("")).matcher(mensagem);
			if (matcher.find())
				return matcher.group(0).replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace(XorStringDecoderB.decryptWithFixedKey(""), "");
		}
		return null;
	}

	public static void gerarEnumLicencaGeradorLicenca() {
		StringBuilder sb = new StringBuilder();
		java.util.Arrays.stream(ProdutoLicenca.values())
		.filter(item -> item.isAtivoParaCompra() && !item.equals(ProdutoLicenca.TODOS))
		.forEach(item -> sb.append(item.name())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(item.getPrefixo())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(item.getDescricao())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(item.isBase())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append("\r\n"));
		// Copia o texto gerado para a área de transferência
		StringSelection stringSelection = new StringSelection(sb.toString());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, stringSelection);
	}

	public static <K, V extends Comparable<V>> K listaProcuraBinaria(List<K> lista, V chave, Function<K, V> extratorMembroProcura) {
		int baixo = 0;
		int alto = lista.size() - 1;
		while (baixo <= alto) {
			int meio = (baixo + alto) >>> 1;
			V atual = extratorMembroProcura.apply(lista.get(meio));
			int comp = atual.compareTo(chave);
			if (comp < 0) {
				baixo = meio + 1;
			} else if (comp > 0) {
				alto = meio - 1;
			} else {
				return lista.get(meio);
			}
		}
		return null;
	}

	public static String mascararCpfCnpj(String doc) {
		doc = apenasNumeros(doc);
		if (doc.isEmpty()) {
			return "";
		} else if (doc.length() == 11) {
			return String.join("", doc.substring(0, 3), XorStringDecoderB.decryptWithFixedKey(""), doc.substring(9, 11));
		} else {
			return formataCpfCnpj(doc);
		}
	}

	public static void geraEnumProdutoLicencaWeb() {
		String enumparam = XorStringDecoderB.decryptWithFixedKey("");
		String parambegin = XorStringDecoderB.decryptWithFixedKey("");
		String parambend = XorStringDecoderB.decryptWithFixedKey("");
		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoderB.decryptWithFixedKey("")).append("\r\n");
		java.util.Arrays.stream(ProdutoLicenca.values())
				.forEach(item -> sb.append(item.name())
						.append(enumparam)
						.append(item.name())
						.append(parambegin)
						.append(item.getDescricao())
						.append(parambend)
						.append("\r\n"));
		// Copia o texto gerado para a área de transferência
		StringSelection stringSelection = new StringSelection(sb.toString());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, stringSelection);
	}

	public static <T, K extends Comparable<K>> T pesquisaBinaria(List<T> lista, Function<T, K> extratorMembroProcura,
			K chaveProcura) {
		int baixo = 0;
		int alto = lista.size() - 1;
		while (baixo <= alto) {
			int meio = (baixo + alto) / 2;
			T atual = lista.get(meio);
			int comp = extratorMembroProcura.apply(atual).compareTo(chaveProcura);
			if (comp < 0) {
				baixo = meio + 1;
			} else if (comp > 0) {
				alto = meio - 1;
			} else {
				return atual;
			}
		}
		return null;
	}

	public static Integer string2Integer(String valor, Integer padrao) {
		int retorno;
		try {
			retorno = Integer.parseInt(valor);
		} catch (NumberFormatException | NullPointerException e) {
			retorno = padrao;
		}
		return retorno;
	}

	public static String geraFullStackTrace(String mensagem, int maxLevels) {
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		int stackTraceLevel = maxLevels > 0 ? maxLevels : stacks.length;
		int aux = 2;
		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(mensagem == null ? "" : mensagem)
				.append("\r\n");
		// Ignora os dois primeiros níveis da pilha
		while (aux < stacks.length && aux < stackTraceLevel)
			sb.append(stacks[aux++].toString()).append("\r\n");
		sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
		return sb.toString();
	}

	public static DateTimeFormatter getLocalDateTimeFormatLog() {
		return getLocalDateFormat(XorStringDecoderB.decryptWithFixedKey(""));
	}

	public static DateTimeFormatter getLocalDateFormatLog() {
		return getLocalDateFormat("");
	}

	public static DateTimeFormatter getLocalDateFormat(String formato) {
		return DateTimeFormatter.ofPattern(formato, Locale.getDefault());
	}

	public static String normalizarNomeArquivoDiretorio(String nome) {
		return normalizarNomeArquivoDiretorio(nome, "");
	}

	public static String normalizarNomeArquivoDiretorio(String nome, String ignorar) {
		if (stringNullOrEmpty(ignorar))
			ignorar = "";
		return nome.replaceAll("", ignorar);
	}

	public static String normalize(String str) {
		if (str == null) {
			return "";
		}
		return Normalizer.normalize(str, Normalizer.Form.NFD).trim();
	}

	public static String stringToAscii(String str) {
		if (str == null) {
			return "";
		}
		return Normalizer.normalize(str, Normalizer.Form.NFD)
				.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), " ").trim();
	}

	public static LocalDate string2LocalDate(String data) {
		return string2LocalDate(data, "");
	}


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
