package br.telnerio.commons.modulo.produto.dao;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

@ExcluirFilhos(tabelas = { "produtofornecedor", "produtosimilar", "produtoean", "variacao", "produtotributacaoestado",
		"produtoecommerce", "produtoimagemmercadolivre", "produtofretemercadolivre",
		"produtoatributocategoriaml" }, campos = { "idproduto", "idproduto", "idproduto", "idproduto", "idproduto",
				"idproduto", "idproduto", "idproduto", "idproduto" })
public class ProdutoDAO extends ProdutoCommonDAO {

	@SneakyThrows
	public String buscaProdutosFiltradosUniplusMobile(boolean isSomenteListaProdutoAtivado) {

		StringBuilder sql = new StringBuilder();
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));

		if (!isSomenteListaProdutoAtivado) {
			sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		sql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sql.toString());

		try (sqlNativo) {
			sqlNativo.executaQuery();
			if (sqlNativo.next()) {
				return sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
			}
			return null;

		}
	}

	public void atualizaDataUltimoCustoPorEstorno(Long idProduto, Long idProdutoPai, boolean comVariacao,
			boolean isUltimoLote, LocalDate dataUltimoCustoProduto) {

		if (dataUltimoCustoProduto != null) {

			if (comVariacao) {
				if (isUltimoLote) {
					String comando = new StringBuilder()
							.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
							.append(Util.formatarDataSQL(dataUltimoCustoProduto))
							.append(XorStringDecoderB.decryptWithFixedKey(""))
							.append(idProduto).toString();
					SqlNativo.executaComandoSql(comando);
				} else {
					String comando = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
							.append(Util.formatarDataSQL(dataUltimoCustoProduto))
							.append(XorStringDecoderB.decryptWithFixedKey(""))
							.append(idProduto)
							.append(XorStringDecoderB.decryptWithFixedKey(""))
							.append(idProdutoPai).toString();
					SqlNativo.executaComandoSql(comando);
				}
			} else {
				String comando = new StringBuilder()
						.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.formatarDataSQL(dataUltimoCustoProduto))
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(idProduto).toString();
				SqlNativo.executaComandoSql(comando);
			}
		}
	}

	public List<Long> buscaNaListaSomenteTipoProduto(List<Long> idsProduto) {

		List<Long> lista = new ArrayList<>();

		if (!Util.listNullOrEmpty(idsProduto)) {

			USelect select = new USelect(this.getTabela());
			select.add(new ColunaSQL("", ""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) idsProduto.toArray(new Long[0])));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

			Sql sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				lista.add(sql.getLong(""));
			}
			sql.close();
		}
		return lista;
	}

	public Produto buscarProdutoPorCondicao(Condicao... condicoes) {
		
		return this.buscarPor(condicoes);
	}

	public List<Produto> buscarListaProdutoPos(Sessao sessao) {

		boolean isSomenteListaProdutoAtivado = PropriedadeRN.getInstance()
			    .getPropriedadeBoolean(sessao.getFilial(), 157);

		USelect select = new USelect(this.getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL, 1));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		if (!isSomenteListaProdutoAtivado) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.CONTIDO_EM,TipoProduto.MERCADORIA_PARA_REVENDA.getId(),TipoProduto.PRODUTO_ACABADO.getId(),TipoProduto.SERVICOS.getId()));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		select.add(new Ordem(""));

		return this.transformarListaMapResultParaListObjeto(this.transformarSqlParaListaMap(select));
	}


}
