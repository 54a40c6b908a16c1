package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.dashboard.PermissaoDashBoard;

public class PermissaoDashBoardCommonDAO extends AbstractDAO<PermissaoDashBoard> {
}
