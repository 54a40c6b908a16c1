/*
 * Builds a production report over workstations (PostoTrabalho) and returns it as a Remessa through
 * the UViewer writer, in one of three layouts chosen by tipoRelatorio. The analytic layout lists
 * each production order of a workstation in the date range, with the ingredient lines of its
 * technical sheet (FichaTecnicaProduto). The synthetic layout merges those ingredient lines per
 * ingredient product across all of a workstation's orders. The workstation-balance layout lists
 * the stock balances held at each workstation. Every layout follows the same writer sequence:
 * setFonte, inicioRelatorio, then title and line blocks per workstation, then fimRelatorio before
 * getRemessa.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.OrdemProducao;
import br.telnerio.commons.domain.pojo.producao.PostoTrabalho;
import br.telnerio.commons.domain.pojo.producao.SaldoEstoquePostoTrabalho;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.OrdemProducaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.PostoTrabalhoRN;
import br.telnerio.commons.modulo.producao.regranegocio.SaldoEstoquePostoTrabalhoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.Decodificador;

/**
 * Stateless apart from what AbstractRelatorio holds, so a single getRelatorio call builds one
 * complete report and helper lookups go through the singleton business-rule classes.
 */
public class PosicaoPostoTrabalhoRelatorio extends AbstractRelatorio {

