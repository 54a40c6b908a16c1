/*
 * Builds a report of customers with no sale in the last N days across a list of branches, and
 * returns it as the Remessa produced by UViewer. getRelatorio builds one customer query. Its WHERE
 * drops anyone found by two subqueries of recent sales, one for invoices and one for
 * point-of-sale. It can also keep only customers found by two all-time purchase subqueries. For
 * each returned row, buscarDadosUltimaCompra runs three more queries to get the last purchase date
 * and value; the list is then filtered by days without purchase, optionally sorted and pruned of
 * blocked customers, and printed flat or grouped by state, city and neighbourhood with count
 * footers. No state is kept between calls, and each method builds and closes its own Sql.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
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
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.OrdenacaoClienteSemVenda;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields; all work happens in getRelatorio and its private helpers, with
 * imprimirParametroFilias inherited from AbstractRelatorio.
 */
public class ClientesSemVendaRelatorio extends AbstractRelatorio {

	/**
	 * filiais must be non-null because every subquery turns it into an array or code list. A null
	 * or zero clienteId, estadoId, cidadeId or rotaId means no filter, a null produto means any
	 * product, and a null tipoPessoa means any person type. A null ordenacao adds no ORDER BY and
	 * skips the in-memory sort, since every ordering check calls equals on a constant.
	 */
	public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais, int dias, Long clienteId, Long estadoId, Long cidadeId, String razaoSocial, boolean incluirClientesInativos, boolean agruparPorCidade, boolean somenteQueJaComprou, Produto produto, boolean consideraBloquelo, int diasBloquelo, OrdenacaoClienteSemVenda ordenacao, TipoPessoa tipoPessoa, Long rotaId) throws UnicoMensagemUsuarioException {

		// A zero or negative window is refused with a user message before any query runs, so
		// dataInicio below is always strictly before today.
		if (dias <= 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// The recent-sale window ends today; with dias = 30 it starts 30 days before today, and
		// the sale subqueries include both ends.
		LocalDate agora = DataHoraFactory.getData();
		LocalDate dataInicio = agora.minusDays(dias);
		LocalDate dataFim = agora;

		USelect select = new USelect(XorStringDecoderB.decode(""));

		// Rows are read back by name in the loop below, not by position, so every name read there
		// must stay among these columns.
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// The person-type filter needs its own join, which is added only when the filter is used.
		if (tipoPessoa != null) {
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPessoa.getId().intValue()));
		}
		// A flag on the base row must equal SIM. The two NOT IN conditions that follow remove
		// every customer with an invoice or point-of-sale sale inside the window, limited to the
		// given product when one is set.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, getSelectVendasNotas(produto, dataInicio, dataFim, filiais)));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, getSelectVendasPDV(produto, dataInicio, dataFim, filiais)));
		// Each optional id filter adds its join and equality only when the id is neither null nor
		// zero, so 0 behaves like "all".
		if (!Util.longNullOuZero(clienteId)) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, clienteId));
		}
		if (!Util.longNullOuZero(estadoId)) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, estadoId));
		}

		if (!Util.longNullOuZero(cidadeId)) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cidadeId));
		}

		// CONTEM gives a partial match on the name, and the filter is skipped for null or empty
		// text.
		if (!Util.stringNullOrEmpty(razaoSocial)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, razaoSocial));
		}

		// The route filter adds no join of its own, unlike the other id filters.
		if (!Util.longNullOuZero(rotaId)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, rotaId));
		}

		// When inactive customers are excluded, a join is added and a flag must equal NAO.
		if (!incluirClientesInativos) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}

		// Block handling works in two stages. This SQL group keeps customers whose flag is NAO or
		// null. After the query, the list is pruned of the ids returned by
		// verificaEntidadesBloqueadasPorAtraso for diasBloquelo. The explicit E before the
		// parentheses keeps the OR inside the group, so it cannot loosen the other filters.
		if (consideraBloquelo) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		// Requires at least one purchase in the selected branches, by invoice or at the point of
		// sale. These subqueries have no date bounds, so a customer whose purchases are all older
		// than the window still qualifies, while one who never bought is dropped.
		if (somenteQueJaComprou) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, getSelectClientesCompraramPeloMenosUmaVezNota(filiais, produto)));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, getSelectClientesCompraramPeloMenosUmaVezPDV(filiais, produto)));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		// CODIGO and NOME sort in SQL. DATA can only be applied after the loop, because days
		// without purchase is computed per row in Java.
		if (OrdenacaoClienteSemVenda.CODIGO.equals(ordenacao)) {
			select.add(new Ordem(XorStringDecoderB.decode("")));
		} else if (OrdenacaoClienteSemVenda.NOME.equals(ordenacao)) {
			select.add(new Ordem(XorStringDecoderB.decode("")));
		}

		// idsClientes receives every returned id, including rows the day filter drops later, and
		// is used only for the block check.
		List<ClienteSemVenda> lista = new ArrayList<>();
		List<Long> idsClientes = new ArrayList<>();

		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {

			// Each row costs three extra queries in buscarDadosUltimaCompra, so run time grows
			// with the number of matched customers.
			Long clienteID = sql.getLong(XorStringDecoderB.decode(""));
			String codigoCliente = sql.getString(XorStringDecoderB.decode(""));
			idsClientes.add(clienteID);
			ClienteSemVenda clienteSemVenda = new ClienteSemVenda();
			clienteSemVenda.setId(clienteID);
			clienteSemVenda.setCodigo(codigoCliente);
			clienteSemVenda.setNome(sql.getString(XorStringDecoderB.decode("")));
			clienteSemVenda.setDataCadastro(sql.getDate(XorStringDecoderB.decode("")));
			clienteSemVenda.setTelefone(sql.getString(XorStringDecoderB.decode("")));
			clienteSemVenda.setCelular(sql.getString(XorStringDecoderB.decode("")));
			clienteSemVenda.setEmail(sql.getString(XorStringDecoderB.decode("")));
			// The salesperson text is built only when the first part is non-blank; otherwise
			// vendedor is left unset.
			if (!sql.getString(XorStringDecoderB.decode("")).trim().equals("")) {
				clienteSemVenda.setVendedor(new StringBuilder().insert(0, sql.getString(XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString());
			}

			clienteSemVenda.setEndereco(sql.getString(XorStringDecoderB.decode("")));
			clienteSemVenda.setNumeroEndereco(sql.getString(XorStringDecoderB.decode("")));
			clienteSemVenda.setBairro(sql.getString(XorStringDecoderB.decode("")));
			clienteSemVenda.setCidade(sql.getString(XorStringDecoderB.decode("")));
			clienteSemVenda.setEstado(sql.getString(XorStringDecoderB.decode("")));

			// This must run before the day filter below because it sets diasSemCompra.
			// codigoCliente is passed as well because the point-of-sale date lookup matches by
			// code, not by id.
			buscarDadosUltimaCompra(clienteSemVenda, clienteID, codigoCliente, filiais);

			if (Util.intNullOuZero(dias)) {
				lista.add(clienteSemVenda);
			} else if (clienteSemVenda.getDiasSemCompra() > dias) {
				lista.add(clienteSemVenda);
			}
		}
		// Closed only after the loop, so the per-row helper queries run while this result set is
		// still open.
		sql.close();

		// Sorts in memory by days without purchase through Util.compararObjetos; no ORDER BY was
		// added for DATA.
		if (OrdenacaoClienteSemVenda.DATA.equals(ordenacao)) {
			lista.sort((v1, v2) -> Util.compararObjetos(v1.getDiasSemCompra(), v2.getDiasSemCompra()));
		}

		if (consideraBloquelo) {
			if (!Util.listNullOrEmpty(idsClientes)) {
				// All fetched ids are checked in one call, and matching entries are then removed
				// from lista. The SQL group above does not exclude these customers on its own.
				List<Long> bloqueados = EntidadeCommonRN.getInstance().verificaEntidadesBloqueadasPorAtraso(idsClientes, diasBloquelo);
				lista.removeIf(venda -> bloqueados.contains(venda.getId()));
			}
		}

		// Nine titles are written below and imprimirLinha writes nine columns, so the two must
		// change together.
		UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
		viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		viewer.inicioRelatorio();
		imprimirParametroFilias(viewer, filiais);
		// The period shown is the same dataInicio to dataFim used by the sale subqueries.
		viewer.escreveParametro(XorStringDecoderB.decode(""), new StringBuilder().insert(0, Util.formataDataHora(dataInicio, "")).append(XorStringDecoderB.decode("")).append(Util.formataDataHora(dataFim, "")).toString());
		if (!Util.longNullOuZero(clienteId)) {
			// Display names for parameters are resolved by separate lookups, only for filters that
			// were set.
			viewer.escreveParametro(XorStringDecoderB.decode(""), EntidadeRN.getInstance().buscarPorId(clienteId).getNome());
		}
		if (produto != null) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), produto.toString());
		}
		// State and city parameters are printed only in the flat layout; the grouped layout shows
		// them in its group headers.
		if (!agruparPorCidade) {
			if (!Util.longNullOuZero(estadoId)) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), EstadoRN.getInstance().buscarPorId(estadoId).getNome());
			}
			if (!Util.longNullOuZero(cidadeId)) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), CidadeRN.getInstance().buscarPorId(cidadeId).getNome());
			}
		}
		if (!Util.longNullOuZero(rotaId)) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), RotaRN.getInstance().buscarPorId(rotaId).toString());
		}
		if (tipoPessoa != null) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), tipoPessoa.getDescricao());
		}
		if (!Util.stringNullOrEmpty(razaoSocial)) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), razaoSocial);
		}
		viewer.escreveParametro(XorStringDecoderB.decode(""), Integer.toString(dias));
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo("", false);
		viewer.fimTitulo();

		if (agruparPorCidade) {

			// groupingBy collects into a HashMap, so states, cities and neighbourhoods come out in
			// hash order, not sorted. Customers inside a group keep lista's order, including the
			// DATA sort. groupingBy also throws NullPointerException if any customer has a null
			// state, city or neighbourhood.
			Map<String, List<ClienteSemVenda>> agrupadoPorEstado = lista.stream().collect(Collectors.groupingBy(ClienteSemVenda::getEstado));
			for (Entry<String, List<ClienteSemVenda>> estado : agrupadoPorEstado.entrySet()) {
				viewer.escreveTexto(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(estado.getKey()).toString());

				Map<String, List<ClienteSemVenda>> agrupadoPorCidade = estado.getValue().stream().collect(Collectors.groupingBy(ClienteSemVenda::getCidade));
				for (Entry<String, List<ClienteSemVenda>> cidade : agrupadoPorCidade.entrySet()) {
					viewer.escreveTexto(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(cidade.getKey()).toString());

					Map<String, List<ClienteSemVenda>> agrupadoPorBairro = cidade.getValue().stream().collect(Collectors.groupingBy(ClienteSemVenda::getBairro));
					for (Entry<String, List<ClienteSemVenda>> bairro : agrupadoPorBairro.entrySet()) {
						// An empty neighbourhood name is replaced by a fixed label in this header,
						// but the footer below still appends the raw key.
						viewer.escreveTexto(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(!bairro.getKey().isEmpty() ? bairro.getKey() : XorStringDecoderB.decode("")).toString());

						for (ClienteSemVenda clienteSemVenda : bairro.getValue()) {
							imprimirLinha(viewer, clienteSemVenda);
						}

						// Footers close each level from the inside out (neighbourhood, then city,
						// then state), each giving that group's size. The grand total after the
						// loops is printed in both layouts.
						viewer.inicioRodape();
						viewer.escreveRodape(1, "");
						viewer.escreveRodape(2, new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(bairro.getKey()).append(XorStringDecoderB.decode("")).append(bairro.getValue().size()).toString());
						viewer.fimRodape();
					}
					viewer.inicioRodape();
					viewer.escreveRodape(1, "");
					viewer.escreveRodape(2, new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(cidade.getKey()).append(XorStringDecoderB.decode("")).append(cidade.getValue().size()).toString());
					viewer.fimRodape();
				}
				viewer.inicioRodape();
				viewer.escreveRodape(1, "");
				viewer.escreveRodape(2, new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(estado.getKey()).append(XorStringDecoderB.decode("")).append(estado.getValue().size()).toString());
				viewer.fimRodape();
				viewer.saltaLinha();
			}
		} else {
			for (ClienteSemVenda clienteSemVenda : lista) {
				imprimirLinha(viewer, clienteSemVenda);
			}
		}
		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		// The total counts the customers left after the day filter and the block removal.
		viewer.escreveRodape(2, new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(lista.size()).toString());
		viewer.escreveRodape(8, "");
		viewer.fimRodape();
		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	/**
	 * Subquery of distinct customer ids with at least one outgoing invoice in the given branches.
	 * The invoice must have one of three statuses and pass the bracketed OR of two SIM flags used
	 * by every invoice query here. It has no date bounds. With a product, it adds two joins,
	 * matches produto.getId(), and requires a column greater than zero.
	 */
	private USelect getSelectClientesCompraramPeloMenosUmaVezNota(List<Filial> filiais, Produto produto) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.setDistinct(true);
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		// Invoice queries pass the branches as Filial objects, while point-of-sale queries pass
		// Util.formataArrayCodigo(filiais).
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[] {})));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		if (produto != null) {
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia("", ""));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
			select.add(new Condicao("", Operador.MAIOR_QUE, 0));
		}

		return select;
	}

	/**
	 * Same shape as getSelectClientesCompraramPeloMenosUmaVezNota plus date bounds. It is used
	 * with NAO_CONTIDO_EM, so every customer it returns is left out of the report.
	 */
	private USelect getSelectVendasNotas(Produto produto, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.setDistinct(true);
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

		// Both ends are inclusive, so a sale dated exactly dataInicio still counts as recent.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[] {})));

		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		if (produto != null) {
			select.add(new Referencia("", ""));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
			select.add(new Condicao("", Operador.MAIOR_QUE, 0));
		}

		return select;
	}

	/**
	 * Distinct customers with a point-of-sale sale of type VENDA or VENDA_MANUAL in the branches,
	 * with no date limit. It requires one column to be non-null and a flag to equal NAO, and it
	 * matches the product by produto.getCodigo() rather than getId().
	 */
	private USelect getSelectClientesCompraramPeloMenosUmaVezPDV(List<Filial> filiais, Produto produto) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.setDistinct(true);
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// This join goes through a Coalesce of a column, so a null there is replaced before
		// comparison.
		select.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
		select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		if (produto != null) {
			select.add(new Referencia("", ""));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getCodigo()));
			select.add(new Condicao("", Operador.MAIOR_QUE, 0));
		}

		return select;
	}

	/**
	 * Recent point-of-sale sales for the NOT IN filter. It has the same base as the all-time
	 * point-of-sale query plus inclusive date bounds and a status in
	 * StatusNfce.getStatusAutorizadasRelatorio(), a condition the all-time query does not have.
	 */
	private USelect getSelectVendasPDV(Produto produto, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.setDistinct(true);
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
		select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
		if (produto != null) {
			select.add(new Referencia("", ""));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao("", Operador.MAIOR_QUE, 0));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getCodigo()));
		}

		return select;
	}

	/**
	 * Writes one row in the same order as the nine titles: the day count follows the full address,
	 * and the last purchase value is printed with two decimal places.
	 */
	private void imprimirLinha(UViewer viewer, ClienteSemVenda clienteSemVenda) {
		viewer.inicioLinha();
		viewer.escreveColuna(clienteSemVenda.getCodigo());
		viewer.escreveColuna(clienteSemVenda.getNome());
		viewer.escreveColuna(clienteSemVenda.getTelefone());
		viewer.escreveColuna(clienteSemVenda.getCelular());
		viewer.escreveColuna(clienteSemVenda.getEmail());
		viewer.escreveColuna(clienteSemVenda.getEnderecoCompleto());
		viewer.escreveColuna(clienteSemVenda.getDiasSemCompra());
		viewer.escreveColuna(clienteSemVenda.getValorUltimaCompra(), 2);
		viewer.escreveColuna(clienteSemVenda.getVendedor());
		viewer.fimLinha();
	}

	/**
	 * Takes the later of the latest invoice date and the latest point-of-sale date, and queries
	 * the value from that same source. A tie goes to the point-of-sale side, since the invoice is
	 * chosen only when strictly later. Example: an invoice 40 days ago and a point-of-sale sale 10
	 * days ago give the point-of-sale value and diasSemCompra 10.
	 */
	private void buscarDadosUltimaCompra(ClienteSemVenda clienteSemVenda, Long clienteId, String codigo, List<Filial> filiais) {
		LocalDate dataUltimaCompraNota = buscarDataUltimaCompraNota(clienteId, filiais);
		LocalDate dataUltimaCompraCupom = buscarDataUltimaCompraCupom(codigo, filiais);
		LocalDate dataUltimaCompra = null;
		BigDecimal valorUltimaCompra = null;
		if (dataUltimaCompraNota != null && dataUltimaCompraCupom != null) {
			if (dataUltimaCompraNota.compareTo(dataUltimaCompraCupom) > 0) {
				dataUltimaCompra = dataUltimaCompraNota;
				valorUltimaCompra = buscaValorUltimaCompra(false, clienteId, filiais);
			} else {
				dataUltimaCompra = dataUltimaCompraCupom;
				valorUltimaCompra = buscaValorUltimaCompra(true, clienteId, filiais);
			}
		} else if (dataUltimaCompraNota == null) {
			dataUltimaCompra = dataUltimaCompraCupom;
			valorUltimaCompra = buscaValorUltimaCompra(true, clienteId, filiais);
		} else {
			dataUltimaCompra = dataUltimaCompraNota;
			valorUltimaCompra = buscaValorUltimaCompra(false, clienteId, filiais);
		}

		// A customer with no purchase at all falls back to the registration date, so days without
		// purchase count from registration. If that date is also null, diasSemCompra is never set.
		if (dataUltimaCompra == null) {
			dataUltimaCompra = clienteSemVenda.getDataCadastro();
		}

		clienteSemVenda.setDataUltimaCompra(dataUltimaCompra);
		clienteSemVenda.setValorUltimaCompra(valorUltimaCompra);
		if (dataUltimaCompra != null) {
			// ChronoUnit.DAYS.between counts whole days from the date to today and is positive for
			// past dates; intValue narrows the long to an int.
			clienteSemVenda.setDiasSemCompra(Long.valueOf(ChronoUnit.DAYS.between(dataUltimaCompra, DataHoraFactory.getData())).intValue());
		}
	}

	/**
	 * Both branches filter by clienteId, even though the point-of-sale date lookup matches by
	 * customer code. Each branch selects a MAX column plus a second column and adds a grouping.
	 * Only the first returned row is read, and BigDecimal.ZERO is returned when no row comes back.
	 */
	private BigDecimal buscaValorUltimaCompra(boolean isCupomFiscal, Long clienteId, List<Filial> filiais) {
		BigDecimal valor = BigDecimal.ZERO;
		Sql sql;
		USelect select;
		if (!isCupomFiscal) {
			select = new USelect(XorStringDecoderB.decode(""));
			select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));

			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, clienteId));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[] {})));

			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));

		} else {
			select = new USelect(XorStringDecoderB.decode(""));
			select.add(new ColunaSQL(Funcao.MAX, "", ""));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));

			select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(""));

			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, clienteId));
			// The numeric filters here match those in buscarDataUltimaCompraCupom.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 1, 31));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
		}

		select.add(new Agrupamento(""));

		sql = new Sql(select);
		sql.executaQuery();
		// Only the first row is read, even though the query is grouped.
		if (sql.next()) {
			valor = sql.getBigDecimal("");
		}

		sql.close();
		return valor;
	}

	/**
	 * Latest invoice date for the customer, using the same invoice filters as
	 * getSelectClientesCompraramPeloMenosUmaVezNota without a product. It returns null when no row
	 * comes back. getDate(1) reads by position, so the MAX column must stay first.
	 */
	private LocalDate buscarDataUltimaCompraNota(Long clienteId, List<Filial> filiais) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		//referencias
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		//condicoes
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, clienteId));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[] {})));
		LocalDate data = null;

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			data = sql.getDate(1);
		}

		sql.close();
		return data;
	}

	/**
	 * Latest point-of-sale date, keyed by customer code with the same numeric filters as the
	 * point-of-sale branch of buscaValorUltimaCompra. It reads the MAX from column 1 and returns
	 * null when no row comes back.
	 */
	private LocalDate buscarDataUltimaCompraCupom(String codigo, List<Filial> filiais) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(Funcao.MAX, "", ""));

		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 1, 31));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));

		LocalDate data = null;
		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			data = sql.getDate(1);
		}

		sql.close();
		return data;
	}

}
