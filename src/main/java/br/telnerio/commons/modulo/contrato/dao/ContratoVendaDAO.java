/*
 * Reads sales contracts. List queries build Condicao objects and pass them to the inherited
 * buscarLista and buscarPor. Native SQL reads a file path, a job situation, widget figures and
 * evaluation data. Optional filters share one rule: a null, zero or empty argument adds no
 * condition, so calling with nothing set returns all contracts in order.
 */
package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.domain.dao.ContratoVendaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaWidget;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.XorStringDecoderB;

public class ContratoVendaDAO extends ContratoVendaCommonDAO {

    /** Contratos do cliente com o dia de faturamento, o tipo de geração, a situação e os períodos de prorrogação e de término informados. */
    public List<ContratoVenda> buscarContratosPorClienteDiaFaturamentoStatus(Long idCliente, Long diaFaturamento, int tipoGeracao,
            List<StatusContrato> listaStatus, LocalDate dataProrrogacaoDe, LocalDate dataProrrogacaoAte, LocalDate dataFinalDe, LocalDate dataFinalAte) {
        List<Condicao> condicoes = new ArrayList<>();
        // Util.longNullOuZero treats both null and zero as no customer filter.
        if (!Util.longNullOuZero(idCliente)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        }
        if (!Util.longNullOuZero(diaFaturamento)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, diaFaturamento));
        }
        // A zero or negative generation type adds no filter.
        if (tipoGeracao > 0) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoGeracao));
        }
        if (!Util.listNullOrEmpty(listaStatus)) {
            // Statuses are matched through their ids with CONTIDO_EM.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaStatus.stream().map(StatusContrato::getId).toArray()));
        }
        // The four date bounds are independent and inclusive; giving only the lower bound leaves
        // the period open above.
        if (dataProrrogacaoDe != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataProrrogacaoDe));
        }
        if (dataProrrogacaoAte != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataProrrogacaoAte));
        }
        if (dataFinalDe != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataFinalDe));
        }
        if (dataFinalAte != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinalAte));
        }
        // All conditions are passed together with a fixed ordering.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
    }

    public List<ContratoVenda> buscarPorIdRevendaCNPJLicena(Long idRevenda, String cnpj, String licenca, boolean ativo) {
        List<Condicao> condicoes = new ArrayList<>();
        if (!Util.longNullOuZero(idRevenda)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRevenda));
        }
        if (!Util.stringNullOrEmpty(cnpj)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cnpj));
        }
        if (!Util.stringNullOrEmpty(licenca)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, licenca));
        }
        // With ativo false no status condition is added, so open contracts are returned along with
        // the rest.
        if (ativo) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContrato.ABERTO.getId()));
        }
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    public List<ContratoVenda> buscarListaPorIdCliente(Long idCliente) {
        // The id is used as given, with no null or zero check.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
    }

    public ContratoVenda buscarContratoPlusPorCNPJCliente(String cnpj) {
        // Returns one contract among the open contracts with this CNPJ, chosen by the given
        // ordering.
        return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cnpj), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContrato.ABERTO.getId()));
    }

    public String getCaminhoArquivoWeb(Long idFilial) {
        // Null when the query finds nothing; otherwise the toString of whatever value comes back.
        Object caminho = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idFilial);
        return caminho == null ? null : caminho.toString();
    }

    public List<ContratoVenda> buscarPorIdsWeb(List<Long> ids) {
        // An empty or null list returns a new empty list without running a query, so no CONTIDO_EM
        // is built with no values.
        if (Util.listNullOrEmpty(ids)) {
            return new ArrayList<>();
        }
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray()));
    }

    /** Situação do processamento agendado dos contratos informados (o último registrado). */
    public String verificarJobWeb(List<Long> ids) {
        if (Util.listNullOrEmpty(ids)) {
            return null;
        }
        // The cast to Object sends the whole id array as one parameter instead of spreading it
        // over the varargs.
        Object situacao = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), (Object) ids.toArray(new Long[0]));
        return situacao == null ? null : situacao.toString();
    }

    public ContratoVendaWidget buscarDadosWidgetWeb() {
        // Maps the query's single row with the ContratoVendaWidget constructor.
        return new SqlNativo(XorStringDecoderB.decode("")).executaQueryToOneObject(ContratoVendaWidget::new);
    }

    public Map<String, Object> buscarDadosParaAvaliacaoPorRevenda(Long idRevenda) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        // The revenue id fills the first parameter.
        sql.setLong(1, idRevenda);
        try {
            sql.executaQuery();
            List<MapResultSet> linhas = transformarSqlParaListaMap(sql);
            // Only the first row is used; with no rows an empty map is returned.
            return linhas.isEmpty() ? new HashMap<>() : linhas.get(0);
        } finally {
            // The statement is closed even when the query or the mapping throws.
            sql.close();
        }
    }
}
