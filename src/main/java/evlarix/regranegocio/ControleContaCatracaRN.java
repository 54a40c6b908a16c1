/*
 * Queue of account events for the turnstile. gravar appends one row per event, stamped with the
 * account hash and number, the session's filial and the current time. buscarNaoProcessados and
 * marcarProcessado let a reader take pending rows and flag them once handled.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoContaEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.dao.ControleContaCatracaDAO;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ControleContaCatraca;

// Registra a abertura e a finalização das comandas para a catraca liberar ou barrar a saída
public class ControleContaCatracaRN extends AbstractRegraNegocio<ControleContaCatraca, ControleContaCatracaDAO> {

    public ControleContaCatracaRN() {
        super(new ControleContaCatracaDAO());
    }

    public static ControleContaCatracaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleContaCatracaRN.class);
    }

    /**
     * Always builds a new record, so two calls for the same account and event give two rows. Rows
     * are never updated here.
     */
    public Long gravar(ContaCliente conta, TipoEventoContaEvlarix evento, Sessao sessao) throws UnicoMensagemUsuarioException {
        ControleContaCatraca controle = new ControleContaCatraca();
        controle.setHashConta(conta.getHash());
        controle.setNumeroConta(conta.getNumeroConta());
        controle.setIdFilial(sessao.getIdFilial());
        controle.setEvento(evento);
        controle.setDataHora(DataHoraFactory.getDataHora());
        return incluir(controle, sessao);
    }

    public java.util.List<ControleContaCatraca> buscarNaoProcessados() {
        return getDao().buscarNaoProcessados();
    }

    /**
     * Sets the flag on the given object and saves it with alterar, so it needs a record already
     * stored.
     */
    public void marcarProcessado(ControleContaCatraca controle, Sessao sessao) throws UnicoMensagemUsuarioException {
        controle.setProcessado(true);
        alterar(controle, sessao);
    }
}
