/*
 * Reports a PDV closing configuration pendency for each filial, but only while the FECHAMETNO_PDV
 * feature is active. For every list entry, verificar first calls resolvePendencias with the
 * entry's filial id. Then, only if the feature is active, it asks FechamentoPdvCommonRN to
 * validate the filial's basic closing setup. A returned string that is not null or empty yields
 * one FECHAMENTO_PDV_NAO_CONFIGURADO event of type CONFIGURACAO, appended to the entry's details.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaTipoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo.PendenciaSistemaFilial;

import java.util.List;

public class PendenciaSistemaVerificaFechamentoPDV implements PendenciaSistema {

    @Override
    public void verificar(List<PendenciaSistemaFilial> listaPendenciaFiliais) throws UnicoMensagemUsuarioException {

        for (PendenciaSistemaFilial pendenciaSistemaFilial : listaPendenciaFiliais) {
            // resolvePendencias is called whether or not the feature is active; only the check
            // itself is gated by the flag.
            this.resolvePendencias(Contexto.getInstance().getSessao(), pendenciaSistemaFilial.getFilial().getId());

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
                this.verificaConfiguracaoFechamentoPDV(pendenciaSistemaFilial);
            }
        }
    }

    /**
     * Verifica Configuracao Fechamento PDV
     *
     * @param pendenciaSistemaFilial Filial da Pendencia.
     */
    private void verificaConfiguracaoFechamentoPDV(PendenciaSistemaFilial pendenciaSistemaFilial) throws UnicoMensagemUsuarioException {
        // Only whether the returned string is null or empty matters here; its content is not
        // stored on the event.
        String configuracoesPendentes = FechamentoPdvCommonRN.getInstance().validarConfiguracaoBasicaFechamento(pendenciaSistemaFilial.getFilial());

        if (!Util.stringNullOrEmpty(configuracoesPendentes)) {
            // The event is tied to the entry's filial id, not the session filial, with event type
            // PENDENCIA and a final argument of true.
            EventoSistema eventoPendenciaSistema = this.buscaGeraEventoPendenciaSistema(Contexto.getInstance().getSessao(), pendenciaSistemaFilial.getFilial().getId(),
                    PendenciaSistemaAcaoEnum.FECHAMENTO_PDV_NAO_CONFIGURADO, PendenciaSistemaTipoEnum.CONFIGURACAO, TipoEventoSistema.PENDENCIA, true);

            pendenciaSistemaFilial.getDetalhes().add(eventoPendenciaSistema);
        }
    }

    @Override
    public CategoriaEventoSistema getCategoria() {
        return CategoriaEventoSistema.FECHAMENTO_PDV;
    }

    /**
     * Resolves the single action that verificaConfiguracaoFechamentoPDV can raise, for the given
     * filial.
     */
    @Override
    public void resolvePendencias(Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException {
        resolvePendencia(sessao, idFilial, PendenciaSistemaAcaoEnum.FECHAMENTO_PDV_NAO_CONFIGURADO, PendenciaSistemaTipoEnum.CONFIGURACAO);
    }
}
