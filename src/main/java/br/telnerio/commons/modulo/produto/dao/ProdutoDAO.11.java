package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

@ExcluirFilhos(tabelas = {
        "produtofornecedor", 
        "produtosimilar", 
        "produtoean", 
        "variacao", 
        "produtotributacaoestado", 
        "produtoecommerce", 
        "produtoimagemmercadolivre", "produtofretemercadolivre", "produtoatributocategoriaml" }, 
        campos = { 
                "idproduto", 
                "idproduto", 
                "idproduto", 
                "idproduto", 
                "idproduto", 
                "idproduto", 
                "idproduto","idproduto", "idproduto" })
public class ProdutoDAO extends ProdutoCommonDAO {

    @SneakyThrows
    public List<Produto> buscarListaScanntech(Long idInicial, Long idFinal, int limit) {
        USelect subSelect = new USelect(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        subSelect.add(new ColunaSQL(Funcao.COUNT,
                "", XorStringDecoderB.decryptWithFixedKey("")));
        subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelect.add(new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA,
                XorStringDecoderB.decryptWithFixedKey("")));

        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("",
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(subSelect, XorStringDecoderB.decryptWithFixedKey("")));
        select.add(
                new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.MAIOR_QUE, 0));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.DIFERENTE, 1));

        if (idInicial != null) {
            select.add(new Referencia(
                    XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(
                    XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
                    idInicial));
        }

        select.add(new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,
                idFinal));
        select.setLimit(limit);
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), false));

        Long[] ids = new Long[limit];
        int count = 0;

        try (Sql sql = new Sql(select)) {
            sql.executaQuery();

            while (sql.next()) {
                ids[count++] = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            }

        }

        return buscarLista(new Ordem("", false),
                new Condicao("", Operador.CONTIDO_EM, ids));
    }

    @SneakyThrows
    public List<Produto> buscarListaInativadosScanntech(Long idInicial, Long idFinal, int limit) {
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("",
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        select.add(
                new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
                idInicial));
        select.add(new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,
                idFinal));

        select.setLimit(limit);
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), false));

        Long[] ids = new Long[limit];
        int count = 0;

        try (Sql sql = new Sql(select)) {
            sql.executaQuery();

            while (sql.next()) {
                ids[count++] = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            }

        }

        return buscarLista(new Ordem("", false),
                new Condicao("", Operador.CONTIDO_EM, ids));
    }

    public List<MapResultSet> buscarProdutosParaCalculoCustoMedio(Long idEmpresa) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                        EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(idEmpresa)) {
            select.add(new Condicao("", Operador.IGUAL, idEmpresa));
        }
        return transformarSqlParaListaMap(select);
    }

    public List<MapResultSet> buscarProdutosDaMesmaFamilia(Long idProduto) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao("", Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.IS_NOT_NULL));

        Long familiaId = null;
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            familiaId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();

        List<MapResultSet> produtosMesmaFamilia = new ArrayList<>();
        if (!Util.longNullOuZero(familiaId)) {
            USelect selectLista = new USelect(getTabela());
            selectLista.add(new ColunaSQL(""));
            selectLista.add(new ColunaSQL(""));
            selectLista.add(new ColunaSQL(
                    XorStringDecoderB.decryptWithFixedKey("")));
            selectLista.add(new ColunaSQL(
                    XorStringDecoderB.decryptWithFixedKey("")));
            selectLista.add(new Condicao(
                    XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                    FamiliaProdutoRN.getInstance()
                            .buscaHierarquiasFilhas(familiaId)));
            selectLista.add(new Condicao("", Operador.DIFERENTE, idProduto));

            produtosMesmaFamilia = transformarSqlParaListaMap(selectLista);
        }
        return produtosMesmaFamilia;
    }

    public void atualizarCustoMedioProduto(Long idProduto, EnumSimNao calcularContinuo, LocalDate dataPrimeiraCompra) {
        if (EnumSimNao.NAO.equals(calcularContinuo)) {
            SqlNativo.executaComandoSql(new StringBuilder(
                    XorStringDecoderB.decryptWithFixedKey("")).append(DataHoraFactory.getValorMillisParaSqlNativo())
                            .append(XorStringDecoderB.decryptWithFixedKey("")).append(idProduto)
                            .toString());
            return;
        }

        String dataFormatada = Util.formataDataHora(dataPrimeiraCompra,
                "");
        SqlNativo.executaComandoSql(new StringBuilder(
                XorStringDecoderB.decryptWithFixedKey("")).append(dataFormatada).append(XorStringDecoderB.decryptWithFixedKey("")).append(DataHoraFactory.getValorMillisParaSqlNativo())
                        .append(
                                XorStringDecoderB.decryptWithFixedKey(""))
                        .append(idProduto)
                        .append(XorStringDecoderB.decryptWithFixedKey("")).append(dataFormatada).append(XorStringDecoderB.decryptWithFixedKey(""))
                        .toString());
    }

    public void atualizarFornecedorProdutos(Set<Long> idsProdutos, Long fornecedorId) {
        if (idsProdutos != null && idsProdutos.size() > 0) {
            SqlNativo.executaComandoSql(new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(fornecedorId)
                    .append(
                            XorStringDecoderB.decryptWithFixedKey(""))
                    .append(DataHoraFactory.getValorMillisParaSqlNativo())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(idsProdutos
                            .stream()
                            .map(v -> v.toString())
                            .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                                    XorStringDecoderB.decryptWithFixedKey("")))
                            .replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .toString());
        }
    }

    public Map<Long, BigDecimal> buscarPrecoCadastroProdutos(List<Long> idsProdutos) {
        Map<Long, BigDecimal> precoCadastroProdutos = new HashMap<>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));

        select.add(
                new Condicao("", Operador.CONTIDO_EM,
                        idsProdutos.toArray(new Long[0])));

        new Sql(select)
                .executaQuery(r -> precoCadastroProdutos.put(
                        r.getLong(""),
                        r.getBigDecimal(
                                XorStringDecoderB.decryptWithFixedKey(""))));

        return precoCadastroProdutos;
    }

}
