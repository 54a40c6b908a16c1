/*
 * Keeps the stored accounting balances (SaldoContabil), one per account, branch and fiscal year,
 * and builds trial-balance rows from them. gravaSaldoContabil and descontabilizaSaldoContabil
 * first merge batch items through geraLancamentos into one LancamentoSaldo per account, month,
 * year and branch. Each merged entry is then posted to the account's balance and, recursively, to
 * every parent account, with recalculaSaldosExercicio carrying monthly balances forward.
 * buscaDadosParaBalancete reads balances and shapes them into sorted report rows, merging
 * branches, accumulating months or combining profit and loss. encerraExercicio posts a closing
 * batch per branch that goes back through gravaSaldoContabil, and transfereSaldo moves final
 * balances into the next year's opening balance.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;
import br.telnerio.commons.domain.pojo.contabil.MesContabil;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabilBalancete;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoLote;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoContabilCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.contabilidade.dao.SaldoContabilDAO;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Business rules for SaldoContabil. The helpers somaValor, getValor, agruparSaldoContabil, incluir
 * and alterar are called unqualified and are not declared here, so they come from
 * SaldoContabilCommonRN or one of its ancestors.
 */
public class SaldoContabilRN extends SaldoContabilCommonRN {

	/**
	 * Filled on the first getInstance call and reused afterwards; the public constructor still
	 * lets callers build separate instances that bypass this cache.
	 */
	private static SaldoContabilRN instance;

	/**
	 * Hands the superclass a SaldoContabilDAO, which is what lets getDao below cast the inherited
	 * DAO back to that type.
	 */
	public SaldoContabilRN() {
		super(new SaldoContabilDAO());
	}

