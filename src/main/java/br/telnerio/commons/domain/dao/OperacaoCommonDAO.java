/*
 * Reads sale and payment records through the query builder USelect, for fiscal reports,
 * replication, supervisor logging and mobile ticket printing. Most methods add columns
 * (ColunaSQL), joins (Referencia), filters (Condicao), groupings and orderings to a USelect, then
 * run it through Sql. Some then map the rows into lists or maps and close the cursor, some load
 * full Operacao objects through the inherited buscarLista, buscarPor and buscarPorId, and a few
 * return the still-open Sql or the unexecuted USelect to the caller. The class keeps no state of
 * its own; every call builds a fresh query.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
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
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.DataValorCompraCliente;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoRetornoDataValorCompraCliente;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.FinalizadorCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoProcessamentoScanntech;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.regranegocio.ControleSupervisorGourmetRN;
import evlarix.unipluspos.RequestContaPos;

import unnamed.XorStringDecoderB;

/**
 * Data access for Operacao records, layered over AbstractDAO, whose getTabela, buscarLista,
 * buscarPor and buscarPorId supply the table name and the object loading used throughout.
 */
public class OperacaoCommonDAO extends AbstractDAO<Operacao> {

    /**
     * Payments of one operation with no date bounds, since both dates are passed as null to the
     * full overload.
     */
    public Sql getPagamentosOperacao(Long cdOperacao) {

        return getPagamentosOperacao(cdOperacao, null, null);

    }

