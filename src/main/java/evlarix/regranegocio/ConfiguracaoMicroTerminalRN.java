/*
 * Business-rule class for ConfiguracaoMicroTerminal records, tied to its DAO in the constructor
 * and reached through the shared PoolRegraNegocio instance. Its one lookup checks the input before
 * it queries the DAO.
 */
package evlarix.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.dao.ConfiguracaoMicroTerminalDAO;
import evlarix.pojo.ConfiguracaoMicroTerminal;

// Configurações dos microterminais do gourmet (endereço, balança e ponto de impressão de cada um)
public class ConfiguracaoMicroTerminalRN extends AbstractRegraNegocio<ConfiguracaoMicroTerminal, ConfiguracaoMicroTerminalDAO> {

    public ConfiguracaoMicroTerminalRN() {
        super(new ConfiguracaoMicroTerminalDAO());
    }

    public static ConfiguracaoMicroTerminalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoMicroTerminalRN.class);
    }

    // configuração do microterminal pelo endereço IP de onde ele se conecta (null se não configurado)
    public ConfiguracaoMicroTerminal getPorIp(String ip) {
        // A null or empty IP returns null at once without reaching the DAO, so callers must be
        // ready for null in this case as well.
        if (ip == null || ip.isEmpty()) {
            return null;
        }
        return getDao().buscarPorIp(ip);
    }
}