	/**
	 * Only the first call asks PoolRegraNegocio; every later call returns the cached reference.
	 */
	public static SaldoContabilRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(
					SaldoContabilRN.class);
		}

		return instance;
	}

	/**
	 * Returns trial-balance rows for one fiscal year, sorted by codigoExtenso. When acumulado is
	 * set, month totals are added up over meses, sorted ascending by id. In a closed year without
	 * a branch filter, the profit and loss rows are replaced by a single combined row.
	 */
	public List<SaldoContabilBalancete> buscaDadosParaBalancete(boolean acumulado,
			List<MesContabil> meses, Integer nivel, Long idFilial,
			Long idExercicio, Long idContaContabil, boolean ignorarAglutinadas, Long idEmpresa)
			throws UnicoMensagemUsuarioException {
		// The year is checked before any query runs, because the closing step at the end needs it
		// to load the ExercicioContabil.
		if (idExercicio == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		List<SaldoContabilBalancete> lista = new ArrayList<SaldoContabilBalancete>();
		// At least one of branch or company must narrow the query. With only idEmpresa, rows from
		// several branches come back and are merged per account further down.
		if (idFilial == null && idEmpresa == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		// coleta os saldos do balancete
		Collection<SaldoContabil> saldos = getDao().buscaDadosParaBalancete(nivel,
				idFilial, idExercicio, idContaContabil, idEmpresa);
		// Each balance is wrapped in a report row. Rows whose account cannot be loaded, or whose
		// account id is null or zero, are dropped without error.
		for (SaldoContabil saldo : saldos) {
			SaldoContabilBalancete balancete = new SaldoContabilBalancete();
			balancete.setSaldoContabil(saldo);

			ContaContabil c = ContaContabilRN.getInstance().buscarPorId(saldo.getIdContaContabil());
			if (c != null && c.getId() != null && c.getId() != 0) {
				// verifica se a conta possui
				// contas filhas
				List<ContaContabil> contasFilhas = ContaContabilRN.getInstance()
						.buscaContaPorContaPai(c.getId());
				// The has-children flag is set only when children exist and the account itself is
				// not an aglutinadora account.
				if (contasFilhas != null && contasFilhas.size() > 0 && !c.isContaAglutinadora()) {
					balancete.setPossuiFilhos(true);
				}
				// With ignorarAglutinadas the row is kept only when buscaContaAglutinadora finds
				// nothing for the parent id. Without it, every row that passed the account check
				// above is kept.
				if (ignorarAglutinadas) {
					// buscando se possui conta pai
					// aglutinadora, se ela possuir
					// não devemos retornar o
					// registro.
					ContaContabil contaPai = ContaContabilRN.getInstance().buscaContaAglutinadora(
							c.getIdContaPai());
					// adiciona o registro apenas se não possuir conta pai aglutinadora
					if (contaPai == null) {
						lista.add(balancete);
					}

				} else {
					lista.add(balancete);
				}
			}
		}

		// agrupa os saldos da mesma
		// conta contábil
		if (idFilial == null) {
			// A company-wide query returns one row per branch for each account. The first row seen
			// for an account becomes the target, and later ones are added into its SaldoContabil.
			// Example: account 10 with rows from branches 1 and 2 ends up as one row holding both
			// sums. A HashMap loses the order, so the list is sorted again at the end.
			HashMap<Long, SaldoContabilBalancete> mapaComAsContasSomadas = new HashMap<Long, SaldoContabilBalancete>();
			for (SaldoContabilBalancete c : lista) {
				if (mapaComAsContasSomadas.get(c.getSaldoContabil().getIdContaContabil()) == null) {
					mapaComAsContasSomadas.put(c.getSaldoContabil().getIdContaContabil(), c);
				} else {
					SaldoContabilBalancete ser = mapaComAsContasSomadas.get(c.getSaldoContabil().getIdContaContabil());
					agruparBalancete(ser, c);
				}
			}
			lista = new ArrayList<SaldoContabilBalancete>(mapaComAsContasSomadas.values());
		}
		// dados do balancete acumulado
		if (meses != null && acumulado) {
			// classifica a lista de meses
			// por id em ordem crescente
			// para calcular o acumulado
			// em ordem correta
			Collections.sort(meses, new Comparator<MesContabil>() {

				// This sort works on the caller's list in place, so meses comes back reordered.
				@Override
				public int compare(MesContabil o1, MesContabil o2) {
					// If either entry is null, the pair is reported as equal.
					if (o1 != null && o2 != null) {
						return o1.getId().compareTo(o2.getId());
					}
					return 0;
				}
			});

			// Each row walks the months in ascending id, calling soma with field names supplied by
			// XorStringDecoderB. contador is zero only on the first month, so that extra soma call
			// runs exactly once per row. The final accumulated balance is opening plus credits
			// minus debits. Example: 100 + 30 - 50 gives 80.
			for (SaldoContabilBalancete balancete : lista) {
				int contador = 0;
				for (MesContabil mes : meses) {
					balancete.soma(mes.getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
					// somente no primeiro mês
					if (contador == 0) {
						balancete.soma(mes.getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
					}
					balancete.soma(mes.getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
					balancete.soma(mes.getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
					balancete.soma(mes.getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
					contador++;
				}
				// soma o acumulado final
				balancete.setSaldoFinalAcumulado(balancete.getSaldoInicialAcumulado()
						.add(balancete.getValorCreditoAcumulado()).subtract(balancete.getValorDebitoAcumulado()));
			}

		}
		// Encerramento
		ExercicioContabil exercicio = ExercicioContabilRN.getInstance().buscarPorId(idExercicio);
		// The year is loaded only after the rows are built; a missing year still aborts the whole
		// call.
		if (exercicio == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}
		// Profit and loss are combined only for a closed year in the company-wide view.
		// Branch-filtered reports keep both rows as they are.
		if (exercicio.isEncerrado() && idFilial == null) {
			ConfiguracaoContabilidade configuracaoContabilidade = ConfiguracaoContabilidadeRN.getInstance()
					.buscaConfiguracao(exercicio.getId());
			// A closed year without a ContaContabil configuration cannot say which accounts hold
			// profit and loss, so the call fails.
			if (configuracaoContabilidade == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey("")
						, XorStringDecoderB.decryptWithFixedKey(""));
			}
			Long idContaPrejuizo = configuracaoContabilidade.getIdContaPrejuizo();
			Long idContaLucro = configuracaoContabilidade.getIdContaLucro();
			SaldoContabilBalancete lucro = null;
			SaldoContabilBalancete prejuizo = null;
			// Looks for the rows whose account ids equal the configured profit and loss ids, and
			// stops once both are found.
			for (Iterator<SaldoContabilBalancete> it = lista.iterator(); it.hasNext();) {
				SaldoContabilBalancete balancete = it.next();
				if (balancete.getSaldoContabil().getIdContaContabil().equals(idContaLucro)) {
					lucro = balancete;
				}
				else if (balancete.getSaldoContabil().getIdContaContabil().equals(idContaPrejuizo)) {
					prejuizo = balancete;
				}
				if (lucro != null && prejuizo != null) {
					break;
				}
			}
			// Both rows must be present, otherwise the list is left untouched. The new row takes
			// the loss account id when the combined final balance is negative, and the profit id
			// otherwise. Example: profit 500 plus loss -700 gives -200, so the loss id is used.
			if (lucro != null && prejuizo != null) {
				SaldoContabilBalancete apresentarLucro = new SaldoContabilBalancete();
				if (acumulado) {
					// soma os acumulados das
					// contas de lucro e
					// prejuizo
					apresentarLucro.setMovimentoAcumulado(lucro.getMovimentoAcumulado().add(
							prejuizo.getMovimentoAcumulado()));
					apresentarLucro.setSaldoInicialAcumulado(lucro.getSaldoInicialAcumulado().add(
							prejuizo.getSaldoInicialAcumulado()));
					apresentarLucro.setValorDebitoAcumulado(lucro.getValorDebitoAcumulado().add(
							prejuizo.getValorDebitoAcumulado()));
					apresentarLucro.setValorCreditoAcumulado(lucro.getValorCreditoAcumulado().add(
							prejuizo.getValorCreditoAcumulado()));
					apresentarLucro.setValorOrcadoAcumulado(lucro.getValorOrcadoAcumulado().add(
							prejuizo.getValorOrcadoAcumulado()));
					// Each account's accumulated final balance (opening + credit - debit) is
					// computed on its own, and the two results are then added.
					apresentarLucro.setSaldoFinalAcumulado(lucro.getSaldoInicialAcumulado().
							add(lucro.getValorCreditoAcumulado()).subtract(lucro.getValorDebitoAcumulado()).
							add((prejuizo.getSaldoInicialAcumulado().
									add(prejuizo.getValorCreditoAcumulado()).subtract(prejuizo.getValorDebitoAcumulado()))));
					// A combined balance of exactly zero is shown under the profit account.
					if (apresentarLucro.getSaldoFinalAcumulado().compareTo(BigDecimal.ZERO) < 0) {
						apresentarLucro.getSaldoContabil().setIdContaContabil(idContaPrejuizo);
					}
					else {
						apresentarLucro.getSaldoContabil().setIdContaContabil(idContaLucro);
					}

				}
				else {
					// Without accumulation, both SaldoContabil objects are added into the new
					// row's own SaldoContabil. The sign of the resulting saldoFinalExercicio then
					// picks the account id.
					agruparBalancete(apresentarLucro, lucro);
					agruparBalancete(apresentarLucro, prejuizo);

					if (apresentarLucro.getSaldoContabil().getSaldoFinalExercicio().compareTo(BigDecimal.ZERO) < 0) {
						apresentarLucro.getSaldoContabil().setIdContaContabil(idContaPrejuizo);
					}
					else {
						apresentarLucro.getSaldoContabil().setIdContaContabil(idContaLucro);
					}
				}
				// remove as contas
				// totalizadas de lucro e
				// prejuizo
				lista.remove(lucro);
				// Both source rows are removed with equals-based List.remove, and the combined row
				// is appended; the sort below puts it in its place.
				lista.remove(prejuizo);
				// adiciona o lucro ou
				// prejuizo
				lista.add(apresentarLucro);
			}
		}
		// Rows are ordered by codigoExtenso. When either code is null the pair counts as equal,
		// and the stable Collections.sort keeps their relative order.
		if (lista.size() > 0) {
			// reordena a lista após o
			// agrupamento
			Collections.sort(lista, new Comparator<SaldoContabilBalancete>() {

				@Override
				public int compare(SaldoContabilBalancete c1, SaldoContabilBalancete c2) {
					if (c1 != null && c2 != null && c1.getCodigoExtenso() != null
							&& c2.getCodigoExtenso() != null) {
						return c1.getCodigoExtenso().compareTo(c2.getCodigoExtenso());
					}

					return 0;
				}
			});
		}

		return lista;
	}

	/**
	 * Adds origem's SaldoContabil into destino's through agruparSaldoContabil. Only destino's
	 * balance object is written, so callers pass the row that should hold the total first.
	 */
	public void agruparBalancete(SaldoContabilBalancete destino,
			SaldoContabilBalancete origem) {
		agruparSaldoContabil(destino.getSaldoContabil(), origem.getSaldoContabil());
	}

	/**
	 * Grava o saldo contábil com base no lote contabilizado
	 * 
	 * @param sessao
	 * @param lotes
	 * @throws UnicoMensagemUsuarioException
	 */
	public void gravaSaldoContabil(Sessao sessao, List<LoteContabilizado> lotes)
			throws UnicoMensagemUsuarioException {
		// A null list posts nothing. Each merged entry is posted once, starting at its own
		// account; calculaSaldoFiscalContabilizacao then climbs the parent chain on its own.
		Map<String, LancamentoSaldo> mapaLancamentos = null;
		if (lotes != null) {
			mapaLancamentos = geraLancamentos(lotes);
		}

		if (mapaLancamentos != null) {
			Iterator<LancamentoSaldo> it = mapaLancamentos.values().iterator();

			while (it.hasNext()) {
				LancamentoSaldo lancamento = it.next();
				calculaSaldoFiscalContabilizacao(sessao, lancamento, lancamento.getIdConta());
			}
		}
	}

	/**
	 * Desfaz o saldo contábil gerado pelos lotes contabilizados
	 * 
	 * @param sessao
	 * @param lotes
	 * @throws UnicoMensagemUsuarioException
	 */
	public void descontabilizaSaldoContabil(Sessao sessao,
			List<LoteContabilizado> lotes) throws UnicoMensagemUsuarioException {
		// Mirrors gravaSaldoContabil with the same merging, but subtracts the totals. Every
		// affected balance must already exist, or the call throws partway through.
		Map<String, LancamentoSaldo> mapaLancamentos = null;
		if (lotes != null) {
			mapaLancamentos = geraLancamentos(lotes);
		}

		if (mapaLancamentos != null) {
			Iterator<LancamentoSaldo> it = mapaLancamentos.values().iterator();

			while (it.hasNext()) {
				LancamentoSaldo lancamento = it.next();
				calculaSaldoFiscalDescontabilizacao(sessao, lancamento, lancamento.getIdConta());
			}
		}
	}

	/**
	 * Items that share account, month, year and branch are merged into one entry, even across
	 * batches. The key joins those four ids with separators from XorStringDecoderB. Example:
	 * credits of 100 and 40 on account 5, branch 1, in the same month give one entry with a credit
	 * total of 140.
	 */
	protected Map<String, LancamentoSaldo> geraLancamentos(List<LoteContabilizado> lotes) {
		LancamentoSaldo lancamento;
		Map<String, LancamentoSaldo> mapaLancamentos = new HashMap<String, LancamentoSaldo>();

		for (Iterator<LoteContabilizado> itLotes = lotes
				.iterator(); itLotes.hasNext();) {
			LoteContabilizado lote = itLotes.next();
			List<LoteContabilizadoItem> lancamentosTmp = lote.getLancamentos();
			for (LoteContabilizadoItem loteItem : lancamentosTmp) {
				lancamento = mapaLancamentos.get(loteItem.getIdContaContabil().toString() + XorStringDecoderB.decryptWithFixedKey("") + lote.getMes().getId().toString()
						+ XorStringDecoderB.decryptWithFixedKey("")
						+ lote.getIdExercicio().toString() + XorStringDecoderB.decryptWithFixedKey("") + lote.getIdFilial().toString());
				// The first item for a key creates the entry and copies the identifying fields.
				// setData is called only here, with the date of the batch that created the entry.
				if (lancamento == null) {
					lancamento = new LancamentoSaldo();
					mapaLancamentos.put(loteItem.getIdContaContabil().toString() + XorStringDecoderB.decryptWithFixedKey("")
							+ lote.getMes().getId().toString() + XorStringDecoderB.decryptWithFixedKey("") + lote.getIdExercicio().toString() + XorStringDecoderB.decryptWithFixedKey("") + lote.getIdFilial().toString(), lancamento);
					lancamento.setIdConta(loteItem.getIdContaContabil());
					lancamento.setMes(lote.getMes());
					lancamento.setIdExercicioContabil(lote.getIdExercicio());
					lancamento.setIdFilial(lote.getIdFilial());
					lancamento.setData(lote.getData());
				}
				// Only CREDITO counts as credit; every other movement type is totalled as debit.
				if (loteItem.getTipoMovimento().equals(TipoMovimentoContabil.CREDITO)) {
					lancamento.somaTotalCredito(loteItem.getValor());
				}
				else {
					lancamento.somaTotalDebito(loteItem.getValor());
				}
			}
		}
		return mapaLancamentos;
	}

	/**
	 * Loads or creates the balance for (year, account, branch) and widens its first and last
	 * movement dates to cover the entry. It then adds the entry's totals to that month, rolls
	 * later months forward and saves. The call repeats itself with the same entry for the parent
	 * account, so each ancestor receives the same amounts. Recursion stops at a null or zero
	 * parent id.
	 */
	protected void calculaSaldoFiscalContabilizacao(Sessao sessao, LancamentoSaldo lancamento,
			Long idConta) throws UnicoMensagemUsuarioException {
		SaldoContabil saldoContabil = getDao().buscaSaldoContabil(
				lancamento.getIdExercicioContabil(), idConta, lancamento.getIdFilial());
		if (saldoContabil == null) {
			saldoContabil = new SaldoContabil();
			saldoContabil.setIdContaContabil(idConta);
			saldoContabil.setIdExercicio(lancamento.getIdExercicioContabil());
			saldoContabil.setIdFilial(lancamento.getIdFilial());
			saldoContabil.setDataPrimeiraMovimentacao(lancamento.getMenorData());
			saldoContabil.setDataUltimaMovimentacao(lancamento.getMaiorData());
		}
		else {
			// Missing dates are filled first, so the comparisons below never receive a null stored
			// date.
			if (saldoContabil.getDataPrimeiraMovimentacao() == null) {
				saldoContabil.setDataPrimeiraMovimentacao(lancamento.getMenorData());
			}
			if (saldoContabil.getDataUltimaMovimentacao() == null) {
				saldoContabil.setDataUltimaMovimentacao(lancamento.getMaiorData());
			}
			if (lancamento.getMenorData().compareTo(saldoContabil.getDataPrimeiraMovimentacao()) < 0) {
				saldoContabil.setDataPrimeiraMovimentacao(lancamento.getMenorData());
			}
			if (lancamento.getMaiorData().compareTo(saldoContabil.getDataUltimaMovimentacao()) > 0) {
				saldoContabil.setDataUltimaMovimentacao(lancamento.getMaiorData());
			}
		}

		// Only totals above zero are posted. A zero total leaves the month field untouched.
		if (lancamento.getValorCredito().compareTo(BigDecimal.ZERO) > 0) {
			somaValor(saldoContabil, XorStringDecoderB.decryptWithFixedKey(""),
					lancamento.getMes().getId(), lancamento.getValorCredito());
		}
		if (lancamento.getValorDebito().compareTo(BigDecimal.ZERO) > 0) {
			somaValor(saldoContabil, XorStringDecoderB.decryptWithFixedKey(""),
					lancamento.getMes().getId(), lancamento.getValorDebito());
		}
		// The entry's own month field was changed directly, so the roll-forward starts at the next
		// month. Example: a March entry (3) recalculates months 4 to 12 and the year-end balance.
		// A December entry passes 13, which only refreshes the final balance.
		recalculaSaldosExercicio(saldoContabil, lancamento.getMes().getId() + 1);
		// A null id means the balance was created above and must be inserted rather than updated.
		if (saldoContabil.getId() == null) {
			incluir(saldoContabil, sessao);
		}
		else {
			alterar(saldoContabil, sessao);
		}

		// atualiza contas pai
		ContaContabil conta = ContaContabilRN.getInstance().buscarPorId(idConta);
		// The account is loaded only after the save, so a missing account throws once this level's
		// balance has already been written.
		if (conta == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Zero is treated the same as null, meaning the account has no parent.
		if (conta.getIdContaPai() != null && !conta.getIdContaPai().equals(0L)) {
			calculaSaldoFiscalContabilizacao(sessao, lancamento, conta.getIdContaPai());
		}

	}

	/**
	 * Reverse of calculaSaldoFiscalContabilizacao. The balance must already exist, because there
	 * is nothing to undo on a missing one. The movement dates are left unchanged, and the result
	 * is always saved with alterar.
	 */
	protected void calculaSaldoFiscalDescontabilizacao(Sessao sessao, LancamentoSaldo lancamento,
			Long idConta) throws UnicoMensagemUsuarioException {

		SaldoContabil saldoContabil = getDao().buscaSaldoContabil(
				lancamento.getIdExercicioContabil(), idConta, lancamento.getIdFilial());
		if (saldoContabil == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (lancamento.getValorCredito().compareTo(BigDecimal.ZERO) > 0) {
			subtraiValor(saldoContabil, XorStringDecoderB.decryptWithFixedKey(""),
					lancamento.getMes().getId(), lancamento.getValorCredito());
		}
		if (lancamento.getValorDebito().compareTo(BigDecimal.ZERO) > 0) {
			subtraiValor(saldoContabil, XorStringDecoderB.decryptWithFixedKey(""),
					lancamento.getMes().getId(), lancamento.getValorDebito());
		}
		// Same roll-forward as when posting, starting the month after the entry.
		recalculaSaldosExercicio(saldoContabil, lancamento.getMes().getId() + 1);
		alterar(saldoContabil, sessao);

		// atualiza contas pai
		ContaContabil conta = ContaContabilRN.getInstance().buscarPorId(idConta);
		if (conta == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (conta.getIdContaPai() != null && !conta.getIdContaPai().equals(0L)) {
			calculaSaldoFiscalDescontabilizacao(sessao, lancamento, conta.getIdContaPai());
		}

	}

	/**
	 * For each month i from mes to 12, month i's field is set from three fields of month i-1
	 * (prior value plus increase minus decrease). The field names come from XorStringDecoderB.
	 * Callers pass a month number plus one, or 2, so mes runs from 2 to 13. Example: month 3
	 * values 100, +50 and -20 make month 4 equal 130. At i = 12, saldoFinalExercicio is also set
	 * from month 12's fields.
	 */
	public void recalculaSaldosExercicio(SaldoContabil saldoContabil, Integer mes) {
		for (int i = mes; i <= 12; i++) {
			BigDecimal acrescimo = (BigDecimal) getValor(saldoContabil,
					XorStringDecoderB.decryptWithFixedKey(""), i - 1);
			BigDecimal decrescimo = (BigDecimal) getValor(saldoContabil,
					XorStringDecoderB.decryptWithFixedKey(""), i - 1);
			BigDecimal saldoAnterior = (BigDecimal) getValor(saldoContabil,
					XorStringDecoderB.decryptWithFixedKey(""), i - 1);

			// leva o saldo calculado do
			// mês anterior para o mês atual
			setValor(saldoContabil, XorStringDecoderB.decryptWithFixedKey(""), i, saldoAnterior
					.add(acrescimo.subtract(decrescimo)));
			// e ainda, resolvendo o
			// campo de saldo final
			if (i == 12) {
				BigDecimal acrescimoMes = (BigDecimal) getValor(saldoContabil,
						XorStringDecoderB.decryptWithFixedKey(""), i);
				BigDecimal decrescimoMes = (BigDecimal) getValor(saldoContabil,
						XorStringDecoderB.decryptWithFixedKey(""), i);
				BigDecimal saldoMes = (BigDecimal) getValor(
						saldoContabil, XorStringDecoderB.decryptWithFixedKey(""), i);
				saldoContabil.setSaldoFinalExercicio(saldoMes.add(acrescimoMes
						.subtract(decrescimoMes)));
			}

		}

		// Starting at 13 skips the loop entirely, so only the year-end balance is recomputed from
		// month 12's fields.
		if (mes.intValue() == 13) {
			// resolve o campo de saldo
			// final a partir do mês 12
			BigDecimal acrescimo = (BigDecimal) getValor(saldoContabil,
					XorStringDecoderB.decryptWithFixedKey(""), 12);
			BigDecimal decrescimo = (BigDecimal) getValor(saldoContabil,
					XorStringDecoderB.decryptWithFixedKey(""), 12);
			saldoContabil.setSaldoFinalExercicio(((BigDecimal) getValor(saldoContabil,
					XorStringDecoderB.decryptWithFixedKey(""), 12)).add(acrescimo
					.subtract(decrescimo)));
		}
	}

	/**
	 * The property name is the prefix followed by the month number. The value is read through
	 * BeanUtil, reduced and written back. The field must already hold a BigDecimal for the
	 * subtraction to work.
	 */
	public void subtraiValor(SaldoContabil saldo, String nomeCampo, Integer mes,
			BigDecimal valor) {
		String campo = nomeCampo + mes;
		BigDecimal atual = (BigDecimal) BeanUtil.get(saldo, campo);
		BeanUtil.set(saldo, campo, atual.subtract(valor));

	}

	/**
	 * Overwrites the month field named by prefix plus month number, instead of adding to it.
	 */
	public void setValor(SaldoContabil saldo, String nomeCampo, Integer mes, BigDecimal valor) {
		String campo = nomeCampo + mes;
		BeanUtil.set(saldo, campo, valor);
	}

	/**
	 * Busca o saldo da conta na data informada.
	 * 
	 * @param idEmpresa
	 * @param idConta
	 * @param idCentroCusto
	 * @param data
	 * @throws UnicoMensagemUsuarioException
	 */

	public BigDecimal buscaSaldoConta(Long idEmpresa, Long idConta, Long idCentroCusto, LocalDate data)
			throws UnicoMensagemUsuarioException {
		// Stays zero when no stored balance exists. The year is found from the date's calendar
		// year and the company; a missing year throws.
		BigDecimal saldo = BigDecimal.ZERO;

		ExercicioContabil exercicio = ExercicioContabilRN.getInstance().buscaExercicioContabil(
				data.getYear(), idEmpresa);
		if (exercicio == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}

		// idCentroCusto is passed in the position that the posting methods fill with the branch
		// id.
		SaldoContabil principal = getDao().buscaSaldoContabil(exercicio.getId(), idConta, idCentroCusto);
		if (principal != null) {
			saldo = (BigDecimal) getValor(principal,
					XorStringDecoderB.decryptWithFixedKey(""), data.getMonthValue());
		}

		// On the first day of a month, the stored month field is returned unchanged. Otherwise,
		// items up to the previous day are fetched, and the credit and debit values taken from
		// them in the loop below are applied.
		if (data.getDayOfMonth() != 1) {
			data = data.minusDays(1L);
			List<LoteContabilizadoItem> itens = LoteContabilizadoItemRN.getInstance()
					.buscaItensParaSaldoDia(idConta, idCentroCusto, data);
			if (itens != null) {
				BigDecimal debito = BigDecimal.ZERO;
				BigDecimal credito = BigDecimal.ZERO;
				// débito e crédito dos itens do dia
				for (LoteContabilizadoItem itx : itens) {
					if (itx.getTipoMovimento().equals(TipoMovimentoContabil.CREDITO)) {
						credito = itx.getValor();
					}
					else {
						debito = itx.getValor();
					}
				}
				// Credit adds and debit subtracts. Example: 1000 + 200 - 50 gives 1150.
				saldo = saldo.add(credito).subtract(debito);
			}
		}

		return saldo;
	}

	public void encerraExercicio(Sessao sessao, Long idExercicio, LocalDate data)
			throws UnicoMensagemUsuarioException {
		// Every check runs before anything is written. These cover the configuration, the result,
		// profit and loss accounts, an open year, accounts belonging to this year, the year
		// belonging to the session's company, and a company with a SPED type.
		ConfiguracaoContabilidade configuracao = ConfiguracaoContabilidadeRN.getInstance()
				.buscaConfiguracao(idExercicio);
		if (configuracao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));

		}

		ContaContabil contaResultado = ContaContabilRN.getInstance().buscarPorId(
				configuracao.getIdContaResultado());
		if (contaResultado == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));

		}
		ContaContabil contaLucro = ContaContabilRN.getInstance().buscarPorId(
				configuracao.getIdContaLucro());
		if (contaLucro == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		ContaContabil contaPrejuizo = ContaContabilRN.getInstance().buscarPorId(
				configuracao.getIdContaPrejuizo());
		if (contaPrejuizo == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}

		ExercicioContabil exercicio = ExercicioContabilRN.getInstance().buscarPorId(idExercicio);
		if (exercicio == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}

		// An encerrado flag or a closing date both count as closed, so a year's closing batch
		// cannot be posted twice.
		if (exercicio.isEncerrado() || exercicio.getDataEncerramento() != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}

		if (!contaResultado.getIdExercicioContabil().equals(exercicio.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}

		if (!contaLucro.getIdExercicioContabil().equals(exercicio.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}

		if (!contaPrejuizo.getIdExercicioContabil().equals(exercicio.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}

		// The year must belong to the company of the session's branch; that same company's
		// branches are the ones closed below.
		if (!exercicio.getIdEmpresa().equals(sessao.getFilial().getIdEmpresa())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB
					.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		Empresa empresa = EmpresaRN.getInstance().buscarPorId(
				sessao.getFilial().getIdEmpresa());
		if (empresa == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}
		if (empresa.getTipoContabilizacaoSped() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB
					.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}
		// Each branch of the company gets its own closing batch, with the branch id passed as
		// idCentroCusto.
		List<Filial> filiais = FilialRN.getInstance().getFiliaisPorEmpresa(
				sessao.getFilial().getIdEmpresa());
		for (Filial filial : filiais) {
			encerraExercicio(sessao, idExercicio, contaResultado, contaLucro, contaPrejuizo, filial.getId(),
					data);
		}
		// The year is marked closed only after every branch is processed; if a branch throws,
		// these lines are not reached.
		exercicio.setDataEncerramento(data);
		exercicio.setEncerrado(true);
		ExercicioContabilRN.getInstance().alterar(exercicio, sessao);

		// For centralized SPED the company's book number goes up by one, for example "7" becomes
		// "8", and it must parse as an integer. For decentralized SPED each branch's number is
		// increased and saved instead. Any other type changes nothing.
		if (empresa.getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.CENTRALIZADA)) {
			if (empresa.getNumeroOrdemLivro() != null && !empresa.getNumeroOrdemLivro().isEmpty()) {
				Integer nu = Integer.parseInt(empresa.getNumeroOrdemLivro()) + 1;
				empresa.setNumeroOrdemLivro(nu.toString());
			}
			else {
				empresa.setNumeroOrdemLivro("");
			}
			EmpresaRN.getInstance().alterar(empresa, sessao);
		}
		else if (empresa.getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.DESCENTRALIZADA)) {
			for (Filial f : filiais) {
				if (f.getNumeroOrdemLivro() != null && !f.getNumeroOrdemLivro().isEmpty()) {
					Integer nu = Integer.parseInt(f.getNumeroOrdemLivro()) + 1;
					f.setNumeroOrdemLivro(nu.toString());
				}
				else {
					f.setNumeroOrdemLivro("");
				}
				FilialRN.getInstance().alterar(f, sessao);
			}
		}
	}

	/**
	 * Runs for one branch. It first stores each result-nature balance's saldoFinalExercicio in
	 * saldoContaAntesEncerramento, then builds one closing batch from the analytic result
	 * accounts. The batch is dated on the closing date and assigned to that date's month.
	 */
	protected void encerraExercicio(Sessao sessao, Long idExercicio, ContaContabil contaResultado,
			ContaContabil contaLucro, ContaContabil contaPrejuizo, Long idCentroCusto, LocalDate data)
			throws UnicoMensagemUsuarioException {
		// carregando saldos por centro
		// de custo
		List<SaldoContabil> saldos = getDao()
				.buscaSaldoContabil(idExercicio, idCentroCusto, null, null, NaturezaContaContabil.RESULTADO);
		if (saldos != null) {
			for (SaldoContabil sa : saldos) {
				// guarda o saldo final antes
				// do encerramento
				sa.setSaldoContaAntesEncerramento(sa.getSaldoFinalExercicio());
				alterar(sa, sessao);
			}
		}
		// criando o lote com as contas de resultado
		List<SaldoContabil> soma = getDao()
				.buscaSaldoContabil(idExercicio, idCentroCusto, TipoContaContabil.ANALITICA, null, NaturezaContaContabil.RESULTADO);
		// No analytic result balances means no batch is created.
		if (soma != null && soma.size() > 0) {
			LoteContabilizado lote = new LoteContabilizado();
			lote.setTipoLote(TipoLote.ENCERRAMENTO);
			lote.setIdExercicio(idExercicio);
			lote.setIdFilial(idCentroCusto);
			lote.setData(data);
			lote.setDataHoraContabilizacao(DataHoraFactory.getDataHora());
			lote.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
			lote.setIdUsuario(sessao.getUsuario().getId());
			lote.setMes(MesContabil.getById(data.getMonthValue()));

			BigDecimal valorLote = BigDecimal.ZERO;
			BigDecimal somaLote = BigDecimal.ZERO;
			// Each non-zero account balance gets a credit and a debit of its absolute value. A
			// positive balance debits the account and credits the result account; a negative one
			// does the reverse. somaLote adds absolute values and valorLote adds signed ones.
			// Example: 1000 and -600 give somaLote 1600 and valorLote 400.
			for (SaldoContabil cn : soma) {
				BigDecimal saldoTmp = cn.getSaldoFinalExercicio();
				// soma os valores absolutos do lote
				somaLote = somaLote.add(saldoTmp.abs());
				// gera lançamentos apenas para
				// saldos diferentes de zero
				if (saldoTmp.compareTo(BigDecimal.ZERO) != 0) {
					// lançamento de crédito
					LoteContabilizadoItem item1 = new LoteContabilizadoItem();
					lote.getLancamentos().add(item1);
					item1.setTipoMovimento(TipoMovimentoContabil.CREDITO);
					item1.setValor(saldoTmp.abs());
					// lançamento de débito
					LoteContabilizadoItem item2 = new LoteContabilizadoItem();
					lote.getLancamentos().add(item2);
					item2.setTipoMovimento(TipoMovimentoContabil.DEBITO);
					item2.setValor(saldoTmp.abs());

					// busca a conta para compor o histórico com o código extenso
					ContaContabil conta = ContaContabilRN.getInstance().buscarPorId(
							cn.getIdContaContabil());
					// A missing account stops the method before the batch is saved.
					if (conta == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB
								.decryptWithFixedKey(""), XorStringDecoderB
								.decryptWithFixedKey(""));
					}
					// acumula o saldo líquido das contas de resultado
					valorLote = valorLote.add(saldoTmp);
					if (saldoTmp.compareTo(BigDecimal.ZERO) > 0) {
						item2.setIdContaContabil(cn.getIdContaContabil());
						item2.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));

						item1.setIdContaContabil(contaResultado.getId());
						item1.setHistorico(XorStringDecoderB.decryptWithFixedKey("")
								+ conta.getCodigoExtensoFormatado());
					}
					else {
						item1.setIdContaContabil(cn.getIdContaContabil());
						item1.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));

						item2.setIdContaContabil(contaResultado.getId());
						item2.setHistorico(XorStringDecoderB.decryptWithFixedKey("")
								+ conta.getCodigoExtensoFormatado());
					}
				}
			}
			// If every balance was zero, nothing is saved. Otherwise a final pair moves the net
			// result: a negative net credits the result account and debits the loss account, and a
			// zero or positive net credits the profit account and debits the result account.
			// Example: 1600 + 400 gives a batch value of 2000.
			if (somaLote.compareTo(BigDecimal.ZERO) > 0) {
				// lançamento de crédito
				LoteContabilizadoItem item1 = new LoteContabilizadoItem();
				lote.getLancamentos().add(item1);
				item1.setTipoMovimento(TipoMovimentoContabil.CREDITO);
				item1.setValor(valorLote.abs());
				// lançamento de débito
				LoteContabilizadoItem item2 = new LoteContabilizadoItem();
				lote.getLancamentos().add(item2);
				item2.setTipoMovimento(TipoMovimentoContabil.DEBITO);
				item2.setValor(valorLote.abs());
				// lança o resultado líquido na conta de lucro ou de prejuízo
				if (valorLote.compareTo(BigDecimal.ZERO) < 0) {
					item1.setIdContaContabil(contaResultado.getId());
					item1.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));
					item2.setIdContaContabil(contaPrejuizo.getId());
					item2.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));
				}
				else {
					item1.setIdContaContabil(contaLucro.getId());
					item1.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));
					item2.setIdContaContabil(contaResultado.getId());
					item2.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));
				}
				// The saved batch is then posted through gravaSaldoContabil, which updates these
				// accounts, their parents and the months after the closing month.
				lote.setValorLote(somaLote.add(valorLote.abs()));
				// grava o lote
				lote.setId(LoteContabilizadoRN.getInstance().gravar(0, lote, sessao));
				// inclui no saldo contabil
				List<LoteContabilizado> lotes = new ArrayList<LoteContabilizado>();
				lotes.add(lote);
				gravaSaldoContabil(sessao, lotes);
			}
		}
	}

	public void transfereSaldo(Sessao sessao, ExercicioContabil oldExercicio,
			ExercicioContabil newExercicio, Long idEmpresa) throws UnicoMensagemUsuarioException {

		// Both years must belong to idEmpresa before any balance is touched.
		if (!oldExercicio.getIdEmpresa().equals(idEmpresa)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB
					.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));

		}
		if (!newExercicio.getIdEmpresa().equals(idEmpresa)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB
					.decryptWithFixedKey(""), XorStringDecoderB
					.decryptWithFixedKey(""));
		}

		// primeiro, vou zerar o saldo
		// inicial do novo exercício se
		// existir.
		List<SaldoContabil> saldos = getDao().buscaSaldoContabil(newExercicio.getId(), idEmpresa);
		// Indexes the new year's balances by account id followed by branch id. Any non-zero
		// opening balance is reset first, so the carry-over below replaces it rather than adding
		// to it.
		HashMap<String, SaldoContabil> map = new HashMap<String, SaldoContabil>();
		if (saldos != null) {
			for (SaldoContabil sa : saldos) {
				if (sa.getSaldoInicial1().compareTo(BigDecimal.ZERO) != 0) {
					sa.setSaldoInicial1(BigDecimal.ZERO);
					alterar(sa, sessao);
				}
				map.put(sa.getIdContaContabil() + "" + sa.getIdFilial(), sa);
			}
		}

		saldos = getDao().buscaSaldoContabil(oldExercicio.getId(), idEmpresa);
		if (saldos != null) {
			for (SaldoContabil sa : saldos) {
				// Balances that are null or zero at year end are not carried over.
				if (sa.getSaldoFinalExercicio() == null || sa.getSaldoFinalExercicio().compareTo(BigDecimal.ZERO) == 0) {
					continue;
				}

				// A direct match needs the same account id in both years. Otherwise the old
				// account's codigoExtenso is used to find the new year's account, and a missing
				// counterpart throws.
				SaldoContabil novo = map.get(sa.getIdContaContabil() + "" + sa.getIdFilial());
				if (novo == null) {
					// buscar código extenso, para
					// recuperar o saldo do novo
					// plano de contas.
					String codigo = "";
					ContaContabil cc = ContaContabilRN.getInstance().buscarPorId(sa.getIdContaContabil());
					if (cc != null) {
						codigo = cc.getCodigoExtenso();
					}

					ContaContabil nc = ContaContabilRN.getInstance().buscaContaContabil(
							sessao, codigo, newExercicio.getId());
					if (nc == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB
								.decryptWithFixedKey(""), XorStringDecoderB
								.decryptWithFixedKey(""));
					}

					// The balance is then looked up by code and branch, and a new one is created
					// under the new account when none exists.
					novo = getDao().buscaSaldoContabil(newExercicio.getId(), codigo, sa.getIdFilial());
					if (novo == null) {
						novo = new SaldoContabil();
						novo.setIdExercicio(newExercicio.getId());
						novo.setIdFilial(sa.getIdFilial());
						novo.setIdContaContabil(nc.getId());
					}
				}
				// coloca o saldo de
				// encerramento do exercicio
				// anterior como saldo
				// inicial do exercicio atual.
				novo.setSaldoInicial1(sa.getSaldoFinalExercicio());
				// The old final balance becomes the January opening balance. Rolling forward from
				// month 2 recomputes months 2 to 12 and the year-end balance.
				recalculaSaldosExercicio(novo, 2);
				// A null or zero id is treated as a new row and inserted.
				if (novo.getId() == null || novo.getId().equals(0L)) {
					incluir(novo, sessao);
				}
				else {
					alterar(novo, sessao);
				}
			}
		}
	}

	/**
	 * The cast holds because the constructor always passes a SaldoContabilDAO to the superclass.
	 */
	@Override
	public SaldoContabilDAO getDao() {
		return ((SaldoContabilDAO) super.getDao());
	}
}
