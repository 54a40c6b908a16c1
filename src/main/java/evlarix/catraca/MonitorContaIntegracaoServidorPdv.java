/*
 * Background poller that forwards pending table and comanda status changes to the branch's order
 * service through AbrahaoClient. iniciar runs monitorar every ten seconds inside
 * UnicoTransacao.persistir, logs failures and releases the SQL connection after each pass. A row
 * is posted when its branch has the integration enabled with a URL, then marked sent.
 */
package evlarix.catraca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAbrahao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import evlarix.integracao.abrahao.AbrahaoLog;
import evlarix.integracao.abrahao.client.AbrahaoClient;
import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.pojo.ControleContaIntegracao;
import evlarix.regranegocio.ControleContaIntegracaoRN;

import unnamed.XorStringDecoderB;

/**
 * No servidor do PDV, envia ao serviço de pedidos de mesa/comanda da filial as mudanças de situação das mesas e
 * comandas (abertura, fechamento, cancelamento) registradas pelos PDVs. Uma falha de envio deixa a mudança pendente
 * para a próxima volta; filial sem a integração só marca como enviada.
 */
public class MonitorContaIntegracaoServidorPdv {

    /**
     * Pause between passes, in milliseconds (10 s).
     */
    private static final long INTERVALO = 10000L;

    public void iniciar() {
        new Thread(() -> {
            do {
                try {
                    // Failures other than request errors end the pass and are logged in the catch;
                    // the thread keeps looping.
                    UnicoTransacao.persistir(this::monitorar);
                } catch (Throwable ex) {
                    AbrahaoLog.INT_FIS.erro(ex);
                } finally {
                    ConnectionSql.closeConnection();
                }
                Util.espera(INTERVALO);
            } while (true);
        }, XorStringDecoderB.decode("")).start();
    }

    public void monitorar() throws UnicoMensagemUsuarioException {
        for (ControleContaIntegracao controle : ControleContaIntegracaoRN.getInstance().buscarNaoEnviados()) {
            Filial filial = controle.getIdFilial() == null ? null : FilialRN.getInstance().buscarPorId(controle.getIdFilial());
            ParametroIntegracaoAbrahao params = filial == null ? null : filial.getParametrosIntegracaoAbrahao();
            // An empty URL counts as no integration, so the row is marked sent without any
            // request.
            if (params != null && params.isHabilitadoAbrahao() && !Util.stringNullOrEmpty(params.getUrlAbrahao())) {
                try {
                    // A null order type or status is sent as null rather than stopping the post.
                    new AbrahaoClient(params.getUrlAbrahao(), params.getTokenAbrahao()).postContaStatus(controle.getNumeroConta(),
                            controle.getTipoPedido() == null ? null : controle.getTipoPedido().getDescricao(),
                            controle.getStatus() == null ? null : controle.getStatus().getId());
                } catch (EvlarixIntegracaoRequestException e) {
                    AbrahaoLog.INT_FIS.erro(e);
                    // Skips marcarEnviado for this row only; the loop goes on with the next row,
                    // so one failing post does not hold back the rest.
                    continue;
                }
            }
            // Runs after a successful post, or when the integration is off for the branch.
            ControleContaIntegracaoRN.getInstance().marcarEnviado(controle, Sessao.createSessao(controle.getIdFilial()));
        }
    }
}
