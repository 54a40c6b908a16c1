/*
 * Converts enum values to and from the text codes of the fiscal layouts, both as element values
 * and as attributes. Writing asks the enum, by reflection, for getId or else getCodigo and uses
 * the result, falling back to the constant name. Reading scans the constants for a matching code,
 * compared numerically when the code is a number, and then for a matching name. The optional tipo
 * limits which enums the instance claims and supplies the class for attribute reads, which have no
 * context to give it.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.lang.reflect.Method;

/**
 * Enum values as the fiscal layouts write them: by the code the enum carries (getId(), or getCodigo()
 * where it has no id), or by the constant name where it carries none. On reading, the code is looked up
 * first, then the constant name; an empty element, or a code that the enum lacks, reads as null.
 * <p>
 * Annotated on a field, XStream gives the field's type to the constructor, so the same converter also
 * serves attributes (as a single value converter).
 */
public class XStreamEnumConverter extends EnumConverter implements SingleValueConverter {

    /**
     * These names are tried in this order, and the first public no-argument method with a non-void
     * return wins, so an enum with both methods uses getId.
     */
    private static final String[] METODOS_CODIGO = {"getId", "getCodigo"};

    /**
     * Null means any enum, with the base EnumConverter deciding. In that case fromString has no
     * class and returns null.
     */
    private final Class tipo;

    public XStreamEnumConverter() {
        this(null);
    }

    public XStreamEnumConverter(Class tipo) {
        this.tipo = tipo;
    }

    @Override
    public boolean canConvert(Class type) {
        if (type == null)
            return false;
        if (tipo == null)
            return super.canConvert(type);
        // With a tipo, the type must be assignable to it and be either an enum or an enum
        // subclass. A constant with a body has such a subclass as its class.
        return tipo.isAssignableFrom(type) && (type.isEnum() || Enum.class.isAssignableFrom(type));
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.setValue(toString((Enum<?>) source));
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        String valor = reader.getValue();
        if (valor == null || valor.trim().isEmpty())
            return null;
        // The required type may be a constant's body subclass, so it is mapped to the enum class
        // before the lookup.
        return fromString(classeEnum(context.getRequiredType()), valor.trim());
    }

    @Override
    public String toString(Object obj) {
        return obj == null ? null : toString((Enum<?>) obj);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        // Attribute reads use the class fixed at construction, since no context tells them the
        // type.
        return fromString(classeEnum(tipo), str.trim());
    }

    /**
     * The enum class of a type: constants with a body have a subclass of the enum as their class.
     */
    private static Class<?> classeEnum(Class<?> tipo) {
        // For a constant declared with a body, the required type is an anonymous subclass whose
        // superclass is the enum. isEnum() is false on that subclass, so the superclass is
        // returned.
        if (tipo != null && !tipo.isEnum() && tipo.getSuperclass() != null && tipo.getSuperclass().isEnum())
            return tipo.getSuperclass();
        return tipo;
    }

    /**
     * The layout text of a constant: its code, or its name where the enum carries no code.
     */
    public static String toString(Enum<?> constante) {
        if (constante == null)
            return null;
        Method metodo = getMetodoCodigo(constante.getDeclaringClass());
        if (metodo != null) {
            try {
                // A null code falls through to the name, and a failed reflective call also gives
                // the name.
                Object codigo = metodo.invoke(constante);
                if (codigo != null)
                    return codigo.toString();
            } catch (ReflectiveOperationException e) {
                return constante.name();
            }
        }
        return constante.name();
    }

    /**
     * The constant of an enum whose code (or, failing that, name) is the text given; null where none is.
     */
    public static Object fromString(Class<?> tipo, String valor) {
        if (tipo == null || !tipo.isEnum() || valor == null)
            return null;
        Object[] constantes = tipo.getEnumConstants();
        Method metodo = getMetodoCodigo(tipo);
        if (metodo != null) {
            for (Object constante : constantes) {
                try {
                    Object codigo = metodo.invoke(constante);
                    // Codes match as text or numerically. For example, an Integer code 1 matches
                    // the text "1", "01" or "1.0", since BigDecimal compareTo ignores scale.
                    if (codigo != null && (codigo.toString().equals(valor) || mesmoNumero(codigo, valor)))
                        return constante;
                } catch (ReflectiveOperationException e) {
                    // A reflective failure stops the code scan and leaves the name scan below to
                    // decide.
                    break;
                }
            }
        }
        // Names are compared exactly, case included.
        for (Object constante : constantes)
            if (((Enum<?>) constante).name().equals(valor))
                return constante;
        return null;
    }

    private static boolean mesmoNumero(Object codigo, String valor) {
        // Only numeric codes are compared this way. Text that is not a number gives false rather
        // than an exception.
        if (!(codigo instanceof Number))
            return false;
        try {
            return new java.math.BigDecimal(codigo.toString()).compareTo(new java.math.BigDecimal(valor)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Method getMetodoCodigo(Class<?> tipo) {
        for (String nome : METODOS_CODIGO) {
            try {
                // getMethod finds only public methods, inherited ones included.
                Method metodo = tipo.getMethod(nome);
                if (metodo.getReturnType() != void.class)
                    return metodo;
            } catch (NoSuchMethodException e) {
                // segue para o proximo nome
            }
        }
        return null;
    }
}
