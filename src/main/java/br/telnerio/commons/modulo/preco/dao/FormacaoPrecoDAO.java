/*
 * Data access for FormacaoPreco, using only the generic AbstractDAO operations.
 */
package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.FormacaoPreco;

public class FormacaoPrecoDAO extends AbstractDAO<FormacaoPreco> {

}
