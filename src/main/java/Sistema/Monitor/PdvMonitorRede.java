package Sistema.Monitor;

import Sistema.NFCE.NfceLocalUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import evdemex.servidor.StatusServidor;

public class PdvMonitorRede extends PdvMonitor {
    private final PingTarefa pingTarefa = new PingTarefa(60);
    private final EnviaDadosServidorTarefa enviaDadosServidorTarefa = new EnviaDadosServidorTarefa(60);
    private final ReplicaOperacaoTarefa replicaOperacaoTarefa = new ReplicaOperacaoTarefa(120);

    public PdvMonitorRede() {
        // Valida o PDV a cada 5 segundos
        addTarefa(new ValidaPdvTarefa(5));
        // Enviar uma inconsistência a cada 10 minutos [600s]
        addTarefa(new InconsistenciasTarefa(600));
        // Pingar no servidor de 1 em 1 minuto [60s]
        addTarefa(pingTarefa);
        // Enviar dados do PDV para o servidor de 1 em 1 minuto [60s]
        addTarefa(enviaDadosServidorTarefa);
        // Mostrar o status do servidor de 1 em 1 minuto [60s]
        addTarefa(new MostraStatusTarefa(60));
        // Verifica se tem operação fiscal para replicar [120s]
        addTarefa(replicaOperacaoTarefa);
        // Verifica se tem log para replicar para o servidor local [120s]
        addTarefa(new ReplicaLogTarefa(120), PropriedadeRN.getInstance().getPropriedadeBoolean(pc.getSessao().getFilial(), 94));
        // Verifica se tem NFCe para cancelar [300s]
        addTarefa(new CancelamentoNfceTarefa(300), pc.getImpressoraFiscalUtil() instanceof NfceLocalUtil);
        // Verifica se requer atualizar o NFE [300s]
        addTarefa(new AtualizaNfeTarefa(300));
    }

    public StatusServidor getStatusServidor() {
        return enviaDadosServidorTarefa.getStatusServidor();
    }

    public void notificarTarefaReplicacao() {
        replicaOperacaoTarefa.notificarTarefa();
    }

    public synchronized void replicarReducaoZ(ReducaoZ reducaoZ) throws UnicoMensagemUsuarioException {
        replicaOperacaoTarefa.replicarReducaoZ(reducaoZ);
    }

    public boolean isOnLine() {
        return pingTarefa.isOnLine();
    }

}
