/*
 * Reads and deletes product variation records (Variacao), either through the inherited AbstractDAO
 * helpers buscarLista, buscarPor and excluir with arrays of Condicao, or through hand-built
 * USelect queries that run in Sql and map rows to GradeValor, Produto, ids or nested maps. Many
 * lookups repeat one filter group: E, open parenthesis, a column equal to EnumSimNao.NAO or that
 * column null, close parenthesis. The methods with removerInativos add this group only when that
 * flag is true. A combined order packs a row and a column into one integer: the lookups split it
 * into a column-type and a row-type lookup and join their descriptions. Each hand-built query is
 * executed, read with next until exhausted, then closed, and the class keeps no fields of its own
 * between calls.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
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
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.GradeValorCommonRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class VariacaoCommonDAO extends AbstractDAO<Variacao> {

    /**
     * Returns null for a null product id; a null tipoVariacao throws NullPointerException when its
     * id is read. The result keeps rows matching the product and type and passing the null-or-NAO
     * group.
     */
    public List<Variacao> buscarListaPorIdProdutoTipo(Long idProduto, TipoVariacao tipoVariacao) {
        if (idProduto == null) {
            return null;
        }

        List<Variacao> removerInativos = buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto), new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoVariacao.getId().intValue()),
                new Condicao(OperadorLogico.E), new Condicao(Separador.ABRE_PARENTESIS),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                        EnumSimNao.NAO.getId().intValue()),
                new Condicao(OperadorLogico.OU),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL),
                new Condicao(Separador.FECHA_PARENTESIS));

        // Overwrites posicao with an Integer looked up from the linked grade value, so callers can
        // sort or place entries by that value instead of the stored one. Rows with a null or zero
        // grade value id, or whose lookup returns null, keep their stored posicao.
        for (Variacao variacao : removerInativos) {
            if (!Util.longNullOuZero(variacao.getIdGradeValor())) {
                Integer valor = (Integer) GradeValorCommonRN.getInstance().buscarValorPorID(
                        variacao.getIdGradeValor(), XorStringDecoderB.decryptWithFixedKey(""));
                if (valor != null) {
                    variacao.setPosicao(valor);
                }
            }
        }

        return removerInativos;
    }

    /**
     * Builds one query over this DAO's table plus two Referencia entries. It filters by product
     * and type, applies the null-or-NAO group, requires one column to be non-null and different
     * from 0, and orders by one column. Unlike buscarListaPorIdProdutoTipo it has no null guard on
     * idProduto.
     */
    public List<GradeValor> buscarListaShop(Long idProduto, TipoVariacao tipoVariacao) {
        List<GradeValor> lista = new ArrayList<GradeValor>();
        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                tipoVariacao.getId().intValue()));
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 0L));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(uSelect);

        sql.executaQuery();

        // Each row becomes a GradeValor built from five columns and is forced to active, since the
        // query already excluded the rows the NAO-or-null group rejects.
        while (sql.next()) {
            GradeValor gradeValor = new GradeValor(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                    sql.getInt(XorStringDecoderB.decryptWithFixedKey("")),
                    sql.getString(XorStringDecoderB.decryptWithFixedKey("")),
                    sql.getString(XorStringDecoderB.decryptWithFixedKey("")),
                    sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            gradeValor.setInativo(false);
            lista.add(gradeValor);
        }

        sql.close();

        return lista;
    }

    /**
     * Resolves one variation by product, type and order. A TIPO_VARIACAO order is not read
     * directly but split into a column lookup and a row lookup. The optional idGradeValor and
     * removerInativos are passed down to both lookups unchanged.
     */
    public Variacao buscarObjectoPorIdProdutoTipoOrdem(Long idProduto, Integer tipo, Integer ordem, Long idGradeValor,
            boolean removerInativos) {
        // verifica se não precisa gerar nossa grade por trás dos panos
        if (TipoVariacao.TIPO_VARIACAO.getId().equals(tipo) && ordem != null) {
            // Column part is ordem modulo 100 and row part is the hundreds plus one, using integer
            // division. For example, ordem 305 gives column 5 and row 4, ordem 5 gives column 5
            // and row 1, and ordem 100 gives column 0 and row 2.
            int ordemColuna = ordem - ((ordem / 100) * 100);
            int ordemLinha = ((ordem - ordemColuna) / 100) + 1;

            Variacao objColuna = buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA.getId(),
                    ordemColuna, idGradeValor, removerInativos);
            Variacao objLinha = buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA.getId(),
                    ordemLinha, idGradeValor, removerInativos);

            // The returned object is built in memory with id 0 and exists only if both parts were
            // found. Its description is the row description followed by the column description,
            // and a null part prints as the text "null".
            if (objLinha != null && objColuna != null) {
                Variacao obj = new Variacao();
                obj.setId(0L);
                obj.setIdProduto(idProduto);
                obj.setOrdem(ordem);
                obj.setDescricao(objLinha.getDescricao() + "" + objColuna.getDescricao());
                return obj;
            } else {
                return null;
            }
        }

        // A null tipo throws NullPointerException here. ordem and idGradeValor add conditions only
        // when non-null, so leaving them null widens the match, and buscarPor returns a single
        // Variacao from whatever rows match.
        List<Condicao> listaCondicao = new ArrayList<Condicao>();
        listaCondicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        listaCondicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.intValue()));
        if (ordem != null) {
            listaCondicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    ordem.intValue()));
        }
        if (idGradeValor != null) {
            listaCondicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGradeValor));
        }
        if (removerInativos) {
            listaCondicao.add(new Condicao(OperadorLogico.E));
            listaCondicao.add(new Condicao(Separador.ABRE_PARENTESIS));
            listaCondicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    EnumSimNao.NAO.getId().intValue()));
            listaCondicao.add(new Condicao(OperadorLogico.OU));
            listaCondicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            listaCondicao.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        return buscarPor(listaCondicao.toArray(new Condicao[0]));
    }

    /**
     * Verifica se um determinado produto possui a linha 1 da grade.
     */
    public boolean isExisteLinhaUm(Long idProduto) {
        // Matches the product with four equality or inequality conditions: one column equal to 0,
        // another equal to 1, and a column different from a single space. Any single found row
        // makes the method return true.
        Variacao variacao = buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, " "));

        if (variacao != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null product id, and a null tipo throws NullPointerException. COMECE_COM
     * matches descriptions that begin with the given text, so several rows can qualify for one
     * prefix.
     */
    public Variacao buscarVariacaoPorIdProdutoTipoDescricao(Long idProduto, Integer tipo, String descricao) {
        if (idProduto == null) {
            return null;
        }
        return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.intValue()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, descricao));
    }

    /**
     * Verifica se um determinado produto possui variação.
     */
    public boolean isVariacao(Long idProduto) {
        // Counts a product as having variations if any row exists for it. Inactive rows are
        // excluded only when the GRADE_PADRAO feature is active, and visibility is never filtered
        // here.
        if (idProduto == null) {
            return false;
        }

        boolean apenasAtivos = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
            apenasAtivos = true;
        }
        List<Variacao> variacoes = this.buscarListaPorIdProduto(idProduto, apenasAtivos, false);
        if (variacoes.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for a null product id; otherwise the result is ordered by one column. Each flag
     * appends its own parenthesised group joined with E. Inactive removal keeps NAO or null, and
     * visibility removal keeps SIM or null on another column, so both flags together apply both
     * groups.
     */
    public List<Variacao> buscarListaPorIdProduto(Long idProduto, boolean removerInativos, boolean removerNaoVisiveis) {
        if (idProduto == null) {
            return null;
        }

        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));

        if (removerInativos) {
            condicoes.add(new Condicao(OperadorLogico.E));
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    EnumSimNao.NAO.getId().intValue()));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (removerNaoVisiveis) {
            condicoes.add(new Condicao(OperadorLogico.E));
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    EnumSimNao.SIM.getId().intValue()));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        return buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")), condicoes.toArray(new Condicao[0]));
    }

    /**
     * A product counts as active only when it has variations and either has no TIPO_INATIVO row or
     * that row's description is null or empty. Any non-empty description on that row yields false.
     */
    public boolean isVariacaoAtiva(Long idProduto) {
        if (idProduto == null) {
            return false;
        }
        boolean isVariacao = this.isVariacao(idProduto);
        if (!isVariacao) {
            return false;
        }
        String valor = null;
        Variacao variacao = buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                        TipoVariacao.TIPO_INATIVO.getId().intValue()));
        if (variacao != null) {
            valor = variacao.getDescricao();
        }
        if (valor == null || valor.equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }

    /**
     * Selects DISTINCT one aliased column through a four-argument Referencia and a second
     * Referencia. It filters by product and a column equal to NAO, and returns an empty list when
     * nothing matches.
     */
    public List<Long> getIdsGradeValorUtilizadas(Long idProduto) {
        List<Long> ids = new ArrayList<Long>();
        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                EnumSimNao.NAO.getId().intValue()));
        uSelect.setDistinct(true);

        Sql sql = new Sql(uSelect);

        sql.executaQuery();

        while (sql.next()) {
            ids.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return ids;
    }

    /**
     * Distinct product entries reached through two references from this product's variation rows,
     * filtered by a column equal to NAO. Each row fills only the code and name of a new Produto.
     */
    public List<Produto> getProdutosGrade(Long idProduto) {
        List<Produto> nomes = new ArrayList<Produto>();
        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                EnumSimNao.NAO.getId().intValue()));
        uSelect.setDistinct(true);

        Sql sql = new Sql(uSelect);

        sql.executaQuery();

        while (sql.next()) {
            Produto p = new Produto();
            p.setCodigo(sql.getString(""));
            p.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            nomes.add(p);
        }

        sql.close();

        return nomes;
    }

    /**
     * Like getIdsGradeValorUtilizadas but also filtered by variation type and joined through three
     * references. It does not set DISTINCT, so a value repeated in the result set stays repeated
     * in the list.
     */
    public List<Long> getIdsGradeValor(Long idProduto, TipoVariacao tipoVariacao) {
        List<Long> ids = new ArrayList<Long>();
        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                tipoVariacao.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                EnumSimNao.NAO.getId().intValue()));

        Sql sql = new Sql(uSelect);

        sql.executaQuery();

        while (sql.next()) {
            ids.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return ids;
    }

    /**
     * Finds a row of the product where one column equals zero and the type is column or row. The
     * OR pair is parenthesised so it does not bind to the product and zero conditions.
     */
    public Variacao getVariacaoSemIdGrade(Long idProduto) {
        return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO),
                new Condicao(OperadorLogico.E),
                new Condicao(Separador.ABRE_PARENTESIS), new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                        Operador.IGUAL, TipoVariacao.TIPO_COLUNA.getId().intValue()),
                new Condicao(OperadorLogico.OU), new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                        Operador.IGUAL, TipoVariacao.TIPO_LINHA.getId().intValue()),
                new Condicao(Separador.FECHA_PARENTESIS));
    }

    /**
     * Deletes within the given session only the rows matching all four values: product, type,
     * order and grade value id.
     */
    public void excluirPorIdProdutoTipoOrdem(Sessao sessao, Long idProduto, Integer tipo, int ordem, Long idGradeValor) {
        excluir(sessao, new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.intValue()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ordem),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGradeValor));

    }

    /**
     * Loads all variations whose grade value id is one of the given ids, using an IN-style
     * CONTIDO_EM condition over the varargs array.
     */
    public List<Variacao> buscaPorIdGradeValor(Long... idsGradeValor) {
        return this.buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                idsGradeValor));
    }

    /**
     * Collects distinct product ids linked through three references to the given grade value. Rows
     * must have one column equal to NAO and another equal to SIM, and an empty array is returned
     * when none match.
     */
    public Long[] buscaIdsProdutosComGradeValor(Long idGradeValor) {

        List<Long> idsProdutos = new ArrayList<Long>();

        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                EnumSimNao.SIM.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGradeValor));
        uSelect.setDistinct(true);

        Sql sql = new Sql(uSelect);

        sql.executaQuery();

        while (sql.next()) {
            idsProdutos.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return idsProdutos.toArray(new Long[0]);
    }

    /**
     * With true, keeps rows whose column is NAO or null; the pair is added without parentheses
     * because it is the only condition. With false, no condition is added, so every row of the
     * table is returned, ordered by one column.
     */
    public List<Variacao> buscarLista(boolean inativoOuNulo) {
        List<Condicao> listaCondicao = new ArrayList<Condicao>();

        if (inativoOuNulo) {
            listaCondicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    EnumSimNao.NAO.getId().intValue()));
            listaCondicao.add(new Condicao(OperadorLogico.OU));
            listaCondicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        }

        return this.buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")),
                listaCondicao.toArray(new Condicao[0]));
    }

    /**
     * Loads the variations of every product id yielded by the given subquery with a single
     * CONTIDO_EM query instead of one query per product.
     */
    public Map<Long, Map<TipoVariacao, Map<Integer, Variacao>>> buscarMapaVariacoesPorIdsProdutos(USelect idsProdutos) {
        Map<Long, Map<TipoVariacao, Map<Integer, Variacao>>> retorno = new HashMap<>();
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos));
        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        while (sql.next()) {
            Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Variacao variacao = new Variacao();
            variacao.setIdProduto(idProduto);
            variacao.setId(sql.getLong(""));
            variacao.setOrdem(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            variacao.setDescricao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            variacao.setIdGradeValor(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            variacao.setTipo(EnumUtils.getPorId(TipoVariacao.class,
                    sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
            // Both flags are true only when the stored integer is exactly 1; any other value,
            // including 0, gives false.
            variacao.setInativo(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
            variacao.setPermiteVender(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
            // Groups by product, then type, then order, creating inner maps on first use.
            // putIfAbsent keeps the first row read when two rows share product, type and order.
            retorno.computeIfAbsent(idProduto, idProdutoHash -> new HashMap<>())
                    .computeIfAbsent(variacao.getTipo(), tipoVariacao -> new HashMap<>())
                    .putIfAbsent(variacao.getOrdem(), variacao);
        }
        sql.close();
        return retorno;
    }

    /**
     * Uses the same split as buscarObjectoPorIdProdutoTipoOrdem: ordem 212 gives column 12 and row
     * 3. A null ordem throws NullPointerException on unboxing. Both the row and the column
     * variation must exist, since their ids are read without a null check.
     */
    public VariacaoDistribuida buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(Long idProduto, Integer ordem,
            boolean removerInativos) {
        int ordemColuna = ordem - ((ordem / 100) * 100);
        int ordemLinha = ((ordem - ordemColuna) / 100) + 1;

        Variacao objColuna = buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA.getId(),
                ordemColuna, null, removerInativos);
        Variacao objLinha = buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA.getId(), ordemLinha,
                null, removerInativos);

        // Holds both parts, their ids and the combined description (row first, then column), with
        // the quantity fixed at 1.
        VariacaoDistribuida objDistribuida = new VariacaoDistribuida();
        objDistribuida.setVariacao(ordem);
        objDistribuida.setIdGradeLinha(objLinha.getId());
        objDistribuida.setIdGradeColuna(objColuna.getId());
        objDistribuida.setDescricao(objLinha.getDescricao() + "" + objColuna.getDescricao());
        objDistribuida.setQuantidade(1);
        objDistribuida.setLinha(objLinha);
        objDistribuida.setColuna(objColuna);
        return objDistribuida;
    }
}
