/*
 * Reads DAV records through a query builder. Each method assembles a USelect from columns,
 * Referencia joins, conditions, ordering and grouping. It then either passes the select to the
 * inherited buscarPor, buscarLista, buscarPorId or transformarSqlParaListaMap, or runs it through
 * Sql itself, reading rows with next and getters and closing the Sql afterwards. The queries for
 * one filial's pedidos share the same filters (pedido document types, not cancelled, plus the join
 * and flag from addFiltroFilialInativa) and differ only in ordering or aggregate. getCodigoDav
 * takes the filial's highest code for a type, adds one, and probes existeCodigoDav until it
 * reaches an unused code. The class keeps no fields, so calls share no state beyond the database.
 */
package br.telnerio.commons.modulo.pvdav.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DavCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.TotalVenda;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.r2d2rest.pojo.RelatorioVendaREST;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.Sessao;

/**
 * The two arrays are written in parallel, with one campos entry for each table in tabelas, so keep
 * their lengths matched when adding a child table.
 */
@ExcluirFilhos(tabelas = {"davitem", "logitem"}, campos = {"iddav", "iddav"})
public class DavDAO extends DavCommonDAO {

    // Matches only on the given code and the document type id, with no filial condition, so a code
    // used by any filial for that type counts as existing; tipoDocumento must be non-null because
    // its id is read.
    public boolean existeCodigoDav(TipoDocumentoDAV tipoDocumento, Long codigoDav) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao("", Operador.IGUAL, codigoDav));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoDocumento.getId().intValue()));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        boolean existe = false;

        // Only whether a first row exists matters, so nothing is read from it.
        if (sql.next()) {
            existe = true;
        }

        sql.close();

        return existe;
    }

    // Single-result lookup by the numeric code alone, with no type or filial filter, so it relies
    // on buscarPor to settle which record comes back when several match.
    public Dav buscarPorCodigoLong(Long codigo){
        return this.buscarPor(
                new Condicao("", Operador.IGUAL, codigo)
        );
    }

    // Exact-match lookup on the customer's order reference passed in.
    public Dav buscarPorPedidoCliente(String pedidoCliente){
        return this.buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pedidoCliente)
        );
    }

    // Returns every DAV linked to the given nota fiscal id, since more than one DAV can point to
    // the same nota.
    public List<Dav> buscarListaPorIdNotaFiscal(Long idNotaFiscal){
        return this.buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal)
        );
    }

    // Reads a single status column for the DAV id and maps its integer through EnumUtils.getPorId
    // into StatusDAV.
    public StatusDAV getStatusDav(Long id) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(""));
        uSelect.add(new Condicao("", Operador.IGUAL, id));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        StatusDAV status = null;
        
        if (sql.next()) {
            status = EnumUtils.getPorId(StatusDAV.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        // When no row matches the id, or the mapping yields null, the caller gets FECHADO rather
        // than null, so a missing DAV looks closed.
        if (status == null) status = StatusDAV.FECHADO;
        
        return status;
    }

    // Printed is decided by a stored integer flag; a missing row returns false.
    public boolean isImpresso(Long id) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new Referencia(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao("", Operador.IGUAL, id));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        boolean impresso = false;

        if (sql.next()) {
            // Only the exact value 1 counts as printed here, unlike isImpressoEmEcf, which accepts
            // any positive value.
            impresso = (sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
        }

        sql.close();

        return impresso;
    }

    // Same query shape as isImpresso, but it reads a different column and treats any positive
    // number as printed on the ECF.
    public boolean isImpressoEmEcf(Long id) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new Referencia(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao("", Operador.IGUAL, id));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        boolean impresso = false;

        if (sql.next()) {
            // A value of 2 or more also returns true, because the test is greater than zero.
            impresso = (sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
        }

        sql.close();

        return impresso;
    }


    // Narrows the code lookup by document type, so the same code can exist for different types
    // without conflict.
    public Dav buscarPorCodigoETipoDocumento(Long codigo, TipoDocumentoDAV tipoDocumento) {

        return this.buscarPor(
                new Condicao("", Operador.IGUAL, codigo),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoDocumento.getId().intValue())
        );
    }

    // Finds the id of the most recent pedido for the filial and then loads the full Dav through
    // buscarPorId, which adds a second query.
    public Dav buscarUltimoPedido(Long IdFilial) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia("", ""));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial));
        // Both PEDIDO and PEDIDO_FATURAMENTO count as pedidos, and the next line drops cancelled
        // ones; buscarMaiorPedido, buscarMenorPedido, buscarQuantidadePedidos and
        // buscarValorMedioPedidos repeat this same filter set.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(),TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.CANCELADO.getId().intValue()));
        addFiltroFilialInativa(uSelect);
        // Two ordering keys, each with the true flag, followed by a limit of 1, make the single
        // row returned the first one under that two-key order.
        uSelect.add(new Ordem("", true));
        uSelect.add(new Ordem("", true));
        uSelect.setLimit(1);

        // Stays null when no pedido matches, and that null is passed on to buscarPorId unchanged.
        Long id = null;

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        if (sql.next()) {
            id = sql.getLong("");
        }

        sql.close();

        return this.buscarPorId(id);
    }

    // Same filters as buscarUltimoPedido, ordered on one key with the true flag and limited to one
    // row.
    public Dav buscarMaiorPedido(Long IdFilial) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia("", ""));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(),TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.CANCELADO.getId().intValue()));
        addFiltroFilialInativa(uSelect);
        uSelect.add(new Ordem("", true));
        uSelect.setLimit(1);

        Long id = null;

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        if (sql.next()) {
            id = sql.getLong("");
        }

        sql.close();

        return this.buscarPorId(id);
    }

    public Dav buscarMenorPedido(Long IdFilial) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia("", ""));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(),TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.CANCELADO.getId().intValue()));
        addFiltroFilialInativa(uSelect);
        uSelect.add(new Ordem(""));
        uSelect.setLimit(1);

        Long id = null;

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        if (sql.next()) {
            id = sql.getLong("");
        }

        sql.close();

        return this.buscarPorId(id);
    }

    // Counts the filial's non-cancelled pedidos under the shared pedido filters, returned as a
    // BigDecimal.
    public BigDecimal buscarQuantidadePedidos(Long IdFilial) {

        // Starts at zero so the result is never null when the query yields no row.
        BigDecimal qtd = BigDecimal.ZERO;

        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(Funcao.COUNT, "", ""));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(),TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.CANCELADO.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial));
        addFiltroFilialInativa(uSelect);

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        if (sql.next()) {
           qtd =   sql .getBigDecimal("");
        }

        sql.close();

        return qtd;

    }

    // Average pedido value for the filial: one query fetches both the count and the sum, and the
    // division happens in Java.
    public BigDecimal buscarValorMedioPedidos(Long IdFilial) {

        BigDecimal medio = BigDecimal.ZERO;

        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(Funcao.COUNT, "", ""));
        uSelect.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(),TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.CANCELADO.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial));
        addFiltroFilialInativa(uSelect);

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        // The same column that must be positive is also the divisor, so a count of zero skips the
        // division and the method returns zero instead of throwing ArithmeticException.
        if (sql.next() && sql.getBigDecimal("").compareTo(BigDecimal.ZERO) > 0) {
            // Divides at scale 10, then rounds to 2 places, both HALF_EVEN. For example, a sum of
            // 100.00 over 3 pedidos gives 33.3333333333, returned as 33.33.
            medio = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).divide(sql.getBigDecimal(""), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
        }

        sql.close();

        return medio;

    }

    // Sums DAV values per document type for the given filiais and an optional inclusive date
    // range. Only ABERTO and FECHADO DAVs are included, and the grouping gives one row per type.
    public HashMap<String, BigDecimal> getTotalDavPorTipo(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {

        HashMap<String, BigDecimal> dava = new HashMap<>();

        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(""));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId()));
        // The filiais list must be non-null because toArray is called on it; its Filial objects
        // are passed directly as the CONTIDO_EM values.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));

        // A null bound leaves that side of the range open, so passing both as null totals every
        // date.
        if (dataInicial != null) {
            uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        uSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        while (sql.next()) {

            // The grouped type id is mapped back to TipoDocumentoDAV so that the map key is the
            // type's description rather than its id.
            Integer id = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));

            TipoDocumentoDAV td = EnumUtils.getPorId(TipoDocumentoDAV.class, id);

            String tipo = td.getDescricao();

            // Each total is rounded to 2 places with HALF_EVEN before it is stored.
            BigDecimal bdTotal = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(2, RoundingMode.HALF_EVEN);

            // The key is the description, so two types sharing a description would leave only the
            // last row's total in the map.
            dava.put(tipo, bdTotal);
        }

        sql.close();

        return dava;

    }

    // Builds a single string holding the codes of the given DAV ids that are of the given type: an
    // opening text, the codes joined by a separator, then a closing text.
    public String buscarCodigosPorListaId(List<Long> davIds, TipoDocumentoDAV tipoDocumento) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia(""));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // davIds must be non-null, since toArray is called on it.
        uSelect.add(new Condicao("", Operador.CONTIDO_EM, davIds.toArray(new Long[0])));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoDocumento.getId().intValue()));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        StringBuilder stringBuilder = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));

        while (sql.next()) {
            // The builder is compared with the same text it started from, so the separator is
            // added before every code except the first. For example, codes 10 and 20 give opening,
            // 10, separator, 20, closing.
            if (!stringBuilder.toString().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                stringBuilder.append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            stringBuilder.append(sql.getLong(""));
        }

        // The closing text is appended even when no row matched, so the result then holds only the
        // opening and closing parts.
        stringBuilder.append(XorStringDecoderB.decryptWithFixedKey(""));

        sql.close();

        return stringBuilder.toString();
    }


    // Also requires the DAV's date to equal the current date from DataHoraFactory, so an
    // identification from an earlier day is not found.
    public Dav buscarPorIdentificacao(int TipoDav, String identificacao,Long IdFilial) {

        return this.buscarPor(
                new Condicao("", Operador.IGUAL, DataHoraFactory.getData()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoDav),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, identificacao),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial)

        );

    }

    // Looks up by type, the given numeric value and filial together, with no date restriction,
    // unlike buscarPorIdentificacao.
    public Dav buscarPorCodigo(int TipoDav, long id,Long IdFilial) {

        return this.buscarPor(

                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoDav),
                new Condicao("", Operador.IGUAL, id),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial)
        );

    }

    // Resolves the filial from its code first; an unknown code returns an empty, mutable list
    // without querying DAVs.
    public List<Dav> buscarPrevendasPendentes(String codigoFilial, LocalDate dataInicial){
        Filial filial = FilialCommonRN.getInstance().buscarPorCodigo(codigoFilial);
        if (filial != null){
            // Conditions passed to the constructor: the filial id, one field equal to 0, another
            // equal to 1, a third in 0 or 1, and a date strictly before dataInicial, so that day
            // itself is excluded.
            USelect uSelect = new USelect(
                    getTabela(),
                    new Ordem(""),
                    new Condicao("", Operador.IGUAL, filial.getId()),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                            Integer.valueOf(0),
                            Integer.valueOf(1)),
                    new Condicao("", Operador.MENOR_QUE, dataInicial)
            );
            return this.buscarLista(uSelect);
        } else {
            return new ArrayList<>();
        }
    }

    // Same filial resolution as buscarPrevendasPendentes, with an empty list for an unknown code;
    // here the date bound is inclusive and one field must equal 5.
    public List<Dav> buscarListaOSEmitidas(String codigoFilial, LocalDate dataInicial){
        Filial filial = FilialCommonRN.getInstance().buscarPorCodigo(codigoFilial);
        if (filial != null){
            USelect uSelect = new USelect(
                    getTabela(),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 5),
                    new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial)
            );
            // Ordering is added after the constructor's conditions, through add on the built
            // select.
            uSelect.add(new Ordem(""));
            return this.buscarLista(uSelect);
        } else {
            return new ArrayList<>();
        }
    }

    public Dav buscarPorCodigoMobile(String codigoMobile){
        return this.buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoMobile)
        );
    }

    // Sales per seller for the report. The query starts from a table given by name rather than
    // getTabela(), joins three more tables, and keeps only notas whose status is NORMAL,
    // NFE_AUTORIZADA or NFSE_AUTORIZADA.
    public List<RelatorioVendaREST> buscarVendasPorVendedor(Entidade vendedor, Long idFilial, LocalDate inicio, List<Long> entidadeList) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

        // A null or zero idFilial drops the filial filter, so every filial is included.
        if (!Util.longNullOuZero(idFilial)) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        }

        // The seller condition is always added, so vendedor must be non-null because its id is
        // read here.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedor.getId()));

        // A null or empty entidadeList leaves entities unfiltered instead of matching nothing.
        if (!Util.listNullOrEmpty(entidadeList)) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, entidadeList.toArray(new Long[0])));
        }

        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));

        uSelect.add(new Ordem(""));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        // Five grouping keys; every non-aggregated column selected above has to stay among them
        // for the SUM to group correctly.
        uSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Agrupamento(""));
        uSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        // The grouped rows go through transformarSqlParaListaMap and are then converted by
        // RelatorioVendaREST into the report list.
        return RelatorioVendaREST.getRelatorioVendaRESTT(this.transformarSqlParaListaMap(uSelect));
    }

    public Dav buscaPorCodigoECommerce(String idEcommerce){
        return this.buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEcommerce)
        );
    }

    // Totals for the widget: the sum of values and the count of DAVs from dataInicio onward, for
    // ABERTO or FECHADO DAVs of the given types, with optional id and upper-date filters.
    public TotalVenda totaisEmVendasApartirDataWidgetWeb(List<Long> ids, LocalDate dataInicio, LocalDate dataLimite, TipoDocumentoDAV... tipos) {
        TotalVenda totalVenda = null;

        // The USelect add calls are chained here, which relies on add returning the select.
        USelect uSelect = new USelect(getTabela())
                .add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), ""))
                .add(new Referencia("", ""))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio))
                .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId()))
                .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Arrays.asList(tipos)));

        // With ids null or empty, the id filter is omitted and all matching DAVs count.
        if (!Util.listNullOrEmpty(ids)) {
            uSelect.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])));
        }

        if (dataLimite != null) {
            uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataLimite));
        }

        Sql consulta = new Sql(uSelect);

        consulta.executaQuery();

        // The result is null only when the query returns no row; otherwise count and sum are
        // copied into a new TotalVenda.
        if (consulta.next()) {
            totalVenda = new TotalVenda();
            totalVenda.setQtdVendas(consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            totalVenda.setTotalEmVendas(consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        }

        consulta.close();

        return totalVenda;
    }

    // Single lookup by the linked cupom id.
    public Dav buscarPorIdCupom(Long idCupom){
        return this.buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCupom)
        );
    }

    // Lists the DAVs tied to the given id, restricted to ORCAMENTO and PEDIDO types.
    public List<Dav> buscarDavsGeradas(Long id){
        return this.buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoDocumentoDAV.ORCAMENTO.getId(), TipoDocumentoDAV.PEDIDO.getId())
        );
    }

    // E-commerce lookup scoped to one entity, so the same e-commerce code under different entities
    // does not collide.
    public Dav buscaPorCodigoECommerce(String codigoEcommerce, Long idEntidade){
        return this.buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoEcommerce),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade)
        );
    }

    // Picks the entity's PEDIDO-type DAVs whose e-commerce side may need updating. The conditions
    // are built as one flat list, with explicit logical operators and parentheses as separate
    // Condicao items.
    public List<Dav> buscaListaDavAtualizarEcommerce(Long entidade, int diasProximos, List<Long> ids){

        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade)
        );
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO.getId().intValue())
        );
        // First narrows the DAV status to the four values that the OR groups below test.
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusDAV.CANCELADO_PDV.getId(), StatusDAV.CANCELADO.getId(), StatusDAV.PDV.getId(), StatusDAV.FECHADO.getId())
        );
        // This explicit E joins the whole parenthesised block that follows to the conditions
        // already listed.
        condicoes.add(
                new Condicao(OperadorLogico.E)
        );
        condicoes.add(
                new Condicao(Separador.ABRE_PARENTESIS)
        );
        // First group: DAV cancelled (CANCELADO or CANCELADO_PDV) while the e-commerce status is
        // not yet CANCELADO.
        condicoes.add(
                new Condicao(Separador.ABRE_PARENTESIS)
        );
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusDAV.CANCELADO.getId(), StatusDAV.CANCELADO_PDV.getId())
        );
        condicoes.add(
                new Condicao(OperadorLogico.E)
        );
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusPedidoEcommerce.CANCELADO.getId().intValue())
        );
        condicoes.add(
                new Condicao(Separador.FECHA_PARENTESIS)
        );
        condicoes.add(
                new Condicao(OperadorLogico.OU)
        );
        // Second group: DAV at PDV with the e-commerce side at NF_EMITIDA or NF_EMITIDA_NAO_SINC.
        condicoes.add(
                new Condicao(Separador.ABRE_PARENTESIS)
        );
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusDAV.PDV.getId().intValue())
        );
        condicoes.add(
                new Condicao(OperadorLogico.E)
        );
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusPedidoEcommerce.NF_EMITIDA.getId(), StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.getId())
        );
        condicoes.add(
                new Condicao(Separador.FECHA_PARENTESIS)
        );
        condicoes.add(
                new Condicao(OperadorLogico.OU)
        );
        // Third group: DAV FECHADO with the e-commerce side pending billing or pending
        // cancellation.
        condicoes.add(
                new Condicao(Separador.ABRE_PARENTESIS)
        );
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusDAV.FECHADO.getId().intValue())
        );
        condicoes.add(
                new Condicao(OperadorLogico.E)
        );
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusPedidoEcommerce.PENDENTE_FATURAMENTO.getId(), StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.getId())
        );
        condicoes.add(
                new Condicao(Separador.FECHA_PARENTESIS)
        );
        condicoes.add(
                new Condicao(OperadorLogico.OU)
        );
        // Fourth group: a yes/no field equal to EnumSimNao.NAO, matching on its own regardless of
        // status.
        condicoes.add(
                new Condicao(Separador.ABRE_PARENTESIS)
        );
        condicoes.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue())
        );
        condicoes.add(
                new Condicao(Separador.FECHA_PARENTESIS)
        );
        // Closes the outer parenthesis. Every opening above has a matching closing, and adding or
        // removing a group must keep them balanced.
        condicoes.add(
                new Condicao(Separador.FECHA_PARENTESIS)
        );

        // Without ids, a date window is used instead: today minus diasProximos, inclusive. For
        // example, diasProximos 7 keeps DAVs dated from seven days ago onward. With ids, the
        // window is skipped and only those ids are matched.
        if(Util.listNullOrEmpty(ids)) {
            LocalDate dataReferencia = DataHoraFactory.getData().minusDays(diasProximos);
            condicoes.add(
                    new Condicao("", Operador.MAIOR_IGUAL_QUE, dataReferencia)
            );
        } else {
            condicoes.add(
                    new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0]))
            );
        }



        return this.buscarLista(condicoes.toArray(new Condicao[0]));

    }

    // Lists DAVs of one company with optional filial, DAV id, nota id and inclusive date filters;
    // each filter is added only when its argument is set.
    public List<Dav> buscaPedidosExportados(Long idEmpresa, Long idFilial, List<Long> idsDav, List<Long> idsNota, LocalDate dataInicio, LocalDate dataFim){
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

        // A null or zero idFilial leaves the filial unfiltered.
        if(!Util.longNullOuZero(idFilial)){
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        }

        if(!Util.listNullOrEmpty(idsDav)){
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsDav.toArray(new Long[0])));
        }

        if(!Util.listNullOrEmpty(idsNota)){
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsNota.toArray(new Long[0])));
        }

        if(dataInicio != null){
            condicoes.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
        }

        if(dataFim != null){
            condicoes.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
        }

        // The condition list is turned into an array through Util.lista2Array before it is handed
        // to buscarLista.
        return this.buscarLista(Util.lista2Array(Condicao.class, condicoes));
    }

    // Adds a three-part join and requires a field from it to equal 0. It changes the select in
    // place, and the pedido queries call it after their own conditions and before ordering and
    // limit.
    private void addFiltroFilialInativa(USelect select) {
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
    }

    // Lists the DAVs linked to idDav, ordered by one field.
    public List<Dav> buscarDavsMescladas(Long idDav) {
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
    }

    /** Próximo número de DAV do tipo na filial da sessão: o maior já usado mais um, saltando os que já existam. */
    public Long getCodigoDav(Sessao sessao, TipoDocumentoDAV tipoDocumento) {
        // Takes the highest existing code for this document type within the session's filial only;
        // sessao and its filial must be non-null.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        Sql sql = new Sql(select);
        Long codigo;
        try {
            sql.executaQuery();
            // The maximum is read by column position 1, not by name.
            Long maior = sql.next() ? sql.getLong(1) : null;
            // When no row comes back or the maximum is null, numbering starts at 1; otherwise it
            // is the maximum plus one. For example, a maximum of 41 gives 42.
            codigo = maior == null ? 1L : maior + 1;
        } finally {
            // The finally block closes the query even if executing or reading it throws.
            sql.close();
        }
        // existeCodigoDav checks only type and code across all filiais, so a code already used by
        // another filial for this type is skipped. For example, if 42 exists elsewhere, the loop
        // moves on to 43 and tests again.
        while (existeCodigoDav(tipoDocumento, codigo)) {
            codigo++;
        }
        return codigo;
    }
}
