package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.systax.SystaxProdutoXml;

public class SystaxProdutoXmlCommonDAO extends AbstractDAO<SystaxProdutoXml> {
}
