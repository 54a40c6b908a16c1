/*
 * Runs the lifecycle of customer accounts on the point-of-sale terminal: opening them with a daily
 * number and a lock, cancelling, closing with fees, checking them and emitting receipts. All
 * methods are static and share the PdvControl singleton, which supplies the session, user,
 * configuration, log and the client used for server queries. Changes to an account and its items
 * are written inside a ConnectionSql transaction, then sent to the server through
 * SincronizadorEvlarix, and only after that passed on to receipt emission. The "Sincronizado"
 * variants first merge the server copy of the account into the client, then call the matching
 * local method.
 */
package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.ContaClienteEvdeMex;
import Sistema.RN.FechamentoContaPdvHelper;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.RN.VendaSacola;
import Sistema.Util.Log;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoCancelamentoOperacaoRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.List;

import evlarix.helper.PedidoUtil;
import evlarix.helper.TaxasEvlarix;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.helper.ContaEvlarixHelper;

public class OperacoesEvlarix {

    /**
     * Resolved once, when the class is loaded; the log below is taken from it at the same moment.
     */
    private static PdvControl PC = PdvControl.getPdvControl();
    private static Log log = PC.getLog();

    /**
     * Only DELIVERY accounts and accounts served at the counter get a number here; other types are
     * opened with whatever number the caller already set. Returns the value that
     * ContaClienteRN.abrirConta produces.
     */
    public static Long abrirConta(ContaCliente conta) throws UnicoMensagemUsuarioException {

        Sessao sessao = PC.getSessao();
        Long idUsuario = PC.getUsuario().getId();

        // both flags are always queried; either one marks the account as opened offline
        boolean servidorPrincipal = PC.isServidorSecundario() | PC.isCaixaReplicador();
        conta.setAbertaOffline(servidorPrincipal);


        boolean contaPode_ter_numeracao_controlada = conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY || PedidoUtil.isPedidoAtendidoEmBalcao(conta);

        if (contaPode_ter_numeracao_controlada) {

            Long nroConta = gerarNumeroPedido(conta);
            // The day's counter can hand out a number that an open account of the same type and
            // branch still holds; that account is logged and deleted so the new one can take the
            // number.
            ContaCliente contaEmAberto = ContaClienteRN.getInstance().buscarContaEmAberto(nroConta, conta.getTipoPedido(), sessao.getIdFilial());

            if (contaEmAberto != null) {
                log.escreve("", VendaSacola.decryptText("") + contaEmAberto);
                log.escreve("", ReimprimeComprovanteAcao.decodeText(""));
                ContaClienteRN.getInstance().excluir(contaEmAberto, sessao);
            }

            conta.setNumeroConta(nroConta);
            // The lock is attempted only after the number is known, so it is keyed by the new
            // number and type.
            TravaEvlarixDesktopUtil.tentarTravarConta(nroConta, conta.getTipoPedido());
        }

        return ContaClienteRN.getInstance().abrirConta(sessao, conta, idUsuario);
    }

    public static Long gerarNumeroPedido(ContaCliente conta) throws UnicoMensagemUsuarioException {

        log.escreve("", VendaSacola.decryptText("") + conta.getHash());
        // The server client supplies the next number of the day for this order type.
        Long nroConta = PC.getClientEvlarix().getProximoNumeroDeContaDoDia(conta.getTipoPedido());

        // A null or zero number means none could be obtained, and the account is not opened.
        if (Util.longNullOuZero(nroConta)) {
            throw new UnicoMensagemUsuarioException(ReimprimeComprovanteAcao.decodeText(""), VendaSacola.decryptText(""));
        }

        log.escreve("", ReimprimeComprovanteAcao.decodeText("") + nroConta);
        return nroConta;
    }

    /**
     * Convenience overload that always asks for supervisor authorization, subject to the
     * configuration check in solicitaSupervisorCancelamento.
     */
    public static void cancelarContaLocal(
            ContaCliente conta,
            boolean confirmaCancelamento,
            boolean existeMotivoCancelamentoCadastrado
    ) throws UnicoMensagemUsuarioException {
        cancelarContaLocal(conta,
                confirmaCancelamento,
                existeMotivoCancelamentoCadastrado,
                true);
    }

