/*
 * Builds a birthday report. It queries people and filters them in memory by month and day only,
 * ignoring the year, against an inclusive range. It then sorts the matches and writes them through
 * a UViewer as a table with a parameter line and a footer. The SQL is assembled piece by piece
 * with USelect. The report itself is emitted in a fixed sequence of viewer calls: start,
 * parameter, title row, data rows, footer, end. The finished Remessa is returned to the caller.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class AniversariantesRelatorio extends AbstractRelatorio {

	public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal, int ordenacao, boolean somenteAtivos) throws UnicoMensagemUsuarioException {
		// Only the month and day of the bounds are ever compared, so the null defaults amount to
		// January 1 through December 31 and keep every date.
		if(dataInicial == null) {
			dataInicial = DataHoraFactory.of(1, 1, 1);
		}
		if(dataFinal == null) {
			dataFinal = DataHoraFactory.of(9999, 12, 31);
		}
 		// The query selects six columns from four referenced tables. The conditions are one
 		// equality to 1, AND, then a parenthesised pair of alternatives.
 		USelect select = new USelect(XorStringDecoderB.decode("")); 
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""))); 
		select.add(new ColunaSQL(XorStringDecoderB.decode(""))); 
		select.add(new ColunaSQL(XorStringDecoderB.decode(""))); 
		select.add(new ColunaSQL(XorStringDecoderB.decode(""))); 
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""))); 
		select.add(new Referencia(XorStringDecoderB.decode(""))); 
		select.add(new Referencia(XorStringDecoderB.decode(""))); 
		select.add(new Referencia(XorStringDecoderB.decode(""))); 
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// Each alternative pairs a person type with a non-null check on a different column. A row
		// passes only if the column that matches its type holds a value.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPessoa.FISICA.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPessoa.JURIDICA.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		// When only active records are wanted, one more condition requires a column to equal the
		// id of EnumSimNao.NAO.
		if(somenteAtivos) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		List<REntidade> list = new ArrayList<>(); 
		Sql sql = new Sql(select); 
		sql.executaQuery(); 
		// Rows are read fully into memory before sorting, because the filter and both orderings
		// run in Java rather than in SQL.
		while(sql.next()) {
			// The first date column is used, with the second as a fallback when the first is null,
			// matching the two per-type columns required above.
			LocalDate dt = sql.getDate(XorStringDecoderB.decode(""));
			if(dt == null)
				dt = sql.getDate(XorStringDecoderB.decode(""));
			// These four checks keep dates from the start month/day through the end month/day
			// inclusive. For a range of March 10 to April 5, March 15 and April 1 are kept, while
			// March 5 and April 6 are skipped.
			if(dt.getMonthValue() < dataInicial.getMonthValue())
				continue;
			if(dt.getMonthValue() > dataFinal.getMonthValue())
				continue;
			if(dt.getMonthValue() == dataInicial.getMonthValue() && dt.getDayOfMonth() < dataInicial.getDayOfMonth())
				continue;
			if(dt.getMonthValue() == dataFinal.getMonthValue() && dt.getDayOfMonth() > dataFinal.getDayOfMonth())
				continue;
			list.add(new REntidade(sql.getString(""), sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), dt)); 
		} 
		sql.close(); 
		// With ordering 0 a new sorted list replaces the result. Otherwise the same list is sorted
		// in place, so lista and list are then one object.
		List<REntidade> lista = list;
		if(ordenacao == 0) {
			lista = list.stream().sorted(Comparator.comparing(REntidade::getNome)).collect(Collectors.toList());
		} else {
			lista.sort(new Comparator<REntidade>() {
				// The two arrays are reused across every compare call. Each call fills them with
				// month, day and name in that order before handing them to Util.compararObjetos.
				Comparable[] objs1 = new Comparable[3];
				Comparable[] objs2 = new Comparable[3];
				@Override
				public int compare(REntidade e1, REntidade e2) {
					objs1[0] = e1.getNascimento().getMonthValue();
					objs1[1] = e1.getNascimento().getDayOfMonth();
					objs1[2] = e1.getNome();
					objs2[0] = e2.getNascimento().getMonthValue();
					objs2[1] = e2.getNascimento().getDayOfMonth();
					objs2[2] = e2.getNome();
					return Util.compararObjetos(objs1,objs2);
				} 
			}); 
		} 
		// The five titles written below line up with the five columns written per row: code, name,
		// date, phone and mobile.
		UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] { }); 
		viewer.inicioRelatorio(); 
		// The parameter line shows both bounds, each formatted with the same pattern call and
		// joined by a separator string.
		viewer.escreveParametro(XorStringDecoderB.decode(""), new StringBuilder().append(Util.formataDataHora(dataInicial, XorStringDecoderB.decode("")))
				.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(dataFinal, XorStringDecoderB.decode(""))).toString());
		viewer.inicioTitulo(); 
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false); 
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);  
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false); 
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false); 
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo(); 
		for(REntidade e : lista) { 
			viewer.inicioLinha(); 
			viewer.escreveColuna(e.getCodigo()); 
			viewer.escreveColuna(e.getNome()); 
			// The date shown is the one chosen by the fallback above, not necessarily the first
			// date column.
			viewer.escreveColuna(Util.formataDataHora(e.getNascimento(), XorStringDecoderB.decode(""))); 
			viewer.escreveColuna(e.getTelefone()); 
			viewer.escreveColuna(e.getCelular()); 
			viewer.fimLinha(); 
		} 
		viewer.inicioRodape(); 
		viewer.escreveRodape(1,""); 
		// The second footer cell appends the number of listed entries, counted after filtering.
		viewer.escreveRodape(2, XorStringDecoderB.decode("")+lista.size()); 
		viewer.fimRodape(); 
		viewer.fimRelatorio();
		return viewer.getRemessa(); 
	}
	
}
