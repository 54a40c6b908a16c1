/*
 * Converts widget settings between three forms: a map keyed by setting name, a table of rows, and
 * a JSON string. getConfiguracoes starts from the ConfiguracaoFactory defaults and lays the saved
 * JSON over them. getDadosTabela turns that result into rows of key, value and type, and
 * dadosTabelaParaJson turns edited rows back into JSON.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.config;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.domain.pojo.enuns.TipoWidget;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.config.ValorTipo;
import br.telnerio.desktop.modulo.cockpit.core.app.CockpitLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class ConfiguracaoUtil {

    public static Object[][] getDadosTabela(TipoWidget tipoWidget, String configuracaoJSON) {
        Object[][] dados = null;
        Map<String, ValorTipo> configuracoes = getConfiguracoes(tipoWidget, configuracaoJSON);
        if ((configuracoes != null) && !configuracoes.isEmpty()) {
            int posicao = 0;

            // Rows follow HashMap iteration order, so their order is not set by the order in which
            // the defaults were inserted. The method returns null when the widget type has no
            // defaults.
            dados = new Object[configuracoes.size()][3];
            for (Iterator iterator = configuracoes.entrySet().iterator(); iterator.hasNext();) {

                java.util.Map.Entry<String, ValorTipo> conf = (java.util.Map.Entry) iterator.next();

                dados[posicao][0] = conf.getKey();
                dados[posicao][1] = conf.getValue().valor;
                dados[posicao][2] = conf.getValue().tipo;

                posicao++;
            }

        }
        return dados;
    }

    public static String dadosTabelaParaJson(Object[][] dados) {
        String configuracaoJSON = "";
        // Null or empty input gives an empty string rather than JSON. Each row must hold a String
        // in column 0 and a Class in column 2, otherwise the casts throw ClassCastException. If
        // two rows share a key, the later row wins.
        if ((dados != null) && (dados.length > 0)) {
            Map<String, ValorTipo> conf = new HashMap<String, ValorTipo>();

            int indice = 0;
            while (indice < dados.length) {
                String chave = (String) dados[indice][0];
                Object valor = dados[indice][1];
                Class tipo = (Class) dados[indice][2];

                ValorTipo vt = new ValorTipo();
                vt.valor = valor;
                vt.tipo = tipo;

                conf.put(chave, vt);
                indice++;
            }

            configuracaoJSON = JSONUtil.getJSONObject(conf).toString();
        }

        return configuracaoJSON;
    }

    public static Map<String, ValorTipo> getConfiguracoes(TipoWidget tipoWidget, String configuracaoJSON) {
        Map<String, ValorTipo> configuracoes = ConfiguracaoFactory.get(tipoWidget);
        // Only keys that exist in the defaults are overwritten. For example, for RANKING_PRODUTOS,
        // saved JSON holding ranking size 5 plus an unknown key yields one entry with value 5, and
        // the unknown key is dropped. Calling setValue on an entry is not a structural change, so
        // it is allowed during iteration.
        if ((configuracoes != null) && (configuracaoJSON != null) && !configuracaoJSON.isEmpty()) {
            try {
                Map<String, ValorTipo> saved = JSONUtil.getObjectMap(configuracaoJSON, String.class, ValorTipo.class);
                if (saved != null) {

                    for (java.util.Map.Entry<String, ValorTipo> conf : configuracoes.entrySet()) {
                        String key = conf.getKey();
                        if (saved.containsKey(key)) {
                            conf.setValue(saved.get(key));
                        }
                    }

                }
            } catch (Throwable e) {
                // Any failure inside this block is logged and the defaults are returned, so a
                // parse error never reaches the caller as an exception.
                CockpitLogger.erro(XorStringDecoderA.decryptWithFixedKey(""));
                CockpitLogger.erro(e);
            }
        }

        return configuracoes;
    }
}
