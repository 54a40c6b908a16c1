package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Kit;

public class KitCommonDAO extends AbstractDAO<Kit> {
}
