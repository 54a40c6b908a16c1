package br.telnerio.commons.modulo.vendas.relatorio;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {
	private Boolean isOrdenaPorValor;
	private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<>();
	private final BigDecimal percentualClasseA = new BigDecimal(80);
	private final BigDecimal percentualClasseB = new BigDecimal(95);

	private void getDadosSQL(USelect usql, Map<String, CurvaABCProdutosAuxRel> mapProduto) {
		Sql sql = new Sql(usql);
		sql.executaQuery();
		while (sql.next()) {
			if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
				TrocaPdvRN.getInstance().carregaMapTroca(sql.getLong(XorStringDecoderB.decode("")), mapValorTrocaPDV);
			}
			String keyProduto = sql.getString(XorStringDecoderB.decode(""));
			BigDecimal valorTotal = sql.getBigDecimal("", 2);
			CurvaABCProdutosAuxRel objProduto = mapProduto.get(keyProduto);
			if (objProduto == null) {
				objProduto = new CurvaABCProdutosAuxRel();
				objProduto.setCodigoProduto(keyProduto);
				objProduto.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
				String codigoSubGrupo;
				if (sql.getString(XorStringDecoderB.decode("")).equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
					objProduto.setSubGrupo(sql.getString(XorStringDecoderB.decode("")));
					codigoSubGrupo = sql.getString(XorStringDecoderB.decode(""));
				} else {
					objProduto.setSubGrupo(sql.getString(XorStringDecoderB.decode("")));
					codigoSubGrupo = sql.getString(XorStringDecoderB.decode(""));
				}
				Hierarquia hierarquia = getHierarquia(sql.getString(XorStringDecoderB.decode("")), codigoSubGrupo);
				if (hierarquia != null) {
					objProduto.setGrupo(hierarquia.getNome());
				} else {
					objProduto.setGrupo("");
					objProduto.setSubGrupo("");
				}
				objProduto.setNcm(sql.getString(XorStringDecoderB.decode("")));

				if (keyProduto.isEmpty()) {
					objProduto.setNomeProduto("");
				}
				String familia = sql.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(familia)) {
					familia = XorStringDecoderB.decode("");
				}
				objProduto.setFamilia(familia);
				String marca = sql.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(marca)) {
					marca = XorStringDecoderB.decode("");
				}
				objProduto.setMarca(marca);
				mapProduto.put(keyProduto, objProduto);
			}
			objProduto.somaValorTotal(valorTotal);
			objProduto.somaQuantidadeTotal(sql.getBigDecimal("", 2));
			objProduto.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
		}
		sql.close();
	}

	// Busca o grupo pela hierarquia de serviços ou de produtos, conforme o tipo de registro
	private Hierarquia getHierarquia(String tipoRegistro, String subGrupo) {
		if (tipoRegistro.equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
			return HierarquiaGrupoServicoRN.getInstance().buscarGrupoPorSubGrupo(subGrupo);
		}
		return HierarquiaGrupoProdutoRN.getInstance().buscarGrupoPorSubGrupo(subGrupo);
	}

	private String getTituloRelatorio() {
		return XorStringDecoderB.decode("");
	}

	private List<CurvaABCProdutosAuxRel> classificaProdutosServicos(List<CurvaABCProdutosAuxRel> produtos, BigDecimal valorTotalCalculoPercentual) {
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		for (CurvaABCProdutosAuxRel produto : produtos.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList())) {
			BigDecimal percentualProduto = produto.getValorVendido().multiply(Util.CEM);
			if (valorTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
				percentualProduto = percentualProduto.divide(valorTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
			}
			percentualAcumulado = percentualAcumulado.add(percentualProduto);
			produto.setClassificacaoABC(classificacaoABCPorPercentualAcumulado(percentualAcumulado));
		}
		return produtos;
	}

	private BigDecimal getValorTotalCalculoPercentual(List<CurvaABCProdutosAuxRel> produtos) {
		return produtos.stream().map(CurvaABCProdutosAuxRel::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add)
				.subtract(produtos.stream().map(CurvaABCProdutosAuxRel::getValorDevolucao).reduce(BigDecimal.ZERO, BigDecimal::add));
	}

	private BigDecimal getQuantidadeTotalCalculoPercentual(List<CurvaABCProdutosAuxRel> produtos) {
		return produtos.stream().map(CurvaABCProdutosAuxRel::getQuantidadeTotal).reduce(BigDecimal.ZERO, BigDecimal::add)
				.subtract(produtos.stream().map(CurvaABCProdutosAuxRel::getQuantidadeDevolucao).reduce(BigDecimal.ZERO, BigDecimal::add));
	}

	private Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> classificaPorAgrupamentoSubGrupoItens(Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> listaResumo) {
		for (Map.Entry<String, Map<String, List<CurvaABCProdutosAuxRel>>> grupos : listaResumo.entrySet()) {
			for (Map.Entry<String, List<CurvaABCProdutosAuxRel>> subGrupos : grupos.getValue().entrySet()) {
				List<CurvaABCProdutosAuxRel> lista = classificaProdutosServicos(subGrupos.getValue(), getValorTotalCalculoPercentual(subGrupos.getValue()));
				if (!isOrdenaPorValor) {
					lista = lista.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getQuantidadeTotal).reversed()).collect(Collectors.toList());
				}
				subGrupos.setValue(lista);
			}
		}
		return listaResumo;
	}

	private Map<String, List<CurvaABCProdutosAuxRel>> classificaPorAgrupamentoItens(Map<String, List<CurvaABCProdutosAuxRel>> listaResumo) {
		for (Map.Entry<String, List<CurvaABCProdutosAuxRel>> grupos : listaResumo.entrySet()) {
			List<CurvaABCProdutosAuxRel> lista = classificaProdutosServicos(grupos.getValue(), getValorTotalCalculoPercentual(grupos.getValue()));
			if (!isOrdenaPorValor) {
				lista = lista.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getQuantidadeTotal).reversed()).collect(Collectors.toList());
			}
			grupos.setValue(lista);
		}
		return listaResumo;
	}

	private List<CurvaABCProdutosAuxRel> classificaPorAgrupamento(List<CurvaABCProdutosAuxRel> listaResumo) {
		BigDecimal valorTotalCalculoPercentual = getValorTotalCalculoPercentual(listaResumo);
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		for (CurvaABCProdutosAuxRel relatorio : listaResumo) {
			BigDecimal percentualProduto = relatorio.getValorVendido().multiply(Util.CEM);
			if (valorTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
				percentualProduto = percentualProduto.divide(valorTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
			}
			percentualAcumulado = percentualAcumulado.add(percentualProduto);
			relatorio.setClassificacaoABC(classificacaoABCPorPercentualAcumulado(percentualAcumulado));
		}
		if (!isOrdenaPorValor) {
			listaResumo = listaResumo.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getQuantidadeTotal).reversed()).collect(Collectors.toList());
		}
		return listaResumo;
	}

	private String classificacaoABCPorPercentualAcumulado(BigDecimal percetualAcumulado) {
		if (percetualAcumulado.compareTo(percentualClasseA) <= 0) {
			return "";
		} else if (percetualAcumulado.compareTo(percentualClasseB) <= 0) {
			return XorStringDecoderB.decode("");
		} else {
			return "";
		}
	}
}
