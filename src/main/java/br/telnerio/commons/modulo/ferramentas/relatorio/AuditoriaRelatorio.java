/*
 * Builds audit reports from logged database activity and returns each one as the Remessa of a
 * UViewer. Each getRelatorio fills in missing date bounds, builds a USelect with columns, a
 * period, optional text, table and user conditions, and an ordering, then runs it through Sql. The
 * first overload prints a six-column table. The second filters by log type and sends the query
 * either to a detailed printer, which writes one line per record, or to an SQL-only printer. The
 * SQL-only printer parses each logged statement with the update, insert or delete parser and drops
 * rows that fail the table or command filters. Each printer opens the report, writes titles, loops
 * over the rows, closes the Sql and ends the report before reading the Remessa.
 */
package br.telnerio.commons.modulo.ferramentas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ComandoSQL;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoLog;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static unnamed.XorStringDecoderB.DECRYPT;

public class AuditoriaRelatorio extends AbstractRelatorio {
	
	/* Constantes */
	private final SimpleDateFormat SDF = new SimpleDateFormat(DECRYPT(""));
	
	/**
	 * A quote toggles the in-string state in the update splitter, so commas between quotes are not
	 * treated as separators.
	 */
	private static final char ASPAS_SIMPLES = '\'';
	/**
	 * Separator between values in both the update and the insert splitters.
	 */
	private static final char VIRGULA = ',';