	/**
	 * @param tipoRelatorio
	 *            : 0 - Analítico, 1 - Sintético, 2 - Saldo Posto de Trabalho
	 */
	@SuppressWarnings("rawtypes")
	public Remessa getRelatorio(SaidaRelatorio saida, Long idEmpresa, Long idPostoTrabalho, LocalDate dtInicio,
			LocalDate dtFim, int tipoRelatorio) throws UnicoMensagemUsuarioException {

		// Raw list: it holds either the single workstation found by id or the full list from
		// buscarLista, and is then cast to PostoTrabalho element by element.
		List postos = new ArrayList();
		// A null or zero id means "all workstations"; any other id narrows the report to that one.
		if (idPostoTrabalho != null && idPostoTrabalho != 0) {
			postos.add(PostoTrabalhoRN.getInstance().buscarPorId(idPostoTrabalho));
		} else {
			postos = PostoTrabalhoRN.getInstance().buscarLista();
		}

		// With no workstations, and also when tipoRelatorio is not 0, 1 or 2, control falls
		// through to the exception at the end, so no empty report is ever returned.
		if (postos != null && postos.size() > 0) {

			if (tipoRelatorio == 0) {

				/**
				 * TIPO_RELATORIO_ANALITICO
				 */
				UViewer rel = new UViewer(saida, Decodificador.decodificar(""), new int[] {});
				// The writer must be configured and started before any text, title or line call,
				// and each branch repeats this setup for its own UViewer.
				rel.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
				rel.inicioRelatorio();

				// One block per workstation, each headed by its description. Orders are fetched
				// per workstation within the dtInicio to dtFim range.
				for (Iterator<PostoTrabalho> iter = postos.iterator(); iter.hasNext();) {
					PostoTrabalho posto = (PostoTrabalho) iter.next();
					List ordensProducao = OrdemProducaoRN.getInstance().buscaOrdensProducaoPorPostoTrabalho(
							posto.getId(), dtInicio, dtFim);
					// Only a null list skips the workstation; an empty but non-null list still
					// prints the workstation header with no orders under it.
					if (ordensProducao != null) {
						rel.escreveTexto(Decodificador.decodificar("") + posto.getDescricao());

						for (Iterator iterator = ordensProducao.iterator(); iterator.hasNext();) {
							OrdemProducao ordemProducao = (OrdemProducao) iterator.next();
							Long idProduto = ordemProducao.getIdProduto();
							int ordemVariacao = ordemProducao.getVariacao();
							String variacao = ordemProducao.getDescricaoVariacao();

							Produto produto = null;
							if (idProduto != null) {
								produto = ProdutoRN.getInstance().buscarPorId(idProduto);
							}

							// The production unit of measure is preferred when set and non-zero;
							// otherwise the product's regular unit is used. With no product, null
							// is passed and the decimal places fall back to zero below.
							Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(
									produto != null ? (produto.getIdUnidadeMedidaProducao() != null && produto
											.getIdUnidadeMedidaProducao() != 0 ? produto.getIdUnidadeMedidaProducao()
											: produto.getIdUnidadeMedida()) : null);

							BigDecimal qtd = ordemProducao.getQuantidade();
							BigDecimal saldo = ordemProducao.getSaldo();

							// Quantity and remaining balance are rounded to the unit's decimal
							// places with HALF_EVEN, so 2.345 with two places prints as 2.34,
							// while 2.355 prints as 2.36.
							rel.escreveTexto(Decodificador.decodificar("") + ordemProducao.getCodigo()
									+ Decodificador.decodificar("")
									+ (produto != null ? (produto.getCodigo() + Decodificador.decodificar("") + produto
											.getNome()) : "")
									+ (variacao != null && !variacao.trim().equals("") ? Decodificador
											.decodificar("") + variacao : "")
									+ Decodificador.decodificar("")

									+ qtd.setScale(unidademedida != null ? unidademedida.getCasasdecimais() : 0,
											RoundingMode.HALF_EVEN)
									+ Decodificador.decodificar("")
									+ saldo.setScale(unidademedida != null ? unidademedida.getCasasdecimais() : 0,
											RoundingMode.HALF_EVEN));

							// Ingredient structure of the ordered product for its variation,
							// loaded with the structure so that items can reference a parent sheet
							// through getFichaProdutoPai.
							List listaIntegrantes = FichaTecnicaProdutoRN.getInstance()
									.buscarListaPorIdProdutoComEstrutura(idProduto, ordemVariacao, idEmpresa, false);
							// The column titles are written once per order, and only when it has
							// ingredients, so orders without a technical sheet show only their
							// summary line.
							if (listaIntegrantes != null && listaIntegrantes.size() > 0) {
								rel.inicioTitulo();
								rel.escreveTitulo("", false, 24);
								rel.escreveTitulo(Decodificador.decodificar(""), false, 24);
								rel.escreveTitulo(Decodificador.decodificar(""), true);
								rel.escreveTitulo(Decodificador.decodificar(""), true);
								rel.escreveTitulo(Decodificador.decodificar(""), true);
								rel.fimTitulo();

								for (Iterator iterator2 = listaIntegrantes.iterator(); iterator2.hasNext();) {
									FichaTecnicaProduto item = (FichaTecnicaProduto) iterator2.next();
									Long idIntegrante = item.getIdProduto();
									Produto integrante = ProdutoRN.getInstance().buscarPorId(idIntegrante);
									int ordemVariacaoIntegrante = item.getVariacaoProduto();

									// Required ingredient quantity is the order's remaining
									// balance times the item quantity, times the parent sheet
									// quantity for nested items. For example, a balance of 10, an
									// item quantity of 2 and a parent quantity of 3 give 60.
									BigDecimal qtdIntegrante = saldo.multiply(item.getQuantidade());
									if (item.getFichaProdutoPai() != null) {
										qtdIntegrante = qtdIntegrante.multiply(item.getFichaProdutoPai()
												.getQuantidade());
									}
									// Balance of the ingredient held at the workstation for the
									// given company and variation; a null result is printed as
									// zero.
									BigDecimal saldoIntegrante = SaldoEstoquePostoTrabalhoRN.getInstance()
											.getQuantidadeSaldo(idEmpresa, idPostoTrabalho, idIntegrante,
													ordemVariacaoIntegrante);
									if (saldoIntegrante == null) {
										saldoIntegrante = BigDecimal.ZERO;
									}

									// General stock balance of the ingredient in the company for
									// the variation, also shown as zero when absent.
									BigDecimal saldoEstoque = SaldoEstoqueRN.getInstance().getQuantidade(idIntegrante,
											idEmpresa, ordemVariacaoIntegrante);
									if (saldoEstoque == null) {
										saldoEstoque = BigDecimal.ZERO;
									}

									// Each ingredient row has five columns: code, name, and three
									// amounts written with 3 decimal places.
									rel.inicioLinha();
									rel.escreveColuna(integrante != null ? integrante.getCodigo() : "");
									rel.escreveColuna(integrante != null ? integrante.getNome() : "");
									rel.escreveColuna(qtdIntegrante, 3);
									rel.escreveColuna(saldoIntegrante, 3);
									rel.escreveColuna(saldoEstoque, 3);
									rel.fimLinha();
								}
							}
						}
					}
				}
				// fimRelatorio closes the document, and only then does getRemessa hold the
				// finished output.
				rel.fimRelatorio();
				return rel.getRemessa();

			} else if (tipoRelatorio == 1) {

				/**
				 * TIPO_RELATORIO_SINTETICO
				 */
				UViewer rel = new UViewer(saida, Decodificador.decodificar(""), new int[] {});
				rel.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
				rel.inicioRelatorio();

				// Same workstation and order retrieval as the analytic layout, but the title row
				// is written once per workstation rather than once per order.
				for (Iterator<PostoTrabalho> iter = postos.iterator(); iter.hasNext();) {
					PostoTrabalho posto = (PostoTrabalho) iter.next();
					List ordensProducao = OrdemProducaoRN.getInstance().buscaOrdensProducaoPorPostoTrabalho(
							posto.getId(), dtInicio, dtFim);
					// As in the analytic branch, only a null order list suppresses the workstation
					// header and titles.
					if (ordensProducao != null) {
						rel.escreveTexto(Decodificador.decodificar("") + posto.getDescricao());
						rel.saltaLinha();

						rel.inicioTitulo();
						rel.escreveTitulo("", false, 24);
						rel.escreveTitulo(Decodificador.decodificar(""), false, 24);
						rel.escreveTitulo(Decodificador.decodificar(""), true);
						rel.escreveTitulo(Decodificador.decodificar(""), true);
						rel.escreveTitulo(Decodificador.decodificar(""), true);
						rel.fimTitulo();

						// Accumulator of one map per distinct ingredient product, rebuilt for each
						// workstation, so totals never cross workstation boundaries.
						List selecionados = new ArrayList();

						for (Iterator iterator = ordensProducao.iterator(); iterator.hasNext();) {
							OrdemProducao ordem = (OrdemProducao) iterator.next();
							Long idProduto = ordem.getIdProduto();
							int ordemVariacao = ordem.getVariacao();

							// The synthetic layout scales ingredients by the order's remaining
							// balance (getSaldo), the same base the analytic layout uses for its
							// ingredient quantities.
							BigDecimal qtd = ordem.getSaldo();

							List listaIntegrantes = FichaTecnicaProdutoRN.getInstance()
									.buscarListaPorIdProdutoComEstrutura(idProduto, ordemVariacao, idEmpresa, false);
							if (listaIntegrantes != null && listaIntegrantes.size() > 0) {
								for (Iterator iterator2 = listaIntegrantes.iterator(); iterator2.hasNext();) {
									FichaTecnicaProduto item = (FichaTecnicaProduto) iterator2.next();
									Long idIntegrante = item.getIdProduto();
									Produto integrante = ProdutoRN.getInstance().buscarPorId(idIntegrante);
									int ordemVariacaoIntegrante = item.getVariacaoProduto();

									// Same scaling as the analytic layout: balance × item quantity
									// × parent quantity when a parent sheet exists.
									BigDecimal qtdIntegrante = qtd.multiply(item.getQuantidade());
									if (item.getFichaProdutoPai() != null) {
										qtdIntegrante = qtdIntegrante.multiply(item.getFichaProdutoPai()
												.getQuantidade());
									}

									BigDecimal saldoIntegrante = SaldoEstoquePostoTrabalhoRN.getInstance()
											.getQuantidadeSaldo(idEmpresa, idPostoTrabalho, idIntegrante,
													ordemVariacaoIntegrante);
									if (saldoIntegrante == null) {
										saldoIntegrante = BigDecimal.ZERO;
									}

									BigDecimal saldoEstoque = SaldoEstoqueRN.getInstance().getQuantidade(idIntegrante,
											idEmpresa, ordemVariacaoIntegrante);
									if (saldoEstoque == null) {
										saldoEstoque = BigDecimal.ZERO;
									}

									// Linear lookup by product id in the accumulator; the first
									// order that needs an ingredient creates its entry, and later
									// orders add to it.
									HashMap anterior = buscaMapPorProduto(selecionados, idIntegrante);
									if (anterior != null) {

										// Missing values in an existing entry count as zero before
										// the new amounts are added.
										BigDecimal atualQtd = anterior.get("") != null ? (BigDecimal) anterior
												.get("") : BigDecimal.ZERO;
										BigDecimal atualSaldo = anterior.get(Decodificador.decodificar("")) != null ? (BigDecimal) anterior
												.get(Decodificador.decodificar("")) : BigDecimal.ZERO;
										BigDecimal atualEstoque = anterior.get(Decodificador.decodificar("")) != null ? (BigDecimal) anterior
												.get(Decodificador.decodificar("")) : BigDecimal.ZERO;

										// All three amounts are summed on every occurrence, so the
										// workstation and stock balances grow each time the same
										// ingredient appears in another order or sheet line. For
										// example, required quantities of 60 and 20 total 80.
										atualQtd = atualQtd.add(qtdIntegrante);
										atualSaldo = atualSaldo.add(saldoIntegrante);
										atualEstoque = atualEstoque.add(saldoEstoque);

										anterior.put("", atualQtd);
										anterior.put(Decodificador.decodificar(""), atualSaldo);
										anterior.put(Decodificador.decodificar(""), atualEstoque);
									} else {
										// A new entry stores the ingredient Produto, which
										// buscaMapPorProduto later matches by id, together with
										// its three starting amounts.
										HashMap mapPorProduto = new HashMap();
										mapPorProduto.put(Decodificador.decodificar(""), integrante);
										mapPorProduto.put("", qtdIntegrante);
										mapPorProduto.put(Decodificador.decodificar(""), saldoIntegrante);
										mapPorProduto.put(Decodificador.decodificar(""), saldoEstoque);
										selecionados.add(mapPorProduto);
									}
								}
							}
						}

						// Rows are printed in the order in which each ingredient was first met,
						// after all orders of the workstation have been merged.
						for (Iterator iterator2 = selecionados.iterator(); iterator2.hasNext();) {
							HashMap mapProduto = (HashMap) iterator2.next();
							Produto prod = (Produto) mapProduto.get(Decodificador.decodificar(""));
							BigDecimal qtdIntegrante = (BigDecimal) mapProduto.get("");
							BigDecimal saldoIntegrante = (BigDecimal) mapProduto.get(Decodificador.decodificar(""));
							BigDecimal saldoEstoque = (BigDecimal) mapProduto.get(Decodificador.decodificar(""));

							rel.inicioLinha();
							rel.escreveColuna(prod != null ? prod.getCodigo() : "");
							rel.escreveColuna(prod != null ? prod.getNome() : "");
							rel.escreveColuna(qtdIntegrante, 3);
							rel.escreveColuna(saldoIntegrante, 3);
							rel.escreveColuna(saldoEstoque, 3);
							rel.fimLinha();
						}
					}
				}
				rel.fimRelatorio();
				return rel.getRemessa();

			} else if (tipoRelatorio == 2) {

				/**
				 * SALDO_POSTO_TRABALHO
				 */
				UViewer rel = new UViewer(saida, Decodificador.decodificar(""), new int[] {});
				rel.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
				rel.inicioRelatorio();

				// Here the source is the stored workstation stock balances, not production orders,
				// so the date range plays no part in this layout.
				for (Iterator<PostoTrabalho> iter = postos.iterator(); iter.hasNext();) {
					PostoTrabalho posto = (PostoTrabalho) iter.next();
					List saldosPostoTrb = SaldoEstoquePostoTrabalhoRN.getInstance()
							.buscaProdutosPorPostoTrabalho(idEmpresa, posto.getId());
					// Workstations with no balance records are skipped entirely, header included.
					if (saldosPostoTrb != null && saldosPostoTrb.size() > 0) {
						rel.escreveTexto(Decodificador.decodificar("") + posto.getDescricao());
						rel.saltaLinha();

						rel.inicioTitulo();
						rel.escreveTitulo("", false, 30);
						rel.escreveTitulo(Decodificador.decodificar(""), false, 30);
						rel.escreveTitulo(Decodificador.decodificar(""), false);
						rel.escreveTitulo(Decodificador.decodificar(""), true);
						rel.fimTitulo();

						for (Iterator iterator = saldosPostoTrb.iterator(); iterator.hasNext();) {
							SaldoEstoquePostoTrabalho saldo = (SaldoEstoquePostoTrabalho) iterator.next();

							// The variation is resolved from the product, the TIPO_VARIACAO type
							// and the balance's variation order; when none is found, the column is
							// left blank.
							Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(
									saldo.getIdProduto(), TipoVariacao.TIPO_VARIACAO.getId(),
									saldo.getOrdemVariacao());

							Produto produto = ProdutoRN.getInstance().buscarPorId(saldo.getIdProduto());
							// Balances whose product is not found are left out of the report.
							if (produto != null) {
								rel.inicioLinha();
								rel.escreveColuna(produto.getCodigo());
								rel.escreveColuna(produto.getNome());
								rel.escreveColuna(variacao != null ? variacao.getDescricao() : "");
								// Written without a decimal-place argument, unlike the three-place
								// amounts in the other two layouts.
								rel.escreveColuna(saldo.getQuantidadeSaldo());
								rel.fimLinha();
							}
						}
					}
				}
				rel.fimRelatorio();
				return rel.getRemessa();
			}
		}
		// Reached when there are no workstations to report on or the report type is not
		// recognised.
		throw new UnicoMensagemUsuarioException(Decodificador.decodificar(""),
				Decodificador.decodificar(""));
	}

	/**
	 * Returns the first accumulated map whose stored Produto has the given id, or null when the
	 * list is null or no entry matches.
	 */
	private HashMap<String, Object> buscaMapPorProduto(List<HashMap<String, Object>> selecionados, Long idProduto) {
		HashMap result = null;
		if (selecionados != null) {
			for (Iterator<HashMap<String, Object>> iter = selecionados.iterator(); iter.hasNext();) {
				HashMap element = (HashMap) iter.next();
				Produto produto = (Produto) element.get(Decodificador.decodificar(""));
				// Entries whose stored product is null never match; the match uses equals on Long
				// ids, so numerically equal ids match even as different objects.
				if (produto != null && produto.getId().equals(idProduto)) {
					return element;
				}
			}
		}
		// result is never reassigned, so this always returns null.
		return result;
	}
}
