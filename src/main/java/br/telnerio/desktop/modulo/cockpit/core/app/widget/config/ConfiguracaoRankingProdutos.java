/*
 * Supplies the default settings for the product ranking widget as a single entry: the ranking
 * size, which defaults to 10 and is typed as int.class. Each call builds a new HashMap, so a
 * caller can change its copy without affecting other calls.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.config;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.config.ValorTipo;

import java.util.HashMap;
import java.util.Map;

public class ConfiguracaoRankingProdutos {

    public static final String TAMANHO_RANKING = "Tamanho do ranking";

    public static Map<String, ValorTipo> getConfiguracoes() {
        Map<String, ValorTipo> configuracoes = new HashMap<String, ValorTipo>();
        ValorTipo dadoInteiro = new ValorTipo();
        dadoInteiro.valor = (int) 10;
        dadoInteiro.tipo = (Class) int.class;

        configuracoes.put(TAMANHO_RANKING, dadoInteiro);

        return configuracoes;
    }

}
