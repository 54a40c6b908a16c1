/*
 * Static registry that builds the four integrations for the session's branch and tracks which of
 * them are enabled and which this PDV monitors. configurar must run before iniciar,
 * reabrirViewSeNecessario or atualizarStatusPedido, since those only walk the lists it fills.
 * Status updates go to every enabled integration, while starting and reopening views apply only to
 * the monitored ones.
 */
package Sistema.evlarix.integracao;

import Sistema.Control.PdvControl;
import Sistema.evlarix.integracao.abrahao.EvlarixIntegracaoAbrahao;
import Sistema.evlarix.integracao.anotaai.EvlarixIntegracaoAnotaAI;
import Sistema.evlarix.integracao.goomer.EvlarixIntegracaoGoomer;
import Sistema.evlarix.integracao.ifood.EvlarixIntegracaoIfood;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import java.util.ArrayList;
import java.util.List;

import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.pojo.ContaCliente;

import evdemex.pojo.ParametrosServidorPdv;

public class EvlarixIntegracaoManager {

    private static final PdvControl PC = PdvControl.getPdvControl();
    /**
     * Holds integrations that configured without error. Every monitored integration is also in
     * this list.
     */
    private static List<EvlarixIntegracao> integracoesHabilitadas = new ArrayList<>();
    private static List<EvlarixIntegracao> integracoesMonitoradas = new ArrayList<>();

    public static void configurar(ParametrosServidorPdv parametros) {
        // When the Evlarix parameter is off, both lists stay empty and the other methods do
        // nothing.
        if (!PC.isParametroEvlarix()) {
            return;
        }

        Filial filial = PC.getSessao().getFilial();

        configurarIntegracao(new EvlarixIntegracaoIfood(filial), parametros);
        configurarIntegracao(new EvlarixIntegracaoAnotaAI(filial), parametros);
        configurarIntegracao(new EvlarixIntegracaoGoomer(filial), parametros);
        configurarIntegracao(new EvlarixIntegracaoAbrahao(filial), parametros);

    }

    public static void iniciar() {
        for (EvlarixIntegracao integ : integracoesMonitoradas) {
            integ.iniciar();
        }

    }

    private static void configurarIntegracao(EvlarixIntegracao integracao, ParametrosServidorPdv parametros) {
        // A disabled integration is never configured and never added to either list.
        if (!integracao.isHabilitada()) {
            return;
        }

        int numeroPdv = PC.getNumeroPdvInt();

        // A user-message exception from either setup call is shown to the user and skips both
        // lists. The remaining integrations are still configured.
        try {
            integracao.iniciarClienteDedicadoPdv(parametros);
            integracao.configurar();

            integracoesHabilitadas.add(integracao);

            // An enabled integration that this PDV does not monitor still receives status updates
            // but is never started.
            if (!integracao.pdvDeveMonitorarPedidos(numeroPdv)) {
                return;
            }

            integracoesMonitoradas.add(integracao);
        } catch (UnicoMensagemUsuarioException e) {
            PC.exibeMensagem(e);
        }
    }

    /**
     * Shows the view of only the first monitored integration flagged for reopening, then clears
     * its flag. Later flagged integrations wait for the next call.
     */
    public static void reabrirViewSeNecessario() {
        for (EvlarixIntegracao integracao : integracoesMonitoradas) {
            EvlarixIntegracaoMonitorController monitorController = integracao.getMonitorController();
            if (monitorController.isReabrirViewAutomaticamente()) {
                monitorController.mostrarView();
                monitorController.setReabrirViewAutomaticamente(false);
                break;
            }
        }
    }

    /**
     * Each enabled integration gets the update. A request failure is only logged, so one failing
     * integration does not stop the others.
     */
    public static void atualizarStatusPedido(ContaCliente conta, SituacaoEvlarix situacao) {
        for (EvlarixIntegracao integracao : integracoesHabilitadas) {
            try {
                integracao.getMonitorController().atualizarStatusPedido(conta, situacao);
            } catch (EvlarixIntegracaoRequestException e) {
                PC.getLog().escreve("DEBUG   ", e);
            }
        }
    }
}
