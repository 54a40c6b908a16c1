package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.CotacaoMoeda;

public class CotacaoMoedaCommonDAO extends AbstractDAO<CotacaoMoeda> {
}
