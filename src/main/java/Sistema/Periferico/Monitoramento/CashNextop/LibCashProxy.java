/*
 * Wraps a LibCash in a java.lang.reflect.Proxy so that every call on the returned LibCash is
 * logged at debug level around the real call. getInstancia builds the proxy, and invoke logs the
 * method name and arguments, delegates through invocar, then logs the result. If the target
 * throws, invocar rethrows and the exit line is never written. The static string helpers at the
 * end are independent of the proxy logic.
 */
package Sistema.Periferico.Monitoramento.CashNextop;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Model.ProdutoPdvPautaPreco;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import evdemex.servidor.PdvLog;

public class LibCashProxy implements InvocationHandler {
    /**
     * One logger per handler, shared by the entry and exit log lines.
     */
    private final PdvLog LOG = new PdvLog(ProdutoPdvPautaPreco.decodeString(""),
            ComboContexto.decodeString(""));

    private LibCash libCash;

    public LibCashProxy(LibCash libCash) {
        this.libCash = libCash;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {
        // Logging before the call means the entry still appears when the library call fails.
        logarEntrada(method, args);

        Object retorno = invocar(method, args);

        logarSaida(method, retorno);

        return retorno;
    }

    private Object invocar(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(libCash, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            //Caso a exceção tenha uma causa, a causa é lançada para fora do invoke
            if(e.getCause() != null) {
                // For an InvocationTargetException the cause is what LibCash itself threw, so
                // callers get that exception rather than a reflection wrapper that the proxy would
                // otherwise turn into an UndeclaredThrowableException.
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    private void logarEntrada(Method method, Object[] args) {
        StringBuilder builder = new StringBuilder(1024);
        builder.append(method.getName());
        // A proxy receives null args for a no-argument method, so only the name is logged then;
        // otherwise each argument is followed by the separator.
        if(args != null) {
            builder.append(ProdutoPdvPautaPreco.decodeString(""));
            for(Object obj : args) {
                builder.append(obj).append(ComboContexto.decodeString(""));
            }
        }

        LOG.debug(builder.toString());
    }

    private void logarSaida(Method method, Object retorno) {
        StringBuilder builder = new StringBuilder(512);
        builder.append(method.getName());
        // Void methods yield null, which is replaced with an empty string so the exit line does
        // not read "null".
        if(method.getReturnType() == void.class || method.getReturnType() == Void.class) {
            retorno = "";
        }
        builder.append(ProdutoPdvPautaPreco.decodeString("")).append(retorno);

        LOG.debug(builder.toString());
    }

    public static LibCash getInstancia(LibCash libCash) {
        // The proxy implements only LibCash, so it can stand wherever a LibCash is expected.
        return (LibCash)Proxy.newProxyInstance(LibCash.class.getClassLoader(), new Class<?>[]{LibCash.class}, new LibCashProxy(libCash));
    }

    public static String decodeString(String s) {
        int xor1 = 2 ^ 5;
        int xor2 = 3 ^ 5;
        int xor3 = xor2 << 3 ^ xor1;


        int length = s.length();
        char[] decoded = new char[length];

        int i = 5;
        int xor4 = i << 3 ^ 1;
        // Walks from the last character to the first, stepping by two, and XORs characters
        // alternately with xor6 and xor4. For a length of 3, index 2 uses xor6, index 1 uses xor4,
        // and index 0 uses xor6.
        for (i = length - 1; i >= 0; i = i - 1) {
            xor1 = 2 ^ 5;
            xor2 = xor1 << 4;
            int xor5 = 3 << 1;
            int xor6 = xor2 ^ xor5;
            char c = s.charAt(i);
            decoded[i] = (char) (c ^ xor6);
            i = i - 1;
            if (i < 0)
                break;
            c = s.charAt(i);
            decoded[i] = (char) (c ^ xor4);
        }
        return new String(decoded);
    }

    public static String IIiIiiiIIIII(String s) {
        // Returns its input unchanged.
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
