/*
 * Data access for DadosProdutoAlterado, using only the behavior inherited from AbstractDAO.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.DadosProdutoAlterado;

public class DadosProdutoAlteradoDAO extends AbstractDAO<DadosProdutoAlterado> {


}
