/*
 * Typed data access for ClassificacaoRota rows, entirely inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.expedicao.ClassificacaoRota;

public class ClassificacaoRotaCommonDAO extends AbstractDAO<ClassificacaoRota> {
}
