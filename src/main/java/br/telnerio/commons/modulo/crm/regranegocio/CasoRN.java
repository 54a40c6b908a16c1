/*
 * Case workflow on top of CasoCommonRN: taking over, closing and reopening a case. Each step
 * follows the same order. It records an Ocorrencia stamped with the current time from
 * DataHoraFactory, updates the case fields, saves the case with alterar, then sends the case
 * e-mail with that single occurrence. Status lookups go through TipoStatusRN, either by id or by a
 * StatusCaso value.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.regranegocio.CasoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.crm.Caso;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.TipoStatus;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import java.util.Collections;

import unnamed.XorStringDecoderB;

public class CasoRN extends CasoCommonRN {

    public static CasoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CasoRN.class);
    }


    public boolean isCasoEncerrado(Caso caso) {
        // A case with no status counts as not closed, so closing it is allowed.
        if (caso == null || caso.getIdTipoStatus() == null) {
            return false;
        }
        TipoStatus tipoStatus = TipoStatusRN.getInstance().buscarPorId(caso.getIdTipoStatus());
        return tipoStatus != null && StatusCaso.ENCERRADO.equals(tipoStatus.getStatus());
    }

    /** O usuario da sessao assume o caso (sai do setor/usuario anterior). */
    public void incluirOcorrenciaPegarCaso(Sessao sessao, Caso caso, TipoOcorrencia tipo, String descricao) throws UnicoMensagemUsuarioException {
        // The occurrence carries the session user's id. The case then moves to that user, and its
        // sector is cleared.
        Long idUsuario = sessao.getUsuario().getId();
        Ocorrencia ocorrencia = incluirOcorrencia(sessao, DataHoraFactory.getDataHora(), descricao, caso, tipo, idUsuario, null);
        caso.setIdUsuarioAtual(idUsuario);
        caso.setIdSetorAtual(null);
        caso.setUltimaOcorrencia(descricao);
        alterar(caso, sessao);
        enviarEmailCaso(sessao, caso, Collections.singletonList(ocorrencia), null, false, false);
    }

    public void incluirOcorrenciaEncerramento(Sessao sessao, Caso caso, TipoOcorrencia tipo, String descricao, Long idCausaRaiz,
            Long idStatusEncerramento) throws UnicoMensagemUsuarioException {
        // Closing a case that is already closed throws before anything is written.
        if (isCasoEncerrado(caso)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Ocorrencia ocorrencia = incluirOcorrencia(sessao, DataHoraFactory.getDataHora(), descricao, caso, tipo, null, null);
        // An explicit closing status is looked up by its id. Otherwise the status registered as
        // ENCERRADO is used, and its id fills the missing argument. If no such status exists, the
        // case ends up with a null status.
        TipoStatus status = idStatusEncerramento != null ? TipoStatusRN.getInstance().buscarPorId(idStatusEncerramento)
                : buscarTipoStatus(StatusCaso.ENCERRADO);
        if (idStatusEncerramento == null) {
            idStatusEncerramento = status != null ? status.getId() : null;
        }
        caso.setIdTipoStatus(idStatusEncerramento);
        caso.setUltimaOcorrencia(descricao);
        alterar(caso, sessao);
        // The root cause is written by a native SQL command only after alterar has saved the case,
        // using the root cause id and the case id as parameters.
        if (idCausaRaiz != null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idCausaRaiz, caso.getId());
        }
        enviarEmailCaso(sessao, caso, Collections.singletonList(ocorrencia), status, false, false);
    }

    /** Reabre o caso encerrado, voltando-o ao status padrao de caso aberto. */
    public void incluirOcorrenciaReabertura(Sessao sessao, Caso caso, TipoOcorrencia tipo, String descricao) throws UnicoMensagemUsuarioException {
        Ocorrencia ocorrencia = incluirOcorrencia(sessao, DataHoraFactory.getDataHora(), descricao, caso, tipo, null, null);
        TipoStatus status = buscarTipoStatus(StatusCaso.ABERTO);
        // If no status is registered as ABERTO, the reopened case ends up with a null status.
        caso.setIdTipoStatus(status != null ? status.getId() : null);
        caso.setUltimaOcorrencia(descricao);
        alterar(caso, sessao);
        enviarEmailCaso(sessao, caso, Collections.singletonList(ocorrencia), status, false, false);
    }

    private TipoStatus buscarTipoStatus(StatusCaso status) {
        // Compares the StatusCaso's id with a TipoStatus field and returns the single record that
        // buscarPor gives.
        return TipoStatusRN.getInstance().getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
    }
}
