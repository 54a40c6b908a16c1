package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.UsuarioSiteRole;

public class UsuarioSiteRoleDAO extends AbstractDAO<UsuarioSiteRole> {

}
