/*
 * Generates, reverses and lists monthly depreciation movements for a branch's fixed assets, using
 * its DAO for movements and BemCommonRN for the assets. gerarMovimentosDepreciacao walks the
 * assets selected for a pending register period. For each one, verificaUltimoMes,
 * calcularDepreciacao, validarBem and calcularValorDepreciacao decide whether and how much to
 * depreciate; the method then inserts one movement and writes the reduced balance back to the
 * asset. estonarDepreciacao undoes a period by adding each movement's amount back to its asset and
 * deleting the movement. Both write methods call verificaInicioTransacao before touching data.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.MovimentoDepreciacaoCommonDAO;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.MovimentoDepreciacao;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoCalculoDepreciacao;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.SituacaoRegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.IIiIIiiiiiiiiI;

public class MovimentoDepreciacaoCommonRN extends AbstractRegraNegocio<MovimentoDepreciacao, MovimentoDepreciacaoCommonDAO> {

	public MovimentoDepreciacaoCommonRN() {
		super(new MovimentoDepreciacaoCommonDAO());
	}

	public MovimentoDepreciacaoCommonRN(MovimentoDepreciacaoCommonDAO dao) {
		super(dao);
	}

	/**
	 * Returns the pooled instance from PoolRegraNegocio rather than a new object, the same way
	 * this class reaches BemCommonRN.
	 */
	public static MovimentoDepreciacaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoDepreciacaoCommonRN.class);
	}	
	
	/**
	 * Every listing built here is restricted by default to one calculation, because idCalculo is
	 * bound as an equality condition; two references and a default order are added on top of the
	 * six columns.
	 */
	public GridControler getGridPorCalculo(Sessao sessao, Long idCalculo) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 0, false));
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
				IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 0, false, new String[] { IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") }));
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
				IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 50, true,
				new String[] { IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") }));
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 50, true));
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 50, true));
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 50, true));
		GridControler grid = new GridControler<>(sessao, this, colunas, IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		grid.addReferenciaDefault(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
		grid.addReferenciaDefault(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
		grid.addCodicaoDefault(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.IGUAL, idCalculo));
		grid.setOrdemDefault(new Ordem(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
		return grid;
	}
	
	/**
	 * Same grid pattern as getGridPorCalculo, but filtered by idAtivo; the second reference is
	 * built from two arguments.
	 */
	public GridControler getGridPorAtivo(Sessao sessao, Long idAtivo) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 0, false));
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
				IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 0, false, new String[] { IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") }));
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 50, true));
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 50, true));
		ColunaSQL valorBem = new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 50, true);
		// Marks this column for a total in the grid.
		valorBem.setTotalizar(true);
		colunas.add(valorBem);
		colunas.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 50, true));
		GridControler grid = new GridControler<>(sessao, this, colunas, IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		grid.addReferenciaDefault(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
		grid.addCodicaoDefault(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.IGUAL, idAtivo));
		grid.addReferenciaDefault(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
		grid.setOrdemDefault(new Ordem(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
		return grid;
	}

	public boolean verificaSeAtivoPossuiMovimento(Long idAtivo) {
		return getDao().verificaSeAtivoPossuiMovimento(idAtivo);
	}

	public void gerarMovimentosDepreciacao(Sessao sessao, RegistroAtivoImobilizado registro)
			throws UnicoMensagemUsuarioException {
		// Runs before the status check, so even a rejected call first goes through the transaction
		// check.
		verificaInicioTransacao();
		// Rejects a register that is not PENDENTE, or a month and year that already has movements
		// for the session's branch, so a second run for the same period fails instead of
		// duplicating movements.
		if (!registro.getSituacao().equals(SituacaoRegistroAtivoImobilizado.PENDENTE)
				|| getDao().verificarSePossuiMovimentoParaPeriodo(registro.getMes(), registro.getAno(),
						sessao.getIdFilial()))
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
					IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		List<Bem> movimentos = BemCommonRN.getInstance().buscarBensParaCalculoDepreciacao(registro, sessao.getFilial());
		for (Bem bem : movimentos) {
			BigDecimal valorDeparesiado;

			LocalDate dataMovimentacao = bem.getDataEntrada();
			// One month after entry; used below to treat the month after entry as the first
			// depreciation when the asset has no movement yet.
			LocalDate dataProximoMovimento = bem.getDataEntrada().plusMonths(1);

			// The register year is a String, parsed here and in each later comparison; a
			// non-numeric year throws NumberFormatException. The day count below holds days
			// despite its name: entry on day 10 gives 20, day 1 gives 30, day 31 gives -1.
			boolean entradaNoPeriodo = (dataMovimentacao.getMonthValue() == registro.getMes().getId().intValue())
					&& (dataMovimentacao.getYear() == Integer.parseInt(registro.getAno()));
			// dias restantes no mes de entrada, considerando meses de 30 dias
			int mesesParaDepreciar = bem.getDataEntrada().getDayOfMonth() > 1 ? 30 - dataMovimentacao.getDayOfMonth()
					: 30;

			ModoCalculoDepreciacao modoDepreciacao = registro.getModoCalculoDepreciacao();

			BigDecimal percentual = bem.getPercentualDepreciacao();

			BigDecimal valorBem = bem.getValorBem();
			// All four conditions are required: an exit date, SAIDA status, and the exit month and
			// year equal to the register's.
			boolean saidaNoPeriodo = (bem.getDataSaida() != null)
					&& (bem.getStatusDepreciacao().equals(StatusDepreciacao.SAIDA))
					&& (bem.getDataSaida().getMonthValue() == registro.getMes().getId().intValue())
					&& (bem.getDataSaida().getYear() == Integer.parseInt(registro.getAno()));

			// Movements are dated on the register month's last day (the first day plus one month
			// minus one day), or on the exit date when the asset left in this period.
			LocalDate dataMovimentoDepreciacao = !saidaNoPeriodo
					? DataHoraFactory.of(Integer.parseInt(registro.getAno()), registro.getMes().getId().intValue(), 1)
							.plusMonths(1).minusDays(1)
					: bem.getDataSaida();

			boolean ultimoMesDepreciacao = verificaUltimoMes(bem, modoDepreciacao, mesesParaDepreciar, registro);
			// Skipped assets get no movement and are not altered.
			if (!calcularDepreciacao(entradaNoPeriodo, modoDepreciacao, mesesParaDepreciar))
				continue;
			// Because && binds tighter than ||, this is true when the asset entered in this
			// period, or when it has no movement yet and this period is the month after entry.
			boolean primeiraDepreciacao = entradaNoPeriodo
					|| (!getDao().verificaSeAtivoPossuiMovimento(bem.getId()))
							&& dataProximoMovimento.getMonthValue() == registro.getMes().getId().intValue()
							&& dataProximoMovimento.getYear() == Integer.parseInt(registro.getAno());
			// Any validation failure throws and stops the loop for all remaining assets.
			validarBem(bem, modoDepreciacao, primeiraDepreciacao);
			valorDeparesiado = calcularValorDepreciacao(primeiraDepreciacao, modoDepreciacao, valorBem, percentual,
					mesesParaDepreciar, ultimoMesDepreciacao, bem, saidaNoPeriodo);
			BigDecimal saldoResiduo = bem.getSaldoDepreciacao().subtract(valorDeparesiado);

			// In the final month the balance must be consumed exactly; any residue, positive or
			// negative, aborts the generation.
			if (ultimoMesDepreciacao && saldoResiduo.compareTo(BigDecimal.ZERO) != 0) {
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
						IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
			}

			MovimentoDepreciacao movimentoDep = new MovimentoDepreciacao();
			movimentoDep.setCalculoDepreciacao(modoDepreciacao);
			movimentoDep.setDataMovimentacao(dataMovimentoDepreciacao);
			movimentoDep.setIdAtivoImobilizado(bem.getId());
			movimentoDep.setIdRegistroAtivoImobilizado(registro.getId());
			movimentoDep.setValorBem(bem.getValorBem());
			movimentoDep.setPercentualDepreciacao(percentual);
			movimentoDep.setSaldoDepreciacao(saldoResiduo);
			movimentoDep.setValorDepreciado(valorDeparesiado);

			// Inserted before the asset is updated, so the asset's balance always mirrors the
			// saldo stored on its latest movement, which validarBem checks next month.
			incluir(movimentoDep, sessao);

			if (ultimoMesDepreciacao) {
				if ((bem.getStatusDepreciacao().equals(StatusDepreciacao.DEPRECIANDO))) {
					bem.setStatusDepreciacao(StatusDepreciacao.FINALIZADA);
					bem.setSaldoDepreciacao(BigDecimal.ZERO);
					bem.setDataBaixaDepreciacao(movimentoDep.getDataMovimentacao());
				} else {
					bem.setSaldoDepreciacao(saldoResiduo);
				}

			} else {
				// The start date is set only on the first movement and is never overwritten later.
				if (primeiraDepreciacao)
					bem.setDataInicioDepreciacao(movimentoDep.getDataMovimentacao());
				bem.setSaldoDepreciacao(saldoResiduo);
			}
			BemCommonRN.getInstance().alterar(bem, sessao);

		}
	}

	/**
	 * In implantation mode the last month is reached when remaining installments minus recorded
	 * movements is at most 1 (for example, 3 remaining and 2 movements give 1). Otherwise the end
	 * month is the entry date plus a month count derived from the percentage, compared with the
	 * register's month and year.
	 */
	private boolean verificaUltimoMes(Bem bem, ModoCalculoDepreciacao modoCalculoDepreciacao, int mesesParaDepreciar,
			RegistroAtivoImobilizado registro) {
		if (bem.isModoImplantacao()) {
			List<MovimentoDepreciacao> movimentos = ((MovimentoDepreciacaoCommonDAO) getDao()).buscarListaPorAtivo(bem);
			return bem.getParcelasRestantesDepreciacao() - movimentos.size() <= 1;
		} else {
			// The month count comes from 100 divided by the percentage, scaled, then truncated
			// toward zero by intValue.
			int totalMesesDepreciacao = Util.CEM.divide(bem.getPercentualDepreciacao()).multiply(new BigDecimal("")).intValue();
			// The count is reduced by one month when the entry month itself was depreciated in
			// full: PROPORCIONAL with entry on day 1 (30 days), INTEGRAL_15_DIAS with at least 15
			// days left, and INTEGRAL_PRIMEIRO_MES always.
			if (modoCalculoDepreciacao.equals(ModoCalculoDepreciacao.PROPORCIONAL)) {
				if (mesesParaDepreciar == 30) {
					totalMesesDepreciacao = totalMesesDepreciacao - 1;
				}

			} else if (modoCalculoDepreciacao.equals(ModoCalculoDepreciacao.INTEGRAL_15_DIAS)) {
				if (mesesParaDepreciar >= 15) {
					totalMesesDepreciacao = totalMesesDepreciacao - 1;
				}

			} else {
				if (modoCalculoDepreciacao.equals(ModoCalculoDepreciacao.INTEGRAL_PRIMEIRO_MES)) {
					totalMesesDepreciacao = totalMesesDepreciacao - 1;
				}

			}
			LocalDate dataUltimaDepreciacao = bem.getDataEntrada().plusMonths(totalMesesDepreciacao);
			boolean ultimoMesDepreciacao = dataUltimaDepreciacao.getMonthValue() == registro.getMes().getId()
					.intValue() && dataUltimaDepreciacao.getYear() == Integer.parseInt(registro.getAno());
			return ultimoMesDepreciacao;
		}
	}

	/**
	 * A first depreciation requires value equal to balance, meaning nothing has been depreciated
	 * yet. Value and percentage must be non-null and non-zero, and the balance must be positive.
	 * If an earlier movement exists, its percentage, saldo, value and mode must match the asset,
	 * so changes made to an asset between periods are rejected.
	 */
	private void validarBem(Bem bem, ModoCalculoDepreciacao modoDepreciacao, boolean primeiraDepreciacao)
			throws UnicoMensagemUsuarioException {

		if (primeiraDepreciacao) {
			if (bem.getValorBem().compareTo(bem.getSaldoDepreciacao()) != 0)
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
						IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		}
		if (Util.bigDecimalNullOrZero(bem.getValorBem()))
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
					IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		if (Util.bigDecimalNullOrZero(bem.getPercentualDepreciacao()))
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
					IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		if (bem.getSaldoDepreciacao().compareTo(BigDecimal.ZERO) <= 0)
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
					IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		MovimentoDepreciacao ultimoMovimento = getDao().buscarUltimoMovimentoAtivo(bem.getId());
		if (ultimoMovimento != null) {
			if (ultimoMovimento.getPercentualDepreciacao().compareTo(bem.getPercentualDepreciacao()) != 0)
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
						IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
			if (ultimoMovimento.getSaldoDepreciacao().compareTo(bem.getSaldoDepreciacao()) != 0)
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
						IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
			if (ultimoMovimento.getValorBem().compareTo(bem.getValorBem()) != 0)
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
						IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
			if (!ultimoMovimento.getCalculoDepreciacao().equals(modoDepreciacao))
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
						IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		}
	}

	/**
	 * Filters only the entry month. INTEGRAL_15_DIAS needs at least 15 remaining days (entry on
	 * day 16 gives 14, so it is skipped). PROPORCIONAL needs a positive count (entry on day 30
	 * gives 0, and day 31 gives -1, so both are skipped). Other modes, and every month after
	 * entry, return true.
	 */
	private boolean calcularDepreciacao(boolean entradaNoPeriodo, ModoCalculoDepreciacao modoDepreciacao,
			int mesesParaDepreciar) {

		if (entradaNoPeriodo) {
			if (ModoCalculoDepreciacao.INTEGRAL_15_DIAS.equals(modoDepreciacao)) {
				if (mesesParaDepreciar < 15)
					return false;
			} else if (ModoCalculoDepreciacao.PROPORCIONAL.equals(modoDepreciacao)) {
				if (mesesParaDepreciar <= 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * The base monthly amount is Util.valorDesconto of value and percentage at scale 2, divided at
	 * scale 10 and rounded to cents with HALF_EVEN; the cases below adjust it.
	 */
	private BigDecimal calcularValorDepreciacao(boolean primeiraDepreciacao, ModoCalculoDepreciacao modoDepreciacao,
			BigDecimal valorBem, BigDecimal percentual, int diasParaProximoMes, boolean ultimoMesDepreciacao, Bem bem,
			boolean saidaNoPeriodo) throws UnicoMensagemUsuarioException {
		BigDecimal valorDepreciacao;
		// Used first as a flag (1 for a first depreciation), and later overwritten with the exit
		// day.
		int quantidadeDias = primeiraDepreciacao ? 1 : 0;
		valorDepreciacao = Util.valorDesconto(valorBem, percentual, 2);
		valorDepreciacao = valorDepreciacao.divide(new BigDecimal(""), 10, RoundingMode.HALF_EVEN).setScale(2,
				RoundingMode.HALF_EVEN);
		if (quantidadeDias != 0) {
			// A partial first month under PROPORCIONAL is prorated: the monthly amount is divided
			// to a daily rate, rounded to cents before multiplying by the days, so the result is a
			// cent-rounded rate times the day count.
			if (ModoCalculoDepreciacao.PROPORCIONAL.equals(modoDepreciacao) && diasParaProximoMes < 30) {
				valorDepreciacao = valorDepreciacao.divide(new BigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")), 10, RoundingMode.HALF_EVEN)
						.setScale(2, RoundingMode.HALF_EVEN).multiply(new BigDecimal(diasParaProximoMes));
			}
		} else {
			if (saidaNoPeriodo) {
				// The exit day of month is used as the day count; an exit on day 30 or 31 keeps
				// the full monthly amount.
				quantidadeDias = bem.getDataSaida().getDayOfMonth();

				if (quantidadeDias < 30) {
					valorDepreciacao = valorDepreciacao.divide(new BigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")), 10, RoundingMode.HALF_EVEN)
							.setScale(2, RoundingMode.HALF_EVEN).multiply(new BigDecimal(quantidadeDias));
				}
			} else if (ultimoMesDepreciacao) {
				// The last month takes the whole remaining balance, so the residue computed in
				// gerarMovimentosDepreciacao becomes zero.
				valorDepreciacao = bem.getSaldoDepreciacao();
				MovimentoDepreciacao movimentoDep = getDao().buscarUltimoMovimentoAtivo(bem.getId());
				if (movimentoDep != null) {
					// With a partial first month under PROPORCIONAL, the final amount must be
					// strictly less than the previous month's amount. Otherwise it may differ from
					// that amount only within a fixed tolerance, and implantation-mode assets are
					// exempt from this check.
					if (ModoCalculoDepreciacao.PROPORCIONAL.equals(modoDepreciacao) && diasParaProximoMes > 0
							&& diasParaProximoMes < 30) {
						if (valorDepreciacao.compareTo(movimentoDep.getValorDepreciado()) >= 0)
							throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
									IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
					} else if (valorDepreciacao.subtract(movimentoDep.getValorDepreciado()).abs()
							.compareTo(new BigDecimal("")) > 0 && !bem.isModoImplantacao()) {
						throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
								IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
					}
				}
			}
		}

		return valorDepreciacao;
	}

	public boolean verificaSeFilialPossuiMovimento(Long idFilial) {
		return getDao().verificaSeFilialPossuiMovimento(idFilial);
	}

	/**
	 * Reverses every movement of the register. Balances are restored by addition, while status and
	 * start date are left as they are; write-offs are handled by the final BemCommonRN call.
	 */
	public void estonarDepreciacao(Sessao sessao, RegistroAtivoImobilizado registro)
			throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		List<MovimentoDepreciacao> movimentos = getDao().buscarPorRegistroAtivo(registro);
		for (MovimentoDepreciacao movimento : movimentos) {
			// When the asset is not found, the movement is still deleted without any balance being
			// restored.
			Bem bem = BemCommonRN.getInstance().buscarPorId(movimento.getIdAtivoImobilizado());
			if (bem != null) {
				bem.setSaldoDepreciacao(bem.getSaldoDepreciacao().add(movimento.getValorDepreciado()));				
				BemCommonRN.getInstance().alterar(bem, sessao);
			} 
			getDao().excluir(sessao, movimento);
		}
		// Runs after all movements are deleted, so asset write-offs made in this period are undone
		// last.
		BemCommonRN.getInstance().estornarAtivosBaixadosDepreciacaoNoPeriodo(sessao, registro);
	}

	public List<MovimentoDepreciacao> buscarPorAtivoERegistroAtivo(RegistroAtivoImobilizado idReg,
			AbstractAtivoImobilizado ativo) {
		return getDao().buscarPorAtivoERegistroAtivo(idReg, ativo);
	}
}
