/*
 * Reads accounting balances by exercise, branch, account type and company through
 * SaldoContabilCommonDAO, and folds the balances of one account from several branches into one.
 * Each balance holds four families of BigDecimal properties numbered 1 to 13, which the code
 * reaches by name through BeanUtil. getValor reads one of these values and treats a missing one as
 * zero. setValorCampo writes one, and somaValor and agruparSaldoContabil add onto them.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.sped.contabil.NaturezaContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.dao.SaldoContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SaldoContabilCommonRN extends AbstractRegraNegocio<SaldoContabil, SaldoContabilCommonDAO> {

	/** Nomes base dos campos mensais do saldo contabil (saldo inicial, credito, debito e orcado de cada mes). */
	private static final String[] CAMPOS_MENSAIS = {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("")};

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

	public List<SaldoContabil> buscaSaldoContabil(Long idExercicio, Long idFilial, TipoContaContabil tipoConta, Long idEmpresa,
			NaturezaContaContabil... naturezas) {
		return getDao().buscaSaldoContabil(idExercicio, idFilial, tipoConta, idEmpresa, naturezas);
	}

	/** Saldos da conta no exercicio em todas as filiais da empresa (o saldo guarda a filial, nao a empresa). */
	public List<SaldoContabil> buscaSaldoContabilPorEmpresa(Long valor1, Long id, Long valor3) {
		// Without valor3, the DAO's per-company query is used, with null in that position.
		if (valor3 == null) {
			return getDao().buscaSaldoContabilPorEmpresa(valor1, id, null);
		}
		// With valor3, this fetches the exercise's balances for every branch and account type of
		// that company, then drops those of other accounts; a null id keeps every account.
		// removeIf needs the list returned by the DAO to be modifiable.
		List<SaldoContabil> saldos = getDao().buscaSaldoContabil(valor1, null, null, valor3);
		saldos.removeIf(s -> id != null && !id.equals(s.getIdContaContabil()));
		return saldos;
	}

	/** Soma no saldo o saldo de outra filial da mesma conta: valores somados, primeira e última movimentação nos extremos. */
	public void agruparSaldoContabil(SaldoContabil saldo, SaldoContabil item) {
		// If either side is null, saldo is left unchanged.
		if (saldo == null || item == null) {
			return;
		}
		for (String campo : CAMPOS_MENSAIS) {
			// Example: for a base B, if month 2 is null on saldo and 5 on item, B2 on saldo
			// becomes 5, because getValor reads missing values as zero.
			for (int mes = 1; mes <= 13; mes++) {
				setValorCampo(saldo, campo, mes, soma((BigDecimal) getValor(saldo, campo, mes), (BigDecimal) getValor(item, campo, mes)));
			}
		}
		// The two exercise totals are summed, with null read as zero.
		saldo.setSaldoFinalExercicio(soma(saldo.getSaldoFinalExercicio(), item.getSaldoFinalExercicio()));
		saldo.setSaldoContaAntesEncerramento(soma(saldo.getSaldoContaAntesEncerramento(), item.getSaldoContaAntesEncerramento()));
		// A date from item replaces saldo's only when saldo has none or item's is earlier, and a
		// null date on item never clears saldo's. The last-movement check below mirrors this with
		// later dates.
		if (item.getDataPrimeiraMovimentacao() != null
				&& (saldo.getDataPrimeiraMovimentacao() == null || item.getDataPrimeiraMovimentacao().isBefore(saldo.getDataPrimeiraMovimentacao()))) {
			saldo.setDataPrimeiraMovimentacao(item.getDataPrimeiraMovimentacao());
		}
		if (item.getDataUltimaMovimentacao() != null
				&& (saldo.getDataUltimaMovimentacao() == null || item.getDataUltimaMovimentacao().isAfter(saldo.getDataUltimaMovimentacao()))) {
			saldo.setDataUltimaMovimentacao(item.getDataUltimaMovimentacao());
		}
	}

	/** Valor do campo mensal do saldo: o nome base do campo seguido do numero do mes. */
	public Object getValor(SaldoContabil saldo, String nomeCampo, int mes) {
		// The property name is the base name plus the month, so base B and month 13 read B13. A
		// null value comes back as BigDecimal.ZERO, which callers cast to BigDecimal.
		Object valor = BeanUtil.get(saldo, nomeCampo + mes);
		return valor != null ? valor : BigDecimal.ZERO;
	}

	/** Soma o valor ao campo mensal do saldo (contrapartida de subtraiValor). */
	public void somaValor(SaldoContabil saldo, String nomeCampo, Integer mes, BigDecimal valor) {
		// mes is unboxed when passed to getValor, so a null month throws NullPointerException; a
		// null valor adds zero.
		BigDecimal atual = (BigDecimal) getValor(saldo, nomeCampo, mes);
		setValorCampo(saldo, nomeCampo, mes, atual.add(valor != null ? valor : BigDecimal.ZERO));
	}

	private void setValorCampo(SaldoContabil saldo, String nomeCampo, int mes, BigDecimal valor) {
		BeanUtil.set(saldo, nomeCampo + mes, valor);
	}

	private BigDecimal soma(BigDecimal a, BigDecimal b) {
		// Null on either side counts as zero, so two nulls give zero.
		return (a != null ? a : BigDecimal.ZERO).add(b != null ? b : BigDecimal.ZERO);
	}
}
