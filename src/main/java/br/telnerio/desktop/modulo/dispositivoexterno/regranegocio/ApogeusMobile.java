/*
 * Exchanges fixed-width text tables with an external sales device through a Malote. exportar
 * writes export tables for clients, payment types, price lists, products, payment terms, vendors,
 * open receivables, sales history and vendor messages; importaTabelas reads back new clients,
 * orders, order items, no-sale visits and vendor messages. Each criaTabela method writes records
 * into an in-memory PrintStream, using formataString and formataBigDecimal to cut or pad every
 * field to a fixed width, then adds the bytes to the Malote under a name. Each importa method cuts
 * lines at character offsets into a HashMap and passes it to a business-rule singleton. The import
 * maps that iniciar creates link device client codes and order numbers to generated ids, so
 * iniciar must run first and new clients must be read before the records that refer to them.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.MensagemVendedor;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.MensagemVendedorCommonRN;
import br.telnerio.commons.domain.regranegocio.MetaVendaCommonRN;
import br.telnerio.commons.domain.regranegocio.NaoVendaCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.dispositivoexterno.regranegocio.DispositivoExterno;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * The suppressed warning covers the PrintStream and InputStreamReader built without a charset,
 * which use the platform default encoding, so the export and the import of the device's files
 * depend on the machine's default charset staying the same.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor n\u00e3o corrigir este bug para evitar problemas posteriores")
public class ApogeusMobile implements DispositivoExterno {

	/**
	 * Maps a client code read from the device's new-client table to the entity id found or created
	 * for it; importaTabelaPedidos and importaTabelaNaoVenda read it to resolve client references,
	 * so entries exist only for new-client tables already processed in this run.
	 */
	private HashMap<Long, Long> mapCodigoNovoCliente;
	/**
	 * Holds the raw field map of each imported new client whose CPF/CNPJ matched an existing
	 * entity, keyed by that entity's id; importaTabelas returns this same map to the caller.
	 */
	private HashMap<Long, HashMap<String, Object>> mapDadosClienteGravado;
	/**
	 * Keys order lines by the string form of a value read from each order record and maps it to
	 * the id returned by geraPedidoPorMap; the item import passes it on to attach items and then
	 * to reorder them.
	 */
	private HashMap<String, Long> pedidos;

	/**
	 * Per-id lookup caches filled by the busca methods; iniciar does not reset them, so entries
	 * persist for the life of the instance and can show data as it was when first fetched.
	 */
	private HashMap<Long, Entidade> cacheEntidade;
	private HashMap<Long, Filial> cacheFilial;
	private HashMap<Long, Produto> cacheProduto;
	private HashMap<Long, HierarquiaGrupoProduto> cacheGrupo;
	private HashMap<Long, Cidade> cacheCidade;
	private HashMap<Long, Estado> cacheEstado;
	private HashMap<Long, NotaFiscal> cacheNotaFiscal;
	private HashMap<Long, Pedido> cacheDav;
	private HashMap<Long, EventoFinanceiro> cacheEventoFinanceiro;
	private HashMap<Long, FinanceiroLancamento> cacheFinanceiroLancamento;

	public ApogeusMobile() {
	}

	/**
	 * Must be called before importaTabelas, since the three import maps stay null until here and
	 * the import methods would throw NullPointerException on them.
	 */
	@Override
	public void iniciar() {
		// Creating new maps here discards the client, order and matched-client data of a previous
		// import on the same instance.
		mapCodigoNovoCliente = new HashMap<>();
		pedidos = new HashMap<>();
		mapDadosClienteGravado = new HashMap<>();
	}

	/**
	 * Writes one fixed-width client record per entity returned for the date range, then adds the
	 * table to the Malote; an IOException is rethrown as UnicoMensagemUsuarioException, while the
	 * other table writers use UnicoException.
	 */
	private void criaTabelaClientes(Sessao sessao, Malote malote, LocalDate dataInicio, LocalDate dataFim) throws UnicoMensagemUsuarioException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			List<Entidade> list;
			// A null list leaves the table empty, but it is still added to the Malote below.
			if ((list = EntidadeCommonRN.getInstance().buscarListaClientes(dataInicio, dataFim)) != null) {
				// Fetched once before the loop and used as the first vendor code for clients with
				// no first representative.
				String cnpjVendedorPadrao = buscaPrimeiroCodigoVendedor();
				for (Entidade entidade : list) {
					Entidade vendedor1 = null;
					Entidade vendedor2 = null;
					Entidade vendedor3 = null;
					if (entidade.getIdRepresentante() != null) {
						// Representatives are resolved through the entity cache, so a vendor
						// shared by many clients is queried once.
						vendedor1 = buscaEntidade(entidade.getIdRepresentante());
					}
					if (entidade.getIdRepresentante2() != null) {
						vendedor2 = buscaEntidade(entidade.getIdRepresentante2());
					}
					if (entidade.getIdRepresentante3() != null) {
						vendedor3 = buscaEntidade(entidade.getIdRepresentante3());
					}
					// getEndereco() is dereferenced here without a null test, so these lookups
					// need the client to have an address.
					Cidade cidadeCliente = buscaCidade(entidade.getEndereco().getIdCidade());
					Estado estadoCliente = buscaEstado(entidade.getEndereco().getIdEstado());
					saida.append(formataBigDecimal(entidade.getCodigo(), 10));
					// Legal persons get the razão social in the 45-character name field and the
					// nome in the next 30-character field; others get the nome first and a blank
					// second field.
					saida.append(formataString(
							TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa()) ? entidade.getRazaoSocial() : entidade.getNome(),
							45));
					saida.append(formataString(TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa()) ? entidade.getNome() : "", 30));
					saida.append(formataString(entidade.getEndereco() != null ? entidade.getEndereco().getEndereco() : "", 45));
					saida.append(formataString(entidade.getEndereco() != null ? entidade.getEndereco().getBairro() : "", 35));
					saida.append(formataString(cidadeCliente != null ? cidadeCliente.getNome() : "", 25));
					saida.append(formataString(estadoCliente != null ? estadoCliente.getCodigo() : "", 2));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					// When the client has no first representative the code from
					// buscaPrimeiroCodigoVendedor is used, which is an empty string if no vendor
					// exists; the second and third vendor fields stay blank instead.
					saida.append(formataBigDecimal(vendedor1 != null ? vendedor1.getCodigoApogeus() : cnpjVendedorPadrao, 3));
					saida.append(formataBigDecimal(vendedor2 != null ? vendedor2.getCodigoApogeus() : "", 3));
					saida.append(formataBigDecimal(vendedor3 != null ? vendedor3.getCodigoApogeus() : "", 3));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					// Telephone and fax are stripped by a regex replace before Util.formatarString
					// applies a mask, and the result is cut or padded to 20 characters.
					saida.append(formataString(
							Util.formatarString(entidade.getTelefone() != null ? entidade.getTelefone().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "") : "",
									XorStringDecoderA.decryptWithFixedKey("")),
							20));
					saida.append(formataString(
							Util.formatarString(entidade.getFax() != null ? entidade.getFax().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "") : "", XorStringDecoderA.decryptWithFixedKey("")),
							20));
					saida.append(formataString(entidade.getEmail(), 200));
					// setScale(2) without a rounding mode throws ArithmeticException if the credit
					// limit has more than two decimals; the replaceAll then removes characters
					// from the decimal text before zero-width formatting.
					saida.append(formataBigDecimal(entidade.getLimiteCredito().setScale(2).toString().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), ""), 10));
					saida.append(formataString(entidade.getObservacao(), 100));
					saida.append(formataString("", 100));// Observacao interna
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					// The stored pauta index is written plus one; the new-client import subtracts
					// one from a four-character field, the inverse shift.
					saida.append(formataString(entidade.getPautaPreco() != null ? String.valueOf(entidade.getPautaPreco() + 1l) : "", 4));
					saida.append(formataBigDecimal("", 2));// Dia visita
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(
							XorStringDecoderA.decryptWithFixedKey(""));
					// The branch code is appended unpadded, so its length must already match the
					// field width the device expects.
					saida.append(sessao.getFilial() != null ? sessao.getFilial().getCodigo() : "");
					saida.append(formataString("", 8));
					saida.append(formataBigDecimal("", 4));
					saida.append(formataBigDecimal("", 5));
					saida.append(formataString(entidade.getContato() != null ? entidade.getContato().getNome() : "", 30));
					saida.append(entidade.getContato() != null && entidade.getContato().getDataNascimento() != null
							? Util.formataDataHora(entidade.getContato().getDataNascimento(), XorStringDecoderA.decryptWithFixedKey(""))
							: XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataBigDecimal("", 8));
					saida.append(formataBigDecimal("", 4));
					saida.append(true ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(true ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataBigDecimal("", 8));
					// A tipo-pessoa id of zero selects one literal here and the CPF mask on the
					// next field; any other id selects the CNPJ mask.
					saida.append(entidade.getTipoPessoa().getId() == 0 ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataString(Util.formatarString(entidade.getCnpjCpf(),
							entidade.getTipoPessoa().getId() == 0 ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId()), 20));// CPF/CNPJ
					saida.append(
							XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataString("", 143));
					// getEndereco() is dereferenced again without a null test for the house number
					// field.
					saida.append(formataString(entidade.getEndereco().getNumero(), 30));
					saida.append(formataString("", 69));// Filler
					// Records are separated by Util.lineSeparator, and the importers read their
					// tables back with BufferedReader.readLine.
					saida.append(Util.lineSeparator);
				}
			}

			// Flushing and closing the PrintStream before handing the buffer to malote.inclui
			// ensures every appended field has reached the byte array.
			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Writes one record for each pair of price list and receivable document type, so 2 price lists
	 * and 3 kept document types give 6 lines.
	 */
	private void criaTabelaCobrancaEmpresa(Sessao sessao, Malote malote) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			Object[] getListPautaPreco = PautaPreco.getInstance().getListPautaPreco(sessao);
			List<TipoDocumentoFinanceiro> listTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarLista();
			if (getListPautaPreco != null && listTipoDocumento != null) {
				for (Object obj : getListPautaPreco) {
					PautaPreco pautaPreco = (PautaPreco) obj;
					for (TipoDocumentoFinanceiro tipoDocumentoFinanceiro : listTipoDocumento) {
						// Document types with a negative id are skipped.
						if (tipoDocumentoFinanceiro.getId().compareTo(0L) == -1) {
							continue;
						}

						// Document types whose action is PAGAR are skipped, so only non-payable
						// types are written.
						if (TipoAcaoFinanceiro.PAGAR.equals(tipoDocumentoFinanceiro.getAcao())) {
							continue;
						}
						saida.append(formataBigDecimal(tipoDocumentoFinanceiro.getId().toString(), 3));
						saida.append(formataString(tipoDocumentoFinanceiro.getDescricao(), 15));
						saida.append(sessao.getFilial() != null ? sessao.getFilial().getCodigo() : XorStringDecoderA.decryptWithFixedKey(""));
						// The 12-character value is built from a literal parsed as a BigDecimal,
						// so it is the same on every line.
						saida.append(formataBigDecimal(new BigDecimal(XorStringDecoderA.decryptWithFixedKey("")).toString(), 12));
						// The price list id is written plus one, matching the other tables that
						// refer to price lists.
						saida.append(formataString(new StringBuilder().append(pautaPreco.getId() + 1).toString(), 4));
						saida.append(formataBigDecimal("", 2));
						saida.append(formataString("", 1));
						saida.append(formataString("", 43));
						saida.append(Util.lineSeparator);
					}
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Writes one price-and-stock record for each pair of price list and non-service product,
	 * repeating the product data under each price list number.
	 */
	private void criaTabelaPrecosProdutos(Sessao sessao, Malote malote) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			Object[] getListPautaPreco = PautaPreco.getInstance().getListPautaPreco(sessao);
			List<Produto> listProdutos = ProdutoCommonRN.getInstance().buscarLista();
			if (getListPautaPreco != null && listProdutos != null) {
				for (Object obj : getListPautaPreco) {
					PautaPreco pautaPreco = (PautaPreco) obj;
					for (Produto produto : listProdutos) {
						if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
							continue;
						}
						saida.append(formataString(produto.getCodigo(), 16));
						// The price comes from ProdutoRN.buscaPrecoProduto with a null third
						// argument and is rounded half-even to two decimals, so 10.125 becomes
						// 10.12.
						saida.append(formataBigDecimal(ProdutoRN.getInstance().buscaPrecoProduto(sessao, produto, null)
								.setScale(2, RoundingMode.HALF_EVEN).toString(), 9));
						saida.append(formataBigDecimal("", 9));
						saida.append(formataBigDecimal("", 9));
						saida.append(formataBigDecimal("", 9));
						saida.append(formataBigDecimal("", 9));
						saida.append(formataBigDecimal("", 9));
						BigDecimal bigDecimal = BigDecimal.ZERO;
						// Stock is looked up for the session branch, or branch id 0 when the
						// session has no branch.
						SaldoEstoque saldoEstoque = SaldoEstoqueCommonRN.getInstance().buscarSaldoEstoque(
								sessao.getFilial() != null ? sessao.getFilial().getId() : 0,
								produto.getId(), 0);
						if (saldoEstoque != null) {
							BigDecimal quantidade = saldoEstoque.getQuantidade();
							// A negative balance is written as zero and the quantity is rounded
							// half-even to three decimals, so -4.5 becomes 0.000 and 12.3456
							// becomes 12.346; a missing balance also writes zero.
							if (quantidade.compareTo(BigDecimal.ZERO) == -1) {
								quantidade = BigDecimal.ZERO;
							}
							bigDecimal = quantidade.setScale(3, RoundingMode.HALF_EVEN);
						}
						saida.append(formataBigDecimal(bigDecimal.toString(), 11));
						saida.append(formataString("" + (pautaPreco.getId() + 1), 4));
						saida.append(sessao.getFilial() != null ? sessao.getFilial().getCodigo() : XorStringDecoderA.decryptWithFixedKey(""));
						// The maximum discount and surcharge percentages are written through
						// toString, so their full decimal text is cut to 5 characters by
						// formataBigDecimal.
						saida.append(formataBigDecimal(produto.getPercentualMaximoDesconto().toString(), 5));
						saida.append(formataBigDecimal(produto.getPercentualMaximoAcrescimo().toString(), 5));
						saida.append(formataBigDecimal("", 5));
						saida.append(formataBigDecimal("", 5));
						saida.append(XorStringDecoderA.decryptWithFixedKey(""));
						saida.append(formataBigDecimal("", 5));
						// setScale(2) without a rounding mode throws ArithmeticException when the
						// COFINS rate has more than two decimals.
						saida.append(formataBigDecimal(
								produto.getAliquotaCofins().setScale(2).toString().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), ""), 5));
						saida.append(formataBigDecimal("", 5));
						saida.append(formataBigDecimal("", 9));
						saida.append(formataBigDecimal("", 9));
						saida.append(formataString("", 9));// Campo 21 -
															// Reservado
						saida.append(formataString("", 7));// Campo 22 -
															// Reservado
						saida.append(formataString("", 9));// Campo 23 -
															// Reservado
						saida.append(formataString(
								produto.isPodeSerBrinde() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), 1));
						saida.append(formataString("", 9));// Campo 25 -
															// Reservado
						saida.append(formataString("", 6));// Campo 26 -
															// Reservado
						saida.append(formataString("", 7));// Campo 27 -
															// Reservado
						saida.append(formataString("", 7));// Campo 28 -
															// Reservado
						saida.append(formataString("", 9));
						saida.append(formataString("", 1));
						saida.append(formataString("", 50));
						saida.append(Util.lineSeparator);
					}
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);

		}
	}

	/**
	 * Writes one product record for each active, non-service product registered or changed in the
	 * date range.
	 */
	private void criaTabelaProdutos(Sessao sessao, Malote malote, LocalDate dataInicio, LocalDate dataFim) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			List<Produto> listProdutos;
			if ((listProdutos = ProdutoCommonRN.getInstance().buscarListaPorDataCadastroAlteracao(dataInicio, dataFim)) != null) {
				for (Produto produto : listProdutos) {
					if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
						continue;
					}
					if (produto.isInativo()) {
						continue;
					}

					// The group is resolved through the group cache; a null result leaves the
					// group code and name fields blank.
					Hierarquia grupo = buscaGrupo(produto.getIdHierarquia());

					saida.append(formataString(produto.getCodigo(), 16));
					saida.append(formataString(produto.getNome(), 40));
					saida.append(formataString(produto.getUnidadeMedida(), 3));
					saida.append(formataString("", 3));
					saida.append(formataString("", 10));
					saida.append(sessao.getFilial() != null ? sessao.getFilial().getCodigo() : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataBigDecimal(grupo != null ? "" + grupo.getId() : "", 6));
					saida.append(formataString(grupo != null ? grupo.getNome() : "", 20));
					// setScale(3) without a rounding mode throws ArithmeticException when the
					// weight has more than three decimals.
					saida.append(formataBigDecimal(
							produto.getPeso().setScale(3).toString().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), ""), 12));
					saida.append(formataBigDecimal(new BigDecimal(XorStringDecoderA.decryptWithFixedKey("")).toString(), 5));
					// The change date is written when present, otherwise the registration date,
					// and the one-character flag after it records which of the two was used.
					saida.append(Util.formataDataHora(
							produto.getDataAlteracao() != null ? produto.getDataAlteracao() : produto.getDatacadastro(), XorStringDecoderA.decryptWithFixedKey("")));
					saida.append(formataString(
							produto.getDataAlteracao() != null ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), 1));
					saida.append(formataString(produto.getObservacao(), 20));
					saida.append(formataBigDecimal("", 9));
					saida.append(formataBigDecimal("", 9));
					saida.append(formataBigDecimal("", 9));
					saida.append(formataBigDecimal("", 5));
					saida.append(true ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataString("", 5));
					saida.append(formataString("", 44));
					saida.append(Util.lineSeparator);
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Writes one record per price list with its name and its id plus one; a null price list array
	 * leaves the table empty.
	 */
	private void criaTabelaPrazoPauta(Sessao sessao, Malote malote) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			Object[] getListPautaPreco;
			if ((getListPautaPreco = PautaPreco.getInstance().getListPautaPreco(sessao)) != null) {
				for (Object obj : getListPautaPreco) {
					PautaPreco pautaPreco = (PautaPreco) obj;

					saida.append(sessao.getFilial() != null ? sessao.getFilial().getCodigo() : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataBigDecimal("", 2));
					saida.append(formataString(pautaPreco.getNome(), 15));
					saida.append(formataString(pautaPreco.getId() + 1l + "", 4));
					saida.append(formataString("", 50));
					saida.append(Util.lineSeparator);
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);

		}
	}

	/**
	 * Writes one record for each pair of vendor and price list, tagged with the vendor's Apogeus
	 * code.
	 */
	private void criaTabelaPauta(Sessao sessao, Malote malote) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			List<Entidade> listEntidades = EntidadeCommonRN.getInstance().buscarListaVendedores(null, null, false);
			Object[] getListPautaPreco = PautaPreco.getInstance().getListPautaPreco(sessao);
			if (listEntidades != null && getListPautaPreco != null) {
				for (Entidade entidade : listEntidades) {
					String cnpjFrn = entidade.getCodigoApogeus();
					for (Object obj : getListPautaPreco) {
						PautaPreco pautaPreco = (PautaPreco) obj;

						saida.append(sessao.getFilial() != null ? sessao.getFilial().getCodigo() : XorStringDecoderA.decryptWithFixedKey(""));
						saida.append(formataBigDecimal(cnpjFrn, 3));
						saida.append(formataString("" + (pautaPreco.getId() + 1), 4));
						saida.append(formataString(pautaPreco.getNome(), 15));
						saida.append(formataBigDecimal(XorStringDecoderA.decryptWithFixedKey(""), 8));
						saida.append(formataBigDecimal(XorStringDecoderA.decryptWithFixedKey(""), 8));
						saida.append(true ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
						saida.append(XorStringDecoderA.decryptWithFixedKey(""));
						saida.append(XorStringDecoderA.decryptWithFixedKey(""));
						saida.append(XorStringDecoderA.decryptWithFixedKey(""));
						saida.append(XorStringDecoderA.decryptWithFixedKey(""));
						saida.append(XorStringDecoderA.decryptWithFixedKey(""));
						saida.append(formataString("", 50));
						saida.append(Util.lineSeparator);
					}
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Writes one payment-term record for each price list, document type with a non-negative id and
	 * active payment condition whose scope is VENDA or COMPRA_VENDA; unlike the payment-type
	 * table, PAGAR types are not filtered here.
	 */
	private void criaTabelaVencimento(Sessao sessao, Malote malote) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			Object[] getListPautaPreco = PautaPreco.getInstance().getListPautaPreco(sessao);
			List<CondicaoPagamento> listCPs = CondicaoPagamentoCommonRN.getInstance().buscarLista();
			List<TipoDocumentoFinanceiro> listTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarLista();
			if (getListPautaPreco != null && listTipoDocumento != null && listCPs != null) {
				for (Object pautaPrecoObj : getListPautaPreco) {
					PautaPreco pautaPreco = (PautaPreco) pautaPrecoObj;
					for (TipoDocumentoFinanceiro tipoDocumentoFinanceiro : listTipoDocumento) {
						if (tipoDocumentoFinanceiro.getId().compareTo(0L) == -1) {
							continue;
						}
						for (CondicaoPagamento condicaoPagamento : listCPs) {
							if (condicaoPagamento.getEscopo().equals(EscopoCondicaoPagamento.VENDA)
									|| condicaoPagamento.getEscopo().equals(EscopoCondicaoPagamento.COMPRA_VENDA)) {
								if (condicaoPagamento.isInativo()) {
									continue;
								}
								saida.append(sessao.getFilial() != null ? sessao.getFilial().getCodigo() : XorStringDecoderA.decryptWithFixedKey(""));
								saida.append(formataString("" + (pautaPreco.getId() + 1), 4));
								saida.append(formataBigDecimal(String.valueOf(condicaoPagamento.getCodigo()), 4));
								saida.append(formataBigDecimal("", 2));
								// For condition tipo 1 the percentage fills this field and the
								// matching one further on; for tipo 0 it fills only the third
								// percentage field; other fields of the line stay blank.
								saida.append(formataBigDecimal(
										condicaoPagamento.getTipo() == 1
												? condicaoPagamento.getPercentual().setScale(2).toString().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "")
												: "",
										5));
								saida.append(formataString(condicaoPagamento.getDescricao(), 15));
								saida.append(formataBigDecimal(tipoDocumentoFinanceiro.getId().toString(), 3));
								// The number of installments is written in two characters, so
								// values above 99 lose their trailing digits to truncation.
								saida.append(formataBigDecimal("" + condicaoPagamento.getQuantidadeParcelas(), 2));
								saida.append(formataBigDecimal(
										condicaoPagamento.getTipo() == 1
												? condicaoPagamento.getPercentual().setScale(2).toString().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "")
												: "",
										5));
								saida.append(formataBigDecimal(
										condicaoPagamento.getTipo() == 0
												? condicaoPagamento.getPercentual().setScale(2).toString().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "")
												: "",
										5));
								// setScale(5) without a rounding mode throws ArithmeticException
								// when the factor has more than five decimals.
								saida.append(formataBigDecimal(
										condicaoPagamento.getFator().setScale(5).toString().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), ""), 7));
								saida.append(formataString("", 28));
								saida.append(Util.lineSeparator);
							}
						}
					}
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Writes one record per vendor returned for the date range, with the current sales target, the
	 * period's sales and today's date.
	 */
	private void criaTabelaVendedores(Sessao sessao, Malote malote, LocalDate dataInicio, LocalDate dataFim) throws UnicoMensagemUsuarioException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			LocalDate hoje = DataHoraFactory.getData();

			List<Entidade> list;
			if ((list = EntidadeCommonRN.getInstance().buscarListaVendedoresApogeus(dataInicio, dataFim)) != null) {
				for (Entidade entidade : list) {
					MetaVenda metavenda = MetaVendaCommonRN.getInstance().buscaMetaVendaAtual(entidade.getId());
					saida.append(sessao.getFilial() != null ? sessao.getFilial().getCodigo() : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataBigDecimal(entidade.getCodigoApogeus(), 3));
					saida.append(formataString(entidade.getNome(), 20));
					// Vendors with no current target get blank target and sales fields.
					saida.append(formataBigDecimal(metavenda != null ? metavenda.getValorMeta().toString() : "", 12));
					saida.append(
							formataBigDecimal(metavenda != null ? metavenda.getValorVendasDoPeriodo().toString() : "", 12));
					saida.append(Util.formataDataHora(hoje, XorStringDecoderA.decryptWithFixedKey("")));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					// setScale(2) throws ArithmeticException when the discount limit has more than
					// two decimals; the flag on the next line is chosen by whether the limit is
					// above zero.
					saida.append(formataBigDecimal(entidade.getValorLimiteDesconto().setScale(2).toString(), 12));
					saida.append(entidade.getValorLimiteDesconto().compareTo(BigDecimal.ZERO) == 1
							? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataString("", 10));// Reservado
					saida.append(entidade.isTransmiteLimiteDescontoNeg() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataString("", 49));// Filler
					saida.append(Util.lineSeparator);
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Writes one record per open receivable returned for the date range, with the balance
	 * increased by interest and fine computed as of today.
	 */
	private void criaTabelaTitulos(Sessao sessao, Malote malote, LocalDate dataInicio, LocalDate dataFim) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			LocalDate hoje = DataHoraFactory.getData();

			/*
			 * Carrega para cache
			 */
			Map<Long, ParametroCalculoEncargo> mapParametrosRegraNegocioFilial = FinanceiroDadoCommonRN.getInstance()
					.getParametrosCalculoEncargo();

			Map<Long, ParametroCalculoEncargo> mapParametrosRegraNegocioTipoDocumentoFinanceiro = TipoDocumentoFinanceiroCommonRN
					.getInstance().getParametrosCalculoEncargoPorTipoDocumento();

			Map<Long, ParametroCalculoEncargo> mapParametrosRegraNegocioContaCorrente = ContaCorrenteRN.getInstance()
					.getParametrosCalculoEncargoPorContaCorrente();

			List<FinanceiroDado> listFinanceiroDados;
			if ((listFinanceiroDados = FinanceiroDadoCommonRN.getInstance().buscaDocumentosPorTipoPeriodo(XorStringDecoderA.decryptWithFixedKey(""), dataInicio,
					dataFim)) != null) {
				for (FinanceiroDado financeiroDado : listFinanceiroDados) {
					BigDecimal acrescimo = null;
					ParametroCalculoEncargo paramCalculoEncargo = null;

					if (!Util.longNullOuZero(financeiroDado.getIdContaGeraBoleto())) {
						paramCalculoEncargo = mapParametrosRegraNegocioContaCorrente
								.get(financeiroDado.getIdContaGeraBoleto());
					}
					paramCalculoEncargo = mapParametrosRegraNegocioTipoDocumentoFinanceiro
							.get(financeiroDado.getTipoDocumento().getId());
					// When no parameter was found for the document type, the title's branch
					// parameters are used.
					if (paramCalculoEncargo == null) {
						paramCalculoEncargo = mapParametrosRegraNegocioFilial.get(financeiroDado.getIdFilial());
					}
					// TODO OTIMIZAR PARA BUSCAR EM LOTE
					NotaFiscal notaFiscal = buscaNotaFiscal(
							financeiroDado.getIdOrigem() != null ? financeiroDado.getIdOrigem() : 0l);
					Entidade cliente = buscaEntidade(financeiroDado.getIdEntidade());
					Long idRepresentante = financeiroDado.getIdRepresentante();
					// When the title has no representative, or its id is zero, the representative
					// of its invoice is used.
					if (Util.longNullOuZero(idRepresentante) && notaFiscal != null) {
						idRepresentante = notaFiscal.getIdRepresentante();
					}
					Entidade vendedor = idRepresentante == null ? null : buscaEntidade(idRepresentante);
					Filial filial = (buscaFilial(financeiroDado.getIdFilial()));
					BigDecimal saldo = financeiroDado.getSaldo();
					// Encargos are computed from the recalculation due date when set, else the due
					// date, and the last argument is true when a recalculation date is set and
					// differs from the due date.
					EncargoFinanceiro encargos = FinanceiroDadoCommonRN.getInstance().calcularEncargosFinanceiros(hoje,
							saldo,
							financeiroDado.getVencimentoCalculoEncargos() != null
									? financeiroDado.getVencimentoCalculoEncargos()
									: financeiroDado.getVencimento(),
							paramCalculoEncargo,
							financeiroDado.getVencimentoCalculoEncargos() != null
									&& financeiroDado.getVencimentoCalculoEncargos()
											.compareTo(financeiroDado.getVencimento()) != 0);
					// Interest plus fine is added to the saldo that is written; a null result from
					// calcularEncargosFinanceiros leaves the plain saldo.
					if (encargos != null) {
						acrescimo = encargos.getValorJuros().add(encargos.getValorMulta());
						saldo = saldo.add(acrescimo);
					}

					// Days are counted from the due date to today, so a title due in 5 days gives
					// -5 and one due 5 days ago gives 5.
					int diasAtraso = Long.valueOf(ChronoUnit.DAYS.between(financeiroDado.getVencimento(), hoje)).intValue();

					saida.append(formataBigDecimal(cliente != null ? cliente.getCodigo() : "", 10));
					saida.append(formataString(financeiroDado.getDocumento(), 8));
					saida.append(formataBigDecimal(financeiroDado.getParcela() + "", 2));
					saida.append(formataBigDecimal(financeiroDado.getEmissao() != null
							? Util.formataDataHora(financeiroDado.getEmissao(), XorStringDecoderA.decryptWithFixedKey("")) : "", 8));
					saida.append(formataBigDecimal(financeiroDado.getVencimento() != null
							? Util.formataDataHora(financeiroDado.getVencimento(), XorStringDecoderA.decryptWithFixedKey("")) : "", 8));
					// The same adjusted saldo fills two 13-character fields.
					saida.append(formataBigDecimal(saldo.toString(), 13));
					saida.append(formataBigDecimal(saldo.toString(), 13));
					saida.append(formataString(financeiroDado.getTipoDocumento().getDescricao(), 3));
					saida.append(formataBigDecimal(String.valueOf(diasAtraso), 5));
					// Titles without a vendor use buscaPrimeiroCodigoVendedor, which queries the
					// vendor list again for each such title.
					saida.append(
							formataBigDecimal(vendedor != null ? vendedor.getCodigoApogeus() : buscaPrimeiroCodigoVendedor(),
									3));
					saida.append(filial != null ? filial.getCodigo() : "");
					saida.append(formataString("", 50));
					saida.append(Util.lineSeparator);
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Writes one sales-history record per item of the last billed order of each client in the date
	 * range.
	 */
	private void criaTabelaHistorico(Malote malote, LocalDate dataInicio, LocalDate dataFim) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			List<Long> listClientes = PedidoCommonRN.getInstance().buscaListaUtimoFaturamentoPorCliente(dataInicio,
					dataFim, TipoDocumentoDAV.PEDIDO_FATURAMENTO);
			for (Long idDav : listClientes) {
				Pedido dav = buscaDav(idDav);
				// Orders that cannot be loaded, have no document type, or are neither PEDIDO nor
				// PEDIDO_FATURAMENTO are skipped.
				if (dav == null) {
					continue;
				}
				if (dav.getTipodocumento() == null) {
					continue;
				}
				if (dav.getTipodocumento() != TipoDocumentoDAV.PEDIDO && dav.getTipodocumento() != TipoDocumentoDAV.PEDIDO_FATURAMENTO) {
					continue;
				}
				Entidade cliente = buscaEntidade(dav.getIdCliente());
				Entidade vendedor = buscaEntidade(dav.getIdRepresentante());
				Filial filial = (buscaFilial(dav.getIdFilial()));
				// Items are fetched by the billing id, and the product and group of each item go
				// through the caches.
				List<PedidoItem> list = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(idDav);
				for (PedidoItem pedidoItem : list) {
					Produto produto = buscaProduto(pedidoItem.getIdproduto());
					// TODO OTIMIZAR PARA BUSCAR EM LOTE
					HierarquiaGrupoProduto grupo = (buscaGrupo(produto != null ? produto.getIdHierarquia() : 0l));

					saida.append(filial != null ? filial.getCodigo() : "");
					saida.append(formataBigDecimal(vendedor != null ? vendedor.getCodigoApogeus() : "", 3));
					saida.append(formataBigDecimal(cliente != null ? cliente.getCodigo() : "", 10));
					saida.append(formataBigDecimal(grupo != null ? "" + grupo.getId() : "", 6));
					saida.append(formataString(produto != null ? produto.getCodigo() : "", 16));
					// Quantity is rounded half-even to three decimals and price to two before
					// being written in 9-character fields.
					saida.append(formataBigDecimal(
							pedidoItem.getQuantidade().setScale(3, RoundingMode.HALF_EVEN).toString(), 9));
					saida.append(formataBigDecimal(
							pedidoItem.getPreco().setScale(2, RoundingMode.HALF_EVEN).toString(), 9));
					saida.append(Util.formataDataHora(dav.getData(), XorStringDecoderA.decryptWithFixedKey("")));
					saida.append(XorStringDecoderA.decryptWithFixedKey(""));
					saida.append(formataString("", 49));
					saida.append(Util.lineSeparator);
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);

		}
	}

	/**
	 * Writes one record per company message to a vendor in the date range, with date, time and up
	 * to 250 characters of text.
	 */
	private void criaTabelaMensagemVendedor(Malote malote, LocalDate dataInicio, LocalDate dataFim) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintStream saida = new PrintStream(bytes);

			List<MensagemVendedor> listMensagemVendedor = MensagemVendedorCommonRN.getInstance()
					.buscaMensagensEmpresaParaVendedor(dataInicio, dataFim);
			if (listMensagemVendedor != null) {
				for (MensagemVendedor mensagemVendedor : listMensagemVendedor) {

					Entidade vendedor = buscaEntidade(mensagemVendedor.getIdVendedor());
					saida.append(formataBigDecimal(vendedor != null ? vendedor.getCodigoApogeus() : "", 3));
					saida.append(formataBigDecimal(
							mensagemVendedor.getDataMensagem() != null
									? Util.formataDataHora(mensagemVendedor.getDataMensagem(), XorStringDecoderA.decryptWithFixedKey(""))
									: "",
							8));
					// The message time is formatted from its LocalDateTime and written in 4
					// characters.
					saida.append(formataBigDecimal(mensagemVendedor.getHoraMensagem() != null
							? Util.localDateTime2String(mensagemVendedor.getHoraMensagem(), XorStringDecoderA.decryptWithFixedKey("")) : "", 4));
					saida.append(formataString(mensagemVendedor.getDescricaoMensagem(), 250));
					saida.append(formataString("", 50));
					saida.append(Util.lineSeparator);
				}
			}

			saida.flush();
			saida.close();
			bytes.close();
			malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), bytes);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);

		}
	}

	/**
	 * Turns a text field into its fixed-width form: null becomes empty, accents are removed, the
	 * text is upper-cased and passed through three regex replacements, then it is cut to tamanho
	 * or padded by Util.padl; "ABCDEFGH" with tamanho 5 gives "ABCDE".
	 */
	public String formataString(String value, int tamanho) {
		if (value == null) {
			value = "";
		}
		value = Util.removerAcentos(value);
		value = value.toUpperCase();
		value = value.replaceAll(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		value = value.replaceAll(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		value = value.replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "");
		// Cutting keeps the leftmost characters, so long names lose their ends.
		if (value.length() >= tamanho) {
			value = value.substring(0, tamanho);
		} else {
			value = Util.padl(value, tamanho);
		}
		return value;
	}

	/**
	 * Turns numeric text into its fixed-width form by removing regex matches, cutting to tamanho
	 * and prepending a literal once for each missing position; callers pass "" instead of null,
	 * since null would throw NullPointerException at replaceAll.
	 */
	public String formataBigDecimal(String value, int tamanho) {
		value = value.replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "");
		// Cutting keeps the leftmost characters, so a number longer than its field loses its
		// low-order digits.
		if (value.length() > tamanho) {
			value = value.substring(0, tamanho);
		}

		// With "123" and tamanho 5 the loop runs for i = 3 and 4, prepending twice.
		for (int i = value.length(); i < tamanho; i++) {
			value = XorStringDecoderA.decryptWithFixedKey("") + value;
		}
		return value;
	}

	/**
	 * Reads order records from the named Malote entry and creates one order per line through
	 * geraPedidoPorMap, recording the generated ids in pedidos for the item import.
	 */
	private void importaTabelaPedidos(Sessao sessao, Malote malote, String obj) throws UnicoMensagemUsuarioException {
		try {
			ByteArrayInputStream fileIn = new ByteArrayInputStream(malote.extrai(obj));
			InputStreamReader reader = new InputStreamReader(fileIn);
			BufferedReader bufferReader = new BufferedReader(reader);
			String linha = null;
			// Lines shorter than 409 characters throw StringIndexOutOfBoundsException at the
			// substrings below, and that exception is not caught here.
			while ((linha = bufferReader.readLine()) != null) {
				HashMap<String, Object> map = new HashMap<>();
				// Campo 1 - 20: número do pedido
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(0, 20)));
				// Campo 21 - 28: data do pedido (DDMMAAAA)
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLocalDate(linha.substring(20, 28)));
				// Campo 29 - 31: código da filial
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(28, 31)));
				// Campo 32 - 41: código do cliente
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(31, 41)));
				// The device client code is resolved through mapCodigoNovoCliente; if the
				// new-client table has not been imported yet in this run, the value stored is
				// null.
				map.put(XorStringDecoderA.decryptWithFixedKey(""), mapCodigoNovoCliente.get(criaLong(linha.substring(31, 41))));
				// Campo 42 - 43
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(41, 43));
				// Campo 44 - 46: código do representante
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(43, 46)));
				// Campo 47 - 54: previsão de entrega
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLocalDate(linha.substring(46, 54)));
				// Campo 55 - 62: data de validade do pedido
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLocalDate(linha.substring(54, 62)));
				// Campo 63 - 68
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(62, 68));
				// Campo 69 - 72: empresa de faturamento
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(68, 72));
				// Campo 73 - 322: observação
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(72, 322));
				// Campo 323 - 326: condição de pagamento
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(322, 326)));
				// Campo 327 - 327
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(326, 327));
				// Campo 328 - 328
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(327, 328));
				// Campo 329 - 340: placa do veículo
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(328, 340));
				// Campo 341 - 345: motorista
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(340, 345));
				// Campo 346 - 346
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(345, 346));
				// Campo 347 - 347
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(346, 347));
				// Campo 348 - 353
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(347, 353));
				// Campo 354 - 362: desconto
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(353, 362), 2));
				// Campo 363 - 371: frete
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(362, 371), 2));
				// Campo 372 - 380: IPI
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(371, 380), 2));
				// Campo 381 - 389: ICMS
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(380, 389), 2));
				// Campo 390 - 398: despesas acessórias
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(389, 398), 2));
				// Campo 399 - 401
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(398, 401));
				// Campo 402 - 409
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(401, 409));

				// The order is created before the lookup below, and its id is stored under the
				// string form of a map value.
				pedidos.put(map.get(XorStringDecoderA.decryptWithFixedKey("")).toString(), PedidoCommonRN.getInstance().geraPedidoPorMap(sessao, map));
				Long idPedido;
				// Records whose Long value is null are not checked for a client.
				if ((idPedido = (Long) map.get(XorStringDecoderA.decryptWithFixedKey(""))) == null) {
					continue;
				}
				// The order is reloaded by the id just stored, found under the string form of that
				// Long.
				Pedido pedido = PedidoCommonRN.getInstance().buscarPorId(pedidos.get(idPedido.toString()));
				if (pedido == null) {
					continue;
				}
				// An order without a client, or with client id 0, raises a warning message to the
				// user instead of stopping the import.
				if (pedido.getIdCliente() == null || pedido.getIdCliente().longValue() == 0L) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey(""))
							.append(pedido.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
				}
			}

			// The readers are closed only on normal completion; an exception in the loop leaves
			// them open, which for in-memory streams holds no outside resource.
			bufferReader.close();
			reader.close();
			fileIn.close();
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Reads order-item records and hands each to geraItemPorMap with the pedidos map, so items can
	 * be attached only to orders imported earlier in the same run; afterwards the item order of
	 * those orders is updated.
	 */
	private void importaTabelaItensPedidos(Sessao sessao, Malote malote, String obj) throws UnicoMensagemUsuarioException {
		try {
			ByteArrayInputStream fileIn = new ByteArrayInputStream(malote.extrai(obj));
			InputStreamReader reader = new InputStreamReader(fileIn);
			BufferedReader bufferReader = new BufferedReader(reader);
			String linha = null;
			// Lines shorter than 240 characters throw StringIndexOutOfBoundsException at the
			// substrings below.
			while ((linha = bufferReader.readLine()) != null) {
				HashMap<String, Object> map = new HashMap<>();
				// Campo 1 - 20: número do pedido
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(0, 20)));
				// Campo 21 - 36: código do produto
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(20, 36).trim());
				// Campo 37 - 45: preço 1
				map.put("", criaBigDecimal(linha.substring(36, 45), 3));
				// Campo 46 - 54: preço 2
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(45, 54), 3));
				// Campo 55 - 63: quantidade sugerida
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(54, 63), 2));
				// Campo 64 - 72: peso
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(63, 72), 2));
				// Campo 73 - 77: percentual de desconto
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(72, 77), 2));
				// Campo 78 - 78: promoção
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(77, 78));
				// Campo 79 - 90: peso total
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(78, 90), 3));
				// Campo 91 - 91: ordem de serviço
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(90, 91));
				// Campo 92 - 100: valor da OS
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(91, 100), 2));
				// Campo 101 - 101: bonificação
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(100, 101));
				// Campo 102 - 106: alíquota de IPI
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(101, 106), 2));
				// Campo 107 - 111: alíquota de ICMS
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(106, 111), 2));
				// Campo 112 - 116: base do IPI
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(111, 116), 2));
				// Campo 117 - 121: base da ST
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(116, 121), 2));
				// Campo 122 - 122: item faturado
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(121, 122));
				// Campo 123 - 131: quantidade kanban
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(122, 131), 3));
				// Campo 132 - 140: quantidade ideal
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(131, 140), 3));
				// Campo 141 - 145
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(140, 145), 2));
				// Campo 146 - 154: valor do produto
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(145, 154), 3));
				// Campo 155 - 163: valor total sem impostos
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(154, 163), 3));
				// Campo 164 - 172
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(163, 172), 3));
				// Campo 173 - 173: entrega futura
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(172, 173));
				// Campo 174 - 174: destinação final
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(173, 174));
				// Campo 175 - 183
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(174, 183), 2));
				// Campo 184 - 192: valor do boleto
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(183, 192), 2));
				// Campo 193 - 240
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(192, 240));
				// Each item is created right after its line is parsed, so a failure leaves the
				// items before it already created.
				PedidoItemCommonRN.getInstance().geraItemPorMap(sessao, map, pedidos);
			}

			bufferReader.close();
			reader.close();
			fileIn.close();

			if (pedidos == null) {
				return;
			}

			// Reordering runs once, after every item line has been read.
			PedidoCommonRN.getInstance().atualizarOrdenacaoItens(sessao, pedidos);

		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Reads vendor message records and creates one message per line; lines shorter than 386
	 * characters throw StringIndexOutOfBoundsException.
	 */
	private void importaTabelaMSVVendedores(Sessao sessao, Malote malote, String obj) throws UnicoMensagemUsuarioException {
		try {
			ByteArrayInputStream fileIn = new ByteArrayInputStream(malote.extrai(obj));
			InputStreamReader reader = new InputStreamReader(fileIn);
			BufferedReader bufferReader = new BufferedReader(reader);
			String linha = null;
			// The date characters are read twice: once alone and once with the time field to build
			// the LocalDateTime.
			while ((linha = bufferReader.readLine()) != null) {
				HashMap<String, Object> map = new HashMap<>();
				// Campo 1 - 3: código do representante
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(0, 3)));
				// Campo 4 - 11: data da mensagem (DDMMAAAA)
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLocalDate(linha.substring(3, 11)));
				// Campo 12 - 16: hora da mensagem
				map.put(XorStringDecoderA.decryptWithFixedKey(""),
						criaLocalDateTime(linha.substring(3, 11), linha.substring(11, 16)));
				// Campo 17 - 266: texto da mensagem
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(16, 266));
				// Campo 267 - 286
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(266, 286));
				// Campo 287 - 386
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(286, 386));

				MensagemVendedorCommonRN.getInstance().criaMensagemPorMap(sessao, map);
			}

			bufferReader.close();
			reader.close();
			fileIn.close();

		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Reads new-client records from the device, reuses an existing entity with the same CPF/CNPJ
	 * or creates a new one, and records the device code to entity id link in mapCodigoNovoCliente.
	 */
	private void importaTabelaNovosClientes(Sessao sessao, Malote malote, String obj) throws UnicoMensagemUsuarioException {
		try {
			ByteArrayInputStream fileIn = new ByteArrayInputStream(malote.extrai(obj));
			InputStreamReader reader = new InputStreamReader(fileIn);
			BufferedReader bufferReader = new BufferedReader(reader);
			String linha = null;
			// Lines shorter than 1188 characters throw StringIndexOutOfBoundsException; the ranges
			// 234–314, 746–918 and 968–1168 are not read.
			while ((linha = bufferReader.readLine()) != null) {
				HashMap<String, Object> map = new HashMap<>();
				// Campo 1 - 10: código do cliente no aplicativo
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(0, 10)));
				// Campo 11 - 55: endereço
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(10, 55));
				// Campo 56 - 85: bairro
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(55, 85));
				// Campo 86 - 130: cidade
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(85, 130));
				// Campo 131 - 155: CEP
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(130, 155));
				// Campo 156 - 157: estado
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(155, 157));
				// Campo 158 - 158: tipo de pessoa
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(157, 158));
				// Campo 159 - 161
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(158, 161)));
				// Campo 162 - 181: telefone
				map.put(XorStringDecoderA.decryptWithFixedKey(""), formatarFone(linha.substring(161, 181)));
				// Campo 182 - 201
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(181, 201));
				// Campo 202 - 214: limite de crédito
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(201, 214), 2));
				// Campo 215 - 234
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(214, 234));
				// Campo 315 - 414: razão social
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(314, 414));
				// Campo 415 - 417: código da loja
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(414, 417));
				// Campo 418 - 421
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaInteger(linha.substring(417, 421)).intValue() - 1);
				// Campo 422 - 423
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(421, 423));
				// Campo 424 - 427
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(423, 427));
				// Campo 428 - 428
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLong(linha.substring(427, 428)));
				// Campo 429 - 432
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(428, 432));
				// Campo 433 - 437
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaBigDecimal(linha.substring(432, 437), 2));
				// Campo 438 - 467
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(437, 467));
				// Campo 468 - 471
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(467, 471));
				// Campo 472 - 479: data de nascimento (DDMMAAAA)
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLocalDate(linha.substring(471, 479)));
				// Campo 480 - 514
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(479, 514));
				// Campo 515 - 522
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(514, 522));
				// Campo 523 - 523
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(522, 523));
				// Campo 524 - 529
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(523, 529));
				// Campo 530 - 543: CPF/CNPJ
				map.put(XorStringDecoderA.decryptWithFixedKey(""), Util.formataCpfCnpj(linha.substring(529, 543).trim()));
				// Campo 544 - 557
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(543, 557));
				// Campo 558 - 561
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(557, 561));
				// Campo 562 - 565
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(561, 565));
				// Campo 566 - 665
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(565, 665));
				// Campo 666 - 715: contato
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(665, 715).trim());
				// Campo 716 - 716
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(715, 716));
				// Campo 717 - 746, apenas os 6 primeiros caracteres
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(716, 746).substring(0, 6));
				// Campo 919 - 968: observação
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(918, 968));
				// Campo 1169 - 1188
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(1168, 1188));

				// A match by CPF/CNPJ does not create an entity; the parsed map is kept in
				// mapDadosClienteGravado under the existing id so the caller receives it.
				Entidade cliente = null;
				Long idEntidade = null;
				if ((cliente = EntidadeCommonRN.getInstance()
						.buscarPorCpfCnpj((String) map.get(XorStringDecoderA.decryptWithFixedKey("")))) != null) {
					idEntidade = cliente.getId();
					mapDadosClienteGravado.put(idEntidade, map);
				} else {
					// Without a match, a new entity is created from the map with the last argument
					// true.
					idEntidade = EntidadeCommonRN.getInstance().criaEntidadePorMap(sessao, map, true);
				}
				// A missing id aborts the whole import with a user message, leaving the lines
				// after it unread and the clients before it already saved.
				if (idEntidade == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}

				// The code is parsed again from the line, which gives the same Long as the first
				// field of the map.
				mapCodigoNovoCliente.put(criaLong(linha.substring(0, 10)), idEntidade);
			}

			bufferReader.close();
			reader.close();
			fileIn.close();
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Reads no-sale visit records and creates one per line; lines shorter than 164 characters
	 * throw StringIndexOutOfBoundsException.
	 */
	private void importaTabelaNaoVenda(Sessao sessao, Malote malote, String obj) throws UnicoMensagemUsuarioException {
		try {
			ByteArrayInputStream fileIn = new ByteArrayInputStream(malote.extrai(obj));
			InputStreamReader reader = new InputStreamReader(fileIn);
			BufferedReader bufferReader = new BufferedReader(reader);
			String linha = null;
			while ((linha = bufferReader.readLine()) != null) {
				HashMap<String, Object> map = new HashMap<>();
				// Campo 1 - 3
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(0, 3));
				// Campo 4 - 13: cliente não visitado
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(3, 13));
				// The raw client code is kept on the line above and the entity id from
				// mapCodigoNovoCliente here, which is null when the client was not in a new-client
				// table imported earlier.
				map.put(XorStringDecoderA.decryptWithFixedKey(""), mapCodigoNovoCliente.get(criaLong(linha.substring(3, 13))));
				// Campo 14 - 17: motivo da não visita
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(13, 17));
				// Campo 18 - 19
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(17, 19));
				// Campo 20 - 27: data da visita (DDMMAAAA)
				map.put(XorStringDecoderA.decryptWithFixedKey(""), criaLocalDate(linha.substring(19, 27)));
				// Campo 28 - 33: hora da visita
				map.put(XorStringDecoderA.decryptWithFixedKey(""),
						criaLocalDateTime(linha.substring(19, 27), linha.substring(27, 33)));
				// Campo 34 - 34
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(33, 34));
				// Campo 35 - 64: texto do motivo da não compra
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(34, 64));
				// Campo 65 - 164: ações para reconquistar o cliente
				map.put(XorStringDecoderA.decryptWithFixedKey(""), linha.substring(64, 164));

				NaoVendaCommonRN.getInstance().criaNaoVendaPorMap(sessao, map);
			}

			bufferReader.close();
			reader.close();
			fileIn.close();
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Delegates to Util.string2int; the new-client import calls intValue() on the result, so a
	 * null return would throw there.
	 */
	public Integer criaInteger(String value) {
		return Util.string2int(value);
	}

	/**
	 * Blank or null gives zero; otherwise the trimmed digits are parsed and the point moved left
	 * by precissao, so "000012345" with 2 gives 123.45; non-numeric text throws
	 * NumberFormatException, which the IOException handlers do not catch.
	 */
	public BigDecimal criaBigDecimal(String value, int precissao) {
		if (value == null || value.trim().equals("")) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(value.trim()).movePointLeft(precissao);
	}

	/**
	 * Blank or null gives 0; otherwise the trimmed text is parsed, so "0000000042" gives 42 and
	 * non-numeric text throws NumberFormatException.
	 */
	public Long criaLong(String value) {
		if (value == null || value.trim().equals("")) {
			return 0l;
		}
		return Long.valueOf(value.trim());
	}

	/**
	 * Parses DDMMAAAA text: day from characters 0–1, month from 2–3 and year from 4 on; blank text
	 * or a zero year, month or day gives today's date instead.
	 */
	public LocalDate criaLocalDate(String value) {
		if (value == null || value.trim().equals("")) {
			return DataHoraFactory.getData();
		}
		// The year is read first, so text shorter than four characters throws
		// StringIndexOutOfBoundsException before any other check.
		int ano = Integer.parseInt(value.substring(4));
		if (ano == 0) {
			return DataHoraFactory.getData();
		}
		int mes = Integer.parseInt(value.substring(2, 4));
		if (mes == 0) {
			return DataHoraFactory.getData();
		}
		int dia = Integer.parseInt(value.substring(0, 2));
		if (dia == 0) {
			return DataHoraFactory.getData();
		}
		return DataHoraFactory.of(ano, mes, dia);
	}

	/**
	 * Builds a date-time from DDMMAAAA text and a time field, falling back to the current
	 * date-time for blank text or a zero date part; hora must not be null.
	 */
	public LocalDateTime criaLocalDateTime(String data, String hora) {
		if (data == null || data.trim().equals("")) {
			return DataHoraFactory.getDataHora();
		}
		int ano = Integer.parseInt(data.substring(4));
		if (ano == 0) {
			return DataHoraFactory.getDataHora();
		}
		int mes = Integer.parseInt(data.substring(2, 4));
		if (mes == 0) {
			return DataHoraFactory.getDataHora();
		}
		int dia = Integer.parseInt(data.substring(0, 2));
		if (dia == 0) {
			return DataHoraFactory.getDataHora();
		}
		int horaint = Integer.parseInt(hora.substring(0, 2));
		int minuto;
		// The hour is the first two characters; "09:30" trims to 5 characters and takes the minute
		// from index 3, giving 9:30, while "0930 " or "093000" take it from characters 2–3, also
		// giving 9:30.
		if (hora.trim().length() == 5) {
			minuto = Integer.parseInt(hora.substring(3));
		} else {
			minuto = Integer.parseInt(hora.substring(2, 4));
		}
		return DataHoraFactory.of(ano, mes, dia, horaint, minuto);
	}

	/**
	 * Returns the Apogeus code of the first vendor in the list, or an empty string when the list
	 * is null or empty; the list is queried on each call.
	 */
	private String buscaPrimeiroCodigoVendedor() {
		List<Entidade> listRepresentantes;
		String codigoRepresentante = "";
		if ((listRepresentantes = EntidadeCommonRN.getInstance().buscarListaVendedores(null, null, false)) != null
				&& !listRepresentantes.isEmpty()) {
			Iterator<Entidade> iterator = listRepresentantes.iterator();
			if (iterator.hasNext()) {
				Entidade representante = iterator.next();
				codigoRepresentante = representante.getCodigoApogeus();
			}
		}
		return codigoRepresentante;
	}

	/**
	 * Lazily created and returned as the live map, so callers see and can change the cached
	 * entries.
	 */
	public HashMap<Long, Entidade> getCacheEntidade() {
		if (cacheEntidade == null) {
			cacheEntidade = new HashMap<>();
		}
		return cacheEntidade;
	}

	/**
	 * Fetches by id on a miss and stores the result even when null; a stored null is read back as
	 * a miss, so that id is queried again next time.
	 */
	private Entidade buscaEntidade(Long id) {
		Entidade entidade = getCacheEntidade().get(id);
		if (entidade == null) {
			entidade = EntidadeCommonRN.getInstance().buscarPorId(id);
			getCacheEntidade().put(id, entidade);
		}
		return entidade;
	}

	public HashMap<Long, Filial> getCacheFilial() {
		if (cacheFilial == null) {
			cacheFilial = new HashMap<>();
		}
		return cacheFilial;
	}

	/**
	 * Same cache pattern as buscaEntidade, for branches.
	 */
	private Filial buscaFilial(Long id) {
		Filial entidade = getCacheFilial().get(id);
		if (entidade == null) {
			entidade = FilialCommonRN.getInstance().buscarPorId(id);
			getCacheFilial().put(id, entidade);
		}
		return entidade;
	}

	public HashMap<Long, HierarquiaGrupoProduto> getCacheGrupo() {
		if (cacheGrupo == null) {
			cacheGrupo = new HashMap<>();
		}
		return cacheGrupo;
	}

	/**
	 * Same cache pattern, for product groups; the product table writer reads the result into a
	 * Hierarquia variable.
	 */
	private HierarquiaGrupoProduto buscaGrupo(Long id) {
		HierarquiaGrupoProduto entidade = getCacheGrupo().get(id);
		if (entidade == null) {
			entidade = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(id);
			getCacheGrupo().put(id, entidade);
		}
		return entidade;
	}

	public HashMap<Long, Produto> getCacheProduto() {
		if (cacheProduto == null) {
			cacheProduto = new HashMap<>();
		}
		return cacheProduto;
	}

	/**
	 * Same cache pattern, for products used by the history table.
	 */
	private Produto buscaProduto(Long id) {
		Produto entidade = getCacheProduto().get(id);
		if (entidade == null) {
			entidade = ProdutoCommonRN.getInstance().buscarPorId(id);
			getCacheProduto().put(id, entidade);
		}
		return entidade;
	}

	public HashMap<Long, Cidade> getCacheCidade() {
		if (cacheCidade == null) {
			cacheCidade = new HashMap<>();
		}
		return cacheCidade;
	}

	/**
	 * Same cache pattern, for client cities.
	 */
	private Cidade buscaCidade(Long id) {
		Cidade entidade = getCacheCidade().get(id);
		if (entidade == null) {
			entidade = CidadeCommonRN.getInstance().buscarPorId(id);
			getCacheCidade().put(id, entidade);
		}
		return entidade;
	}

	public HashMap<Long, Estado> getCacheEstado() {
		if (cacheEstado == null) {
			cacheEstado = new HashMap<>();
		}
		return cacheEstado;
	}

	/**
	 * Same cache pattern, for client states.
	 */
	private Estado buscaEstado(Long id) {
		Estado entidade = getCacheEstado().get(id);
		if (entidade == null) {
			entidade = EstadoCommonRN.getInstance().buscarPorId(id);
			getCacheEstado().put(id, entidade);
		}
		return entidade;
	}

	public HashMap<Long, NotaFiscal> getCacheNotaFiscal() {
		if (cacheNotaFiscal == null) {
			cacheNotaFiscal = new HashMap<>();
		}
		return cacheNotaFiscal;
	}

	/**
	 * Same cache pattern, for invoices; receivables with no origin look up id 0.
	 */
	private NotaFiscal buscaNotaFiscal(Long id) {
		NotaFiscal entidade = getCacheNotaFiscal().get(id);
		if (entidade == null) {
			entidade = NotaFiscalCommonRN.getInstance().buscarPorId(id);
			getCacheNotaFiscal().put(id, entidade);
		}
		return entidade;
	}

	public HashMap<Long, Pedido> getCacheDav() {
		if (cacheDav == null) {
			cacheDav = new HashMap<>();
		}
		return cacheDav;
	}

	/**
	 * Same cache pattern, for orders read by the history table.
	 */
	private Pedido buscaDav(Long id) {
		Pedido entidade = getCacheDav().get(id);
		if (entidade == null) {
			entidade = PedidoCommonRN.getInstance().buscarPorId(id);
			getCacheDav().put(id, entidade);
		}
		return entidade;
	}

	/**
	 * Lazily created like the other caches.
	 */
	public HashMap<Long, EventoFinanceiro> getCacheEventoFinanceiro() {
		if (cacheEventoFinanceiro == null) {
			cacheEventoFinanceiro = new HashMap<>();
		}
		return cacheEventoFinanceiro;
	}

	public HashMap<Long, FinanceiroLancamento> getCacheFinanceiroLancamento() {
		if (cacheFinanceiroLancamento == null) {
			cacheFinanceiroLancamento = new HashMap<>();
		}
		return cacheFinanceiroLancamento;
	}

	/**
	 * Cleans the phone mask, left-pads with a literal to 11 characters, then rebuilds it as
	 * separator pieces around characters 0, 1–2, 3–6 and 7 on; "12345678901" splits into "1",
	 * "23", "4567" and "8901".
	 */
	private String formatarFone(String value) {
		String retorno = value;
		if (retorno != null) {
			retorno = Util.limpaMascara(retorno, XorStringDecoderA.decryptWithFixedKey(""));
			if (retorno.length() < 11) {
				for (int i = retorno.length(); i < 11; i++) {
					retorno = XorStringDecoderA.decryptWithFixedKey("") + retorno;
				}
			}
			// Digits beyond the eleventh all go into the last piece, so a longer number is kept
			// whole.
			retorno = XorStringDecoderA.decryptWithFixedKey("") + retorno.substring(0, 1) + XorStringDecoderA.decryptWithFixedKey("")
					+ retorno.substring(1, 3) + XorStringDecoderA.decryptWithFixedKey("") + retorno.substring(3, 7)
					+ XorStringDecoderA.decryptWithFixedKey("") + retorno.substring(7);
		}
		return retorno;
	}

	/**
	 * Processes the Malote entries in list order, dispatching each to an importer by the
	 * lower-cased prefix of its name; entries matching no prefix are ignored.
	 */
	@Override
	public HashMap<Long, HashMap<String, Object>> importaTabelas(Sessao sessao, Remessa remessa) throws UnicoMensagemUsuarioException {
		Malote malote = remessa.getMalote();
		List<String> listTiposCampos = malote.getConteudo();
		// Since processing follows list order, new-client entries must precede order and no-sale
		// entries, and order entries must precede item entries, for the shared maps to hold the
		// ids those importers look up.
		for (String obj : listTiposCampos) {
			String titulo = obj;
			if (titulo.toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
				importaTabelaNovosClientes(sessao, malote, titulo);
			} else if (titulo.toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
				importaTabelaPedidos(sessao, malote, titulo);
			} else if (titulo.toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
				importaTabelaItensPedidos(sessao, malote, titulo);
			} else if (titulo.toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
				importaTabelaNaoVenda(sessao, malote, titulo);
			} else if (titulo.toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
				importaTabelaMSVVendedores(sessao, malote, titulo);
			}
		}

		// Returns the maps of imported clients that matched existing entities by CPF/CNPJ, keyed
		// by entity id.
		return mapDadosClienteGravado;
	}

	/**
	 * Builds a new Malote and calls one table writer for each enabled flag, in the order shown
	 * below rather than flag number order, then wraps it in a Remessa.
	 */
	@Override
	public Remessa exportar(Sessao sessao, LocalDate dataInicio, LocalDate dataFim, boolean opcao1, boolean opcao2, boolean opcao3,
			boolean opcao4, boolean opcao5, boolean opcao6, boolean opcao7, boolean opcao8, boolean opcao9, boolean opcao10,
			boolean opcao11, boolean opcao12, boolean opcao13) throws UnicoMensagemUsuarioException {

		// Each writer adds its table to this Malote even when no records were found, so an enabled
		// flag yields a table.
		Malote malote = new Malote();

		if (opcao1) {
			criaTabelaClientes(sessao, malote, dataInicio, dataFim);
		}
		if (opcao2) {
			criaTabelaCobrancaEmpresa(sessao, malote);
		}
		if (opcao6) {
			criaTabelaPauta(sessao, malote);
		}
		if (opcao5) {
			criaTabelaPrazoPauta(sessao, malote);
		}
		if (opcao3) {
			criaTabelaPrecosProdutos(sessao, malote);
		}
		if (opcao4) {
			criaTabelaProdutos(sessao, malote, dataInicio, dataFim);
		}
		if (opcao7) {
			criaTabelaVencimento(sessao, malote);
		}
		if (opcao8) {
			criaTabelaVendedores(sessao, malote, dataInicio, dataFim);
		}
		if (opcao9) {
			criaTabelaTitulos(sessao, malote, dataInicio, dataFim);
		}
		// Vendor messages and history take no session, as they do not write the session branch
		// code.
		if (opcao12) {
			criaTabelaMensagemVendedor(malote, dataInicio, dataFim);
		}
		if (opcao11) {
			criaTabelaHistorico(malote, dataInicio, dataFim);
		}

		return new Remessa(malote);
	}
}
