package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.PrecificadoCommonDAO;
import br.telnerio.commons.domain.pojo.Precificado;

public class PrecificadoDAO extends PrecificadoCommonDAO {

}
