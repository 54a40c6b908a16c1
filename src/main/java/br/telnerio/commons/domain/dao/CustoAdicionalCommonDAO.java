package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;

public class CustoAdicionalCommonDAO extends AbstractDAO<CustoAdicional> {
}
