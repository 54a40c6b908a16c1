package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;

public class ColunaVisaoGridCommonDAO extends AbstractDAO<ColunaVisaoGrid> {
}
