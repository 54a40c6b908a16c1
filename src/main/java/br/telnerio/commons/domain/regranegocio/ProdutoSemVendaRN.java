/*
 * Loads products for a no-sales listing with one paged query built from optional filters, then
 * attaches filiais to each product and, when buscarSaldo is set, stock balances. The main query
 * fills a list in query order and a map keyed by product id that holds the same objects. The later
 * passes find their products only through that map, so rows for ids the first query did not return
 * are skipped. Filiais come from the empresas linked to each product when the PRODUTO_EMPRESA
 * feature is active, and from the idsFilial argument otherwise. Balances are then added to those
 * filial entries, or to per-filial variation entries created as rows arrive.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ProdutoSemVenda;
import br.telnerio.commons.domain.pojo.ProdutoSemVendaFilial;
import br.telnerio.commons.domain.pojo.ProdutoSemVendaVariacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Business rule with no fields of its own; each call builds, runs and closes its own queries and
 * returns new objects.
 */
public class ProdutoSemVendaRN extends AbstractRegraNegocioSimplificada {
    /**
     * Passes false for filtrarIdProdutosParaPesquisa. As a result, idsProdutos is never a
     * standalone IN filter here: it only blocks the idProduto equality and joins the idProdutoPai
     * group below.
     */
    public List<ProdutoSemVenda> buscaProdutosSemVendas(final Long idProduto, final Long idProdutoPai, final Long[] idsFilial, final Long[] idsProdutosExcluidos, final List<HierarquiaGrupoProduto> hierarquias, final Long[] idsFamilias, final Long[] idsProdutos, final boolean asSomenteSazonais, final boolean buscarSaldo, final boolean apenasAtivos, final Long idFornecedor, final Long idMarca, final Long idColecao, final Long idTemporada) {
        return this.buscaProdutosSemVendas(idProduto, idProdutoPai, idsFilial, idsProdutosExcluidos, hierarquias, idsFamilias, idsProdutos, asSomenteSazonais, buscarSaldo, apenasAtivos, false, idFornecedor, idMarca, idColecao, idTemporada);
    }

