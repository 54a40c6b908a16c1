package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoScanntechCanaisVenda;

public class SincronizacaoScanntechCanaisVendaDAO extends AbstractDAO<SincronizacaoScanntechCanaisVenda> {
}
