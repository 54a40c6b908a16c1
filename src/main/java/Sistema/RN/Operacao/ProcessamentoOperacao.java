/*
 * Carries a finished POS operation through its follow-up steps. replicaOuProcessaOperacao logs the
 * operation, sets its replication status from the network-mode flag and adds cross-references to
 * its history and to that of any linked operation. It passes the operation to the coupon and
 * purchase senders and saves both operations in one transaction. It then processes the operation
 * locally or notifies the network replication monitor, and finally closes or unlinks the customer
 * account attached to it. Failures in local processing and cancellation are recorded as pending
 * items and not rethrown.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.RN.CresceVendas.EnvioCompraCresceVendas;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.evlarix.ImpressaoEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import evlarix.helper.PedidoUtil;
import evlarix.helper.TaxasEvlarix;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.helper.transferenciaconta.ParametrosDesunirConta;
import evdemex.processa.ProcessaCancelamento;
import evdemex.processa.ProcessaOperacao;

public class ProcessamentoOperacao {

    /**
     * Controller singleton shared by every method here for the log, session, mode flags, user
     * prompts and remote clients.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    public void replicaOuProcessaOperacao(Operacao operacao, Operacao operacaoVinculada) throws UnicoMensagemUsuarioException {
        // The log line names the operation by its NFC-e number when one is set, otherwise by its
        // COO, followed by its sequence.
        StringBuilder sb = new StringBuilder(TrataSaldoEmCaixa.decodeString(""));
        if (!Util.stringNullOrEmpty(operacao.getNumeroNfce())) {
            sb.append(ComponenteFichaTecnica.decodeXorString("")).append(operacao.getNumeroNfce());
        } else {
            sb.append(TrataSaldoEmCaixa.decodeString("")).append(operacao.getCoo());
        }
        sb.append(ComponenteFichaTecnica.decodeXorString("")).append(operacao.getSequencia()).append(TrataSaldoEmCaixa.decodeString(""));
        pdvControl.getLog().escreve("", sb.toString());

        // In network mode the operation waits to be replicated; otherwise it is marked as already
        // replicated, because it is processed on this machine below.
        StatusReplicacao novoStatusReplicacao = pdvControl.isModoOperacaoRede() ? StatusReplicacao.REPLICAR_OPERACAO : StatusReplicacao.OPERACAO_REPLICADA;
        operacao.setReplicacao(novoStatusReplicacao);

        if (operacaoVinculada != null) {
            // Existing history is kept and a separator is appended before the reference to the
            // linked operation's COO and PDV.
            String historico = Util.stringNullOrEmpty(operacao.getHistorico()) ? "" : operacao.getHistorico() + ComponenteFichaTecnica.decodeXorString("");
            historico += TrataSaldoEmCaixa.decodeString("") + operacaoVinculada.getCoo() + ComponenteFichaTecnica.decodeXorString("") + operacaoVinculada.getPdv();
            operacao.setHistorico(historico);
        }
        // Both senders run before the transaction, so they see the new status and history before
        // either is saved.
        new EnvioCouponMercafacil(operacao).enviar();
        new EnvioCompraCresceVendas(operacao).enviar();

        // Both operations are saved inside one transaction, so the linked operation is never
        // updated without the main one.
        UnicoTransacao.persistir(() -> {
            OperacaoRN.getInstance().alterar(operacao, pdvControl.getSessao());
            if (operacaoVinculada != null) {
                operacaoVinculada.setReplicacao(novoStatusReplicacao);
                // The linked operation refers back to this one by NFC-e number when isNfce holds,
                // otherwise by COO, followed by the PDV.
                String historicoVinculado = ComponenteFichaTecnica.decodeXorString("")
                        + (operacao.isNfce() ? TrataSaldoEmCaixa.decodeString("") + operacao.getNumeroNfce() : ComponenteFichaTecnica.decodeXorString("") + operacao.getCoo())
                        + TrataSaldoEmCaixa.decodeString("") + operacao.getPdv();
                if (!Util.stringNullOrEmpty(operacaoVinculada.getHistorico())) {
                    String historicoOperacao = Util.stringNullOrEmpty(operacaoVinculada.getHistorico()) ? "" : operacaoVinculada.getHistorico() + ComponenteFichaTecnica.decodeXorString("");
                    historicoVinculado = historicoOperacao + historicoVinculado;
                }
                operacaoVinculada.setHistorico(historicoVinculado);
                OperacaoRN.getInstance().alterar(operacaoVinculada, pdvControl.getSessao());
            }
        });

        pdvControl.getLog().escreve("", TrataSaldoEmCaixa.decodeString(""));
        // Local mode processes at once; in network mode the status set above is REPLICAR_OPERACAO,
        // so the monitor is told that a replication task is waiting.
        if (!pdvControl.isModoOperacaoRede()) {
            processaOperacaoLocal(operacao.getId());
        } else if (novoStatusReplicacao == StatusReplicacao.REPLICAR_OPERACAO) {
            pdvControl.getPdvMonitorRede().notificarTarefaReplicacao();
        }

        // The account step runs after saving and processing, so a closed account reflects an
        // operation that is already stored.
        processarContaCliente(operacao);
    }

    /**
     * Reloads the full operation by id before processing. Any Throwable raised while processing is
     * logged and turned into a PROCESSAMENTO pending item instead of reaching the caller; only the
     * initial lookup can throw.
     */
    public void processaOperacaoLocal(Long operacaoId) throws UnicoMensagemUsuarioException {
        Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacaoId);
        try {
            pdvControl.getLog().escreve("", ComponenteFichaTecnica.decodeXorString("") + operacao.getTipo() + TrataSaldoEmCaixa.decodeString("") + operacao.getCoo() + ComponenteFichaTecnica.decodeXorString("") + operacao.getData());
            UnicoTransacao.persistir(() -> {
                new ProcessaOperacao().processa(operacao, false);
            });

        } catch (Throwable ex) {
            pdvControl.getLog().escreveErro("", ex);
            incluirPendenciaProcessamento(operacao.getId(), TipoPendencia.PROCESSAMENTO, ex);
        }
    }

    /**
     * Same pattern as processaOperacaoLocal, but runs cancellation and records a CANCELAMENTO
     * pending item keyed by the given id.
     */
    public void processaCancelamentoLocal(Long operacaoId) throws UnicoMensagemUsuarioException {
        Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacaoId);
        try {
            pdvControl.getLog().escreve("", TrataSaldoEmCaixa.decodeString("") + operacao.getTipo() + ComponenteFichaTecnica.decodeXorString("") + operacao.getCoo() + TrataSaldoEmCaixa.decodeString("") + operacao.getData());
            UnicoTransacao.persistir(() -> {
                new ProcessaCancelamento().processar(operacao);
            });

        } catch (Throwable ex) {
            pdvControl.getLog().escreveErro("", ex);
            incluirPendenciaProcessamento(operacaoId, TipoPendencia.CANCELAMENTO, ex);
        }
    }

    /**
     * Saves the pending item in its own transaction. A failure here is only logged, so a
     * processing error never escalates into a second exception.
     */
    private void incluirPendenciaProcessamento(Long operacaoId, TipoPendencia tipoPendencia, Throwable ex) {
        pdvControl.getLog().escreve("", ComponenteFichaTecnica.decodeXorString(""));
        try {
            UnicoTransacao.persistir(() -> {
                PendenciaProcessamentoRN.getInstance().incluirPendencia(operacaoId, tipoPendencia, ex);
            });
        } catch (Throwable e) {
            pdvControl.getLog().escreveErro("", e);
        }
    }

    /**
     * Replicates the operation and waits for the result. On a user-facing error the operator is
     * asked whether to retry; each confirmation calls this method again recursively, and a refusal
     * rethrows the original error.
     */
    public void replicarOperacaoSincrono(Operacao operacao) throws UnicoMensagemUsuarioException {
        try {
            if (pdvControl.isModoOperacaoRede()) {
                // The complete operation is loaded for the request, but the status is written to
                // the instance passed in.
                Operacao operacaoCompleta = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getId());
                pdvControl.getRemotoClient().getClientReplicacao().operacao(new OperacaoRequest(operacaoCompleta));
                // When isUnico holds, a successful send counts as confirmed by the server;
                // otherwise the operation stays queued for replication.
                operacao.setReplicacao(pdvControl.isUnico() ? StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR : StatusReplicacao.REPLICAR_OPERACAO);
                OperacaoRN.getInstance().alterar(operacao, pdvControl.getSessao());
            } else {
                operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
                OperacaoRN.getInstance().alterar(operacao, pdvControl.getSessao());
                processaOperacaoLocal(operacao.getId());
            }
        } catch (UnicoMensagemUsuarioException e) {
            if (pdvControl.confirma(TrataSaldoEmCaixa.decodeString(""), ComponenteFichaTecnica.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""))) {
                replicarOperacaoSincrono(operacao);
            } else {
                throw e;
            }
        }
    }

    /**
     * Does nothing when the operation has no account hash or no account matches it. Otherwise the
     * operation type decides whether the account is closed or unlinked.
     */
    public void processarContaCliente(Operacao operacao) {
        if (operacao.getHashContaCliente() == null) {
            return;
        }
        ContaCliente contaCliente = ContaClienteRN.getInstance().buscarPorHash(operacao.getHashContaCliente());
        if (contaCliente == null) return;
        StatusContaCliente statusContaCliente = determinarStatusConta(operacao);
        processarContaCliente(contaCliente, statusContaCliente, operacao.getCoo(), operacao.getEcfSerie());
    }

    /**
     * A non-null status closes the account: first through the remote client, then locally in a
     * transaction, after which the closed account is printed. A null status instead sends an
     * unlink request with the couvert value and service-fee percentage. User-facing errors are
     * shown to the operator and not rethrown.
     */
    public void processarContaCliente(ContaCliente contaCliente, StatusContaCliente statusContaCliente, Integer coo, String ecfSerie) {
        pdvControl.getLog().escreve("", ComponenteFichaTecnica.decodeXorString("") + contaCliente.getHash());
        try {
            if (statusContaCliente != null) {
                pdvControl.getLog().escreve("", TrataSaldoEmCaixa.decodeString("") + statusContaCliente);
                Sessao sessaoLocal = pdvControl.getSessao();
                UUID hash = contaCliente.getHash();
                pdvControl.getClientEvlarix().fecharConta(hash, statusContaCliente, coo, ecfSerie, true);
                ContaCliente contaClienteFechada = UnicoTransacao.persistir(() -> ContaClienteRN.getInstance().fecharContaCliente(sessaoLocal, hash, statusContaCliente, coo, ecfSerie, true));
                imprimirConta(contaClienteFechada);
            } else {
                TaxasEvlarix taxasEvlarix = new TaxasEvlarix(pdvControl.getSessao());
                BigDecimal valorProdutoCouvertArtistico = taxasEvlarix.getValorProdutoCouvertArtistico(contaCliente);
                BigDecimal precentualTaxaServico = taxasEvlarix.getPercentualTaxaServico();
                ParametrosDesunirConta parametrosDesunirConta = new ParametrosDesunirConta();
                parametrosDesunirConta.setNumeroContaOrigem(contaCliente.getNumeroConta());
                parametrosDesunirConta.setTipoPedido(contaCliente.getTipoPedido());
                parametrosDesunirConta.setPercentualTaxaServico(precentualTaxaServico);
                parametrosDesunirConta.setValorProdutoCouverArtistico(valorProdutoCouvertArtistico);
                pdvControl.getClientEvlarix().desunirContas(parametrosDesunirConta);
            }
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.exibeMensagem(e);
        }
    }

    /**
     * A cancelled account prints its order with the cancellation flag set. Any other account
     * prints the order, adds a counter ticket for counter orders and asks the remote client to
     * generate production orders. Errors are only logged.
     */
    private void imprimirConta(ContaCliente contaCliente) {
        try {
            List contaClienteItem = ContaClienteItemRN.getInstance().buscarListaPorConta(contaCliente.getId());
            Entidade cliente = pdvControl.getClientEntidade().buscarEntidadePorId(contaCliente.getIdCliente());
            if (contaCliente.getStatus() == StatusContaCliente.CANCELADA) {
                ImpressaoEvlarix.imprimirPedido(pdvControl.getSessao(), contaCliente, contaClienteItem, cliente, true, 1);
            } else {
                ImpressaoEvlarix.imprimirPedido(pdvControl.getSessao(), contaCliente, contaClienteItem, cliente, false, 1);
                if (PedidoUtil.isPedidoAtendidoEmBalcao(contaCliente)) {
                    ImpressaoEvlarix.imprimirSenhaBalcao(contaCliente, cliente);
                }
                pdvControl.getClientEvlarix().gerarOrdemDeProducaoPorHashConta(contaCliente.getHash());
            }
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreve("", e);
        }
    }

    /**
     * A type id above zero yields FATURADA. An id of zero or below yields CANCELADA only when the
     * operation is flagged to cancel its account, and otherwise null, which sends the caller down
     * the unlink branch.
     */
    private StatusContaCliente determinarStatusConta(Operacao operacao) {
        StatusContaCliente statusContaCliente = null;
        if (operacao.getTipo().getId().compareTo(0) <= 0) {
            if (operacao.isCancelarConta()) {
                pdvControl.getLog().escreve("", ComponenteFichaTecnica.decodeXorString(""));
                statusContaCliente = StatusContaCliente.CANCELADA;
            }
        } else {
            pdvControl.getLog().escreve("", TrataSaldoEmCaixa.decodeString(""));
            statusContaCliente = StatusContaCliente.FATURADA;
        }
        return statusContaCliente;
    }

    // XORs characters from the end backwards, alternating between two keys
    public static String decodeString(String xorEncodedString) {
        int keyBase = 2 << 3 ^ 4;
        int keyPair = (2 ^ 5) << 4 ^ (2 << 2 ^ 1);

        char[] result = new char[xorEncodedString.length()];

        // The index drops once per character, so the last character and every second one before it
        // use keyBase and the rest use keyPair. For a length of 3, indexes 2 and 0 use keyBase and
        // index 1 uses keyPair.
        int i = result.length - 1;
        while (i >= 0) {
            result[i] = (char) (xorEncodedString.charAt(i--) ^ keyBase);

            // Stops when the input length is odd, after the first character has taken keyBase.
            if (i < 0) break;

            result[i] = (char) (xorEncodedString.charAt(i--) ^ keyPair);
        }

        return new String(result);
    }

    /**
     * Returns its argument unchanged, as do decode, decodeText and decodifica below.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
