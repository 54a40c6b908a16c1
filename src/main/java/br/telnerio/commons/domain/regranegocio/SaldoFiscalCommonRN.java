/*
 * Manages fiscal balances tied to entry invoice items and reads which third-party products remain
 * in stock. A balance is created per entry item and loaded together with its write-offs from
 * SaldoFiscalBaixaCommonRN. It is deleted with its invoice only when no balance of that invoice
 * has write-offs. buscaProdutosComSaldo runs a DAO-built query, keeps rows with a positive
 * remaining quantity and merges them into one SaldoEstoqueTerceiros per key, each priced through
 * buscaPrecoUnitarioSped.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.SaldoFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.SaldoEstoqueTerceiros;
import br.telnerio.commons.domain.pojo.SaldoFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.sped.fiscal.PosseItem;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * Regra de negócio da entidade ${SaldoFiscal}
 * 
 */
public class SaldoFiscalCommonRN extends AbstractRegraNegocio<SaldoFiscal, SaldoFiscalCommonDAO> {

	public SaldoFiscalCommonRN() {
		super(new SaldoFiscalCommonDAO());
	}

	public SaldoFiscalCommonRN(SaldoFiscalCommonDAO dao) {
		super(dao);
	}

	public void gravaSaldoFiscalNotaEntrada(Sessao sessao, NotaFiscalItem itemNota) throws UnicoMensagemUsuarioException {
		// Only the entry item link is set. Write-offs later recorded against this balance are
		// capped by that item's quantity in SaldoFiscalBaixaCommonRN.
		SaldoFiscal saldoFiscal = new SaldoFiscal();
		saldoFiscal.setIdNotaFiscalItemEntrada(itemNota.getId());
		this.incluir(saldoFiscal, sessao);
	}

	public SaldoFiscal buscaSaldoFiscalPorItemEntrada(Long idItemEntrada) {
		SaldoFiscal saldoFiscal = getDao().buscaSaldoFiscalPorItemEntrada(idItemEntrada);
		// Write-offs are attached only when a balance is found; otherwise the caller gets null.
		if (saldoFiscal != null) {
			saldoFiscal.setBaixas(SaldoFiscalBaixaCommonRN.getInstance().buscaBaixasPorSaldoFiscal(saldoFiscal));
		}
		return saldoFiscal;
	}

	public void excluirSaldoFiscal(Sessao sessao, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
		List<NotaFiscalItem> itens = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
		// This runs in two passes. The first throws at the first item whose balance has any
		// write-off, before any delete, so the method either removes every balance of the invoice
		// or none. The second pass reloads each balance and deletes it.
		if (itens != null) {
			SaldoFiscal saldoFiscal;
			for (NotaFiscalItem item : itens) {
				saldoFiscal = buscaSaldoFiscalPorItemEntrada(item.getId());
				if (saldoFiscal != null) {
					if (saldoFiscal.getBaixas().size() > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey("")
										+ item.getProduto() + XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
			}

			for (NotaFiscalItem item : itens) {
				saldoFiscal = buscaSaldoFiscalPorItemEntrada(item.getId());
				if (saldoFiscal != null) {
					SaldoFiscalCommonRN.getInstance().excluir(saldoFiscal, sessao);
				}
			}
		}
	}

	public static SaldoFiscalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoFiscalCommonRN.class);
	}

	public List<SaldoEstoqueTerceiros> buscaProdutosComSaldo(LocalDate data, Set<Long> set, boolean listaNegra, Filial filial) {
		Map<String, SaldoEstoqueTerceiros> map = new HashMap<>();
		// filial must not be null, since its id is passed to the query.
		USelect select = getDao().geraUSelectSaldoProdutos(data, set, listaNegra, filial.getId());
		Sql s = new Sql(select);
		BigDecimal qtdeRestante;
		String keyProduto;
		SaldoEstoqueTerceiros saldoFiscal;
		s.executaQuery();
		while (s.next()) {
			// The remaining quantity is one column minus another, and only results above zero go
			// on.
			qtdeRestante = s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
					.subtract(s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));

			if (qtdeRestante.compareTo(BigDecimal.ZERO) > 0) {
				Long produto = s.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				String fiscalItem = s.getString(XorStringDecoderB.decryptWithFixedKey(""));
				// Rows with the same product and fiscal item value share a key. The first such row
				// fills the entity, product and price fields, and later ones only add to the
				// quantity. Example: rows of 5 and 3 for one key, plus a row that nets 0, yield
				// one entry of 8.
				keyProduto = produto.toString() + XorStringDecoderB.decryptWithFixedKey("")
						+ fiscalItem;
				saldoFiscal = map.get(keyProduto);

				if (saldoFiscal == null) {
					saldoFiscal = new SaldoEstoqueTerceiros();
					saldoFiscal.setChave(keyProduto);
					saldoFiscal.setPrecoUnitario(buscaPrecoUnitarioSped(s.getLong(XorStringDecoderB.decryptWithFixedKey("")), produto, filial, data));
					saldoFiscal.setIdProduto(produto);
					saldoFiscal.setPosseItem(PosseItem.PROPRIEDADE_TERCEIROS_EM_POSSE_DO_INFORMANTE);
					saldoFiscal.setIdEntidade(s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
					saldoFiscal.setCodigoEntidade(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
					saldoFiscal.setCodigoProduto(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
					saldoFiscal.setCnpjEntidade(Util.apenasNumeros(s.getString(XorStringDecoderB.decryptWithFixedKey(""))));
					saldoFiscal.setUfEntidade(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
					saldoFiscal.setIeEntidade(s.getString(XorStringDecoderB.decryptWithFixedKey("")));

					map.put(keyProduto, saldoFiscal);
				}

				saldoFiscal.somaQuantidade(qtdeRestante);
			}
		}
		s.close();

		// The list order follows the HashMap, not the query.
		return new ArrayList<>(map.values());
	}

	public BigDecimal buscaPrecoUnitarioSped(Long idFilial, Long idProduto, Filial filial, LocalDate data) {
		return getDao().buscaPrecoUnitarioSped(idFilial, idProduto, filial, data);
	}
}
