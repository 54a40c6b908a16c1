package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(tabelas = { "produtofornecedor", "produtosimilar", "produtoean", "variacao", "produtotributacaoestado", "produtoecommerce", "produtoimagemmercadolivre", "produtofretemercadolivre", "produtoatributocategoriaml" },
campos = { "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto" } )
public class ProdutoDAO extends ProdutoCommonDAO {
	
	
	public Long buscarNcmPorCodigoProduto(String codigo){
		return new Sql(
			new USelect(getTabela())
				.add(new Condicao("", Operador.IGUAL, codigo))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new Referencia(""))
		).executaValorQuery(0L, (l) -> l.getLong(XorStringDecoderB.decode("")));
	}
	
	// Busca produtos por codigo, nome ou referencia, restringindo a empresa da filial informada
	public List<Produto> buscarListaProdutoPorEmpresa(Map<String, String> options, String leitura, Long idFilial, boolean ignorarProdutosInativos){
		USelect usqlSelect = new USelect(getTabela());

		usqlSelect.add(new ColunaSQL(""));
		usqlSelect.add(new ColunaSQL(""));
		usqlSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSelect.add(new Referencia(XorStringDecoderB.decode("")));

		Filial filial;
		if(!Util.longNullOuZero(idFilial) && (filial = FilialRN.getInstance().buscarPorId(idFilial)) != null && !Util.longNullOuZero(filial.getIdEmpresa())) {
			usqlSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			usqlSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getIdEmpresa()));
			usqlSelect.add(new Condicao(OperadorLogico.E));
		}
		
		usqlSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		usqlSelect.add(new Condicao("", Operador.IGUAL, leitura));
		usqlSelect.add(new Condicao(OperadorLogico.OU));
		usqlSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, leitura));
		usqlSelect.add(new Condicao(OperadorLogico.OU));
		usqlSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, leitura));
		usqlSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		if(!ignorarProdutosInativos)
			usqlSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		
		usqlSelect.add(new Ordem(""));

		int limite, pagina;

		limite = Util.string2int(options.getOrDefault(XorStringDecoderB.decode(""), "")); // Numero de registros
		pagina = Util.string2int(options.getOrDefault(XorStringDecoderB.decode(""), "")); // Numero da pagina

		if(limite > 0)
			usqlSelect.setLimit(limite);

		if(pagina > 0)
			usqlSelect.setOffset(pagina * limite);

		// Retorna a lista de resposta
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(usqlSelect));
	}
}