	/* Metodos publicos */
	public Remessa getRelatorio(SaidaRelatorio opcoes, LocalDateTime dataInicial, LocalDateTime dataFinal, Usuario usuario, String filtro, String filtroTabela) throws UnicoMensagemUsuarioException {
		// verifica se datas foram informadas
		dataInicial = dataInicial != null ? dataInicial : DataHoraFactory.of(1900, 1, 1, 0, 0, 0);
		// A missing bound becomes 1900-01-01 00:00:00 or 9999-12-31 23:59:59, so both period
		// conditions are always added and the missing side matches everything.
		dataFinal = dataFinal != null ? dataFinal : DataHoraFactory.of(9999, 12, 31, 23, 59, 59);
		// Forcing the seconds to 59 makes the end bound cover its whole minute: 10:15:00 becomes
		// 10:15:59.
		dataFinal = dataFinal.withSecond(59);

		/* monta uselect relacionado aos itens do relatorio */
		USelect uselect = new USelect(DECRYPT(""));
		uselect.add(new ColunaSQL(DECRYPT(""), DECRYPT(""), DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT(""), DECRYPT(""), DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT(""), "", new String[]{DECRYPT(""), DECRYPT("")}));
		uselect.add(new ColunaSQL(DECRYPT(""), DECRYPT(""), DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT(""), DECRYPT(""), DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT(""), "", new String[]{DECRYPT(""), DECRYPT("")}));
		uselect.add(new ColunaSQL(DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT("")));

		// filtra o periodo
		uselect.add(new Condicao(DECRYPT(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		// Both bounds are inclusive.
		uselect.add(new Condicao(DECRYPT(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		// filtro por texto contido em qualquer das duas colunas
		if (!Util.stringNullOrEmpty(filtro)) {
			// The E joins this group to the period conditions, and the parentheses keep the OU
			// limited to the two CONTEM tests. Without them, a row would pass if it matched the
			// second test alone, whatever its date.
			uselect.add(new Condicao(OperadorLogico.E));
			uselect.add(new Condicao(Separador.ABRE_PARENTESIS));
			uselect.add(new Condicao(DECRYPT(""), Operador.CONTEM, filtro));
			uselect.add(new Condicao(OperadorLogico.OU));
			uselect.add(new Condicao(DECRYPT(""), Operador.CONTEM, filtro));
			uselect.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		// filtra somente pela tabela a ser impressa
		if (!Util.stringNullOrEmpty(filtroTabela))
			uselect.add(new Condicao(DECRYPT(""), Operador.IGUAL, filtroTabela));

		// filtra pelo usuario
		if (usuario != null)
			uselect.add(new Condicao(DECRYPT(""), Operador.IGUAL, usuario.getId()));

		// ordem do filtro da query
		uselect.add(new Ordem(DECRYPT("")));

		// exeucta a consulta
		Sql sql = new Sql(uselect);
		// The query runs before the viewer is built, and rows are read one at a time by next()
		// below.
		sql.executaQuery();

		/* instancia a espicificação do relatório e ja seta a fonte */
		int[] tamColunas = new int[]{10, 10, 10, 10, 25, 25};
		// Six widths, matching the six escreveTitulo calls and the six escreveColuna calls in each
		// row.
		UViewer uviewer = new UViewer(opcoes, DECRYPT(""), tamColunas);
		uviewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		uviewer.inicioRelatorio();

		// escreve o título
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.fimTitulo();

		/* imprime as linhas */
		while (sql.next()) {
			uviewer.inicioLinha();
			uviewer.escreveColuna(sql.getDateTime(DECRYPT("")));
			uviewer.escreveColuna(sql.getString(""));
			int tpComando = sql.getInt(DECRYPT(""));
			// Only codes 0, 1 and 2 write a label in this slot; any other code writes nothing
			// here.
			if(tpComando == 0) {
				uviewer.escreveColuna(DECRYPT(""));
			
			} else if (tpComando == 1) {
				uviewer.escreveColuna(DECRYPT(""));
			
			} else if (tpComando == 2) {
				uviewer.escreveColuna(DECRYPT(""));
			}
			uviewer.escreveColuna(sql.getString(DECRYPT("")));
			uviewer.escreveColuna(sql.getString(DECRYPT("")));
			uviewer.escreveColuna(sql.getString(DECRYPT("")));
			uviewer.fimLinha();
		}

		// Closed once every row has been written, before the report is finished.
		sql.close();

		uviewer.saltaLinha();
		uviewer.fimRelatorio();

		return uviewer.getRemessa();
	}
	
	/**
	 * tipoRelatorio 0 keeps only SQL-type logs and prints them with the SQL-only printer. A value
	 * of 2 excludes SQL-type logs, and any other value adds no type filter. Every non-zero value
	 * goes to the detailed printer. tipoComando and operacaoSelect are only used on the SQL-only
	 * path.
	 */
	public Remessa getRelatorio(SaidaRelatorio opcoes, LocalDateTime dataInicial, LocalDateTime dataFinal, Usuario usuario, String tabela, ComandoSQL tipoComando, String operacaoSelect, int tipoRelatorio)
			throws UnicoMensagemUsuarioException {
		// verifica se datas foram informadas
		dataInicial = dataInicial != null ? dataInicial : DataHoraFactory.of(1900, 1, 1, 0, 0, 0);
		dataFinal = dataFinal != null ? dataFinal : DataHoraFactory.of(9999, 12, 31, 23, 59, 59);
		// Same normalization as the first overload: default bounds, then the end bound widened to
		// second 59.
		dataFinal = dataFinal.withSecond(59);
		
		/* monta uselect relacionado aos itens do relatorio */
		USelect uselect = new USelect(DECRYPT(""));
		uselect.add(new ColunaSQL(DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT(""), "", DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT("")));
		uselect.add(new ColunaSQL(DECRYPT("")));
		// texto do SQL
		uselect.add(new ColunaSQL("log"));
		// referencia entre as tabelas
		uselect.add(new Referencia(""));
		uselect.add(new Referencia(DECRYPT("")));
		// filtra o periodo
		uselect.add(new Condicao(DECRYPT(""), Operador.MAIOR_IGUAL_QUE, Long.valueOf(DataHoraFactory.localDateTime2Millis(dataInicial))));
		// Here the period is compared as epoch milliseconds (Long) rather than as LocalDateTime,
		// which matches the getLong reads in both printers.
		uselect.add(new Condicao(DECRYPT(""), Operador.MENOR_IGUAL_QUE, Long.valueOf(DataHoraFactory.localDateTime2Millis(dataFinal))));
		
		// filtro pelo nome da tabela ou da operação
		if (!Util.stringNullOrEmpty(tabela))
			uselect.add(new Condicao("log", Operador.CONTEM, tabela));
		
		// filtra pelo tipo de log
		if (tipoRelatorio == 0)
			uselect.add(new Condicao(DECRYPT(""), Operador.IGUAL, TipoLog.SQL.getId().intValue()));
		else if (tipoRelatorio == 2)
			uselect.add(new Condicao(DECRYPT(""), Operador.DIFERENTE, TipoLog.SQL.getId().intValue()));

		// filtra pelo usuario
		if (usuario != null)
			uselect.add(new Condicao(DECRYPT(""), Operador.IGUAL, usuario.getId()));
		
		// ordem do filtro da query
		uselect.add(new Ordem(DECRYPT("")));
		uselect.add(new Ordem(""));
		
		// Value 0 is the only one routed to the SQL-only printer.
		if (tipoRelatorio == 0)
			return imprimirAuditoriaApenasSQL(opcoes, uselect, tipoComando, operacaoSelect);
		else 
			return imprimirAuditoriaDetalhada(opcoes, uselect);
	}

	/* Metodos auxiliares */
	private Remessa imprimirAuditoriaDetalhada(SaidaRelatorio opcoes, USelect uselect)
			throws UnicoMensagemUsuarioException {
		Sql sql = new Sql(uselect);
		sql.executaQuery();
		
		/* instancia a espicificação do relatório e ja seta a fonte */
		UViewer uviewer = new UViewer(opcoes, DECRYPT(""), 100);
		uviewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		uviewer.inicioRelatorio();

		// escreve o título
		uviewer.inicioTitulo();
		uviewer.escreveTitulo("", false);
		uviewer.fimTitulo();

		/* imprime as linhas */
		while (sql.next()) {
			// The number is passed to SDF.format, which treats a Number as milliseconds since the
			// epoch.
			Long data = sql.getLong(DECRYPT(""));
			String nomeUsuario = sql.getString("");
			String nomeTabela= sql.getString(DECRYPT(""));
			String log = sql.getString("log");
			// An id with no matching TipoLog gives null, which the check below turns into an empty
			// description.
			TipoLog tipoLog = EnumUtils.getPorId(TipoLog.class, sql.getInt(DECRYPT("")));
			
			// monta a string a ser exibida
			StringBuilder string = new StringBuilder(500);
			string.append(SDF.format(data)).append(DECRYPT(""));
			string.append(nomeTabela).append(DECRYPT(""));
			string.append(nomeUsuario).append(DECRYPT(""));
			string.append(tipoLog != null ? tipoLog.getDescricao() : "").append(DECRYPT(""));
			string.append(log);
			
			uviewer.inicioLinha();
			uviewer.escreveColuna(string.toString());
			uviewer.fimLinha();
		}
		
		sql.close();
		
		uviewer.saltaLinha();
		uviewer.fimRelatorio();

		return uviewer.getRemessa();
	}
	
	private Remessa imprimirAuditoriaApenasSQL(SaidaRelatorio opcoes, USelect uselect, ComandoSQL tipoComando, String operacaoSelect) throws UnicoMensagemUsuarioException {
		
		// exeucta a consulta
		Sql sql = new Sql(uselect);
		sql.executaQuery();

		/* instancia a espicificação do relatório e ja seta a fonte */
		UViewer uviewer = new UViewer(opcoes, DECRYPT(""), new int[]{});
		uviewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		uviewer.inicioRelatorio();
		
		uviewer.escreveParametro("", "");

		// escreve o título
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.escreveTitulo(DECRYPT(""), false);
		uviewer.fimTitulo();
		
		while (sql.next()) {
			long data = sql.getLong(DECRYPT(""));
			String log = sql.getString("log");
			String usuario = sql.getString("");
			// Converts the stored milliseconds for the date column.
			LocalDateTime dataTime = DataHoraFactory.long2LocalDateTime(data);
			
			ParseDoComandoSQL parse = null;
			// The first marker found decides the parser, so a log that contains more than one
			// marker goes to the earliest branch. Logs that contain none give a null parse and are
			// skipped.
			if (Util.stringContem(log, DECRYPT(""))) {
				parse = getParseUpdate(log);
			} else if (Util.stringContem(log, DECRYPT(""))) {
				parse = getParseInsert(log);
			} else if (Util.stringContem(log, DECRYPT(""))) {
				parse = getParseDelete(log);
			} 
			
			if (parse == null)
				continue;
			
			// operacaoSelect must not be null because isEmpty() is called on it; an empty value
			// turns this table filter off.
			if (!operacaoSelect.isEmpty() && !Util.stringContem(parse.tabela, operacaoSelect))
				continue;
			
			// A null tipoComando keeps every command type.
			if (tipoComando != null && tipoComando != parse.comando)
				continue;
			
			uviewer.inicioLinha();		
			uviewer.escreveColuna(dataTime);
			uviewer.escreveColuna(usuario);
			uviewer.escreveColuna(parse.comando.getDescricao());
			uviewer.escreveColuna(parse.tabela);
			uviewer.escreveColuna(parse.where);
			uviewer.fimLinha();
			
			// The parsed values are printed in a nested level of width 70 under their row. Delete
			// parses never set valores, so delete rows get no sub-line.
			if(parse.valores != null) {
				uviewer.inicioNivel(new int[]{70});
				uviewer.inicioLinha();
				uviewer.escreveTexto(parse.valores);
				uviewer.fimLinha();
				uviewer.fimNivel();
				uviewer.saltaLinha();
			}
		}
		sql.close();
		
		uviewer.saltaLinha();
		uviewer.inicioRodape();
		// The footer spans 5 columns, matching the five titles.
		uviewer.escreveRodape(5, "");
		uviewer.fimRodape();

		uviewer.fimRelatorio();

		return uviewer.getRemessa();
	}

	
	/**
	 * Locates three markers in the log and slices the text between them into table, where and
	 * values.
	 */
	private ParseDoComandoSQL getParseUpdate(String log) {
		ParseDoComandoSQL parse = new ParseDoComandoSQL();
		
		int posUPDATE = Util.stringIndexOf(log, DECRYPT(""));
		int posWHERE = Util.stringIndexOf(log, DECRYPT(""));
		int posSET  = Util.stringIndexOf(log, DECRYPT(""));
		
		// UPDATE 
		if (posWHERE >= 0) {
			// pega a tabela
			String tabela = log.substring(posUPDATE+6, posWHERE).trim();
			
			// pega as condicoes do where
			String where = log.substring(posSET+6).trim();
			
			// pega os valores a serem alterados
			StringBuilder valores;
			// Cuts from 4 characters after the marker found at posWHERE up to the character before
			// the posSET marker, or to the end when that marker is missing.
			if (posSET > -1)
				valores = new StringBuilder(log.substring(posWHERE+4, posSET-1));
			else
				valores = new StringBuilder(log.substring(posWHERE+4));
			
			// The trailing space puts a non-value character at the last index, so the
			// end-of-buffer test flushes the final value. Example: "a=1,b='x,y' " cuts "a=1" at
			// the first comma. The quoted comma is ignored. The last index, a space, flushes
			// "b='x,y'", which gives "a=1 b='x,y' ".
			valores.append(" ");
			StringBuilder valoresFormatado = new StringBuilder();
			int pos = 0, posAnterior = 0, posAspas = 0;
			char caracter;
			boolean aspaAberta = false;
			for (pos = posAnterior; pos < valores.length(); pos++) {
				caracter = valores.charAt(pos);
				if (caracter == ASPAS_SIMPLES) {
					aspaAberta = !aspaAberta;
				} else if ((caracter == VIRGULA || pos == valores.length()-1) && aspaAberta == false) {
					valoresFormatado.append(valores.substring(posAspas, pos).trim()).append(" ");
					posAspas = pos+1;
				}
			}
			
			// The fields are set only inside this branch; without the posWHERE marker the parse is
			// returned with its fields unset.
			parse.comando = ComandoSQL.UPDATE;
			parse.tabela = tabela;
			parse.where = where;
			parse.valores = valoresFormatado.toString();
			
		}
		
		return parse;
	}
	
	/**
	 * Extracts the table name, the column list and the value list, then pairs each column with its
	 * value in order.
	 */
	private ParseDoComandoSQL getParseInsert(String log) {
		int posWHERE = Util.stringIndexOf(log, "");
		int posINTO = Util.stringIndexOf(log, DECRYPT(""));
		int posColunas = Util.stringIndexOf(log, DECRYPT(""));
		int posValues = Util.stringIndexOf(log, DECRYPT(""));
		int posValores = Util.stringIndexOf(log, DECRYPT(""));
		
		// The table name runs from 12 characters after the posINTO marker up to the posValues
		// marker.
		String tabela = log.substring(posINTO+12, posValues).trim();
		String where = log.substring(0, posWHERE);
		StringBuilder colunas;
		// The column list ends at posValores when the posColunas marker is absent, otherwise one
		// character before posColunas.
		if (posColunas < 0)
			colunas = new StringBuilder(log.substring(posValues+1, posValores));
		else 
			colunas = new StringBuilder(log.substring(posValues+1, posColunas-1));
		
		int pos;
		// Drops everything from the marker onward before splitting the column names.
		if ((pos = colunas.indexOf(DECRYPT(""))) != -1) 
			colunas.delete(pos, colunas.length());
		String[] colunasQuebradas = colunas.toString().split(DECRYPT(""));
		
		StringBuilder valores = new StringBuilder(log.substring(posColunas+7));
		// Removes everything up to and including the first occurrence of the marker, so the scan
		// starts at the first value.
		valores.delete(0, valores.indexOf(DECRYPT(""))+1);
		List<String> listaValores = new ArrayList<>();
		
		int posAnterior = 0, posAspas = 0;
		char caracter;
		for (pos = posAnterior; pos < valores.length(); pos++) {
			caracter = valores.charAt(pos);
			// Each comma ends a value, and so does a ')' once the first value has been taken.
			// Example: "1,'a')" gives "1" at the comma and "'a'" at the parenthesis.
			if (caracter == VIRGULA || (posAspas > 0 && caracter == ')')) {
				listaValores.add(valores.substring(posAspas, pos).replace(DECRYPT(""), " ").trim());
				posAspas = pos+1;
			}
		}
		
		StringBuilder valoresFormatados = new StringBuilder(colunas.length() + valores.length());
		// Column i is paired with value i, so listaValores must have at least as many entries as
		// colunasQuebradas; otherwise get throws IndexOutOfBoundsException.
		for (pos = 0; pos < colunasQuebradas.length; pos++) {
			valoresFormatados.append(colunasQuebradas[pos]).append(DECRYPT("")).append(listaValores.get(pos)).append(" ");
		}
		
		ParseDoComandoSQL parse = new ParseDoComandoSQL();
		parse.comando = ComandoSQL.INSERT;
		parse.tabela = tabela;
		parse.where = where;
		parse.valores = valoresFormatados.toString();
	
		return parse;
	}
	
	/**
	 * Without the posWhere marker, the table is everything from 5 characters after the posDELETE
	 * marker and where stays null. Otherwise the table stops one character before that marker and
	 * where starts 6 characters after it.
	 */
	private ParseDoComandoSQL getParseDelete(String log) {
		int posDELETE = Util.stringIndexOf(log, DECRYPT(""));
		int posWhere = Util.stringIndexOf(log, DECRYPT(""));
		
		String tabela;
		String where = null;
	
			if (posWhere == -1)
				tabela = log.substring(posDELETE+5).trim();
			else {
				tabela = log.substring(posDELETE+5, posWhere-1).trim();
				where = log.substring(posWhere+6);
			}

		// valores is never set for deletes, so the SQL-only printer writes no value line for them.
		ParseDoComandoSQL parse = new ParseDoComandoSQL();
		parse.comando = ComandoSQL.DELETE;
		parse.tabela = tabela;
		parse.where = where;
		return parse;
	}


}
