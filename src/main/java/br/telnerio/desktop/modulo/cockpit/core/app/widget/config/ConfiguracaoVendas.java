/*
 * Supplies the sales widget's two defaults. The horizontal-axis entry holds the ordinal of
 * DadoHorizontalVendas.MES and the vertical-axis entry holds the ordinal of
 * DadoVerticalVendas.QUANTIDADE, and each entry is typed by its enum class.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.config;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.config.ValorTipo;

import java.util.HashMap;
import java.util.Map;

public class ConfiguracaoVendas {

    public static final String DADO_HORIZONTAL = "Dado horizontal";
    public static final String DADO_VERTICAL = "Dado vertical";

    public static Map<String, ValorTipo> getConfiguracoes() {
        Map<String, ValorTipo> configuracoes = new HashMap<String, ValorTipo>();

        ValorTipo dadoHorizontal = new ValorTipo();
        // Values are stored as int ordinals, so saved settings depend on each enum keeping its
        // constant order, and the type field records which enum an ordinal belongs to.
        dadoHorizontal.valor = (int) DadoHorizontalVendas.MES.ordinal();
        dadoHorizontal.tipo = (Class) DadoHorizontalVendas.class;

        ValorTipo dadoVertical = new ValorTipo();
        dadoVertical.valor = (int) DadoVerticalVendas.QUANTIDADE.ordinal();
        dadoVertical.tipo = (Class) DadoVerticalVendas.class;

        configuracoes.put(DADO_HORIZONTAL, dadoHorizontal);
        configuracoes.put(DADO_VERTICAL, dadoVertical);

        return configuracoes;
    }

}
