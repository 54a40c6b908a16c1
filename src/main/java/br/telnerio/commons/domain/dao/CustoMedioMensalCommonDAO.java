package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensal;

public class CustoMedioMensalCommonDAO extends AbstractDAO<CustoMedioMensal> {
}
