package br.telnerio.commons.modulo.contabilidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;

public class CodigoReduzidoContaContabilGrupoDAO extends AbstractDAO<CodigoReduzidoContaContabilGrupo> {

}
