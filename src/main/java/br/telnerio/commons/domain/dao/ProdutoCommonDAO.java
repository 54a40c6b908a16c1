/*
 * Product data access on top of the inherited AbstractDAO helpers (buscarLista, buscarPor,
 * buscarPorId, alterar) and the USelect/Sql query objects. Most methods either pass Condicao
 * filters to those helpers or build a USelect, run it through Sql, read rows by column label with
 * next() and the typed getters, and close the Sql before returning. The addSubQuery* family
 * appends one cost or price column to a caller's USelect. It picks a CustoProdutoRN subquery, a
 * per-branch subquery wrapped in Coalesce, or a plain column, depending on Funcionalidade flags or
 * PrecoProdutoRN. The *CoalesceFilial readers and getCustoAtualProdutoFilial build their queries
 * from those helpers, and getObjeto fills default decimal places and fiscal fields on every
 * product loaded through the inherited path.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoDTOWeb;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoLicencaTelnerioDTO;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.InformacaoInstalacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.sped.fiscal.TipoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Specialises AbstractDAO for Produto and declares no fields, so each call depends only on its
 * arguments, the inherited table from getTabela() and the singletons it looks up
 * (FuncionalidadeManager, PrecoProdutoRN, CustoProdutoRN and others); a Sql opened in a method is
 * closed in that same method.
 */
public class ProdutoCommonDAO extends AbstractDAO<Produto>
{
    /**
     * Metódo para inicializar algumas variáveis do produto ao carrega-lo.
     *
     * Os atributos de casas decimais de preço de custo e casas decimais recebem 2 quando não informados ou zerados.
     *
     * @param sql
     * @return
     */
    @Override
    protected Produto getObjeto(Sql sql)
    {
        // The inherited loader does the row mapping; every adjustment below happens only when a
        // row was found, and a null result is passed back untouched.
        Produto produto = super.getObjeto(sql);
        if (produto != null)
        {
            /* Inicializando casas decimais de preço de custo */
            if (produto.getCasasDecimaisPrecoCusto() == null || produto.getCasasDecimaisPrecoCusto() == 0)
            {
                // Null and 0 are both treated as unset, so a stored 0 is replaced by 2 while a
                // stored 3 is kept as 3.
                produto.setCasasDecimaisPrecoCusto(2);
            }

            /* Inicializando casas decimais */
            if (produto.getCasasDecimais() == null || produto.getCasasDecimais() == 0)
            {
                // Same rule for the general decimal places: null or 0 becomes 2, and any other
                // stored value, negative included, is left as read.
                produto.setCasasDecimais(2);
            }

            /* Inicializando variáveis */
            if (produto.getTipo() == TipoRegistroProduto.PRODUTO)
            {
                // The fiscal defaults apply to PRODUTO records only; services and other record
                // types keep whatever nulls they were stored with. The enum constant is compared
                // with ==, which is reliable for Java enums.
                if (produto.getIppt() == null)
                {
                    // Each default is filled only when the field is null, so a value saved by the
                    // user always wins over the default.
                    produto.setIppt(IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS);
                }

                if (produto.getOrigem() == null)
                {
                    // Origin falls back to NACIONAL under the same null-only rule.
                    produto.setOrigem(OrigemProduto.NACIONAL);
                }

                if (produto.getModalidadeIcmsST() == null)
                {
                    // The ICMS-ST modality falls back to NENHUMA under the same null-only rule.
                    produto.setModalidadeIcmsST(ModalidadeDeterminacaoBcIcmsSt.NENHUMA);
                }
            }
        }
        // The instance is changed in place and returned; the defaults live only in memory until
        // some later save writes them back.
        return produto;
    }

    /**
     * Retorna as informações de Produto.
     *
     * @return List<Produto>
     */
    public List<Produto> buscarListaProduto()
    {
        // One equality Condicao handed to the inherited buscarLista; this method adds no ordering
        // or limit of its own.
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
    }

    /**
     * Retorna as informações de Produto do tipo Serviço.
     *
     * @return List<Produto>
     */
    public List<Produto> buscarListaServico()
    {
        // Same shape as buscarListaProduto, a single equality filter passed to buscarLista,
        // differing only in the value compared.
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
    }

