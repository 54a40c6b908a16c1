package br.telnerio.commons.modulo.produto.dao;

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
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.ProdutoAccera;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.ProdutoAuxMercaFacil;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(tabelas = { "produtofornecedor", "produtosimilar", "produtoean", "variacao", "produtotributacaoestado", "produtoecommerce", "produtoimagemmercadolivre", "produtofretemercadolivre", "produtoatributocategoriaml" }, campos = { "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto",
		"idproduto" })
public class ProdutoDAO extends ProdutoCommonDAO {

	public USelect getSelectProdutoResumoReposicao(Sessao sessao, Long[] ids) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		ProdutoRN.getInstance().addSubQueryCusto(select, sessao.getIdFilial(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");

		ProdutoRN.getInstance().addSubQueryPrecoUltimaCompra(select, sessao.getIdFilial(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao("", Operador.CONTIDO_EM, ids));
		return select;
	}

	public List<Map<String, Object>> buscarListPorTabelaPreco(Long idTabelaPreco) {
		List<String> colunas = new ArrayList<>();
		colunas.add("");
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));

		return buscarListaValores(colunas, new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabelaPreco));
	}

	public Collection<Produto> buscarProdutosOpcionais() {
		USelect usql = new USelect(getTabela(), new Ordem(""));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		return buscarLista(usql);
	}

	public List<Produto> buscaDadosProdutoExportacaoAlertaFiscal() {
		USelect usql = new USelect(ProdutoRN.getInstance().getTabela());
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(usql));
	}

	/**
	 * Obtem os ids dos produtos para a integração com o Accera.
	 * 
	 * @param ids
	 *            - ids utilizados para a busca no banco de dados.
	 * @return
	 */
	public List<Map<String, Object>> buscarIDsProdutosIntegracaoAccera(List<Long> ids) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));

		Sql sql = new Sql(select);
		List<Map<String, Object>> lista = sql.executaQuery(rs -> {
			Map<String, Object> res = new HashMap<>();
			res.put("", rs.getLong(""));
			res.put(XorStringDecoderB.decode(""), rs.getInt(XorStringDecoderB.decode("")));
			return res;
		});

		return lista;
	}

	/**
	 * Obtem a lista dos produtos para a integração com o Accera.
	 * 
	 * @param ids
	 * @param dataLimite
	 * @return
	 */
	public List<ProdutoAccera> buscarProdutosIntegracaoAccera(List<Long> ids, LocalDate dataLimite) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
		if (dataLimite != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataLimite));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		Sql sql = new Sql(select);
		List<ProdutoAccera> lista = sql.executaQuery(rs -> {
			ProdutoAccera produto = new ProdutoAccera();
			produto.setInativo(rs.getInt(XorStringDecoderB.decode("")) == 1);
			produto.setCodigo(rs.getString(""));
			produto.setCodigoBarras(rs.getString(XorStringDecoderB.decode("")));
			produto.setDescricao(rs.getString(XorStringDecoderB.decode("")));
			produto.setCnpjFornecedor((rs.getString(XorStringDecoderB.decode(""))));
			produto.setRazaoSocialFornecedor(rs.getString(XorStringDecoderB.decode("")));
			produto.setDescricaoTipoEmbalagem(rs.getString(XorStringDecoderB.decode("")));
			produto.setDataCadastro(rs.getDate(XorStringDecoderB.decode("")));
			if (produto.getDataCadastro() == null) {
				produto.setDataCadastro(DataHoraFactory.long2LocalDate(rs.getLong(XorStringDecoderB.decode(""))));
			}
			produto.setCodigoGrupo(rs.getString(XorStringDecoderB.decode("")).replace(" ", ""));
			produto.setDescricaoGrupo(rs.getString(XorStringDecoderB.decode("")));

			// A família só é preenchida quando informada
			String subGrupo = rs.getString(XorStringDecoderB.decode(""));
			if (!Util.stringNullOrEmpty(subGrupo)) {
				produto.setCodigoFamilia(subGrupo.replace(" ", ""));
				produto.setDescricaoFamilia(rs.getString(XorStringDecoderB.decode("")));
			}

			return produto;
		});
		return lista;
	}

	public List<ProdutoAuxMercaFacil> buscaProdutosIntegracaoMercaFacil(List<Filial> filiais, Long idFiltro) {
		List<ProdutoAuxMercaFacil> produtosList = new ArrayList<>();

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			ProdutoAuxMercaFacil produto = new ProdutoAuxMercaFacil();
			produto.setIdProduto(sql.getLong(""));
			String grupoProduto = sql.getString(XorStringDecoderB.decode("")).replace(" ", "");
			produto.setGrupoProduto(grupoProduto);
			if (Util.stringNullOrEmpty(grupoProduto)) {
				TipoRegistroProduto tipoRegistro = EnumUtils.getPorId(TipoRegistroProduto.class, sql.getString(XorStringDecoderB.decode("")));
				if (tipoRegistro == TipoRegistroProduto.SERVICO) {
					produto.setGrupoProduto(XorStringDecoderB.decode(""));
				}
			}
			produto.setEan(sql.getString(XorStringDecoderB.decode("")));
			produto.setCodigo(sql.getString(""));
			produto.setNome(sql.getString(XorStringDecoderB.decode("")));
			produto.setUnidade(sql.getString(XorStringDecoderB.decode("")));

			addRegistroFilial(produtosList, produto, filiais, idFiltro);

		}
		sql.close();
		return produtosList;
	}

}
