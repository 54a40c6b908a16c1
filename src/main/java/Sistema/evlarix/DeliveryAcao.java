/*
 * Handles delivery orders through a lazily created singleton. executa and setCliente pass control
 * to ConsultaDeliveryAcao. abreNovoPedido builds a fresh ContaCliente from a customer's data and
 * opens it in the normal terminal. alterarPedido and finalizarPedido share one guard: the account
 * must be unlocked and must be found by mergeContaNoCliente. After that it goes either back to
 * consumption registration or to local closing with its items. getListContasModel turns the
 * open-accounts container into sorted display blocks.
 */
package Sistema.evlarix;

import Sistema.Control.AbstractAcao;
import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.StatusAgendamentoPedido;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteItemRN;

/**
 * Pedidos de entrega (delivery): a consulta do cliente abre um pedido novo para ele no terminal de lançamento; um
 * pedido aberto pode ser alterado (de volta ao terminal) ou finalizado (fechamento e emissão do cupom).
 */
public class DeliveryAcao extends AbstractAcao {

    private static DeliveryAcao instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DeliveryAcao get() {
        if (instance == null) {
            instance = new DeliveryAcao();
        }
        return instance;
    }

    private DeliveryAcao() {
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().executaAcao(new ConsultaDeliveryAcao(false, EvlarixAcao.get()));
    }

    // cliente escolhido na seleção de clientes: segue para a consulta do delivery com ele
    public void setCliente(Long idCliente) {
        // An id that matches no customer silently does nothing: no message and no screen change.
        Entidade cliente = getPC().getClientEntidade().buscarEntidadePorId(idCliente);
        if (cliente != null) {
            getPC().executaAcao(new ConsultaDeliveryAcao(cliente, false, EvlarixAcao.get()));
        }
    }

    // novo pedido de entrega para o cliente, aberto no terminal de lançamento
    public void abreNovoPedido(Entidade cliente, String informacao, StatusAgendamentoPedido statusAgendamento) throws UnicoMensagemUsuarioException {
        // A new, unsaved account. Its type and situation are fixed here; only the scheduling
        // status comes from the caller.
        ContaCliente conta = new ContaCliente();
        conta.setNumeroConta(0L);
        conta.setTipoPedido(TipoPedidoEvlarix.DELIVERY);
        conta.setSituacao(SituacaoEvlarix.EM_PEDIDO);
        conta.setStatusAgendamento(statusAgendamento);
        // With a null customer the order still opens, but without customer data, address or
        // delivery fee.
        if (cliente != null) {
            conta.setCliente(cliente);
            conta.setIdCliente(cliente.getId());
            conta.setCodigoCliente(cliente.getCodigo());
            conta.setDocumento(cliente.getCnpjCpf());
            conta.setIdCategoriaCliente(cliente.getIdCategoriaCliente());
            conta.setNomeCliente(cliente.getNome());
            // The landline is preferred. The mobile number is used only when the landline is null
            // or empty.
            conta.setTelefone(!Util.stringNullOrEmpty(cliente.getTelefone()) ? cliente.getTelefone() : cliente.getCelular());
            // The delivery address takes precedence over the main address. If both are null, the
            // address fields stay unset.
            Endereco endereco = cliente.getEnderecoEntrega() != null ? cliente.getEnderecoEntrega() : cliente.getEndereco();
            if (endereco != null) {
                conta.setEndereco(endereco.getEndereco());
                conta.setEnderecoNumero(endereco.getNumero());
                conta.setEnderecoComplemento(endereco.getComplemento());
                conta.setEnderecoBairro(endereco.getBairro());
                conta.setEnderecoReferencia(endereco.getReferencia());
            }
            DeliveryHelper.calcularValorEntrega(conta, cliente);
        }
        // The note is set only when non-empty, so an empty note never overwrites the account's
        // default.
        if (!Util.stringNullOrEmpty(informacao)) {
            conta.setObs(informacao);
        }
        getPC().executaAcao(TerminalFactory.criaTerminalNormal(conta));
    }

