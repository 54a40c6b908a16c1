/*
 * Reads PDV key/value settings through ConfiguracaoPdvCommonDAO. Unlike the pooled sibling rules,
 * it holds its own static instance. The two-argument key lookup builds on the deprecated
 * one-argument lookup to supply a fallback value.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ConfiguracaoPdvCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.ConfiguracaoPdv;

public class ConfiguracaoPdvCommonRN extends AbstractRegraNegocio<ConfiguracaoPdv, ConfiguracaoPdvCommonDAO> {

    /**
     * Created eagerly when the class initialises, so getInstance always returns this same object.
     * The public constructors can still create separate instances.
     */
    private static final ConfiguracaoPdvCommonRN instance = new ConfiguracaoPdvCommonRN();

    public static ConfiguracaoPdvCommonRN getInstance() {
        return instance;
    }

    public ConfiguracaoPdvCommonRN() {
        super(new ConfiguracaoPdvCommonDAO());
    }
    public ConfiguracaoPdvCommonRN(ConfiguracaoPdvCommonDAO dao) {
        super(dao);
    }

    /**
     * Returns the stored value, or null when the DAO finds no record for the key.
     */
    @Deprecated
    public String buscarValorPorChave(String chave) {
        ConfiguracaoPdv configuracaoPdv = getDao().buscarPor(chave);

        if (configuracaoPdv != null) {
            return configuracaoPdv.getValor();
        } else {
            return null;
        }
    }

    /** Valor gravado para a chave, ou o valor padrao quando ausente ou vazio. */
    public String buscarValorPorChave(String chave, String valorPadrao) {
        String valor = buscarValorPorChave(chave);
        // The blank check trims first, so a value of only spaces also yields valorPadrao; for
        // example, "  " returns the default.
        return valor == null || valor.trim().isEmpty() ? valorPadrao : valor;
    }

    /**
     * Delegates directly to the DAO and returns its string as is.
     */
    public String buscarConfiguracaoRestaurante() {
        return getDao().buscarConfiguracaoRestaurante();
    }

}
