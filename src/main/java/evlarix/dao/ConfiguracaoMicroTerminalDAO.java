package evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;

import evlarix.pojo.ConfiguracaoMicroTerminal;

public class ConfiguracaoMicroTerminalDAO extends AbstractDAO<ConfiguracaoMicroTerminal> {
}
