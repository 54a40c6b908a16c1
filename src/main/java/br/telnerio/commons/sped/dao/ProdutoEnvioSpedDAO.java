package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoEnvioSped;

public class ProdutoEnvioSpedDAO extends AbstractDAO<ProdutoEnvioSped> {


}
