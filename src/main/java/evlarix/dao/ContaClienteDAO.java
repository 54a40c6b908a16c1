/*
 * Reads and writes customer accounts (ContaCliente) of the table, counter, takeaway and delivery
 * kinds on top of the generic AbstractDAO. Most queries are built as a flat sequence of Condicao
 * objects and handed to the inherited buscarLista or buscarPor. Where a status pair has to be
 * grouped, the sequence uses explicit parenthesis separators and OU/E operators. The other queries
 * run a USelect through an Sql cursor and read the columns by hand. Each loaded account also gets
 * its vouchers, payments, extra fees and partial payments, looked up by the account hash. Inserts,
 * updates and deletes refresh per-row integrity hashes and a per-table row counter around the
 * inherited write.
 */
package evlarix.dao;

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
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.StatusAgrupadorConta;
import br.telnerio.commons.domain.pojo.enuns.StatusContaMesaUniplusPos;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.RastreioPedidoEvlarix;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.StatusReplicacaoServidorPrimario;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.PagamentoParcialRN;
import evlarix.regranegocio.PagamentoPedidoEvlarixRN;
import evlarix.regranegocio.TaxaAdicionalEvlarixRN;
import evlarix.regranegocio.VoucherPedidoEvlarixRN;
import evlarix.unipluspos.ContaMesaStatusPos;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;

import unnamed.XorStringDecoderB;

public class ContaClienteDAO extends AbstractDAO<ContaCliente> {

    /**
     * Client records fetched while enriching delivery accounts in
     * buscarListaComClienteParaEntrega, keyed by client id and passed to
     * EntidadeRN.buscarComCache. Nothing in this class clears the map, so whatever it holds lasts
     * as long as this DAO instance.
     */
    private Map<Long, Entidade> cacheCliente = new HashMap<>();
    /**
     * City records fetched in the same enrichment step, keyed by the city id taken from the
     * client's address and passed to CidadeRN.buscarComCache. Like the client cache, nothing in
     * this class empties it.
     */
    private Map<Long, Cidade> cacheCidade = new HashMap<>();

    @Override
    protected ContaCliente getObjeto(Sql sql) {
        // The parent maps the row into the account first. The four child collections below are
        // loaded only when that mapping produced an account with a non-null hash, because every
        // child lookup is keyed by that hash. An account without a hash comes back with whatever
        // collections the parent mapping left on it. Each child collection costs one separate
        // business-rule call per account.
        ContaCliente contaCliente = super.getObjeto(sql);
        if (contaCliente != null && contaCliente.getHash() != null) {
            contaCliente.setVouchers(VoucherPedidoEvlarixRN.getInstance().buscarPorHashPedido(contaCliente.getHash()));
            contaCliente.setPagamentos(PagamentoPedidoEvlarixRN.getInstance().buscarPorHashPedido(contaCliente.getHash()));
            contaCliente.setTaxasAdicionais(TaxaAdicionalEvlarixRN.getInstance().buscarPorHashPedido(contaCliente.getHash()));
            contaCliente.setPagamentosParciais(PagamentoParcialRN.getInstance().buscarPorHashPedido(contaCliente.getHash()));
        }
        return contaCliente;
    }

    @Override
    public String getTabela() {
        // Base table for every query here that calls getTabela(), and also the key given to the
        // PAF hash helpers and to the inclusion/exclusion counter in incluir, excluir and
        // gerarHash.
        return XorStringDecoderB.decode("");
    }

