package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;

public class ImportacaoXmlNotaFiscalCommonDAO extends AbstractDAO<ImportacaoXmlNotaFiscal> {
}
