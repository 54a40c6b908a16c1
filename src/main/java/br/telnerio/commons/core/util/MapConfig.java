package br.telnerio.commons.core.util;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Valores de configuração (do PDV, do gourmet, da grade de produtos) pelas suas chaves, lidos e gravados na tabela
 * de configuração.
 */
public class MapConfig {

    private final Map<AbstractEnum<Integer>, Object> valores = new LinkedHashMap<>();

    public MapConfig() {
    }

    @SafeVarargs
    public MapConfig(AbstractEnum<Integer>... chaves) {
        carregar(chaves);
    }

    /** Lê do banco o valor de cada chave; sem registro fica nulo. */
    @SafeVarargs
    public final void carregar(AbstractEnum<Integer>... chaves) {
        for (AbstractEnum<Integer> chave : chaves) {
            Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), chave.getId());
            valores.put(chave, converter(valor == null ? null : valor.toString()));
        }
    }

    private static Object converter(String texto) {
        if (texto == null) {
            return null;
        }
        if (Boolean.TRUE.toString().equalsIgnoreCase(texto) || Boolean.FALSE.toString().equalsIgnoreCase(texto)) {
            return Boolean.valueOf(texto);
        }
        try {
            return Integer.valueOf(texto.trim());
        } catch (NumberFormatException e) {
            return texto;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getValor(AbstractEnum<Integer> chave) {
        return (T) valores.get(chave);
    }

    public boolean isTrue(AbstractEnum<Integer> chave) {
        Object valor = valores.get(chave);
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
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), entrada.getKey().getId());
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), entrada.getKey().getId(),
                valor == null ? null : valor.toString());
        }
    }
}
