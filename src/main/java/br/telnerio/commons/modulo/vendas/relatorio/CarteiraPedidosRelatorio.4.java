package br.telnerio.commons.modulo.vendas.relatorio;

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
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.OrdenacaoCarteiraPedidos;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CarteiraPedidosRelatorio extends AbstractRelatorio {

	private TipoRelatorio tipoRelatorio;

	public Remessa imprimirRelatorio(
		Sessao sessao, SaidaRelatorio saida, List<Filial> filiais, LocalDate dataPedidoInicial, LocalDate dataPedidoFinal,
		LocalDate dataEntregaInicial, LocalDate dataEntregaFinal, Entidade cliente, Entidade vendedor, Entidade transportadora,
		Produto produto, Long idGrupo, Long idSubgrupo, Long idFamilia, FiltroStatusCarteiraPedidos filtroStatus,
		AgrupamentoCarteiraPedidos agrupamento, boolean exibeItens, Long idTabelaPreco, OrdenacaoCarteiraPedidos ordenacao,
		Long idRepresentante, boolean exibeTotais, boolean exibirDataEntrega, boolean exibeDetalhes, boolean exibeOrdemDeCompra,
		TipoImpressaoCarteiraPedidos tipoImpressao, boolean exibirObservacoes, TipoEstoqueCarteiraPedidos tipoEstoque
	) throws UnicoMensagemUsuarioException {
		USelect sql = new USelect(XorStringDecoderB.decode(""));

		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(
			new ColunaSQL(
				"", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }
			)
		);
		sql.add(
			new ColunaSQL(
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }
			)
		);
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));

		sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		if (TipoImpressaoCarteiraPedidos.TODOS.equals(tipoImpressao)) {
			sql.add(
				new Condicao(
					XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(),
					TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()
				)
			);
		}
		else if (TipoImpressaoCarteiraPedidos.SOMENTE_PEDIDO_VENDAS.equals(tipoImpressao)) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO.getId()));
		}
		else {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
		}

		if (dataPedidoInicial != null) {
			sql.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataPedidoInicial));
		}

		if (dataPedidoFinal != null) {
			sql.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataPedidoFinal));
		}

		if (dataEntregaInicial != null) {
			LocalDateTime dataEntregaInicialInicioDia = DataHoraFactory.of(
				dataEntregaInicial.getYear(), dataEntregaInicial.getMonthValue(), dataEntregaInicial.getDayOfMonth(), 0, 0, 0
			);
			sql.add(
				new Condicao(
					XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
					dataEntregaInicialInicioDia
				)
			);
		}

		if (dataEntregaFinal != null) {
			LocalDateTime dataEntregaFinalFim = DataHoraFactory.of(
				dataEntregaFinal.getYear(), dataEntregaFinal.getMonthValue(), dataEntregaFinal.getDayOfMonth(), 23, 59, 59
			);

			sql.add(
				new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEntregaFinalFim)
			);
		}

		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[filiais.size()])));

		if (cliente != null) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
		}

		if (vendedor != null) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
		}

		if (!Util.longNullOuZero(idSubgrupo)) {
			sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSubgrupo));
		}

		if (!Util.longNullOuZero(idGrupo)) {
			sql.add(new Referencia(XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
		}

		if (!Util.longNullOuZero(idFamilia)) {
			sql.add(new Condicao("", Operador.IGUAL, idFamilia));
		}

		if (!Util.longNullOuZero(idRepresentante)) {
			sql.add(new Referencia(XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRepresentante));
		}

		if (produto != null) {
			USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			subSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
			subSelect.setLimit(1);

			sql.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		}

		if (idTabelaPreco != null) {
			USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			subSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
			subSelect.add(
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
			);
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabelaPreco));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
			subSelect.setLimit(1);

			sql.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		}

		if (transportadora != null) {
			USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			subSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
			);
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, transportadora.getId()));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			subSelect.setLimit(1);

			sql.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		}

		this.adicionaFiltroStatus(sql, filtroStatus);

		if (!ordenacao.in(OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_CODIGO, OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_DESCRICAO)) {
			sql.add(new Ordem(ordenacao.getColuna()));
		}

		sql.add(new Ordem(""));

		Sql queryConsulta = new Sql(sql);
		queryConsulta.executaQuery();

		List<RPedidoCarteiraPedidosRelatorio> pedidos = new ArrayList<>();
		// ids dos pedidos separados por tipo de documento, usados na busca dos itens
		Map<TipoDocumentoDAV, List<Long>> idsItens = new HashMap<>();
		Total totalItens = new Total();
		while (queryConsulta.next()) {
			RPedidoCarteiraPedidosRelatorio pedido = new RPedidoCarteiraPedidosRelatorio();
			pedido.codigo = queryConsulta.getString("");
			pedido.data = queryConsulta.getDate("");
			pedido.dataEntrega = queryConsulta.getDate(XorStringDecoderB.decode(""));
			pedido.condPgto = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.codigoFilial = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.status = queryConsulta.getInt(XorStringDecoderB.decode(""));
			pedido.codigoCliente = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.nomeCliente = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.codigoVendedor = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.nomeVendedor = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.descricaoRota = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.descricaoTipo = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.idPedido = queryConsulta.getLong("");
			pedido.pesoBruto = queryConsulta.getBigDecimal(XorStringDecoderB.decode(""));
			if (queryConsulta.getInt(XorStringDecoderB.decode("")) != 0) {
				pedido.tipoDocumento = EnumUtils.getPorId(TipoDocumentoDAV.class, queryConsulta.getInt(XorStringDecoderB.decode("")));
			}

			pedidos.add(pedido);

			if (idsItens.get(pedido.tipoDocumento) == null) {
				idsItens.put(pedido.tipoDocumento, new ArrayList<>());
				idsItens.get(pedido.tipoDocumento).add(queryConsulta.getLong(""));
			}
			else {
				idsItens.get(pedido.tipoDocumento).add(queryConsulta.getLong(""));
			}
		}

		queryConsulta.close();

		buscaItens(sessao, pedidos, transportadora, totalItens, exibeDetalhes, exibeOrdemDeCompra, produto, ordenacao, idsItens, tipoEstoque, filiais);
		int[] colunasCabecalho = criaArrayHeaderRelatorio(this.tipoRelatorio, filtroStatus, exibirDataEntrega, exibeOrdemDeCompra);

		UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), colunasCabecalho);
		viewer.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
		viewer.inicioRelatorio();
		escreveParametros(filiais, dataPedidoInicial, dataPedidoFinal, dataEntregaInicial, dataEntregaFinal, cliente, vendedor, transportadora, produto, idGrupo, idSubgrupo, filtroStatus, idRepresentante, idTabelaPreco, idFamilia, viewer, tipoEstoque);
		viewer.inicioTitulo();
		if (TipoRelatorio.ANALITICO.equals(this.tipoRelatorio)) {
			viewer.escreveTitulo("", false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 16);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			if (AgrupamentoCarteiraPedidos.CLIENTE.equals(agrupamento)) {
				viewer.escreveTitulo("", false, 16);
			}
			else {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			}

			if (AgrupamentoCarteiraPedidos.CONDICAO_PAGAMENTO.equals(agrupamento)) {
				viewer.escreveTitulo("", false);
			}
			else {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			}

			if (exibirDataEntrega) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}

			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

			if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus)) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}
			else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus)) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}
			else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}

			if (exibeOrdemDeCompra) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}
		}
		else {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			if (exibirDataEntrega) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}

			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		}

		viewer.fimTitulo();

		Total totalGeral = new Total();
		if (AgrupamentoCarteiraPedidos.CLIENTE.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(
					p -> {
						if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
							return (new StringBuilder()).insert(0, p.nomeCliente).append(XorStringDecoderB.decode("")).append(p.codigoCliente).toString();
						}
						else {
							return (new StringBuilder()).insert(0, p.codigoCliente).append(XorStringDecoderB.decode("")).append(p.nomeCliente).toString();
						}
					}, TreeMap::new,
					Collectors.toList()
				)
			);
			imprimeAgrupamento(
				viewer, XorStringDecoderB.decode(""), pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}
		else if (AgrupamentoCarteiraPedidos.VENDEDOR.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(
					p -> {
						if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
							return (new StringBuilder()).insert(0, p.nomeVendedor).append(XorStringDecoderB.decode("")).append(p.codigoVendedor).toString();
						}
						else {
							return (new StringBuilder()).insert(0, p.codigoVendedor).append(XorStringDecoderB.decode("")).append(p.nomeVendedor).toString();
						}
					}, TreeMap::new,
					Collectors.toList()
				)
			);
			imprimeAgrupamento(
				viewer, "", pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}
		else if (AgrupamentoCarteiraPedidos.TIPO_PEDIDO.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(RPedidoCarteiraPedidosRelatorio::getDescricaoTipo, TreeMap::new, Collectors.toList())
			);
			imprimeAgrupamento(
				viewer, XorStringDecoderB.decode(""), pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}
		else if (AgrupamentoCarteiraPedidos.ROTA.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(RPedidoCarteiraPedidosRelatorio::getDescricaoRota, TreeMap::new, Collectors.toList())
			);
			imprimeAgrupamento(
				viewer, XorStringDecoderB.decode(""), pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}
		else if (AgrupamentoCarteiraPedidos.VENDEDOR_CLIENTE.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(
					p -> {
						if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
							return (new StringBuilder()).insert(0, p.nomeVendedor).append(XorStringDecoderB.decode("")).append(p.codigoVendedor).toString();
						}
						else {
							return (new StringBuilder()).insert(0, p.codigoVendedor).append(XorStringDecoderB.decode("")).append(p.nomeVendedor).toString();
						}
					}, TreeMap::new,
					Collectors.toList()
				)
			);

			for (Map.Entry<String, List<RPedidoCarteiraPedidosRelatorio>> entry : pedidosMap.entrySet()) {
				viewer.saltaLinha();
				viewer.inicioLinha();
				viewer.escreveTexto(XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(entry.getKey()) ? XorStringDecoderB.decode("") : entry.getKey()));
				viewer.fimLinha();

				Total totalFinal = new Total();
				Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosClienteMap = entry.getValue().stream().collect(
					Collectors.groupingBy(
						p -> {
							if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
								return (new StringBuilder()).insert(0, p.nomeCliente).append(XorStringDecoderB.decode("")).append(p.codigoCliente)
										.toString();
							}
							else {
								return (new StringBuilder()).insert(0, p.codigoCliente).append(XorStringDecoderB.decode("")).append(p.nomeCliente)
										.toString();
							}
						}, TreeMap::new, Collectors.toList()
					)
				);

				imprimeAgrupamento(
					viewer, XorStringDecoderB.decode(""), pedidosClienteMap, filtroStatus, agrupamento, totalFinal, exibeItens, exibeTotais,
					exibirDataEntrega, exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
				);
				if (exibeItens) {
					escreverRodapeItens(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalFinal, exibeTotais, tipoEstoque);
				}
				else {
					escreverRodape(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalFinal);
				}

				totalGeral.add(totalFinal);
			}
		}
		else if (AgrupamentoCarteiraPedidos.CONDICAO_PAGAMENTO.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(RPedidoCarteiraPedidosRelatorio::getCondPgto, TreeMap::new, Collectors.toList())
			);
			imprimeAgrupamento(
				viewer, XorStringDecoderB.decode(""), pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}

		if (exibeItens) {
			escreverRodapeItens(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalGeral, exibeTotais, tipoEstoque);
		}
		else {
			escreverRodape(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalGeral);
		}

		if (totalItens.totalBruto.compareTo(BigDecimal.ZERO) > 0) {
			if (exibeItens) {
				escreverRodapeItens(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalItens, exibeTotais, tipoEstoque);

				// o restante do total geral, sem os itens, sai num rodapé à parte
				totalGeral.subtract(totalItens);
				escreverRodapeItens(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalGeral, exibeTotais, tipoEstoque);
			}
			else {
				escreverRodape(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalItens);

				totalGeral.subtract(totalItens);
				escreverRodape(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalGeral);
			}
		}

		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

}
