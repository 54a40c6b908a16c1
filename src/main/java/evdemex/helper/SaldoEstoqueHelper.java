/*
 * Answers stock balance queries for one product. The overloads lead to two paths. When a non-zero
 * lot id is given, the lot rules return that lot's balance in the local; otherwise the product
 * rules give the balance by filial, local and variation order. Product codes are resolved to ids
 * first, and any null result becomes zero. getListaSaldoEstoque expands a query into one row for
 * each filial, local and variation, and fills the current and forecast balances only as the
 * request asks. The last two public methods check and record a filial's opening stock for a day,
 * and both use the same date rule.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.regranegocio.LocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ArquivoEstoqueRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evdemex.dto.pdv.AtualizaEstoqueRequest;
import evdemex.dto.pdv.SaldoEstoqueRequest;
import evdemex.dto.pdv.SaldoEstoqueResponse;
import evdemex.geracaoarquivo.blocox.BlocoXEstoque;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoXLocal;

import unnamed.XorStringDecoderB;

/**
 * Saldo de estoque de um produto (atual ou previsto) consultado pelo PDV e pelos terminais do gourmet, por filial,
 * local de estoque, variação e lote.
 */
public class SaldoEstoqueHelper {

	/**
	 * A null product id, such as one left by an unknown or empty code, gives zero without any
	 * lookup. A null balance from the product rules also becomes zero.
	 */
	public BigDecimal getSaldoEstoque(Long idProduto, int variacao, Long idFilial, Long idLocalEstoque) {
		if (idProduto == null) {
			return BigDecimal.ZERO;
		}
		return zeroSeNulo(ProdutoCommonRN.getInstance().getSaldoEstoque(idFilial, idLocalEstoque, variacao, idProduto));
	}

	public BigDecimal getSaldoEstoque(Long idProduto, int variacao, Long idLote, Long idFilial, Long idLocalEstoque) {
		// The lot balance is asked by lot and local only, so filial and variation are not passed.
		// A null or zero lot id falls through to the product balance.
		if (idProduto != null && !Util.longNullOuZero(idLote)) {
			return zeroSeNulo(LoteCommonRN.getInstance().getSaldo(Collections.singletonList(idLote), idLocalEstoque));
		}
		return getSaldoEstoque(idProduto, variacao, idFilial, idLocalEstoque);
	}

	public BigDecimal getSaldoEstoque(String codigoProduto, int variacao, Long idLote, Long idFilial, Long idLocalEstoque) {
		// An empty or unknown code resolves to a null id, so the result is zero.
		return getSaldoEstoque(getIdProduto(codigoProduto), variacao, idLote, idFilial, idLocalEstoque);
	}

