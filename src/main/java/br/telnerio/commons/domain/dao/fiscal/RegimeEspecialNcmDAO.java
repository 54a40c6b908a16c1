package br.telnerio.commons.domain.dao.fiscal;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialNcm;

public class RegimeEspecialNcmDAO extends AbstractDAO<RegimeEspecialNcm> {
}