    /**
     * Builds and executes the payment query and returns the Sql with its cursor open; the caller
     * must iterate it and close it, because this method never calls close.
     */
    public Sql getPagamentosOperacao(Long cdOperacao, LocalDate dtInicial, LocalDate dtFinal) {

        USelect us = new USelect(XorStringDecoderB.decode(""));

        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        us.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // An id of zero or less adds no id filter, so the query then covers the payments of every
        // operation, limited only by the optional dates.
        if (cdOperacao > 0) {

            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cdOperacao));

        }

        // Each date bound is optional and inclusive; a null bound leaves that side of the range
        // open, so with both null and id 0 nothing is filtered.
        if (dtInicial != null) {

            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtInicial));

        }

        if (dtFinal != null) {

            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtFinal));

        }

        Sql sql = new Sql(us);
        sql.executaQuery();

        return sql;

    }

    /**
     * Collects the distinct values of one column for the given operation ids; a null or empty
     * argument returns an empty list without touching the database.
     */
    public List<String> buscarHashContasClientes(Long... cdsOperacao) {

        List<String> lista = new ArrayList<>();

        if (!Util.arrayNullOrEmpty(cdsOperacao)) {
            USelect us = new USelect(XorStringDecoderB.decode(""));

            us.add(new ColunaSQL(XorStringDecoderB.decode("")));
            us.add(new Referencia(""));
            us.add(new Condicao("", Operador.CONTIDO_EM, cdsOperacao));
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));

            // Distinct keeps one entry per value even when several of the given operations share
            // it.
            us.setDistinct(true);

            Sql sql = new Sql(us);
            sql.executaQuery();

            while (sql.next()) {
                lista.add(sql.getString(XorStringDecoderB.decode("")));
            }

            sql.close();
        }
        return lista;
    }

    /**
     * Operations in an inclusive date range for one filial, with one column equal to 31 and
     * another equal to 0; all five conditions must hold.
     */
    public List<Operacao> buscarOperacoesNotaFiscalConsumidorSef(LocalDate dtInicio, LocalDate dtFim, String idFilial) {

        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 31), new Condicao("", Operador.MAIOR_IGUAL_QUE, dtInicio),
                new Condicao("", Operador.MENOR_IGUAL_QUE, dtFim), new Condicao("", Operador.IGUAL, idFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    }

    /**
     * Operations of the sale-like types VENDA, VENDA_NAO_CONCLUIDA, DESCARGA_PREVENDAS and
     * RESGATE_CARTAO_FIDELIDADE, in an inclusive date range for one filial.
     */
    public List<Operacao> buscarOperacoesEDoc(LocalDate dtInicio, LocalDate dtFim, String idFilial) {

        List<Condicao> condicoes = new ArrayList<>();

        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_NAO_CONCLUIDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId(),
                TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
        condicoes.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dtInicio));
        condicoes.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dtFim));
        condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        // The parenthesised OR group that follows counts a row as matching when its flag column
        // holds the NAO id or is NULL, so rows with no flag set are treated the same as NAO.
        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));

        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));

        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    /**
     * True only when a finalizador with code 5 exists and it is not a value type, sends to
     * GERAR_CONTAS_PAGAR and has document type DEVOLUCAO; a missing finalizador gives false.
     */
    public boolean isControleDevolucaoHabilitado() {

        boolean isDevDevolucaoHabilitato = false;
        Finalizador pagamentosDevolucao;

        if ((pagamentosDevolucao = FinalizadorCommonRN.getInstance().buscarPorCodigo(Integer.valueOf(5))) != null) {

            isDevDevolucaoHabilitato =
                    !pagamentosDevolucao.isValor() && pagamentosDevolucao.getTipoRetaguarda() == TipoRetaguarda.GERAR_CONTAS_PAGAR && pagamentosDevolucao.getTipoDocumento() == TipoDocumentoFinalizador.DEVOLUCAO;

        }

        return isDevDevolucaoHabilitato;

    }

    /**
     * Two-step lookup: a distinct-id query over several joined tables finds the operations of the
     * session's filial within the inclusive date range that have an item matching a service tax
     * code, then buscarLista loads those operations by id.
     */
    public List<Operacao> buscarListaCuponsComServico(Sessao sessao, LocalDate dtInicio,
                                                      LocalDate dtFim) {

        List<Long> cdsOperacao = new ArrayList<>();
        // Every TributacaoServico constant becomes one prefix test in the OR group built below.
        List<TributacaoServico> servicos = EnumUtils.criarLista(TributacaoServico.class);

        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia("", "", XorStringDecoderB.decode("")));
        us.add(new Referencia("", "", XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        us.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
        us.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dtInicio));
        us.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dtFim));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        us.add(new Condicao(OperadorLogico.E));
        us.add(new Condicao(Separador.ABRE_PARENTESIS));

        // The i > 0 test puts OR only between terms; with three services A, B and C the group
        // reads (col starts with A OR col starts with B OR col starts with C).
        for (int i = 0; i < servicos.size(); i++) {

            String codigo = servicos.get(i).getId();

            if (i > 0) {
                us.add(new Condicao(OperadorLogico.OU));
            }
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, codigo));

        }

        us.add(new Condicao(Separador.FECHA_PARENTESIS));
        us.setDistinct(true);

        Sql sql = new Sql(us);
        sql.executaQuery();

        while (sql.next()) {
            cdsOperacao.add(sql.getLong(XorStringDecoderB.decode("")));
        }

        sql.close();

        // When no operation matches, the method returns null rather than an empty list, so callers
        // must check for null.
        if (!cdsOperacao.isEmpty()) {
            return buscarLista(new Condicao("", Operador.CONTIDO_EM, cdsOperacao.toArray(new Long[0])));
        }

        return null;
    }

    /**
     * Latest movement date strictly before dataMovimento for the filial and company, taken with
     * MAX.
     */
    public LocalDate getDataMovimentoAnterior(String codigoFilial, LocalDate dataMovimento, String nomeEmpresa) {
        USelect us = new USelect(getTabela());
        us.add(new ColunaSQL(Funcao.MAX, "", ""));
        us.add(new Referencia(""));
        us.add(new Referencia("", XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Condicao("", Operador.IGUAL, codigoFilial));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataMovimento));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeEmpresa));

        Sql sql = new Sql(us);
        sql.executaQuery();
        // An aggregate query without grouping yields exactly one row, so next() positions on it;
        // when nothing earlier exists, MAX gives NULL and the returned date is null.
        sql.next();

        LocalDate resultado = sql.getDate("");

        sql.close();

        return resultado;

    }

    /**
     * Sums one value column per tax-code key over sale-type items of the filial and company,
     * returning key to total; keys absent from the data are absent from the map.
     */
    public Map<String, BigDecimal> getMovimentoPorTributacao(String codigoFilial, LocalDate dataMenorOuIgual, String nomeEmpresa) {

        Map<String, BigDecimal> mapDeducoes = new HashMap<>();

        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Only VENDA, DESCARGA_PREVENDAS and RESGATE_CARTAO_FIDELIDADE count, VENDA_NAO_CONCLUIDA
        // is left out, and the date is matched with IGUAL against dataMenorOuIgual.
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFilial));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataMenorOuIgual));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeEmpresa));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Items of type KIT_PAI are excluded by this filter.
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        us.add(new Agrupamento(XorStringDecoderB.decode("")));

        Sql sql = new Sql(us);
        sql.executaQuery();

        // Grouping yields one row per key, so each put adds a new entry; the map starts empty and
        // stays empty when no row matches.
        while (sql.next()) {
            String tributacao = sql.getString(XorStringDecoderB.decode(""));
            mapDeducoes.put(tributacao, sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        sql.close();

        return mapDeducoes;
    }

    /**
     * Next batch of operations waiting for replication: status REPLICAR_OPERACAO or
     * OPERACAO_REPLICADA and type outside TipoOperacao.getTiposNaoReplicar(), in fixed order and
     * capped at limite rows.
     */
    public List<Operacao> buscarOperacoesParaReplicar(int limite) {
        Integer[] status = new Integer[]{StatusReplicacao.REPLICAR_OPERACAO.getId(), StatusReplicacao.OPERACAO_REPLICADA.getId()};
        USelect select = new USelect(XorStringDecoderB.decode(""), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, status), new Condicao(
                OperadorLogico.E), new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, TipoOperacao.getTiposNaoReplicar()));
        select.add(new Ordem(""));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.setLimit(limite);

        return buscarLista(select);
    }

    /**
     * Pending replication count as the sum of two separate COUNT queries, one over operations and
     * one over another table.
     */
    public int getNumeroReplicacoesPendentes() {
        // Unlike buscarOperacoesParaReplicar, this count also includes CANCELAMENTO_PENDENTE.
        Integer[] status = new Integer[]{StatusReplicacao.REPLICAR_OPERACAO.getId(), StatusReplicacao.OPERACAO_REPLICADA.getId(), StatusReplicacao.CANCELAMENTO_PENDENTE.getId()};
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, status));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, TipoOperacao.getTiposNaoReplicar()));

        USelect selectReplicacaoPreVendaInsereCodigoExtra = new USelect(XorStringDecoderB.decode(""));
        selectReplicacaoPreVendaInsereCodigoExtra.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        selectReplicacaoPreVendaInsereCodigoExtra.add(new Referencia(XorStringDecoderB.decode("")));
        selectReplicacaoPreVendaInsereCodigoExtra.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));

        int resultado = 0;

        Sql sql = new Sql(select);

        sql.executaQuery();

        // Each COUNT query returns one row; the if guards the read, and the Sql is closed before
        // the variable is reused for the second query.
        if (sql.next()) {
            resultado += sql.getInt(XorStringDecoderB.decode(""));
        }

        sql.close();

        sql = new Sql(selectReplicacaoPreVendaInsereCodigoExtra);
        sql.executaQuery();

        if (sql.next()) {
            resultado += sql.getInt(XorStringDecoderB.decode(""));
        }

        sql.close();

        return resultado;
    }

    /**
     * Batch of operations with one column equal to 1 and status CANCELAMENTO_PENDENTE or
     * OPERACAO_REPLICADA, ordered and capped at limite rows.
     */
    public List<Operacao> buscarOperacoesDeCancelamentoPendentes(int limite) {
        USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusReplicacao.CANCELAMENTO_PENDENTE.getId(),
                StatusReplicacao.OPERACAO_REPLICADA.getId()));
        select.add(new Ordem(""));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.setLimit(limite);

        return buscarLista(select);
    }

    public Operacao buscarPorChaveAcesso(String chaveAcesso) {
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso)});
    }

    /**
     * Compares the UUID's string form against the stored column.
     */
    public Operacao buscarPorUUID(UUID hashUUID) {
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashUUID.toString())});
    }

    /**
     * Single operation where filial, date, complement, operation type, terminal and status all
     * match exactly.
     */
    public Operacao buscarPor(String codigoFilial, LocalDate dataCompetencia, String complemento, int terminal, int tipoOperacao, int status) {
        return buscarPor(new Condicao[]{
                new Condicao("", Operador.IGUAL, codigoFilial),
                new Condicao("", Operador.IGUAL, dataCompetencia),
                new Condicao("", Operador.IGUAL, complemento),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoOperacao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, terminal),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status)
        });
    }

    /**
     * Maps operation id to the description of its StatusNfce for the given ids.
     */
    public Map<Long, String> getListaStatusNfcePorId(Long[] cdsOperacao) {
        Map<Long, String> mapStatus = new HashMap<>();

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao("", Operador.CONTIDO_EM, cdsOperacao));

        Sql sql = new Sql(select);
        sql.executaQuery();
        StatusNfce status;

        // A stored status id that EnumUtils.getPorId cannot map gives null, and that operation is
        // left out of the map rather than mapped to null.
        while (sql.next()) {
            if ((status = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decode("")))) != null) {
                mapStatus.put(sql.getLong(""), status.getDescricao());
            }

        }

        sql.close();

        return mapStatus;
    }

    /**
     * Card-payment finalizer rows for one filial, keeping only rows where a checked column is
     * neither NULL nor equal to the literal; returns the open Sql for the caller to read and
     * close.
     */
    public Sql getFinalizadoresVendaCartao(Long idFilial) {
        USelect us = new USelect(XorStringDecoderB.decode(""));

        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        us.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));

        Sql sql = new Sql(us);
        sql.executaQuery();

        return sql;
    }

    /**
     * Same card-payment columns for all filials within an inclusive date range, plus one extra
     * column; the Sql is returned open for the caller to read and close.
     */
    public Sql getFinalizadoresVendaCartaoPorPeriodo(LocalDate dataInicio, LocalDate dataFim) {
        USelect us = new USelect(XorStringDecoderB.decode(""));

        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        us.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));

        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));

        Sql sql = new Sql(us);
        sql.executaQuery();

        return sql;
    }

    /**
     * Retorna a versão do EvdeMex registrada na última venda salva no banco.
     */
    public String buscarVersaoEvdemexUltimaVenda() {
        USelect us = new USelect(getTabela());
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
        us.add(new Referencia(""));
        // Descending order with limit 1 keeps only the newest row.
        us.add(new Ordem("", true));
        us.setLimit(1);

        String versaoEvdemex = "";

        Sql sql = new Sql(us);
        sql.executaQuery();
        // The value is read by position 1, the only selected column; when no row matches, the
        // initial value is returned unchanged.
        if (sql.next()) {
            versaoEvdemex = sql.getString(1);
        }
        sql.close();

        return versaoEvdemex;
    }

    /**
     * Operations that still have pending processing records of type MOVIMIENTOS for the filial:
     * pending, resend or pending-cancellation status. A null filial returns an empty list without
     * querying.
     */
    public List<Operacao> buscaProcessamentosPendentes(Filial filial, int codigoPdv, boolean isRetornoReduzido) {
        if (filial == null) {
            return Collections.emptyList();
        }

        // Subquery that only selects ids; the outer query below loads the operations whose id is
        // in it.
        USelect usBuscaPendentesFechamento = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        usBuscaPendentesFechamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usBuscaPendentesFechamento.add(new Referencia(XorStringDecoderB.decode("")));
        usBuscaPendentesFechamento.add(new Referencia(XorStringDecoderB.decode("")));
        usBuscaPendentesFechamento.add(new Referencia(XorStringDecoderB.decode("")));
        usBuscaPendentesFechamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProcessamentoScanntech.MOVIMIENTOS.getId().intValue()));
        // A codigoPdv of zero or less adds neither the join nor the filter, so all PDVs of the
        // filial are covered.
        if (codigoPdv > 0) {
            usBuscaPendentesFechamento.add(new Referencia(XorStringDecoderB.decode("")));
            usBuscaPendentesFechamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPdv));
        }
        usBuscaPendentesFechamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        usBuscaPendentesFechamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusTransacaoScanntech.PENDENTE.getId(),
                        StatusTransacaoScanntech.REENVIO.getId(), StatusTransacaoScanntech.PENDENTE_CANCELAMENTO.getId()));
        usBuscaPendentesFechamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProcessamentoScanntech.MOVIMIENTOS.getId().intValue()));

        USelect us = new USelect(this.getTabela(), new Condicao("", Operador.CONTIDO_EM, usBuscaPendentesFechamento));
        us.add(new Ordem(""));
        us.add(new Ordem(XorStringDecoderB.decode("")));
        us.add(new Ordem(XorStringDecoderB.decode("")));

        // The reduced mode caps the batch at 250 operations instead of 500.
        if (isRetornoReduzido) {
            us.setLimit(250);
        } else {
            us.setLimit(500);
        }

        return this.buscarLista(us);
    }

    /**
     * Distinct PDV codes with operations inside a recent window for the filial; a null filial
     * gives an empty list.
     */
    public List<Integer> buscaPdvsEnvioEnvioScanntech(Filial filial) {
        if (filial == null) {
            return Collections.emptyList();
        }

        List<Integer> codigosPdvsEnvioScanntech = new ArrayList<>();

        USelect us = new USelect(getTabela());
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new Referencia(""));

        // The window length in days comes from the filial property read with id 940; zero or a
        // negative value falls back to 60 days, so the lower bound becomes today's date from
        // DataHoraFactory minus 60 days.
        int qtdDiasHistoricoEnvioScanntech = PropriedadeRN.getInstance().getPropriedadeInt(filial, 940);
        if (qtdDiasHistoricoEnvioScanntech <= 0) {
            qtdDiasHistoricoEnvioScanntech = 60;
        }

        us.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData().minusDays(qtdDiasHistoricoEnvioScanntech)));
        us.add(new Agrupamento(XorStringDecoderB.decode("")));

        Sql sql = new Sql(us);
        sql.executaQuery();

        // The query already groups on the PDV column; the contains check also keeps the list free
        // of repeats, at a linear scan per row.
        while (sql.next()) {
            if (codigosPdvsEnvioScanntech.contains(sql.getInt(XorStringDecoderB.decode("")))) {
                continue;
            }
            codigosPdvsEnvioScanntech.add(sql.getInt(XorStringDecoderB.decode("")));
        }

        sql.close();

        return codigosPdvsEnvioScanntech;
    }

    /**
     * Operations whose MOVIMIENTOS processing records for the filial are in an error status (ERRO,
     * ERRO_REENVIO or ERRO_ENVIO_CANCELAMENTO) and whose compared date is earlier than today's
     * date from DataHoraFactory. A null filial gives an empty list.
     */
    public List<Operacao> buscaProcessamentosComErroTransmissaoDiaria(Filial filial, int codigoPdv, boolean isRetornoReduzido) {

        if (filial == null) {
            return Collections.emptyList();
        }

        USelect usBuscaHoje = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        usBuscaHoje.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usBuscaHoje.add(new Referencia(XorStringDecoderB.decode("")));
        usBuscaHoje.add(new Referencia(XorStringDecoderB.decode("")));
        usBuscaHoje.add(new Referencia(XorStringDecoderB.decode("")));
        usBuscaHoje.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        if (codigoPdv > 0) {
            usBuscaHoje.add(new Referencia(XorStringDecoderB.decode("")));
            usBuscaHoje.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPdv));
        }

        // The join condition truncates its date column to the day with DATE_TRUNC_DAY, so time of
        // day is ignored in that match.
        usBuscaHoje.add(new Referencia(Funcao.DATE_TRUNC_DAY, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usBuscaHoje.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProcessamentoScanntech.MOVIMIENTOS.getId().intValue()));
        usBuscaHoje.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        usBuscaHoje.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusTransacaoScanntech.ERRO.getId(),
                        StatusTransacaoScanntech.ERRO_REENVIO.getId(), StatusTransacaoScanntech.ERRO_ENVIO_CANCELAMENTO.getId()));
        usBuscaHoje.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, DataHoraFactory.getData()));

        USelect us = new USelect(this.getTabela(), new Condicao("", Operador.CONTIDO_EM, usBuscaHoje));
        us.add(new Ordem(""));
        us.add(new Ordem(XorStringDecoderB.decode("")));
        us.add(new Ordem(XorStringDecoderB.decode("")));

        // The reduced mode caps the batch at 350 operations instead of 500.
        if (isRetornoReduzido) {
            us.setLimit(350);
        } else {
            us.setLimit(500);
        }

        return buscarLista(us);
    }

    /**
     * Ids of VENDA operations on the given date, optionally narrowed to one PDV (code above 0) and
     * to items whose product code is in codigosProdutosTemp.
     */
    public List<Long> buscaListaIdsParaReenvioScanntech(LocalDate dataMovimento, int codigoPdv, List<String> codigosProdutosTemp) {
        USelect us = new USelect(this.getTabela());
        us.add(new ColunaSQL(""));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(""));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
        us.add(new Condicao("", Operador.IGUAL, dataMovimento));
        if (codigoPdv > 0) {
            us.add(new Referencia(XorStringDecoderB.decode("")));
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPdv));
        }
        // A null or empty product list adds neither the join nor the filter; no distinct is set,
        // so an id can appear once per matching joined row.
        if (!Util.listNullOrEmpty(codigosProdutosTemp)) {
            us.add(new Referencia(""));
            us.add(new Condicao("", Operador.CONTIDO_EM, codigosProdutosTemp.toArray(new String[0])));
        }

        List<Long> listaResultados = new ArrayList<>();
        Sql sql = new Sql(us);
        sql.executaQuery();
        while (sql.next()) {
            listaResultados.add(sql.getLong(""));
        }
        sql.close();
        return listaResultados;
    }

    /**
     * Builds, but does not execute, a grouped query counting and summing the filial's VENDA
     * operations of one PDV on one day; the caller runs it.
     */
    public USelect buscaVendasFechamentoScanntech(Filial filial, LocalDate dataMovimento, int codigoPdv) {
        USelect us = new USelect(this.getTabela());
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new Referencia(""));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(""));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));

        // The day becomes an inclusive range from 00:00:00 to 23:59:59.999999999, so every
        // timestamp of that date matches and none of the next day does.
        LocalDateTime dataTimeInicio = dataMovimento.atTime(0, 0, 0);
        LocalDateTime dataTimeTermino = dataMovimento.atTime(23, 59, 59, 999999999);

        us.add(new Condicao("", Operador.IGUAL, filial.getCodigo())); // FILIAL
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataTimeInicio)); // PERIODO DE VENDAS (INICIO)
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataTimeTermino)); // PERIODO DE VENDAS (TERMINO)
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPdv)); // PDV
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue())); // SOMENTE VENDAS

        us.add(new Agrupamento(XorStringDecoderB.decode("")));
        us.add(new Agrupamento(XorStringDecoderB.decode("")));
        us.add(new Ordem(XorStringDecoderB.decode("")));

        return us;

    }

    /**
     * First or last purchase of the customer account identified by hashConta, among VENDA
     * operations with the flag column at NAO; returns an empty DataValorCompraCliente, never null,
     * when nothing matches.
     */
    public DataValorCompraCliente buscarDataValorCompraCliente(String hashConta, TipoRetornoDataValorCompraCliente tipoRetorno) {

        String coluna;
        USelect us = new USelect(getTabela());

        // For the two date return types the selected column holds a date-time; for the other types
        // one extra column is added and the value column is read as BigDecimal further down.
        if (tipoRetorno.in(TipoRetornoDataValorCompraCliente.DATA_PRIMEIRA_COMPRA, TipoRetornoDataValorCompraCliente.DATA_ULTIMA_COMPRA)) {
            coluna = XorStringDecoderB.decode("");
        } else {
            us.add(new ColunaSQL(XorStringDecoderB.decode("")));
            coluna = XorStringDecoderB.decode("");
        }

        us.add(new ColunaSQL(coluna));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashConta));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        // Ascending or descending order comes from tipoRetorno, and limit 1 keeps only the first
        // or the last row of that order.
        us.add(new Ordem(XorStringDecoderB.decode(""), tipoRetorno.isDecrescente()));
        us.setLimit(1);

        DataValorCompraCliente retorno = new DataValorCompraCliente();

        Sql sql = new Sql(us);
        sql.executaQuery();

        if (sql.next()) {

            retorno.setDataCompra(sql.getDateTime(XorStringDecoderB.decode("")));

            // The branch must match the one above, since the same coluna is read with getDateTime
            // for the date types and with getBigDecimal otherwise.
            if (tipoRetorno.in(TipoRetornoDataValorCompraCliente.DATA_PRIMEIRA_COMPRA, TipoRetornoDataValorCompraCliente.DATA_ULTIMA_COMPRA)) {
                retorno.setValorCompra(sql.getDateTime(coluna));
            } else {
                retorno.setValorCompra(sql.getBigDecimal(coluna));
            }
        }

        sql.close();

        return retorno;

    }

    /**
     * One sold product with its whole-unit quantity, used only to build the ticket lines.
     */
    private static class ItemTicket {
        String produto;
        int quantidade;
    }

    /**
     * Builds printable lines with one ticket per unit sold in a document, and may record a
     * supervisor release for the reprint. The document is found either by operation id or by
     * filial, number and series; an empty list means nothing matched.
     */
    public List<String> geraImpressaoTicketMobile(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException {

        List<String> imprimir = new ArrayList<>();

        Long cdOperacao = requestContaPos.getIdOperacao();
        Filial filial = requestContaPos.getSessao().getFilial();
        String documento = requestContaPos.getNumeroDocumento();
        String serie = requestContaPos.getSerieDocumento();
        String codigoSupervisor = requestContaPos.getCodigoSupervisorLiberacao();
        Long nrConta = null;
        TipoPedidoEvlarix tipoPedido = null;

        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        // When reprinting the last document, the request's id is replaced by the user's last
        // transmitted operation; if the resulting id is null or zero, the search falls back to
        // filial, document number and series.
        if (!Util.longNullOuZero(cdOperacao = requestContaPos.isReimprimirUltimoDocumento() ?
                this.buscarIdUltimoDocumentoTransmitidoUsuario(filial.getCodigo(), requestContaPos.getUsuario()) : cdOperacao)) {
            us.add(new Referencia(XorStringDecoderB.decode("")));
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cdOperacao));
        } else {
            us.add(new Referencia("", "", XorStringDecoderB.decode("")));
            us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            us.add(new Referencia(Funcao.APENAS_NUMEROS, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            us.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
            us.add(new Condicao(OperadorLogico.E));
            us.add(new Condicao(Separador.ABRE_PARENTESIS));
            // The typed number is compared in two forms, padded by Util.zeroEsquerda to width 8
            // and reduced by Util.apenasNumeros, joined by OR so that either stored format
            // matches.
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.zeroEsquerda(documento, 8)));
            us.add(new Condicao(OperadorLogico.OU));
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.apenasNumeros(documento)));
            us.add(new Condicao(Separador.FECHA_PARENTESIS));
            us.add(new Condicao(OperadorLogico.E));
            us.add(new Condicao(Separador.ABRE_PARENTESIS));
            // The series is accepted in either of two columns, inside its own parenthesised OR
            // group.
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
            us.add(new Condicao(OperadorLogico.OU));
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
            us.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        Long cdOperacaoEncontrada = null;
        String numeroDocAux = null;
        String nomeUsuario = null;
        boolean primeiro = true;
        List<ItemTicket> listaItens = new ArrayList<>();

        try (Sql sql = new Sql(us)) {
            sql.executaQuery();

            // Each row is one item line; id, document and account number are overwritten per row,
            // so the last row's values remain, while tipoPedido and nomeUsuario keep the first
            // value found.
            while (sql.next()) {

                cdOperacaoEncontrada = sql.getLong(XorStringDecoderB.decode(""));
                documento = sql.getString(XorStringDecoderB.decode(""));
                nrConta = sql.getLong(XorStringDecoderB.decode(""));

                if (tipoPedido == null) {
                    // If the stored id maps to no TipoPedidoEvlarix, MESA is used as the default.
                    tipoPedido = EnumUtils.getPorId(TipoPedidoEvlarix.class, sql.getLong(XorStringDecoderB.decode("")), TipoPedidoEvlarix.MESA);
                }
                // The document number comes from a first column and falls back to a second one
                // when the first is null or empty.
                if (Util.stringNullOrEmpty(numeroDocAux = sql.getString(XorStringDecoderB.decode("")))) {
                    numeroDocAux = sql.getString(XorStringDecoderB.decode(""));
                }

                if (Util.stringNullOrEmpty(nomeUsuario)) {
                    nomeUsuario = sql.getString("");
                }

                ItemTicket item = new ItemTicket();
                item.produto = sql.getString(XorStringDecoderB.decode(""));
                // intValue truncates the quantity: 2.7 prints 2 tickets, and 0.5 prints none.
                item.quantidade = sql.getBigDecimal("").intValue();
                listaItens.add(item);
            }

            LocalDateTime agora = DataHoraFactory.getDataHora();

            String filCodigo = filial.getNome().toUpperCase();
            String formato = XorStringDecoderB.decode("");
            String dataFormatada = Util.formataDataHora(agora, formato);

            String tipoDocumento;

            // Um ticket impresso por unidade de cada item
            for (ItemTicket item : listaItens) {
                for (int i = 0; i < item.quantidade; i++) {
                    // The leading line is added once, before the first ticket only; items with
                    // quantity 0 never reach this point.
                    if (primeiro) {
                        imprimir.add("");
                        primeiro = false;
                    }

                    if (requestContaPos.isReimprimirUltimoDocumento()) {
                        imprimir.add(XorStringDecoderB.decode(""));
                    }
                    imprimir.add(XorStringDecoderB.decode("") + filCodigo);
                    tipoDocumento = documento + "" + numeroDocAux + XorStringDecoderB.decode("") + nomeUsuario;

                    imprimir.add(XorStringDecoderB.decode("") + tipoDocumento);
                    imprimir.add(XorStringDecoderB.decode(""));
                    imprimir.add(XorStringDecoderB.decode("") + item.produto.toUpperCase());
                    imprimir.add(XorStringDecoderB.decode("") + dataFormatada);
                    imprimir.add("");
                    imprimir.add("");
                    imprimir.add("----------------");
                    imprimir.add("");
                    imprimir.add("");
                }
            }

            // A trailing line closes the output only when at least one ticket was produced; for
            // items A with quantity 2 and B with 1, three ticket blocks sit between the leading
            // and trailing lines.
            if (!primeiro) {
                imprimir.add("");
            }

            if (!Util.listNullOrEmpty(imprimir)) {
                // The supervisor release is recorded only when tickets exist, an operation was
                // found and a supervisor code was sent; it also needs both users to be found by
                // UsuarioRN.
                if (!Util.longNullOuZero(cdOperacaoEncontrada) && !Util.stringNullOrEmpty(codigoSupervisor)) {
                    Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(nomeUsuario);
                    Usuario supervisor = UsuarioRN.getInstance().buscarPorCodigo(codigoSupervisor);

                    // Registra a liberação do supervisor para a reimpressão
                    if (usuario != null && supervisor != null) {
                        ControleSupervisorGourmet controleSupervisorGourmet = new ControleSupervisorGourmet();
                        // A null or zero account number leaves the record's account unset.
                        if (!Util.longNullOuZero(nrConta)) {
                            controleSupervisorGourmet.setNumeroConta(nrConta);
                        }
                        controleSupervisorGourmet.setTipoConta(tipoPedido);
                        controleSupervisorGourmet.setDetalhes(XorStringDecoderB.decode("") + documento + "" + numeroDocAux);
                        controleSupervisorGourmet.setIdUsuarioSupervisor(supervisor.getId());
                        controleSupervisorGourmet.setIdUsuario(usuario.getId());
                        controleSupervisorGourmet.setDataHora(DataHoraFactory.getDataHora());
                        controleSupervisorGourmet.setReplicacao(StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR);
                        controleSupervisorGourmet.setTipoLiberacao(TipoLiberacaoSupervisorGourmet.REIMPRESSAO_TICKET_GOURMET);
                        controleSupervisorGourmet.setHash(UUID.randomUUID());
                        controleSupervisorGourmet.setLiberoPeloMobile(true);
                        ControleSupervisorGourmetRN.getInstance().incluir(controleSupervisorGourmet, requestContaPos.getSessao());
                    }
                }
            }
        }

        return imprimir;

    }

    /**
     * Loads the full Operacao for the user's last transmitted document, or returns null when there
     * is none.
     */
    public Operacao buscarUltimoDocumentoTransmitidoUsuario(String codigoFilial, String nomeUsuario) {
        Long cdOperacao;
        if (!Util.longNullOuZero(cdOperacao = this.buscarIdUltimoDocumentoTransmitidoUsuario(codigoFilial, nomeUsuario))) {
            return this.buscarPorId(cdOperacao);
        }
        return null;
    }

    /**
     * Id of the newest operation of the user in the filial, with a column equal to 1 and an NFC-e
     * status in StatusNfce.getStatusAutorizadas(); null when no row matches.
     */
    public Long buscarIdUltimoDocumentoTransmitidoUsuario(String codigoFilial, String nomeUsuario) {
        Long cdOperacao = null;

        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new ColunaSQL(""));
        us.add(new Referencia(""));
        us.add(new Referencia(""));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Condicao("", Operador.IGUAL, codigoFilial));
        us.add(new Condicao("", Operador.IGUAL, nomeUsuario));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadas()));
        // Descending order with limit 1 keeps only the most recent match.
        us.add(new Ordem(XorStringDecoderB.decode(""), true));
        us.setLimit(1);
        try (Sql sql = new Sql(us)) {
            sql.executaQuery();
            if (sql.next()) {
                cdOperacao = sql.getLong("");
            }
        }

        return cdOperacao;
    }

    /**
     * Most recent EMISSAO_NFE operation of one PDV in the filial, optionally enriched with data
     * from its issued nota fiscal.
     */
    public Operacao buscarUltimaOperacaoNfePdv(String codigoFilial, int codigoPdv) {
        Operacao operacao = null;
        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new ColunaSQL(""));
        us.add(new Referencia(""));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new Condicao("", Operador.IGUAL, codigoFilial));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.EMISSAO_NFE.getId().intValue()));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPdv));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
        us.add(new Ordem(XorStringDecoderB.decode(""), true));
        us.setLimit(1);
        try (Sql sql = new Sql(us)) {
            sql.executaQuery();
            Long cdOperacao = null;
            if (sql.next()) {
                cdOperacao = sql.getLong("");
            }
            // A null or zero id means no matching operation, so null is returned.
            if (Util.longNullOuZero(cdOperacao)) {
                return operacao;
            }
            operacao = this.buscarPorId(cdOperacao);
            // Without an access key there is no nota fiscal to look up, so the operation is
            // returned as loaded.
            if (operacao == null || Util.stringNullOrEmpty(operacao.getChaveAcessoNfce())) {
                return operacao;
            }
            NotaFiscal notaEmitida = NotaFiscalRN.getInstance().buscarPorChaveNFe(operacao.getChaveAcessoNfce());
            // When the nota fiscal exists, status AUTORIZADA and its authorised XML are set only
            // on the returned object; this method writes nothing back to the database.
            if (notaEmitida != null) {
                operacao.setStatusNfce(StatusNfce.AUTORIZADA);
                operacao.setXmlNfceAutorizado(notaEmitida.getArquivoXmlAutorizada());
            }
        }

        return operacao;
    }

    /**
     * A null or empty key returns null without querying; otherwise the single operation with that
     * value in the compared column is loaded.
     */
    public Operacao buscarPorHashContaCliente(String chaveConsultaContaCliente) {
        return !Util.stringNullOrEmpty(chaveConsultaContaCliente) ? buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveConsultaContaCliente)}) : null;
    }
}
