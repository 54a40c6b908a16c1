/*
 * Builds a report of irregular clients for the given branches and returns it as a Remessa. It runs
 * one query, including a single-row correlated subquery, and restricts rows in SQL by a yes flag
 * and the optional released-delay filter. It then loads each row into an
 * ObjRelatorioClienteIrregular, enriched by two per-client lookups in EntidadeRN, and drops rows
 * in Java by the blocked-by-delay, credit-overrun and days-late filters. The kept rows are sorted
 * by total owed and written through UViewer. Header titles and per-row columns are written in the
 * same fixed order.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.SimNao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RelatorioSituacaoClienteIrregularRelatorio extends AbstractRelatorio {
	/**
	 * A null EnumSimNao filter and a zero BigDecimal threshold both mean "not filtered"; the two
	 * thresholds must not be null, since compareTo is called on them unconditionally.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, List<Filial> filiais, final BigDecimal diasAtraso, final BigDecimal limiteUltrapassadoMinimo, final EnumSimNao liberadoAtrasoFiltro, final EnumSimNao bloqAtrasoFiltro) throws UnicoMensagemUsuarioException {
		USelect select = new USelect(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));

		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		// single-row subquery added as an extra column of the main select
		USelect u = new USelect(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		u.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		// The subquery is limited to the selected branches; each Filial is passed as an
		// AbstractPojo array for the CONTIDO_EM operator.
		u.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
		// IGUAL_REFERENCIA_EXTERNA ties this subquery to the current row of the outer select.
		u.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		u.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
		u.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		u.add(new Ordem(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		// A limit of one, taken after the ordering above, keeps the subquery to a single value so
		// it can serve as one column.
		u.setLimit(1);
		select.add(new ColunaSQL(u));

		select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, SimNao.SIM.getId()));

		if (liberadoAtrasoFiltro != null) {
			// Only the released-delay filter is applied in SQL, using its numeric id; the
			// blocked-by-delay filter depends on a per-client lookup and is applied in the loop
			// below.
			select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, liberadoAtrasoFiltro.getId().intValue()));
		}

		Sql sql = new Sql(select);

		// The query runs before the viewer is set up; its rows are read only after the header and
		// titles are written.
		sql.executaQuery();

		UViewer viewer = new UViewer(saida, unnamed.XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
		viewer.inicioRelatorio();
		imprimirParametroFilias(viewer, filiais);
		viewer.separaBloco();

		if (liberadoAtrasoFiltro != null) {
			viewer.escreveTextoSemFundo("" + unnamed.XorStringDecoderB.decryptWithFixedKey("") + liberadoAtrasoFiltro.getDescricao() + " ");
		}

		if (bloqAtrasoFiltro != null) {
			viewer.escreveTextoSemFundo("" + unnamed.XorStringDecoderB.decryptWithFixedKey("") + bloqAtrasoFiltro.getDescricao());
		}

		// A zero threshold is treated as unset, so its header line is omitted here and its check
		// is skipped in the loop.
		if (limiteUltrapassadoMinimo.compareTo(BigDecimal.ZERO) != 0) {
			viewer.escreveTextoSemFundo("" + unnamed.XorStringDecoderB.decryptWithFixedKey("") + Util.formataNumero(limiteUltrapassadoMinimo, 2));
		}

		if (diasAtraso.compareTo(BigDecimal.ZERO) != 0) {
			viewer.escreveTextoSemFundo("" + unnamed.XorStringDecoderB.decryptWithFixedKey("") + Util.formataNumero(diasAtraso, 0));
		}

		// Thirteen titles are written; their order must match the thirteen escreveColuna calls per
		// row, or headers and values will not line up.
		viewer.inicioTitulo();
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.fimTitulo();

		List<ObjRelatorioClienteIrregular> lista = new ArrayList<>();

		while (sql.next()) {
			ObjRelatorioClienteIrregular obj = new ObjRelatorioClienteIrregular();
			// The client id drives the two EntidadeRN lookups made for every row.
			Long idcliente = sql.getLong("");

			obj.codigo = sql.getString("");
			obj.nome = sql.getString(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			obj.cnpjcpf = sql.getString(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			obj.telefone = sql.getString(unnamed.XorStringDecoderB.decryptWithFixedKey(""));

			LocalDate data;
			if ((data = sql.getDate(unnamed.XorStringDecoderB.decryptWithFixedKey(""))) != null) {
				// Days late are counted from the stored date to today, for example a date 45 days
				// ago gives 45; when the date is absent the field stays unset.
				obj.diasAtraso = BigDecimal.valueOf(ChronoUnit.DAYS.between(data, DataHoraFactory.getData()));
			}

			obj.limiteEspecial = sql.getBigDecimal(unnamed.XorStringDecoderB.decryptWithFixedKey(""));

			// Each row triggers a credit lookup, which supplies limit, available credit, debt and
			// the release flag.
			LimiteCreditoEntidade entidade = EntidadeRN.getInstance().buscaLimiteCredito(idcliente);

			obj.limite = entidade.getLimiteCredito();
			// Only a negative available credit counts as overrun, turned positive, for example
			// -150.00 becomes 150.00; zero or positive availability gives zero.
			obj.limiteUltrapassado = entidade.getLimiteCreditoDisponivel().compareTo(BigDecimal.ZERO) < 0 ? entidade.getLimiteCreditoDisponivel().multiply(BigDecimal.valueOf(-1)) : BigDecimal.ZERO;

			obj.totalDevido = entidade.getDivida();

			// The yes description is set only when releases are allowed; otherwise the field stays
			// unset.
			if (entidade.isLiberarAtrasos()) {
				obj.liberadoAtraso = SimNao.SIM.getDescricao();
			}

			if (sql.getDate(unnamed.XorStringDecoderB.decryptWithFixedKey("")) != null) {
				// The released period is built as start date, separator and end date, only when
				// the start date is present.
				obj.periodoLiberado = Util.formataDataHora(sql.getDate(unnamed.XorStringDecoderB.decryptWithFixedKey("")), "");
				obj.periodoLiberado += unnamed.XorStringDecoderB.decryptWithFixedKey("");
				obj.periodoLiberado += Util.formataDataHora(sql.getDate(unnamed.XorStringDecoderB.decryptWithFixedKey("")), "");
			}

			if (EntidadeRN.getInstance().isEntidadeBloqueadaPorAtraso(sessao, idcliente)) {
				obj.bloqAtraso = SimNao.SIM.getDescricao();
			}

			// An integer value of 1 marks the client as blocked; any other value leaves the column
			// unset.
			if (sql.getInt(unnamed.XorStringDecoderB.decryptWithFixedKey("")) == 1) {
				obj.bloqueioCliente = SimNao.SIM.getDescricao();
			}

			if (bloqAtrasoFiltro != null) {
				// A row is kept only when its blocked-by-delay text equals the filter's
				// description, so the comparison is on text, not on the enum id.
				if (!bloqAtrasoFiltro.getDescricao().equals(obj.bloqAtraso)) {
					continue;
				}
			}

			if (limiteUltrapassadoMinimo.compareTo(BigDecimal.ZERO) != 0) {
				// With a minimum of 100.00, an overrun of 150.00 is kept and 80.00 is skipped;
				// setScale(2) without a rounding mode throws if the value has more than two
				// decimals that would need rounding.
				if (obj.limiteUltrapassado.setScale(2).compareTo(limiteUltrapassadoMinimo) < 0) {
					continue;
				}
			}

			if (diasAtraso.compareTo(BigDecimal.ZERO) != 0) {
				// With a minimum of 30, a client 45 days late is kept and one 10 days late is
				// skipped.
				if (obj.diasAtraso.setScale(0).compareTo(diasAtraso) < 0) {
					continue;
				}
			}

			lista.add(obj);
		}

		// The result set is closed once every row has been read and filtered, before sorting and
		// output.
		sql.close();

		// highest total owed first
		Collections.sort(lista, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				ObjRelatorioClienteIrregular obj1 = (ObjRelatorioClienteIrregular) o1;
				ObjRelatorioClienteIrregular obj2 = (ObjRelatorioClienteIrregular) o2;

				// Equal totals return 0, and Collections.sort is stable, so ties keep the order
				// the query returned.
				if (obj1.totalDevido.compareTo(obj2.totalDevido) > 0) {
					return -1;
				}

				if (obj1.totalDevido.compareTo(obj2.totalDevido) < 0) {
					return 1;
				}

				return 0;
			}
		});

		// One report line is written per kept client, in sorted order.
		for (ObjRelatorioClienteIrregular item : lista) {
			viewer.inicioLinha();
			viewer.escreveColuna(item.codigo);
			viewer.escreveColuna(item.nome);
			viewer.escreveColuna(item.cnpjcpf);
			viewer.escreveColuna(item.telefone);
			viewer.escreveColuna(item.bloqueioCliente);
			// Money columns are written with two decimals; days late is written without a scale
			// argument.
			viewer.escreveColuna(item.totalDevido, 2);
			viewer.escreveColuna(item.limite, 2);
			viewer.escreveColuna(item.limiteEspecial, 2);
			viewer.escreveColuna(item.limiteUltrapassado, 2);
			viewer.escreveColuna(item.liberadoAtraso);
			viewer.escreveColuna(item.periodoLiberado);
			viewer.escreveColuna(item.diasAtraso);
			viewer.escreveColuna(item.bloqAtraso);
			viewer.fimLinha();
		}

		viewer.fimRelatorio();

		// The Remessa returned is the one the viewer assembled between inicioRelatorio and
		// fimRelatorio.
		return viewer.getRemessa();
	}
}
