package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.FechamentoScanntech;

public class FechamentoScanntechCommonDAO extends AbstractDAO<FechamentoScanntech> {
}
