package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorProdutoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoPrecoREST;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evlarix.unimobile.pojo.OpcionalRP;
import evlarix.unimobile.pojo.ProdutoRP;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(tabelas = {"produtofornecedor", "produtosimilar", "produtoean","variacao", "produtotributacaoestado", "produtoecommerce", "produtoimagemmercadolivre", "produtofretemercadolivre","produtoatributocategoriaml"}, campos = {"idproduto", "idproduto","idproduto","idproduto", "idproduto","idproduto","idproduto","idproduto","idproduto" } )

public class ProdutoDAO extends ProdutoCommonDAO{

    public List<ProdutoPrecoREST> buscarListaPrecoProdutoMobile(Filial filial, Long... idsProdutos) {

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(OperadorLogico.E));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
        } else {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
        }

        select.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos));
        select.add(new Ordem("", true));

        return ConversorProdutoREST.getProdutoPrecoREST(transformarSqlParaListaMap(select));
    }

    public List<ProdutoRP> buscarListaMobileComanda(Sessao sessao, Long pageNumber, Long start, List<PautaPreco> pautasAtivafilial) {
        boolean utilizarSubtipoProduto = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 157);
        USelect select = new USelect(getTabela());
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
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        if (!utilizarSubtipoProduto) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProduto.MERCADORIA_PARA_REVENDA.getId(), TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.SERVICOS.getId()));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        select.add(new Ordem(""));

        if (pageNumber != null && pageNumber > 0L) {
            select.setOffset(start.intValue() * pageNumber.intValue());
            select.setLimit(pageNumber.intValue());
        }

        return ConversorProdutoREST.getProdutoComandaREST(sessao, transformarSqlParaListaMap(select), pautasAtivafilial);
    }


    public List<OpcionalRP> dadosProdutoOpcionalComanda(List<Long> idsOpcionais) throws UnicoMensagemUsuarioException {
        USelect select = new USelect(getTabela());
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

        select.add(new Condicao("", Operador.CONTIDO_EM, idsOpcionais.toArray(new Long[0])));

        if(idsOpcionais.isEmpty()) {
            return new ArrayList<>();
        } else {
            return ConversorProdutoREST.getOpcionalComandaREST(transformarSqlParaListaMap(select));
        }
    }

    public byte[] buscarIcone(Long idProduto) {

        byte[] image = null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            image = sql.getBytes(XorStringDecoderB.decode(""));
        }
        sql.close();

        return image;
    }

    public Map<String,String> buscarCaminhoImagemIconeWeb(Long idProduto) {

        Map<String,String> caminhosImagem = null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            caminhosImagem = new HashMap<>(1);
            caminhosImagem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            caminhosImagem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();

        return caminhosImagem;
    }

    public List<String> buscarImagemIconeWeb(){

        List<String> caminhosFisicos = new ArrayList<>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IS_NOT_NULL));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""),Operador.DIFERENTE,""));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            caminhosFisicos.add(sql.getString(XorStringDecoderB.decode("")));
        }

        sql.close();

        return caminhosFisicos;
    }

    public List<Produto> buscarPorPrefixoLicenca(String prefixo) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, prefixo.trim()));
    }

    public Produto buscarPorCodigoFaturamento (String codigoFaturamento){
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFaturamento.trim())});
    }
}
