package br.telnerio.commons.modulo.ordemservico.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.OrdemServico;

public class OrdemServicoDAO extends AbstractDAO<OrdemServico> {

}
