/*
 * Answers the app's version query with the system version in an OK response.
 */
package br.telnerio.commons.modulo.r2d2rest.facade;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import javax.ws.rs.core.Response;

/**
 * Downloads do aplicativo: a versao do sistema, que o aplicativo confere antes de baixar os dados.
 */
public class DownloadFacade {

    /** Versao do sistema, na resposta OK. */
    public Response getVersaoSistema() {
        // Keeps no state and does no checks; each call reads the current UnicoSistema version.
        return RESTUtil.buildResponse(Response.Status.OK, UnicoSistema.getVersao());
    }
}
