/*
 * Keeps local customer accounts (tables, tabs, counter orders) in step with a remote account
 * server. Most flows first read the local open account, push it to the server when it is still
 * marked pending, then fetch the server's open copy and merge it back inside a local database
 * transaction. Transfers and groupings lock both accounts, send the items to the server and
 * re-merge origin and destination. When the client reports itself as local, every server
 * round-trip except the transfer request is skipped and local data is returned as is.
 */
package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.RN.CartaoFidelidadeHelper;
import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.Remoto.ClientEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusSincEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import evlarix.helper.TaxasEvlarix;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.helper.ContaEvlarixHelper;

public class SincronizadorEvlarix {

    /**
     * Shared by all methods, including the static ones, for session, configuration, logging and
     * server clients.
     */
    private static final PdvControl PC = PdvControl.getPdvControl();
    /**
     * Created lazily on the first call to get(); there is no other constructor path.
     */
    private static SincronizadorEvlarix instance;
    /**
     * Captured once when the single instance is built, so instance methods keep using this client,
     * while the overload at 219 and replicarContaParaServidorPrimario ask PdvControl for a client
     * on every call.
     */
    private final ClientEvlarix clientEvlarix = PC.getClientEvlarix();

    private SincronizadorEvlarix() { }

    public static SincronizadorEvlarix get() {
        if(instance == null) {
            instance = new SincronizadorEvlarix();
        }
        return instance;
    }

    /**
     * Queries the server only. A null hash returns null without a call, and items are fetched only
     * when the account exists and buscarItens is true.
     */
    public ContaCliente buscarConta(UUID hash, boolean buscarItens) throws UnicoMensagemUsuarioException {
        ContaCliente conta = null;
        if(hash != null) {
            conta = clientEvlarix.buscarContaPorHash(hash);

            if(conta != null && buscarItens) {
                conta.setItens(clientEvlarix.buscarItensPorHashConta(hash));
            }
        }

        return conta;
    }

    /**
     * The merge runs first so the local open account reflects the server before its hash is
     * checked for pending operations. With no local open account, the answer is false.
     */
    public boolean isContaSendoProcessada(Long numeroConta, TipoPedidoEvlarix tipoPedidoEvlarix) throws UnicoMensagemUsuarioException {
        mergeContaNoCliente(numeroConta, tipoPedidoEvlarix);
        final ContaClienteRN contaClienteRN = ContaClienteRN.getInstance();
        final ContaCliente contaEmAberto = contaClienteRN.buscarContaEmAberto(numeroConta, tipoPedidoEvlarix, PC.getSessao().getIdFilial());

        return contaEmAberto != null && OperacaoRN.getInstance().existeOperacaoPendenteEvlarix(contaEmAberto.getHash());
    }

    /**
     * The list must not be empty, because element 0 becomes the target account. Example: a
     * principal with 2 people and secondaries with 3 and 1 ends with 6 people saved on the
     * principal.
     */
    public ContaCliente agruparContas(List<ContaCliente> contas) throws UnicoMensagemUsuarioException {
        ContaCliente contaPrincipal = contas.get(0);
        // Extra server-side grouping only when this configuration integer equals 1; a missing
        // entry counts as 0.
        if(PC.getConfiguracao().getInt(AplicaDescontoCresceVenda.decifrar(""), 0) == 1) {
            SupervisorEvlarix.agruparConta(contaPrincipal);
        }
        int numPessoas = contaPrincipal.getNumeroPessoas();

        for(int i = 1; i < contas.size(); i ++) {
            ContaCliente contaSecundaria = contas.get(i);
            // Each secondary is moved whole into the principal with action 0, using the server's
            // open copy of the secondary.
            transferirNoServidor(contaSecundaria.getNumeroConta(), contaPrincipal.getNumeroConta(), contaSecundaria.getTipoPedido(), contaPrincipal.getTipoPedido(), 0);
            numPessoas += contaSecundaria.getNumeroPessoas();
        }

        get().mergeContaNoCliente(contaPrincipal.getNumeroConta(), contaPrincipal.getTipoPedido());
        // Re-read after the merge so the people count is written on the merged local row.
        final ContaCliente contaAberta = ContaClienteRN.getInstance().buscarContaEmAberto(contaPrincipal.getNumeroConta(), contaPrincipal.getTipoPedido(), PC.getSessao().getIdFilial());
        contaAberta.setNumeroPessoas(numPessoas);

        UnicoTransacao.persistir(() -> ContaClienteRN.getInstance().alterar(contaAberta, PC.getSessao()));

        return contaAberta;
    }

