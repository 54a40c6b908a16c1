/*
 * Compares beans reflectively, property by property, and splits an old and a new list of pojos
 * into included, excluded and changed items keyed by id. The list comparison uses the property
 * check, with timestamps included, only when no comparator is given.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Compara objetos pelas suas propriedades e listas de pojos pelo id.
 */
public final class ComparadorPOJO {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final ComparadorPOJO INSTANCE = new ComparadorPOJO();

    private ComparadorPOJO() {
    }

    public static ComparadorPOJO getInstance() {
        return INSTANCE;
    }

    /**
     * Verdadeiro quando alguma propriedade legível de mesmo nome nos dois objetos tem valor diferente. Os objetos podem
     * ser de classes diferentes (um log e o registro que ele guarda): comparam-se as propriedades que os dois têm, sem o
     * id quando as classes diferem, sem as listas e sem os carimbos de data e hora do registro.
     */
    public boolean isValoresDiferentes(Object antigo, Object novo) {
        return isValoresDiferentes(antigo, novo, true);
    }

    /** Como {@link #isValoresDiferentes(Object, Object)}; os carimbos de data e hora só ficam de fora quando pedido. */
    private boolean isValoresDiferentes(Object antigo, Object novo, boolean ignorarDataHora) {
        // Two nulls count as equal; a single null counts as different.
        if (antigo == null || novo == null) {
            return antigo != novo;
        }
        boolean mesmaClasse = antigo.getClass() == novo.getClass();
        try {
            Map<String, PropertyDescriptor> propriedadesAntigo = new HashMap<>();
            // Stopping introspection at Object leaves out getClass, so "class" is never compared.
            // Only properties with a getter enter the map.
            for (PropertyDescriptor pd : Introspector.getBeanInfo(antigo.getClass(), Object.class)
                .getPropertyDescriptors()) {
                if (pd.getReadMethod() != null) {
                    propriedadesAntigo.put(pd.getName(), pd);
                }
            }
            for (PropertyDescriptor pd : Introspector.getBeanInfo(novo.getClass(), Object.class)
                .getPropertyDescriptors()) {
                PropertyDescriptor pdAntigo = propriedadesAntigo.get(pd.getName());
                // A property is compared only when both objects can read it. The id is left out
                // across different classes, because a log row and its record carry unrelated ids.
                if (pd.getReadMethod() == null || pdAntigo == null || (!mesmaClasse && "id".equals(pd.getName()))) {
                    continue;
                }
                Object a = pdAntigo.getReadMethod().invoke(antigo);
                Object b = pd.getReadMethod().invoke(novo);
                // A Date or LocalDateTime on either side skips the property entirely, even when
                // the other side is null.
                if (ignorarDataHora && (a instanceof java.time.LocalDateTime || b instanceof java.time.LocalDateTime
                    || a instanceof java.util.Date || b instanceof java.util.Date)) {
                    continue;
                }
                // Uses compareTo so that scale is ignored: 1.0 and 1.00 compare equal here,
                // whereas equals would call them different.
                if (a instanceof java.math.BigDecimal && b instanceof java.math.BigDecimal) {
                    if (((java.math.BigDecimal) a).compareTo((java.math.BigDecimal) b) != 0) {
                        return true;
                    }
                } else if (!(a instanceof List) && !(b instanceof List) && !Objects.equals(a, b)) {
                    return true;
                }
            }
            return false;
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            // A property that cannot be read is treated as a difference, so the item is reported
            // as changed rather than silently equal.
            return true;
        }
    }

    /**
     * Separa as listas: os novos sem correspondente (pelo id) são incluídos, os antigos que não estão mais na lista
     * nova são excluídos e os que estão nas duas e mudaram (pelo comparador, ou pelas propriedades) são alterados.
     */
    public <T> ResultadoComparacaoPOJO<T> compararListasPOJO(List<T> antigos, List<T> novos,
        Comparator<T> comparadorAlteracao) {
        ResultadoComparacaoPOJO<T> resultado = new ResultadoComparacaoPOJO<>();
        // If two old items share an id, only the last one is kept in this map, so the earlier one
        // appears in no result list.
        Map<Object, T> antigosPorId = new HashMap<>();
        List<T> antigosSemId = new ArrayList<>();
        if (antigos != null) {
            for (T antigo : antigos) {
                Object id = id(antigo);
                if (id == null) {
                    antigosSemId.add(antigo);
                } else {
                    antigosPorId.put(id, antigo);
                }
            }
        }
        if (novos != null) {
            for (T novo : novos) {
                Object id = id(novo);
                // remove makes each old item match at most one new item. A second new item with
                // the same id finds nothing and is included. New items with no id are always
                // included.
                T antigo = id == null ? null : antigosPorId.remove(id);
                if (antigo == null) {
                    resultado.getIncluidos().add(novo);
                } else if (comparadorAlteracao != null ? comparadorAlteracao.compare(antigo, novo) != 0
                    : isValoresDiferentes(antigo, novo, false)) {
                    resultado.getAlterados().add(novo);
                }
            }
        }
        // Whatever was not matched is excluded: old items whose id is absent from the new list,
        // and every old item without an id.
        resultado.getExcluidos().addAll(antigosPorId.values());
        resultado.getExcluidos().addAll(antigosSemId);
        return resultado;
    }

    private static Object id(Object objeto) {
        // Objects that are not AbstractPojo get a null id, so they can never be matched and are
        // always included or excluded.
        return objeto instanceof AbstractPojo ? ((AbstractPojo) objeto).getId() : null;
    }
}
