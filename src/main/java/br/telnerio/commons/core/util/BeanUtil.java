/*
 * Reads and writes JavaBean properties by name through reflection. Each class's property
 * descriptors are cached under lower-cased names, so lookups ignore case. Dotted paths are walked
 * one getter at a time, and set resolves all but the last segment with get before calling the
 * final setter. copiarValores matches properties by name between two objects, and an optional
 * listener can convert values and see which were copied or skipped. Reflection failures are
 * rethrown as UnicoException.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.XorStringDecoderB;

/**
 * Leitura e escrita de propriedades de objetos pelo nome (com caminho separado por ponto, como "produto.nome"),
 * pelos getters e setters do bean. Uma propriedade sem getter é lida como null e uma sem setter não é escrita: o
 * FormUtil lê e escreve todos os campos do form, inclusive os que o objeto não tem.
 */
public final class BeanUtil {

    /**
     * One descriptor map per class, filled once on first use; both levels are concurrent maps.
     */
    private static final Map<Class<?>, Map<String, PropertyDescriptor>> CACHE = new ConcurrentHashMap<>();

    private BeanUtil() {
    }

    private static Map<String, PropertyDescriptor> propriedades(Class<?> classe) {
        return CACHE.computeIfAbsent(classe, c -> {
            Map<String, PropertyDescriptor> mapa = new ConcurrentHashMap<>();
            try {
                for (PropertyDescriptor pd : Introspector.getBeanInfo(c).getPropertyDescriptors()) {
                    // Keys are lower case, so two properties that differ only by case share one
                    // key and the last one seen is kept.
                    mapa.put(pd.getName().toLowerCase(), pd);
                }
            } catch (IntrospectionException e) {
                // Thrown inside computeIfAbsent, so nothing is cached for that class and the next
                // call tries again.
                throw new UnicoException(XorStringDecoderB.decode(""), e);
            }
            return mapa;
        });
    }

    private static PropertyDescriptor descritor(Object objeto, String nome) {
        // A null object or a null name means no property.
        return objeto == null || nome == null ? null : propriedades(objeto.getClass()).get(nome.toLowerCase());
    }

    public static boolean possuiPropriedade(Object objeto, String propriedade) {
        return descritor(objeto, propriedade) != null;
    }

    public static Object get(Object objeto, String propriedade) {
        Object atual = objeto;
        // Example: "cliente.endereco.rua" calls getCliente, then getEndereco on its result, then
        // getRua; a null at any step ends the walk with null.
        for (String parte : propriedade.split("\\.")) {
            if (atual == null) {
                return null;
            }
            PropertyDescriptor pd = descritor(atual, parte);
            // Absent or write-only properties read as null rather than failing.
            if (pd == null || pd.getReadMethod() == null) {
                return null;
            }
            atual = invocar(pd.getReadMethod(), atual);
        }
        return atual;
    }

