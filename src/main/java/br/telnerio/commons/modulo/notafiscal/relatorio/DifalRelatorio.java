/*
 * Produces a per-state report of invoiced notes for the session's branch over a date range, with
 * two footer totals for each state. getRelatorio asks buscaDados for the rows; buscaDados runs one
 * query and files two copies of each note under the two states involved, keyed in a TreeMap so
 * states come out sorted. getRelatorio then sorts each state's notes by emission date, writes one
 * row per note through a UViewer, and splits the amounts into two totals by whether the note is of
 * the SAIDA type. The UViewer calls follow a begin, write, end order, and the Remessa is read only
 * after fimRelatorio.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so each report call depends only on its arguments and the session.
 */
public class DifalRelatorio extends AbstractRelatorio
{
	/**
	 * The period in the parameter line is built from the dates as passed, while buscaDados
	 * substitutes wide bounds for null ones, so the printed period and the filter can differ when
	 * a date is null.
	 */
	@Override
	public Remessa getRelatorio(final SaidaRelatorio tipo, final Sessao sessao, final LocalDate dataInicial, final LocalDate dataFinal)
	            throws UnicoMensagemUsuarioException
	{
		// Reused as the second formatting argument and as the text of blank footer cells.
		final String cabecalhoBranco = "";
		final UViewer v;
		(v = new UViewer(tipo, XorStringDecoderB.decryptWithFixedKey(""), new int[] {})).inicioRelatorio();
		v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(dataInicial, cabecalhoBranco) + XorStringDecoderB.decryptWithFixedKey("")
		                + Util.formataDataHora(dataFinal, cabecalhoBranco));
		// Seven titles match the seven columns written per row below; the last three pass true and
		// sit at the positions of the three amount columns.
		v.inicioTitulo();
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.fimTitulo();
		// Entries come in the TreeMap's ascending key order, so states print sorted by code; a
		// state with no notes never appears, since buscaDados only creates a list when it adds a
		// note to it.
		for (final Map.Entry<String, ArrayList<DifalNotaFiscalRelatorio>> entry : this.buscaDados(sessao, dataInicial, dataFinal).entrySet())
		{
			v.escreveTexto(entry.getKey());
			final ArrayList<DifalNotaFiscalRelatorio> tempList;
			(tempList = entry.getValue()).sort((o1, o2) -> Util.compararObjetos(o1.getEmissao(), o2.getEmissao()));
			// Both totals restart at zero for each state.
			BigDecimal totalApropriar = BigDecimal.ZERO;
			BigDecimal totalRecolher = BigDecimal.ZERO;
			for (final DifalNotaFiscalRelatorio difalNotaFiscalRelatorio : tempList)
			{
				v.inicioLinha();
				// Number and series are joined with nothing between them, e.g. number "123" and
				// series "1" print as "1231".
				v.escreveColuna(difalNotaFiscalRelatorio.getNumeroNotaFiscal() + "" + difalNotaFiscalRelatorio.getSerieNota());
				v.escreveColuna(difalNotaFiscalRelatorio.getTipoDocumento());
				v.escreveColuna(difalNotaFiscalRelatorio.getRazaoSocial());
				v.escreveColuna(difalNotaFiscalRelatorio.getEmissao());
				v.escreveColuna(difalNotaFiscalRelatorio.getValorTotalNota(), 2);
				v.escreveColuna(difalNotaFiscalRelatorio.getValorIcmsPartilha(), 2);
				v.escreveColuna(difalNotaFiscalRelatorio.getValorIcmsFundoPobreza(), 2);
				v.fimLinha();
				// Worked example: a SAIDA row with partilha 10.00 and fundo de pobreza 2.00 adds
				// 12.00 to totalRecolher; a row of any other type adds the same 12.00 to
				// totalApropriar instead.
				if (difalNotaFiscalRelatorio.getTipoDocumento().equals(TipoNotaFiscal.SAIDA.getId()))
				{
					totalRecolher = totalRecolher.add(difalNotaFiscalRelatorio.getValorIcmsPartilha());
					totalRecolher = totalRecolher.add(difalNotaFiscalRelatorio.getValorIcmsFundoPobreza());
				}
				else
				{
					totalApropriar = totalApropriar.add(difalNotaFiscalRelatorio.getValorIcmsPartilha());
					totalApropriar = totalApropriar.add(difalNotaFiscalRelatorio.getValorIcmsFundoPobreza());
				}
			}
			// Two footer lines per state, totalRecolher first and totalApropriar second, each with
			// a label in cell 3 and the amount in cell 4.
			v.inicioRodape();
			v.escreveRodape(1, cabecalhoBranco);
			v.escreveRodape(3, XorStringDecoderB.decryptWithFixedKey(""));
			v.escreveRodape(4, totalRecolher, 2);
			v.fimRodape();
			v.inicioRodape();
			v.escreveRodape(1, cabecalhoBranco);
			v.escreveRodape(3, XorStringDecoderB.decryptWithFixedKey(""));
			v.escreveRodape(4, totalApropriar, 2);
			v.fimRodape();
			// The skipped line separates one state's block from the next.
			v.saltaLinha();
		}
		// This closing footer is written once after all states, even when the query returned no
		// rows.
		v.inicioRodape();
		v.escreveRodape(1, cabecalhoBranco);
		v.fimRodape();
		v.fimRelatorio();
		return v.getRemessa();
	}

	/**
	 * Returns state code to the notes filed under it; each query row yields two entries, so a
	 * state's list can mix copies of notes that were issued and received.
	 */
	private Map<String, ArrayList<DifalNotaFiscalRelatorio>> buscaDados(final Sessao sessao, LocalDate dataInicial, LocalDate dataFinal)
	{
		final String cabecalhoBranco = "";
		// Stays blank when the branch's state isn't found, and the branch's copy of each note is
		// then filed under a blank key.
		String ufPrincipal = cabecalhoBranco;
		String ufDestino = "";
		String ufOrigem = "";
		final Long idEstado = sessao.getFilial().getIdEstado();
		final Estado estado = EstadoRN.getInstance().buscarPorId(idEstado);
		if (estado != null)
		{
			ufPrincipal = estado.getCodigo();
		}
		final Map<String, ArrayList<DifalNotaFiscalRelatorio>> map = new TreeMap<>();
		// Null bounds are replaced with fixed far dates so both range conditions can still be
		// built with non-null values.
		if (dataInicial == null)
		{
			dataInicial = DataHoraFactory.of(1753, 1, 1);
		}
		if (dataFinal == null)
		{
			dataFinal = DataHoraFactory.of(9999, 12, 31);
		}
		final USelect sqlSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Keeps notes whose status is in the invoiced list, whose date lies within both bounds
		// inclusive, and that belong to the session's branch.
		sqlSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		sqlSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		sqlSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		sqlSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getIdFilial()));
		// The parenthesised group requires at least one of three amounts to be above zero, so a
		// note with all three at zero or below is skipped.
		sqlSelect.add(new Condicao(OperadorLogico.E));
		sqlSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		sqlSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		sqlSelect.add(new Condicao(OperadorLogico.OU));
		sqlSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		sqlSelect.add(new Condicao(OperadorLogico.OU));
		sqlSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		sqlSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		final Sql sql = new Sql(sqlSelect);
		sql.executaQuery();
		while (sql.next())
		{
			// The destino copy receives the shared fields and one partilha value; the clone taken
			// afterwards keeps those fields and then has its partilha replaced by the other value.
			final DifalNotaFiscalRelatorio difalNotaFiscalRelatorioDestino = new DifalNotaFiscalRelatorio();
			difalNotaFiscalRelatorioDestino.setNumeroNotaFiscal(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			difalNotaFiscalRelatorioDestino.setEmissao(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			difalNotaFiscalRelatorioDestino.setValorTotalNota(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			difalNotaFiscalRelatorioDestino.setSerieNota(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			difalNotaFiscalRelatorioDestino.setRazaoSocial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			difalNotaFiscalRelatorioDestino.setTipoDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			difalNotaFiscalRelatorioDestino.setValorIcmsPartilha(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			final DifalNotaFiscalRelatorio difalNotaFiscalRelatorioOrigem = difalNotaFiscalRelatorioDestino.clone();
			difalNotaFiscalRelatorioOrigem.setValorIcmsPartilha(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			final String ufOutra = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			// For a SAIDA note the branch's state is the origin and the row's state the
			// destination, and fundo de pobreza goes on the origem copy; for any other type the
			// roles swap and it goes on the destino copy.
			if (difalNotaFiscalRelatorioDestino.getTipoDocumento().equals(TipoNotaFiscal.SAIDA.getId()))
			{
				ufOrigem = ufPrincipal;
				ufDestino = ufOutra;
				difalNotaFiscalRelatorioOrigem.setValorIcmsFundoPobreza(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			}
			else
			{
				ufOrigem = ufOutra;
				ufDestino = ufPrincipal;
				difalNotaFiscalRelatorioDestino.setValorIcmsFundoPobreza(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			}
			// Each note is listed under both states involved, one copy per state
			ArrayList<DifalNotaFiscalRelatorio> list;
			// Worked example: a SAIDA note from branch state A to B files the origem copy under B
			// and the destino copy under A; if both codes are equal, both copies land in one list
			// and the note appears twice under that state. The put is needed for a newly created
			// list.
			if ((list = map.get(ufDestino)) == null)
			{
				list = new ArrayList<>();
			}
			list.add(difalNotaFiscalRelatorioOrigem);
			map.put(ufDestino, list);
			if ((list = map.get(ufOrigem)) == null)
			{
				list = new ArrayList<>();
			}
			list.add(difalNotaFiscalRelatorioDestino);
			map.put(ufOrigem, list);
		}
		// Closed only after every row has been read into the map.
		sql.close();
		return map;
	}
}