    /**
     * A Long filter counts as absent when it is null or zero, and an array or list filter when it
     * is null or empty. So passing 0 for idMarca means no marca condition at all. If the first
     * query matches nothing, the method still runs the later steps and returns an empty list.
     */
    public List<ProdutoSemVenda> buscaProdutosSemVendas(final Long idProduto, final Long idProdutoPai, final Long[] idsFilial, final Long[] idsProdutosExcluidos, final List<HierarquiaGrupoProduto> hierarquias, final Long[] idsFamilias, final Long[] idsProdutos, final boolean asSomenteSazonais, final boolean buscarSaldo, final boolean apenasAtivos, final boolean filtrarIdProdutosParaPesquisa, final Long idFornecedor, final Long idMarca, final Long idColecao, final Long idTemporada) {
        final boolean somenteSazonais = asSomenteSazonais;
        final USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The flag column is compared with 1 only when apenasAtivos is false. When apenasAtivos is
        // true, this flag adds no condition to the query.
        if (!apenasAtivos) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
        }
        // With the flag on and a non-empty idsProdutos, the query is restricted to exactly those
        // ids. In that case idsProdutosExcluidos, idProduto and idProdutoPai are not applied. With
        // the flag on but an empty list, the else branch runs as usual.
        if (filtrarIdProdutosParaPesquisa && !Util.arrayNullOrEmpty(idsProdutos)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos));
        } else {
            if (!Util.arrayNullOrEmpty(idsProdutosExcluidos)) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, idsProdutosExcluidos));
            }
            // idProduto is applied only when idsProdutos is null or empty; with a list present,
            // the single id is dropped in favour of the group below.
            if (!Util.longNullOuZero(idProduto) && Util.arrayNullOrEmpty(idsProdutos)) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
            }
            // With both a parent id and a list, a row matches if its first compared column equals
            // idProdutoPai or its second is in idsProdutos. For example, a parent 10 and the list
            // {3,4} keep rows with 10 in the first column or 3 or 4 in the second. The explicit E
            // and the parentheses keep the OU inside this group, away from the other conditions.
            if (!Util.longNullOuZero(idProdutoPai) && !Util.arrayNullOrEmpty(idsProdutos)) {
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProdutoPai));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }
        // Only the ids of the given HierarquiaGrupoProduto objects, read through
        // Hierarquia::getId, go into the IN list.
        if (!Util.listNullOrEmpty(hierarquias)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, hierarquias.stream().map(Hierarquia::getId).toArray(Long[]::new)));
        }
        if (!Util.arrayNullOrEmpty(idsFamilias)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFamilias));
        }
        // Each of fornecedor, marca, colecao and temporada adds its Referencia right before its
        // equality condition. The reference is therefore part of the query only when that filter
        // has a non-zero id.
        if (!Util.longNullOuZero(idFornecedor)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
        }
        if (!Util.longNullOuZero(idMarca)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idMarca));
        }
        if (!Util.longNullOuZero(idColecao)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idColecao));
        }
        if (!Util.longNullOuZero(idTemporada)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTemporada));
        }
        // Keeps rows where the column is NULL or equal to 0. The parentheses and the leading E
        // group the two tests so the OU does not combine with earlier conditions.
        if (somenteSazonais) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        // The list and the map share the same ProdutoSemVenda objects. The list keeps query order
        // for the caller, and the map serves the id lookups of the filial and balance passes. If a
        // product id were repeated, the list would hold both rows while the map would keep only
        // the last.
        final List<ProdutoSemVenda> produtosSemVendas = new ArrayList<>();
        final Map<Long, ProdutoSemVenda> mapProdutos = new HashMap<>();
        final SqlPaginado sql;
        // The query is handed to SqlPaginado with 50000 as its size argument. Both local names
        // refer to the one object, so next() and the getters read the same cursor.
        final SqlPaginado sqlPaginado = sql = new SqlPaginado(select, 50000);
        sql.executaQuery();
        while (sqlPaginado.next()) {
            final ProdutoSemVenda summary = new ProdutoSemVenda();
            summary.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setEanProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setEstoqueMinimo(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setEstoqueMaximo(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setCasasDecimaisUnidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setCasasDecimaisCusto(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setCasasDecimaisVenda(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setIdFornecedorProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setIdFamilia(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setIdHierarquia(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            // Both flags are read as int, and only the value 1 sets them true; any other value
            // gives false.
            summary.setPossuiVariacao(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
            summary.setSazonal(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
            summary.setCodigoHierarquia(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setNomeHierarquia(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            summary.setIppt(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            produtosSemVendas.add(summary);
            mapProdutos.put(summary.getIdProduto(), summary);
        }
        // The first cursor is closed before any second query is opened, so at most one result set
        // is open at a time.
        sql.close();
        // The feature switch decides the filial source. In this branch idsFilial is not used for
        // filiais, though the balance query below still filters by it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
            // Filiais of each product come from the empresas it is linked to
            final Map<Long, List<Filial>> mapFiliais = new HashMap<>();
            // If the first query returned nothing, this array is empty and the IN condition is
            // left out. The empresa query then runs without that filter, and every row it returns
            // is skipped because the map is empty.
            final Long[] idsProdutosEmpresa = produtosSemVendas.stream().map(ProdutoSemVenda::getIdProduto).toArray(Long[]::new);
            final USelect selectEmpresas = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            selectEmpresas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            selectEmpresas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            if (!Util.arrayNullOrEmpty(idsProdutosEmpresa)) {
                selectEmpresas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutosEmpresa));
            }
            final Sql sql2 = new Sql(selectEmpresas);
            sql2.executaQuery();
            while (sql2.next()) {
                final Long idProdutoAnterior = sql2.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                final Long idEmpresa = sql2.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                // The empresa query may return links for products outside this result; those rows
                // find no map entry and are ignored.
                final ProdutoSemVenda summary2 = mapProdutos.get(idProdutoAnterior);
                if (summary2 == null) {
                    continue;
                }
                // The filiais of each empresa are fetched from FilialRN once per call and cached.
                // For example, three products of the same empresa cause a single lookup. A product
                // linked to two empresas receives the filial entries of both, in row order.
                final List<Filial> filiais = mapFiliais.computeIfAbsent(idEmpresa, id -> FilialRN.getInstance().buscarListaPorIdEmpresa(idEmpresa));
                for (final Filial filial : filiais) {
                    final ProdutoSemVendaFilial produtoSemVendaFilial = new ProdutoSemVendaFilial();
                    produtoSemVendaFilial.setIdFilial(filial.getId());
                    summary2.addFilial(produtoSemVendaFilial);
                }
            }
            sql2.close();
        } else {
            // Without the feature, every product gets one filial entry for each id in idsFilial,
            // in array order. For example, 2 products and filiais {1,5} give four entries, two per
            // product.
            for (final ProdutoSemVenda summary3 : produtosSemVendas) {
                for (final Long idFilial : idsFilial) {
                    final ProdutoSemVendaFilial produtoSemVendaFilial2 = new ProdutoSemVendaFilial();
                    produtoSemVendaFilial2.setIdFilial(idFilial);
                    summary3.addFilial(produtoSemVendaFilial2);
                }
            }
        }
        if (buscarSaldo) {
            // distinct() removes repeated ids, so each product appears only once in the balance IN
            // list.
            final Long[] idsProdutosSaldo = produtosSemVendas.stream().map(ProdutoSemVenda::getIdProduto).distinct().toArray(Long[]::new);
            final USelect selectSaldo = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            selectSaldo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            selectSaldo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            selectSaldo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            selectSaldo.add(new ColunaSQL(""));
            // When there are no products or no filiais, the matching IN condition is simply
            // omitted. The query is then wider, and the map lookup below skips the rows that do
            // not belong to this result.
            if (!Util.arrayNullOrEmpty(idsProdutosSaldo)) {
                selectSaldo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutosSaldo));
            }
            if (!Util.arrayNullOrEmpty(idsFilial)) {
                selectSaldo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFilial));
            }
            final SqlPaginado sqlSaldo;
            final SqlPaginado sqlPaginado2 = sqlSaldo = new SqlPaginado(selectSaldo, 50000);
            sqlSaldo.executaQuery();
            while (sqlPaginado2.next()) {
                final Long idProduto2 = sqlSaldo.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                final int variacao = sqlSaldo.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                final Long idFilial = sqlSaldo.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                // Balance rows for products absent from the first result are dropped here.
                final ProdutoSemVenda summary2 = mapProdutos.get(idProduto2);
                if (summary2 == null) {
                    continue;
                }
                // Without a variation the balance goes to the filial, otherwise to the variation of that filial
                if (Util.intNullOuZero(variacao)) {
                    // Filial entries are matched by equals on the id, so a Long from the array and
                    // one read from the row with the same value match each other.
                    final ProdutoSemVendaFilial filialSummary = summary2.getFiliais().stream().filter(item -> item.getIdFilial().equals(idFilial)).findFirst().orElse(null);
                    if (filialSummary == null) {
                        continue;
                    }
                    filialSummary.somaSaldoEstoque(sqlSaldo.getBigDecimal(""));
                } else {
                    // Variation entries are keyed by filial and variation number and created the
                    // first time a pair is seen. They do not need a filial entry to exist first.
                    // For example, two rows for product 7, filial 1, variation 3 reach the same
                    // entry and both pass through somaSaldoVariacao.
                    ProdutoSemVendaVariacao produtoSemVendaVariacao = summary2.getVariacoes().stream().filter(item -> item.getIdFilial().equals(idFilial) && item.getVariacao() == variacao).findFirst().orElse(null);
                    if (produtoSemVendaVariacao == null) {
                        produtoSemVendaVariacao = new ProdutoSemVendaVariacao();
                        produtoSemVendaVariacao.setIdFilial(idFilial);
                        produtoSemVendaVariacao.setVariacao(variacao);
                        summary2.addVariacao(produtoSemVendaVariacao);
                    }
                    produtoSemVendaVariacao.somaSaldoVariacao(sqlSaldo.getBigDecimal(""));
                }
            }
            // The balance cursor is closed only after every row has been applied, because the
            // lookups above read from it row by row.
            sqlSaldo.close();
        }
        // The returned list keeps query order; the filial and balance data were written onto the
        // same objects the map holds.
        return produtosSemVendas;
    }
}
