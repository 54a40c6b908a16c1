package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.SaldoContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;

import java.math.BigDecimal;
import java.util.List;

public class SaldoContabilCommonRN extends AbstractRegraNegocio<SaldoContabil, SaldoContabilCommonDAO> {

	public SaldoContabilCommonRN() {
		super(new SaldoContabilCommonDAO());
	}

	public SaldoContabilCommonRN(SaldoContabilCommonDAO dao) {
		super(dao);
	}

	public static SaldoContabilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoContabilCommonRN.class);
	}

	public SaldoContabil buscaSaldoContabil(Long valor1, Long id, Long valor3) {
		return getDao().buscaSaldoContabil(valor1, id, valor3);
	}

	public List<SaldoContabil> buscaSaldoContabilPorEmpresa(Long valor1, Long id, Long valor3) {
		return getDao().buscaSaldoContabilPorEmpresa(valor1, id, valor3);
	}

	/** Soma no saldo o saldo de outra filial da mesma conta: valores somados, primeira e última movimentação nos extremos. */
	public void agruparSaldoContabil(SaldoContabil saldo, SaldoContabil item) {
		if (saldo == null || item == null) {
			return;
		}
		saldo.setSaldoInicial1(soma(saldo.getSaldoInicial1(), item.getSaldoInicial1()));
		saldo.setSaldoFinalExercicio(soma(saldo.getSaldoFinalExercicio(), item.getSaldoFinalExercicio()));
		saldo.setSaldoContaAntesEncerramento(soma(saldo.getSaldoContaAntesEncerramento(), item.getSaldoContaAntesEncerramento()));
		if (item.getDataPrimeiraMovimentacao() != null
				&& (saldo.getDataPrimeiraMovimentacao() == null || item.getDataPrimeiraMovimentacao().isBefore(saldo.getDataPrimeiraMovimentacao()))) {
			saldo.setDataPrimeiraMovimentacao(item.getDataPrimeiraMovimentacao());
		}
		if (item.getDataUltimaMovimentacao() != null
				&& (saldo.getDataUltimaMovimentacao() == null || item.getDataUltimaMovimentacao().isAfter(saldo.getDataUltimaMovimentacao()))) {
			saldo.setDataUltimaMovimentacao(item.getDataUltimaMovimentacao());
		}
	}

	private BigDecimal soma(BigDecimal a, BigDecimal b) {
		return (a != null ? a : BigDecimal.ZERO).add(b != null ? b : BigDecimal.ZERO);
	}
}
