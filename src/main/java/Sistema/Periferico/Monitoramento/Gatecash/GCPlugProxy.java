/*
 * Wraps a GCPlug in a dynamic proxy that writes a debug line with each call's name and arguments
 * before it is forwarded. After the call it writes a second line with the returned value. invoke
 * runs three steps in order: log the entry, delegate through reflection to the wrapped instance,
 * then log the result. Exceptions thrown by the target reach the caller unwrapped, and the exit
 * line is not written when a call throws.
 */
package Sistema.Periferico.Monitoramento.Gatecash;

import Sistema.Model.LinhaCupom;
import Sistema.View.DoInBackGround;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import evdemex.servidor.PdvLog;

/**
 * InvocationHandler behind every proxy built by getInstancia, with one handler per wrapped GCPlug.
 */
public class GCPlugProxy implements InvocationHandler {

    private final PdvLog LOG;
    /**
     * Target that receives every intercepted call.
     */
    private GCPlug gc;

    public GCPlugProxy(GCPlug gatecash) {
        LOG = new PdvLog(DoInBackGround.decodeString(""), LinhaCupom.xorDecode(""));
        this.gc = gatecash;
    }

    @Override
    public Object invoke(Object proxy, Method metodo, Object[] parametro) throws Throwable {
        logarEntrada(metodo, parametro);
        proxy = invocar(metodo, parametro);
        logarSaida(metodo, proxy);
        return proxy;
    }

    /**
     * Reflection wraps any exception thrown by the target in InvocationTargetException. Rethrowing
     * the cause lets callers see the native or JNA exception itself.
     */
    private Object invocar(Method metodo, Object[] parametro) throws Throwable {
        Object proxy;
        try {
            proxy = metodo.invoke(gc, parametro);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            if (e.getCause() != null)
                throw e.getCause();
            else
                throw e;
        }
        return proxy;
    }

    private void logarEntrada(final Method metodo, final Object[] parametro) {
        final StringBuilder buffer = new StringBuilder(1024);
        buffer.append(metodo.getName());
        // A dynamic proxy receives a null argument array for methods without parameters, so only
        // the name is logged then.
        if (parametro != null) {
            buffer.append(DoInBackGround.decodeString(""));
            for (Object argumento : parametro) {
                buffer.append(argumento).append(LinhaCupom.xorDecode(""));
            }
        }
        LOG.debug(buffer.toString());
    }

    private void logarSaida(final Method metodo, final Object retorno) {
        final StringBuilder buffer = new StringBuilder(512);
        buffer.append(metodo.getName());
        final Object _retorno;
        // Void methods log an empty text instead of the null result that reflection returns for
        // them.
        if (metodo.getReturnType() == void.class ||  metodo.getReturnType() == Void.class) {
            _retorno = "";
        } else {
            _retorno = retorno;
        }
        buffer.append(DoInBackGround.decodeString("")).append(_retorno);
        LOG.debug(buffer.toString());
    }

    /**
     * Every call made through the returned interface passes through a new handler that wraps the
     * given instance.
     */
    public static GCPlug getInstancia(GCPlug gatecash) {
        return (GCPlug) Proxy.newProxyInstance(GCPlug.class.getClassLoader(),
                new Class[]{ GCPlug.class },    new GCPlugProxy(gatecash));
    }

}
