/*
 * Runs the four pending-item checks over every branch and caches the outcome in the instance that
 * getInstance obtains from PoolRegraNegocio. verificaPendencias builds one PendenciaSistemaFilial
 * per branch, passes that same list to each check in turn, then stores the list and the time of
 * the run. isPossuiPendencia and getMensagemNotificacao only read the stored list and never start
 * a check, so they return false or null until a verification has run. getMensagemNotificacao also
 * records the day of the last notice it returned.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento.PendenciaSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento.PendenciaSistemaVerificaEntidade;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento.PendenciaSistemaVerificaEstoque;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento.PendenciaSistemaVerificaFechamentoPDV;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento.PendenciaSistemaVerificaFilial;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo.PendenciaSistemaFilial;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Central de pendencias: roda as verificacoes (cadastro da filial, estoque, entidades, fechamento do PDV) para cada
 * filial e guarda o ultimo resultado, que a tela e o aviso da inicializacao consultam.
 */
public class PendenciaSistemaRN extends AbstractRegraNegocioSimplificada {

    /** Sem forcar, uma verificacao recente (dentro deste intervalo) e reaproveitada. */
    private static final long MINUTOS_VALIDADE_VERIFICACAO = 60;

    /**
     * This field is replaced as a whole at the end of each run and never mutated in place by this
     * class, so readers that copy the reference into a local work on a single run.
     */
    private List<PendenciaSistemaFilial> ultimasPendencias;
    private LocalDateTime dataHoraUltimaVerificacao;
    /**
     * Set only when a non-empty notice is returned, so a day without pending items does not use up
     * that day's notice.
     */
    private LocalDate dataUltimaNotificacao;

    public static PendenciaSistemaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PendenciaSistemaRN.class);
    }

    public synchronized List<PendenciaSistemaFilial> verificaPendencias(Sessao sessao, boolean forcarVerificacao,
            boolean retornarAteSeisMesesEntrePeriodo, ListenerProgresso progresso) throws UnicoMensagemUsuarioException {
        LocalDateTime agora = DataHoraFactory.getDataHora();
        // Reuse window example: a run stored at 10:00 is returned for a call at 10:59, because
        // 11:00 is after 10:59. A call at exactly 11:00 runs the checks again, because isAfter is
        // strict.
        if (!forcarVerificacao && ultimasPendencias != null && dataHoraUltimaVerificacao != null
                && dataHoraUltimaVerificacao.plusMinutes(MINUTOS_VALIDADE_VERIFICACAO).isAfter(agora)) {
            return ultimasPendencias;
        }
        List<PendenciaSistemaFilial> pendencias = new ArrayList<>();
        // A null branch list yields an empty result, which the checks still receive and which is
        // cached like any other result.
        List<Filial> filiais = FilialRN.getInstance().getFiliais();
        if (filiais != null) {
            for (Filial filial : filiais) {
                pendencias.add(new PendenciaSistemaFilial(filial));
            }
        }
        // Order matters: every check receives the same list, so each branch's events end up
        // grouped by check in this sequence.
        List<PendenciaSistema> verificacoes = new ArrayList<>();
        verificacoes.add(new PendenciaSistemaVerificaFilial());
        verificacoes.add(new PendenciaSistemaVerificaEstoque());
        verificacoes.add(new PendenciaSistemaVerificaEntidade());
        verificacoes.add(new PendenciaSistemaVerificaFechamentoPDV());
        // The maximum equals the number of checks (four), and the bar advances by one after each
        // check completes, not before it starts.
        if (progresso != null) {
            progresso.setProgressoIndeterminado(false);
            progresso.setProgressoMaximo(verificacoes.size());
        }
        int passo = 0;
        for (PendenciaSistema verificacao : verificacoes) {
            if (progresso != null) {
                // The label shows the category of the check about to run, or an empty string when
                // it has none.
                progresso.atualizaLabelAcao(verificacao.getCategoria() != null ? verificacao.getCategoria().getDescricao() : "");
            }
            // An exception here leaves the previous cache untouched, because the fields are
            // assigned only after every check has finished.
            verificacao.verificar(pendencias);
            if (progresso != null) {
                progresso.setProgresso(++passo);
            }
        }
        ultimasPendencias = pendencias;
        // Stores the time taken at the start of the call, so the 60-minute window counts from when
        // the run began.
        dataHoraUltimaVerificacao = agora;
        return pendencias;
    }

    public boolean isPossuiPendencia() {
        // This method is not synchronized, so the field is read once into a local. The null test
        // and the stream then use the same list even if a run replaces it meanwhile.
        List<PendenciaSistemaFilial> pendencias = ultimasPendencias;
        return pendencias != null && pendencias.stream().anyMatch(PendenciaSistemaFilial::isPossuiPendencias);
    }

    /**
     * Texto do aviso com as pendencias da ultima verificacao, uma linha por evento. Com validarNotificacao, o aviso
     * sai so uma vez por dia (null nas demais chamadas do dia).
     */
    public String getMensagemNotificacao(Sessao sessao, boolean validarNotificacao) {
        LocalDate hoje = DataHoraFactory.getData();
        // When validarNotificacao is false, the once-a-day rule is skipped, but the date is still
        // recorded if a notice is returned.
        if (validarNotificacao && hoje.equals(dataUltimaNotificacao)) {
            return null;
        }
        List<PendenciaSistemaFilial> pendencias = ultimasPendencias;
        if (pendencias == null) {
            return null;
        }
        StringBuilder mensagem = new StringBuilder();
        for (PendenciaSistemaFilial pendencia : pendencias) {
            if (!pendencia.isPossuiPendencias()) {
                continue;
            }
            // Each branch with pending items contributes its name on one line, then one line per
            // event, each event line prefixed with the value of XorStringDecoderB.decode.
            mensagem.append(pendencia.getFilial().getNome()).append('\n');
            for (EventoSistema evento : pendencia.getDetalhes()) {
                mensagem.append(XorStringDecoderB.decode("")).append(evento.getDescricao()).append('\n');
            }
        }
        // When no branch had events, this returns null and leaves dataUltimaNotificacao alone, so
        // a later call on the same day can still show a notice.
        if (mensagem.length() == 0) {
            return null;
        }
        dataUltimaNotificacao = hoje;
        return mensagem.toString();
    }

    /** Envia por e-mail o aviso de uma pendencia; em homologacao o e-mail nao sai. */
    public static void notificar(Sessao sessao, String descricao, String assunto, boolean forcarEnvio, boolean homologacao) {
        // The last argument is the negation of homologacao. forcarEnvio is passed through
        // unchanged.
        EventoSistemaRN.getInstance().enviarEmailEvento(sessao, descricao, assunto, forcarEnvio, !homologacao);
    }
}
