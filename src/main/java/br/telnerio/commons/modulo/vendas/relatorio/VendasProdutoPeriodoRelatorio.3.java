package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.venda.AgrupadorVendasProdutoPeriodoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class VendasProdutoPeriodoRelatorio extends AbstractRelatorio {

	private void agrupaPorCondicaoPagamento(int tipo, Map<String, RegistroAgrupamentoProdutoAuxRelatorio> groups, Sql zsql) {
		zsql.executaQuery();

		while (zsql.next()) {
			Long idCondPagto = zsql.getLong(XorStringDecoderB.decode(""));
			String descricao = null;

			if ((0 != tipo) || (!Util.longNullOuZero(zsql.getLong(XorStringDecoderB.decode(""))))) {
				CondicaoPagamento cond = null;

				if ((cond = OperacaoRN.getInstance().getCondicaoPagamento(idCondPagto)) != null) {
					descricao = cond.getDescricao();
				}
			} else {
				descricao = zsql.getString(XorStringDecoderB.decode(""));
			}

			if ((descricao == null) || (descricao.isEmpty())) {
				descricao = "";
			}

			RegistroAgrupamentoProdutoAuxRelatorio g = groups.get(descricao);

			if (g == null) {
				g = new RegistroAgrupamentoProdutoAuxRelatorio();
				g.setCodigo("");
				g.setDescricao(descricao);

				groups.put(descricao, g);
			}

			String identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));
			RegistroProdutoAuxRelatorio prod = g.getProduto(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);

				g.addProduto(identificador, prod);
			}

			if (tipo == 0) {
				somaDadosVenda(prod, zsql);
			} else {
				somaDadosTrocaDevolucao(prod, zsql);
			}
		}

		zsql.close();
	}

	private void imprimirRelatorioPorEstadoCliente(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, AgrupadorVendasProdutoPeriodoRelatorio agrupador, boolean irrestrito) {
		Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agrupamentos = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();

		agruparRelatorioPorEstadoCliente(0, agrupamentos, sqlVendas);

		if (!irrestrito) {
			agruparRelatorioPorEstadoCliente(1, agrupamentos, sqlTrocas);
		}

		imprimirRelatorioAgrupado(viewer, agrupamentos, agrupador);
	}

	private void imprimirRelatorioPorRegiaoCliente(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, AgrupadorVendasProdutoPeriodoRelatorio agrupador, boolean irrestrito) {
		Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agrupamentos = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();

		agruparRelatorioPorRegiaoCliente(0, agrupamentos, sqlVendas);

		if (!irrestrito) {
			agruparRelatorioPorRegiaoCliente(1, agrupamentos, sqlTrocas);
		}

		imprimirRelatorioAgrupado(viewer, agrupamentos, agrupador);
	}

	private void imprimirRelatorioPorCidadeCliente(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, AgrupadorVendasProdutoPeriodoRelatorio agrupador, boolean irrestrito) {
		Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agrupamentos = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();

		agruparRelatorioPorCidadeCliente(0, agrupamentos, sqlVendas, agrupador);

		if (!irrestrito) {
			agruparRelatorioPorCidadeCliente(1, agrupamentos, sqlTrocas, agrupador);
		}

		imprimirRelatorioAgrupado(viewer, agrupamentos, agrupador);
	}

	private void agruparRelatorioPorCidadeCliente(int tipo, Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agrupamentos, Sql zsql, AgrupadorVendasProdutoPeriodoRelatorio agrupador) {
		zsql.executaQuery();

		while (zsql.next()) {
			String cidadeCliente = zsql.getString(XorStringDecoderB.decode(""));

			if (AgrupadorVendasProdutoPeriodoRelatorio.CIDADE_CLIENTE.equals(agrupador)) {
				cidadeCliente += XorStringDecoderB.decode("") + zsql.getString(XorStringDecoderB.decode(""))
						+ XorStringDecoderB.decode("") + zsql.getString(XorStringDecoderB.decode(""));

				if ((!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode(""))))
						|| (!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode(""))))) {
					if (!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode("")))) {
						cidadeCliente += XorStringDecoderB.decode("");

						cidadeCliente += zsql.getString(XorStringDecoderB.decode(""));
					}

					if (!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode("")))) {
						cidadeCliente += XorStringDecoderB.decode("");
						cidadeCliente += zsql.getString(XorStringDecoderB.decode(""));
					}
				}

				if (!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode("")))) {
					cidadeCliente += XorStringDecoderB.decode("");
					cidadeCliente += zsql.getString(XorStringDecoderB.decode(""));
				}
			}

			RegistroAgrupamentoProdutoAuxRelatorio g = agrupamentos.get(cidadeCliente);

			if (g == null) {
				g = new RegistroAgrupamentoProdutoAuxRelatorio();
				g.setCodigo("");
				g.setDescricao(cidadeCliente);

				agrupamentos.put(cidadeCliente, g);
			}

			String identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));
			RegistroProdutoAuxRelatorio prod = g.getProduto(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);

				g.addProduto(identificador, prod);
			}

			if (tipo == 0) {
				somaDadosVenda(prod, zsql);
			} else {
				somaDadosTrocaDevolucao(prod, zsql);
			}
		}

		zsql.close();
	}

	private void agruparRelatorioPorEstadoCliente(int tipo, Map<String, RegistroAgrupamentoProdutoAuxRelatorio> groups, Sql zsql) {
		zsql.executaQuery();

		while (zsql.next()) {
			String estadoCliente = zsql.getString(XorStringDecoderB.decode(""));
			RegistroAgrupamentoProdutoAuxRelatorio g = groups.get(estadoCliente);

			if (g == null) {
				g = new RegistroAgrupamentoProdutoAuxRelatorio();
				g.setCodigo("");
				g.setDescricao(estadoCliente);

				groups.put(estadoCliente, g);
			}

			String identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));
			RegistroProdutoAuxRelatorio prod = g.getProduto(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);

				g.addProduto(identificador, prod);
			}

			if (tipo == 0) {
				somaDadosVenda(prod, zsql);
			} else {
				somaDadosTrocaDevolucao(prod, zsql);
			}
		}

		zsql.close();
	}

	private void agruparRelatorioPorRegiaoCliente(int tipo, Map<String, RegistroAgrupamentoProdutoAuxRelatorio> groups, Sql zsql) {
		zsql.executaQuery();

		while (zsql.next()) {
			String regiaoCliente = zsql.getString(XorStringDecoderB.decode(""));
			RegistroAgrupamentoProdutoAuxRelatorio g = groups.get(regiaoCliente);

			if (g == null) {
				g = new RegistroAgrupamentoProdutoAuxRelatorio();
				g.setCodigo("");
				g.setDescricao(regiaoCliente);

				groups.put(regiaoCliente, g);
			}

			String identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));
			RegistroProdutoAuxRelatorio prod = g.getProduto(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);

				g.addProduto(identificador, prod);
			}

			if (tipo == 0) {
				somaDadosVenda(prod, zsql);
			} else {
				somaDadosTrocaDevolucao(prod, zsql);
			}
		}

		zsql.close();
	}

	private void imprimirRelatorioSemAgrupamento(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, boolean irrestrito) {

		Map<String, RegistroProdutoAuxRelatorio> produtos = new HashMap<String, RegistroProdutoAuxRelatorio>();
		RegistroProdutoAuxRelatorio prod;
		String identificador;

		agruparDadosRelatorioSemAgrupamento(produtos, sqlVendas);

		if (!irrestrito) {

			sqlTrocas.executaQuery();

			while (sqlTrocas.next()) {
				identificador = sqlTrocas.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
						+ sqlTrocas.getString(XorStringDecoderB.decode(""));

				prod = produtos.get(identificador);

				if (prod == null) {
					prod = getRegistroProduto(sqlTrocas);
					produtos.put(identificador, prod);
				}

				somaDadosTrocaDevolucao(prod, sqlTrocas);
			}

			sqlTrocas.close();
		}

		List<RegistroProdutoAuxRelatorio> produtosOrdenados = ordenaRegistroProduto(produtos.values());

		RegistroProdutoAuxRelatorio registro;
		RegistroProdutoAuxRelatorio somaTotais;

		somaTotais = new RegistroProdutoAuxRelatorio();

		for (Iterator<RegistroProdutoAuxRelatorio> iterator = produtosOrdenados.iterator(); iterator.hasNext();) {

			registro = iterator.next();

			escreveColunas(viewer, registro, false);

			somaRegistrosProdutos(somaTotais, registro);

			somaTotaisUN(registro);
		}

		escreveRodape(viewer, XorStringDecoderB.decode(""), somaTotais);
		escreveRodapeTrocaMercadoria(viewer, somaTotais.getValorVendaBrutaSemAcrescimo());
		escreveRodapeTotaisUN(viewer);
	}

	private void agruparDadosRelatorioSemAgrupamento(Map<String, RegistroProdutoAuxRelatorio> produtos, Sql zsql) {
		RegistroProdutoAuxRelatorio prod;
		String identificador;

		zsql.executaQuery();

		while (zsql.next()) {
			identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));

			prod = produtos.get(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);
				produtos.put(identificador, prod);
			}

			somaDadosVenda(prod, zsql);
		}

		zsql.close();
	}

	private void imprimirRelatorioComGrupos(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, boolean irrestrito) {

		Map<Long, RegistroProdutoAuxRelatorio> produtosPorGrupo = new HashMap<Long, RegistroProdutoAuxRelatorio>();
		RegistroProdutoAuxRelatorio prodAux;

		agruparRelatorioComGrupos(produtosPorGrupo, sqlVendas);

		if ((!irrestrito) || (!produtosPorGrupo.isEmpty())) {

			sqlTrocas.executaQuery();

			while (sqlTrocas.next()) {

				Long chave = sqlTrocas.getLong(XorStringDecoderB.decode(""));

				prodAux = produtosPorGrupo.get(chave);

				if (prodAux == null) {

					prodAux = getRegistroGrupoProduto(sqlTrocas);
					produtosPorGrupo.put(chave, prodAux);
				}

				somaDadosTrocaDevolucao(prodAux, sqlTrocas);
			}

			sqlTrocas.close();
		}

		List<RegistroProdutoAuxRelatorio> produtosOrdenados = ordenaRegistroProduto(produtosPorGrupo.values());
		RegistroProdutoAuxRelatorio somaTotais = new RegistroProdutoAuxRelatorio();

		for (Iterator<RegistroProdutoAuxRelatorio> iterator = produtosOrdenados.iterator(); iterator.hasNext();) {
			RegistroProdutoAuxRelatorio registro = iterator.next();
			escreveColunas(viewer, registro, true);
			somaRegistrosProdutos(somaTotais, registro);
			somaTotaisUN(registro);
		}

		escreveRodape(viewer, XorStringDecoderB.decode(""), somaTotais);
		escreveRodapeTrocaMercadoria(viewer, somaTotais.getValorVendaBrutaSemAcrescimo());
		escreveRodapeTotaisUN(viewer);
	}


}
