/*
 * Hands out sequential numbers starting at 1 to distinct keys through one lazily created shared
 * instance; asking again for a known key returns the number it got first.
 */
package br.telnerio.commons.sped.contribuicoes;

import java.util.HashMap;

public class CacheContadorRegistro
{
    private HashMap<String, Integer> mapContador = new HashMap<String, Integer>();
    private int contador;
    private static CacheContadorRegistro instance;

    public static CacheContadorRegistro getInstance()
    {
        if (instance == null)
        {
            instance = new CacheContadorRegistro();
        }
        return instance;
    }

    private HashMap<String, Integer> getMapContador()
    {
        return mapContador;
    }

    /**
     * Long keys are looked up by their string form, so 7L and "7" share one number.
     */
    public Integer getRegistro(Long chave)
    {
        return getRegistro(chave.toString());
    }

    public Integer getRegistro(String chave)
    {
        if (getMapContador().get(chave) == null)
        {
            contador++;
            getMapContador().put(chave, contador);
        }

        return getMapContador().get(chave);
    }
}
