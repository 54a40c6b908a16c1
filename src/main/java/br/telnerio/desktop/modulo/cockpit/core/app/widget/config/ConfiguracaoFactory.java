/*
 * Maps a widget type to a new map of that type's default settings by delegating to the matching
 * per-type configuration class. ConfiguracaoUtil uses the result as the base that saved values are
 * laid over.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.config;

import br.telnerio.commons.domain.pojo.enuns.TipoWidget;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.config.ValorTipo;

import java.util.Map;

public class ConfiguracaoFactory {

    private ConfiguracaoFactory() {

    }

    public static Map<String, ValorTipo> get(TipoWidget tipoWidget) {
        Map<String, ValorTipo> configuracoes = null;

        // A type without a case falls to default and returns null, which callers must check. A
        // null tipoWidget makes the switch throw NullPointerException.
        switch (tipoWidget) {
            case RANKING_PRODUTOS:
                configuracoes = ConfiguracaoRankingProdutos.getConfiguracoes();
                break;

            case VENDAS:
                configuracoes = ConfiguracaoVendas.getConfiguracoes();
                break;

            case TICKET_MEDIO:
                configuracoes = ConfiguracaoTicketMedio.getConfiguracoes();
                break;

            default:
                break;
        }

        return configuracoes;
    }
}
