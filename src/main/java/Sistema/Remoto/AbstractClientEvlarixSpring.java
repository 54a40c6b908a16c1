/*
 * Turns the text body of a remote call into typed results. Each typed getter calls consumir or
 * consumirEx and then converts the returned string with JSONUtil or Util. Both consumers wrap the
 * mapping, resource and request in a RequestData, log its start, let clientResponse fill it, and
 * log its end in a finally block. The two families differ only on a non-OK reply: consumir yields
 * null, which each plain getter turns into its own empty value, while consumirEx hands the
 * request's error to throwException.
 */
package Sistema.Remoto;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Tef.auttar.ErroAuttar;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.RequestData;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;

import com.sun.jersey.api.client.ClientHandlerException;

import java.util.List;
import java.util.Map;

public abstract class AbstractClientEvlarixSpring extends ClientSpring {

    protected AbstractClientEvlarixSpring(String mapeamento) {
        super(mapeamento);
    }

    /**
     * A null or empty body gives null without parsing; an error reply was already handed to
     * throwException inside consumirEx.
     */
    @Override
    public <E> E getObjetoEx(String recurso, StatelessRequest request, Class<E> classe) throws UnicoMensagemUsuarioException {
        String json = consumirEx(recurso, request);
        if (!Util.stringNullOrEmpty(json)) {
            return JSONUtil.getObject(json, classe);
        } else {
            return null;
        }
    }

    /**
     * A non-OK reply reaches here as null from consumir, so it also yields null.
     */
    @Override
    public <E> E getObjeto(String recurso, StatelessRequest request, Class<E> classe) {
        String json = consumir(recurso, request);
        if (!Util.stringNullOrEmpty(json)) {
            return JSONUtil.getObject(json, classe);
        } else {
            return null;
        }
    }

    @Override
    protected String getString(String recurso, StatelessRequest request) {
        return consumir(recurso, request);
    }
    
    @Override
    protected String getStringEx(String recurso, StatelessRequest request) throws UnicoMensagemUsuarioException {
        return consumirEx(recurso, request);
    }

    /**
     * A null body, such as from a non-OK reply, maps to 0; an empty body is still passed to
     * Util.string2Integer.
     */
    @Override
    protected int getInt(String recurso, StatelessRequest request) {
        String s = consumir(recurso, request);
        if (s != null) {
            return Util.string2Integer(s);
        } else {
            return 0;
        }
    }

    /**
     * Boxed Long, so a missing body can be reported as null instead of 0.
     */
    @Override
    protected Long getLong(String recurso, StatelessRequest request) {
        String s = consumir(recurso, request);
        if (s != null) {
            return Util.string2long(s);
        } else {
            return null;
        }
    }
    
    public Long getLongEx(String recurso, StatelessRequest request) throws UnicoMensagemUsuarioException {
        String s = consumirEx(recurso, request);
        if (s != null) {
            return Util.string2long(s);
        } else {
            return null;
        }
    }
    
    /**
     * True only when the body begins with the string from ByteToImageIcon.decodeXor; a null body
     * is false.
     */
    @Override
    public boolean getBooleanEx(String recurso, StatelessRequest request) throws UnicoMensagemUsuarioException {
        String s = consumirEx(recurso, request);
        if (s != null) {
            return s.startsWith(ByteToImageIcon.decodeXor(""));
        } else {
            return false;
        }
    }

    /**
     * Same check as getBooleanEx, but the prefix comes from ErroAuttar.decodeString, and an error
     * reply gives false instead of reaching throwException.
     */
    @Override
    public boolean getBoolean(String recurso, StatelessRequest request) {
        String s = consumir(recurso, request);
        if (s != null) {
            return s.startsWith(ErroAuttar.decodeString(""));
        } else
            return false;
    }

    @Override
    public <E> List<E> getList(String recurso, StatelessRequest request, Class<E> classeGenerica) {
        String json = consumir(recurso, request);
        if (json != null) {
            return JSONUtil.getObjectCollection(json, classeGenerica);
        } else {
            return null;
        }
    }
    
    @Override
    public <C, V> Map<C, V> getMap(String recurso, StatelessRequest request, Class<C> classeChave, Class<V> classeValor) {
        String json = consumir(recurso, request);
        if (json != null) {
            return JSONUtil.getObjectMap(json, classeChave, classeValor);
        } else {
            return null;
        }
    }
    
    /**
     * Unlike getList, the entity goes to JSONUtil with no null test.
     */
    @Override
    public <E> List<E> getListEx(String recurso, StatelessRequest request, Class<E> classeGenerica) throws UnicoMensagemUsuarioException {
        return JSONUtil.getObjectCollection(consumirEx(recurso, request), classeGenerica);
    }
    
    /**
     * The finally block runs logarFinal on every path, whether the call returns, takes the error
     * branch or fails in transport.
     */
    @Override
    public String consumirEx(String recurso, StatelessRequest request) throws UnicoMensagemUsuarioException {
        RequestData requestData = new RequestData(getMapping(), recurso, request);

        logarInicio(requestData);

        try {
            clientResponse(requestData);
            if(!requestData.isOk()) {
                throwException(requestData.getErroRequest());
            }
            return requestData.getEntity();
        } catch (ClientHandlerException e) {
            // Transport failures are logged with an empty message and rethrown unchanged, so
            // callers see the Jersey exception itself.
            getPC().getLog().escreveErro("", e);
            throw e;
        } finally {
            logarFinal(requestData);
        }
    }

    @Override
    public String consumir(String recurso, StatelessRequest request) {
        RequestData requestData = new RequestData(getMapping(), recurso, request);

        logarInicio(requestData);

        try {
            clientResponse(requestData);
            // A non-OK status is not reported here; callers only see null.
            return requestData.isOk() ? requestData.getEntity() : null;
        } catch (ClientHandlerException e) {
            getPC().getLog().escreveErro("", e);
            throw e;
        } finally {
            logarFinal(requestData);
        }
    }

}
