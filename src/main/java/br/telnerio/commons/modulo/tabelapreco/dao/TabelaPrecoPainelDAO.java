package br.telnerio.commons.modulo.tabelapreco.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;

public class TabelaPrecoPainelDAO extends AbstractDAO<TabelaPrecoPainel> {

}
