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

    private static final ComparadorPOJO INSTANCE = new ComparadorPOJO();

    private ComparadorPOJO() {
    }

    public static ComparadorPOJO getInstance() {
        return INSTANCE;
    }

    /** Verdadeiro quando alguma propriedade legível tem valor diferente nos dois objetos. */
    public boolean isValoresDiferentes(Object antigo, Object novo) {
        if (antigo == null || novo == null) {
            return antigo != novo;
        }
        if (antigo.getClass() != novo.getClass()) {
            return true;
        }
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(antigo.getClass(), Object.class)
                .getPropertyDescriptors()) {
                if (pd.getReadMethod() == null) {
                    continue;
                }
                Object a = pd.getReadMethod().invoke(antigo);
                Object b = pd.getReadMethod().invoke(novo);
                if (a instanceof java.math.BigDecimal && b instanceof java.math.BigDecimal) {
                    if (((java.math.BigDecimal) a).compareTo((java.math.BigDecimal) b) != 0) {
                        return true;
                    }
                } else if (!(a instanceof List) && !Objects.equals(a, b)) {
                    return true;
                }
            }
            return false;
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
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
                T antigo = id == null ? null : antigosPorId.remove(id);
                if (antigo == null) {
                    resultado.getIncluidos().add(novo);
                } else if (comparadorAlteracao != null ? comparadorAlteracao.compare(antigo, novo) != 0
                    : isValoresDiferentes(antigo, novo)) {
                    resultado.getAlterados().add(novo);
                }
            }
        }
        resultado.getExcluidos().addAll(antigosPorId.values());
        resultado.getExcluidos().addAll(antigosSemId);
        return resultado;
    }

    private static Object id(Object objeto) {
        return objeto instanceof AbstractPojo ? ((AbstractPojo) objeto).getId() : null;
    }
}
