/*
 * Builds the bordero report for one document-discount operation. It loads the header and its items
 * by id and writes the header fields as parameters. It writes one line per item that is not
 * rejected and whose entity is found. A footer with the header's gross total follows, and the
 * method returns the viewer's Remessa.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroItemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.StringDecoder;

public class ImpressaoBorderoDesconto extends AbstractRelatorio {

	public Remessa getRelatorio(SaidaRelatorio saida, Long idDesconto) throws UnicoMensagemUsuarioException {

		DescontoDocumentoFinanceiro desconto = DescontoDocumentoFinanceiroRN.getInstance().buscarPorId(idDesconto);
		List<DescontoDocumentoFinanceiroItem> listItens = DescontoDocumentoFinanceiroItemRN.getInstance().getListByIdDesconto(idDesconto);

		UViewer viewer = new UViewer(saida, StringDecoder.decode(""), new int[]{});
		// The portador may not resolve to an entity. Its name parameter is then omitted, while the
		// other parameters are still written.
		Entidade entidade = EntidadeRN.getInstance().buscarPorId(desconto.getIdPortador());
		viewer.inicioRelatorio();
		viewer.escreveParametro(StringDecoder.decode(""), desconto.getDescricao());
		viewer.escreveParametro(StringDecoder.decode(""), desconto.getData());
		if (entidade != null)
			viewer.escreveParametro(StringDecoder.decode(""), entidade.getNome());
		viewer.escreveParametro(StringDecoder.decode(""), Util.bigDecimal2String(desconto.getPrazoMedio(), StringDecoder
				.decode("")));

		// Five titles, one per column written in each line; the second is left empty.
		viewer.inicioTitulo();
		viewer.escreveTitulo(StringDecoder.decode(""), false);
		viewer.escreveTitulo("", false);
		viewer.escreveTitulo(StringDecoder.decode(""), false);
		viewer.escreveTitulo(StringDecoder.decode(""), false);
		viewer.escreveTitulo(StringDecoder.decode(""), true);

		for (DescontoDocumentoFinanceiroItem item : listItens) {
			if (!item.isRejeitado()) {
				Entidade entidadeItem = EntidadeRN.getInstance().buscarPorId(item.getIdEntidade());
				// An item whose entity is missing produces no line at all, rather than a line with
				// a blank code and name.
				if (entidadeItem != null) {
					viewer.inicioLinha();
					viewer.escreveColuna(entidadeItem.getCodigo());
					viewer.escreveColuna(entidadeItem.getNome());
					viewer.escreveColuna(item.getNumeroDocumento());
					viewer.escreveColuna(Util.formataDataHora(item.getVencimento(), ""));
					viewer.escreveColuna(item.getValorBruto());
				}
			}
		}
		viewer.saltaLinha();
		viewer.inicioRodape();
		// Footer cells 1 to 5 line up with the five columns, and the first three are left empty so
		// the total falls under the value column.
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, "");
		viewer.escreveRodape(3, "");
		viewer.escreveRodape(4, StringDecoder.decode(""));
		// The total comes from the header, not from summing the printed lines, so skipped items do
		// not change it. HALF_EVEN rounds 1234.565 to 1234.56 and 1234.575 to 1234.58.
		viewer.escreveRodape(5, desconto.getValorBruto().setScale(2, BigDecimal.ROUND_HALF_EVEN));
		viewer.fimRodape();
		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

}
