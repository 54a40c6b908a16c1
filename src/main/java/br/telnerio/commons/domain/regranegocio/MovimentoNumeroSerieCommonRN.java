/*
 * Records stock movements of products with serial numbers and checks that the serials given match
 * an item's quantity. Movements are keyed by an origin id and an origin type.
 * movimentarListaNumeroSerie writes one movement per serial and then has
 * ProdutoNumeroSerieCommonRN update that serial. buscarPorIdOrigemTipoOrigem works the other way,
 * turning the movements of one origin back into serial records.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MovimentoNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class MovimentoNumeroSerieCommonRN extends AbstractRegraNegocio<MovimentoNumeroSerie, MovimentoNumeroSerieCommonDAO> {

	public MovimentoNumeroSerieCommonRN() {
		super(new MovimentoNumeroSerieCommonDAO());
	}

	public MovimentoNumeroSerieCommonRN(MovimentoNumeroSerieCommonDAO dao) {
		super(dao);
	}

	public static MovimentoNumeroSerieCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoNumeroSerieCommonRN.class);
	}

	public List<MovimentoNumeroSerie> buscarPorIdProdutoNumeroSerie(Long idProduto, String numeroSerie) {
		return getDao().buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie);
	}

	public MovimentoNumeroSerie buscaUltimoMovimentoDiferenteOrigem(Long idProduto, String numeroSerie, Long idFilial, Integer[] origemIgnorada) {
		return getDao().buscaUltimoMovimentoDiferenteOrigem(idProduto, numeroSerie, idFilial, origemIgnorada);
	}

	public void excluirMovimentoPorIdOrigemTipoOrigem(Sessao sessao, Long id, int valor3) {
		getDao().excluirMovimentoPorIdOrigemTipoOrigem(sessao, id, valor3);
	}

	public List<ProdutoNumeroSerie> buscarPorIdOrigemTipoOrigem(Long idOrigem, int tipoOrigem) {
		List<ProdutoNumeroSerie> numeros = new ArrayList<>();
		// A movement whose serial is no longer found by ProdutoNumeroSerieCommonRN is left out of
		// the result, so the list never contains nulls.
		for (MovimentoNumeroSerie movimento : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoOrigem))) {
			ProdutoNumeroSerie numero = ProdutoNumeroSerieCommonRN.getInstance().buscarPorIdProdutoNumeroSerie(movimento.getIdProduto(), movimento.getNumeroserie());
			if (numero != null) {
				numeros.add(numero);
			}
		}
		return numeros;
	}

	public void validaQuantidadeItemComNumerosInformados(Produto produto, BigDecimal quantidade, BigDecimal fatorConversao, List<ProdutoNumeroSerie> numerosSerie) throws UnicoMensagemUsuarioException {
		// A null quantity counts as zero. The quantity is divided by the conversion factor to get
		// units, and a null or zero factor leaves it unchanged. Example: quantity 6 with factor 3
		// gives 2.0000000000, so exactly two serials are required.
		BigDecimal quantidadeUnitaria = quantidade == null ? BigDecimal.ZERO : quantidade;
		if (fatorConversao != null && fatorConversao.signum() != 0) {
			quantidadeUnitaria = quantidadeUnitaria.divide(fatorConversao, 10, RoundingMode.HALF_EVEN);
		}
		int informados = numerosSerie == null ? 0 : numerosSerie.size();
		// abs lets negative quantities match too, and compareTo ignores scale, so 2.0000000000
		// equals 2. A fractional unit count such as 1.5 can never equal a list size and always
		// throws. The product is read only here, for the message.
		if (quantidadeUnitaria.abs().compareTo(BigDecimal.valueOf(informados)) != 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo());
		}
	}

	public void movimentarListaNumeroSerie(Sessao sessao, Long idOrigem, int tipoOrigem, LocalDateTime dataHora, TipoMovimento tipoMovimento, List<ProdutoNumeroSerie> numerosSerie) throws UnicoMensagemUsuarioException {
		if (numerosSerie == null) {
			return;
		}
		for (ProdutoNumeroSerie numero : numerosSerie) {
			// Each serial gets its own movement row, stamped with the session's branch. The
			// movement is inserted first, and then the serial record is updated with the same
			// movement type.
			MovimentoNumeroSerie movimento = new MovimentoNumeroSerie();
			movimento.setIdOrigem(idOrigem);
			movimento.setTipoOrigem(tipoOrigem);
			movimento.setDataHora(dataHora);
			movimento.setTipoMovimento(tipoMovimento);
			movimento.setIdProduto(numero.getIdproduto());
			movimento.setNumeroserie(numero.getNumeroserie());
			movimento.setIdFilial(sessao.getIdFilial());
			incluir(movimento, sessao);
			ProdutoNumeroSerieCommonRN.getInstance().gravarNumeroSerie(sessao, numero.getIdproduto(), numero.getNumeroserie(), tipoMovimento);
		}
	}
}
