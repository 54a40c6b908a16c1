/*
 * Reads sales orders (Pedido) in two ways. Simple lookups pass Condicao filters to the inherited
 * buscarLista. Aggregate and text methods build a USelect from columns, joins (Referencia),
 * filters and grouping, wrap it in Sql, then call executaQuery, walk the rows with next and call
 * close before returning. getObjeto overrides the parent's row-to-object step to fill in a missing
 * subtotal discount percentage. Many filters compare stored values with ids from StatusDAV,
 * TipoDocumentoDAV and StatusPedidoEcommerce, so those enum ids must match what the tables hold.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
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
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Data access for Pedido records; buscarLista, getTabela and the base getObjeto come from
 * AbstractFaturamentoDAO.
 */
public class PedidoCommonDAO extends AbstractFaturamentoDAO<Pedido> {

	@Override
	protected Pedido getObjeto(Sql consulta) {
		// The parent builds the order from the current row first. The block below only fills a
		// gap: a percentage that was already loaded is never replaced.
		Pedido pedido = super.getObjeto(consulta);

		// verificacao de desconto subtotal, caso existir calcular
		// percentual da informacao
		if (!Util.bigDecimalNullOrZero(pedido.getDescontoSubTotal())
				&& Util.bigDecimalNullOrZero(pedido.getPercentualDescontoSubtotal())) {

			// Necessário buscar a Filial para usar uma validação no calculo do
			// valor Base dos itens para descontar o percentual correspondente
			Filial filialAdicionar = FilialCommonRN.getInstance().buscarPorId(pedido.getIdFilial());

			// carrega os itens do pedido
			List itens = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(pedido.getId());
			// With no items there is no base to divide by, so the percentage stays as loaded.
			if (!Util.listNullOrEmpty(itens)) {
				BigDecimal baseDesconto = PedidoItemCommonRN.getInstance().buscarBaseDescontoDosItens(itens,
						filialAdicionar);
				// Guards the call to Util.percentual, so a null or zero base leaves the percentage
				// unset rather than dividing by zero.
				if (!Util.bigDecimalNullOrZero(baseDesconto)) {
					BigDecimal percentualDesconto = Util.percentual(pedido.getDescontoSubTotal(), baseDesconto);
					// Only the in-memory Pedido changes here; this method writes nothing back.
					pedido.setPercentualDescontoSubtotal(percentualDesconto);
				}
			}
		}

		return pedido;
	}

