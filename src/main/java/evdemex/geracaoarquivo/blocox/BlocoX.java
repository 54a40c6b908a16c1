/*
 * Base for the rows of the Bloco X pending-items tables. getColunas finds the fields marked with
 * ColunaPendenciaBlocoX across the class hierarchy, and getValor reads one of those fields from a
 * given row, which lets screens and prints stay generic.
 */
package evdemex.geracaoarquivo.blocox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Linha das tabelas de pendências do Bloco X: a pendência (código, descrição e recibos) e o início da obrigação.
 * As colunas mostradas e impressas são os atributos anotados com {@link ColunaPendenciaBlocoX}.
 */
public abstract class BlocoX {

    /** Os atributos anotados da classe da linha, na ordem em que são declarados (da base às subclasses). */
    public static List<Field> getColunas(Class<? extends BlocoX> classe) {
        List<Class<?>> hierarquia = new ArrayList<>();
        // The walk goes up the superclasses and stops at the first class that is not a BlocoX.
        // Inserting at index 0 puts the base class first.
        for (Class<?> c = classe; c != null && BlocoX.class.isAssignableFrom(c); c = c.getSuperclass()) {
            hierarquia.add(0, c);
        }
        List<Field> colunas = new ArrayList<>();
        for (Class<?> c : hierarquia) {
            // The order within each class follows getDeclaredFields, which the JDK does not
            // guarantee to match source order.
            for (Field campo : c.getDeclaredFields()) {
                if (campo.isAnnotationPresent(ColunaPendenciaBlocoX.class)) {
                    // Made accessible here so that getValor can read private fields.
                    campo.setAccessible(true);
                    colunas.add(campo);
                }
            }
        }
        return colunas;
    }

    /** O valor do atributo da coluna nesta linha. */
    public Object getValor(Field coluna) {
        try {
            return coluna.get(this);
        } catch (IllegalAccessException e) {
            // An access failure returns null, which cannot be told apart from a field whose value
            // is null.
            return null;
        }
    }
}
