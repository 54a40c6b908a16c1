/*
 * Dumps SQL query results to a UTF-8 text file that AbstractLeRegistroPaf reads back. A subclass
 * calls gerarArquivo with a writer callback, and that callback calls consumirSQL once per query.
 * consumirSQL writes the type header through gravarTipos and then one line per row, built by
 * valorColuna.
 */
package evdemex.geracaoarquivo;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.USelect;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import unnamed.XorStringDecoderB;

/**
 * Grava os registros do PAF num arquivo intermediário: a primeira linha traz cada coluna com o seu tipo JDBC
 * (nome seguido do código do tipo, separados por 0x1f) e as linhas seguintes os valores, separados por 0x1f.
 * O arquivo é lido depois por {@link AbstractLeRegistroPaf}.
 */
public abstract class AbstractGravaRegistroPaf {

	/**
	 * Must be the same character as AbstractLeRegistroPaf.SEPARADOR. Any occurrence inside a value
	 * is replaced by a space, so the reader can split on it without escaping.
	 */
	protected static final char SEPARADOR = '\u001f';
	/**
	 * CRLF line ends. The reader's readLine handles both CRLF and LF.
	 */
	protected static final String FIM_LINHA = "\r\n";

	@FunctionalInterface
	public interface GravadorRegistro {
		void gravar(BufferedWriter writer) throws IOException;
	}

	/**
	 * Cria (ou sobrescreve) o arquivo e entrega o writer ao gravador.
	 */
	protected void gerarArquivo(File arquivo, GravadorRegistro gravador) {
		// The absolute form still has a parent when only a bare file name is given. The result of
		// mkdirs is not checked, so a failure shows up as an IOException when the stream is
		// opened.
		File pasta = arquivo.getAbsoluteFile().getParentFile();
		if (pasta != null && !pasta.exists()) {
			pasta.mkdirs();
		}
		// FileOutputStream truncates any existing file. UTF-8 must match the charset the reader
		// opens the file with.
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivo), StandardCharsets.UTF_8))) {
			gravador.gravar(writer);
		} catch (IOException e) {
			// gerarArquivo declares no checked exception, so the IOException is wrapped in the
			// unchecked UnicoException, together with the file path.
			throw new UnicoException(XorStringDecoderB.decode("") + arquivo.getPath(), e);
		}
	}

	/**
	 * Executa a consulta e grava o cabeçalho de tipos seguido de uma linha por registro.
	 */
	protected void consumirSQL(BufferedWriter writer, USelect select) throws IOException {
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			// The header is written even when the query returns no rows, so an empty result still
			// gives a one-line file.
			int[] tipos = gravarTipos(writer, sql);
			while (sql.next()) {
				for (int i = 0; i < tipos.length; i++) {
					if (i > 0) {
						writer.append(SEPARADOR);
					}
					writer.append(valorColuna(sql, i + 1, tipos[i]));
				}
				writer.append(FIM_LINHA);
			}
		} finally {
			// The Sql is closed in finally, so it is released even when a write throws partway
			// through.
			sql.close();
		}
	}

	/**
	 * Grava a linha de tipos das colunas da consulta já executada e devolve os tipos JDBC, na ordem das colunas.
	 */
	protected int[] gravarTipos(BufferedWriter writer, Sql sql) throws IOException {
		try {
			ResultSetMetaData meta = sql.getResultSet().getMetaData();
			int[] tipos = new int[meta.getColumnCount()];
			for (int i = 0; i < tipos.length; i++) {
				tipos[i] = meta.getColumnType(i + 1);
				// The label is lowercased and followed directly by the type code, with no
				// separator between them. A separator also follows every column, so the header
				// ends with one. For example, id INTEGER and nome VARCHAR give "id4", separator,
				// "nome12", separator, and the reader skips the trailing empty field.
				writer.append(meta.getColumnLabel(i + 1).toLowerCase()).append(String.valueOf(tipos[i])).append(SEPARADOR);
			}
			writer.append(FIM_LINHA);
			return tipos;
		} catch (SQLException e) {
			// Wrapped as IOException so that consumirSQL and the callback deal with a single
			// exception type.
			throw new IOException(e);
		}
	}

	// texto do valor da coluna no formato que o leitor converte de volta pelo tipo; nulo fica vazio
	private String valorColuna(Sql sql, int coluna, int tipo) {
		Object valor;
		switch (tipo) {
			// Date and timestamp columns are read through Sql's date getters. Their toString must
			// be text the reader can parse: the first ten characters for a date, and an ISO or
			// space-separated form for a timestamp.
			case Types.DATE:
				valor = sql.getDate(coluna);
				break;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				valor = sql.getDateTime(coluna);
				break;
			default:
				valor = sql.getObject(coluna);
				break;
		}
		// A null becomes an empty field. The reader turns an empty field back into null, except
		// for text types, where it becomes "". So a null VARCHAR comes back as an empty string.
		if (valor == null) {
			return "";
		}
		// Byte arrays are decoded as UTF-8 text. The reader keeps BINARY and VARBINARY as plain
		// strings, so the bytes are not restored.
		if (valor instanceof byte[]) {
			valor = new String((byte[]) valor, StandardCharsets.UTF_8);
		}
		// o separador e as quebras de linha não podem aparecer dentro de um valor
		return valor.toString().replace(SEPARADOR, ' ').replace('\r', ' ').replace('\n', ' ');
	}
}
