/*
 * Reads and writes the screen configurations of the production and delivery terminals as JSON
 * strings in a PdvConfGlobalModel, each under its own fixed key. The getters return a newly built
 * default object when the property is empty, so callers never receive null for a missing setting.
 * The setters serialize the whole object with RestUtil and only set the property on the model
 * passed in.
 */
package evdemex.helper;

import br.telnerio.commons.core.util.Util;

import evlarix.pojo.ConfiguracaoTelaEntregaTO;
import evlarix.pojo.ConfiguracaoTelaProducaoTO;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.servidor.RestUtil;

import unnamed.XorStringDecoderB;

/**
 * Configurações das telas dos terminais de produção e de entrega do Evlarix: ficam na configuração global dos PDVs da
 * filial, cada uma como um JSON sob a sua chave. Sem configuração gravada, vale a configuração nova (sem filtros).
 */
public final class ConfiguracaoTelaEvlarixHelper {

    /**
     * This holds static methods only, so the constructor is private.
     */
    private ConfiguracaoTelaEvlarixHelper() {
    }

    /**
     * The key is decoded again on every call, and the getter and the setter share it.
     */
    private static String chaveTelaProducao() {
        return XorStringDecoderB.decode("");
    }

    private static String chaveTelaEntrega() {
        return XorStringDecoderB.decode("");
    }

    public static ConfiguracaoTelaProducaoTO getConfiguracaoTelaProducao(PdvConfGlobalModel model) {
        // An empty default makes a missing property and an empty one behave alike: a new default
        // object is returned.
        String json = model.getString(chaveTelaProducao(), "");
        return Util.stringNullOrEmpty(json) ? new ConfiguracaoTelaProducaoTO() : RestUtil.getObject(json, ConfiguracaoTelaProducaoTO.class);
    }

    public static void setConfiguracaoTelaProducao(PdvConfGlobalModel model, ConfiguracaoTelaProducaoTO configuracao) {
        // The whole JSON is replaced, so fields absent from the object are not kept from the
        // earlier value.
        model.setProp(chaveTelaProducao(), RestUtil.getJSONObject(configuracao).toString());
    }

    public static ConfiguracaoTelaEntregaTO getConfiguracaoTelaEntrega(PdvConfGlobalModel model) {
        String json = model.getString(chaveTelaEntrega(), "");
        return Util.stringNullOrEmpty(json) ? new ConfiguracaoTelaEntregaTO() : RestUtil.getObject(json, ConfiguracaoTelaEntregaTO.class);
    }

    public static void setConfiguracaoTelaEntrega(PdvConfGlobalModel model, ConfiguracaoTelaEntregaTO configuracao) {
        model.setProp(chaveTelaEntrega(), RestUtil.getJSONObject(configuracao).toString());
    }
}
