package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;

public class ConfiguracaoScanntechCanaisVendaDAO extends AbstractDAO<ConfiguracaoScanntechCanaisVenda> {
}
