package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;

public class ObsLancamentoFiscalComplementarCommonDAO extends AbstractDAO<ObsLancamentoFiscalComplementar> {
}
