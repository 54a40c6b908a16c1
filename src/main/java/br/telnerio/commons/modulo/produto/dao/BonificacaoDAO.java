package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Bonificacao;

public class BonificacaoDAO extends AbstractDAO<Bonificacao> {
}