    /**
     * Retorna a quantidade de registros de acordo com o tipo informado por parâmetro.
     *
     * @param tipo
     * @return int
     */
    public int getQuantidadeRegistros(TipoRegistroProduto tipo)
    {
        // Stays 0 if the query yields no row, so callers get 0 rather than an exception for an
        // empty table.
        int result = 0;

        // A COUNT aggregate with an alias, one joined reference and a filter on tipo.getId(); a
        // null tipo throws NullPointerException here, before any query is built.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId()));

        Sql sql = new Sql(select);
        sql.executaQuery();

        // An aggregate without grouping yields one row, so a single next() is enough; the count is
        // read back under the alias given to the COUNT column.
        if (sql.next())
        {
            result = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The count is already copied into result, so closing here releases the statement without
        // losing the value.
        sql.close();

        return result;
    }

    /**
     * Retorna consulta dos produtos.
     *
     * @param sessao
     * @return USelect
     */
    public USelect getProdutosExportarBalanca(Sessao sessao)
    {
        // Builds the query without running it; the caller owns execution and closing. The column
        // list changes with two flags, so readers of the result must look columns up by label
        // rather than by position.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        // When PrecoProdutoRN reports that prices come from price formation, the price column is a
        // correlated subquery; otherwise a plain column is selected.
        if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto())
        {
            // The subquery is tied to the outer row by IGUAL_REFERENCIA_EXTERNA and limited to the
            // session's branch id, so sessao and its getFilial() must be non-null on this path.
            USelect selectLeft = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            selectLeft.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            selectLeft.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            selectLeft.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), ""));
            selectLeft.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
            selectLeft.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));

            // Without GESTAO_CUSTO_PRECO an extra reference is joined and the Coalesce falls back
            // to a column, so a product with no branch price row still gets a value; with the
            // feature the fallback is zero instead.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
            {
                select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
                select.add(new ColunaSQL(new Coalesce(selectLeft, XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
            }
            else
            {
                // With cost management active, a product missing from the subquery reports
                // BigDecimal.ZERO rather than NULL.
                select.add(new ColunaSQL(new Coalesce(selectLeft, BigDecimal.ZERO), XorStringDecoderB.decryptWithFixedKey("")));
            }

        } 
        else
        {
            // Price-formation lookup is off here, so the price is read straight from a column with
            // no branch filter.
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        }

        // Fixed columns that every export row carries whatever the flags.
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

        // Nutrition data is added only when CADASTRO_VALORES_NUTRICIONAIS is active; otherwise a
        // shorter set of plain columns takes its place.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS))
        {
            /* Subconsulta que conta os valores nutricionais vinculados ao produto */
            USelect selectExists = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            // A COUNT subquery correlated to the outer product, added as a column so each product
            // row carries how many linked rows exist.
            selectExists.add(new ColunaSQL(Funcao.COUNT, "", ""));
            selectExists.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            selectExists.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));

            select.add(new ColunaSQL(selectExists));
            // Three-argument ColunaSQL entries carry a separate alias, which is the label a reader
            // of this result uses.
            select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        } 
        else
        {
            // Without the feature no count subquery is added and these plain columns are selected
            // instead.
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); 
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); 
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        }

        // Columns after the feature branch are common to both shapes of the query.
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Two fixed flag filters: the first column must equal SIM's id and the second NAO's id,
        // both passed as int.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Ordering is set last; it doesn't depend on either flag.
        select.add(new Ordem(""));

        // Returned unexecuted, so callers may still add conditions or a limit before running it.
        return select;
    }

    /**
     * Retorna O EAN e o ID do produto.
     *
     * @return Map<Long, String>
     */
    public Map<Long, String> getEanProdutos()
    {
        // Keyed by product id; if two rows carried the same key, the later row would replace the
        // earlier one.
        Map<Long, String> eans = new HashMap<Long, String>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // Rows are kept only when the barcode column is both non-null and different from the
        // literal; both checks are needed because, in SQL, a comparison with NULL is never true.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));

        Sql sql = new Sql(select);

        sql.executaQuery();

        while (sql.next())
        {
            // The id and barcode come from the same row, so each map entry pairs a product with
            // its own code.
            eans.put(sql.getLong(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }

        // Closed after the loop; the map already holds copies of every value read.
        sql.close();

        return eans;
    }

    /**
     * Busca um produto pelo EAN.
     *
     * @param eanTributavel
     * @return Produto
     */
    public Produto buscarPorEanProduto(String eanTributavel)
    {
        // A single equality filter through buscarPor; whatever buscarPor returns, including null
        // for no match, is passed straight back.
        return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, eanTributavel));
    }

    /**
     * Busca um Produto através de seu EAN, considerando também os códigos de barras de embalagem.
     *
     * @param ean
     * @return Produto
     */
    public Produto buscarPorEan(String ean)
    {
        // Passes true, so packaging barcodes are consulted when the direct lookups find nothing.
        return buscarPorEan(ean, true);
    }

    /**
     * Busca um Produto através de seu EAN.
     *
     * @param ean
     *            - EAN do Produto.
     * @param buscarEmbalagem
     *            - Indica se deve tentar localizar um código de barras de embalagem e retornar um Produto.
     * @return Produto - Produto localizado pelo EAN.
     */
    public Produto buscarPorEan(String ean, boolean buscarEmbalagem)
    {
        // Lookup runs in up to three stages: the product's own barcode column, then the extra
        // barcode table, then packaging. Each later stage runs only when produto is still null, so
        // an earlier hit always wins.
        Produto produto = buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ean));

        // The extra barcode table is consulted only under MULTIPLOS_CODIGOS_BARRAS; without it, a
        // code stored only there isn't found.
        if (produto == null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS))
        {
            ProdutoEan produtoEan = ProdutoEanCommonRN.getInstance().buscarPorEan(ean);

            // An alternate code counts only when its inativo value equals NAO's id; an inactive
            // code is skipped and the search moves on to packaging.
            if (produtoEan != null && produtoEan.getInativo().equals(EnumSimNao.NAO.getId()))
            {
                // The alternate code only carries the product id, so the full product is loaded by
                // id.
                produto = buscarPorId(produtoEan.getIdProduto());
            }
        }

        // Packaging is searched only when the caller allows it, nothing was found yet, and
        // EmbalagemRN reports packaging as enabled system-wide.
        if (buscarEmbalagem && produto == null && EmbalagemRN.getInstance().isEmbalagemAtivaSistema())
        {
            Embalagem embalagem = EmbalagemRN.getInstance().buscarPorCodigoBarras(ean);
            // As with alternate codes, an inactive packaging entry is ignored and produto stays
            // null.
            if (embalagem != null && embalagem.getInativo().equals(EnumSimNao.NAO.getId()))
            {
                produto = buscarPorId(embalagem.getIdProduto());
            }
        }

        // Null means no stage matched an active code.
        return produto;
    }

    /**
     * Busca um Produto através de seu EAN Tributável.
     *
     * @param eanTributavel
     * @return Produto - Produto localizado pelo EAN.
     */
    public Produto buscarPorEanTributavel(String eanTributavel)
    {
        // A single equality filter on the taxable-barcode column; the buscarPor result is returned
        // as is.
        return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, eanTributavel));
    }

    /**
     * Zera o campo preço custo para Serviços.
     */
    public void zerarCustosServicos()
    {
        // A native statement with one positional parameter, executed at once; it changes rows for
        // every record of the bound type in one statement and returns nothing.
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
        // Parameter 1 is bound as a string to SERVICO's id, so only rows of that record type are
        // touched.
        sql.setString(1, TipoRegistroProduto.SERVICO.getId());
        sql.executaUpdate();
        sql.close();
    }

    /**
     * Retorna a quantidade de casas decimais de custo para o produto passado por parâmetro.
     *
     * @param idProduto
     * @return int - Casas decimais de preço de custo para produtos, casas decimais para os demais tipos; 2 quando não houver valor positivo.
     */
    public int getCasasDecimaisCusto(Long idProduto)
    {
        // Starts at 0 so that a missing product falls through to the default of 2 below.
        Integer casasDecimaisPreco = 0;

        Produto produto = buscarPorId(idProduto);
        // PRODUTO records use the cost decimal places; any other record type uses the general
        // decimal places.
        if ((produto != null) && (produto.getTipo() == TipoRegistroProduto.PRODUTO))
        {
            casasDecimaisPreco = produto.getCasasDecimaisPrecoCusto();
        } 
        else
        {
            if (produto != null)
            {
                casasDecimaisPreco = produto.getCasasDecimais();
            }
        }

        // Null, zero and negative values all fall back to 2. Example: a product with cost places 4
        // gives 4, a service with null general places gives 2, and an unknown id gives 2.
        if ((casasDecimaisPreco == null) || (casasDecimaisPreco <= 0))
        {
            casasDecimaisPreco = 2;
        }

        return casasDecimaisPreco;
    }

    /**
     * Retorna as informações de Produto por data de cadastro ou data de alteração.
     *
     * @param dataInicial
     * @param dataFinal
     * @return List<Produto>
     */
    public List<Produto> buscarListaPorDataCadastroAlteracao(LocalDate dataInicial, LocalDate dataFinal)
    {
        // The first filter always restricts the list to PRODUTO records, even when both dates are
        // null.
        List<Condicao> condicoes = new ArrayList<Condicao>();
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

        if (dataInicial != null)
        {
            // Each bound adds "AND (first date >= start OR second date >= start)", so a product
            // passes if either of its two date columns reaches the start day.
            condicoes.add(new Condicao(OperadorLogico.E));
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            // The parentheses keep the OR inside the group; without them the AND would bind to one
            // side only and the type filter would stop applying to the other side.
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        if (dataFinal != null)
        {
            // The upper bound works the same way with <=. The two bounds are checked separately,
            // so a product whose first date is after the start and whose second date is before the
            // end passes even if neither date alone lies in the range.
            condicoes.add(new Condicao(OperadorLogico.E));
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // The list is turned into an array because buscarLista takes varargs Condicao.
        return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Retorna os Ids dos Produtos Do Tipo serviço que possuem Leis Complementares.
     *
     * @return HashMap< Long, String > - <IdProduto, Lei>
     */
    public HashMap<Long, String> buscarIdServicoLeiComplementar()
    {
        // The id is selected together with a column from a joined reference, restricted to SERVICO
        // records whose value is non-null and not the compared literal.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));

        HashMap<Long, String> mapIdServicoLeiComplementar = new HashMap<Long, String>();

        Sql sql = new Sql(select);

        sql.executaQuery();

        while (sql.next())
        {

            // Read as a string so that it can be checked and trimmed before it is stored.
            String idLeisComplementares = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

            // A second emptiness check in Java, as well as in SQL, so blank values never reach the
            // map.
            if (!Util.stringNullOrEmpty(idLeisComplementares))
            {

                // Stored trimmed; if one product produced several rows, the last one read would
                // replace the others.
                mapIdServicoLeiComplementar.put(sql.getLong(""), idLeisComplementares.trim());

            }
        }

        // Closed after the loop; the map holds copies of all values read.
        sql.close();

        return mapIdServicoLeiComplementar;

    }

    /**
     * Retorna uma lista de Produtos, buscados pelo NCM e, se informado, pelo CEST.
     *
     * @param ncm
     * @param cest
     * @return List<Produto>
     */
    public List<Produto> buscarListaPorNcm(String ncm, String cest)
    {
        List<Condicao> condicoes = new ArrayList<Condicao>();

        // The NCM filter is always applied; a null or empty cest adds nothing, so products with
        // any CEST match.
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ncm));

        if (!Util.stringNullOrEmpty(cest))
        {
            // CEST narrows the result only when the caller supplies one.
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cest));
        }

        return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Busca os ids dos produtos através do NCM/CEST.
     *
     * @param idEmpresa
     * @param ncm
     * @param cest
     * @return List<Long>
     */
    public List<Long> buscarIdsPorNCM(Long idEmpresa, String ncm, String cest)
    {
        List<Long> ids = new ArrayList<Long>();

        // Two references are always joined; a third is joined only when a CEST filter is needed.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        if (!Util.stringNullOrEmpty(cest)) 
        {
            // The reference and its condition go in together, because the condition's column
            // exists only after the join.
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cest));
        }

        // After the NCM filter, a parenthesised group keeps rows whose company column is NULL, 0
        // or different from idEmpresa. With idEmpresa 5, rows holding NULL, 0 or 3 pass and rows
        // holding 5 are left out; IS_NULL is listed separately because NULL <> 5 is not true in
        // SQL.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ncm));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, idEmpresa));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            // Each row adds one id in query order; nothing removes duplicates.
            ids.add(sql.getLong(""));
        }

        sql.close();

        return ids;
    }

    /**
     * Atualiza o campo kit do produto passado por parâmetro.
     *
     * @param sessao
     * @param idProduto
     * @param kit
     */
    public void setProdutoKit(Sessao sessao, Long idProduto, boolean kit)
    {
        // Loads the full record, flips one flag and saves everything through the inherited alterar
        // with the session, rather than running a single-column update.
        Produto produto = buscarPorId(idProduto);
        produto.setKit(kit);

        alterar(sessao, produto);
    }

    /**
     * Verifica se o produto passado por parâmetro possui a propriedade kit.
     *
     * @param idProduto
     * @return boolean
     */
    public boolean isProdutoKit(Long idProduto)
    {
        // Stays false when no row matches the id.
        boolean isProdutoKit = false;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next())
        {
            // True only when the stored flag read as int equals SIM's id; any other value, NAO
            // included, gives false.
            isProdutoKit = EnumSimNao.SIM.getId().equals(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return isProdutoKit;
    }

    /**
     * Modifica o campo possuiVariacao de um Produto caso seja necessário.
     *
     * @param sessao
     * @param idProduto
     * @param possuiVariacao
     */
    public void setProdutoPossuiVariacao(Sessao sessao, Long idProduto, boolean possuiVariacao)
    {
        // An unknown id is a no-op; a found product is saved even when the flag already has the
        // requested value.
        Produto produto = buscarPorId(idProduto);

        if (produto != null)
        {
            produto.setPossuiVariacao(possuiVariacao);

            alterar(sessao, produto);
        }
    }

    /**
     * Retorna o Código + Nome do produto, se o código de barras informado por parâmetro já estiver cadastrado.
     *
     * @param idProduto
     * @param codigoBarra
     * @return String
     */
    public String isCodigoBarraCadastrado(String idProduto, String codigoBarra)
    {
        String codigoNomeProduto = null;

        List<Condicao> condicoes = new ArrayList<Condicao>();

        // The two barcode columns are grouped with OR inside parentheses so that the exclusion
        // added next applies to both of them.
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoBarra));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao("", Operador.IGUAL, codigoBarra));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        // While editing, the product's own id is excluded so that it doesn't collide with itself;
        // a null or empty idProduto, as for a new product, lets any match count.
        if (!Util.stringNullOrEmpty(idProduto))
        {
            condicoes.add(new Condicao("", Operador.DIFERENTE, idProduto));
        }

        // buscarPor returns one product, so when several share the code only the one it picks is
        // reported.
        Produto produto = buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));

        if (produto != null)
        {
            // Builds code, then the literal separator, then name; the result stays null when no
            // other product uses the code.
            codigoNomeProduto = new StringBuilder().insert(0, produto.getCodigo()).append("").append(produto.getNome()).toString();
        }

        return codigoNomeProduto;
    }

    /**
     * Retorna true, se o Produto já existir no Banco de Dados e for Inativo.
     *
     * @return boolean True - Se o Produto estiver Inativo, retorna false, caso o Produto seja null ou válido.
     */
    public boolean isProdutoInativo(Long idProduto)
    {
        // An unknown id gives false, the same answer as an active product.
        Produto produto = buscarPorId(idProduto);

        if (produto != null && produto.isInativo())
        {
            return true;
        }

        return false;
    }

    /**
     * Valida a referência do produto. - NULL = Referência não cadastrada. - Diferente de NULL = Referência já cadastrada.
     *
     * @param codigo
     * @param referencia
     * @return String
     */
    public String isReferenciaCadastrada(String codigo, String referencia)
    {
        String referenciaNomeProduto = null;

        // Matches any product with the same reference but a different code, so the product being
        // edited never reports itself.
        Produto produto = buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, referencia),
                new Condicao("", Operador.DIFERENTE, codigo));

        if (produto != null)
        {
            // Same code + separator + name text as isCodigoBarraCadastrado; null means the
            // reference is free.
            referenciaNomeProduto = new StringBuilder().insert(0, produto.getCodigo()).append("").append(produto.getNome()).toString();
        }

        return referenciaNomeProduto;
    }

    /**
     * Retorna a quantidade de produtos existentes com a hierarquia informada.
     *
     * @param idHierarquia
     *            - Filtro da pesquisa.
     * @return int - Quantidade de registros existentes.
     */
    public int countRegistrosPorIdHierarquia(Long idHierarquia)
    {
        // Starts at 0; the COUNT row normally overwrites it.
        int result = 0;

        USelect select = new USelect(getTabela());
        // COUNT with an alias on a joined reference, filtered by the hierarchy id; the count is
        // read back under that alias.
        select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquia));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        // The loop keeps the last row's value; an aggregate without grouping gives one row, so it
        // reads that single count.
        while (sql.next())
        {
            result = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        }

        sql.close();

        return result;
    }

    /**
     * Retorna a quantidade de produtos existentes com o grupo shop informado.
     *
     * @param sgeGrupoShop
     *            - Filtro da pesquisa.
     * @return int - Quantidade de registros existentes.
     */
    public int countRegistrosPorIdGrupoShop(Long sgeGrupoShop)
    {
        // Same count pattern as countRegistrosPorIdHierarquia, filtered by the shop group id
        // instead.
        int result = 0;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sgeGrupoShop));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            // Read under the alias given to the COUNT column above.
            result = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        }

        sql.close();

        return result;
    }

    /**
     * Retorna a quantidade de produtos existentes com a família informada.
     *
     * @param idFamilia
     *            - Filtro da pesquisa.
     * @return int - Quantidade de registros existentes.
     */
    public int countRegistrosFamilia(Long idFamilia)
    {
        // Same count pattern again, filtered by the family id.
        int result = 0;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFamilia));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            // Read under the COUNT alias.
            result = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        }

        sql.close();

        return result;
    }

    /**
     * Retorna um map com os dados em produto sendo: id, código, nome, casas decimais e id unidade de medida.
     *
     * @param ids
     * @return Map<Long, Produto>
     */
    public Map<Long, Produto> getDadosProdutos(List<Long> ids)
    {
        // Keyed by product id; the Produto values are partial objects, not full records.
        Map<Long, Produto> produtos = new HashMap<Long, Produto>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // ids must be non-null because toArray is called on it; every id is passed in a single
        // CONTIDO_EM condition.
        select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            // Only code, name, cost decimal places and unit id are set; the id is not set on the
            // object and is known only as the map key.
            Produto produto = new Produto();
            produto.setCodigo(sql.getString(""));
            produto.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // The decimal-places column is stored into the cost decimal-places field, and the
            // default of 2 that getObjeto applies is not applied on this path.
            produto.setCasasDecimaisPrecoCusto(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            produto.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            produtos.put(sql.getLong(""), produto);
        }

        sql.close();

        return produtos;
    }

    /**
     * Retorna os IDs dos Produtos, de acordo com os parâmetros passados.
     *
     * @param idEmpresa
     * @param idsHierarquia
     * @param nomeIndex
     * @param apenasProdutoAtivo
     * @return List<Long>
     */
    public List<Long> getIdsProdutos(Long idEmpresa, List<Long> idsHierarquia, String[] nomeIndex, boolean apenasProdutoAtivo)
    {
        // removeKit defaults to true, so kits are left out unless the five-argument overload is
        // used.
        return getIdsProdutos(idEmpresa, idsHierarquia, nomeIndex, apenasProdutoAtivo, true);
    }

    /**
     * Retorna os IDs dos Produtos, de acordo com os parâmetros passados.
     *
     * @param idEmpresa
     * @param idsHierarquia
     * @param nomeIndex
     * @param apenasProdutoAtivo
     * @param removeKit
     * @return List<Long>
     */
    public List<Long> getIdsProdutos(Long idEmpresa, List<Long> idsHierarquia, String[] nomeIndex, boolean apenasProdutoAtivo, boolean removeKit)
    {
        // Runs the query from getUSelectIdsProdutos and collects one id per row, in the query's
        // order.
        List<Long> result = new ArrayList<Long>();

        USelect select = getUSelectIdsProdutos(idEmpresa, idsHierarquia, nomeIndex, apenasProdutoAtivo, removeKit);

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            // Read by label, so the label must match the id column selected in
            // getUSelectIdsProdutos.
            result.add(sql.getLong(""));
        }

        sql.close();

        return result;
    }

    /**
     * Retorna a consulta dos IDs dos Produtos, de acordo com os parâmetros passados.
     *
     * @param idEmpresa
     * @param idsHierarquia
     * @param nomeIndex
     * @param apenasProdutoAtivo
     * @return USelect
     */
    protected USelect getUSelectIdsProdutos(Long idEmpresa, List<Long> idsHierarquia, String[] nomeIndex, boolean apenasProdutoAtivo)
    {
        // Same default as the public overload: kits are removed.
        return getUSelectIdsProdutos(idEmpresa, idsHierarquia, nomeIndex, apenasProdutoAtivo, true);
    }

    /**
     * Retorna a consulta dos IDs dos Produtos, de acordo com os parâmetros passados.
     *
     * @param idEmpresa
     * @param idsHierarquia
     * @param nomeIndex
     * @param apenasProdutoAtivo
     * @param removeKit
     * @return USelect
     */
    protected USelect getUSelectIdsProdutos(Long idEmpresa, List<Long> idsHierarquia, String[] nomeIndex, boolean apenasProdutoAtivo, boolean removeKit)
    {
        // The base query selects only the id, joins three references and restricts to PRODUTO
        // records; the optional filters below are appended to it.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", ""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

        // With removeKit the kit flag must equal NAO's id, so kit products are dropped.
        if (removeKit) 
        {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }

        // The company join is added only when PRODUTO_EMPRESA is active and at least one of
        // idEmpresa or idsHierarquia is given; otherwise no company filter applies at all.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA) 
                && (!Util.longNullOuZero(idEmpresa) || !Util.listNullOrEmpty(idsHierarquia)))
        {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

            // idEmpresa wins when both are given. Example: idEmpresa 7 with list [3, 4] filters on
            // 7; idEmpresa 0 or null with list [3, 4] filters on CONTIDO_EM [3, 4].
            if (!Util.longNullOuZero(idEmpresa))
            {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
            } 
            else
            {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsHierarquia.toArray(new Long[idsHierarquia.size()])));
            }
        }

        // A null nomeIndex skips the filter; an empty array is passed through to CONTIDO_EM as it
        // is.
        if (nomeIndex != null)
        {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, nomeIndex));
        }

        // Active-only filtering joins one more reference and compares its column with the literal
        // 1.
        if (apenasProdutoAtivo)
        {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        }

        // Ordering is applied last, after all optional filters.
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return select;
    }

    /**
     * Busca produto pelo codigo e pelo tipo do registro.
     *
     * @param codigo
     * @param tipoRegistro
     * @return Produto
     */
    public Produto buscarPorCodigoTipo(String codigo, TipoRegistroProduto tipoRegistro)
    {
        // Both filters are combined in one buscarPor call; tipoRegistro must be non-null because
        // getId() is called on it.
        return buscarPor(new Condicao("", Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoRegistro.getId()));
    }

    /**
     * Busca lista de produtos por idFamilia.
     *
     * @param idFamilia
     * @return Lista de produtos
     */
    public List<Produto> buscaListaPorFamilia(Long idFamilia)
    {
        // Starts as an empty list, so an unknown family or one without descendants returns an
        // empty list rather than null.
        List<Produto> retorno = new ArrayList<Produto>();

        // FamiliaProdutoRN supplies the ids of the descendant hierarchies, so products of child
        // families are included through CONTIDO_EM.
        Long[] ids = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamilia);
        if (!Util.arrayNullOrEmpty(ids))
        {
            retorno = buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids));
        }

        return retorno;
    }

    /**
     * Retorna uma lista de produtos que estão associados aos grupos passados por parâmetro.
     *
     * @param grupos
     * @return List<Produto>
     */
    public List<Produto> buscarListaPorGrupo(List<HierarquiaGrupoProduto> grupos)
    {
        // The cast to AbstractPojo[] selects the Condicao constructor that takes pojos; grupos
        // must be non-null because toArray is called on it.
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) grupos.toArray(new HierarquiaGrupoProduto[grupos.size()])));
    }

    /**
     * Retorna uma lista de produtos que estão associados ao ncm passado por parâmetro.
     *
     * @param idNcm
     * @return List<Produto>
     */
    public List<Produto> buscarListaPorNcm(Long idNcm)
    {
        // A single equality filter on the NCM id column through buscarLista.
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNcm));
    }

    /**
     * Retorna uma lista de produtos que estão associados ao fornecedor passado por parâmetro.
     *
     * @param idFornecedor
     * @return List<Produto>
     */
    public List<Produto> buscarListaPorFornecedor(Long idFornecedor)
    {
        // A single equality filter on the supplier column through buscarLista.
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
    }

    /**
     * Busca produtos para atualizar Cest
     *
     * @param somenteSemCest
     * @return List<MapResultSet>
     */
    public List<MapResultSet> buscaMapProdutosParaAtualizarCest(boolean somenteSemCest)
    {
        // Queries a table named here rather than getTabela(), with one joined reference, and
        // returns the rows as generic maps.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        if (!somenteSemCest)
        {
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0L));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Ordering is added after the optional filter group.
        select.add(new Ordem(""));

        Sql sql = new Sql(select);
        sql.executaQuery();

        // The rows are copied into maps before close, so the returned list stays usable after the
        // Sql is released.
        List<MapResultSet> retorno = transformarSqlParaListaMap(sql);

        sql.close();

        return retorno;
    }

    /**
     * Metodo para aplicar dados do Cest a um produto
     *
     * @param idProduto
     * @param cest
     */
    public void atualizarCestProduto(Long idProduto, Cest cest)
    {
        // One UUpdate writes both the CEST id and its code in a single statement, keeping the two
        // in step; cest must be non-null.
        UUpdate update = new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), getClazz(), idProduto, new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), cest.getId()),
                new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), cest.getCodigo()));

        Sql sql = new Sql(update);
        sql.executaUpdate();
        sql.close();
    }

    /**
     * Busca dados de um produto por parâmetros especificos
     *
     * @param idProduto
     * @return Map<String, Object>
     */
    public Map<String, Object> buscarDadosPorID(Long idProduto)
    {
        // The same array drives both the select list and the map keys, so a field added here is
        // selected and returned without any other change.
        String[] campos = new String[]
        { "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")};

        USelect select = new USelect(getTabela());
        for (String campo : campos)
        {
            select.add(new ColunaSQL(campo));
        }
        // Filters by the given id; without a match the returned map is empty rather than null.
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        Map<String, Object> dadosProduto = new HashMap<String, Object>();

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next())
        {
            for (String campo : campos)
            {
                // getObject keeps each column's native type, so callers must cast the values
                // themselves.
                dadosProduto.put(campo, sql.getObject(campo));
            }
        }

        sql.close();

        return dadosProduto;
    }

    /**
     * Adiciona a coluna de custo atual, por subquery quando houver gestão de custo ou preço por filial.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryCusto(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // Three ways of exposing the current cost, tried in priority order: GESTAO_CUSTO_PRECO
        // wins even when PRECO_POR_FILIAL is also active. Every branch publishes the value under
        // the alias campo, so callers read it the same way whatever the flags.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
        {
            select.add(CustoProdutoRN.getInstance().getSubQueryCustoAtual(idEmpresa, label, campo, parametroJoin));
        } 
        else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            // The subquery is aliased with label, tied to the outer row through parametroJoin and
            // limited to idEmpresa, so it returns that branch's value for the outer product.
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            // Coalesce falls back to label when the branch has no row, so products without branch
            // data still yield a value.
            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            // With neither feature active, the value comes from a plain column with no branch
            // filter.
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }
    }

    /**
     * Adiciona uma subquery de acordo com o tipo de custo de produção configurado na propriedade 975.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryPorTipoCustoProducao(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // Property 975 is read per company and cast to TipoCusto; the cast only works if the
        // property returns that enum.
        TipoCusto tipoCusto = (TipoCusto) PropriedadeRN.getInstance().getPropriedadeEnum(idEmpresa, 975);

        // Unlike addSubQueryCusto, GESTAO_CUSTO_PRECO is not consulted here; only PRECO_POR_FILIAL
        // chooses between the subquery and the plain column.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);

            // The cost type picks the branch column: CUSTO_MEDIO and CUSTO_AQUISICAO each have
            // their own, and every other type falls to the default.
            switch (tipoCusto)
            {
                case CUSTO_MEDIO:
                    selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
                    break;
                case CUSTO_AQUISICAO:
                    selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
                    break;
                default:
                    selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
                    break;
            }
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            // Wrapped in Coalesce with label as the fallback and exposed under campo, the same
            // pattern as the other per-branch helpers.
            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            // Same three-way choice of column, read directly from the product when there is no
            // per-branch pricing.
            switch (tipoCusto)
            {
                case CUSTO_MEDIO:
                    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
                    break;
                case CUSTO_AQUISICAO:
                    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
                    break;
                default:
                    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
                    break;
            }
        }

    }

    /**
     * Adiciona a coluna de preço, por subquery quando o preço vem da formação de preço do produto.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryPreco(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // The choice here comes from PrecoProdutoRN rather than a Funcionalidade flag, matching
        // the check in getProdutosExportarBalanca.
        if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto())
        {
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            // The Coalesce fallback keeps a value for products without a price-formation row in
            // idEmpresa.
            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }
    }

    /**
     * Adiciona a coluna de custo de aquisição, por subquery quando houver gestão de custo ou preço por filial.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryCustoAquisicao(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {

        // Same three-way priority as addSubQueryCusto, with the acquisition-cost subquery from
        // CustoProdutoRN on the first branch.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
        {
            select.add(CustoProdutoRN.getInstance().getSubQueryCustoAquisicaoAtual(idEmpresa, label, campo, parametroJoin));
        } 
        else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {

            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            // Coalesce with label as fallback, published as campo so callers read it the same way
            // as the other branches.
            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }

    }

    /**
     * Adiciona a coluna de custo médio inicial, por subquery quando houver gestão de custo ou preço por filial.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryCustomedioInicial(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // Under GESTAO_CUSTO_PRECO this uses the same current-cost subquery as addSubQueryCusto;
        // the other two branches use their own columns.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
        {
            select.add(CustoProdutoRN.getInstance().getSubQueryCustoAtual(idEmpresa, label, campo, parametroJoin));
        } 
        else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }

    }

    /**
     * Adiciona a coluna de ponto de equilíbrio, por subquery quando houver preço por filial.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryPontoEquilibrio(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // Only two ways here: a per-branch subquery under PRECO_POR_FILIAL, otherwise a plain
        // column; GESTAO_CUSTO_PRECO plays no part.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            // Published under campo with label as the Coalesce fallback, like the other per-branch
            // helpers.
            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }

    }

    /**
     * Adiciona a coluna de CMV, por subquery quando houver preço por filial.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryCMV(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // Same two-way choice as addSubQueryPontoEquilibrio, for the CMV column.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }

    }

    /**
     * Retorna preço do produto coalesce na filial
     *
     * @param idEmpresa
     * @param idProduto
     * @return BigDecimal
     */
    public BigDecimal getPrecoCustoAtualCoalesceFilial(Long idEmpresa, Long idProduto)
    {
        // Stays ZERO when the product id matches no row.
        BigDecimal precoCustoAtual = BigDecimal.ZERO;

        USelect select = new USelect(getTabela());
        select.add(new Referencia("", ""));
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        // The helper adds one aliased column; the key read below has to be the alias passed here
        // as campo, or the lookup will miss.
        addSubQueryCusto(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next())
        {
            // Reads the single row for the product; the flags decide which branch produced the
            // value.
            precoCustoAtual = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        }

        sql.close();

        return precoCustoAtual;
    }

    /**
     * Retorna preço do produto coalesce na filial
     *
     * @param idEmpresa
     * @param idProduto
     * @return BigDecimal
     */
    public BigDecimal getPrecoCustoAquisicaoAtualCoalesceFilial(Long idEmpresa, Long idProduto)
    {
        // Same pattern as getPrecoCustoAtualCoalesceFilial, using the acquisition-cost helper.
        BigDecimal precoCustoAquisicaoAtual = BigDecimal.ZERO;

        USelect select = new USelect(getTabela());
        select.add(new Referencia("", ""));
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        // The alias passed as campo is the key read back below.
        addSubQueryCustoAquisicao(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next())
        {
            // The value is read under that same alias.
            precoCustoAquisicaoAtual = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        }

        sql.close();

        return precoCustoAquisicaoAtual;
    }


    /**
     * Adiciona a coluna de custo médio, por subquery quando houver gestão de custo ou preço por filial.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryCustoMedio(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // Same three-way priority as addSubQueryCusto, with CustoProdutoRN's average-cost subquery
        // on the first branch.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
        {
            select.add(CustoProdutoRN.getInstance().getSubQueryCustoMedioAtual(idEmpresa, label, campo, parametroJoin));
        } 
        else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            // Coalesce with label as fallback, published as campo.
            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }
    }

    /**
     * Retorna preço do produto coalesce na filial
     *
     * @param idEmpresa
     * @param idProduto
     * @return BigDecimal
     */
    public BigDecimal getPrecoCustoMedioAtualCoalesceFilial(Long idEmpresa, Long idProduto)
    {
        // Same pattern again, with the average-cost helper; ZERO when no row matches.
        BigDecimal precoCustoMedioAtual = BigDecimal.ZERO;

        USelect select = new USelect(getTabela());
        select.add(new Referencia("", ""));
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        // The campo passed here is the label read below.
        addSubQueryCustoMedio(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next())
        {
            precoCustoMedioAtual = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        }

        sql.close();

        return precoCustoMedioAtual;
    }

    /**
     * Adiciona a coluna de preço da última compra, por subquery quando houver preço por filial.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryPrecoUltimaCompra(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // Two-way choice on PRECO_POR_FILIAL only, for the last purchase price.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }

    }

    /**
     * Adiciona a coluna de data da última compra, por subquery quando houver preço por filial.
     *
     * @param select
     * @param idEmpresa
     * @param label
     * @param campo
     * @param parametroJoin
     */
    public void addSubQueryDataUltimaCompra(USelect select, Long idEmpresa, String label, String campo, String parametroJoin)
    {
        // Two-way choice on PRECO_POR_FILIAL only, for the last purchase date; the column carries
        // a date, not a BigDecimal.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            USelect selectCom = new USelect(XorStringDecoderB.decryptWithFixedKey(""), label);
            selectCom.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, parametroJoin));
            selectCom.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

            select.add(new ColunaSQL(new Coalesce(selectCom, label), campo));
        } 
        else
        {
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), campo));
        }

    }

    /**
     * Retorna custos iniciais dos produtos - Processo de custo inicial
     *
     * @param ids
     * @return Map<String, Map<Long, BigDecimal>>
     */
    public Map<String, Map<Long, BigDecimal>> buscarCustoMedioInicialProdutos(Long[] ids)
    {
        // Returns two maps keyed by product id and wrapped under two fixed keys, one map per cost
        // column; both are created even when no row matches.
        Map<String, Map<Long, BigDecimal>> result = new HashMap<String, Map<Long, BigDecimal>>();

        Map<Long, BigDecimal> custoMedioInicial = new HashMap<Long, BigDecimal>();
        Map<Long, BigDecimal> custoAquisicao = new HashMap<Long, BigDecimal>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // ids goes into one CONTIDO_EM condition; an id that doesn't exist simply has no entry in
        // either map.
        select.add(new Condicao("", Operador.CONTIDO_EM, ids));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            // Both maps get an entry for every row, so their key sets are always the same.
            custoMedioInicial.put(sql.getLong(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            custoAquisicao.put(sql.getLong(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        result.put(XorStringDecoderB.decryptWithFixedKey(""), custoMedioInicial);
        result.put(XorStringDecoderB.decryptWithFixedKey(""), custoAquisicao);

        return result;
    }

    /**
     * Retorna o custo de um produto em uma determinada filial.
     *
     * @param idEmpresa
     * @param idProduto
     * @return Custo
     */
    public Custo getCustoAtualProdutoFilial(Long idEmpresa, Long idProduto)
    {
        // A fresh Custo is returned even when no row matches, with only its defaults set.
        Custo custo = new Custo();

        USelect select = new USelect(getTabela());
        // Six helpers each add one aliased column; their order doesn't matter because every value
        // is read back by label.
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        addSubQueryPrecoUltimaCompra(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
        addSubQueryCusto(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
        addSubQueryCustoMedio(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
        addSubQueryCustoAquisicao(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
        addSubQueryPontoEquilibrio(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
        addSubQueryDataUltimaCompra(select, idEmpresa, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");

        select.add(new Referencia(""));
        // The product filter is added after the helpers; the correlated subqueries refer to this
        // outer row.
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next())
        {
            custo.setPrecoUltimaCompra(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            custo.setPrecoCusto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            custo.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            custo.setCustoAquisicao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            custo.setPontoEquilibrio(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            custo.setCasasDecimais(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // The date from addSubQueryDataUltimaCompra is read with getDate, unlike the
            // BigDecimal cost columns.
            custo.setDataPrecoCusto(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return custo;
    }

    /**
     * Retorna a lista de produtos da família informada.
     *
     * @param idFamiliaMae
     * @return List<MapResultSet>
     */
    public List<MapResultSet> getlistaProdutosNaPromocaoFamilia(Long idFamiliaMae)
    {
        // Matches the family column by exact equality, so unlike buscaListaPorFamilia, products of
        // child families aren't included.
        List<MapResultSet> result = new ArrayList<MapResultSet>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFamiliaMae));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            MapResultSet familia = new MapResultSet();
            // Each map holds just two string values per product.
            familia.put("", sql.getString(""));
            familia.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

            result.add(familia);
        }

        sql.close();

        return result;
    }

    /**
     * Retorna a lista de produtos da hierarquia informada.
     *
     * @param idHierarquiaGrupo
     * @return List<MapResultSet>
     */
    public List<MapResultSet> getlistaProdutosNaPromocaoHierarquia(Long idHierarquiaGrupo)
    {
        // Same shape as getlistaProdutosNaPromocaoFamilia, filtered by exact equality on the
        // hierarchy group.
        List<MapResultSet> result = new ArrayList<MapResultSet>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquiaGrupo));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            MapResultSet grupo = new MapResultSet();
            grupo.put("", sql.getString(""));
            grupo.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

            result.add(grupo);
        }

        sql.close();

        return result;
    }

    /**
     * Retorna um ProdutoDTOWeb com as informações do Produto de acordo com o id passado por parâmetro.
     *
     * @param sessao
     * @param idProduto
     * @return ProdutoDTOWeb
     */
    public ProdutoDTOWeb buscarProdutoDTOWeb(Sessao sessao, Long idProduto)
    {
        // Starts from an empty DTO, so fields stay at their defaults when the id doesn't match.
        ProdutoDTOWeb dtoProduto = new ProdutoDTOWeb();

        USelect select = getSelectProdutoDTOWeb();
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        // The single row is mapped to an object and its values copied into the DTO by BeanUtil.
        BeanUtil.copiarValores(transformarSqlParaObjeto(select), dtoProduto, false, null);

        // The branch cost is fetched whether or not a row was found, unlike the code-based
        // overload, which checks for an id first.
        dtoProduto.setCustoFilialAtual(CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, idProduto));

        return dtoProduto;
    }

    /**
     * Retorna um ProdutoDTOWeb com as informações do Produto de acordo com o código passado por parâmetro.
     *
     * @param sessao
     * @param codigo
     * @return ProdutoDTOWeb
     */
    public ProdutoDTOWeb buscarProdutoDTOWeb(Sessao sessao, String codigo)
    {
        ProdutoDTOWeb dtoProduto = new ProdutoDTOWeb();

        USelect select = getSelectProdutoDTOWeb();
        // Filters by code instead of id; the rest of the query is the shared DTO select.
        select.add(new Condicao("", Operador.IGUAL, codigo));

        BeanUtil.copiarValores(transformarSqlParaObjeto(select), dtoProduto, false, null);

        // The cost lookup runs only when the copy produced an id, meaning a product with that code
        // was found.
        if (dtoProduto.getId() != null)
        {
            dtoProduto.setCustoFilialAtual(CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, dtoProduto.getId()));
        } 

        return dtoProduto;
    }

    /**
     * Retorna uma lista com as informações dos produtos de acordo com os parâmetros passados
     *
     * @param texto
     * @param idHierarquia
     * @param idFamilia
     * @param inativo
     * @param limite
     * @param tipoProduto
     * @return List<MapResultSet>
     */
    public List<MapResultSet> buscarProdutoDTOWeb(String texto, Long idHierarquia, Long idFamilia, Boolean inativo, int limite, TipoRegistroProduto tipoProduto)
    {
        // Defaults: no licence filter and no rotation type.
        return buscarProdutoDTOWeb(texto, idHierarquia, idFamilia, inativo, limite, tipoProduto, false, null);
    }

    /**
     * Retorna uma lista com as informações dos produtos de acordo com os parâmetros passados
     *
     * @param texto
     * @param idHierarquia
     * @param idFamilia
     * @param inativo
     * @param limite
     * @param tipoProduto
     * @param licencaFilialAtiva
     * @param tipoProdutoRodizio
     * @return List<MapResultSet>
     */
    public List<MapResultSet> buscarProdutoDTOWeb(String texto, Long idHierarquia, Long idFamilia, Boolean inativo, int limite, TipoRegistroProduto tipoProduto,
            boolean licencaFilialAtiva, TipoProdutoRodizio tipoProdutoRodizio)
    {
        // A fresh shared select, so conditions added here don't leak into other calls.
        USelect select = getSelectProdutoDTOWeb();
        if (tipoProduto != null)
        {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProduto.getId()));
        }

        // The licence filter adds two flag conditions and its own ordering.
        if (licencaFilialAtiva)
        {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoUsoLicenca.CONTRATO_PORTAL.getId().intValue()));

            select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        }

        // A non-empty texto matches either an exact value in one column or a CONTEM match in
        // another, grouped in parentheses.
        if (!Util.stringNullOrEmpty(texto))
        {
            // An explicit E connector is inserted only when the type condition was added before
            // the group.
            if (tipoProduto != null)
            {
                select.add(new Condicao(OperadorLogico.E));
            }

            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao("", Operador.IGUAL, texto));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, texto));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Null and 0 hierarchy ids both skip the filter; otherwise a reference is joined and
        // matched by equality.
        if (!Util.longNullOuZero(idHierarquia))
        {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquia));

        }

        // Same null-or-zero rule for the family filter.
        if (!Util.longNullOuZero(idFamilia))
        {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFamilia));
        }

        // true adds the filter comparing the referenced column with 1; false adds nothing, so
        // false means no filtering rather than the opposite filter.
        if (inativo)
        {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        }

        if (tipoProdutoRodizio != null)
        {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            // The rotation type is compared by its id as an int.
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProdutoRodizio.getId().intValue()));
        }

        // Only positive limits are applied; 0 or a negative value returns every matching row.
        if (limite > 0)
        {
            select.setLimit(limite);
        }

        List<MapResultSet> result = new ArrayList<MapResultSet>();

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            MapResultSet mapResultSet = new MapResultSet(50, false);
            mapResultSet.put("", sql.getLong(""));
            mapResultSet.put("", sql.getString(""));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            // Stored int flags become Boolean: true only when the value equals SIM's id.
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue()));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue()));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue()));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue()));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue()));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue()));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // The type is turned back into the enum from its stored string id through EnumUtils.
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), EnumUtils.getPorId(TipoRegistroProduto.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue()));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // The licence enums are resolved from their int ids through EnumUtils.
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), EnumUtils.getPorId(TipoUsoLicenca.class, Integer.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")))));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), EnumUtils.getPorId(InformacaoInstalacaoLicenca.class, Integer.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")))));
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue()));

            result.add(mapResultSet);
        }
        sql.close();
        return result;
    }

    /**
     * The column list shared by the three buscarProdutoDTOWeb variants; the list reader reads many
     * of these columns by label, so removing one here breaks both that reader and the DTO copy.
     */
    private USelect getSelectProdutoDTOWeb()
    {
        return new USelect(getTabela())
        .add(new ColunaSQL(""))
        .add(new ColunaSQL(""))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    }

    /**
     * Metodo para verificar se existe produtos utilizando tributação especial.
     *
     * @return boolean
     */
    public boolean isProdutoUtilizaTributacaoEspecial()
    {
        // An existence check: a single row is enough, so next() is called once and its result is
        // the answer.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // Non-null and different from the compared literal; both conditions are needed because SQL
        // comparisons with NULL are never true.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));

        Sql sql = new Sql(select);
        sql.executaQuery();

        boolean possuiTributacaoEspecial = sql.next();

        sql.close();

        return possuiTributacaoEspecial;
    }

    /**
     * Busca produto através do código do gestor.
     *
     * @param codigoGestor
     * @return Produto
     */
    public Produto buscarPorCodigoGestor(String codigoGestor)
    {
        // A single equality filter on the manager code, returned through buscarPor.
        return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoGestor));
    }

    /**
     * Método para buscar os produtos que utilizam ST.
     *
     * @return List<MapResultSet>
     */
    public List<MapResultSet> buscarProdutosComST()
    {
        // Queries a named table, keeps only SUBSTITUICAO_TRIBUTARIA rows and orders them; no limit
        // is set.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId()));
        select.add(new Ordem(""));

        // Running and mapping are left to transformarSqlParaListaMap, which takes the USelect
        // directly.
        return transformarSqlParaListaMap(select);
    }

    /**
     * Método para validar se existe produto com código não numérico.
     *
     * @return boolean
     */
    public boolean codigoProdutoContemAlfanumerico()
    {
        USelect select = new USelect(getTabela());
        // IS_NUMBER computes a flag column under an alias, and the condition keeps rows where that
        // flag equals NAO's id, meaning codes that are not numeric.
        select.add(new ColunaSQL(Funcao.IS_NUMBER, "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        // Limit 1 because only the existence of such a code matters.
        select.setLimit(1);

        Sql sql = new Sql(select);
        sql.executaQuery();

        boolean contemAlfanumerico = sql.next();

        sql.close();

        return contemAlfanumerico;
    }

    /**
     * Método para buscar os ids dos produtos que são relacionados ao produto passado.
     *
     * @param idPrincipais
     * @param idProdutoExcluir
     * @param campo
     * @param limite
     * @return List<Long>
     */
    public List<Long> buscarIdsProdutosRelacionados(Long[] idPrincipais, Long idProdutoExcluir, String campo, int limite)
    {
        List<Long> result = new ArrayList<Long>();

        // Selects only the id under an alias, which is the label read in the loop.
        USelect select = new USelect(getTabela()).add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));

        if (!Util.arrayNullOrEmpty(idPrincipais))
        {
            // campo is supplied by the caller and used both as the joined reference and the
            // filtered column, so it must name a column reachable from this table.
            select.add(new Referencia(campo)).add(new Condicao(campo, Operador.CONTIDO_EM, idPrincipais));
        }

        if (!Util.longNullOuZero(idProdutoExcluir))
        {
            // A null or zero idProdutoExcluir excludes nothing.
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, idProdutoExcluir));
        }

        // Any non-zero limit is applied, which differs from buscarProdutoDTOWeb, where only
        // positive limits count.
        if (limite != 0)
        {
            select.setLimit(limite);
        }

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            result.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return result;
    }

    /**
     * Metodo para contar quantos produtos fazem uso dessa Hierarquia de grupo de serviço.
     *
     * @param idHierarquiaGrupoServico
     * @return int
     */
    public int countHierarquiaGrupoServicoUsados(Long idHierarquiaGrupoServico)
    {
        // Same count pattern as the other count methods, filtered by the service hierarchy id.
        int result = 0;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquiaGrupoServico));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            // Read under the alias given to the COUNT column.
            result = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        }

        sql.close();

        return result;
    }

    /**
     * Busca lista de DTO dos produtos de licença.
     *
     * @param exibirInativos
     * @param controleLicenca
     * @return List<ProdutoLicencaTelnerioDTO>
     */
    public List<ProdutoLicencaTelnerioDTO> buscarProdutoLicencaTelnerioDTOWeb(boolean exibirInativos, boolean controleLicenca)
    {
        // Works on a named table rather than getTabela() and maps each row to
        // ProdutoLicencaTelnerioDTO.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey("")).add(new ColunaSQL("")).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        		.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        		.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
        		.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        // Unless exibirInativos is set, only rows whose inactive flag equals NAO's id are kept.
        if (!exibirInativos)
        {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }

        // controleLicenca keeps only rows whose flag equals SIM's id.
        if (controleLicenca)
        {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        }

        // Two ordering keys, applied in the order added; the first carries an extra true argument.
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        List<ProdutoLicencaTelnerioDTO> list = new ArrayList<ProdutoLicencaTelnerioDTO>();

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next())
        {
            ProdutoLicencaTelnerioDTO dto = new ProdutoLicencaTelnerioDTO();
            dto.setId(sql.getLong(""));
            dto.setPrefixo(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            dto.setDescricao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // Int flags become booleans by comparing them with SIM's id.
            dto.setLicencaBase(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue());
            dto.setInativo(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue());

            list.add(dto);
        }

        sql.close();

        return list;
    }

    /**
     * Busca lista de DTO dos sistemas disponíveis em novidades, por consulta nativa.
     *
     * @return List<ProdutoLicencaTelnerioDTO>
     */
    public List<ProdutoLicencaTelnerioDTO> buscarSistemasDisponiveisNovidades()
    {
        // A native statement with no parameters, run as given.
        String sql = XorStringDecoderB.decryptWithFixedKey("");

        SqlNativo sqlNativo = new SqlNativo(sql);

        sqlNativo.executaQuery();

        List<ProdutoLicencaTelnerioDTO> list = new ArrayList<ProdutoLicencaTelnerioDTO>();

        while (sqlNativo.next())
        {
            ProdutoLicencaTelnerioDTO dto = new ProdutoLicencaTelnerioDTO();
            // Fills the same five DTO fields as buscarProdutoLicencaTelnerioDTOWeb, so both
            // methods return the same shape.
            dto.setId(sqlNativo.getLong(""));
            dto.setPrefixo(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
            dto.setDescricao(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
            dto.setLicencaBase(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue());
            dto.setInativo(sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue());

            list.add(dto);
        }

        sqlNativo.close();

        return list;
    }

    /**
     * Metodo para buscar produtos tipo especificos.
     *
     * @param tipoEspecifico
     * @return List<Produto>
     */
    public List<Produto> buscarListaPorTipoEspecifico(TipoProdutoEspecifico tipoEspecifico)
    {
        // Matches the specific type by its int id and requires a second column to equal 0.
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoEspecifico.getId().intValue()), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
    }

    /**
     * Buscar produto por id com campo limitados.
     * 
     * @param id
     * @return Produto
     */
    public Produto buscarResumidoPorId(Long id)
    {
        // singletonList is immutable, which is fine because buscarResumido only reads the list.
        return buscarResumido(Collections.singletonList(new Condicao("", Operador.IGUAL, id)));
    }

    /**
     * Buscar produto por codigo com campo limitados.
     * 
     * @param codigo
     * @return Produto
     */
    public Produto buscarResumidoPorCodigo(String codigo)
    {
        // Same single-condition shape, matched by code.
        return buscarResumido(Collections.singletonList(new Condicao("", Operador.IGUAL, codigo)));
    }

    /**
     * Buscar produto por referencia com campo limitados.
     * 
     * @param referencia
     * @return Produto
     */
    public Produto buscarResumidoPorReferencia(String referencia)
    {
        // Same single-condition shape, matched by reference.
        return buscarResumido(Collections.singletonList(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, referencia)));
    }

    /**
     * Buscar produto por EAN com campo limitados.
     * 
     * @param ean
     * @return Produto
     */
    public Produto buscarResumidoPorEan(String ean)
    {
        // Same single-condition shape, matched by barcode.
        return buscarResumido(Collections.singletonList(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ean)));
    }

    /**
     * Método que executa a query para buscar um produto com campos limitados.
     * 
     * @param condicoes
     * @return Produto - Produto encontrado.
     */
    private Produto buscarResumido(List<Condicao> condicoes)
    {
        // A limited column set; fields of the returned Produto that aren't among these columns
        // keep the defaults set by Produto's constructor.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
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

        // The caller's conditions are appended after the columns, so the select list stays the
        // same for every variant.
        condicoes.forEach(c -> select.add(c));
        condicoes = null;

        Sql sql = new Sql(select);

        // The mapping step creates the Produto through the Produto::new constructor reference and
        // fills it from the single result.
        return sql.executaQueryToOneObject(Produto::new);
    }
}
