package br.telnerio.commons.core.util;

import static unnamed.XorStringDecoderB.xor;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.SGBD;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JComponent;
import org.apache.commons.io.IOUtils;

// Helpers for file access, string and number checks and formatting, date
// validation and database connections.
public class Util {
	public static final String fileSeparator = System.getProperties().getProperty(xor(""));
	public final static BigDecimal MIL_VINTE_QUATRO = new BigDecimal(1024);

	public static byte[] file2ByteArray(File file) throws UnicoMensagemUsuarioException {
		return file2ByteArray(file, true);
	}

	public static byte[] inputStream2ByteArray(InputStream entrada) {
		try {
			return IOUtils.toByteArray(entrada);
		} catch (IOException ex) {
			throw new UnicoException(xor(""), ex);
		}
	}

	public static byte[] file2ByteArray(File file, boolean criaExcessao) throws UnicoMensagemUsuarioException {
		// ler os bytes do arquivo
		try {
			RandomAccessFile rdfile = null;
			rdfile = new RandomAccessFile(file.getPath(), xor(""));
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

	public static char pegaPrimeiroCharString(String s) {
		char primeiroDigito = 0;

		if (s != null) {
			primeiroDigito = s.charAt(0);
		}

		return primeiroDigito;
	}

	public static boolean verificaRegistrosCount(int registrosCount, int maximoRegistros) {
		if (registrosCount > maximoRegistros) {
			return true;
		}

		return false;
	}

	public static boolean stringExistsIn(String value, String[] strings) {
		for (String s : strings) {
			if (value.equals(s)) {
				return true;
			}
		}
		return false;
	}

	public static boolean stringContaisIn(String value, String[] strings) {
		for (String s : strings) {
			if (value.contains(s)) {
				return true;
			}
		}
		return false;
	}

	public static String byteArrayToString(byte[] item) {
		try {
			return new String(item, "");
		} catch (UnsupportedEncodingException e) { }
		return null;
	}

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

	public static InputStream stringToInputStream(String texto) {
		try {
			return new ByteArrayInputStream(texto.getBytes(""));
		} catch (UnsupportedEncodingException e) {
			throw new UnicoException(xor(""), e);
		}
	}

	public static BigDecimal getEspacoLivre(String partitionRoot) {
		File file = new File(partitionRoot);
		BigDecimal returnValue = new BigDecimal(file.getFreeSpace());
		returnValue = returnValue.divide(MIL_VINTE_QUATRO.multiply(MIL_VINTE_QUATRO)).setScale(2, RoundingMode.HALF_EVEN);
		return returnValue;
	}

	public static BigDecimal getEspacoTotal(String partitionRoot) {
		File file = new File(partitionRoot);
		BigDecimal returnValue = new BigDecimal(file.getTotalSpace());
		returnValue = returnValue.divide(MIL_VINTE_QUATRO.multiply(MIL_VINTE_QUATRO)).setScale(2, RoundingMode.HALF_EVEN);
		return returnValue;
	}

	public static boolean isExisteInstalacaoPostgres() {
		File file = new File(getDiretorioAplicacao() + xor(""));
		return file.exists();
	}

	public static boolean isExisteInstalacaoPostgresOuCaminhoConfigurado() {

		Path pathDiretorioPostgres = Paths.get(getDiretorioPostgres() + xor(""));
		Path pathCaminhoPersonalizado = Paths.get(xor(""));

		if (Files.exists(pathDiretorioPostgres) || Files.exists(pathCaminhoPersonalizado) || UnicoSistema.isDebug()) {
			return true;
		}

		return false;
	}

	public static void validarFusoHorarioNfe() throws UnicoMensagemUsuarioException {
		final ZonedDateTime dataHoraTimeZone = DataHoraFactory.getDataHoraTimeZone();
		final String tz = DateTimeFormatter.ofPattern(xor("")).format(dataHoraTimeZone);
		if (tz.substring(tz.length() - 2).equals(xor(""))) {
			throw new UnicoMensagemUsuarioException(xor(""), xor("") + dataHoraTimeZone.getZone() + xor("") + tz + xor(""));
		}
	}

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

	public static boolean isMac() {
		String OS = System.getProperty(xor(""), "").toLowerCase();
		return OS.startsWith(xor(""));
	}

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

	public static BigDecimal valorPresente(BigDecimal futureValue, BigDecimal interestRate, int periods) {
		BigDecimal vp = BigDecimal.ZERO;
		if (interestRate.compareTo(BigDecimal.ZERO) > 0) {
		   vp = futureValue.divide(
			  (interestRate.movePointLeft(2).add(BigDecimal.ONE)).pow(periods), 2, RoundingMode.HALF_DOWN);
		}
		return vp;
	}

	public static Method getMethod(String methodName, Class<?> clazzEntity) {
		Method selectedMethod = null;
		try {
			selectedMethod = clazzEntity.getMethod(methodName);
		} catch (SecurityException | NoSuchMethodException ex) {
			LogSistema.escreveErroFatal(ex);
		}
		return selectedMethod;
	}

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

	public static boolean isCnpjFilhoDe(String cnpjFilha, String cnpjMatriz) {
		cnpjMatriz = apenasNumeros(cnpjMatriz).substring(0, 8);
		cnpjFilha = apenasNumeros(cnpjFilha);
		return cnpjFilha.startsWith(cnpjMatriz);
	}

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
}
