/*
 * Builds the SPC operation report. One query reads a row per person and adds two correlated
 * subqueries as columns: one sums that person's open, overdue receivables and the other takes the
 * latest payment date, both limited to the given branches. The optional tipo adds filter
 * conditions to that query and later picks the action text on each row. All rows are read into
 * ObjRelatorioSPC objects and the result set is closed. The list is then sorted by amount owed and
 * written through UViewer between its start and end calls, and the resulting Remessa is returned.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.SimNao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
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
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RelatorioOperacaoSPCRelatorio extends AbstractRelatorio{

	/**
	 * lstFilial feeds the branch filter of both subqueries and the parameter section of the
	 * printout. A null tipo adds no tipo filter, prints no tipo line and sets no action text.
	 * INCLUSO, RETIRAR and INCLUIR each add their own condition group.
	 */
	@SuppressWarnings("all")
	public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> lstFilial, int tipoOrdenacao,RelatorioOperacaoSPCTipo tipo) throws UnicoMensagemUsuarioException {
		
		USelect select  = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// total in open, overdue receivables per person
		USelect subSelectTotal = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelectTotal.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		subSelectTotal.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectTotal.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectTotal.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectTotal.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectTotal.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectTotal.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		// The cutoff is the current date when the report runs, so the same data can give different
		// totals on different days.
		subSelectTotal.add(new Condicao(XorStringDecoderB.decode(""),Operador.MENOR_QUE,DataHoraFactory.getData()));
		// The IGUAL_REFERENCIA_EXTERNA condition ties this subquery to each outer row, which
		// yields one total per person rather than one for the whole query.
		subSelectTotal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		subSelectTotal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
		subSelectTotal.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lstFilial.toArray(new Filial[lstFilial.size()])));
		subSelectTotal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));
		subSelectTotal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Wrapping the subquery in a ColunaSQL makes the total a column of every outer row; it is
		// read back below, and a null becomes zero.
		select.add(new ColunaSQL(subSelectTotal));
	
		// date of the last payment per person
		USelect subSelectUltimoPagamento = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelectUltimoPagamento.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		subSelectUltimoPagamento.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectUltimoPagamento.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectUltimoPagamento.add(new Referencia(XorStringDecoderB.decode("")));
		subSelectUltimoPagamento.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		subSelectUltimoPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		subSelectUltimoPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lstFilial.toArray(new Filial[lstFilial.size()])));
		subSelectUltimoPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Added as a column like the total, so each row carries its own last payment date, which
		// may be null when nothing matched.
		select.add(new ColunaSQL(subSelectUltimoPagamento));
	
		
		// A null tipo fails all three tests, so only the conditions added after this block filter
		// the query.
		if (tipo != null && tipo.equals(RelatorioOperacaoSPCTipo.INCLUSO)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		} else if (tipo != null && tipo.equals(RelatorioOperacaoSPCTipo.RETIRAR)) {
			// The parentheses keep the OR grouped, giving (value = 0 OR value IS NULL) AND flag =
			// SIM. Without them AND would bind tighter and admit every row where the IS NULL test
			// alone holds.
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		} else if (tipo != null && tipo.equals(RelatorioOperacaoSPCTipo.INCLUIR)) {
			// Same grouping as RETIRAR: rows whose flag is NAO or missing, and whose value is
			// above zero.
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		}
		
		// This applies for every tipo, including null. It uses the SimNao enum from the abrasf
		// package, not EnumSimNao.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SimNao.SIM.getId()));
		
		Sql sql = new Sql(select);
		// The query runs before any output starts.
		sql.executaQuery();
		
		UViewer v = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
		v.inicioRelatorio();
		imprimirParametroFilias(v, lstFilial);
		
		if (tipo != null) {
			v.escreveTextoSemFundo(XorStringDecoderB.decode("") + tipo.getDescricao());
		}
		
		// The eight headings match, in order, the eight escreveColuna calls made for each row. The
		// sixth, the only one passed true, sits over the total column, which is written with 2
		// decimals.
		v.inicioTitulo();
		v.escreveTitulo(XorStringDecoderB.decode(""), false);
		v.escreveTitulo(XorStringDecoderB.decode(""), false);
		v.escreveTitulo(XorStringDecoderB.decode(""), false);
		v.escreveTitulo(XorStringDecoderB.decode(""), false);
		v.escreveTitulo(XorStringDecoderB.decode(""), false);
		v.escreveTitulo(XorStringDecoderB.decode(""), true);
		v.escreveTitulo(XorStringDecoderB.decode(""), false);
		v.escreveTitulo(XorStringDecoderB.decode(""), false);
		v.fimTitulo();
		
		// Rows go into a new list, and the caller's list is not modified. Because the list is used
		// through a raw type, the comparator and the print loop cast each element.
		lstFilial = new ArrayList<Filial>();
		List lstOperacao = lstFilial;
		while (sql.next()) {
			ObjRelatorioSPC operacaoSPC = new ObjRelatorioSPC();
			operacaoSPC.codigo = sql.getString("");
			operacaoSPC.nome = sql.getString(XorStringDecoderB.decode(""));
			operacaoSPC.cnpjcpf = sql.getString(XorStringDecoderB.decode(""));
			operacaoSPC.telefone = sql.getString(XorStringDecoderB.decode(""));
			
			// An empty or null flag prints as NAO's description. Any other value is looked up by
			// its int id, so a value equal to SIM's id prints SIM's description.
			operacaoSPC.registradospc = Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))?
					 EnumSimNao.NAO.getDescricao() : 
					 EnumUtils.getPorId(EnumSimNao.class, sql.getInt(XorStringDecoderB.decode(""))).getDescricao();
					
					// Replacing null with zero keeps the compareTo calls in the INCLUSO branch and
					// in the sort from hitting a null.
					operacaoSPC.totalDevido = sql.getBigDecimal(XorStringDecoderB.decode("")) == null ? 
							BigDecimal.ZERO : sql.getBigDecimal(XorStringDecoderB.decode(""));
					
					operacaoSPC.dataUltimoPagamento = Util.formataDataHora(sql.getDate(XorStringDecoderB.decode("")),"");
					
					// For a null tipo no branch matches, and acao keeps whatever value
					// ObjRelatorioSPC gives it by default.
					if (RelatorioOperacaoSPCTipo.RETIRAR.equals(tipo)){
						operacaoSPC.acao="";
					}
					else if (RelatorioOperacaoSPCTipo.INCLUIR.equals(tipo)) {
						operacaoSPC.acao="";
					}
					else if (RelatorioOperacaoSPCTipo.INCLUSO.equals(tipo)) {
						// For example, a total of 0 leaves the action empty, while a total of
						// 35.10 sets the decoded text.
						operacaoSPC.acao = operacaoSPC.totalDevido.compareTo(BigDecimal.ZERO) != 0 ? XorStringDecoderB.decode("") : "";
					}
					lstOperacao.add(operacaoSPC);
			}
		// The result set is closed before sorting, because every row is already held in memory.
		sql.close();
		// highest amount owed first
		Collections.sort(lstOperacao, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				ObjRelatorioSPC d1 = (ObjRelatorioSPC)o1;
				ObjRelatorioSPC d2 = (ObjRelatorioSPC)o2;
				// Sorting is descending. Comparing totals of 150 and 80 returns -1, so 150 comes
				// first. Collections.sort is stable, so equal totals keep the order the query
				// returned them in.
				if (d1.totalDevido.compareTo(d2.totalDevido)>0) {
					return -1;
				} else if (d1.totalDevido.compareTo(d2.totalDevido)<0) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		// Rows are printed only after sorting, so the printout follows the amount owed and not the
		// query order.
		for (Object item : lstOperacao) {
			ObjRelatorioSPC operacaoSPC = (ObjRelatorioSPC) item;
			
			v.inicioLinha();
			v.escreveColuna(operacaoSPC.codigo);
			v.escreveColuna(operacaoSPC.nome);
			v.escreveColuna(operacaoSPC.cnpjcpf);
			v.escreveColuna(operacaoSPC.telefone);
			v.escreveColuna(operacaoSPC.registradospc);
			v.escreveColuna(operacaoSPC.totalDevido, 2);
			v.escreveColuna(operacaoSPC.dataUltimoPagamento);
			v.escreveColuna(operacaoSPC.acao);
			v.fimLinha();
		}
		
		// The report is closed before its Remessa is read and returned.
		v.fimRelatorio();
		return v.getRemessa();
	}
	
}
