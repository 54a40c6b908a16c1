package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.UsuarioSiteConfirmado;

public class UsuarioSiteConfirmadoDAO extends AbstractDAO<UsuarioSiteConfirmado> {

}