    /**
     * Lê a propriedade chamando o seu getter com os argumentos informados (getter indexado ou com parâmetros);
     * sem argumentos é o mesmo que {@link #get(Object, String)}.
     */
    public static Object get(Object objeto, String propriedade, Object[] args) {
        if (args == null || args.length == 0) {
            return get(objeto, propriedade);
        }
        if (objeto == null) {
            return null;
        }
        // Example: property preco with one argument matches getPreco(x) or isPreco(x). The first
        // method in getMethods order with that name and parameter count wins, and if none is found
        // an exception is thrown.
        String sufixo = Character.toUpperCase(propriedade.charAt(0)) + propriedade.substring(1);
        for (Method metodo : objeto.getClass().getMethods()) {
            if (metodo.getParameterCount() == args.length
                    && (metodo.getName().equals("get" + sufixo) || metodo.getName().equals("is" + sufixo))) {
                return invocar(metodo, objeto, args);
            }
        }
        throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + propriedade);
    }

    public static void set(Object objeto, String propriedade, Object valor) {
        int ponto = propriedade.lastIndexOf('.');
        // For a dotted path the parent is read with get, so a null parent makes descritor return
        // null and nothing is written.
        Object alvo = ponto < 0 ? objeto : get(objeto, propriedade.substring(0, ponto));
        PropertyDescriptor pd = descritor(alvo, propriedade.substring(ponto + 1));
        // A missing property, or one without a setter, is skipped silently.
        if (pd != null && pd.getWriteMethod() != null) {
            invocar(pd.getWriteMethod(), alvo, valor);
        }
    }

    /** Tipo da propriedade, seguindo o caminho pelos tipos declarados dos getters. */
    public static Class<?> getTipoRetornoMetodoRecursivo(Object objeto, String propriedade) {
        // Follows declared property types, not values, so it works when intermediate values are
        // null; objeto itself must not be null.
        Class<?> classe = objeto.getClass();
        for (String parte : propriedade.split("\\.")) {
            // An unknown segment gives null for the whole path.
            PropertyDescriptor pd = propriedades(classe).get(parte.toLowerCase());
            if (pd == null) {
                return null;
            }
            classe = pd.getPropertyType();
        }
        return classe;
    }

    public static boolean isTodasPropriedadesNulas(Object objeto) {
        if (objeto == null) {
            return true;
        }
        for (PropertyDescriptor pd : propriedades(objeto.getClass()).values()) {
            // Getters declared by Object are ignored, so getClass, which never returns null, does
            // not count.
            if (pd.getReadMethod() != null && pd.getReadMethod().getDeclaringClass() != Object.class
                && invocar(pd.getReadMethod(), objeto) != null) {
                return false;
            }
        }
        return true;
    }

    public static <O, D> void copiarValores(O origem, D destino, boolean copiarNulos,
        CopiarValoresListener<O, D> listener) {
        copiarValores(origem, destino, copiarNulos, false, listener);
    }

    /**
     * Copia as propriedades de mesmo nome; com somenteMesmoTipo só quando os tipos coincidem.
     */
    public static <O, D> void copiarValores(O origem, D destino, boolean copiarNulos, boolean somenteMesmoTipo,
        CopiarValoresListener<O, D> listener) {
        if (origem == null || destino == null) {
            return;
        }
        for (PropertyDescriptor pdOrigem : propriedades(origem.getClass()).values()) {
            Method leitura = pdOrigem.getReadMethod();
            if (leitura == null || leitura.getDeclaringClass() == Object.class) {
                continue;
            }
            Object valor = invocar(leitura, origem);
            if (listener != null) {
                // The listener converts the value before the null test, so it can turn a null into
                // a value or a value into null.
                valor = listener.converteValor(pdOrigem.getName(), valor);
            }
            if (valor == null && !copiarNulos) {
                // Nulls are dropped unless copiarNulos is set; a null passed to a primitive setter
                // fails in invocar.
                continue;
            }
            PropertyDescriptor pdDestino = descritor(destino, pdOrigem.getName());
            if (pdDestino == null || pdDestino.getWriteMethod() == null
                || (somenteMesmoTipo && pdDestino.getPropertyType() != pdOrigem.getPropertyType())
                || (valor != null && !wrap(pdDestino.getPropertyType()).isInstance(valor))) {
                if (listener != null) {
                    listener.valorNaoEncontrado(origem, destino, pdOrigem.getName(), valor);
                }
                continue;
            }
            if (listener != null) {
                listener.copiandoValor(origem, destino, pdOrigem.getName(), valor);
            }
            invocar(pdDestino.getWriteMethod(), destino, valor);
        }
    }

    private static Class<?> wrap(Class<?> tipo) {
        if (!tipo.isPrimitive()) {
            return tipo;
        }
        if (tipo == int.class) {
            return Integer.class;
        } else if (tipo == long.class) {
            return Long.class;
        } else if (tipo == boolean.class) {
            return Boolean.class;
        } else if (tipo == double.class) {
            return Double.class;
        } else if (tipo == short.class) {
            return Short.class;
        } else if (tipo == byte.class) {
            return Byte.class;
        } else if (tipo == float.class) {
            return Float.class;
        }
        // The only primitive property type left at this point is char.
        return Character.class;
    }

    private static Object invocar(Method metodo, Object alvo, Object... args) {
        try {
            // Also wraps exceptions thrown by the getter or setter itself, which arrive as
            // InvocationTargetException.
            return metodo.invoke(alvo, args);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