    /**
     * Finds one account for a client that is neither invoiced (FATURADA) nor cancelled and has the
     * requested order type. The assert runs only when assertions are enabled. Without them, a null
     * tipo fails a few lines later at tipo.getId().
     */
    public ContaCliente buscarContaEmAberto(Long idCliente, TipoPedidoEvlarix tipo, Long idFilial) {
        assert tipo != null;

        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));

        // Two DIFERENTE conditions, one against FATURADA and one against CANCELADA, keep every
        // other status, including ABERTA and CONFERENCIA_EMITIDA.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusContaCliente.FATURADA.getId().intValue()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusContaCliente.CANCELADA.getId().intValue()));

        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));

        // The branch filter is added only for a non-null, nonzero idFilial. Passing null or 0
        // therefore searches every branch. The same convention recurs in most methods below.
        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }
        // The list is copied into an array of exactly its size because buscarPor takes the
        // conditions as varargs.
        return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Returns every account whose status is ABERTA or CONFERENCIA_EMITIDA, across all branches and
     * order types, sorted by a single column.
     */
    public List<ContaCliente> buscarContasEmAberto() {
        Ordem ordem = new Ordem(XorStringDecoderB.decode(""));
        List<Condicao> condicoes = new ArrayList<>();
        // The parentheses enclose the OU pair so that the alternative stays a single term of the
        // filter. They matter as soon as any other condition is appended after it.
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        return buscarLista(ordem, condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Both bounds are inclusive: an account on dataInicial or on dataFinal is returned. No branch,
     * type or status filter is applied here.
     */
    public List<ContaCliente> buscarContasPorPeriodo(LocalDate dataInicial, LocalDate dataFinal) {

        Ordem ordem = new Ordem("");

        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        condicoes.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));

        return buscarLista(ordem, condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Collects the waiter ids linked to one account by querying another table through two
     * references. Rows are limited to the given account and to a flag column equal to NAO. A
     * HashSet is used, so a waiter who appears on several rows is returned once and no order is
     * kept. If no row matches, the result is an empty set.
     */
    public Collection<Long> getIdGarcomConta(Long idConta) {
        Set<Long> set = new HashSet<>();
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            set.add(sql.getLong(XorStringDecoderB.decode("")));
        }
        sql.close();
        return set;
    }

    /**
     * Lists all of a client's accounts and fills descricaoSituacao on each. The text starts with
     * the situation's own description. For the situations handled in the switch, it is followed by
     * a separator and the timestamp of that stage, formatted through Util.formataDataHora.
     * Accounts with a null situation keep descricaoSituacao untouched. The same decoration is
     * copied in buscarListaDeliveryPorCliente, so a change to one switch has to be repeated in the
     * other.
     */
    public List<ContaCliente> buscarPorCliente(Long idCliente) {
        Ordem ordem = new Ordem(XorStringDecoderB.decode(""), true);

        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));

        List<ContaCliente> lista = buscarLista(ordem, condicoes.toArray(new Condicao[condicoes.size()]));

        if (lista != null) {
            for (ContaCliente cc : lista) {
                if (cc.getSituacao() != null) {
                    StringBuilder sb = new StringBuilder(cc.getSituacao().getDescricao());

                    // The stage decides which timestamp is shown: EM_PEDIDO uses horaAbertura,
                    // PEDIDO_EFETUADO uses horaPedidoEfetuado, EM_PREPARO uses horaEmPreparo and
                    // PRONTO uses horaPronto. Situations not listed get no suffix and keep only
                    // the base description.
                    switch (cc.getSituacao()) {
                        case EM_PEDIDO:
                            sb.append(XorStringDecoderB.decode(""));
                            sb.append(Util.formataDataHora(cc.getHoraAbertura(), XorStringDecoderB.decode("")));
                            break;

                        case PEDIDO_EFETUADO:
                            sb.append(XorStringDecoderB.decode(""));
                            sb.append(Util.formataDataHora(cc.getHoraPedidoEfetuado(), XorStringDecoderB.decode("")));
                            break;

                        case EM_PREPARO:
                            sb.append(XorStringDecoderB.decode(""));
                            sb.append(Util.formataDataHora(cc.getHoraEmPreparo(), XorStringDecoderB.decode("")));
                            break;

                        case PRONTO:
                            sb.append(XorStringDecoderB.decode(""));
                            sb.append(Util.formataDataHora(cc.getHoraPronto(), XorStringDecoderB.decode("")));
                            break;

                        // Both delivery stages share one branch. It appends the deliverer's name
                        // between two fixed pieces of text and then chooses horaEmEntrega or
                        // horaEntregue by re-checking the situation.
                        case EM_ENTREGA:
                        case ENTREGUE:
                            sb.append(XorStringDecoderB.decode(""));
                            // This costs one entity lookup per delivered or in-delivery account.
                            // If no deliverer is found, the name is left out but both surrounding
                            // text pieces are still appended.
                            Entidade entregador = EntidadeRN.getInstance().buscarPorId(cc.getIdEntregador());
                            if (entregador != null) {
                                sb.append(entregador.getNome());
                            }
                            sb.append(XorStringDecoderB.decode(""));

                            if (cc.getSituacao() == SituacaoEvlarix.EM_ENTREGA) {
                                sb.append(Util.formataDataHora(cc.getHoraEmEntrega(), XorStringDecoderB.decode("")));
                            } else {
                                sb.append(Util.formataDataHora(cc.getHoraEntregue(), XorStringDecoderB.decode("")));
                            }
                            break;
                    }

                    cc.setDescricaoSituacao(sb.toString());
                }
            }
        }

        return lista;
    }

    /**
     * Counts a client's accounts with one COUNT column over the account table joined through a
     * reference. The loop keeps the value of the last row read. When the cursor returns no row,
     * the method returns 0.
     */
    public int numeroDeContasPorCliente(Long idCliente) {
        int numeroDeContas = 0;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            numeroDeContas = sql.getInt(XorStringDecoderB.decode(""));
        }
        sql.close();

        return numeroDeContas;
    }

    /**
     * Lists non-cancelled delivery accounts. The client filter and the branch filter are each
     * dropped when their id is null or 0, so calling with both null returns the non-cancelled
     * deliveries of every client in every branch. The situation description is built exactly as in
     * buscarPorCliente.
     */
    public List<ContaCliente> buscarListaDeliveryPorCliente(Long idCliente, Long idFilial) {
        Ordem ordem = new Ordem(XorStringDecoderB.decode(""), true);

        List<Condicao> condicoes = new ArrayList<>();

        if (!Util.longNullOuZero(idCliente)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        }
        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.DELIVERY.getId().intValue()));

        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusContaCliente.CANCELADA.getId().intValue()));

        List<ContaCliente> lista = buscarLista(ordem, condicoes.toArray(new Condicao[condicoes.size()]));

        if (lista != null) {
            for (ContaCliente cc : lista) {
                if (cc.getSituacao() != null) {
                    StringBuilder sb = new StringBuilder(cc.getSituacao().getDescricao());

                    switch (cc.getSituacao()) {
                        case EM_PEDIDO:
                            sb.append(XorStringDecoderB.decode(""));
                            sb.append(Util.formataDataHora(cc.getHoraAbertura(), XorStringDecoderB.decode("")));
                            break;

                        case PEDIDO_EFETUADO:
                            sb.append(XorStringDecoderB.decode(""));
                            sb.append(Util.formataDataHora(cc.getHoraPedidoEfetuado(), XorStringDecoderB.decode("")));
                            break;

                        case EM_PREPARO:
                            sb.append(XorStringDecoderB.decode(""));
                            sb.append(Util.formataDataHora(cc.getHoraEmPreparo(), XorStringDecoderB.decode("")));
                            break;

                        case PRONTO:
                            sb.append(XorStringDecoderB.decode(""));
                            sb.append(Util.formataDataHora(cc.getHoraPronto(), XorStringDecoderB.decode("")));
                            break;

                        case EM_ENTREGA:
                        case ENTREGUE:
                            sb.append(XorStringDecoderB.decode(""));
                            Entidade entregador = EntidadeRN.getInstance().buscarPorId(cc.getIdEntregador());
                            if (entregador != null) {
                                sb.append(entregador.getNome());
                            }
                            sb.append(XorStringDecoderB.decode(""));

                            if (cc.getSituacao() == SituacaoEvlarix.EM_ENTREGA) {
                                sb.append(Util.formataDataHora(cc.getHoraEmEntrega(), XorStringDecoderB.decode("")));
                            } else {
                                sb.append(Util.formataDataHora(cc.getHoraEntregue(), XorStringDecoderB.decode("")));
                            }
                            break;
                    }

                    cc.setDescricaoSituacao(sb.toString());
                }
            }
        }

        return lista;
    }

    /**
     * Lists delivery accounts whose status is ABERTA or CONFERENCIA_EMITIDA, with optional client
     * and branch filters as above. Here descricaoSituacao is set to the situation's bare
     * description, with no timestamp or deliverer name.
     */
    public List<ContaCliente> buscarListaDeliveryEmAbertoPorCliente(Long idCliente, Long idFilial) {
        Ordem ordem = new Ordem(XorStringDecoderB.decode(""), true);

        List<Condicao> condicoes = new ArrayList<>();

        if (!Util.longNullOuZero(idCliente)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        }

        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        // An explicit E is placed before the parenthesised status group and again before the type
        // condition.
        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.DELIVERY.getId().intValue()));
        List<ContaCliente> lista = buscarLista(ordem, condicoes.toArray(new Condicao[condicoes.size()]));

        if (lista != null) {
            for (ContaCliente cc : lista) {
                if (cc.getSituacao() != null) {
                    cc.setDescricaoSituacao(cc.getSituacao().getDescricao());
                }
            }
        }

        return lista;

    }

    /**
     * Lists delivery accounts currently EM_ENTREGA, optionally limited to one deliverer and one
     * branch. A null or zero idEntregador returns the in-delivery orders of every deliverer. The
     * description is the bare situation text.
     */
    public List<ContaCliente> buscarListaDeliveryPorEntregador(Long idEntregador, Long idFilial) {
        Ordem ordem = new Ordem(XorStringDecoderB.decode(""), true);

        List<Condicao> condicoes = new ArrayList<>();
        if (!Util.longNullOuZero(idEntregador)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntregador));
        }

        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoEvlarix.EM_ENTREGA.getId().intValue()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.DELIVERY.getId().intValue()));

        List<ContaCliente> lista = buscarLista(ordem, condicoes.toArray(new Condicao[condicoes.size()]));

        if (lista != null) {
            for (ContaCliente cc : lista) {
                if (cc.getSituacao() != null) {
                    cc.setDescricaoSituacao(cc.getSituacao().getDescricao());
                }
            }
        }
        return lista;
    }

    /**
     * Finds one open or conference-emitted account of the given type opened by the user. The
     * filter reads user AND (ABERTA OR CONFERENCIA_EMITIDA) AND type. There is no branch filter. A
     * null tipo fails at tipo.getId().
     */
    public ContaCliente getContaBalcaoAbertaUsuario(Long idUsuario, TipoPedidoEvlarix tipo) {

        Condicao condicao = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario);

        return buscarPor(condicao,
                new Condicao(OperadorLogico.E),
                new Condicao(Separador.ABRE_PARENTESIS),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()),
                new Condicao(OperadorLogico.OU),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()),
                new Condicao(Separador.FECHA_PARENTESIS),
                new Condicao(OperadorLogico.E),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));
    }

    /**
     * Selects open or conference-emitted delivery accounts that are still in the early stages:
     * EM_PEDIDO, PEDIDO_EFETUADO or EM_PREPARO. One further column must be non-null. The branch
     * filter is optional.
     */
    public List<ContaCliente> buscarDeliveriesParaCarregarNaEntrega(Long idFilial) {
        List<Condicao> condicoes = new ArrayList<>();
        Ordem ordem = new Ordem(XorStringDecoderB.decode(""));

        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        // CONTIDO_EM receives the three situation ids as separate varargs, so they form the member
        // list of the IN test.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, SituacaoEvlarix.EM_PEDIDO.getId(), SituacaoEvlarix.PEDIDO_EFETUADO.getId(), SituacaoEvlarix.EM_PREPARO.getId()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.DELIVERY.getId().intValue()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));

        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        return buscarLista(ordem, condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Builds the delivery list for orders that are PRONTO or EM_ENTREGA, not cancelled, and have a
     * required non-null column. One column must equal 0, and another must be null or 0. Each
     * account is then filled with the client's name, phone, postal code, district and city before
     * sorting.
     */
    public List<ContaCliente> buscarListaComClienteParaEntrega(Long idFilial) {
        List<Condicao> condicoes = new ArrayList<>();

        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoEvlarix.PRONTO.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoEvlarix.EM_ENTREGA.getId().intValue()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.DELIVERY.getId().intValue()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusContaCliente.CANCELADA.getId().intValue()));

        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        // A literal 0 is compared here, and the parenthesised group after it accepts null as well
        // as 0 for another column.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Unlike most methods here, this call passes no Ordem. Any order the caller sees comes
        // from the sort below.
        List<ContaCliente> listaContas = buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));

        for (ContaCliente cc : listaContas) {

            // The client is looked up through the instance cache. An account whose client is not
            // found keeps null name, phone, postal code, district and city, and therefore a null
            // postal code during the sort.
            Entidade cliente = EntidadeRN.getInstance().buscarComCache(cacheCliente, cc.getIdCliente());

            if (cliente != null) {
                cc.setNomeCliente(cliente.getNome());

                // The landline is preferred. The mobile number is used when the landline is null
                // or empty, and it may itself be empty.
                if (!Util.stringNullOrEmpty(cliente.getTelefone())) {
                    cc.setTelefone(cliente.getTelefone());
                } else {
                    cc.setTelefone(cliente.getCelular());
                }

                cc.setCepCliente(cliente.getEndereco().getCep());
                cc.setBairroCliente(cliente.getEndereco().getBairro());

                // The city lookup is keyed by the city id from the client's address and shares
                // cacheCidade across calls.
                Cidade cidade = CidadeRN.getInstance().buscarComCache(cacheCidade, cliente.getEndereco().getIdCidade());

                if (cidade != null) {
                    cc.setCidadeCliente(cidade.getNome());
                }
            }
        }

        // When both accounts have a postal code, they are ordered by plain string comparison of
        // that code. For example, 01310100 sorts before 04538133.
        Collections.sort(listaContas, new Comparator<ContaCliente>() {
            @Override
            public int compare(ContaCliente conta1, ContaCliente conta2) {
                if ((conta1 != null && conta2 != null) && (conta1.getCepCliente() != null && conta2.getCepCliente() != null)) {
                    return conta1.getCepCliente().compareTo(conta2.getCepCliente());
                } else {
                    return -1;
                }
            }
        });

        return listaContas;
    }

    /**
     * Returns one page of open or conference-emitted accounts of the given order type, optionally
     * for one branch. offset and limit are passed straight to buscarLista.
     * buscarNumeroContasAbertas applies the same status, type and branch conditions and can give
     * the total behind these pages. A null tipoPedido fails at getId().
     */
    public List<ContaCliente> buscarContasAbertas(TipoPedidoEvlarix tipoPedido, Long idFilial, int offset, int limit) {

        List<Condicao> condicoes = new ArrayList<>();

        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId().intValue()));

        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        Ordem ordem = new Ordem(XorStringDecoderB.decode(""));

        return buscarLista(ordem, offset, limit, condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Counts the accounts matched by buscarContasAbertas. This query also adds three references. A
     * missing result row leaves the count at 0.
     */
    public int buscarNumeroContasAbertas(TipoPedidoEvlarix tipoPedido, Long idFilial) {

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId().intValue()));

        if (!Util.longNullOuZero(idFilial)) {
            select.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        int quantidade = 0;

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            quantidade = sql.getInt(XorStringDecoderB.decode(""));
        }

        sql.close();

        return quantidade;
    }

    /**
     * Loads one account by comparing the stored hash text with the UUID's standard string form. A
     * null hash fails at hash.toString().
     */
    public ContaCliente buscarPorHash(UUID hash) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hash.toString()));
    }

    /**
     * Returns only the ids of the open or conference-emitted accounts of one type, in the order of
     * the Ordem column. Four columns are selected but only one is read back. The E before the
     * branch condition is written only when that condition is actually added.
     */
    public List<Long> buscarTodasAsContasAbertas(TipoPedidoEvlarix tipoPedido, Long idFilial) {

        // As in buscarContaEmAberto, this guard works only with assertions enabled. Otherwise a
        // null tipoPedido fails at getId().
        assert tipoPedido != null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId().intValue()));

        select.add(new Condicao(OperadorLogico.E));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        if (!Util.longNullOuZero(idFilial)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        select.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        List<Long> ids = new ArrayList<>();
        while (sql.next()) {
            ids.add(sql.getLong(XorStringDecoderB.decode("")));
        }

        sql.close();

        return ids;
    }

    /**
     * Returns the account numbers of open or conference-emitted table (MESA) accounts, in the
     * Ordem column's order. The full accounts are loaded just to read getNumeroConta. The result
     * is a List, so a number shared by two open accounts appears twice. An empty list comes back
     * when nothing matches.
     */
    public List<Long> buscarNumerosDasMesasAbertas(Long idFilial) {
        List<Condicao> condicoes = new ArrayList<>();

        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.MESA.getId().intValue()));

        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        List<ContaCliente> listaContas = buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));

        List<Long> numeros = new ArrayList<>();

        if (listaContas != null) {
            for (ContaCliente conta : listaContas) {
                numeros.add(conta.getNumeroConta());
            }
        }

        return numeros;
    }

    /**
     * The integrity hashes are computed before the parent insert so that they are stored with the
     * row. The per-table counter is incremented only after super.incluir returns. If the insert
     * throws, the counter stays unchanged.
     */
    @Override
    public Long incluir(Sessao sessao, ContaCliente object) {
        gerarHash(object, true);
        Long idContaCliente = super.incluir(sessao, object);
        HashInclusaoExclusao.incrementaHashRegistros(getTabela());
        return idContaCliente;
    }

    /**
     * The update passes inclusao = false, so each integrity hash is regenerated only if the helper
     * still reports the stored one as valid.
     */
    @Override
    public void alterar(Sessao sessao, ContaCliente object) {
        gerarHash(object, false);
        super.alterar(sessao, object);
    }

    /**
     * The row counter is decremented only after the parent delete returns. An exception from
     * super.excluir leaves it untouched.
     */
    @Override
    public void excluir(Sessao sessao, ContaCliente object) {
        super.excluir(sessao, object);
        HashInclusaoExclusao.decrementaHashRegistros(getTabela());
    }

    /**
     * The ECF and NFC-e hashes are handled independently, each through its own helper. On insert
     * both are always generated. On update, each is rebuilt only when its helper reports the
     * current one valid for this table and id. An account whose stored hash is reported invalid
     * keeps that old value rather than receiving a fresh one. Both hashes are computed from the
     * object as it is at call time, so every field change must be made before incluir or alterar
     * is called.
     */
    private void gerarHash(ContaCliente object, boolean inclusao) {
        if (inclusao || HashPafEcf.getInstance().isHashValido(getTabela(), object.getId())) {
            object.setHashPaf(HashPafEcf.getInstance().gerarHash(object, getTabela()));
        }

        if (inclusao || HashPafNfce.getInstance().isHashValido(getTabela(), object.getId())) {
            object.setHashPafNfce(HashPafNfce.getInstance().gerarHash(object, getTabela()));
        }
    }

    /**
     * Sums a discount column over the rows of another table linked to the account through two
     * references, skipping rows whose flag column is not NAO. A null or zero idConta returns 0
     * without touching the database.
     */
    public BigDecimal calcularTotalDescontoDosItens(Long idConta) {
        BigDecimal total = BigDecimal.ZERO;

        if (Util.longNullOuZero(idConta)) {
            return total;
        }

        /*Select*/
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        /*Filtros*/
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            total = total.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            // The sum is rounded to two decimals with banker's rounding, so 3.145 becomes 3.14 and
            // 3.155 becomes 3.16.
            total = total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        }

        sql.close();

        return total;
    }

    /**
     * Computes the account subtotal as one SUM minus a second SUM over the same rows. The rows are
     * joined through four references and filtered by account, the NAO flag, and two columns that
     * must both differ from 1. A null or zero idConta returns 0 without a query.
     */
    public BigDecimal calcularSubtotal(Long idConta) {
        BigDecimal total = BigDecimal.ZERO;

        if (Util.longNullOuZero(idConta)) {
            return total;
        }

        /*Select*/
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        /*Filtros*/
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));

        Sql sql = new Sql(select);
        sql.executaQuery();

        // For example, sums of 120.50 and 10.25 give 110.25. The result is then rounded to two
        // decimals with HALF_EVEN, like the discount total.
        if (sql.next()) {
            total = sql.getBigDecimal(XorStringDecoderB.decode(""));
            total = total.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
            total = total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        }

        sql.close();

        return total;
    }

    /**
     * Works like calcularSubtotal: one SUM minus another. Here a flag column must equal 1 instead
     * of differing from it. The difference is returned without setScale, so its scale follows the
     * two sums. For example, 50.333 minus 0.333 stays 50.000.
     */
    public BigDecimal getValorTotalDeItensSemTaxaServico(Long idConta) {
        BigDecimal total = BigDecimal.ZERO;

        if (Util.longNullOuZero(idConta)) {
            return total;
        }

        /*Select*/
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        /*Filtros*/
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            total = sql.getBigDecimal(XorStringDecoderB.decode(""));
            total = total.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        sql.close();

        return total;
    }

    /**
     * Reports whether the account has at least one linked row, using COUNT over two references. A
     * count of 0 or a null count gives false. A null or zero idConta returns false without a
     * query.
     */
    public boolean temItens(Long idConta) {
        boolean temItens = false;

        if (Util.longNullOuZero(idConta)) {
            return temItens;
        }

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            temItens = !Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")));
        }

        sql.close();

        return temItens;
    }

    /**
     * Pages open or conference-emitted accounts of one type through a USelect ordered on a single
     * column. Note the parameter order here: limite first, then offset, which is the reverse of
     * buscarContasAbertas. Both Long values are unboxed with intValue, so a null argument throws
     * and values beyond the int range wrap.
     */
    public List<ContaCliente> buscarContasAbertasLimite(Long idFilial, TipoPedidoEvlarix tipoPedido, Long limite, Long offset) {
        USelect select = new USelect(getTabela(), new Ordem(""));

        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId().intValue()));
        if (!Util.longNullOuZero(idFilial)) {
            select.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        select.setOffset(offset.intValue());
        select.setLimit(limite.intValue());

        return buscarLista(select);
    }

    /**
     * Same as buscarNumerosDasMesasAbertas, but for COMANDA accounts. It returns the account
     * numbers in query order, keeping duplicates.
     */
    public List<Long> buscarNumerosDasComandasAbertas(Long idFilial) {

        List<Condicao> condicoes = new ArrayList<>();

        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        condicoes.add(new Condicao(OperadorLogico.E));

        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.COMANDA.getId().intValue()));

        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        List<ContaCliente> listaContas = buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));

        List<Long> numeros = new ArrayList<>();
        if (listaContas != null) {
            for (ContaCliente conta : listaContas) {
                numeros.add(conta.getNumeroConta());
            }
        }

        return numeros;
    }

    /**
     * Lists open or conference-emitted accounts of the given type that also have one extra column
     * equal to 1. The branch filter is optional, and the list is sorted by one column.
     */
    public List<ContaCliente> buscarContasAbertasOffline(TipoPedidoEvlarix tipoPedido, Long idFilial) {

        List<Condicao> condicoes = new ArrayList<>();

        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CONFERENCIA_EMITIDA.getId().intValue()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId().intValue()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));

        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Fetches at most one row, the first BALCAO account of the user under the given ordering,
     * joined through four references. It returns null when the user has none.
     */
    public ContaCliente getUltimoBalcaoFeitoPeloUsuario(Long idUsuario, Long idFilial) {
        USelect select = new USelect(getTabela(), new Ordem(XorStringDecoderB.decode(""), true));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.BALCAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        if (!Util.longNullOuZero(idFilial)) {
            select.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        select.setLimit(1);

        List<ContaCliente> ultimaConta = buscarLista(select);

        ContaCliente conta = null;
        if (!Util.listNullOrEmpty(ultimaConta)) {
            conta = ultimaConta.get(0);
        }

        return conta;
    }

    /**
     * Builds a tracking entry for each integrated order of one integration type that is not
     * cancelled, is at least EM_PREPARO, and has a date column on or after yesterday's date. The
     * result is keyed by the order hash text. The query is DISTINCT. A later row with the same
     * hash replaces the earlier entry in the map.
     */
    public Map<String, RastreioPedidoEvlarix> getRastreioPedidosIntegrados(TipoIntegracaoEvlarix tipoIntegracao) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL("",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.DIFERENTE,
                StatusContaCliente.CANCELADA.getId().intValue()));

        select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.CONTIDO_EM,
                SituacaoEvlarix.EM_PREPARO.getId(),
                SituacaoEvlarix.PRONTO.getId(),
                SituacaoEvlarix.EM_ENTREGA.getId(),
                SituacaoEvlarix.ENTREGUE.getId()));
        // DataHoraFactory's current time minus one day is reduced to a date. The cutoff therefore
        // covers the whole previous calendar day and today, and it moves forward only when the
        // date changes.
        select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getDataHora().minusDays(1).toLocalDate()));
        select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL,
                tipoIntegracao.getId().intValue()));
        select.setDistinct(true);
        Map<String, RastreioPedidoEvlarix> map = new HashMap<>();
        StatusContaCliente statusConta = null;
        String hashPedido = null;

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            hashPedido = sql.getString(XorStringDecoderB.decode(""));
            SituacaoEvlarix situacao = EnumUtils.getPorId(SituacaoEvlarix.class, sql.getInt(XorStringDecoderB.decode("")));

            statusConta = EnumUtils.getPorId(StatusContaCliente.class, sql.getInt(XorStringDecoderB.decode("")));

            RastreioPedidoEvlarix r = new RastreioPedidoEvlarix();
            r.setSituacao(situacao);
            // Each stage reads its own timestamp column. The observation is that timestamp,
            // formatted, followed by a fixed piece of text. Insert at position 0 of an empty
            // builder works like a plain append.
            switch (situacao) {
                case EM_PREPARO:
                    LocalDateTime dtPreparo = sql.getDateTime(XorStringDecoderB.decode(""));
                    r.setObservacao(new StringBuilder("").insert(0,
                            Util.formataDataHora(dtPreparo, XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString());
                    break;
                case PRONTO:
                    LocalDateTime dtPronto = sql.getDateTime(XorStringDecoderB.decode(""));
                    r.setObservacao(new StringBuilder("").insert(0,
                            Util.formataDataHora(dtPronto, XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString());
                    break;
                case EM_ENTREGA:
                    LocalDateTime dtEmEntrega = sql.getDateTime(XorStringDecoderB.decode(""));
                    r.setObservacao(new StringBuilder("").insert(0,
                            Util.formataDataHora(dtEmEntrega, XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString());
                    break;
                case ENTREGUE:
                    LocalDateTime dtEntregue = sql.getDateTime(XorStringDecoderB.decode(""));
                    r.setObservacao(new StringBuilder("").insert(0,
                            Util.formataDataHora(dtEntregue, XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString());
                    break;
            }
            r.setStatusContaCliente(statusConta);

            // For an invoiced account, the observation becomes a fixed text when no stage text was
            // set. Otherwise a fixed suffix is appended to the existing observation.
            if (statusConta == StatusContaCliente.FATURADA) {
                if (Util.stringNullOrEmpty(r.getObservacao())) {
                    r.setObservacao(XorStringDecoderB.decode(""));
                } else {
                    r.setObservacao(new StringBuilder("").insert(0, r.getObservacao()).append(XorStringDecoderB.decode("")).toString());
                }
            }

            map.put(hashPedido, r);
        }

        sql.close();

        return map;
    }

    /**
     * Reads only the status column of the account with this hash. It returns null when no row
     * matches. The try-with-resources block closes the cursor even if reading throws. A null hash
     * fails at hash.toString().
     */
    public StatusContaCliente getStatusConta(UUID hash) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));

        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hash.toString()));

        StatusContaCliente status = null;

        try (Sql sql = new Sql(uSelect)) {
            sql.executaQuery();

            if (sql.next()) {
                status = EnumUtils.getPorId(StatusContaCliente.class, sql.getInt(XorStringDecoderB.decode("")));
            }
        }

        return status;
    }

    /**
     * Runs the filtered search behind the account lookup screen. Each filter in
     * ParametrosConsultaConta is added only when the corresponding value is set. Pages hold 100
     * rows. Only an id is read per row, and each account is then reloaded through
     * ContaClienteRN.buscarPorId. That costs one extra lookup per result but preserves the query
     * order. getTipo() is required, and a null tipo fails at getId().
     */
    public List<ContaCliente> consultar(ParametrosConsultaConta parametros) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(Funcao.REMOVER_CARACTERES_ESPECIAIS, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(Funcao.REMOVER_CARACTERES_ESPECIAIS, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));

        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, parametros.getTipo().getId().intValue()));

        if (!Util.listNullOrEmpty(parametros.getStatus())) {
            // An empty or null status list adds no condition, so every status is accepted rather
            // than none.
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, parametros.getStatus()));
        }

        if (!Util.longNullOuZero(parametros.getIdFilial())) {
            uSelect.add(new Condicao("", Operador.IGUAL, parametros.getIdFilial()));
        }

        if (!Util.stringNullOrEmpty(parametros.getNomeCliente())) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, parametros.getNomeCliente()));
        }

        if (!Util.stringNullOrEmpty(parametros.getTelefoneCliente())) {
            // Phone and document text is reduced to digits before the CONTEM match, so "(12)
            // 3456-7890" is searched as "1234567890".
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.apenasNumeros(parametros.getTelefoneCliente())));
        }

        if (!Util.stringNullOrEmpty(parametros.getDocumentoCliente())) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.apenasNumeros(parametros.getDocumentoCliente())));
        }

        if (parametros.getPeriodoInicial() != null) {
            uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, parametros.getPeriodoInicial()));
        }

        if (parametros.getPeriodoFinal() != null) {
            uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, parametros.getPeriodoFinal()));
        }

        if (parametros.getStatusAguardarVenda() != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, parametros.getStatusAguardarVenda().getId().intValue()));
        }

        if (parametros.getTipoIntegracao() != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, parametros.getTipoIntegracao().getId().intValue()));
        }

        if (parametros.getAgendamentoInicial() != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, parametros.getAgendamentoInicial()));
        }

        if (parametros.getAgendamentoFinal() != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, parametros.getAgendamentoFinal()));
        }

        if (parametros.getEntregaInicial() != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, parametros.getEntregaInicial()));
        }

        if (parametros.getEntregaFinal() != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, parametros.getEntregaFinal()));
        }

        if (parametros.getSituacao() != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, parametros.getSituacao().getId().intValue()));
        }

        if (parametros.getRetiradaBalcao() != null) {
            // SIM maps to 1. Any other non-null value, such as NAO, maps to 0.
            int st = parametros.getRetiradaBalcao() == EnumSimNao.SIM ? 1 : 0;
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, st));
        }

        int limit = 100;
        // Pages are counted from zero: page 0 reads rows 0 to 99, and page 2 starts at offset 200.
        // A negative page gives a negative offset.
        int offset = (parametros.getPagina() * limit);

        uSelect.setLimit(limit);
        uSelect.setOffset(offset);

        Ordem ordem;
        // AGENDAMENTO chooses one sort column, and every other ordering type falls to the default
        // column. A null getTipoOrdenacao throws, because Java's switch on a null enum throws
        // NullPointerException.
        switch (parametros.getTipoOrdenacao()) {
            case AGENDAMENTO:
                ordem = new Ordem(XorStringDecoderB.decode(""));
                break;
            default:
                ordem = new Ordem(XorStringDecoderB.decode(""));
                break;

        }

        ordem.setDescendente(parametros.isOrdenacaoDescendente());
        uSelect.add(ordem);

        List<ContaCliente> listaRetorno = new ArrayList<>();

        try (Sql sql = new Sql(uSelect)) {
            sql.executaQuery();

            while (sql.next()) {
                 listaRetorno.add(ContaClienteRN.getInstance().buscarPorId(sql.getLong("")));
            }
        }

        return listaRetorno;
    }

    /**
     * Lists the accounts of one table or counter that are neither invoiced nor cancelled. Unlike
     * most methods here, the branch condition is always applied, so callers must pass the branch
     * they mean.
     */
    public List<ContaCliente> buscarContasPorMesaComanda(Long idMesaComanda, Long idFilial) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMesaComanda),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusContaCliente.FATURADA.getId().intValue()),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusContaCliente.CANCELADA.getId().intValue()),
                new Condicao("", Operador.IGUAL, idFilial));
    }

    /**
     * Lists the accounts currently in the AGRUPANDO state under one grouping account, excluding
     * invoiced and cancelled ones.
     */
    public List<ContaCliente> buscarContasSendoAgrupadas(Long idAgrupador) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAgrupador),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusAgrupadorConta.AGRUPANDO.getId().intValue()),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusContaCliente.FATURADA.getId().intValue()),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusContaCliente.CANCELADA.getId().intValue()));
    }

    /**
     * Returns the distinct nonzero values of one column taken from open or conference-emitted
     * COMANDA accounts, grouped on a column and joined through three references. The HashSet drops
     * the order requested by the Ordem.
     */
    public Set<Long> buscarMesasComComanda(Long idFilial) {
        Integer[] statusContaCliente = new Integer[]{StatusContaCliente.ABERTA.getId(), StatusContaCliente.CONFERENCIA_EMITIDA.getId()};

        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(""));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));

        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.COMANDA.getId().intValue()));
        // The cast passes the Integer array itself as the varargs array, so its two status ids
        // become the members of the IN list.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) statusContaCliente));

        if (!Util.longNullOuZero(idFilial)) {
            uSelect.add(new Condicao("", Operador.IGUAL, idFilial));
        }

        uSelect.add(new Agrupamento(XorStringDecoderB.decode("")));
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));

        Set<Long> listaRetorno = new HashSet<>();

        try (Sql sql = new Sql(uSelect)) {
            sql.executaQuery();

            while (sql.next()) {
                listaRetorno.add(sql.getLong(XorStringDecoderB.decode("")));
            }
        }

        return listaRetorno;
    }

    /**
     * Builds the table map for the POS screen, keyed and sorted by an int column through the
     * TreeMap. The first select returns the branch's open or conference-emitted MESA accounts. The
     * union adds rows from another table filtered by MESA type and branch, whose extra columns are
     * fixed values. Each row becomes a ContaMesaStatusPos with a status, an optional hash, a name
     * and idle-time figures. When two rows share a key, the one read last replaces the other.
     */
    public TreeMap<Integer, ContaMesaStatusPos> buscaMesasUniplusPos(Long idFilial) {
        LocalDateTime hoje = DataHoraFactory.getDataHora();
        TreeMap<Integer, ContaMesaStatusPos> mapa;
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.MESA.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusContaCliente.ABERTA.getId(), StatusContaCliente.CONFERENCIA_EMITIDA.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

        USelect uniao = new USelect(XorStringDecoderB.decode(""));
        uniao.add(new ColunaSQL(XorStringDecoderB.decode("")));
        ColunaSQL coluna = new ColunaSQL(XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        coluna.setEstatico(true);
        coluna.setValor("");
        uniao.add(coluna);

        coluna = new ColunaSQL(XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        coluna.setEstatico(true);
        coluna.setValor("");
        uniao.add(coluna);

        coluna = new ColunaSQL(XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        coluna.setEstatico(true);
        coluna.setValor("");
        uniao.add(coluna);

        coluna = new ColunaSQL(XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        coluna.setEstatico(true);
        coluna.setValor("");
        uniao.add(coluna);

        // Every union row carries the current time, typed as LocalDateTime, plus the BLOQUEADO
        // status id as fixed column values.
        coluna = new ColunaSQL(XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        coluna.setEstatico(true);
        coluna.setValor(hoje.toString());
        coluna.setClasseValor(LocalDateTime.class);
        uniao.add(coluna);

        coluna = new ColunaSQL(XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        coluna.setEstatico(true);
        coluna.setValor(StatusContaMesaUniplusPos.BLOQUEADO.getId());
        uniao.add(coluna);

        uniao.add(new Referencia(XorStringDecoderB.decode("")));
        uniao.add(new Referencia(XorStringDecoderB.decode("")));
        uniao.add(new Referencia(XorStringDecoderB.decode("")));
        uniao.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.MESA.getId().intValue()));
        uniao.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        // The union is attached with a true flag. The combined statement then runs as one query.
        uSelect.setUniao(uniao, true);

        mapa = new TreeMap<>();

        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        // Idle threshold in minutes, read per branch, with 15 used as the default.
        long tempoConsiderado = PdvConfGlobalRN.getInstance().getLong("", 15L, idFilial);
        while (sql.next()) {
            // The status column is read as text and resolved through EnumUtils.getPorId.
            ContaMesaStatusPos mapaPos = new ContaMesaStatusPos(sql.getInt(XorStringDecoderB.decode("")),
                    EnumUtils.getPorId(StatusContaMesaUniplusPos.class, sql.getString(XorStringDecoderB.decode(""))));

            String hashTexto = sql.getString(XorStringDecoderB.decode(""));
            UUID hash = null;

            // A null or empty hash column leaves the hash null instead of being parsed.
            if (!Util.stringNullOrEmpty(hashTexto)) {
                hash = Util.string2UUID(hashTexto);
            }

            //Preencho o nome da comanda ou mesa, dependendo o que estiver preenchido
            String nome = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(nome)) {
                nome = sql.getString(XorStringDecoderB.decode(""));
            }

            mapaPos.setNome(nome);
            mapaPos.setHash(hash);

            LocalDateTime horaRetorno = sql.getDateTime(XorStringDecoderB.decode(""));
            // Idle time is computed only when the time column is set and the threshold is
            // positive. With a threshold of 15, a last return 20 minutes ago gives 20 minutes and
            // the flag true, while 10 minutes gives the flag false. A zero or negative threshold
            // leaves both fields unset here.
            if (horaRetorno != null && tempoConsiderado > 0) {
                long minutosSemConsumo = ChronoUnit.MINUTES.between(horaRetorno, hoje);
                mapaPos.setAtingiuTempoSemConsumo(minutosSemConsumo > 0 && minutosSemConsumo >= tempoConsiderado);
                mapaPos.setMinutosSemConsumo(minutosSemConsumo);
            }

            mapa.put(sql.getInt(XorStringDecoderB.decode("")), mapaPos);
        }
        sql.close();

        return mapa;
    }

    /**
     * Builds the comanda list for the POS screen from the branch's open or conference-emitted
     * COMANDA accounts, in the Ordem column's order. Name, hash and idle-time handling match the
     * table map. Here the idle fields are set whenever the time column is present, even with a
     * zero threshold. With a threshold of 0, one idle minute already sets the flag.
     */
    public List<ContaMesaStatusPos> buscaComandasUniplusPos(Long idFilial) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoPedidoEvlarix.COMANDA.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusContaCliente.ABERTA.getId(), StatusContaCliente.CONFERENCIA_EMITIDA.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));

        List<ContaMesaStatusPos> mapaStatus = new ArrayList<>();

        // The threshold and the reference time are read once for the whole cursor, so every
        // comanda is measured against the same instant.
        try (Sql sql = new Sql(uSelect)) {
            sql.executaQuery();

            long tempoConsiderado = PdvConfGlobalRN.getInstance().getLong("", 15L, idFilial);
            LocalDateTime agora = DataHoraFactory.getDataHora();

            while (sql.next()) {
                String nome = sql.getString(XorStringDecoderB.decode(""));
                ContaMesaStatusPos mapa = new ContaMesaStatusPos(sql.getLong(XorStringDecoderB.decode("")),
                        EnumUtils.getPorId(StatusContaMesaUniplusPos.class, sql.getString(XorStringDecoderB.decode(""))));

                String hashTexto = sql.getString(XorStringDecoderB.decode(""));
                UUID hash = null;

                if (!Util.stringNullOrEmpty(hashTexto)) {
                    hash = Util.string2UUID(hashTexto);
                }

                //Preencho o nome da comanda ou mesa, dependendo o que estiver preenchido
                nome = sql.getString(XorStringDecoderB.decode(""));

                if (Util.stringNullOrEmpty(nome)) {
                    nome = sql.getString(XorStringDecoderB.decode(""));
                }

                mapa.setNome(nome);
                mapa.setHash(hash);
                LocalDateTime horaRetorno = sql.getDateTime(XorStringDecoderB.decode(""));

                if (horaRetorno != null) {
                    long minutosSemConsumo = ChronoUnit.MINUTES.between(horaRetorno, agora);
                    mapa.setAtingiuTempoSemConsumo(minutosSemConsumo > 0 && minutosSemConsumo >= tempoConsiderado);
                    mapa.setMinutosSemConsumo(minutosSemConsumo);
                }

                // A null column value is stored as 0.
                Long mesaComanda = sql.getLong(XorStringDecoderB.decode(""));
                mapa.setMesaComanda(mesaComanda == null ? 0 : mesaComanda);
                mapaStatus.add(mapa);
            }
        }

        return mapaStatus;
    }

    /**
     * Returns up to 100 cancelled accounts that are marked with an extra column equal to 1, are
     * not yet replicated to the primary server (status NAO_REPLICADO or null), and have a further
     * column null. The subselect is correlated with the outer row through IGUAL_REFERENCIA_EXTERNA
     * and limited to one row. It looks at operations of type VENDA. Each id found is reloaded with
     * the inherited buscarPorId. Callers needing every match must call again until fewer than 100
     * come back.
     */
    public List<ContaCliente> buscarContasSemOperacaoReplicarServidorPrimario() {

        USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subSelect.add(new ColunaSQL(""));
        subSelect.add(new Referencia(XorStringDecoderB.decode("")));
        subSelect.add(new Referencia(XorStringDecoderB.decode("")));

        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        subSelect.setLimit(1);

        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(subSelect, XorStringDecoderB.decode("")));

        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContaCliente.CANCELADA.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));

        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        // Null replication status is treated the same as NAO_REPLICADO, so rows that never
        // received a replication status are included.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusReplicacaoServidorPrimario.NAO_REPLICADO.getId().intValue()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));

        uSelect.setLimit(100);

        List<ContaCliente> contas = new ArrayList<>();

        try (Sql sql = new Sql(uSelect)) {
            sql.executaQuery();

            while (sql.next()) {
                ContaCliente cl = buscarPorId(sql.getLong(""));
                contas.add(cl);
            }
        }

        return contas;
    }

}
