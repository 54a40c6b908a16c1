/*
 * Creates and queries kitchen production orders for customer accounts. gerarOrdemDeProducao takes
 * the account items not yet linked to an order and not cancelled, and groups them with
 * ImpressaoPedidoEvlarixManager.separarItensPorTipo. It inserts one order per group and stamps
 * each item with that order's hash, in memory and in the database. The lookups share the private
 * buscar helper, which binds the hash first and any extra parameters after it, maps six columns
 * into OrdemProducaoEvlarix, and leaves the situation filtering to callers.
 * buscarListaFiltradaParaProducao reads every order of the session's branch and filters them by
 * the configured code lists.
 */
package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.OrdemProducaoEvlarix;
import evlarix.pojo.ParametrosProducaoEvlarix;
import evlarix.regranegocio.ContaClienteItemRN;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.XorStringDecoderB;

/**
 * Ordens de producao (cozinha) geradas pelos itens das contas do gourmet: cada envio de itens novos gera uma ordem por
 * destino de producao, e os itens passam a apontar para ela.
 */
public class OrdemProducaoEvlarixRN extends AbstractRegraNegocioSimplificada {

    public static OrdemProducaoEvlarixRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemProducaoEvlarixRN.class);
    }

    /**
     * Gera as ordens com os itens da conta ainda sem ordem (os cancelados ficam de fora): uma ordem por tipo de impressao
     * (destino de producao) dos itens, como na impressao do pedido. Devolve a primeira ordem gerada (null se nenhuma).
     */
    public OrdemProducaoEvlarix gerarOrdemDeProducao(Sessao sessao, ContaCliente conta) {
        List<ContaClienteItem> itens = new ArrayList<>();
        // os itens gravados da conta (quem chama passa a conta sem os itens carregados)
        List<ContaClienteItem> itensConta = conta.getId() != null ? ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId()) : conta.getItens();
        // When the account has no id, its in-memory items are the source; a null list from either
        // source produces no order.
        if (itensConta != null) {
            for (ContaClienteItem item : itensConta) {
                // A non-null hashOp means the item is already in an order, so sending the account
                // again only picks up newly added items.
                if (item.getHashOp() == null && !item.isCancelado()) {
                    itens.add(item);
                }
            }
        }
        if (itens.isEmpty()) {
            return null;
        }
        OrdemProducaoEvlarix primeira = null;
        // One order is inserted per map key. With items of two print types, two orders are
        // created, and the first one in the map's iteration order is returned.
        for (Map.Entry<Long, List<ContaClienteItem>> itensDoTipo : ImpressaoPedidoEvlarixManager.separarItensPorTipo(itens, true, sessao).entrySet()) {
            OrdemProducaoEvlarix ordem = new OrdemProducaoEvlarix();
            ordem.setHash(UUID.randomUUID());
            ordem.setHashContaCliente(conta.getHash());
            ordem.setNumeroDoPedido(conta.getNumeroConta());
            ordem.setSituacao(SituacaoEvlarix.PEDIDO_EFETUADO);
            // A null key, meaning items without a print type, is stored as code 0.
            ordem.setCodigoTipoImpressao(itensDoTipo.getKey() == null ? 0 : itensDoTipo.getKey().intValue());
            ordem.setDataHora(DataHoraFactory.getDataHora());
            // Both the account id and its hash are bound; a null account hash is bound as null
            // instead of calling toString on it.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), ordem.getHash().toString(), conta.getId(),
                    conta.getHash() == null ? null : conta.getHash().toString(), ordem.getNumeroDoPedido(), ordem.getSituacao().getId(),
                    ordem.getCodigoTipoImpressao(), ordem.getDataHora(), sessao.getIdUsuario());
            for (ContaClienteItem item : itensDoTipo.getValue()) {
                // Setting hashOp on the object too means that, for an account without id, a later
                // call over the same in-memory items skips them.
                item.setHashOp(ordem.getHash());
                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), ordem.getHash().toString(), item.getHash().toString());
            }
            if (primeira == null) {
                primeira = ordem;
            }
        }
        return primeira;
    }

    public List<OrdemProducaoEvlarix> buscarPorHashDaConta(Sessao sessao, UUID hashConta) {
        return buscar(XorStringDecoderB.decode(""), hashConta);
    }

    public OrdemProducaoEvlarix buscarPorHash(UUID hash) {
        // Returns the first row, or null when there is none, which includes a null hash because
        // buscar then returns an empty list.
        List<OrdemProducaoEvlarix> lista = buscar(XorStringDecoderB.decode(""), hash);
        return lista.isEmpty() ? null : lista.get(0);
    }

    public void alterarSituacao(OrdemProducaoEvlarix ordem, SituacaoEvlarix situacao, Sessao sessao) {
        // The object's situation changes only after the command call returns.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), situacao.getId(), DataHoraFactory.getDataHora(), ordem.getHash().toString());
        ordem.setSituacao(situacao);
    }

    /** Ordens da conta para o aplicativo: as ainda nao entregues, mais recentes primeiro. */
    public List<OrdemProducaoEvlarix> buscarPorHashDaContaMobile(Sessao sessao, UUID hashConta) {
        List<OrdemProducaoEvlarix> lista = buscar(XorStringDecoderB.decode(""), hashConta);
        // Delivered orders are dropped in memory, so the ordering of the query rows is kept.
        lista.removeIf(op -> op.getSituacao() == SituacaoEvlarix.ENTREGUE);
        return lista;
    }

    /** Ordens da conta lancadas pelo garcom (idGarcom nulo: de todos os garcons). */
    public List<OrdemProducaoEvlarix> buscarPorHashContaGarcom(Sessao sessao, UUID hashConta, Long idGarcom) {
        return buscarPorHashContaGarcom(sessao, hashConta, idGarcom, false);
    }

    /** Idem, com somenteProntas restringindo as ordens ja prontas na producao. */
    public List<OrdemProducaoEvlarix> buscarPorHashContaGarcom(Sessao sessao, UUID hashConta, Long idGarcom, boolean somenteProntas) {
        // idGarcom is bound twice, as parameters 2 and 3 after the hash.
        List<OrdemProducaoEvlarix> lista = buscar(XorStringDecoderB.decode(""), hashConta, idGarcom, idGarcom);
        if (somenteProntas) {
            // Only PRONTO survives; any other situation, including null, is removed.
            lista.removeIf(op -> op.getSituacao() != SituacaoEvlarix.PRONTO);
        }
        return lista;
    }

    public List<OrdemProducaoEvlarix> buscarProntasPorHashContaGarcom(Sessao sessao, UUID hashConta, Long idGarcom) {
        return buscarPorHashContaGarcom(sessao, hashConta, idGarcom, true);
    }

    /**
     * Always returns a new mutable list, so callers can use removeIf on it. With a null hash the
     * list is empty and no query runs. Extra parameters take positions 2 onward: two extras go to
     * 2 and 3.
     */
    private static List<OrdemProducaoEvlarix> buscar(String consulta, UUID hash, Object... parametros) {
        List<OrdemProducaoEvlarix> lista = new ArrayList<>();
        if (hash == null) {
            return lista;
        }
        SqlNativo sql = new SqlNativo(consulta);
        try {
            sql.setObject(1, hash.toString());
            for (int i = 0; i < parametros.length; i++) {
                sql.setObject(i + 2, parametros[i]);
            }
            sql.executaQuery();
            while (sql.next()) {
                OrdemProducaoEvlarix ordem = new OrdemProducaoEvlarix();
                // Column 1 must hold a valid UUID string; a null in column 2 leaves the account
                // hash null.
                ordem.setHash(UUID.fromString(sql.getString(1)));
                String hashConta = sql.getString(2);
                ordem.setHashContaCliente(hashConta == null ? null : UUID.fromString(hashConta));
                ordem.setNumeroDoPedido(sql.getLong(3));
                ordem.setSituacao(EnumUtils.getPorId(SituacaoEvlarix.class, sql.getInt(4)));
                ordem.setCodigoTipoImpressao(sql.getInt(5));
                ordem.setDataHora(sql.getDateTime(6));
                lista.add(ordem);
            }
        } finally {
            sql.close();
        }
        return lista;
    }

    /** Apaga as ordens de producao da conta (ao excluir ou cancelar a conta). */
    public void excluirPorIdConta(Long idConta, Sessao sessao) {
        if (idConta != null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idConta);
        }
    }

    /**
     * Ordens para a tela de producao: as ainda nao entregues, filtradas pelos tipos de impressao, de pedido e de
     * integracao configurados (listas de codigos separados por virgula; lista vazia nao filtra), mais antigas primeiro.
     */
    public List<OrdemProducaoEvlarix> buscarListaFiltradaParaProducao(ParametrosProducaoEvlarix parametros, Sessao sessao) {
        // A null ParametrosProducaoEvlarix gives three empty sets, and an empty set filters
        // nothing.
        java.util.Set<Integer> tiposImpressao = codigos(parametros == null ? null : parametros.getTiposImpressaoString());
        java.util.Set<Integer> tiposPedido = codigos(parametros == null ? null : parametros.getTiposPedidoString());
        java.util.Set<Integer> tiposIntegracao = codigos(parametros == null ? null : parametros.getTiposIntegracaoString());
        List<OrdemProducaoEvlarix> lista = new ArrayList<>();
        // Caches accounts by hash so that an account with several orders is loaded once.
        java.util.Map<UUID, ContaCliente> contas = new java.util.HashMap<>();
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        try {
            // Without a session, null is bound as the branch.
            sql.setObject(1, sessao == null ? null : sessao.getIdFilial());
            sql.executaQuery();
            while (sql.next()) {
                OrdemProducaoEvlarix ordem = new OrdemProducaoEvlarix();
                ordem.setHash(UUID.fromString(sql.getString(1)));
                String hashConta = sql.getString(2);
                ordem.setHashContaCliente(hashConta == null ? null : UUID.fromString(hashConta));
                ordem.setNumeroDoPedido(sql.getLong(3));
                ordem.setSituacao(EnumUtils.getPorId(SituacaoEvlarix.class, sql.getInt(4)));
                ordem.setCodigoTipoImpressao(sql.getInt(5));
                ordem.setDataHora(sql.getDateTime(6));
                lista.add(ordem);
            }
        } finally {
            sql.close();
        }
        // Delivered orders are always removed; the print-type test applies only when that list is
        // configured.
        lista.removeIf(op -> op.getSituacao() == SituacaoEvlarix.ENTREGUE
                || (!tiposImpressao.isEmpty() && !tiposImpressao.contains(op.getCodigoTipoImpressao())));
        // Accounts are loaded only when an order-type or integration filter is set; orders without
        // an account hash are then dropped.
        if (!tiposPedido.isEmpty() || !tiposIntegracao.isEmpty()) {
            lista.removeIf(op -> {
                if (op.getHashContaCliente() == null) {
                    return true;
                }
                // computeIfAbsent stores nothing when the lookup returns null, so a missing
                // account is looked up again for each of its orders, and each of those orders is
                // dropped.
                ContaCliente conta = contas.computeIfAbsent(op.getHashContaCliente(),
                        hash -> evlarix.regranegocio.ContaClienteRN.getInstance().buscarPorHash(hash));
                if (conta == null) {
                    return true;
                }
                // An account with no tipoPedido fails an active order-type filter; the same holds
                // for tipoIntegracao below.
                if (!tiposPedido.isEmpty() && (conta.getTipoPedido() == null || !tiposPedido.contains(conta.getTipoPedido().getId()))) {
                    return true;
                }
                return !tiposIntegracao.isEmpty()
                        && (conta.getTipoIntegracao() == null || !tiposIntegracao.contains(conta.getTipoIntegracao().getId()));
            });
        }
        // Oldest first; orders with a null dataHora go to the end.
        lista.sort(java.util.Comparator.comparing(OrdemProducaoEvlarix::getDataHora,
                java.util.Comparator.nullsLast(java.util.Comparator.naturalOrder())));
        return lista;
    }

    private static java.util.Set<Integer> codigos(String lista) {
        java.util.Set<Integer> codigos = new java.util.HashSet<>();
        if (lista == null) {
            return codigos;
        }
        // Splits on runs of commas, semicolons and whitespace: "1, 2;;3" gives {1, 2, 3}. A
        // leading separator leaves an empty part that is skipped, a part such as "x" is ignored,
        // and duplicates collapse in the set.
        for (String parte : lista.split("[,;\\s]+")) {
            if (!parte.trim().isEmpty()) {
                try {
                    codigos.add(Integer.valueOf(parte.trim()));
                } catch (NumberFormatException e) {
                    // codigo invalido na configuracao: ignorado
                }
            }
        }
        return codigos;
    }
}
