/*
 * Rebuilds rows from the files written by AbstractGravaRegistroPaf. gerarRegistro reads the header
 * into parallel lists of column names and JDBC types. It then splits each data line with dividir
 * and converts each value with converter. Every row map is passed first to the subclass's
 * calcularHash and then to the caller's LeitorRegistro, one row at a time.
 */
package evdemex.geracaoarquivo;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Lê os arquivos intermediários gravados por {@link AbstractGravaRegistroPaf}: converte cada linha num
 * {@link MapResultSet} com os valores nos tipos do cabeçalho, confere o hash da linha e a entrega ao leitor.
 */
public abstract class AbstractLeRegistroPaf {

	/**
	 * Must match the writer's separator character.
	 */
	protected static final char SEPARADOR = '\u001f';

	/**
	 * Used only to split the header's name-and-code text. A code missing from this list is still
	 * taken by the fallback in separarColunaTipo, but converter returns its values as raw strings.
	 */
	private static final int[] TIPOS_CONHECIDOS = {Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
			Types.FLOAT, Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL, Types.CHAR, Types.VARCHAR,
			Types.LONGVARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BOOLEAN, Types.NCHAR, Types.NVARCHAR,
			Types.OTHER, Types.BINARY, Types.VARBINARY, Types.TIMESTAMP_WITH_TIMEZONE};

	@FunctionalInterface
	public interface LeitorRegistro {
		void ler(MapResultSet map) throws IOException;
	}

	/**
	 * Confere o hash da linha lida da tabela e grava o resultado no próprio mapa.
	 */
	public abstract void calcularHash(MapResultSet map, String tabela);

