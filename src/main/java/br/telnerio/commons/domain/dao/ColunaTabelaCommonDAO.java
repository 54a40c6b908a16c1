/*
 * Typed data access for ColunaTabela rows, entirely inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ColunaTabela;

public class ColunaTabelaCommonDAO extends AbstractDAO<ColunaTabela> {
}
