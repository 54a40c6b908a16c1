/*
 * Manages locks that let only one station at a time work on an account, identified by account
 * number, order type and branch code. travarConta reads the current lock. It either returns
 * another station's lock untouched, or creates or refreshes the lock for the calling station.
 * travarValidarConta turns the first case into a user-facing exception. destravarConta removes one
 * account's lock, and destravarContaEstacao removes every lock a station holds in the session's
 * branch.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.dao.TravaContaDAO;
import evlarix.pojo.TravaConta;

import unnamed.XorStringDecoderB;

// Travas das contas do gourmet: uma conta aberta numa estação não pode ser mexida por outra ao mesmo tempo
public class TravaContaRN extends AbstractRegraNegocio<TravaConta, TravaContaDAO> {

    public TravaContaRN() {
        super(new TravaContaDAO());
    }

    public static TravaContaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TravaContaRN.class);
    }

    public TravaConta buscarPorConta(Long conta, TipoPedidoEvlarix tipoPedido, String codigoFilial) {
        // A null account or order type returns null without calling the DAO.
        if (conta == null || tipoPedido == null) {
            return null;
        }
        return getDao().buscarPorConta(conta, tipoPedido, codigoFilial);
    }

    public TravaConta travarConta(Long conta, TipoPedidoEvlarix tipoPedido, String codigoFilial, String estacao, TipoEstacaoEvlarix tipoEstacao, Sessao sessao) {
        // Session-based form: the user name comes from the session (null when there is no
        // session), and no waiter name is recorded.
        return travarConta(conta, tipoPedido, codigoFilial, estacao, tipoEstacao, sessao == null ? null : sessao.getNomeUsuario(), null, sessao);
    }

    // trava a conta para a estação; quando outra estação já a tem travada, devolve a trava dela sem alterá-la
    public synchronized TravaConta travarConta(Long conta, TipoPedidoEvlarix tipoPedido, String codigoFilial, String estacao, TipoEstacaoEvlarix tipoEstacao,
            String nomeUsuario, String nomeGarcom, Sessao sessao) {
        // The method is synchronized on this instance, so the read and the insert or update below
        // are not interleaved with another call on the same object. It does not coordinate with
        // other processes.
        TravaConta trava = buscarPorConta(conta, tipoPedido, codigoFilial);
        // A lock with a null station, or one already held by the same station, falls through and
        // is taken over or refreshed. Example: station A holds the lock and B calls, so B gets A's
        // lock back unchanged.
        if (trava != null && trava.getEstacao() != null && !trava.getEstacao().equals(estacao)) {
            return trava;
        }
        boolean nova = trava == null;
        if (nova) {
            trava = new TravaConta();
            trava.setConta(conta);
            trava.setTipoPedido(tipoPedido);
            trava.setCodigoFilial(codigoFilial);
        }
        // Station, user, waiter and timestamp are overwritten on every successful call. A repeated
        // call by the owning station therefore renews dataHora.
        trava.setEstacao(estacao);
        trava.setTipoEstacao(tipoEstacao);
        trava.setNomeUsuario(nomeUsuario);
        trava.setNomeGarcom(nomeGarcom);
        trava.setDataHora(DataHoraFactory.getDataHora());
        // Insert or update is chosen by whether a row was found, a decision made before any field
        // was set.
        if (nova) {
            getDao().incluir(sessao, trava);
        } else {
            getDao().alterar(sessao, trava);
        }
        return trava;
    }

    // trava a conta para a estação e recusa quando outra estação já a está usando
    public TravaConta travarValidarConta(Long conta, TipoPedidoEvlarix tipoPedido, String codigoFilial, String estacao, TipoEstacaoEvlarix tipoEstacao, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // This call is not synchronized itself. It reuses travarConta's answer and tests the same
        // condition to decide whether another station holds the account.
        TravaConta trava = travarConta(conta, tipoPedido, codigoFilial, estacao, tipoEstacao, sessao);
        if (trava != null && trava.getEstacao() != null && !trava.getEstacao().equals(estacao)) {
            // For a MOBILE station with a user name, the message names the user. Otherwise it
            // names the station.
            String usadaPor = TipoEstacaoEvlarix.MOBILE.equals(trava.getTipoEstacao()) && trava.getNomeUsuario() != null ? trava.getNomeUsuario() : trava.getEstacao();
            // A null station type leaves the type part of the message empty instead of failing.
            String tipo = trava.getTipoEstacao() == null ? "" : trava.getTipoEstacao().getDescricao();
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + tipo + " " + usadaPor + XorStringDecoderB.decode(""));
        }
        return trava;
    }

    public void destravarConta(Long conta, TipoPedidoEvlarix tipoPedido, String codigoFilial, Sessao sessao) {
        if (conta == null || tipoPedido == null) {
            return;
        }
        // The lock row is deleted whichever station holds it. There is no ownership check here.
        getDao().excluirPorConta(sessao, conta, tipoPedido, codigoFilial);
    }

    // solta todas as contas travadas pela estação (ex.: o POS que saiu da tela da conta)
    public void destravarContaEstacao(Sessao sessao, String estacao) {
        if (estacao == null) {
            return;
        }
        // The branch code comes from the session. With no session it is passed to the DAO as null.
        getDao().excluirPorEstacao(sessao, estacao, sessao == null ? null : sessao.getCodigoFilial());
    }
}