    public static void cancelarContaLocal(
            ContaCliente conta,
            boolean confirmaCancelamento,
            boolean existeMotivoCancelamentoCadastrado,
            boolean solicitaSupervisor
    ) throws UnicoMensagemUsuarioException {

        // An account without a persisted id cannot be cancelled, so the user is shown a message
        // instead.
        if (conta == null || Util.longNullOuZero(conta.getId())) {
            throw new UnicoMensagemUsuarioException(VendaSacola.decryptText(""), ReimprimeComprovanteAcao.decodeText(""));
        }

        // Cancelled and invoiced accounts are left as they are, with no message and no server
        // sync.
        if (conta.getStatus() == StatusContaCliente.CANCELADA) {
            return;
        }

        if (conta.getStatus() == StatusContaCliente.FATURADA) {
            return;
        }

        // When confirmation is requested and the user declines, the method returns before anything
        // is changed.
        if (confirmaCancelamento &&
                !PC.confirma(
                        VendaSacola.decryptText(""),
                        ReimprimeComprovanteAcao.decodeText(""),
                        VendaSacola.decryptText("") + conta.getTipoPedido().getDescricao() + ReimprimeComprovanteAcao.decodeText("") + conta.getNumeroConta() + VendaSacola.decryptText("")
                )) {
            return;
        }

        UsuarioPdv supervisor = null;

        if (solicitaSupervisor) {
            supervisor = solicitaSupervisorCancelamento(conta);
        }

        // The reason window opens only when the caller asks for it and a reason is registered; the
        // selection is read as soon as setVisible returns.
        if (existeMotivoCancelamentoCadastrado) {
            if (MotivoCancelamentoOperacaoRN.getInstance().existeMotivoCadastrado()) {
                JanelaMotivoCancelamentoEvlarix motivo = new JanelaMotivoCancelamentoEvlarix(PC);
                motivo.setVisible(true);
                conta.setMotivoCancelamento(motivo.motivoSelecionado);
            }
        }

        List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());

        try {

            ConnectionSql.inicioTransacao();

            for (ContaClienteItem item : itens) {
                // Example: a confirmed item gets false, while an item that was never confirmed
                // gets true.
                item.setCanceladoAntesDeConfirmar(!item.isConfirmado());
                // With no supervisor, either because none was requested or because the
                // configuration does not require one, the code is stored as null.
                item.setSupervisorCancelamento(supervisor != null ? supervisor.getCodigo() : null);
                ContaClienteItemRN.getInstance().alterar(item, PC.getSessao());
            }

            conta.setCupomCancelado(true);

            // With items present the status is not set here; those accounts go on to receipt
            // emission in cancel mode below.
            if (itens.isEmpty()) {
                conta.setStatus(StatusContaCliente.CANCELADA);
            }

            ContaClienteRN.getInstance().alterar(conta, PC.getSessao());
            ConnectionSql.commit();

        } catch (UnicoMensagemUsuarioException e) {

            ConnectionSql.rollback();
            throw e;
        }

        // Sync happens after the commit, so the server receives the state that was just saved
        // locally.
        SincronizadorEvlarix.get().enviaContaParaServidor(conta, itens);

