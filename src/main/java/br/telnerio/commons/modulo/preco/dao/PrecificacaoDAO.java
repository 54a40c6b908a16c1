package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.PrecificacaoCommonDAO;
import br.telnerio.commons.domain.pojo.Precificacao;

public class PrecificacaoDAO extends PrecificacaoCommonDAO {

}
