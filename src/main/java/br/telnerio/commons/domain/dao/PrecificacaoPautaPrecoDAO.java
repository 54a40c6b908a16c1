package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.PrecificacaoPautaPreco;

public class PrecificacaoPautaPrecoDAO extends AbstractDAO<PrecificacaoPautaPreco> {
}
