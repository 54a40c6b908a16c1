/*
 * Data access for FilialClassificacaoTributaria with only the AbstractDAO operations;
 * FilialClassificacaoTributariaRN calls it.
 */
package br.telnerio.commons.modulo.fiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.FilialClassificacaoTributaria;

public class FilialClassificacaoTributariaDAO extends AbstractDAO<FilialClassificacaoTributaria> {

}
