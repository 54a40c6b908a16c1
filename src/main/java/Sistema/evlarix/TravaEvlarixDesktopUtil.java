/*
 * Static helpers that check, take and release the lock on a customer account for one order type,
 * through the remote Evlarix client. Each public call first returns doing nothing when the lock
 * setting is not 1. The lock calls identify this station by its PDV number and the DESKTOP station
 * type. verificarTravaConta accepts a missing lock after logging it and accepts a lock held by
 * this desktop station. For any other holder it throws a user-message exception naming the holder.
 */
package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.Model.LinhaCupom;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Remoto.ClientEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import evlarix.pojo.TravaConta;

public class TravaEvlarixDesktopUtil {

    /**
     * Read once when the class is initialized, so every call uses that same client instance.
     */
    private static ClientEvlarix clientEvlarix = PdvControl.getPdvControl().getClientEvlarix();

    /**
     * Unlike verificaSeContaEstaDestravada, a missing lock here is an error: the account must
     * still be locked, and by this station.
     */
    public static void verificaSePerdeuTravaDaConta(Long conta, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        // Asserts run only with assertions enabled; otherwise a null tipo fails later at
        // getDescricao.
        assert tipo != null;
        if (configuradoParaNaoTravar()) {
            return;
        }

        PdvControl.getPdvControl().getLog().escreve(ImpressoraChequeFactory.decodeString(""), LinhaCupom.decodeString("") + tipo.getDescricao() + ImpressoraChequeFactory.decodeString("") + conta);
        TravaConta travaConta = clientEvlarix.getTravaConta(conta, tipo);
        if (travaConta == null) {
            throw new UnicoMensagemUsuarioException(LinhaCupom.decodeString(""), ImpressoraChequeFactory.decodeString(""));
        }

        verificarTravaConta(travaConta);
    }

    public static void verificaSeContaEstaDestravada(Long conta, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        assert tipo != null;
        if (configuradoParaNaoTravar()) {
            return;
        }

        PdvControl.getPdvControl().getLog().escreve(LinhaCupom.decodeString(""), ImpressoraChequeFactory.decodeString("") + tipo.getDescricao() + LinhaCupom.decodeString("") + conta + ImpressoraChequeFactory.decodeString(""));
        TravaConta travaConta = clientEvlarix.getTravaConta(conta, tipo);
        verificarTravaConta(travaConta);
    }

    public static void tentarTravarConta(Long conta, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        assert tipo != null;
        if (configuradoParaNaoTravar()) {
            return;
        }

        PdvControl.getPdvControl().getLog().escreve(LinhaCupom.decodeString(""), ImpressoraChequeFactory.decodeString("") + tipo.getDescricao() + LinhaCupom.decodeString("") + conta);
        // If another station already holds the lock, the returned record names it and
        // verificarTravaConta throws.
        TravaConta travaConta = clientEvlarix.travarConta(conta, tipo, PdvControl.getPdvControl().getNumeroPdv(), TipoEstacaoEvlarix.DESKTOP);
        verificarTravaConta(travaConta);
    }

    public static void destravarContaConfirmacao(Long conta, TipoPedidoEvlarix tipo) {
        try {
            // A UnicoMensagemUsuarioException from this step is shown to the user and ends the
            // flow before the confirmation prompt.
            SupervisorEvlarix.destravarConta(conta, tipo);
            // If the user declines, the account is left locked.
            if (!PdvControl.getPdvControl().confirma(ImpressoraChequeFactory.decodeString(""), LinhaCupom.decodeString(""), ImpressoraChequeFactory.decodeString(""))) {
                return;
            }

            UnicoTransacao.persistir(() -> destravarConta(conta, tipo));
        } catch (UnicoMensagemUsuarioException e) {
            PdvControl.getPdvControl().exibeMensagem(e);
        }
    }

    public static void destravarConta(Long conta, TipoPedidoEvlarix tipo) {
        assert tipo != null;
        if (configuradoParaNaoTravar()) {
            return;
        }

        PdvControl.getPdvControl().getLog().escreve(LinhaCupom.decodeString(""), ImpressoraChequeFactory.decodeString("") + tipo.getDescricao() + LinhaCupom.decodeString("") + conta);
        clientEvlarix.destravarConta(conta, tipo);
    }

    /**
     * A null lock is logged and accepted. A lock is accepted as ours only when both its station
     * number and its DESKTOP type match this PDV.
     */
    private static void verificarTravaConta(TravaConta travaConta) throws UnicoMensagemUsuarioException {
        if (travaConta == null) {
            PdvControl.getPdvControl().getLog().escreve(ImpressoraChequeFactory.decodeString(""), LinhaCupom.decodeString(""));
            return;
        }

        if (travaConta.getEstacao().equals(PdvControl.getPdvControl().getNumeroPdv()) && travaConta.getTipoEstacao().equals(TipoEstacaoEvlarix.DESKTOP)) {
            return;
        }

        String estacao = travaConta.getEstacao();
        String descricaoEstacao = travaConta.getTipoEstacao().getDescricao();
        String mensagem = String.format(ImpressoraChequeFactory.decodeString(""), travaConta.getConta(), descricaoEstacao, estacao);
        // The user name is added only for mobile locks that carry a non-empty name.
        if (travaConta.getTipoEstacao().equals(TipoEstacaoEvlarix.MOBILE) && !Util.stringNullOrEmpty(travaConta.getNomeUsuario())) {
            mensagem += LinhaCupom.decodeString("") + travaConta.getNomeUsuario();
        }
        throw new UnicoMensagemUsuarioException(ImpressoraChequeFactory.decodeString(""), mensagem);
    }

    private static boolean configuradoParaNaoTravar() {
        // A missing setting defaults to 1, which keeps locking active; any other value turns off
        // every check, lock and unlock in this class.
        return PdvControl.getPdvControl().getConfiguracao().getInt(LinhaCupom.decodeString(""), 1) != 1;
    }

}
