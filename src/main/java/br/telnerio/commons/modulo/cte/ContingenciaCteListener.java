/*
 * Callback contract for CT-e transmission: its one method receives the session and the
 * conhecimento, and may throw UnicoMensagemUsuarioException to send a message back to the user.
 */
package br.telnerio.commons.modulo.cte;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;

/**
 * Chamado quando o serviço da SEFAZ não responde na transmissão do CT-e, para que quem transmite decida entrar em
 * contingência (e com qual modalidade) com o conhecimento.
 */
@FunctionalInterface
public interface ContingenciaCteListener {

    void solicitarContingencia(Sessao sessao, ConhecimentoTransporte conhecimento) throws UnicoMensagemUsuarioException;
}
