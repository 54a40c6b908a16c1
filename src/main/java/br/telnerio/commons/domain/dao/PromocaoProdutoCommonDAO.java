/*
 * Reads promotion-product records, either through the inherited buscarLista and buscarPor helpers
 * or through hand-built USelect statements. The simple finders pass one or two equality or
 * membership conditions to those helpers. buscarProdutoEmOutrasPromocoesAtiva and
 * buscaPromocaoPorProdutoMobile build a USelect, run it through Sql, read one long per row and
 * close the cursor. getPromocaoPorProdutoPeriodoPauta only builds its USelect and leaves running
 * it to the caller. Conditions are appended in order, with explicit OperadorLogico and Separador
 * entries where alternatives must be grouped in parentheses.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * DAO typed to PromocaoProduto; getTabela() from AbstractDAO supplies the base table that every
 * hand-built select below starts from.
 */
public class PromocaoProdutoCommonDAO extends AbstractDAO<PromocaoProduto> {

    /**
     * Uses a single equality on idPromocao and no flag condition, so rows come back whatever the
     * value of the flag that the next two methods filter on.
     */
    public List<PromocaoProduto> buscarProdutosPorIdPromocao(final Long idPromocao) {
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao));

    }

    /**
     * Adds a flag condition equal to EnumSimNao.NAO's id as an int; the next method uses SIM, and
     * a row whose flag is null matches neither of the two.
     */
    public List<PromocaoProduto> buscarProdutosSemBrindesPorIdPromocao(final Long idPromocao) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

    }

    public List<PromocaoProduto> buscarProdutosBrindesPorIdPromocao(final Long idPromocao) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));

    }

    /**
     * buscarPor returns one PromocaoProduto for the product and promotion pair; idProduto is a
     * primitive long and can never be null, unlike idPromocao.
     */
    public PromocaoProduto buscaPorProdutoPromocao(final Long idPromocao, final long idProduto) {
        return buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao));
    }

    /**
     * Util.lista2Array turns idsProdutos into a Long[] for the CONTIDO_EM membership test, which
     * is combined with the equality on idPromocao.
     */
    public List<PromocaoProduto> buscaListaPorProdutoPromocao(final Long idPromocao, final List<Long> idsProdutos) {
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Util.lista2Array(Long.class, idsProdutos)),
                 new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao));
    }

    /**
     * Collects one Long per row for other promotions that hold idProduto, match promocao's
     * fidelity and category settings and overlap its dates. It reads promocao's id, fidelity flag,
     * category and both dates, so promocao must not be null; with no matching rows the list is
     * empty.
     */
    @SuppressWarnings("SqlDialectInspection")
    public List<Long> buscarProdutoEmOutrasPromocoesAtiva(final Long idProduto, final Integer idEmpresa, final Promocao promocao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // A promotion with a null or zero id adds neither the extra Referencia nor the DIFERENTE
        // condition, so nothing is excluded; a saved promotion is excluded so it never finds
        // itself.
        if (!Util.longNullOuZero(promocao.getId())) {
            select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, promocao.getId()));
        }
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        // The fidelity flag is compared as the integer 1 or 0, not as a boolean.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, promocao.isClienteFidelidade() ? 1 : 0));
        // With a category, only rows of that same category match. Without one, the grouped IS_NULL
        // OU equal-to-0L test accepts rows that also have no category, matching how
        // Util.longNullOuZero treats null and zero alike.
        if (!Util.longNullOuZero(promocao.getIdCategoriaCliente())) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, promocao.getIdCategoriaCliente()));
        } else {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0L));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // With a company, a one-row subselect tied to the outer row by IGUAL_REFERENCIA_EXTERNA is
        // added as a column and must be non-null, so only rows where the subselect finds a match
        // remain; a null idEmpresa adds no company filter.
        if (idEmpresa != null) {
            USelect selectProdutoEmpresa = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            selectProdutoEmpresa.add(new ColunaSQL(""));
            selectProdutoEmpresa.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectProdutoEmpresa.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectProdutoEmpresa.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
            selectProdutoEmpresa.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
            selectProdutoEmpresa.setLimit(1);
            select.add(new ColunaSQL(selectProdutoEmpresa));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
        }
        // Three grouped alternatives. The first compares against dataInicial and dataFinal, the
        // second applies <= and >= both to dataFinal, and the third does the same to dataInicial.
        // If the compared fields are a start and an end, a promotion running 10–20 matches another
        // running 5–12 through the third alternative, since 5 <= 10 and 12 >= 10.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // NAO or null both pass; IS_NULL is listed explicitly because in SQL an equality test
        // alone is never true for a null.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        Sql sql =  new Sql(select);
        sql.executaQuery();
        List<Long> ids = new ArrayList<>();
        while (sql.next()) {
            // Duplicate values are kept; the list is not deduplicated.
            ids.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();
        return ids;

    }

    /**
     * Builds, without executing, the select for promotions of idProduto valid on data, filtered by
     * type, company, a system-responsible set and an optional excluded promotion. The caller runs
     * the returned USelect.
     */
    @SuppressWarnings("SqlDialectInspection")
    public USelect getPromocaoPorProdutoPeriodoPauta(Long idProduto, Long idEmpresa, LocalDate data, TipoPromocao tipo, Long idPromocaoExcluida, boolean apenasAtivasPlanejamento){
        // A null date defaults to whatever DataHoraFactory.getData() supplies.
        if (data == null) {
            data = DataHoraFactory.getData();
        }
        // A null company becomes 0L so the company group below always has a value; such a call
        // then matches -1 rows, plus any row that holds 0.
        if(idEmpresa == null){
            idEmpresa = 0L;
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); // Adiciona os campos no select
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //Adiciona o campo referencia no select
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //Adiciona o campo referencia no select

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); // Adiciona os campos no select
        select.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""))); // Adiciona os campos no select
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); // Adiciona os campos no select

        // PRAZO selects only that type. Any other tipo, null included, selects every type except
        // PRAZO plus untyped rows; IS_NULL is needed because DIFERENTE drops nulls.
        if(tipo == TipoPromocao.PRAZO){
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoPromocao.PRAZO.getId().intValue()));
        }  else {
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoPromocao.PRAZO.getId().intValue()));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)); // Adiciona a condição no select

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto)); // Adiciona a condição no select

        // data must lie between two fields, one <= data and one >= data; with fields holding the
        // 10th and 20th, the 15th passes both and the 21st fails the first.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, data)); // Adiciona a condição no select
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, data)); // Adiciona a condição no select
        // When apenasAtivasPlanejamento is false, a Coalesce-backed reference is added and its
        // field must equal 0; when it is true, that restriction is skipped.
        if(!apenasAtivasPlanejamento){
            select.add(new Referencia( new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""))); // Adiciona os campos no select
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)); // Adiciona a condição no select
        }
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)); // Adiciona a condição no select
        // Only rows whose responsible value is in ResponsavelPromocao.getPromocoesSistema() pass.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ResponsavelPromocao.getPromocoesSistema()));

        // A row with -1 in the company field matches every idEmpresa, while other rows must equal
        // it exactly.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa)); // Adiciona a condição no select
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, -1)); // Adiciona a condição no select
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        // With a non-zero idPromocaoExcluida, rows equal to it pass alongside the IS_NULL rows;
        // with null or zero, the group shrinks to the IS_NULL test alone.
        if(!Util.longNullOuZero(idPromocaoExcluida)){
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocaoExcluida));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        }
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)); // Adiciona a condição no select

        return select;
    }

    /**
     * Works in two steps: first it collects ids from rows whose condition equals
     * ResponsavelPromocao.EMPRESA's id as an int, then it loads PromocaoProduto rows whose field
     * is in that id set.
     */
    @SuppressWarnings("SqlDialectInspection")
    public List<PromocaoProduto> buscaPromocaoPorProdutoMobile(){
        List<PromocaoProduto> retorno = new ArrayList<>();
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("",""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ResponsavelPromocao.EMPRESA.getId().intValue()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<Long> idsPromocao = new ArrayList<>();
        while (sql.next()) {
            // Each row adds its long value, duplicates included; they reach the CONTIDO_EM array
            // unchanged.
            idsPromocao.add(sql.getLong(""));
        }
        sql.close();
        // The second query runs only when ids were found, so CONTIDO_EM never gets an empty array;
        // otherwise the empty retorno is returned.
        if (!Util.listNullOrEmpty(idsPromocao)) {
            retorno = buscarLista(new Condicao("", Operador.CONTIDO_EM, idsPromocao.toArray(new Long[0])));
        }
        return retorno;
    }
}
