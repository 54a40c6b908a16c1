package br.telnerio.commons.modulo.produto.dao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(
  tabelas = {
    "produtofornecedor", "produtosimilar", "produtoean", "variacao", "produtotributacaoestado", "produtoecommerce",
    "produtoimagemmercadolivre", "produtofretemercadolivre", "produtoatributocategoriaml"
  },
  campos = {
    "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto"
  }
)
public class ProdutoDAO extends ProdutoCommonDAO
{
  public List<Map<String, Object>> buscarProdutosEnvioShop(Sessao sessao, List<Long> idsProdutos, Long idTabelaPreco, long idProdutoMinimo)
  {
    Map<String, Object> produtoByName = null;

    USelect select = new USelect(XorStringDecoderB.decode(""));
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
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    if (!Util.listNullOrEmpty(idsProdutos))
      select.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
    else {
      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, idProdutoMinimo));
    }
    // the parameter list is reused to collect the result rows
    idsProdutos = new ArrayList<Long>();

    Sql sql = new Sql(select);

    sql.executaQuery();

    while (sql.next()) {
      produtoByName = new HashMap<String, Object>();

      produtoByName.put("", sql.getLong(""));
      produtoByName.put("", sql.getString(""));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));

      ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessao.getFilial(), sql.getLong(""), idTabelaPreco));

      produtoByName.put(XorStringDecoderB.decode(""), Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao());
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));

      ((List)idsProdutos).add(produtoByName);
    }

    sql.close();

    return (List)idsProdutos;
  }

  public HashMap<Long, List<Long>> buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(Long idProdutoConfiguracaoShop, List<Long> idsProdutos, boolean buscaProdutosSemCustoAquisicao)
  {
    HashMap produtosSemCustoAquisicao = new HashMap();
    List produtosId = new ArrayList();
    USelect select = new USelect(ProdutoRN.getInstance().getTabela());
    select.add(new ColunaSQL(""));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

    if (buscaProdutosSemCustoAquisicao) {
      select.add(new Condicao(OperadorLogico.E));
      select.add(new Condicao(Separador.ABRE_PARENTESIS));
      select.add(new Condicao(Separador.ABRE_PARENTESIS));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
      select.add(new Condicao(OperadorLogico.OU));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
      select.add(new Condicao(Separador.FECHA_PARENTESIS));
      select.add(new Condicao(OperadorLogico.OU));
      select.add(new Condicao(Separador.ABRE_PARENTESIS));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
      select.add(new Condicao(OperadorLogico.OU));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
      select.add(new Condicao(Separador.FECHA_PARENTESIS));
      select.add(new Condicao(Separador.FECHA_PARENTESIS));
    }

    if (!Util.listNullOrEmpty(idsProdutos)) {
      select.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
    }

    Sql sql = new Sql(select);
    sql.executaQuery();
    while (sql.next()) {
      produtosId.add(sql.getLong(""));
    }
    sql.close();
    produtosSemCustoAquisicao.put(idProdutoConfiguracaoShop, produtosId);
    return produtosSemCustoAquisicao;
  }
}
