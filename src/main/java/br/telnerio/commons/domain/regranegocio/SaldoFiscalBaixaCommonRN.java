/*
 * Records stock write-offs against fiscal balances and stops them from exceeding the quantity of
 * the entry invoice item behind each balance. validarObjeto reaches the SaldoFiscal and its entry
 * NotaFiscalItem through their shared instances. excluiBaixasSaldoFiscal removes the write-offs
 * tied to the items of an outgoing invoice.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.SaldoFiscalBaixaCommonDAO;
import br.telnerio.commons.domain.pojo.SaldoFiscal;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Regra de negócio da entidade ${SaldoFiscalBaixa}
 * 
 */
public class SaldoFiscalBaixaCommonRN extends AbstractRegraNegocio<SaldoFiscalBaixa, SaldoFiscalBaixaCommonDAO> {

	public SaldoFiscalBaixaCommonRN() {
		super(new SaldoFiscalBaixaCommonDAO());
	}

	public SaldoFiscalBaixaCommonRN(SaldoFiscalBaixaCommonDAO dao) {
		super(dao);
	}

	public void excluiBaixasSaldoFiscal(Sessao sessao, NotaFiscal notaFiscal) {
		List<NotaFiscalItem> itens = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
		// A null item list is a no-op. Each item's id goes to the DAO as the exit item whose
		// write-offs are deleted.
		if (itens != null) {
			for (NotaFiscalItem item : itens) {
				getDao().excluirBaixasPorItemSaida(sessao, item.getId());
			}
		}
	}

	public List<SaldoFiscalBaixa> buscaBaixasPorSaldoFiscal(SaldoFiscal saldoFiscal) {
		return getDao().buscaBaixasPorSaldoFiscal(saldoFiscal);
	}

	@Override
	public void validarObjeto(int tipoOperacao, SaldoFiscalBaixa baixa, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		// Only operation codes 0 and 1 are checked. Any other code, or a missing balance or entry
		// item, passes without validation.
		if (tipoOperacao == 0 || tipoOperacao == 1) {
			SaldoFiscal saldoFiscal = SaldoFiscalCommonRN.getInstance().buscarPorId(baixa.getIdSaldoFiscal());
			if (saldoFiscal != null) {
				NotaFiscalItem itemNotaEntrada = NotaFiscalItemCommonRN.getInstance()
						.buscarPorId(saldoFiscal.getIdNotaFiscalItemEntrada());
				if (itemNotaEntrada != null) {
					// The DAO total for the balance, which is also given this write-off's id, plus
					// the new quantity must not exceed the entry item's quantity. Example: an
					// entry of 10 and a total of 7 with a new 4 gives 11 and throws; a new 3 gives
					// 10 and passes.
					BigDecimal totalBaixas = getTotalBaixasPorSaldoFiscal(saldoFiscal.getId(), baixa.getId())
							.add(baixa.getQuantidadeBaixada());
					if (totalBaixas.compareTo(itemNotaEntrada.getQuantidade()) > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
			}
		}
	}

	public BigDecimal getTotalBaixasPorSaldoFiscal(Long idSaldoFiscal, Long idBaixa) {
		return getDao().getTotalBaixasPorSaldoFiscal(idSaldoFiscal, idBaixa);
	}

	public static SaldoFiscalBaixaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoFiscalBaixaCommonRN.class);
	}
}
