/*
 * Looks up a micro-terminal configuration by IP address through a single equality condition passed
 * to AbstractDAO.buscarPor.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;

import evlarix.pojo.ConfiguracaoMicroTerminal;

import unnamed.XorStringDecoderB;

public class ConfiguracaoMicroTerminalDAO extends AbstractDAO<ConfiguracaoMicroTerminal> {

    /**
     * The address is compared exactly as given; no trimming or normalization happens here.
     */
    public ConfiguracaoMicroTerminal buscarPorIp(String ip) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ip));
    }
}
