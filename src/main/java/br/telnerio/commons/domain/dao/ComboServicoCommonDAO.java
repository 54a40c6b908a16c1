package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ComboServico;

public class ComboServicoCommonDAO extends AbstractDAO<ComboServico> {
}
