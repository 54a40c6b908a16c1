/*
 * Base for REST services. reconstruirRequisicao parses request JSON into RequestREST and rejects
 * it when required header fields are missing. executaSupplier runs a handler, turns any Throwable
 * into a logged 500 response, and closes the SQL connection afterwards.
 */
package br.telnerio.commons.modulo.r2d2rest.util;

import br.telnerio.commons.core.eventBus.R2D2RestEvents;
import br.telnerio.commons.core.eventBus.RxBus;
import br.telnerio.commons.core.sistema.UnicoConsumerRetInterface;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.modulo.r2d2rest.pojo.RequestREST;

import javax.ws.rs.core.Response;

public class Service {

    protected RequestREST reconstruirRequisicao(String requisicao) {

        RequestREST obj = JSONUtil.getObject(requisicao, RequestREST.class);

        // Returns null, not an exception, when deviceID, usuario or versao is absent, so callers
        // must check for null.
        if (obj.getHead().getDeviceID() == null || obj.getHead().getUsuario() == null || obj.getHead().getVersao() == null) {
            return null;

        } else {
            return obj;
        }
    }

    protected Response executaSupplier(UnicoConsumerRetInterface<Response> supplier) {
        try {

            return supplier.consumir();

        } catch (Throwable e) {
            // Catching Throwable means Errors are also reported through the event bus and
            // converted into a 500 response.
            RxBus.getInstance().post(new R2D2RestEvents.LogEvent(20000, e));
            return RESTUtil.buildResponse(e, Response.Status.INTERNAL_SERVER_ERROR, e.getMessage());
        } finally {
            // Runs after both the normal return and the error response, so a handler never leaves
            // the connection open.
            ConnectionSql.closeConnection();
        }
    }
}
