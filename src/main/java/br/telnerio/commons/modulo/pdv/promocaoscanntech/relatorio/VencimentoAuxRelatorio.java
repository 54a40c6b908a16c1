/*
 * Groups card administrators under one due date, keyed by a caller-chosen string and kept in key
 * order by a TreeMap.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import java.util.Map;
import java.util.TreeMap;

/**
 * Data de vencimento do relatório de vendas por administradora, com as administradoras pela chave.
 */
public class VencimentoAuxRelatorio {

    private final Map<String, AdmCartaoAuxRelatorio> administradoras = new TreeMap<>();

    public Map<String, AdmCartaoAuxRelatorio> getAdministradoras() {
        return administradoras;
    }

    public AdmCartaoAuxRelatorio getAdministradora(String chave) {
        return administradoras.get(chave);
    }

    /**
     * A repeated key replaces the earlier administrator; TreeMap rejects a null key with
     * NullPointerException.
     */
    public void addAdministradora(String chave, AdmCartaoAuxRelatorio administradora) {
        administradoras.put(chave, administradora);
    }
}
