/*
 * Builds a report from screen rows. getProduto turns each row into a product,
 * FichaTecnicaProdutoRN gives how much of it can be produced, and the product's technical-sheet
 * inputs are listed under it with the session branch's stock balance and the whole units that
 * balance alone allows. Rows that yield no product are skipped without notice. UViewer is driven
 * in a fixed order: start, parameter, title block, rows, end, and the Remessa is read only after
 * fimRelatorio.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

import unnamed.StringDecoder;

/**
 * Quanto de cada produto manufaturado escolhido pode ser produzido com o saldo em estoque dos insumos da sua ficha
 * tecnica na filial da sessao: o produto com a quantidade possivel e, abaixo, cada insumo com a quantidade pedida pela
 * ficha, o saldo e o quanto esse saldo permite produzir (o menor limita a producao).
 */
public class QuantidadeProducaoPorSaldoInsumosRelatorio extends AbstractRelatorio {

	/**
	 * A null or empty list is rejected with a user message before any output is started. The
	 * branch id is read once from the session and reused for every stock and technical-sheet
	 * lookup.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, List<HashMap<String, Object>> produtos) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(produtos)) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		Long idFilial = sessao.getFilial().getId();

		UViewer uViewer = new UViewer(saidaRelatorio, StringDecoder.decode(""), new int[]{});
		uViewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		uViewer.inicioRelatorio();
		uViewer.escreveParametro(StringDecoder.decode(""), sessao.getFilial().getCodigo() + StringDecoder.decode("") + sessao.getFilial().getNome());

		// Five headings, matching the five escreveColuna calls made for every product line and
		// every input line below.
		uViewer.inicioTitulo();
		uViewer.escreveTitulo(StringDecoder.decode(""), false);
		uViewer.escreveTitulo(StringDecoder.decode(""), false);
		uViewer.escreveTitulo(StringDecoder.decode(""), true);
		uViewer.escreveTitulo(StringDecoder.decode(""), true);
		uViewer.escreveTitulo(StringDecoder.decode(""), true);
		uViewer.fimTitulo();

		for (HashMap<String, Object> linha : produtos) {
			Produto produto = getProduto(linha);
			if (produto == null) {
				continue;
			}
			// The product line shows the quantity FichaTecnicaProdutoRN computes for the whole
			// sheet, apart from the per-input figures printed below it. Scale 0 prints it as a
			// whole number.
			BigDecimal possivel = FichaTecnicaProdutoRN.getInstance().buscaQuantidadePossivelASerProduzida(sessao, produto, null);
			uViewer.inicioLinha();
			uViewer.escreveColuna(produto.getCodigo());
			uViewer.escreveColuna(produto.getNome());
			// The per-unit quantity and balance cells stay blank on the product line; only input
			// lines fill them.
			uViewer.escreveColuna("");
			uViewer.escreveColuna("");
			uViewer.escreveColuna(possivel, 0);
			uViewer.fimLinha();

			// Inputs are read for the session branch. A null list leaves the product line alone
			// and also skips the blank separator line, because the continue jumps past saltaLinha.
			List<FichaTecnicaProduto> insumos = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(produto.getId(), 0, idFilial, false);
			if (insumos == null) {
				continue;
			}
			for (FichaTecnicaProduto insumo : insumos) {
				BigDecimal saldo = SaldoEstoqueRN.getInstance().getQuantidade(insumo.getIdProduto(), idFilial, insumo.getVariacaoProduto());
				BigDecimal possivelInsumo = BigDecimal.ZERO;
				// A figure is computed only when both the balance and the per-unit quantity are
				// present and positive. Null, zero or negative values leave zero, which also keeps
				// the division from running with a zero divisor.
				if (saldo != null && saldo.signum() > 0 && insumo.getQuantidade() != null && insumo.getQuantidade().signum() > 0) {
					// Divides to five decimals, then truncates to whole units. For example,
					// balance 10 with 3 per unit gives 3.33333 and then 3, so the partial unit is
					// dropped.
					possivelInsumo = saldo.divide(insumo.getQuantidade(), 5, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.DOWN);
				}
				uViewer.inicioLinha();
				uViewer.escreveColuna(insumo.getCodigoProduto());
				uViewer.escreveColuna(insumo.getDescricaoProduto());
				uViewer.escreveColuna(insumo.getQuantidade(), insumo.getDecimaisUnidade());
				// A missing balance prints as zero. The decimals follow the input's unit, as for
				// the per-unit quantity.
				uViewer.escreveColuna(saldo == null ? BigDecimal.ZERO : saldo, insumo.getDecimaisUnidade());
				uViewer.escreveColuna(possivelInsumo, 0);
				uViewer.fimLinha();
			}
			// Blank line separating one product block from the next.
			uViewer.saltaLinha();
		}
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}

	/** O produto da linha da tabela da tela: o proprio objeto ou, na falta dele, buscado pelo id. */
	private static Produto getProduto(HashMap<String, Object> linha) {
		// First pass: a Produto object anywhere among the row's values wins. HashMap iteration
		// order is unspecified, so if a row holds several products, any of them may be taken.
		for (Object valor : linha.values()) {
			if (valor instanceof Produto) {
				return (Produto) valor;
			}
		}
		// Only when no Produto is present is the first Long met, again in map order, used as a
		// product id and looked up.
		for (Object valor : linha.values()) {
			if (valor instanceof Long) {
				return ProdutoRN.getInstance().buscarPorId((Long) valor);
			}
		}
		// Null tells the caller to skip the row.
		return null;
	}
}