	/**
	 * Lê o arquivo da tabela; um arquivo inexistente não gera registros.
	 */
	protected void gerarRegistro(String tabela, File arquivo, LeitorRegistro leitor) {
		// A missing path, or a path that is not a regular file, produces no rows, and the reader
		// is never called.
		if (!arquivo.isFile()) {
			return;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), StandardCharsets.UTF_8))) {
			String cabecalho = reader.readLine();
			// An empty file also produces no rows.
			if (cabecalho == null) {
				return;
			}
			List<String> colunas = new ArrayList<>();
			List<Integer> tipos = new ArrayList<>();
			for (String campo : dividir(cabecalho)) {
				// Empty header fields, such as the one after the trailing separator, are skipped,
				// so colunas and tipos stay aligned.
				if (!campo.isEmpty()) {
					separarColunaTipo(campo, colunas, tipos);
				}
			}
			String linha;
			while ((linha = reader.readLine()) != null) {
				// Blank lines are skipped. A line holding only separators is not blank, though,
				// and yields a row.
				if (linha.isEmpty()) {
					continue;
				}
				List<String> valores = dividir(linha);
				MapResultSet map = new MapResultSet();
				for (int i = 0; i < colunas.size(); i++) {
					// dividir drops a trailing empty piece, and the writer never writes a trailing
					// separator on data lines. Columns past the end of the values therefore get ""
					// and are converted as empty. Values beyond the header's columns are ignored.
					map.put(colunas.get(i), converter(i < valores.size() ? valores.get(i) : "", tipos.get(i)));
				}
				// The hash is computed on the converted map before the reader sees it. Conversion
				// errors such as NumberFormatException are not IOExceptions, so they escape
				// unwrapped.
				calcularHash(map, tabela);
				leitor.ler(map);
			}
		} catch (IOException e) {
			// Covers read errors and any IOException thrown by the reader callback, adding the
			// file path.
			throw new UnicoException(XorStringDecoderB.decode("") + arquivo.getPath(), e);
		}
	}

	/**
	 * Splits on every separator and keeps empty middle pieces. For example, "1", separator,
	 * separator, "x" gives ["1","","x"]. A trailing piece is added only when it is non-empty, so
	 * "1" followed by a separator gives ["1"], and "" gives [].
	 */
	private static List<String> dividir(String linha) {
		List<String> partes = new ArrayList<>();
		int inicio = 0;
		int pos;
		while ((pos = linha.indexOf(SEPARADOR, inicio)) >= 0) {
			partes.add(linha.substring(inicio, pos));
			inicio = pos + 1;
		}
		if (inicio < linha.length()) {
			partes.add(linha.substring(inicio));
		}
		return partes;
	}

	// o nome da coluna vem colado ao código do tipo: procura o maior código que seja um tipo conhecido (12, 93, 91,
	// -5...), para que "nome12" seja nome/VARCHAR e não nome1/NUMERIC
	private static void separarColunaTipo(String campo, List<String> colunas, List<Integer> tipos) {
		// Walks back over the trailing run of digits and minus signs. For "data91" it stops at
		// index 4. The loop then tries "91", which is DATE, and the column becomes "data".
		int inicioNumero = campo.length();
		while (inicioNumero > 0 && (Character.isDigit(campo.charAt(inicioNumero - 1)) || campo.charAt(inicioNumero - 1) == '-')) {
			inicioNumero--;
		}
		for (int i = inicioNumero; i < campo.length(); i++) {
			String sufixo = campo.substring(i);
			// A lone "-" cannot be parsed, and a minus that is not at the start, as in "1-5", is
			// not a number, so such suffixes are skipped.
			if (sufixo.equals("-") || (sufixo.indexOf('-') > 0)) {
				continue;
			}
			int tipo = Integer.parseInt(sufixo);
			// i > 0 keeps at least one character for the column name.
			if (isTipoConhecido(tipo) && i > 0) {
				colunas.add(campo.substring(0, i));
				tipos.add(tipo);
				return;
			}
		}
		// When no suffix is a known type, the whole numeric tail is used as the code. When there
		// is no tail at all, the column defaults to VARCHAR.
		colunas.add(campo.substring(0, inicioNumero));
		tipos.add(inicioNumero < campo.length() ? Integer.valueOf(Integer.parseInt(campo.substring(inicioNumero))) : Integer.valueOf(Types.VARCHAR));
	}

	private static boolean isTipoConhecido(int tipo) {
		for (int conhecido : TIPOS_CONHECIDOS) {
			if (conhecido == tipo) {
				return true;
			}
		}
		return false;
	}

	private static Object converter(String valor, int tipo) {
		// String.valueOf((Object) null) is "null", so the literal text "null" is also treated as
		// missing. An empty text column yields "", while "null" in a text column yields null.
		if (valor == null || valor.isEmpty() || valor.equals(String.valueOf((Object) null))) {
			return isTexto(tipo) && valor != null && valor.isEmpty() ? "" : null;
		}
		switch (tipo) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Integer.valueOf(valor.trim());
			case Types.BIGINT:
				return Long.valueOf(valor.trim());
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return new BigDecimal(valor.trim());
			case Types.BIT:
			case Types.BOOLEAN:
				// "1", or "true" in any letter case, gives true. Anything else non-empty gives
				// false.
				return Boolean.valueOf(valor.trim().equals("1") || Boolean.parseBoolean(valor.trim()));
			case Types.DATE:
				// A value with a time part keeps only its first ten characters before it is parsed
				// as a date.
				return LocalDate.parse(valor.trim().length() > 10 ? valor.trim().substring(0, 10) : valor.trim());
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return lerDataHora(valor.trim());
			// TIME, CHAR, VARCHAR, OTHER, BINARY and any other type keep the raw, untrimmed
			// string.
			default:
				return valor;
		}
	}

	private static boolean isTexto(int tipo) {
		return tipo == Types.CHAR || tipo == Types.VARCHAR || tipo == Types.LONGVARCHAR || tipo == Types.NCHAR || tipo == Types.NVARCHAR;
	}

	// aceita o formato ISO do LocalDateTime e o do Timestamp (espaço entre data e hora, fração opcional)
	private static LocalDateTime lerDataHora(String valor) {
		// The space between date and time becomes T, and everything from the first dot on is
		// dropped, so fractional seconds are lost.
		String iso = valor.replace(' ', 'T');
		int ponto = iso.indexOf('.');
		if (ponto > 0) {
			iso = iso.substring(0, ponto);
		}
		// A ten-character value is a date alone and is returned at midnight.
		if (iso.length() == 10) {
			return LocalDate.parse(iso).atStartOfDay();
		}
		return LocalDateTime.parse(iso);
	}
}
