/*
 * Generates, lists and reverses monthly PIS/COFINS credit movements for fixed assets, each
 * movement tied to one asset register period. gerarMovimentosPisCofins needs an open transaction,
 * a PENDENTE register and no movement yet for that month, year and branch. For each asset that
 * BemCommonRN returns, it validates the asset against its last movement and derives the
 * installment number from the entry month. It then takes the base from the period's depreciation
 * or from a share of the asset value, stores the movement and closes the asset on its last
 * installment. estonarPisCofins undoes one register's work, and two grid builders give filtered
 * listings.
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
import br.telnerio.commons.domain.dao.MovimentoAtivoPisCofinsCommonDAO;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.MovimentoAtivoPisCofins;
import br.telnerio.commons.domain.pojo.ativoimobilizado.MovimentoDepreciacao;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.MetodoApropriacaoPisCofinsAtivo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.SituacaoRegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Business rules over MovimentoAtivoPisCofinsCommonDAO; getDao, incluir and
 * verificaInicioTransacao are not declared here and come from AbstractRegraNegocio.
 */
public class MovimentoAtivoPisCofinsCommonRN extends AbstractRegraNegocio<MovimentoAtivoPisCofins, MovimentoAtivoPisCofinsCommonDAO> {

	public MovimentoAtivoPisCofinsCommonRN() {
		super(new MovimentoAtivoPisCofinsCommonDAO());
	}
	
	public MovimentoAtivoPisCofinsCommonRN(MovimentoAtivoPisCofinsCommonDAO dao) {
		super(dao);
	}		

