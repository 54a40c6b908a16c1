/*
 * Data access for DadosEntidadeAlterada, using only the behavior inherited from AbstractDAO.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.DadosEntidadeAlterada;

public class DadosEntidadeAlteradaDAO extends AbstractDAO<DadosEntidadeAlterada> {


}
