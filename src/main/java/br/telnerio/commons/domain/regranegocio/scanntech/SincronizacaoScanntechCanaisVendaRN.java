package br.telnerio.commons.domain.regranegocio.scanntech;

import br.telnerio.commons.domain.dao.scanntech.SincronizacaoScanntechCanaisVendaDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoScanntechCanaisVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class SincronizacaoScanntechCanaisVendaRN extends AbstractRegraNegocio<SincronizacaoScanntechCanaisVenda, SincronizacaoScanntechCanaisVendaDAO> {

	public SincronizacaoScanntechCanaisVendaRN() {
		super(new SincronizacaoScanntechCanaisVendaDAO());
	}

	public SincronizacaoScanntechCanaisVendaRN(SincronizacaoScanntechCanaisVendaDAO dao) {
		super(dao);
	}

	public static SincronizacaoScanntechCanaisVendaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SincronizacaoScanntechCanaisVendaRN.class);
	}

	public SincronizacaoScanntechCanaisVenda buscar() {
		return getDao().buscar();
	}
}