	/**
	 * Obtains the rule object through PoolRegraNegocio instead of constructing one, so callers use
	 * whatever instance the pool hands out.
	 */
	public static MovimentoAtivoPisCofinsCommonRN getInstance() {
    	return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoAtivoPisCofinsCommonRN.class);
    }
	
	/**
	 * Builds a grid of movements for one calculation: nine columns, two default references, one
	 * equality filter and a default order.
	 */
	public GridControler getGridPorCalculo(Sessao sessao, Long idCalculo) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0,  false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		GridControler grid = new GridControler<MovimentoAtivoPisCofinsCommonRN>(sessao, this, colunas, XorStringDecoderB.decode(""));
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		// The only default filter is equality with idCalculo, so the grid never lists movements of
		// other calculations.
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCalculo));
		grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		return grid;
	}
	
	
	/**
	 * Same shape as the grid by calculation, but filtered by asset and with one reference that
	 * takes two arguments.
	 */
	public GridControler getGridPorAtivo(Sessao sessao, Long idAtivo) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0,  false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));		
		GridControler grid = new GridControler<MovimentoAtivoPisCofinsCommonRN>(sessao, this, colunas, XorStringDecoderB.decode(""));
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAtivo));
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		return grid;
	}

	public boolean verificaSeAtivoPossuiMovimento(Long idAtivo) {
		return getDao().verificaSeAtivoPossuiMovimento(idAtivo);
	}
	
	/**
	 * Creates one movement per eligible asset for the register's month and year and, on an asset's
	 * last installment, closes that asset's PIS/COFINS status.
	 */
	public void gerarMovimentosPisCofins(Sessao sessao, RegistroAtivoImobilizado registroAtivo) throws UnicoMensagemUsuarioException {
		// Checks the transaction state before anything is read or written, so every incluir and
		// alterar below falls under the caller's transaction.
		this.verificaInicioTransacao();
		// Both conditions must hold: the register is PENDENTE and the session branch has no
		// movement for that month and year. Running the same period twice therefore reaches the
		// exception in the else branch instead of duplicating rows.
		boolean validaCalculo = registroAtivo.getSituacao().equals(SituacaoRegistroAtivoImobilizado.PENDENTE) && 
								!getDao().verificarSePossuiMovimentoParaPeriodo(registroAtivo.getMes(), registroAtivo.getAno(), sessao.getIdFilial());
		if(validaCalculo) {
			// Declared once and reassigned for each asset; both branches set ultimaParcela before
			// it is read.
			boolean ultimaParcela;
			MovimentoAtivoPisCofins movimento;
			BigDecimal valorBem;
			int numeroParcela;
			// An empty asset list ends the method without writing anything and without an error.
			List<Bem> ativos = BemCommonRN.getInstance().buscarBensParaCalculoPisCofins(registroAtivo, sessao.getFilial());
			for (Bem ativo : ativos) {
				// dataInicio is only used to work out the installment number.
				LocalDate dataInicio = ativo.getDataEntrada();
				// a saida no proprio periodo define a data do movimento; senao, o ultimo dia do mes
				LocalDate dataFim = (ativo.getDataSaida() != null && 
									ativo.getStatusPisCofins().equals(StatusAtivoPisCofins.SAIDA) && 
									ativo.getDataSaida().getMonthValue() == registroAtivo.getMes().getId().intValue() && 
									ativo.getDataSaida().getYear() == Integer.parseInt(registroAtivo.getAno())) ? ativo.getDataSaida() : DataHoraFactory.of(Integer.parseInt(registroAtivo.getAno()), registroAtivo.getMes().getId().intValue(), 1).plusMonths(1).minusDays(1);
				// Computed before validation; see buscarNumeroParcela for how months are counted.
				numeroParcela = buscarNumeroParcela(dataInicio, registroAtivo.getAno(), registroAtivo.getMes());
				// A rejected asset throws here, after earlier assets in the loop have already been
				// passed to incluir.
				validarBem(ativo);
				movimento = new MovimentoAtivoPisCofins();
				movimento.setAliquotaCofins(ativo.getAliquotaCofins());
				movimento.setAliquotaPis(ativo.getAliquotaPis());
				movimento.setCst(ativo.getCstPisCofins());
				movimento.setDataMovimentacao(dataFim);
				movimento.setIdAtivoImobilizado(ativo.getId());
				movimento.setIdRegistroAtivoImobilizado(registroAtivo.getId());
				movimento.setIndicadorParcelas(ativo.getIndicadorParcelasPisCofins());
				movimento.setMetodoApropriacao(ativo.getMetodoApropriacaoPisCofins());
				movimento.setNumeroParcelas(ativo.getNumeroParcelasPisCofins());
					
				BigDecimal valorBase = BigDecimal.ZERO;
				BigDecimal pis = BigDecimal.ZERO;
				BigDecimal cofins = BigDecimal.ZERO;
				
				// Any method other than CUSTO_AQUISICAO takes its base from the period's
				// depreciation; CUSTO_AQUISICAO splits the asset value into equal installments.
				if(!ativo.getMetodoApropriacaoPisCofins().equals(MetodoApropriacaoPisCofinsAtivo.CUSTO_AQUISICAO)) {
					List<MovimentoDepreciacao> depreciacoes = MovimentoDepreciacaoCommonRN.getInstance().buscarPorAtivoERegistroAtivo(registroAtivo, ativo);
					// Exactly one depreciation movement must exist for this asset and register;
					// none or several both throw.
					if(depreciacoes.size() != 1) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					MovimentoDepreciacao depreciacao = depreciacoes.get(0);
					// In this branch the last installment is reached when depreciation has
					// finished, not by counting installments.
					ultimaParcela = ativo.getStatusDepreciacao().equals(StatusDepreciacao.FINALIZADA);
					
					// The depreciated amount is both the calculation base and the operation value,
					// and Util.valorDesconto applies each rate to it at scale 2.
					valorBase = depreciacao.getValorDepreciado();
					pis = Util.valorDesconto(depreciacao.getValorDepreciado(), ativo.getAliquotaPis(), 2);
					cofins = Util.valorDesconto(depreciacao.getValorDepreciado(), ativo.getAliquotaCofins(), 2);
					
					movimento.setNumeroParcela(numeroParcela);
					movimento.setValorBaseCalculo(valorBase);
					movimento.setValorCofins(cofins);
					movimento.setValorOperacao(valorBase);
					movimento.setValorPis(pis);
				}else {
					// A fixed count carried by the indicator takes precedence over the asset's own
					// installment count.
					Integer numeroParcelas = (ativo.getIndicadorParcelasPisCofins().isPossuiNumeroParcelas()) ? Integer.valueOf(ativo.getIndicadorParcelasPisCofins().getNumeroParcelas()) : ativo.getNumeroParcelasPisCofins();
					// A zero or negative count is rejected here, so the division below never
					// divides by zero.
					if(numeroParcelas <= 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					// Integer.equals against the auto-boxed int: true only when this period's
					// installment equals the total.
					ultimaParcela = numeroParcelas.equals(numeroParcela);

					// A period past the last installment throws instead of producing an extra
					// movement.
					if(numeroParcela > numeroParcelas) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					
					valorBem = ativo.getValorBem();
					// Divided at scale 10, then rounded to cents. Example: 100.00 over 3
					// installments gives 33.3333333333, then 33.33.
					valorBase = valorBem.divide(new BigDecimal(numeroParcelas), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					
					// a ultima parcela absorve a diferenca de arredondamento
					if(ultimaParcela) {
						// Continuing the example: 33.33 + (100.00 - 33.33 × 3) = 33.34, so the
						// three bases sum exactly to 100.00.
						valorBase = valorBase.add(valorBem.subtract(valorBase.multiply(new BigDecimal(numeroParcelas))));
					}
					pis = Util.valorDesconto(valorBase, ativo.getAliquotaPis(), 2);
					cofins = Util.valorDesconto(valorBase, ativo.getAliquotaCofins(), 2);
					
					movimento.setNumeroParcela(numeroParcela);
					// Unlike the depreciation branch, the operation value is the full asset value;
					// validarBem later compares it with the asset's current value.
					movimento.setValorOperacao(valorBem);
					movimento.setValorBaseCalculo(valorBase);
					movimento.setValorCofins(cofins);
					movimento.setValorPis(pis);
				}
				
				incluir(movimento, sessao);
				// Closing the asset records dataFim as the baixa date, which estonarPisCofins
				// relies on BemCommonRN to reverse.
				if(ultimaParcela) {
					ativo.setStatusPisCofins(StatusAtivoPisCofins.FINALIZADA);
					ativo.setDataBaixaPisCofins(dataFim);
					BemCommonRN.getInstance().alterar(ativo, sessao);
				}
			}	
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Rejects an asset with a zero or missing rate, a missing or untaxed CST, a missing method, or
	 * a bad installment setup for CUSTO_AQUISICAO. It also rejects one whose data differs from the
	 * last movement it generated.
	 */
	private void validarBem(Bem ativo) throws UnicoMensagemUsuarioException {
		if(Util.bigDecimalNullOrZero(ativo.getAliquotaPis()) || Util.bigDecimalNullOrZero(ativo.getAliquotaCofins())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// A CST whose getTributado is null passes; only an explicit false is rejected.
		if(ativo.getCstPisCofins() == null || (ativo.getCstPisCofins().getTributado() != null && !ativo.getCstPisCofins().getTributado())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		boolean custoAquisicao = false;
		if(ativo.getMetodoApropriacaoPisCofins() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}else {
			custoAquisicao = ativo.getMetodoApropriacaoPisCofins().equals(MetodoApropriacaoPisCofinsAtivo.CUSTO_AQUISICAO);
		}
		if(custoAquisicao) {
			if(ativo.getIndicadorParcelasPisCofins() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}else {
				// When the indicator carries no fixed count, the asset's own count must be
				// positive.
				if((!ativo.getIndicadorParcelasPisCofins().isPossuiNumeroParcelas()) && ativo.getNumeroParcelasPisCofins() <= 0) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
			}
		}
		// os dados do bem devem coincidir com os do ultimo movimento gerado
		MovimentoAtivoPisCofins movimentoAtivo = getDao().buscarUltimoMovimentoAtivo(ativo.getId());
		// With no earlier movement (the asset's first period), the consistency checks are skipped.
		if(movimentoAtivo != null) {
			// compareTo ignores scale, so rates such as 1.65 and 1.650 count as equal.
			boolean aliq = (ativo.getAliquotaPis().compareTo(movimentoAtivo.getAliquotaPis()) == 0);
			boolean aliqCofins = (ativo.getAliquotaCofins().compareTo(movimentoAtivo.getAliquotaCofins()) == 0);
			if(aliq == false || aliqCofins == false) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if(!ativo.getCstPisCofins().equals(movimentoAtivo.getCst())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if(!ativo.getMetodoApropriacaoPisCofins().equals(movimentoAtivo.getMetodoApropriacao())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			// Installment settings and asset value are compared only for CUSTO_AQUISICAO, because
			// only that branch uses them in the calculation.
			if(custoAquisicao) {
				if(!ativo.getIndicadorParcelasPisCofins().equals(movimentoAtivo.getIndicadorParcelas())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
				if((!ativo.getIndicadorParcelasPisCofins().isPossuiNumeroParcelas()) && !ativo.getNumeroParcelasPisCofins().equals(movimentoAtivo.getNumeroParcelas())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
				if(movimentoAtivo.getValorOperacao().compareTo(ativo.getValorBem()) != 0) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
			}
		}
	}

	/**
	 * Returns the 1-based position of the register month counted from the asset's entry month.
	 * Example: entry in month 1 and register month 3 of the same year give 2 months between, so
	 * installment 3. A register month before the entry month yields zero or less.
	 */
	private int buscarNumeroParcela(LocalDate dataInicio, String ano, MesFiscal mes) {
		LocalDate primeiroDiaMes = DataHoraFactory.of(Integer.parseInt(ano), mes.getId().intValue(), 1);
		// Moving the entry date to day 1 makes a partial entry month count in full. From day 20 to
		// day 1 two months later, ChronoUnit.MONTHS would report 1 instead of 2.
		dataInicio = DataHoraFactory.of(dataInicio.getYear(), dataInicio.getMonth(), 1);
		long meses = ChronoUnit.MONTHS.between(dataInicio, primeiroDiaMes);
		
		Long numeroParcela = meses + 1;
		return numeroParcela.intValue(); 
	}
	
	public boolean verificaSeFilialPossuiMovimento(Long idFilial) {
		return getDao().verificaSeFilialPossuiMovimento(idFilial);
	}
	
	/**
	 * Checks the transaction state first, then deletes the register's movements before asking
	 * BemCommonRN to reverse the assets it had closed.
	 */
	public void estonarPisCofins(Sessao sessao, RegistroAtivoImobilizado registro) throws UnicoMensagemUsuarioException {
		this.verificaInicioTransacao();
		getDao().excluirPorRegistroAtivo(sessao, registro);
		BemCommonRN.getInstance().estornarAtivosBaixadosPisCofins(sessao,registro);
	}
}
