/*
 * Builds SQL text for the sync mechanism from the table and column definitions in DicionarioDados.
 * The prepared INSERT, UPDATE and DELETE statements come from criaSQL, and the extraiSQL methods
 * fill their parameters with row values read from the database and return or write the bound
 * statement text. The column list in each statement and the order in which values are bound both
 * come from iterating the same key set, so the two stay aligned. rodaUpdates goes the other way:
 * it runs statements read from a file and records each one through UniSyncRegistro.
 */
package br.telnerio.desktop.modulo.unisync;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.modulo.unisync.UniSyncData;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.iIIiIiiiiIiIi;

@SuppressFBWarnings(value = { "OBL_UNSATISFIED_OBLIGATION", "DM_DEFAULT_ENCODING",
	"SBSC_USE_STRINGBUFFER_CONCATENATION" }, justification = "")
public class UniSyncSQL
{

    private UniSyncSQL()
    {
    }

    public static void main(String[] args)
    {
    }

    // Reads the file named by caminho plus a suffix line by line. A line runs only if the pattern
    // matches, and group 1 is parsed as the Long id passed to UniSyncRegistro.alteracao together
    // with the path and the line; lines that do not match are skipped.
    private static void rodaUpdates(String caminho)
    {
	BufferedReader br = null;
	try
	{
	    String sentenca;
	    br = new BufferedReader(new FileReader(caminho + iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
	    Statement statement = UniSyncData.connection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
		    ResultSet.CONCUR_READ_ONLY);
	    Pattern pattern = Pattern.compile(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
	    while ((sentenca = br.readLine()) != null)
	    {
		Matcher matcher;
		if ((matcher = pattern.matcher(sentenca)).find())
		{
		    String id = matcher.group(1);
		    statement.executeUpdate(sentenca);
		    // A non-numeric group 1 raises NumberFormatException after the update has already run,
		    // and the catch below wraps it in UnicoException.
		    UniSyncRegistro.alteracao(caminho, Long.valueOf(id), sentenca);
		}
	    }
	    statement.close();
	}
	catch (SQLException | NumberFormatException | IOException e)
	{
	    throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
	}
	finally
	{
	    // The reader is null when opening the file failed, so there is nothing to close.
	    if (null != br)
		try
		{
		    br.close();
		}
		catch (IOException e)
		{
		    UnicoTratamentoExcecao.logar(e);
		}
	}
    }

    /**
     * gera sql baseado no dicionário de acordo com as tabelas para o
     * mecanismo de sincronismo
     */
    private static void extraiSQL(UniSyncAcao acao, String tabela)
    {

	// Pages through the whole table and writes one bound statement per row to a file named from
	// the table, fixed fragments and the lower-case action.
	String sql = UniSyncSQL.criaSQL(acao, tabela);
	// quantidade de registros lidos por consulta
	int max = 1000;
	int inicio = 0;
	int passo = 1;
	Connection conn = UniSyncData.connection();
	Statement st = null;
	PreparedStatement pst = null;
	ResultSet rs = null;

	PrintWriter pw;
	try
	{
	    pw = new PrintWriter(tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + acao.toString().toLowerCase()
		    + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
	}
	catch (FileNotFoundException e)
	{
	    throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
	}

	try
	{
	    st = conn.createStatement();
	    pst = conn.prepareStatement(sql);
	    boolean vazio;
	    // reseta a flag, para sair depois de varrer todos registros
	    do
	    {
		// trecho para executar o select que vai ser usado para montar o
		// sql com o prepareStatement
		rs = st.executeQuery(
			String.format(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), UniSyncSQL.colunasInsert(tabela),
				tabela, inicio, max));

		inicio += max;
		vazio = true;
		// varre todos registros da consulta acima
		while (rs.next())
		{
		    // posição do parâmetro de cada coluna da sentença
		    int posicao = 1;

		    // necessário resetar para conseguir sair mais tarde
		    vazio = false;

		    // Binding follows the key-set order also used by colunasInsert for the select list, so
		    // parameter n receives the n-th selected column.
		    Set<String> colecao = UniSyncSQL.colecaoColunas(tabela);
		    for (Iterator<String> it = colecao.iterator(); it.hasNext();)
		    {
			// pega o nome da coluna da entrada do mapa
			String coluna = it.next();

			// para cada coluna a savar a entrada na sentença
			pst.setObject(posicao++, rs.getObject(coluna));
		    }
		    // For UPDATE, one more parameter follows the columns; with 3 columns it goes in
		    // position 4.
		    if (UniSyncAcao.UPDATE.equals(acao))
			pst.setObject(posicao, rs.getObject(""));
		    pw.write(pst.toString() + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
	    }
	    while (false == vazio);
	}
	catch (SQLException e)
	{
	    throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
	}
	finally
	{
	    // The writer is flushed and closed even when a query fails, so rows already written stay
	    // in the file.
	    UniSyncData.libera(rs, st, pst, conn);
	    pw.flush();
	    pw.close();
	}
    }

    // Returns the bound statement text for the single row selected by id. The caller's connection
    // is not passed to libera, so it stays open for the caller.
    public static String extraiSQL(Connection conexao, UniSyncAcao acao, String tabela, Long id)
    {
	String sql = criaSQL(acao, tabela);
	Statement st = null;
	PreparedStatement pst = null;
	ResultSet rs = null;

	try
	{
	    st = conexao.createStatement();
	    pst = conexao.prepareStatement(sql);
	    rs = st.executeQuery(String.format(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), colunasInsert(tabela), tabela, id));
	    // The result of next() is not checked; if no row matches, the following getObject call
	    // throws SQLException, which is wrapped in UnicoException.
	    rs.next();
	    // DELETE binds only one parameter and returns at once, without binding the columns.
	    if (UniSyncAcao.DELETE.equals(acao))
	    {
		pst.setObject(1, rs.getObject(""));
		return pst.toString();
	    }
	    int posicao = 1;
	    // entradas do dicionário de colunas da tabela
	    Set<String> colecao = colecaoColunas(tabela);
	    for (Iterator<String> it = colecao.iterator(); it.hasNext();)
	    {
		// pega o nome da coluna da entrada do mapa
		String coluna = it.next();

		// para cada coluna a savar a entrada na sentença
		pst.setObject(posicao++, rs.getObject(coluna));
	    }
	    if (UniSyncAcao.UPDATE.equals(acao))
		pst.setObject(posicao, rs.getObject(""));
	    sql = pst.toString();
	}
	catch (SQLException e)
	{
	    throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
	}
	finally
	{
	    UniSyncData.libera(rs, st, pst);
	}
	return sql;
    }

    // Any action other than INSERT, UPDATE or DELETE yields an empty string.
    public static String criaSQL(UniSyncAcao acao, String tabela)
    {
	String sql = "";
	switch (acao)
	{
	case INSERT:
	    return insertPreparado(tabela);
	case UPDATE:
	    return updatePreparado(tabela);
	case DELETE:
	    sql = deletePreparado(tabela);
	    break;
	default:
	    break;
	}
	return sql;
    }

    // Placeholders are counted from the size of the same column map whose keys form the column
    // list, so the two lists always have the same length.
    public static String insertPreparado(String tabela)
    {
	return iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
		+ UniSyncSQL.colunasInsert(tabela) + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + UniSyncSQL.lugaresInsert(tabela)
		+ iIIiIiiiiIiIi.iIIIIiiiiIiii("");
    }

    // The column and placeholder counts here agree only when colunasInsertSemID skips exactly one
    // column, because lugaresInsertSemID emits one entry fewer than the column count.
    public static String insertPreparadoSemID(String tabela)
    {
	return iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
		+ UniSyncSQL.colunasInsertSemID(tabela) + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
		+ UniSyncSQL.lugaresInsertSemID(tabela) + iIIiIiiiiIiIi.iIIIIiiiiIiii("");
    }

    public static String updatePreparado(String tabela)
    {
	return iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii("")
		+ UniSyncSQL.colunasUpdate(tabela) + iIIiIiiiiIiIi.iIIIIiiiiIiii("");
    }

    public static String deletePreparado(String tabela)
    {
	return iIIiIiiiiIiIi.iIIIIiiiiIiii("") + tabela + iIIiIiiiiIiIi.iIIIIiiiiIiii("");
    }

    // Returns the dictionary's column map itself, keyed by column name.
    public static Map<String, Coluna> colunas(String tabela)
    {
	return DicionarioDados.getInstance().getTabela(tabela).getColunas();
    }

    private static String lugaresInsert(String tabela)
    {
	String lugaresVerticues = "";
	for (int i = 0; i < DicionarioDados.getInstance().getTabela(tabela).getColunas().size(); i++)
	    lugaresVerticues += iIIiIiiiiIiIi.iIIIIiiiiIiii("");
	// Drops the last two characters after the final entry. A table with no columns leaves an empty
	// string, and this call then throws StringIndexOutOfBoundsException.
	return lugaresVerticues.substring(0, lugaresVerticues.length() - 2);
    }

    // Each column name is followed by the same fragment, and the trailing two characters are
    // trimmed. The extra parameter for UPDATE is bound after these.
    private static String colunasUpdate(String tabela)
    {
	String sql = "";
	Set<String> colecao = UniSyncSQL.colecaoColunas(tabela);
	for (Iterator<String> it = colecao.iterator(); it.hasNext();)
	{
	    String coluna = it.next();
	    sql += coluna + iIIiIiiiiIiIi.iIIIIiiiiIiii("");
	}
	return sql.substring(0, sql.length() - 2);
    }

    private static String colunasInsert(String tabela)
    {
	String sql = "";
	Set<String> colecao = UniSyncSQL.colecaoColunas(tabela);
	for (Iterator<String> it = colecao.iterator(); it.hasNext();)
	{
	    String coluna = it.next();
	    sql += coluna + iIIiIiiiiIiIi.iIIIIiiiiIiii("");
	}
	return sql.substring(0, sql.length() - 2);
    }

    private static String colunasInsertSemID(String tabela)
    {
	String sql = "";
	Set<String> colecao = UniSyncSQL.colecaoColunas(tabela);
	for (Iterator<String> it = colecao.iterator(); it.hasNext();)
	{
	    String coluna = it.next();
	    // The column skipped here is the one left out of the placeholder count in
	    // lugaresInsertSemID.
	    if (!"".equals(coluna))
		sql += coluna + iIIiIiiiiIiIi.iIIIIiiiiIiii("");
	}
	return sql.substring(0, sql.length() - 2);
    }

    private static Set<String> colecaoColunas(String tabela)
    {
	return DicionarioDados.getInstance().getTabela(tabela).getColunas().keySet();
    }

    private static String lugaresInsertSemID(String tabela)
    {
	String lugaresVerticues = "";
	// uma posição a menos, pois a coluna de id fica fora
	for (int i = 0; i < ((Tabela) DicionarioDados.getInstance().getTabelas().get(tabela)).getColunas().size()
		- 1; i++)
	    lugaresVerticues += iIIiIiiiiIiIi.iIIIIiiiiIiii("");
	return lugaresVerticues.substring(0, lugaresVerticues.length() - 2);
    }

    // Splits the sentence around two markers and inserts new text after the first marker's first
    // character, and the id plus more text after the second marker's first character.
    public static String incluiIdSentenca(String sentenca, Long id)
    {
	int inicio = sentenca.indexOf(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
	// The pre-increment moves inicio past the first marker's first character, so origem keeps that
	// character. For example, markers at 10 and 20 give origem as characters 0 to 10, dif as 11 to
	// 20, and resto from 21.
	int fim = sentenca.indexOf(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ++inicio);

	String origem = sentenca.substring(0, inicio);
	// If the second marker is missing, fim is -1, and this substring throws
	// StringIndexOutOfBoundsException whenever inicio is above 0.
	String dif = sentenca.substring(inicio, fim + 1);
	String resto = sentenca.substring(fim + 1);

	sentenca = origem + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + dif + id + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + resto;
	return sentenca;
    }

}