        if (!Util.listNullOrEmpty(itens)) {
            emitirCupomLocal(conta, true, false, false);
        }
    }

    /**
     * The configuration key read here defaults to 0; only the value 1 requires a supervisor, and
     * any other value returns null without prompting.
     */
    private static UsuarioPdv solicitaSupervisorCancelamento(ContaCliente conta) throws UnicoMensagemUsuarioException {

        boolean solicitarSupervisorAutorizacao = PC.getConfiguracao().getInt(ReimprimeComprovanteAcao.decodeText(""), 0) == 1;

        if (solicitarSupervisorAutorizacao) {
            return SupervisorEvlarix.cancelarConta(conta);
        }

        return null;
    }

    /**
     * The account must not be locked before it is merged from the server; the check comes first,
     * so a locked account fails before any merge.
     */
    public static void cancelarContaSincronizado(
            Long nroConta,
            TipoPedidoEvlarix tipo,
            boolean confirmaCancelamento,
            boolean existeMotivoCancelamentoCadastrado
    ) throws UnicoMensagemUsuarioException {

        TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(nroConta, tipo);
        ContaCliente conta = SincronizadorEvlarix.get().mergeContaNoCliente(nroConta, tipo);
        cancelarContaLocal(conta, confirmaCancelamento, existeMotivoCancelamentoCadastrado);
    }

    /**
     * Cancels with the reason prompt enabled and reports failures through the desktop error
     * handler instead of throwing them.
     */
    public static void cancelarContaSincronizado(Long nroConta, TipoPedidoEvlarix tipo, boolean confirmaCancelamento) {
        try {
            cancelarContaSincronizado(nroConta, tipo, confirmaCancelamento, true);
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    public static void conferirContaSincronizado(Long nroConta, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        ContaCliente conta = SincronizadorEvlarix.get().mergeContaNoCliente(nroConta, tipo);
        conferirContaLocal(conta);
    }

    public static void fecharContaLocal(
            ContaCliente conta,
            List<ContaClienteItem> itens,
            Produto couvert,
            boolean verificarCpfValorMinimo,
            boolean emitirViaFiscal) throws UnicoMensagemUsuarioException {

        // Unlike cancellation, an account without an id is ignored here without any message.
        if (conta == null || Util.longNullOuZero(conta.getId())) {
            return;
        }

        // Example: of three items, two cancelled leaves a count of 1 and closing goes ahead; if
        // all three are cancelled the count is 0 and a message is thrown.
        int totalItensNaoCancelados = 0;
        for (ContaClienteItem item : itens) {
            if (!item.isCancelado()) {
                totalItensNaoCancelados++;
            }
        }

        if (totalItensNaoCancelados == 0) {
            throw new UnicoMensagemUsuarioException(VendaSacola.decryptText(""), ReimprimeComprovanteAcao.decodeText(""));
        }

        TaxasEvlarix taxas = new TaxasEvlarix(PC.getSessao());

        try {

            ConnectionSql.inicioTransacao();

            // Service fee and cover charge are added inside the same transaction that saves the
            // account, so they are rolled back together with it.
            taxas.addItemTaxaServico(conta, itens, true);
            taxas.addItemCouvertArtistico(conta, itens, couvert, true);

            conta.setUsuarioQueFechouAConta(PC.getUsuario().getCodigo());
            ContaClienteRN.getInstance().alterar(conta, PC.getSessao());
            // The service fee is split across the items using the value the account holds after
            // the fee step above.
            ContaClienteItemRN.getInstance().ratearTaxaServico(itens, conta.getValorTaxaServico(), PC.getSessao());
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException ex) {

            ConnectionSql.rollback();
            PC.getLog().escreveErro("", ex);
        }

        SincronizadorEvlarix.get().enviaContaParaServidor(conta, itens);

        emitirCupomLocal(conta, false, verificarCpfValorMinimo, emitirViaFiscal);
    }

    public static void abrirContaLocal(Long nroConta, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {

        // The lock attempt is run through UnicoTransacao before the terminal opens for this number
        // and type.
        UnicoTransacao.persistir(() -> {
            TravaEvlarixDesktopUtil.tentarTravarConta(nroConta, tipo);
        });

        // A fresh account object carrying only the type and number is handed to the terminal.
        ContaCliente conta = new ContaCliente();
        conta.setTipoPedido(tipo);
        conta.setNumeroConta(nroConta);

        PC.executaAcao(TerminalFactory.criaTerminalNormal(conta));
    }

    public static void emitirCupomLocal(
            ContaCliente conta,
            boolean cancelamento,
            boolean verificarCpfValorMinimo,
            boolean emitirCupomFiscal) throws UnicoMensagemUsuarioException {

        // When the helper says the account should live on the server, the server is asked whether
        // it is already closed, looked up by hash; a closed account stops emission with a message.
        if (conta != null && ContaEvlarixHelper.contaDeveEstarNoServidor(conta, PC.isServidorSecundario())) {

            boolean contaFechada = PC.getClientEvlarix().isContaFechada(conta.getHash());

            if (contaFechada) {
                throw new UnicoMensagemUsuarioException(VendaSacola.decryptText(""), ReimprimeComprovanteAcao.decodeText(""));
            }
        }

        // A null account produces no receipt and no error.
        if (conta != null) {

            // Without a fiscal printer ready to work, a cancellation is processed directly as
            // CANCELADA and the main account screen is opened, with no receipt.
            if (cancelamento && !PC.isEcfAptaTrabalho()) {
                new ProcessamentoOperacao().processarContaCliente(conta, StatusContaCliente.CANCELADA, null, null);
                PC.executaAcao(EvlarixAcao.get());
                return;
            }

            FechamentoContaPdvHelper helper = new FechamentoContaPdvHelper();

            helper.setReducaoZ(false);
            helper.setCancelamento(cancelamento);
            helper.setIrParaFinalizaAcao(emitirCupomFiscal);
            helper.setValidarIdentificacaoCpfValorMinimo(verificarCpfValorMinimo);
            helper.fechar(conta);
        }
    }

    public static void registrarConsumoLocal(ContaCliente conta) throws UnicoMensagemUsuarioException {

        // Accounts without a number (null or zero) open the terminal without locking.
        if (!Util.longNullOuZero(conta.getNumeroConta())) {
            UnicoTransacao.persistir(() -> {
                TravaEvlarixDesktopUtil.tentarTravarConta(conta.getNumeroConta(), conta.getTipoPedido());
            });
        }

        PC.executaAcao(TerminalFactory.criaTerminalNormal(conta));
    }

    public static void conferirContaLocal(ContaCliente conta) throws UnicoMensagemUsuarioException {
        new ContaClienteEvdeMex().conferenciaConta(conta);
    }

    /**
     * Walks every order type and every open account the server reports for it; each failure is
     * logged with the account number and the loop carries on with the next one.
     */
    public static void conferirTodasAsContasSincronizado() {

        for (TipoPedidoEvlarix tipo : TipoPedidoEvlarix.values()) {

            for (Long nroConta : PC.getClientEvlarix().buscarTodasAsContasAbertas(tipo)) {
                try {
                    OperacoesEvlarix.conferirContaSincronizado(nroConta, tipo);
                } catch (UnicoMensagemUsuarioException e) {
                    PC.getLog().escreve(VendaSacola.decryptText(""), ReimprimeComprovanteAcao.decodeText("") + nroConta + VendaSacola.decryptText("") + e.getMessage());
                }
            }
        }
    }
}
