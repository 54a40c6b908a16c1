package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;

public class ResumoVendaDiariaCommonDAO extends AbstractDAO<ResumoVendaDiaria> {
}