    // volta ao terminal de lançamento com o pedido aberto
    public void alterarPedido(Long numero) {
        try {
            // The lock check runs first and throws if another station holds the account, before
            // any merge happens.
            TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(numero, TipoPedidoEvlarix.DELIVERY);
            ContaCliente conta = SincronizadorEvlarix.get().mergeContaNoCliente(numero, TipoPedidoEvlarix.DELIVERY);
            // A missing account becomes a user message that includes the number.
            if (conta == null) {
                throw new UnicoMensagemUsuarioException(BalcaoCommonAcao.IIiIiiiIIIII(""), BalcaoCommonAcao.IIiIiiiIIIII("") + numero);
            }
            OperacoesEvlarix.registrarConsumoLocal(conta);
        } catch (UnicoMensagemUsuarioException e) {
            getPC().exibeMensagem(e);
        }
    }

    // fecha o pedido (taxas, rateio) e emite o cupom
    public static void finalizarPedido(Long numero, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        // Static, and it throws to the caller. The caller must handle the lock or not-found
        // message.
        TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(numero, tipo);
        ContaCliente conta = SincronizadorEvlarix.get().mergeContaNoCliente(numero, tipo);
        if (conta == null) {
            throw new UnicoMensagemUsuarioException(BalcaoCommonAcao.IIiIiiiIIIII(""), BalcaoCommonAcao.IIiIiiiIIIII("") + numero);
        }
        // Items are loaded by the merged account's id, so the merge must succeed first.
        List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
        OperacoesEvlarix.fecharContaLocal(conta, itens, null, true, true);
    }

    // blocos da lista de pedidos de entrega abertos (número, cliente, valor quando exibido, horários)
    public List<BlocoDelivery> getListContasModel(PdvControl pdvControl, ContainerConta contas, boolean exibirValores) {
        List<BlocoDelivery> blocos = new ArrayList<>();
        // A null container or a null map yields an empty list, never null.
        if (contas == null || contas.getContasAbertas() == null) {
            return blocos;
        }
        // A single timestamp is taken for every block, so elapsed times in one refresh are
        // compared against the same instant.
        LocalDateTime agora = DataHoraFactory.getDataHora();
        for (Map.Entry<Long, ContaCliente> entrada : contas.getContasAbertas().entrySet()) {
            ContaCliente conta = entrada.getValue();
            BlocoDelivery bloco = new BlocoDelivery();
            bloco.setNumero(entrada.getKey());
            bloco.setTextoTopo(String.valueOf(entrada.getKey()));
            String texto = Util.stringNullOrEmpty(conta.getNomeCliente()) ? "" : conta.getNomeCliente();
            // The total is appended only when values are to be shown and the account has one;
            // otherwise the block shows just the name or an empty text.
            if (exibirValores && conta.getValorTotal() != null) {
                texto = Util.joinSemVazios(BalcaoCommonAcao.IIiIiiiIIIII(""), texto,
                        Util.formataNumero(conta.getValorTotal(), BalcaoCommonAcao.IIiIiiiIIIII(""), 0));
            }
            bloco.setTextoBase(texto);
            bloco.setIcone(getIconeIntegracao(conta));
            bloco.setHoraAbertura(conta.getHoraAbertura());
            bloco.setHoraAtual(agora);
            blocos.add(bloco);
        }
        // The final order comes from BlocoDelivery's natural ordering, so the map's iteration
        // order does not matter.
        Collections.sort(blocos);
        return blocos;
    }

    // pedido vindo de uma plataforma integrada leva o ícone dela
    private static IconeEvlarix getIconeIntegracao(ContaCliente conta) {
        // Each recognised integration type maps to its own icon. Any other type, including null,
        // gets no icon.
        if (conta.getTipoIntegracao() == TipoIntegracaoEvlarix.IFOOD) {
            return IconeEvlarix.IFOOD;
        } else if (conta.getTipoIntegracao() == TipoIntegracaoEvlarix.GOOMER) {
            return IconeEvlarix.GOOMER;
        } else if (conta.getTipoIntegracao() == TipoIntegracaoEvlarix.ANOTA_AI) {
            return IconeEvlarix.ANOTA_AI;
        }
        return null;
    }
}
