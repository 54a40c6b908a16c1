/*
 * Data access for TabelaPrecoPainelImagem, with the plain AbstractDAO behavior and nothing added.
 */
package br.telnerio.commons.modulo.tabelapreco.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainelImagem;

public class TabelaPrecoPainelImagemDAO extends AbstractDAO<TabelaPrecoPainelImagem> {

}
