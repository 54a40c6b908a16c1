/*
 * Sends a widget's data to a remote server as JSON over HTTP. setDados wraps the widget and its
 * value table in a WidgetDados, converts that to JSON with JSONUtil and posts it through one
 * Jersey client shared by all instances. The target address and token come from properties of
 * Contexto's getFilial(). Each outcome goes into the static CockpitStatusEnvioWidget flags: a
 * failed send records the failure and its reason, and a later successful send clears the flag.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.commons.domain.pojo.WidgetDados;
import br.telnerio.desktop.modulo.c3po.cockpit.CockpitStatusEnvioWidget;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.CockpitLogger;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.SerializationUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderA;

public class WidgetRestView implements IWidgetView
{
    /**
     * Both values are read once, when the class loads, so changing the properties later does not
     * affect instances already running.
     */
    private static String SERVER_URL = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 564);
    private static String TOKEN = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 565);
    private static Client HTTP_CLIENT = Client.create(new DefaultClientConfig());

    private Widget widget;

    public WidgetRestView(Widget widget)
    {
        this.widget = widget;
    }

    /**
     * Posts the JSON text with a content type and a header carrying TOKEN. Any status other than
     * OK becomes an UnicoMensagemUsuarioException whose message includes the response, and
     * setDados catches it.
     */
    private static void enviarParaServidor(JSONObject jsonObject) throws JSONException, MalformedURLException, URISyntaxException, UnicoMensagemUsuarioException
    {
        URL url = new URL(SERVER_URL + XorStringDecoderA.encryptWithFixedKey(""));
        ClientResponse response = HTTP_CLIENT.resource(url.toURI()) //
                .type(XorStringDecoderA.encryptWithFixedKey("")) //
                .header(XorStringDecoderA.encryptWithFixedKey(""), TOKEN) //
                .post(ClientResponse.class, jsonObject.toString());

        if (Response.Status.fromStatusCode(response.getStatus()) != Response.Status.OK)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.encryptWithFixedKey(""), XorStringDecoderA.encryptWithFixedKey("") + response.toString());
        }
    }

    @Override
    public void setDados(Object[][] valores)
    {
        WidgetDados dados = new WidgetDados();
        dados.setWidget(widget);
        // The table travels as Java-serialized bytes inside the JSON, so every element of valores
        // must be Serializable.
        dados.setDados(SerializationUtils.serialize(valores));

        try
        {
            JSONObject jsonObject = JSONUtil.getJSONObject(dados);
            enviarParaServidor(jsonObject);

            // A successful send resets a failure flag left by an earlier call.
            if (CockpitStatusEnvioWidget.isFalhou())
            {
                CockpitStatusEnvioWidget.setFalhou(false);
            }
        }
        catch (IOException | UnicoMensagemUsuarioException | JSONException | URISyntaxException e)
        {
            // A caught failure is recorded and logged, not rethrown. This includes a bad URL,
            // since MalformedURLException is an IOException, and a non-OK status.
            CockpitStatusEnvioWidget.setFalhou(true);
            CockpitStatusEnvioWidget.setMotivo(e.getMessage());
            CockpitLogger.erro(XorStringDecoderA.encryptWithFixedKey(""), e);
        }
    }
}
