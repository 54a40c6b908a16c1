/*
 * Finds registration problems in each filial: an invalid state registration (IE) and, on the web,
 * a missing time zone. For every list entry, verificar first calls resolvePendencias with the
 * entry's filial id and then calls verificaInscricaoEstadual. When CredenciamentoBlocoX reports
 * that the filial must transmit Bloco X, the entry receives the filial's Reducao Z and stock start
 * dates and its stock transmission flag. The IE is then validated with false as the third argument
 * instead of true. Each failing check adds one CADASTRO event whose custom solution text is built
 * from decoded fragments and whose parameter is the filial id.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaTipoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo.PendenciaSistemaFilial;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Classe para encontrar pendencias de cadastro nas filiais.
 */
public class PendenciaSistemaVerificaFilial implements PendenciaSistema {

    @Override
    public CategoriaEventoSistema getCategoria() {
        return CategoriaEventoSistema.CADASTRO;
    }

    @Override
    public void verificar(List<PendenciaSistemaFilial> listaPendenciaFiliais) throws UnicoMensagemUsuarioException {

        for (PendenciaSistemaFilial pendenciaSistemaFilial : listaPendenciaFiliais) {

            // Resolution runs for each filial before its check, using the session from Contexto.
            this.resolvePendencias(Contexto.getInstance().getSessao(), pendenciaSistemaFilial.getFilial().getId());

            this.verificaInscricaoEstadual(pendenciaSistemaFilial);
        }
    }

    /**
     * Verifica a situacao da inscricao estadual da filial.
     *
     * @param pendenciaSistemaFilial Pendencia de Sistema Filais.
     * @throws UnicoMensagemUsuarioException Excecao se houver problema
     */
    private void verificaInscricaoEstadual(PendenciaSistemaFilial pendenciaSistemaFilial) throws UnicoMensagemUsuarioException {

        Filial filial = pendenciaSistemaFilial.getFilial();
        // Computed once and used three ways: to copy the Bloco X dates, to switch the IE
        // validation mode and to extend the solution text.
        boolean isobrigadaTransmitirbloco = CredenciamentoBlocoX.isFilialObrigadaTransmitirBlocoX(filial);

        // Only obligated filials get these fields set on the entry; for the others they are left
        // untouched.
        if (isobrigadaTransmitirbloco) {
            pendenciaSistemaFilial.setDataObrigacaoReducaoZ(filial.getDataInicioReducaoZBlocox());
            pendenciaSistemaFilial.setDataObrigacaoEstoque(filial.getDataInicioEstoqueBlocox());
            pendenciaSistemaFilial.setTransmiteEstoque(filial.isTransmitirestoqueblocox());
        }

        // The third argument is the negation of the Bloco X obligation, so an obligated filial is
        // validated with false and any other with true.
        if (!Util.validaIE(filial.getInscricaoEstadual(), filial.getEstado(), !isobrigadaTransmitirbloco)) {

            // The default solution text places the filial's IE between two decoded fragments.
            String solucaopercinalizada = XorStringDecoderB.decode("") + filial.getInscricaoEstadual() + XorStringDecoderB.decode("");

            // When the IE is blank after trimming, the whole text is replaced by a single decoded
            // fragment instead of wrapping the IE.
            if (Util.stringNullOrEmpty(filial.getInscricaoEstadual().trim())) {
                solucaopercinalizada = XorStringDecoderB.decode("");
            }

            // For an obligated filial, one more decoded fragment is appended to whichever form of
            // the text was chosen above.
            if (isobrigadaTransmitirbloco) {
                solucaopercinalizada += XorStringDecoderB.decode("");
            }

            // The event is tied to this filial with action CADASTRO_FILIAL_IE_INVALIDA and type
            // CADASTRO, and its parameters carry only the filial id.
            EventoSistema eventoSistema = this.buscaGeraEventoPendenciaSistema(Contexto.getInstance().getSessao(), filial.getId(),
                    PendenciaSistemaAcaoEnum.CADASTRO_FILIAL_IE_INVALIDA, PendenciaSistemaTipoEnum.CADASTRO, TipoEventoSistema.PENDENCIA, true);
            eventoSistema.setSolucaoPersonalizada(solucaopercinalizada);
            eventoSistema.setParametros(filial.getId());
            pendenciaSistemaFilial.getDetalhes().add(eventoSistema);
        }

        // The time zone check runs only on the web and does not depend on the IE result, so one
        // filial can add two events.
        if (UnicoSistema.isWeb() && Util.stringNullOrEmpty(filial.getTimeZoneId())) {
            String solucaopercinalizada = XorStringDecoderB.decode("");

            // Built like the IE event but with action CADASTRO_FILIAL_TIMEZONE_NULO and its own
            // decoded solution text.
            EventoSistema eventoSistema = this.buscaGeraEventoPendenciaSistema(Contexto.getInstance().getSessao(), filial.getId(),
                    PendenciaSistemaAcaoEnum.CADASTRO_FILIAL_TIMEZONE_NULO, PendenciaSistemaTipoEnum.CADASTRO, TipoEventoSistema.PENDENCIA, true);
            eventoSistema.setSolucaoPersonalizada(solucaopercinalizada);
            eventoSistema.setParametros(filial.getId());
            pendenciaSistemaFilial.getDetalhes().add(eventoSistema);
        }
    }

    @Override
    public void resolvePendencias(Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException {
        resolvePendencia(sessao, idFilial, PendenciaSistemaAcaoEnum.CADASTRO_FILIAL_IE_INVALIDA, PendenciaSistemaTipoEnum.CADASTRO);
    }
}
