package br.telnerio.commons.modulo.integracao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.integracao.EnvioIntegracaoFiscalProduto;

public class EnvioIntegracaoFiscalProdutoDAO extends AbstractDAO<EnvioIntegracaoFiscalProduto> {
}
