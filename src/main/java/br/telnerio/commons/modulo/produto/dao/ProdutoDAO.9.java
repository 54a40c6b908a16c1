package br.telnerio.commons.modulo.produto.dao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorProdutoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Data access object responsável por recuperar as informação de produto.
 */
@ExcluirFilhos(
		tabelas = {
				"produtofornecedor",
				"produtosimilar",
				"produtoean",
				"variacao",
				"produtotributacaoestado",
				"produtoecommerce",
				"produtoimagemmercadolivre",
				"produtofretemercadolivre",
				"produtoatributocategoriaml"
		},
		campos = {
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto"
		}
)
public class ProdutoDAO extends ProdutoCommonDAO {

	public List<ProdutoREST> buscarProdutosPorListaMobile(Long idEmpresa, List<Long> idsProdutos) {

		USelect select = new USelect(this.getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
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
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		this.addSubQueryCusto(select, idEmpresa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		this.addSubQueryCustoMedio(select, idEmpresa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(new Coalesce(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

		select.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[]{})));

		return ConversorProdutoREST.getProdutosREST(transformarSqlParaListaMap(select));
	}


	public Long buscarIdPorEanCodigo(String codigoEan) {
		Long id = null;
		USelect select = new USelect(this.getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEan));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao("", Operador.IGUAL, codigoEan));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			id = sql.getLong("");
		}
		sql.close();

		return id;
	}


	public Long buscarIdPorCodigo(String codigo) {
		Long id = null;
		USelect select = new USelect(this.getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.IGUAL, codigo));

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			id = sql.getLong("");
		}
		sql.close();

		return id;
	}

}