	/**
	 * <p>
	 * Método que busca a lista de pedidos vinculados à nota fiscal informada.
	 * </p>
	 * 
	 * @param idNotaFiscal Chave da nota fiscal
	 */
	public List<Pedido> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
		// One equality filter on the given note id, returned as the parent's list; a null id goes
		// into the Condicao unchanged.
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
	}

	/**
	 * Same shape as buscarListaPorIdNotaFiscal but filters on its own column, so each of the three
	 * lookups can follow a different order-to-note link.
	 */
	public List<Pedido> buscarListaPorIdNotaFiscalVendaECommerce(Long idNotaFiscal) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
	}

	/**
	 * Third variant of the note lookup, again with a separate filter column.
	 */
	public List<Pedido> buscarListaPorIdNotaFiscalRemessaECommerce(Long idNotaFiscal) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
	}

	/**
	 * <p>
	 * Método que busca os pedidos com transferências de outras filiais.
	 * </p>
	 * 
	 * @param sessao,
	 *            codigoFiltro - Parametro opcional de filtro, dataInicial -
	 *            Parametro opcional para filtrar a partir de uma data, dataFinal -
	 *            Parametro opcional para filtrar até uma data
	 * @return List<Pedido>
	 */
	public List<Pedido> buscarPedidosComTransferencias(Sessao sessao, Long codigoFiltro, LocalDate dataInicial, LocalDate dataFinal) {
		// Filters go into a list because three of them are optional; the first three always apply
		// and buscarLista receives them all together.
		List<Condicao> listaCondicoes = new ArrayList<Condicao>();
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		// CONTIDO_EM with 0 and 2 keeps only rows whose value is one of those two codes.
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Integer.valueOf(0), Integer.valueOf(2)));
		// Excludes the session's own branch id, so sessao and its filial must be non-null or this
		// line throws NullPointerException.
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, sessao.getFilial().getId()));	
		// Each null optional argument just drops its filter; with both dates null there is no date
		// bound at all.
		if (codigoFiltro != null)
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoFiltro));
		// The date bounds are inclusive, so orders dated exactly on dataInicial or dataFinal are
		// kept.
		if (dataInicial != null)
			listaCondicoes.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		if (dataFinal != null)
			listaCondicoes.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		// Converts the list to an array for the varargs buscarLista call.
		Condicao[] condicoes = listaCondicoes.toArray(new Condicao[listaCondicoes.size()]);	
		return buscarLista(condicoes);
	}

	/**
	 * Returns one map per matching row holding a Long, a date and a BigDecimal under fixed keys;
	 * the list is empty, not null, when nothing matches.
	 */
	public List<HashMap<String, Object>> buscarPedidosPorNotaFiscal(Long idnotafiscal) {
		Sql consulta;
		List<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", "",
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", "",
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", "",
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Only rows whose value is 5 or 18 are kept.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Integer.valueOf(5), Integer.valueOf(18)));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idnotafiscal));

		consulta = new Sql(select);
		consulta.executaQuery();
		while (consulta.next()) {
			HashMap<String, Object> registro = new HashMap<String, Object>();
			registro.put(XorStringDecoderB.decryptWithFixedKey(""),
					consulta.getLong(""));
			registro.put("", consulta.getDate(""));
			registro.put("", consulta.getBigDecimal(""));
			lista.add(registro);
		}
		// The query is closed once every row has been copied into maps, so the returned list does
		// not depend on an open result set.
		consulta.close();
		return lista;
	}

	/**
	 * Sums one column over open or closed billing orders whose stock situation is in
	 * idsSituacaoDocumentoEstoque, narrowed by the optional rules below, and returns
	 * BigDecimal.ZERO if no row comes back.
	 */
	public BigDecimal buscarTotalPedidosAbertoPorClientexxx(List<Long> idsPedidos, Long idCliente, boolean considerarPendencias, Long... idsSituacaoDocumentoEstoque) {
		BigDecimal bEmAbertoCredito = BigDecimal.ZERO;
		String idFilial = "";

		// Ids -1 to -4 act as selectors rather than client ids: each picks a different qualifier
		// for the summed column, and any other id keeps the initial value.
		if (!Util.longNullOuZero(idCliente)) {
			if (idCliente.equals(-1L)) {
				idFilial = XorStringDecoderB.decryptWithFixedKey("");
			} else if (idCliente.equals(-2L)) {
				idFilial = XorStringDecoderB.decryptWithFixedKey("");
			} else if (idCliente.equals(-3L)) {
				idFilial = XorStringDecoderB.decryptWithFixedKey("");
			} else if (idCliente.equals(-4L)) {
				idFilial = XorStringDecoderB.decryptWithFixedKey("");
			}
		}

		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		// The qualifier chosen above goes in as the second argument of the summed column.
		select.add(new ColunaSQL(Funcao.SUM, idFilial, XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// idsSituacaoDocumentoEstoque is passed exactly as given, so the caller decides which
		// stock situations count.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsSituacaoDocumentoEstoque));

		// When pending items are not considered, an extra join is added and rows whose value is
		// one of the two listed values are left out.
		if (!considerarPendencias) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, "", ""));
		}

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));

		// The client filter needs both the LIMITE_CREDITO_FORMA_PGMTO feature and a positive
		// idCliente. The negative selector ids never reach it, so for them the sum has no client
		// filter.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)
				&& !Util.longNullOuZero(idCliente)) {
			if (idCliente.compareTo(0l) == 1) {
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
						Operador.IGUAL, idCliente));
			}
		}

		// A null or empty idsPedidos adds neither the join nor the exclusion; otherwise the listed
		// orders are left out of the sum.
		if (!Util.listNullOrEmpty(idsPedidos)) {
			select.add(new Referencia(""));
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM,
					idsPedidos.toArray(new Long[idsPedidos.size()])));
		}

		Sql consulta = new Sql(select);

		consulta.executaQuery();
		// SUM without grouping yields at most one row, and if next returns false the result stays
		// BigDecimal.ZERO.
		if (consulta.next()) {
			bEmAbertoCredito = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}
		consulta.close();
		return bEmAbertoCredito;
	}

	/** @return Valores dos campos Observacao e Codigo em uma string */
	public String buscarObservacaoCodigosPedidosPorListaId(List<Long> listaIdPedidos) {
		// Builds a text from the selected billing orders: the code list comes first, and a second
		// line with the observations follows only when at least one observation is non-empty.
		// listaIdPedidos must be non-null because toArray is called on it.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao("", Operador.CONTIDO_EM,
				listaIdPedidos.toArray(new Long[listaIdPedidos.size()])));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));

		Sql sql = new Sql(select);
		sql.executaQuery();

		// codigos starts with a fixed prefix; the check inside the loop decides whether a
		// separator goes before each code.
		StringBuilder codigos = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		StringBuilder observacoes = null;

		while (sql.next()) {
			if (!codigos.toString().equals(XorStringDecoderB.decryptWithFixedKey("")))
				codigos.append(XorStringDecoderB.decryptWithFixedKey(""));
			codigos.append(sql.getLong(""));
			String obs = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

			// observacoes is created on the first non-empty observation, so it stays null when
			// every observation is null or empty, and then the second line is left out.
			if (!Util.stringNullOrEmpty(obs)) {
				if (observacoes == null)
					observacoes = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
				else
					observacoes.append(XorStringDecoderB.decryptWithFixedKey(""));
				observacoes.append(obs);
			}
		}
		sql.close();
		// Closing text is appended after the loop, and the opening text is inserted in front, so
		// the code list is wrapped on both sides.
		codigos.append(XorStringDecoderB.decryptWithFixedKey(""));
		String textoRetorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
				.append(codigos.toString()).toString();

		if (observacoes != null) {
			observacoes
					.append(XorStringDecoderB.decryptWithFixedKey(""));
			// Observations follow on a new line, using the line break returned by Util.newLine,
			// after a fixed label.
			textoRetorno = new StringBuilder().insert(0, textoRetorno).append(Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(observacoes.toString()).toString();
		}

		return textoRetorno;
	}

	/**
	 * <p>
	 * Método que retorna os números dos pedidos
	 * </p>
	 * 
	 * @param listaPedido
	 */
	public String buscarNumeroPedidoXPed(List<Long> listaPedido) {
		// Joins the values of one column for the given orders with a separator, skipping null and
		// empty values; Agrupamento groups by that column so repeated values appear once.
		// listaPedido must be non-null.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(""));

		select.add(new Condicao("", Operador.CONTIDO_EM,
				listaPedido.toArray(new Long[listaPedido.size()])));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));

		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		// Created on the first row, so no separator comes before the first value and null means no
		// row matched.
		StringBuilder numeroPedido = null;

		while (sql.next()) {
			if (numeroPedido == null)
				numeroPedido = new StringBuilder();
			else
				numeroPedido.append(XorStringDecoderB.decryptWithFixedKey(""));
			numeroPedido.append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();

		// With no matching rows the result is an empty string, never null.
		String numero = numeroPedido != null ? numeroPedido.toString() : "";
		// Recuperar tamanho máximo do campo ped (XPed)
		int maxTamanho = DicionarioDados.getInstance().getTabela(XorStringDecoderB.decryptWithFixedKey(""))
				.getColuna(XorStringDecoderB.decryptWithFixedKey("")).getTamanho();
		// Verificar se o tamanho atual extrapola o disponível no campo
		if (numero.length() > maxTamanho) {
			// Cortando a lista de números de pedidos em 60 caracteres
			numero = numero.substring(0, 60);
		}

		return numero;
	}

	/**
	 * retorna a quantidade de pedidos pendentes para a loja com data de 30 dias
	 * atrás ou anterior.
	 * 
	 * @param idLoja
	 * @return quantidade de pedidos para a loja
	 */
	public int contarPedidosPendenciaSistema(Long idLoja) {
		// definindo variaveis
		int pedidoQtd = 0;
		// The cutoff is 30 days before DataHoraFactory's current date, and the filter below is
		// inclusive, so an order dated exactly 30 days ago is counted.
		LocalDate data = DataHoraFactory.getData().minusDays(30);

		USelect select = new USelect(getTabela());
		// COUNT without grouping returns one row even when nothing matches; pedidoQtd stays 0 only
		// if no row comes back at all.
		select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, data));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId()));

		// A null idLoja drops this filter and counts across every value of that column.
		if (idLoja != null)
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLoja));

		Sql consulta = new Sql(select);

		consulta.executaQuery();
		if (consulta.next()) {
			pedidoQtd = consulta.getInt(XorStringDecoderB.decryptWithFixedKey(""));
		}
		consulta.close();
		return pedidoQtd;
	}

	/**
	 * <p>
	 * Método para buscar a data mais antiga de um pedido com pendência
	 * com data de 30 dias atrás ou anterior.
	 * </p>
	 * 
	 * @param idLoja
	 * @return dataMaisAntigoComPendencia
	 */
	public LocalDate buscaDataMaisAntigaPendenciaSistema(Long idLoja) {
		// definindo variaveis
		LocalDate dataMaisAntigoComPendencia = null;
		// Uses the same 30-day cutoff and filters as contarPedidosPendenciaSistema, so the two
		// agree on which orders are pending; change them together.
		LocalDate data = DataHoraFactory.getData().minusDays(30);

		USelect select = new USelect(getTabela());
		// MIN picks the earliest date among the matching rows.
		select.add(new ColunaSQL(Funcao.MIN, "", XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, data));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId()));

		if (idLoja != null)
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLoja));

		Sql consulta = new Sql(select);

		consulta.executaQuery();
		// The loop keeps the last row read, and MIN without grouping gives a single row; if no row
		// comes back the result stays null.
		while (consulta.next()) {
			dataMaisAntigoComPendencia = consulta.getDate(XorStringDecoderB.decryptWithFixedKey(""));
		}
		consulta.close();
		return dataMaisAntigoComPendencia;
	}

	/**
	 * Método utilizado para retorna a listas de todos os pedidos para o e-commerce.
	 */
	public List<Pedido> buscaListaTodosPedidosEcommerce() {
		// Both conditions must hold: one column set and another column unset.
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
	}

	/**
	 * Returns billing orders of branch idFilial whose internal status is paired with specific
	 * e-commerce statuses, or whose flag column is NAO. They are limited either to the given order
	 * ids or to the last dias days.
	 */
	public List<Pedido> buscaListaPedidoAtualizarEcommerce(Long idFilial, int dias, List<Long> listaPedidos) {
		List<Condicao> listaCondicoes = new ArrayList<>();

		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
		listaCondicoes.add(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));

		// Only CANCELADO, NOTAFISCAL_GERADA or AGUARDANDO_FATURAMENTO rows pass; the bracketed
		// block below then chooses which of those qualify.
		listaCondicoes.add(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusDAV.CANCELADO.getId(),
						StatusDAV.NOTAFISCAL_GERADA.getId(), StatusDAV.AGUARDANDO_FATURAMENTO.getId()));

		// OperadorLogico and Separador entries let the flat list express AND ((A AND B) OR (C AND
		// D) OR (E AND F) OR (G)). Each ABRE_PARENTESIS needs a matching FECHA_PARENTESIS, so add
		// and remove them in pairs.
		listaCondicoes.add(new Condicao(OperadorLogico.E));

		listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));

		listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		// Cancelled orders qualify only while the e-commerce status is not CANCELADO.
		listaCondicoes.add(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusDAV.CANCELADO.getId().intValue()));

		listaCondicoes.add(new Condicao(OperadorLogico.E));

		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.DIFERENTE, StatusPedidoEcommerce.CANCELADO.getId().intValue()));

		listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		listaCondicoes.add(new Condicao(OperadorLogico.OU));

		listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));

		// Orders with a generated note qualify when the e-commerce status is NF_EMITIDA or
		// NF_EMITIDA_NAO_SINC.
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.IGUAL, StatusDAV.NOTAFISCAL_GERADA.getId().intValue()));

		listaCondicoes.add(new Condicao(OperadorLogico.E));

		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
				StatusPedidoEcommerce.NF_EMITIDA.getId(), StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.getId()));

		listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		listaCondicoes.add(new Condicao(OperadorLogico.OU));

		listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));

		// Orders awaiting billing qualify when the e-commerce status is PENDENTE_FATURAMENTO or
		// CANCELAMENTO_PENDENTE.
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.IGUAL, StatusDAV.AGUARDANDO_FATURAMENTO.getId().intValue()));

		listaCondicoes.add(new Condicao(OperadorLogico.E));

		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
				StatusPedidoEcommerce.PENDENTE_FATURAMENTO.getId(), StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.getId()));

		listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		listaCondicoes.add(new Condicao(OperadorLogico.OU));

		listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));

		// A row whose flag column equals EnumSimNao.NAO qualifies whatever its e-commerce status,
		// as long as it passed the three-status filter above.
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

		listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		// sem lista de pedidos, filtra pelos últimos dias informados
		if (Util.listNullOrEmpty(listaPedidos)) {
			// With dias 7, keeps orders dated on or after the day seven days before
			// DataHoraFactory's current date.
			listaCondicoes.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData().minusDays(dias)));
		} else {
			// When order ids are given, the date window is not applied, so older orders in the
			// list still qualify.
			listaCondicoes.add(new Condicao("", Operador.CONTIDO_EM, listaPedidos.toArray(new Long[] {})));
		}
		return buscarLista(listaCondicoes.toArray(new Condicao[] {}));
	}

}
