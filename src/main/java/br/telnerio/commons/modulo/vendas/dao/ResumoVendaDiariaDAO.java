package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.ResumoVendaDiariaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;

public class ResumoVendaDiariaDAO extends ResumoVendaDiariaCommonDAO {

}