	/**
	 * Saldo descontadas as previsões de venda; a conta de cliente informada (a que está sendo lançada) fica fora da previsão.
	 */
	public BigDecimal getSaldoPrevistoEstoque(Long idProduto, int variacao, Long idLote, UUID hashContaClienteIgnorar,
			Long idFilial, Long idLocalEstoque) {
		if (idProduto == null) {
			return BigDecimal.ZERO;
		}
		// The lot rule matches the current balance. A non-zero lot asks the lot rules with filial,
		// product, that lot and the local; otherwise the product rules compute the forecast by
		// variation.
		if (!Util.longNullOuZero(idLote)) {
			return zeroSeNulo(LoteCommonRN.getInstance().getSaldoPrevisto(idFilial, idProduto, Collections.singletonList(idLote), null, null,
					idLocalEstoque));
		}
		return zeroSeNulo(ProdutoCommonRN.getInstance().getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, variacao, (Long) null,
				(Long) null, hashContaClienteIgnorar));
	}

	public BigDecimal getSaldoPrevistoEstoque(String codigoProduto, int variacao, Long idLote, UUID hashContaClienteIgnorar,
			Long idFilial, Long idLocalEstoque) {
		return getSaldoPrevistoEstoque(getIdProduto(codigoProduto), variacao, idLote, hashContaClienteIgnorar, idFilial, idLocalEstoque);
	}

	/**
	 * Saldos do produto por filial, local de estoque e variação, conforme os filtros da consulta do PDV.
	 */
	public List<SaldoEstoqueResponse> getListaSaldoEstoque(SaldoEstoqueRequest request) {
		List<SaldoEstoqueResponse> lista = new ArrayList<>();
		// An explicit product id wins over the code. When neither gives an id, the list is empty.
		Long idProduto = request.getIdProduto() != null ? request.getIdProduto() : getIdProduto(request.getCodigoProduto());
		if (idProduto == null) {
			return lista;
		}
		// Without lists, the request's single filial and local are used, even when null, so every
		// query yields at least one combination.
		List<Long> filiais = Util.collectionNullOrEmpty(request.getIdsFiliais()) ? Collections.singletonList(request.getIdFilial()) : request.getIdsFiliais();
		List<Long> locais = Util.collectionNullOrEmpty(request.getIdsLocaisEstoque()) ? Collections.singletonList(request.getIdLocalEstoque()) : request.getIdsLocaisEstoque();
		List<Variacao> variacoes = new ArrayList<>();
		if (request.getVariacoes() != null) {
			// Entries that are not Variacao instances are dropped without notice.
			for (Object variacao : request.getVariacoes()) {
				if (variacao instanceof Variacao) {
					variacoes.add((Variacao) variacao);
				}
			}
		}
		// Rows are filiais × locais × variations, or one row per pair when there are no
		// variations. For example, two filiais, one local that belongs to the first filial, and
		// three variations give three rows, because the second filial skips a local that is not
		// its own. A local with no filial, or no local at all, goes under every filial.
		for (Long idFilial : filiais) {
			Filial filial = idFilial == null ? null : FilialRN.getInstance().buscarPorId(idFilial);
			for (Long idLocal : locais) {
				LocalEstoque local = Util.longNullOuZero(idLocal) ? null : LocalEstoqueCommonRN.getInstance().buscarPorId(idLocal);
				// o local de outra filial fica fora das linhas desta filial (como no login do PDV)
				if (local != null && !Util.longNullOuZero(local.getIdFilial()) && !local.getIdFilial().equals(idFilial)) {
					continue;
				}
				if (variacoes.isEmpty()) {
					// Without variations, the request's own variation order is used and the row
					// has no variation description.
					lista.add(getSaldo(request, idProduto, request.getVariacao(), null, filial, idFilial, local, idLocal));
				} else {
					for (Variacao variacao : variacoes) {
						// o saldo de cada variação é gravado pela ordem dela (como na grade do PDV)
						int ordem = variacao.getOrdem() == null ? 0 : variacao.getOrdem();
						lista.add(getSaldo(request, idProduto, ordem, variacao.getDescricao(), filial, idFilial, local, idLocal));
					}
				}
			}
		}
		return lista;
	}

	private SaldoEstoqueResponse getSaldo(SaldoEstoqueRequest request, Long idProduto, int variacao, String descricaoVariacao, Filial filial,
			Long idFilial, LocalEstoque local, Long idLocal) {
		SaldoEstoqueResponse response = new SaldoEstoqueResponse();
		// The filial label joins code and name with a fixed separator. A null filial leaves the
		// label null.
		response.setFilial(filial == null ? null : filial.getCodigo() + XorStringDecoderB.decode("") + filial.getNome());
		response.setLocalEstoque(local == null ? null : local.getDescricao());
		response.setVariacao(descricaoVariacao);
		// Each balance is computed only when its flag is set; otherwise that field is not set on
		// the row.
		if (request.isConsultaSaldo()) {
			response.setSaldo(getSaldoEstoque(idProduto, variacao, request.getIdLote(), idFilial, idLocal));
		}
		if (request.isConsultaSaldoPrevisto()) {
			response.setSaldoPrevisto(getSaldoPrevistoEstoque(idProduto, variacao, request.getIdLote(), request.getHashContaClienteIgnorar(), idFilial, idLocal));
		}
		return response;
	}

	/**
	 * Saldo do produto na filial da sessão por variação (ordem da variação → saldo inteiro), para a grade do PDV.
	 */
	public Map<Integer, Integer> getSaldoVariacoes(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
		if (idProduto == null) {
			// A missing product id is rejected with a user message rather than an empty map.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// The LinkedHashMap keeps the order in which the variations are returned. Two variations
		// with the same order share one key and the later one wins, and null orders all count as
		// 0.
		Map<Integer, Integer> saldos = new LinkedHashMap<>();
		for (Variacao variacao : VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO)) {
			int ordem = variacao.getOrdem() == null ? 0 : variacao.getOrdem();
			// The balance is taken in the session's filial with no local given. intValue drops the
			// fraction, so 2.7 becomes 2.
			saldos.put(ordem, getSaldoEstoque(idProduto, ordem, sessao.getIdFilial(), null).intValue());
		}
		return saldos;
	}

	/**
	 * O saldo de estoque do início das operações da data já foi gravado para a filial.
	 */
	public boolean isSaldoAtualizado(AtualizaEstoqueRequest request) {
		// Without a date in the request, the current date is used.
		// atualizaSaldoEstoqueInicioOperacoes applies the same rule, so the check and the
		// recording refer to the same day.
		LocalDate data = request.getDataHora() == null ? DataHoraFactory.getData() : request.getDataHora().toLocalDate();
		// The day counts as recorded only when a stock file record exists for the session's filial
		// on that date.
		return ArquivoEstoqueRN.getInstance().buscarPorFilial(request.getSessao().getIdFilial(), data) != null;
	}

	/**
	 * Grava o saldo de estoque da filial no início das operações da data (arquivo de estoque do Bloco X e o registro
	 * dele na base).
	 */
	public void atualizaSaldoEstoqueInicioOperacoes(AtualizaEstoqueRequest request) throws UnicoMensagemUsuarioException {
		LocalDate data = request.getDataHora() == null ? DataHoraFactory.getData() : request.getDataHora().toLocalDate();
		// The Bloco X stock export does all the writing, through local file recording, for the
		// given date and session.
		new BlocoXEstoque(new GravacaoArquivoBlocoXLocal()).exportarRegistros(data, request.getSessao());
	}

	private static BigDecimal zeroSeNulo(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * An empty or null code, or a code with no product, gives null, which callers turn into a zero
	 * balance or an empty list.
	 */
	private Long getIdProduto(String codigoProduto) {
		if (Util.stringNullOrEmpty(codigoProduto)) {
			return null;
		}
		Produto produto = ProdutoCommonRN.getInstance().buscarPorCodigo(codigoProduto);
		return produto == null ? null : produto.getId();
	}
}
