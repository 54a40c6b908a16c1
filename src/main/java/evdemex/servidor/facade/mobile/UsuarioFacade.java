/*
 * Serves the flex endpoints for the salesperson entity linked to the requesting device. getFlex
 * returns that entity's valid flex with its balance filled in. getSaldoFlex returns only the
 * balance for a flex id read from the JSON body, after checking that the flex belongs to the
 * entity. On entry, both methods post a log event of type 20000 and answer NOT_FOUND when no
 * matching flex exists. On UnicoMensagemUsuarioException, both roll back the SQL connection and
 * respond 500 with the exception message.
 */
package evdemex.servidor.facade.mobile;

import br.telnerio.commons.core.eventBus.R2D2RestEvents;
import br.telnerio.commons.core.eventBus.RxBus;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.FlexRN;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.pojo.RequestPDVREST;

import unnamed.XorStringDecoderB;

public class UsuarioFacade extends UnimobileFacade {

  public UsuarioFacade(boolean logR2D2, RequestPDVREST requestREST) {
    super(logR2D2, requestREST);
  }

  public Response getFlex() {
    try {
      StringBuilder log = new StringBuilder(XorStringDecoderB.decode(""));
      log = log.append(this.getEntidadeLog());
      // This event goes straight to RxBus, so it is posted even when the logR2D2 flag is false,
      // unlike the calls to this.log.
      RxBus.getInstance().post(new R2D2RestEvents.LogEvent(20000, log.toString()));

      final Flex flex;
      // The flex is assigned and tested in one expression, and null means the entity has no valid
      // flex.
      if ((flex = FlexRN.getInstance().buscarFlexValidoPorVendedor(this.getEntidade().getId())) == null) {
        return RESTUtil.buildResponse(Response.Status.NOT_FOUND, XorStringDecoderB.decode(""));
      }

      // The balance is fetched separately and set on the object before serialization, so the JSON
      // carries the current balance.
      flex.setSaldoFlex(FlexRN.getInstance().buscarSaldoFlex(flex.getId()));
      return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONObject(flex));

    } catch (UnicoMensagemUsuarioException e) {
      ConnectionSql.rollback();
      // These two calls go through this.log, so they appear only when logging is enabled.
      this.log(20000, XorStringDecoderB.decode(""));
      this.log(20000,  e.getMessage());
      return RESTUtil.buildResponse(e, Response.Status.INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }


  public Response getSaldoFlex() {
    try {
      StringBuilder msgLog = new StringBuilder(XorStringDecoderB.decode(""));
      msgLog = msgLog.append(this.getEntidadeLog());
      RxBus.getInstance().post(new R2D2RestEvents.LogEvent(20000, msgLog.toString()));

      // optLong gives 0 when the key is absent or not numeric, so a missing id is looked up as 0.
      // A body that is not valid JSON throws JSONException.
      Long flexId = new JSONObject(this.getRequestREST().getBody()).optLong(XorStringDecoderB.decode(""));
      Flex flex = FlexRN.getInstance().buscarPorId(flexId);
      // A flex owned by another salesperson gets the same NOT_FOUND reply as one that does not
      // exist.
      if (flex == null || !this.getEntidade().getId().equals(flex.getIdVendedor())) {
        return RESTUtil.buildResponse(Response.Status.NOT_FOUND, XorStringDecoderB.decode(""));
      }
      BigDecimal saldo = FlexRN.getInstance().buscarSaldoFlex(flexId);

      JsonObject saldoJson;
      (saldoJson = new JsonObject()).addProperty(XorStringDecoderB.decode(""), saldo);
      return RESTUtil.buildResponse(Response.Status.OK, saldoJson.toString());

    } catch (UnicoMensagemUsuarioException e) {
      ConnectionSql.rollback();
      this.log(20000, XorStringDecoderB.decode(""));
      this.log(20000, e.getMessage());
      return RESTUtil.buildResponse(e, Response.Status.INTERNAL_SERVER_ERROR, e.getMessage());

    } catch (JSONException e) {
      this.log(20000, e.getMessage());
      return RESTUtil.buildResponse(e, Response.Status.INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }

}
