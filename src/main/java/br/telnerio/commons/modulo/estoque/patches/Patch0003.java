/*
 * Recomputes stock balances for a set of products, or for every product when no list is given, by
 * replaying stored stock movement rows in sorted order. _aplicar refuses to run if a preliminary
 * query returns any row. Otherwise it clears the current balances and sums entries and exits per
 * product key in Produto accumulators. While reading, it also reconciles zeroing movements and
 * count adjustments: it queues corrections to existing rows, flags duplicates and builds new
 * offsetting movements. Only after the read finishes does it write those changes, store the totals
 * as balances and, when lots are controlled, run the lot balance check.
 */
package br.telnerio.commons.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoEstoqueCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Patch0003 extends AbstractPatch {

	/**
	 * Returns a new instance on each call; the class has no fields, so any instance behaves the
	 * same.
	 */
	public static Patch0003 getInstance () {
		return new Patch0003();
	}

	@Override
	public void aplicar (Sessao sessao) throws UnicoMensagemUsuarioException {
		// An empty or null list adds no product filter to the select, so every product is
		// recomputed.
		List<Long> idsProdutos = Util.carregaListaIdProdutosParaPatch();
		_aplicar (sessao, idsProdutos);
	}

	public void aplicarWeb (Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
		// Restricts the same recomputation to a single product.
		_aplicar (sessao, Collections.singletonList(idProduto));
	}

	@SuppressFBWarnings ("URF_UNREAD_FIELD")
	private void _aplicar (Sessao sessao, List<Long> idsProdutos) throws UnicoMensagemUsuarioException {
		// Any row returned by this query aborts the whole patch with a user message before
		// balances are touched.
		SqlNativo sqlfiltro = new SqlNativo (XorStringDecoderB.decryptWithFixedKey(""));
		sqlfiltro.executaQuery();
		boolean usuarioUtilizouGerenciador = sqlfiltro.next();
		// The cursor is closed before the check so the exception path does not leave it open.
		sqlfiltro.close();

		if (usuarioUtilizouGerenciador) {
			throw new UnicoMensagemUsuarioException (XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey (""));
		}

		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (""));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia (XorStringDecoderB.decryptWithFixedKey("")));
		// The equality condition is always applied; the product IN condition is added only for a
		// non-empty list.
		select.add(new Condicao (XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		if (!Util.listNullOrEmpty (idsProdutos)) {
			select.add(new Condicao (XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
		}
		// The loop compares each row with the previous one through linhaChaveAnterior,
		// chaveProdutoAnterior and the pending-zeroing fields, so its logic depends on rows
		// arriving in this order.
		select.add(new Ordem (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem (XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem (""));

		Map<String, Produto> produtos = new HashMap<>();

		if (trabalhaComLocalEstoque()) {
			// The final loop adds each computed total onto whatever balance it finds, so the
			// existing balances for these products are cleared first.
			SaldoLocalEstoqueRN.getInstance().apagarSaldoLocalEstoque(sessao, null, idsProdutos, 0L);
		} else {
			SaldoEstoqueRN.getInstance().limparSaldoEstoque (sessao, null, idsProdutos);
		}
		

		// These fields carry a zeroing movement whose correction is still undecided from one row
		// to the next; they are reset once a following row settles it.
		boolean produtoComAjusteNaoFinalizado = false;
		boolean isAjusteEntrada = false;
		Long idProdutoAjusteNaoEnviado = null;
		Integer variacaoAjusteNaoEnviado = null;
		LocalDate dataAjusteNaoEnviado = null;
		Long idProdutosCorrecaoMov = null;

		HashMap<String, BigDecimal> linhaQuantidadeAjGeral = null;
		// Maps a movement row id to its correction figures; nothing is written until the read loop
		// ends.
		HashMap<Long, HashMap<String, BigDecimal>> linhasQuantidateAjGeral = new HashMap<>();

		Long idAjusteAnterior = 0L;
		String linhaChaveAnterior = null;

		// Both lists defer writes until the paged read has finished.
		List<Long> listaIdsParaMarcarAtualizados = new ArrayList<>();
		List<MovimentoEstoque> listaMovimentosNovos = new ArrayList<>();

		String chaveProdutoAnterior = null;

		// Rows are fetched in pages of 30000.
		Sql sql = new SqlPaginado(select, 30000);
		sql.executaQuery();

		String linhaChave = null;

		while (sql.next()) {
			Long idProduto = sql.getLong (XorStringDecoderB.decryptWithFixedKey(""));
			Long idLote = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			// A null or zero lot becomes 0, so both forms produce the same keys.
			if (Util.longNullOuZero(idLote)) {
				idLote = 0L;
			}
			Long idFilial = sql.getLong (XorStringDecoderB.decryptWithFixedKey(""));
			int variacao = sql.getInt (XorStringDecoderB.decryptWithFixedKey(""));
			int idTipoDocto = sql.getInt (XorStringDecoderB.decryptWithFixedKey(""));
			Long idOriginal = sql.getLong (XorStringDecoderB.decryptWithFixedKey(""));
			LocalDate dataMovimento = sql.getDate ("");
			Long itemIdLocalEstoque = sql.getLong (XorStringDecoderB.decryptWithFixedKey(""));
			// Without the stock-location feature every row uses location 0, so all locations
			// collapse into one accumulator.
			if (!trabalhaComLocalEstoque()) {
				itemIdLocalEstoque = 0L;
			}
			// Identifies repeated zeroing rows for the same product, date, variation, adjustment
			// and lot.
			linhaChave = idProduto + "" + dataMovimento + "" + variacao + "" + idOriginal + "" + idLote;

			boolean isAjGeral = isLevantamenteEstoqueParaZerar(idTipoDocto, idOriginal);
			isAjusteEntrada = isLevantamenteEstoqueParaEntrada(idTipoDocto, idOriginal);

			// A zeroing row whose key matches the previous counted row is left out of the totals
			// and only queued to be flagged. linhaChaveAnterior is updated only at the end of a
			// counted row, so a whole run of repeats is compared with its first row.
			if (isAjGeral && linhaChave.equals(linhaChaveAnterior)) {
				listaIdsParaMarcarAtualizados.add(sql.getLong(""));
				continue;
			}

			// Totals are grouped per product, variation, location, branch and lot as a plain
			// concatenation, e.g. product 12, variation 0, location 0, branch 1, lot 0 gives
			// "120010".
			String chaveProduto = idProduto + "" + variacao + "" + itemIdLocalEstoque + "" + idFilial + "" + idLote;

			// For example, adjustment 1500 after pending adjustment 1000 gives 500, within the
			// 3000 limit used below.
			long diferencaAj = idOriginal - idAjusteAnterior;

			Produto objProduto;

			// A zeroing is pending and this row is not itself a zeroing row, so the pending
			// correction is settled here.
			if (produtoComAjusteNaoFinalizado && !isAjGeral) {
				if (isAjusteEntrada) {
					// An entry adjustment for the same product, date and variation within 3000 ids
					// continues the pending zeroing: the correction is stored for its row and the
					// totals keep the corrected figures.
					if (idProduto.equals(idProdutoAjusteNaoEnviado) && dataMovimento.equals(dataAjusteNaoEnviado) && diferencaAj <= 3000 && variacaoAjusteNaoEnviado != null && variacaoAjusteNaoEnviado == variacao) {
						// corrigir a diferenca de saldo por movimento de estoque
						// pode existir mais de um ajuste para o mesmo produto no mesmo dia
						if (!Util.longNullOuZero(idProdutosCorrecaoMov) && linhaQuantidadeAjGeral != null) {
							linhasQuantidateAjGeral.put(idProdutosCorrecaoMov, linhaQuantidadeAjGeral);
						}
					} else {
						// Otherwise the correction is still stored, and the previous product's
						// totals are switched by subtracting two stored figures and adding two
						// others.
						if (linhaQuantidadeAjGeral != null) {
							if (!Util.longNullOuZero(idProdutosCorrecaoMov)) {
								linhasQuantidateAjGeral.put(idProdutosCorrecaoMov, linhaQuantidadeAjGeral);
							}
							Produto objAtual;
							objAtual = produtos.get(chaveProdutoAnterior);
							if (objAtual != null) {
								objAtual.somarEntradas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey(""))
										.multiply(new BigDecimal (-1)));
								objAtual.somarSaidas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey(""))
										.multiply(new BigDecimal (-1)));
								objAtual.somarEntradas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")));
								objAtual.somarSaidas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")));
							}
						}
					}
				} else {
					// Any non-entry row settles the pending zeroing the same way as an unrelated
					// entry row.
					if (linhaQuantidadeAjGeral != null) {
						if (!Util.longNullOuZero(idProdutosCorrecaoMov)) {
							linhasQuantidateAjGeral.put(idProdutosCorrecaoMov, linhaQuantidadeAjGeral);
						}
						Produto objAtual;
						objAtual = produtos.get(chaveProdutoAnterior);
						if (objAtual != null) {
							objAtual.somarEntradas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey(""))
									.multiply(new BigDecimal (-1)));
							objAtual.somarSaidas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey(""))
									.multiply(new BigDecimal (-1)));
							objAtual.somarEntradas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")));
							objAtual.somarSaidas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")));
						}
					}
				}

				// After any non-zeroing row the pending state is cleared.
				produtoComAjusteNaoFinalizado = false;
				linhaQuantidadeAjGeral = null;
			} else {
				// A new zeroing row, or no pending one: a matching pending correction is stored
				// before the fields are overwritten below.
				if (produtoComAjusteNaoFinalizado && idProduto.equals(idProdutoAjusteNaoEnviado) && dataMovimento.equals(dataAjusteNaoEnviado) && diferencaAj <= 3000 && variacaoAjusteNaoEnviado != null && variacaoAjusteNaoEnviado == variacao) {
					if (!Util.longNullOuZero(idProdutosCorrecaoMov) && linhaQuantidadeAjGeral != null) {
						linhasQuantidateAjGeral.put(idProdutosCorrecaoMov, linhaQuantidadeAjGeral);
					}
				}
				idProdutosCorrecaoMov = null;
				linhaQuantidadeAjGeral = null;

				if (isAjGeral) {
					// The zeroing should cancel the balance so far. For example, entries 10 and
					// exits 3 give 7, so the expected movement is 0 in and 7 out; a balance of -2
					// expects 2 in and 0 out.
					BigDecimal qtdSaldo = BigDecimal.ZERO;

					objProduto = produtos.get(chaveProduto);
					if (objProduto != null) {
						qtdSaldo = objProduto.entradas.subtract(objProduto.saidas);

					}
					BigDecimal qtdEntrada;
					BigDecimal qtdSaida;
					if (qtdSaldo.compareTo (BigDecimal.ZERO) > 0) {
						qtdEntrada = BigDecimal.ZERO;
						qtdSaida = qtdSaldo;
					} else {
						qtdEntrada = qtdSaldo.abs();
						qtdSaida = BigDecimal.ZERO;
					}
					BigDecimal qtdEntradaOrigem = sql.getBigDecimal (XorStringDecoderB.decryptWithFixedKey(""));
					BigDecimal qtdSaidaOrigem = sql.getBigDecimal (XorStringDecoderB.decryptWithFixedKey(""));
					// enviar diferenca
					if (qtdEntrada.compareTo (qtdEntradaOrigem) != 0 || qtdSaida.compareTo (qtdSaidaOrigem) != 0) {
						linhaQuantidadeAjGeral = new HashMap<>();
						linhaQuantidadeAjGeral.put(XorStringDecoderB.decryptWithFixedKey(""), qtdEntrada);
						linhaQuantidadeAjGeral.put(XorStringDecoderB.decryptWithFixedKey(""), qtdSaida);
						linhaQuantidadeAjGeral.put(XorStringDecoderB.decryptWithFixedKey(""), qtdEntradaOrigem);
						linhaQuantidadeAjGeral.put(XorStringDecoderB.decryptWithFixedKey(""), qtdSaidaOrigem);
						idProdutosCorrecaoMov = sql.getLong("");
					}
					// The zeroing is marked pending even when no correction was needed, so the
					// next row can still be matched against it.
					produtoComAjusteNaoFinalizado = true;
					idProdutoAjusteNaoEnviado = idProduto;
					variacaoAjusteNaoEnviado = variacao;
					dataAjusteNaoEnviado = dataMovimento;
					idAjusteAnterior = idOriginal;

					// Aqui verifica se o ajuste esta zerado
					if (isQuantidadeFoiZeradaNoLevantamentoEstoque(idAjusteAnterior, idProdutoAjusteNaoEnviado, variacaoAjusteNaoEnviado)) {
						if (!Util.longNullOuZero(idProdutosCorrecaoMov)) {
							linhasQuantidateAjGeral.put(idProdutosCorrecaoMov, linhaQuantidadeAjGeral);
							produtoComAjusteNaoFinalizado = false;
						}
					}
				} else if (isAjusteEntrada) {
					// An entry count starts from zero, so any balance accumulated so far is offset
					// by a synthetic movement.
					BigDecimal qtdSaldo = BigDecimal.ZERO;

					objProduto = produtos.get(chaveProduto);
					if (objProduto != null) {
						qtdSaldo = objProduto.entradas.subtract(objProduto.saidas);
					}

					if (qtdSaldo.compareTo (BigDecimal.ZERO) != 0) {
						MovimentoEstoque objMovimento = new MovimentoEstoque();
						objMovimento.setIdProduto (idProduto);
						objMovimento.setData (dataMovimento);
						// One second earlier than the source row, so the offset falls just before
						// the count.
						objMovimento.setDataHora (sql.getDateTime (XorStringDecoderB.decryptWithFixedKey("")).minusSeconds (1));
						objMovimento.setIdFilial(idFilial);
						objMovimento.setIdItemOriginal (sql.getLong (XorStringDecoderB.decryptWithFixedKey("")));
						objMovimento.setIdOriginal (idOriginal);
						objMovimento.setIdLocalEstoque (itemIdLocalEstoque);
						objMovimento.setIdLote(idLote);
						// For example, a balance of 4 gives type -5 with 4 out; a balance of -2
						// gives type -6 with 2 in.
						if (qtdSaldo.compareTo (BigDecimal.ZERO) > 0) {
							objMovimento.setTipoDocumento (-5);
							objMovimento.setQuantidadeEntrada (BigDecimal.ZERO);
							objMovimento.setQuantidadeSaida (qtdSaldo);
						} else {
							objMovimento.setTipoDocumento (-6);
							objMovimento.setQuantidadeEntrada (qtdSaldo.abs());
							objMovimento.setQuantidadeSaida (BigDecimal.ZERO);
						}
						objMovimento.setObservacao (XorStringDecoderB.decryptWithFixedKey(""));
						objMovimento.setVariacao (Util.intNullOuZero(variacao) ? 0L : variacao);
						// The offset is added to the totals, so the count row's own quantities are
						// summed on a zero base.
						objProduto = produtos.get(chaveProduto);
						if (objProduto != null) {
							objProduto.somarEntradas (objMovimento.getQuantidadeEntrada());
							objProduto.somarSaidas (objMovimento.getQuantidadeSaida());
						}
						listaMovimentosNovos.add(objMovimento);
					}
				}
			}
			// An accumulator is created the first time a product key appears.
			objProduto = produtos.get(chaveProduto);
			if (objProduto == null) {
				objProduto = new Produto();
				objProduto.id = idProduto;
				objProduto.idFilial = idFilial;
				objProduto.variacao = variacao;
				objProduto.idLocalEstoque = itemIdLocalEstoque;
				objProduto.idLote = idLote;
				produtos.put(chaveProduto, objProduto);
			}

			// A row with a correction contributes its corrected figure, one side chosen by sign,
			// instead of its stored quantities.
			if (linhaQuantidadeAjGeral != null) {
				if (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")).compareTo (BigDecimal.ZERO) > 0) {
					objProduto.somarEntradas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")));
				} else {
					objProduto.somarSaidas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")));
				}
			} else {
				objProduto.somarEntradas (sql.getBigDecimal (XorStringDecoderB.decryptWithFixedKey("")));
				objProduto.somarSaidas (sql.getBigDecimal (XorStringDecoderB.decryptWithFixedKey("")));
			}
			linhaChaveAnterior = linhaChave;
			// Kept for the settling steps, which apply to the previous product's accumulator.
			chaveProdutoAnterior = chaveProduto;
		}

		sql.close();

		Produto objAtual;
		// A correction still pending after the last row is switched on the last product's totals
		// in the same way; this step changes the totals only.
		if (produtoComAjusteNaoFinalizado && linhaQuantidadeAjGeral != null) {
			objAtual = produtos.get(chaveProdutoAnterior);
			if (objAtual != null) {
				objAtual.somarEntradas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey(""))
						.multiply(new BigDecimal (-1)));
				objAtual.somarSaidas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey(""))
						.multiply(new BigDecimal (-1)));
				objAtual.somarEntradas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")));
				objAtual.somarSaidas (linhaQuantidadeAjGeral.get (XorStringDecoderB.decryptWithFixedKey("")));
			}
		}

		// Stored corrections are written back; when both values read from the map are zero the row
		// is flagged with SIM and a text value, otherwise two columns receive figures from the
		// map.
		for (Map.Entry<Long, HashMap<String, BigDecimal>> entrySet : linhasQuantidateAjGeral.entrySet()) {
			Long idlinha = entrySet.getKey();
			HashMap<String, BigDecimal> linha = entrySet.getValue();
			if (linha != null) {
				BigDecimal qtdEntrada = linha.get(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal qtdSaida = linha.get(XorStringDecoderB.decryptWithFixedKey(""));
				if (qtdEntrada.compareTo (BigDecimal.ZERO) == 0 && qtdSaida.compareTo (BigDecimal.ZERO) == 0) {
					UUpdate upd1 = new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), MovimentoEstoque.class, idlinha
					            , new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), EnumSimNao.SIM.getId())
					            , new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey ("")));
					Sql sql1 = new Sql(upd1);
					sql1.executaUpdate();
					sql1.close();
				} else {
					// mandar as diferencas
					UUpdate upd1 = new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), MovimentoEstoque.class, idlinha
					            , new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), linha.get(XorStringDecoderB.decryptWithFixedKey("")))
					            , new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), linha.get(XorStringDecoderB.decryptWithFixedKey("")))
					);
					Sql sql1 = new Sql(upd1);
					sql1.executaUpdate();
					sql1.close();
				}
			}
		}

		// Repeated zeroing rows skipped in the loop are flagged with SIM and a text value.
		for (Long idMarcarAtualizado : listaIdsParaMarcarAtualizados) {
			UUpdate upd = new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), MovimentoEstoque.class, idMarcarAtualizado
			            , new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), EnumSimNao.SIM.getId())
			            , new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey ("")));
			Sql s = new Sql(upd);
			s.executaUpdate();
			s.close();
		}

		// New offset movements are inserted after all updates.
		for (MovimentoEstoque movimento : listaMovimentosNovos) {
			MovimentoEstoqueCommonRN.getInstance().incluir (movimento, sessao);
		}

		for (Produto p : produtos.values()) {
			Produto objProduto = p;
			// Net balance, e.g. entries 15 and exits 9 give 6.
			BigDecimal qtde = p.entradas.subtract(p.saidas);

			if (trabalhaComLocalEstoque()) {
				// The lookup uses location, product and variation, so keys differing only in
				// branch or lot add into the same balance.
				SaldoLocalEstoque saldoLocal = SaldoLocalEstoqueRN.getInstance().buscarSaldoLocalEstoque(objProduto.idLocalEstoque, objProduto.id, objProduto.variacao);

				if (saldoLocal == null) {
					SaldoLocalEstoque novoSaldoLocalEstoque = new SaldoLocalEstoque();
					novoSaldoLocalEstoque.setIdProduto (objProduto.id);
					novoSaldoLocalEstoque.setIdFilial(objProduto.idFilial);
					novoSaldoLocalEstoque.setVariacao (objProduto.variacao);
					novoSaldoLocalEstoque.setQuantidade (qtde);
					novoSaldoLocalEstoque.setIdLocalEstoque (objProduto.idLocalEstoque);

					SaldoLocalEstoqueRN.getInstance().incluir (novoSaldoLocalEstoque, sessao);
				} else {
					// Adds to the balance found, since balances were cleared at the start.
					saldoLocal.setQuantidade (saldoLocal.getQuantidade().add (qtde));
					SaldoLocalEstoqueRN.getInstance().alterar (saldoLocal, sessao);
				}
			} else {
				SaldoEstoque saldo = SaldoEstoqueRN.getInstance().buscarSaldoEstoque(objProduto.idFilial, objProduto.id, objProduto.variacao);
				if (saldo == null) {
					SaldoEstoque novoSaldoEstoque = new SaldoEstoque();
					novoSaldoEstoque.setIdProduto (objProduto.id);
					novoSaldoEstoque.setIdfilial(objProduto.idFilial);
					novoSaldoEstoque.setVariacao (objProduto.variacao);
					novoSaldoEstoque.setQuantidade (qtde);
					SaldoEstoqueRN.getInstance().incluir (novoSaldoEstoque, sessao);
				} else {
					saldo.setQuantidade (saldo.getQuantidade().add (qtde));
					SaldoEstoqueRN.getInstance().alterar (saldo, sessao);
				}
			}
		}

		produtos.clear();
		
		// When lots are controlled, a separate lot balance check runs over the same product list.
		if (LoteCommonRN.getInstance().isSistemaControlaLote()) {
			VerificaSaldoEstoqueLote patch = new VerificaSaldoEstoqueLote(idsProdutos);
			patch.aplicar(sessao);
		}
	}

	/**
	 * Loads the items of the adjustment and checks each one for the product. With variation values
	 * and a positive variation, a missing variation counts as zero and a present one is compared
	 * with 0; otherwise the item quantity is compared with zero. The last matching item decides,
	 * and no items gives false.
	 */
	private boolean isQuantidadeFoiZeradaNoLevantamentoEstoque (Long idAjuste, Long idProduto, Integer variacao) {
		boolean quantidadeZerada = false;

		List<AjusteEstoqueItem> listaAjusteEstoqueItem = AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(idAjuste);
		if (!Util.listNullOrEmpty(listaAjusteEstoqueItem)) {
			for (AjusteEstoqueItem ajusteEstoqueItem : listaAjusteEstoqueItem) {
				AjusteEstoqueItem item = ajusteEstoqueItem;
				if (item.getIdProduto().equals(idProduto)) {
					if (!Util.mapNullOrEmpty(item.getListaVariacoes()) && variacao > 0) {
						if (item.getListaVariacoes().containsKey(variacao)) {
							quantidadeZerada = item.getListaVariacoes().get(variacao).compareTo(0) == 0;
						} else {
							quantidadeZerada = true;
						}
					} else {
						quantidadeZerada = item.getQuantidade().compareTo(BigDecimal.ZERO) == 0;
					}
				}
			}
		}
		return quantidadeZerada;
	}

	/**
	 * Running totals for one product key; entries and exits start at zero and the location
	 * defaults to 0.
	 */
	private static class Produto {

		Long id;
		Long idFilial;
		int variacao;
		BigDecimal entradas = BigDecimal.ZERO;
		BigDecimal saidas = BigDecimal.ZERO;
		Long idLocalEstoque = 0L;
		Long idLote;

		void somarEntradas (BigDecimal qtde) {
			entradas = entradas.add (qtde);
		}

		void somarSaidas (BigDecimal qtde) {
			saidas = saidas.add (qtde);
		}

	}

	/**
	 * Reads the feature switch on each call; the loop and the final balance step both depend on
	 * it.
	 */
	private boolean trabalhaComLocalEstoque () {
		return FuncionalidadeManager.getInstance().isAtiva (Funcionalidade.LOCAL_ESTOQUE);
	}

	/**
	 * True only for document type -4 with a positive original id whose adjustment is a count or a
	 * stock survey.
	 */
	private boolean isLevantamenteEstoqueParaEntrada (int tipoDocumento, Long idOriginal) {
		boolean isLevantamento = false;

		// Levantamento de estoque ou contagem
		if (tipoDocumento == -4 && Long.compare (idOriginal, 0) == 1) {
			AjusteEstoque ajusteEstoque = AjusteEstoqueRN.getInstance().buscarPorId(idOriginal);
			if (ajusteEstoque != null && (ajusteEstoque.getTipoMovimento() == TipoAjusteEstoque.LEVANTAMENTO || ajusteEstoque.getTipoMovimento() == TipoAjusteEstoque.CONTAGEM)) {
				isLevantamento = true;
			}
		}

		return isLevantamento;
	}

	/**
	 * True only for document types -5 or -6 with a positive original id whose adjustment is a
	 * count or a stock survey.
	 */
	private boolean isLevantamenteEstoqueParaZerar (int tipoDocumento, Long idOriginal) {
		boolean isLevantamento = false;

		// Zerar Estoque
		if (Util.intExistsIn(tipoDocumento, new Integer[]{-6, -5}) && Long.compare (idOriginal, 0) == 1) {
			AjusteEstoque ajusteEstoque = AjusteEstoqueRN.getInstance().buscarPorId(idOriginal);
			if (ajusteEstoque != null && (ajusteEstoque.getTipoMovimento() == TipoAjusteEstoque.LEVANTAMENTO || ajusteEstoque.getTipoMovimento() == TipoAjusteEstoque.CONTAGEM)) {
				isLevantamento = true;
			}
		}

		return isLevantamento;
	}

}
