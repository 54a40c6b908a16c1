/*
 * Maps field names to the e-commerce integration types a field applies to. The map is created on
 * first access, and each field has one entry, so adding a field again replaces its list. addCampo
 * with no types maps the field to every type from EnumUtils.criarLista; addCampoExceto maps it to
 * all enum values minus the given ones.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class ConfiguracaoCamposEcommerce {

    private Map<String, List<TipoIntegracaoEcommerce>> configuracaoCampos;

    public void addCampo(String campo, TipoIntegracaoEcommerce... tipo) {
        if(Util.arrayNullOrEmpty(tipo)) {
            getConfiguracaoCampos().put(campo, EnumUtils.criarLista(TipoIntegracaoEcommerce.class));
        } else {
            // Arrays.asList gives a fixed-size list backed by the varargs array.
            getConfiguracaoCampos().put(campo, Arrays.asList(tipo));
        }
    }      

    public void addCampoExceto(String campo, TipoIntegracaoEcommerce... exceto) {
        final List<TipoIntegracaoEcommerce> listaExceto = Arrays.asList(exceto);
        // With no exclusions, the field gets every enum value in declaration order.
        getConfiguracaoCampos().put(campo, Stream.of(TipoIntegracaoEcommerce.values())
                .filter(item -> {
                    return !listaExceto.contains(item);
                })
                .collect(Collectors.toList()));
        
    }

    public Map<String, List<TipoIntegracaoEcommerce>> getConfiguracaoCampos() {
        if(configuracaoCampos == null) {
            configuracaoCampos = new HashMap<>();
        }
        return configuracaoCampos;
    }
}
