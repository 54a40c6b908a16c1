/*
 * Adds service-order queries and updates to the common DAO. It reverts orders linked to a fiscal
 * document, lists orders by document, by merge id or by an id set, and flags orders as having
 * generated financial entries through a native update. It also sums the open-order value of a set
 * of clients. Most queries pass Condicao and Ordem objects to the inherited buscarLista. The sum
 * is built as a USelect and run through Sql.
 */
package br.telnerio.commons.modulo.ordemservico.dao;

import br.telnerio.commons.domain.dao.OrdemServicoCommonDAO;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import unnamed.XorStringDecoderB;

public class OrdemServicoDAO extends OrdemServicoCommonDAO {

    /**
     * Volta as OS faturadas pela nota fiscal (a que NotaFiscalRN cancela ou exclui) para finalizadas, desfazendo o vínculo com o documento fiscal;
     * a OS que tambem teve cupom (cupom + NFS-e) fica faturada parcialmente, como OrdemServicoRN faz quando o cupom e cancelado.
     */
    public void estornarOrdemServicoFaturada(Sessao sessao, Long idNotaFiscal) {
        for (OrdemServico ordem : buscarListaPorIdDocumentoFiscal(idNotaFiscal)) {
            // An order that was also billed by coupon goes back to partially billed, and any other
            // order goes back to finalized. The document link and the billed-by-note and
            // generated-financial flags are cleared before the save.
            ordem.setStatus(ordem.isFaturouParaCupom() ? StatusOrdemServico.FATURADO_PARCIALMENTE.getId() : StatusOrdemServico.FINALIZADA.getId());
            ordem.setIdDocumentoFiscal(null);
            ordem.setFaturouParaNota(false);
            ordem.setGerouFinanceiro(false);
            // Each order is saved with its own alterar call in the given session.
            alterar(sessao, ordem);
        }
    }

    public List<OrdemServico> buscarListaPorIdDocumentoFiscal(Long idNotaFiscal) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    public String buscarCodigosPorListaId(List<Long> ids) {
        // A null or empty list returns an empty string without any query. Otherwise the codes come
        // back in the given order and are joined by comma and space, so codes 12 and 15 give "12,
        // 15".
        if (Util.listNullOrEmpty(ids)) {
            return "";
        }
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray())).stream()
                .map(os -> String.valueOf(os.getCodigo())).collect(Collectors.joining(", "));
    }

    public void marcarOrdensServicoGerouFinanceiro(List<OrdemServico> ordens) {
        for (OrdemServico ordem : ordens) {
            // Runs one native statement per order with the yes id and the order id, then sets the
            // same flag on the object in memory so callers see it without reloading. A null list
            // throws on iteration.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), EnumSimNao.SIM.getId().intValue(), ordem.getId());
            ordem.setGerouFinanceiro(true);
        }
    }

    public List<OrdemServico> buscarOSMescladas(Long idOrdemServico) {
        // Returns, in a fixed sort order, the orders that match the given id under a single
        // equality condition.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico));
    }

    /**
     * Soma dos itens das OS em aberto dos clientes (o cliente e os seus dependentes), ignorando as DAV-OS informadas. O unico chamador
     * (EntidadeCommonRN.buscaLimiteCredito) passa a forma de pagamento (o tipo de documento financeiro da OS; null sem o limite por forma), o indicador
     * da configuracao (considerar as vendas a vista), as OS a ignorar e os clientes. A OS finalizada, ainda nao faturada, esta em aberto.
     */
    public BigDecimal buscarValorOrdensServicoEmAbertoPorCliente(Long idFormaPagamento, boolean considerarVendasAVista, List<Long> idDavOSIgnorar, Long[] idsCliente) {
        // With no clients there is nothing to sum, so zero is returned before any SQL is built.
        if (idsCliente == null || idsCliente.length == 0) {
            return BigDecimal.ZERO;
        }
        USelect select = new USelect(XorStringDecoderB.decode(""));
        // A single SUM column over a joined reference, restricted to the given client ids,
        // produces the one value read below.
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsCliente));
        // Only these five statuses count as open, finalized and partially billed among them; every
        // other status is left out of the sum.
        List<Object> status = new ArrayList<>();
        status.add(StatusOrdemServico.ABERTA.getId());
        status.add(StatusOrdemServico.EM_EXECUCAO.getId());
        status.add(StatusOrdemServico.PAUSADA.getId());
        status.add(StatusOrdemServico.FATURADO_PARCIALMENTE.getId());
        status.add(StatusOrdemServico.FINALIZADA.getId());
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, status.toArray()));
        // The exclusion and payment-form filters are added only when given, so a null or empty
        // list, or a null form, widens the sum.
        if (!Util.listNullOrEmpty(idDavOSIgnorar)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, idDavOSIgnorar.toArray()));
        }
        if (idFormaPagamento != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormaPagamento));
        }
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            // Both an empty result and a SUM that returns SQL NULL become zero. The finally block
            // closes the Sql even if the query throws.
            BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
            return valor == null ? BigDecimal.ZERO : valor;
        } finally {
            sql.close();
        }
    }
}
