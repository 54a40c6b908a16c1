/*
 * Wraps an ImpressoraFiscal in a JDK dynamic proxy that implements ImpressoraFiscalInterface.
 * invoke checks the called method for LogarMetodoEcf and sends unannotated calls straight to the
 * target. For an annotated call, it writes an entry line with the name and the formatted
 * arguments, makes the call, then writes an exit line with the result and the elapsed milliseconds
 * to the PdvControl log. Exceptions from the target are unwrapped before they are rethrown.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.TratadorLog.LogarMetodoEcf;
import Sistema.ImpressorasFiscais.TratadorLog.LogarParametrosEcf;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.ValidaConfiguracoes;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ImpressoraFiscalProxy implements InvocationHandler {

    private ImpressoraFiscal impressoraFiscal;
    private PdvControl pdvControl = PdvControl.getPdvControl();

    public ImpressoraFiscalProxy(ImpressoraFiscal impressoraFiscal) {
        this.impressoraFiscal = impressoraFiscal;
    }

    // Metodos anotados com LogarMetodoEcf tem entrada, retorno e tempo de execucao registrados no log
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // method is the interface's Method, so annotations placed only on implementing classes are
        // never seen here.
        LogarMetodoEcf annotation = method.getAnnotation(LogarMetodoEcf.class);
        if (annotation == null) {
            return invocar(method, args);
        }
        // The clock starts before the entry line is built, so the logged time includes formatting
        // the arguments.
        long tempoInicial = System.currentTimeMillis();
        logarEntrada(method, annotation, args);
        // If the target throws, logarSaida is skipped and the log holds only the entry line.
        proxy = invocar(method, args);
        logarSaida(method, proxy, tempoInicial);
        return proxy;
    }

    private Object invocar(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(impressoraFiscal, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Unwrapping InvocationTargetException hands the caller the driver's own exception
            // rather than the reflection wrapper.
            if (e.getCause() != null) {
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    private void logarEntrada(Method method, LogarMetodoEcf annotation, Object[] args) {
        StringBuilder sb = new StringBuilder(1024);
        sb.append(method.getName());

        if (annotation.classeLogParametros() == LogarParametrosEcf.class) {
            // args is null for parameterless methods, which leaves only the method name.
            if (args != null) {
                sb.append(ValidaConfiguracoes.decryptString(""));
                for (Object object : args) {
                    sb.append(object).append(TotalizadorOperacao.decryptString(""));
                }
            }
        } else {
            sb.append(ValidaConfiguracoes.decryptString(""));
            try {
                // A new formatter is created per call; if creating it fails, the error is logged
                // and the entry line is still written, just without the arguments.
                LogarParametrosEcf logarParametrosEcf = (LogarParametrosEcf) annotation.classeLogParametros().newInstance();
                logarParametrosEcf.adicionaParametros(sb, args);
            } catch (InstantiationException | IllegalAccessException e) {
                pdvControl.getLog().escreveErro("", e);
            }

        }

        pdvControl.getLog().escreve("", sb.toString());
    }

    private void logarSaida(Method method, Object proxy, long tempoInicial) {
        StringBuilder sb = new StringBuilder(512);
        sb.append(method.getName());
        if (method.getReturnType() == void.class || method.getReturnType() == Void.class) {
            proxy = "";
        }
        sb.append(TotalizadorOperacao.decryptString(""))
                .append(proxy)
                .append(ValidaConfiguracoes.decryptString(""))
                .append(String.format(TotalizadorOperacao.decryptString(""), (System.currentTimeMillis() - tempoInicial)));

        pdvControl.getLog().escreve("", sb.toString());
    }

    public static ImpressoraFiscalInterface getInstancia(ImpressoraFiscal impressoraFiscal) {
        // The returned object implements only the interface, so it cannot be cast back to
        // ImpressoraFiscal.
        return (ImpressoraFiscalInterface) Proxy.newProxyInstance(ImpressoraFiscalInterface.class.getClassLoader(),
                new Class[]{ImpressoraFiscalInterface.class}, new ImpressoraFiscalProxy(impressoraFiscal));
    }
}