    /**
     * Returns the local open account, or the merged result when the server has an open account
     * with this number and type. If the server has none, the possibly null local copy comes back
     * unmerged.
     */
    public ContaCliente mergeContaNoCliente(Long numeroConta, TipoPedidoEvlarix tipoPedido) throws UnicoMensagemUsuarioException {
        ContaClienteRN contaClienteRN = ContaClienteRN.getInstance();
        ContaCliente contaCliente = contaClienteRN.buscarContaEmAberto(numeroConta, tipoPedido, PC.getSessao().getIdFilial());

        if (clientEvlarix.isLocal()) {
            return contaCliente;
        } else {
            PC.getLog().escreve("", CartaoFidelidadeHelper.decifrar("") + numeroConta);
            if (contaCliente != null) {
                PC.getLog().escreve("", AplicaDescontoCresceVenda.decifrar(""));
                if (ContaEvlarixHelper.contaDeveEstarNoServidor(contaCliente, PC.isServidorSecundario())) {
                    // A PENDENTE status means an earlier send did not complete (see
                    // enviaContaParaServidor), so it is resent before pulling the server copy.
                    if (contaCliente.getStatusSinc() == StatusSincEvlarix.PENDENTE) {
                        PC.getLog().escreve("", CartaoFidelidadeHelper.decifrar(""));
                        List<ContaClienteItem> itensCliente = ContaClienteItemRN.getInstance().buscarListaPorConta(contaCliente.getId());
                        enviaContaParaServidor(contaCliente, itensCliente);
                    }
                }
            }

            ContaClienteTO contaServidor = clientEvlarix.buscarContaAberta(numeroConta, tipoPedido);
            if (contaServidor != null) {
                contaCliente = _mergeContaLocalTransacao(contaServidor, contaCliente);
            }
        }

        return contaCliente;
    }

