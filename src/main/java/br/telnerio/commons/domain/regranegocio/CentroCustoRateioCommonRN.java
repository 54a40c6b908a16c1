/*
 * Stores and computes cost-center allocations (rateios) linked to an origin record, identified by
 * an OrigemRateioCentroCusto plus an id. gravarRateios stamps each allocation with that origin and
 * id. It then reconciles them against the stored rows with compararGravarLista, or deletes the
 * stored rows when no allocations are given. getRateioDoRateioCentroCusto spreads a total over new
 * allocations in proportion to existing allocation values. validarRateio requires the allocations
 * to sum exactly to a total.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CentroCustoRateioCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CentroCustoRateioCommonRN extends AbstractRegraNegocio<CentroCustoRateio, CentroCustoRateioCommonDAO> {
	public CentroCustoRateioCommonRN() {
		super(new CentroCustoRateioCommonDAO());
	}
	
	public CentroCustoRateioCommonRN(CentroCustoRateioCommonDAO dao) {
		super(dao);
	}
	
	public static CentroCustoRateioCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CentroCustoRateioCommonRN.class);
	}
	
	public List<CentroCustoRateio> buscaRateiosPorCentroCusto(Long idCentroCusto) {
		return getDao().buscaRateiosPorCentroCusto(idCentroCusto);
	}
	
	public List<CentroCustoRateio> buscaRateios(OrigemRateioCentroCusto origem, Long id) {
		return getDao().buscaRateiosLancamentos(origem, id);
	}
	
	public void excluirRateios(Sessao sessao, OrigemRateioCentroCusto origem, Long id) {
		getDao().excluirRateios(sessao, origem, id);
	}
	
	public void gravarRateios(Sessao sessao, List<CentroCustoRateio> rateios, OrigemRateioCentroCusto origem, Long id) throws UnicoMensagemUsuarioException {
		
		// Stored rows are read first so they can be compared with the incoming list or deleted.
		List<CentroCustoRateio> bd = buscaRateios(origem, id);
		
		if (!Util.listNullOrEmpty(rateios)) {
			for (CentroCustoRateio r : rateios) {
				// Sets the property named by origem.getAtributo() to id, so each allocation points
				// at its origin record.
				BeanUtil.set(r, origem.getAtributo(), id);
				r.setOrigem(origem);
			}
			compararGravarLista(bd, rateios, sessao);
		} else {
			// A null or empty incoming list removes every stored allocation for this origin and
			// id.
			if (!Util.listNullOrEmpty(bd)) {
				excluirRateios(sessao, origem, id);
			}
		}
		
	}
	
	/**
	 * Each share is valorTotal times value/sum (at 10 decimals), rounded to 2. Example: total
	 * 100.00 over values 1, 1, 1 gives 33.33 each, so soma is 99.99 and the first one becomes
	 * 33.34. Its percentual stays 33.330000, because it is computed before that adjustment. A zero
	 * sum of values or a zero valorTotal makes divide throw ArithmeticException.
	 */
	public List<CentroCustoRateio> getRateioDoRateioCentroCusto(BigDecimal valorTotal, List<CentroCustoRateio> rateios) {
		
		List<CentroCustoRateio> novo = new ArrayList<>();
		
		if (!Util.listNullOrEmpty(rateios)) {
		
			BigDecimal valorTotalRateios = BigDecimal.ZERO;
			
			for (CentroCustoRateio r: rateios) {
				valorTotalRateios = valorTotalRateios.add(r.getValor());
			}
			
			BigDecimal soma = BigDecimal.ZERO;
			
			CentroCustoRateio maior = null;
			
			for (CentroCustoRateio r: rateios) {
				BigDecimal valor = valorTotal
						.multiply(r.getValor().divide(valorTotalRateios, 10, RoundingMode.HALF_EVEN))
						.setScale(2, RoundingMode.HALF_EVEN);
				soma = soma.add(valor);
				CentroCustoRateio novoRateio = new CentroCustoRateio();
				novoRateio.setIdCentroCusto(r.getIdCentroCusto());
				novoRateio.setIdEmpresa(r.getIdEmpresa());
				// The percentage comes from the rounded share over valorTotal, scaled by Util.CEM,
				// and is kept at 6 decimals.
				novoRateio.setPercentual(valor.divide(valorTotal, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(6, RoundingMode.HALF_EVEN));
				novoRateio.setValor(valor);
				novo.add(novoRateio);
				// The comparison is strictly greater, so on ties the earliest largest allocation
				// receives the rounding difference.
				if (maior == null || valor.compareTo(maior.getValor()) == 1) {
					maior = novoRateio;
				}
			}
			
			// a diferença de arredondamento fica no maior rateio
			if (soma.compareTo(valorTotal) != 0 && maior != null) {
				maior.setValor(maior.getValor().add(valorTotal.subtract(soma)));
			}
			
		}
		
		return novo;
	}
	
	public void validarRateio(BigDecimal valorTotal, List<CentroCustoRateio> rateios) throws UnicoMensagemUsuarioException {
		
		// A null list sums to zero; compareTo ignores scale, so 10.0 and 10.00 are treated as
		// equal.
		BigDecimal somaRateio = rateios != null? rateios.stream()
				.map(CentroCustoRateio::getValor).reduce(BigDecimal.ZERO, BigDecimal::add) : BigDecimal.ZERO;
		
		// The message shows both the allocated sum and the total rounded to 2 decimals.
		if (valorTotal.compareTo(somaRateio) != 0) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + somaRateio.setScale(2, RoundingMode.HALF_EVEN) + XorStringDecoderB.decode("") + valorTotal.setScale(2, RoundingMode.HALF_EVEN) + XorStringDecoderB.decode(""));
		}
		
	}
	
}
