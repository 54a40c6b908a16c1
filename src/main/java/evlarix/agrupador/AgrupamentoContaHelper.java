/*
 * Decides how to print an account that may belong to a grouping, and closes the grouping once it
 * is printed. getAgrupamentoConta looks the account up by hash and picks a command.
 * marcarContaComoImpressa marks every grouped account CONCLUIDO once the group is finished. Both
 * build the group with getContasAgrupadas from the same mesa or comanda, filial and order type.
 */
package evlarix.agrupador;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.StatusAgrupadorConta;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

/**
 * Contas agrupadas numa mesa: enquanto o agrupamento continua, a impressão espera; ao concluir, todas as contas do grupo
 * saem juntas.
 */
public class AgrupamentoContaHelper {

    /**
     * There are four outcomes. No account gives IMPRIMIR_APENAS_CONTA_ATUAL with an empty list,
     * and an account that is not grouping gives the same command with that account alone. A
     * grouping still in progress gives AGUARDAR_AGRUPAMENTO with an empty list. A finished
     * grouping gives IMPRIMIR_TODAS_AS_CONTAS with the whole group.
     */
    public AgrupamentoConta getAgrupamentoConta(UUID hashConta) {
        AgrupamentoConta agrupamento = new AgrupamentoConta();
        ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
        if (conta == null || !conta.isAgrupando()) {
            agrupamento.setComando(AgrupamentoConta.ComandoAgrupamento.IMPRIMIR_APENAS_CONTA_ATUAL);
            if (conta != null) {
                agrupamento.getContas().add(conta);
            }
            return agrupamento;
        }
        if (conta.isContinuarAgrupando()) {
            agrupamento.setComando(AgrupamentoConta.ComandoAgrupamento.AGUARDAR_AGRUPAMENTO);
            return agrupamento;
        }
        agrupamento.setComando(AgrupamentoConta.ComandoAgrupamento.IMPRIMIR_TODAS_AS_CONTAS);
        agrupamento.setContas(getContasAgrupadas(conta));
        return agrupamento;
    }

    public void marcarContaComoImpressa(UUID hashConta, String estacao, TipoEstacaoEvlarix tipoEstacao, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashConta);
        // Returns silently unless the grouping is finished, the same condition that yields
        // IMPRIMIR_TODAS_AS_CONTAS above. Ungrouped accounts and groupings still in progress are
        // left untouched.
        if (conta == null || !conta.isAgrupando() || conta.isContinuarAgrupando()) {
            return;
        }
        for (ContaCliente agrupada : getContasAgrupadas(conta)) {
            // Each account is saved separately through ContaClienteRN.alterar with the caller's
            // session.
            agrupada.setStatusAgrupador(StatusAgrupadorConta.CONCLUIDO);
            ContaClienteRN.getInstance().alterar(agrupada, sessao);
        }
        // The log line joins the mesa or comanda, the station type description (blank when null)
        // and the station name.
        PdvSrvLog.PDV_SRV.info(XorStringDecoderB.decode("") + conta.getMesaComanda() + XorStringDecoderB.decode("")
                + (tipoEstacao == null ? "" : tipoEstacao.getDescricao()) + " " + estacao);
    }

    /**
     * Example: for one mesa the query returns A and B from filial 1 and C from filial 2, all with
     * the same order type. C is dropped, and if the current account D is not among them it is
     * appended, giving A, B, D. Filial ids are compared with Objects.equals, so two null ids count
     * as equal.
     */
    private List<ContaCliente> getContasAgrupadas(ContaCliente conta) {
        List<ContaCliente> contas = new ArrayList<>();
        for (ContaCliente agrupada : ContaClienteRN.getInstance().buscarContasSendoAgrupadas(conta.getMesaComanda())) {
            if (Objects.equals(agrupada.getIdFilial(), conta.getIdFilial()) && agrupada.getTipoPedido() == conta.getTipoPedido()) {
                contas.add(agrupada);
            }
        }
        if (contas.stream().noneMatch(c -> Objects.equals(c.getHash(), conta.getHash()))) {
            contas.add(conta);
        }
        return contas;
    }
}
