/*
 * Keeps one SaldoDevolucao record per product and origin document (origin id and origin type),
 * holding the returnable balance and quantity. atualizarSaldo looks the record up with buscaSaldo,
 * creates it the first time, and overwrites saldo and quantity on later calls. Callers must
 * therefore pass the new totals, not increments.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.SaldoDevolucaoCommonDAO;
import br.telnerio.commons.domain.pojo.SaldoDevolucao;
import java.math.BigDecimal;
import unnamed.XorStringDecoderB;

public class SaldoDevolucaoCommonRN extends AbstractRegraNegocio<SaldoDevolucao, SaldoDevolucaoCommonDAO> {

	public SaldoDevolucaoCommonRN() {
		super(new SaldoDevolucaoCommonDAO());
	}

	public SaldoDevolucaoCommonRN(SaldoDevolucaoCommonDAO dao) {
		super(dao);
	}

	public static SaldoDevolucaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoDevolucaoCommonRN.class);
	}

	/**
	 * Saldo ainda devolvível do produto no documento de origem.
	 */
	public SaldoDevolucao buscaSaldo(Long idProduto, Long idOrigem, int tipoOrigem) {
		// Matches on product, origin id and origin type; atualizarSaldo treats a null result as
		// meaning no record exists yet.
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoOrigem));
	}

	public void atualizarSaldo(Sessao sessao, Long idProduto, Long idOrigem, int tipoOrigem, BigDecimal saldo, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
		// With no original total, the difference field keeps its previous value, or stays unset on
		// a new record.
		atualizarSaldo(sessao, idProduto, idOrigem, tipoOrigem, saldo, quantidade, null);
	}

	/**
	 * Grava o novo saldo (valor e quantidade) do produto no documento de origem, criando o registro na primeira devolução.
	 */
	public void atualizarSaldo(Sessao sessao, Long idProduto, Long idOrigem, int tipoOrigem, BigDecimal saldo, BigDecimal quantidade, BigDecimal totalOriginal) throws UnicoMensagemUsuarioException {
		SaldoDevolucao saldoDevolucao = buscaSaldo(idProduto, idOrigem, tipoOrigem);
		// The same flag later chooses incluir for a new record and alterar for one that was found.
		boolean novo = saldoDevolucao == null;
		if (novo) {
			saldoDevolucao = new SaldoDevolucao();
			saldoDevolucao.setIdProduto(idProduto);
			saldoDevolucao.setIdOrigem(idOrigem);
			saldoDevolucao.setTipoOrigem(tipoOrigem);
		}
		saldoDevolucao.setSaldo(saldo);
		saldoDevolucao.setQuantidade(quantidade);
		if (totalOriginal != null) {
			// Example: totalOriginal 100 and saldo 30 store a difference of 70. A null saldo here
			// throws NullPointerException.
			saldoDevolucao.setDiferenca(totalOriginal.subtract(saldo));
		}
		if (novo) {
			incluir(saldoDevolucao, sessao);
		} else {
			alterar(saldoDevolucao, sessao);
		}
	}
}
