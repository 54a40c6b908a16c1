/*
 * Keeps one status row per account hash for accounts sent to integrations: number, order type,
 * status, filial and time of the last change. Every write clears enviado, so buscarNaoEnviados
 * finds the row again until marcarEnviado flags it. marcarComoImpressa uses the same write and
 * also records the printing station.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.dao.ControleContaIntegracaoDAO;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ControleContaIntegracao;

// Guarda a situação atual das mesas e comandas abertas por integrações, para serem enviadas a elas
public class ControleContaIntegracaoRN extends AbstractRegraNegocio<ControleContaIntegracao, ControleContaIntegracaoDAO> {

    public ControleContaIntegracaoRN() {
        super(new ControleContaIntegracaoDAO());
    }

    public static ControleContaIntegracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleContaIntegracaoRN.class);
    }

    public Long gravar(ContaCliente conta, Sessao sessao) throws UnicoMensagemUsuarioException {
        return gravar(conta, false, null, sessao);
    }

    private Long gravar(ContaCliente conta, boolean impressa, String estacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // With a null hash there is nothing to look up, so every call inserts a new row. With a
        // hash, an existing row is updated, keeping one row per account.
        ControleContaIntegracao controle = conta.getHash() == null ? null : getDao().buscarPorHashConta(conta.getHash());
        boolean novo = controle == null;
        if (novo) {
            controle = new ControleContaIntegracao();
            controle.setHashConta(conta.getHash());
        }
        controle.setNumeroConta(conta.getNumeroConta());
        controle.setTipoPedido(conta.getTipoPedido());
        controle.setStatus(conta.getStatus());
        controle.setIdFilial(sessao.getIdFilial());
        controle.setDataHora(DataHoraFactory.getDataHora());
        // Any change makes the row pending again, even one already sent.
        controle.setEnviado(false);
        // A plain gravar never clears impressa, so once printed a row stays marked and keeps the
        // last station.
        if (impressa) {
            controle.setImpressa(true);
            controle.setEstacaoImpressao(estacao);
        }
        if (novo) {
            return incluir(controle, sessao);
        }
        alterar(controle, sessao);
        // When updating, the id comes from the loaded row.
        return controle.getId();
    }

    // registra que a conta integrada foi impressa na estação
    public void marcarComoImpressa(ContaCliente conta, String estacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        gravar(conta, true, estacao, sessao);
    }

    public java.util.List<ControleContaIntegracao> buscarNaoEnviados() {
        return getDao().buscarNaoEnviados();
    }

    public void marcarEnviado(ControleContaIntegracao controle, Sessao sessao) throws UnicoMensagemUsuarioException {
        controle.setEnviado(true);
        alterar(controle, sessao);
    }
}
