/*
 * Holds configuration values keyed by enum constants whose integer id identifies the stored row.
 * carregar reads each key's stored text and converts it by the type the key declares or, for keys
 * without a type, by the shape of the text. setValor overrides values in memory only. gravar
 * writes every held value back, deleting and then inserting for each key, in the order the keys
 * were first loaded or set.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.config.GourmetChave;
import br.telnerio.commons.domain.pojo.config.PdvChave;
import br.telnerio.commons.domain.pojo.config.PdvGridProdChave;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Valores de configuração (do PDV, do gourmet, da grade de produtos) pelas suas chaves, lidos e gravados na tabela
 * de configuração.
 */
public class MapConfig {

    /**
     * One value per key. Loading or setting a key again keeps its first position but replaces the
     * value.
     */
    private final Map<AbstractEnum<Integer>, Object> valores = new LinkedHashMap<>();

    public MapConfig() {
    }

    @SafeVarargs
    public MapConfig(AbstractEnum<Integer>... chaves) {
        carregar(chaves);
    }

    /** Lê do banco o valor de cada chave, no tipo que a chave declara; sem registro fica nulo, zero ou falso. */
    @SafeVarargs
    public final void carregar(AbstractEnum<Integer>... chaves) {
        for (AbstractEnum<Integer> chave : chaves) {
            // The value's toString is used, so a number stored in a non-text column is converted
            // from its text form.
            Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), chave.getId());
            valores.put(chave, converter(chave, valor == null ? null : valor.toString()));
        }
    }

    /**
     * Converte o texto gravado no tipo declarado pela chave; chave numérica ou lógica sem registro fica zero ou falso,
     * como os chamadores esperam ao desembrulhar o valor.
     */
    private static Object converter(AbstractEnum<Integer> chave, String texto) {
        Class<?> tipo = getTipo(chave);
        if (tipo == null) {
            return converter(texto);
        }
        // For an Integer key, blank, missing or non-numeric text all become 0. For example, " 12 "
        // gives 12 and "abc" gives 0.
        if (Integer.class.equals(tipo)) {
            if (texto == null || texto.trim().isEmpty()) {
                return 0;
            }
            try {
                return Integer.valueOf(texto.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // For a Boolean key, "true" in any case or any nonzero integer gives true. "TRUE" and "2"
        // give true, while "0", "no" and a missing row give false.
        if (Boolean.class.equals(tipo)) {
            if (texto == null) {
                return Boolean.FALSE;
            }
            if (Boolean.parseBoolean(texto.trim())) {
                return Boolean.TRUE;
            }
            try {
                return Boolean.valueOf(Integer.parseInt(texto.trim()) != 0);
            } catch (NumberFormatException e) {
                return Boolean.FALSE;
            }
        }
        // Any other declared type keeps the raw text, which can be null.
        return texto;
    }

    private static Class<?> getTipo(AbstractEnum<Integer> chave) {
        if (chave instanceof PdvChave) {
            return ((PdvChave) chave).getTipo();
        }
        if (chave instanceof GourmetChave) {
            return ((GourmetChave) chave).getTipo();
        }
        if (chave instanceof PdvGridProdChave) {
            return ((PdvGridProdChave) chave).getTipo();
        }
        // Null here sends the value to the conversion that works from the text alone.
        return null;
    }

    /** Chave sem tipo declarado: o tipo vem do próprio texto. */
    private static Object converter(String texto) {
        if (texto == null) {
            return null;
        }
        // Only the words true and false in any case become Boolean. There is no trim at this step,
        // so " true" falls through, fails the integer parse and stays text.
        if (Boolean.TRUE.toString().equalsIgnoreCase(texto) || Boolean.FALSE.toString().equalsIgnoreCase(texto)) {
            return Boolean.valueOf(texto);
        }
        try {
            // "7" gives Integer 7, while "1.5" stays text.
            return Integer.valueOf(texto.trim());
        } catch (NumberFormatException e) {
            return texto;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getValor(AbstractEnum<Integer> chave) {
        // Unchecked cast: asking for the wrong T throws ClassCastException where the caller
        // assigns the result.
        return (T) valores.get(chave);
    }

    public boolean isTrue(AbstractEnum<Integer> chave) {
        Object valor = valores.get(chave);
        // True for Boolean.TRUE or Integer 1 only. The text "true" stored by setValor(String) and
        // the Integer 2 both answer false.
        return Boolean.TRUE.equals(valor) || Integer.valueOf(1).equals(valor);
    }

    public void setValor(AbstractEnum<Integer> chave, String valor) {
        valores.put(chave, valor);
    }

    public void setValor(AbstractEnum<Integer> chave, int valor) {
        valores.put(chave, valor);
    }

    public void setValor(AbstractEnum<Integer> chave, boolean valor) {
        valores.put(chave, valor);
    }

    /** Grava todos os valores, substituindo os anteriores das mesmas chaves. */
    public void gravar(Sessao sessao) {
        for (Map.Entry<AbstractEnum<Integer>, Object> entrada : valores.entrySet()) {
            Object valor = entrada.getValue();
            // Removing any earlier row for the key first leaves one row per key. Null values are
            // written as null. These are two separate commands, so a failure between them leaves
            // the key with no row.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), entrada.getKey().getId());
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), entrada.getKey().getId(),
                valor == null ? null : valor.toString());
        }
    }
}