    /**
     * Does nothing when local or when the helper says this account does not belong on the server.
     */
    public void enviaContaParaServidor(ContaCliente contaCliente, List<ContaClienteItem> itens) throws UnicoMensagemUsuarioException {
        if(clientEvlarix.isLocal()) return;

        if (!ContaEvlarixHelper.contaDeveEstarNoServidor(contaCliente, PC.isServidorSecundario())) {
            return;
        }

        try {
            PC.getLog().escreve("", AplicaDescontoCresceVenda.decifrar("") + contaCliente.getHash());
            // Marked pending before sending so that, if the call fails or throws, the persisted
            // status lets mergeContaNoCliente retry later.
            contaCliente.setStatusSinc(StatusSincEvlarix.PENDENTE);

            ContaClienteTO contaCarga = new ContaClienteTO(contaCliente, itens);
            // Both a null and a false reply are treated as failure and end in a user-facing
            // exception.
            Boolean result = clientEvlarix.enviarConta(contaCarga);

            if (result == null || !result) {
                PC.getLog().escreve("", CartaoFidelidadeHelper.decifrar("") + contaCliente.getHash());
                throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decifrar(""), CartaoFidelidadeHelper.decifrar(""));
            } else {
                contaCliente.setStatusSinc(StatusSincEvlarix.SINCRONIZADO);
            }
        } finally {
            // Runs on success and failure alike, so the status written, SINCRONIZADO or PENDENTE,
            // is always saved.
            UnicoTransacao.persistir(() -> { ContaClienteRN.getInstance().alterar(contaCliente, PC.getSessao()); });
        }
    }

    /**
     * Sends straight to the primary server's client. Unlike enviaContaParaServidor, it neither
     * changes nor saves the sync status; any non-true reply throws.
     */
    public static void replicarContaParaServidorPrimario(ContaCliente contaCliente, List<ContaClienteItem> itens) throws UnicoMensagemUsuarioException {
        PC.getLog().escreve("", AplicaDescontoCresceVenda.decifrar("") + contaCliente.getHash());
        Boolean result = PC.getClientEvlarixServidorPrimario().enviarConta(new ContaClienteTO(contaCliente, itens));
        if (result == null || !result) {
            throw new UnicoMensagemUsuarioException(CartaoFidelidadeHelper.decifrar(""), AplicaDescontoCresceVenda.decifrar("") + contaCliente.getHash());
        }
    }

    /**
     * Both the source account and the destination number/type are locked before work starts and
     * unlocked in the finally block. The locks are taken before the try, so if locking throws, the
     * unlocking block is not reached.
     */
    public void transferirNoServidor(ContaCliente contaCliente, List<ContaClienteItem> itens, int acao, Long numeroConta, TipoPedidoEvlarix tipoPedido)
            throws UnicoMensagemUsuarioException {
        UnicoTransacao.persistir(() -> {
            TravaEvlarixDesktopUtil.tentarTravarConta(contaCliente.getNumeroConta(), contaCliente.getTipoPedido());
            TravaEvlarixDesktopUtil.tentarTravarConta(numeroConta, tipoPedido);
        });


        try {
            // Accounts with a partial payment cannot be transferred; the throw still passes
            // through the finally and releases both locks.
            if(contaCliente.existePagamentoParcial()) {
                throw new UnicoMensagemUsuarioException(CartaoFidelidadeHelper.decifrar(""), AplicaDescontoCresceVenda.decifrar("") + contaCliente.getNumeroConta() + CartaoFidelidadeHelper.decifrar(""));
            }

            List<Map<String, Object>> itensTransferEnviar = new ArrayList<>();
            for (ContaClienteItem item : itens) {
                // The original quantity is preferred; when it is null or zero, the current
                // quantity is used. Example: original 0, current 2 sends 2.
                BigDecimal quantidadeTransferir = item.getQuantidadeOriginal();
                if (Util.bigDecimalNullOrZero(quantidadeTransferir)) {
                    quantidadeTransferir = item.getQuantidade();
                }
                // One map per item, with numbers sent as strings; the current quantity and item
                // hash go along with the quantity being transferred.
                Map<String, Object> mapa = new HashMap<>();
                mapa.put(AplicaDescontoCresceVenda.decifrar(""), true);
                mapa.put(CartaoFidelidadeHelper.decifrar(""), item.getId());

                mapa.put(AplicaDescontoCresceVenda.decifrar(""), item.getCodigoProduto());
                mapa.put(CartaoFidelidadeHelper.decifrar(""), item.getNomeProduto());
                mapa.put(AplicaDescontoCresceVenda.decifrar(""), item.getUnidadeMedida());
                mapa.put(CartaoFidelidadeHelper.decifrar(""), String.valueOf(item.getPrecoUnitario()));
                mapa.put(AplicaDescontoCresceVenda.decifrar(""), String.valueOf(item.getValorTotal()));
                mapa.put(CartaoFidelidadeHelper.decifrar(""), String.valueOf(item.getDecimaisQuantidade()));
                mapa.put(AplicaDescontoCresceVenda.decifrar(""), String.valueOf(quantidadeTransferir));

                mapa.put(CartaoFidelidadeHelper.decifrar(""), String.valueOf(item.getQuantidade()));
                mapa.put(AplicaDescontoCresceVenda.decifrar(""), String.valueOf(item.getHash()));
                itensTransferEnviar.add(mapa);
            }

            TaxasEvlarix taxasEvlarix = new TaxasEvlarix(PC.getSessao());
            // The cover-charge value is computed locally from the source account and passed with
            // the transfer request.
            BigDecimal valorProdutoCouvertArtistico = taxasEvlarix.getValorProdutoCouvertArtistico(contaCliente);
            UUID hashOrigem = contaCliente.getHash();
            Long idUsuario = PC.getUsuario().getId();

            ContaClienteTO contaClienteTOOrigem = clientEvlarix.transferirConta(hashOrigem, numeroConta, itensTransferEnviar, idUsuario, tipoPedido, acao, valorProdutoCouvertArtistico);

            // A local client's data is already current after the call, so re-merging is needed
            // only for a remote server.
            if (!clientEvlarix.isLocal()) {
                // The origin is merged only when the server returns it; the destination's open
                // copy is always fetched and merged.
                if (contaClienteTOOrigem != null) {
                    final ContaCliente contaOrigem = ContaClienteRN.getInstance().buscarPorHash(hashOrigem);
                    _mergeContaLocalTransacao(contaClienteTOOrigem, contaOrigem);
                }

                final ContaClienteTO contaClienteTODestino = clientEvlarix.buscarContaAberta(numeroConta, tipoPedido);
                final ContaCliente contaDestino = ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, PC.getSessao().getIdFilial());

                _mergeContaLocalTransacao(contaClienteTODestino, contaDestino);
            }

        } finally {
            UnicoTransacao.persistir(() -> {
                TravaEvlarixDesktopUtil.destravarConta(contaCliente.getNumeroConta(), contaCliente.getTipoPedido());
                TravaEvlarixDesktopUtil.destravarConta(numeroConta, tipoPedido);
            });
        }
    }

    /**
     * Looks up the origin's open account on the server; if none exists, nothing is transferred and
     * no error is raised.
     */
    public void transferirNoServidor(Long numeroConta, Long numeroContaDestino, TipoPedidoEvlarix tipoPedidoEvlarixOrigem, TipoPedidoEvlarix tipoPedido, int acao) throws UnicoMensagemUsuarioException {
        final ContaClienteTO contaTO = PC.getClientEvlarix().buscarContaAberta(numeroConta, tipoPedidoEvlarixOrigem);
        if (contaTO != null) {
            transferirNoServidor(contaTO.getConta(), contaTO.getItens(), acao, numeroContaDestino, tipoPedido);
        }
    }

    /**
     * invokeAndWait blocks the caller until the Swing event thread applies the value, so this must
     * be called off the event thread. Errors are logged, not propagated.
     */
    private void atualizarBarraProgresso(JProgressBar barra, int novoValor) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    barra.setValue(novoValor);
                }
            });
        } catch (InvocationTargetException | InterruptedException e) {
            PC.getLog().escreveErro("", e);
        }
    }

    /**
     * Null input returns null at once. Otherwise the server's open account is fetched, merged and
     * returned whether or not the close was seen within the wait.
     */
    public ContaCliente verificaPedidoBalcaoPendenteNoServidor(ContaCliente contaRequisicao, JProgressBar barra) throws UnicoMensagemUsuarioException {
        if(contaRequisicao == null) return null;
        boolean terminou = false;
        int cont = 0;
        int maxCont = 10;
        ContaCliente contaAberta = null;

        // Aguarda até maxCont segundos que o servidor feche a conta
        while(!terminou) {
            // At most 10 checks with a one-second wait after each check that finds the account
            // still open, so about 10 seconds at most.
            if(cont == maxCont) {
                terminou = true;
                break;
            }
            if(clientEvlarix.isContaFechada(contaRequisicao.getHash())){
                terminou = true;
                break;
            }

            cont++;
            Util.espera(1000);

            // The cast applies to cont before dividing, so the division is in float. Example:
            // after 3 waits, 3/10*100 = 30.
            float currentProgress = (float) cont / maxCont*100;
            atualizarBarraProgresso(barra, (int) currentProgress);
        }

        final ContaClienteTO contaAbertaServidor = clientEvlarix.buscarContaAberta(contaRequisicao.getNumeroConta(), contaRequisicao.getTipoPedido());
        contaAberta = _mergeContaLocalTransacao(contaAbertaServidor, contaRequisicao);

        // Forced to 100 so the bar finishes even when the loop ended by timeout or on the first
        // check.
        atualizarBarraProgresso(barra, 100);

        return contaAberta;
    }

    /**
     * Commits the merge, or rolls back on any Throwable and rethrows it. Java allows rethrowing
     * the caught Throwable here because the try block can only throw this method's declared
     * exception or unchecked ones.
     */
    private static ContaCliente _mergeContaLocalTransacao(final ContaClienteTO contaAbertaServidor, final ContaCliente contaRequisicao) throws UnicoMensagemUsuarioException {
        try {
            ConnectionSql.inicioTransacao();
            final ContaCliente contaAberta = ContaEvlarixHelper.mergeContas(contaAbertaServidor, contaRequisicao, true, PC.isServidorSecundario(), false, PC.getSessao());
            ConnectionSql.commit();

            return contaAberta;
        } catch (Throwable e){
            ConnectionSql.rollback();
            throw e;
        }
    }

    /**
     * A null or zero number is rejected first. Tables must fall within 1..the configured maximum;
     * for example, with a maximum of 30, table 31 fails. Tabs use a separate range check, and
     * other types get no range check.
     */
    public ContaCliente validarAcionarConta(Long numeroConta, TipoPedidoEvlarix tipoPedidoEvlarix) throws UnicoMensagemUsuarioException {
        ContaCliente contaRetorno;
        if (Util.longNullOuZero(numeroConta)) {
            throw new UnicoMensagemUsuarioException(CartaoFidelidadeHelper.decifrar(""), AplicaDescontoCresceVenda.decifrar(""));
        } else if (tipoPedidoEvlarix == TipoPedidoEvlarix.MESA) {
            int maxMesas = PC.getConfiguracao().getInt(CartaoFidelidadeHelper.decifrar(""));

            if (numeroConta > maxMesas || numeroConta <= 0) {
                throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decifrar(""), CartaoFidelidadeHelper.decifrar("") + maxMesas);
            }
        } else if (tipoPedidoEvlarix == TipoPedidoEvlarix.COMANDA) {
            ContaClienteRN.getInstance().validarIntervaloComanda(PC.getSessao(), numeroConta);
        }

        // This also merges with the server, so the account returned below is the post-merge local
        // one and may be null when none is open.
        if (isContaSendoProcessada(numeroConta, tipoPedidoEvlarix)) {
            throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decifrar(""), CartaoFidelidadeHelper.decifrar(""));
        }

        contaRetorno = ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedidoEvlarix, PC.getSessao().getIdFilial());
        return contaRetorno;
    }
}
