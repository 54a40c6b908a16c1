package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.PlanoContasContaContabil;

public class PlanoContasContaContabilCommonDAO extends AbstractDAO<PlanoContasContaContabil> {
}
