/*
 * Supplies the default setting for the ticket-average widget as a single horizontal-axis entry.
 * Its value is the ordinal of DadoHorizontalTicketMedio.MES, and its type is that enum class.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.config;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.config.ValorTipo;

import java.util.HashMap;
import java.util.Map;

public class ConfiguracaoTicketMedio {

    public static final String DADO_HORIZONTAL = "Dado horizontal";

    public static Map<String, ValorTipo> getConfiguracoes() {
        Map<String, ValorTipo> configuracoes = new HashMap<String, ValorTipo>();
        ValorTipo dadoHorizontal = new ValorTipo();
        // The value is stored as an int position rather than as the constant, so reordering the
        // enum's constants changes what saved values mean.
        dadoHorizontal.valor = (int) DadoHorizontalTicketMedio.MES.ordinal();
        dadoHorizontal.tipo = (Class) DadoHorizontalTicketMedio.class;

        configuracoes.put(DADO_HORIZONTAL, dadoHorizontal);

        return configuracoes;
    }

}
