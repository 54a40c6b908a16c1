/*
 * Handles the financial documents of a fiscal note: deleting them by note and computing the amount
 * passed to the financial side. calcularValorTotalFinanceiro walks the items and skips kit
 * parents. When branch property 204 is set, it also skips items whose operation nature has
 * integration NENHUM. The vendor value is added to the result.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.NotaFiscalDocumentoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;

public class NotaFiscalDocumentoFinanceiroCommonRN extends AbstractRegraNegocio<NotaFiscalDocumentoFinanceiro, NotaFiscalDocumentoFinanceiroCommonDAO> {

	public NotaFiscalDocumentoFinanceiroCommonRN() {
		super(new NotaFiscalDocumentoFinanceiroCommonDAO());
	}

	public NotaFiscalDocumentoFinanceiroCommonRN(NotaFiscalDocumentoFinanceiroCommonDAO dao) {
		super(dao);
	}

	public static NotaFiscalDocumentoFinanceiroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalDocumentoFinanceiroCommonRN.class);
	}

	public void excluirPorIdNotaFiscal(Sessao sessao, Long id) {
		getDao().excluirPorIdNotaFiscal(sessao, id);
	}

	/**
	 * Valor que vai para o financeiro da nota: o total dos itens cuja natureza de operacao integra com o financeiro
	 * (de um kit entram os componentes, nao o item pai) mais os impostos cobrados por fora (IPI, ICMS ST e FCP ST)
	 * e o valor do vendor.
	 */
	public BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial, BigDecimal valorVendor) {
		BigDecimal total = BigDecimal.ZERO;
		// With a null or empty list, the result is just the vendor value, or zero when that is
		// null.
		if (!Util.collectionNullOrEmpty(itens)) {
			boolean considerarNatureza = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 204);
			for (ItemTributavelInterface item : itens) {
				if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
					continue;
				}
				// Items with no CFOP id, or whose nature is not found, are always counted, even
				// with the property on.
				if (considerarNatureza && !Util.longNullOuZero(item.getIdCfop())) {
					NaturezaOperacao natureza = NaturezaOperacaoCommonRN.getInstance().buscarPorId(item.getIdCfop());
					if (natureza != null && TipoIntegracaoFinanceiro.NENHUM.equals(natureza.getIntegracao())) {
						continue;
					}
				}
				// Every part is made null-safe by valor. Example: total 100, IPI 10, ST 5 and FCP
				// ST null add 115.
				total = total.add(valor(item.getTotal())).add(valor(item.getIpi())).add(valor(item.getIcmsSubstituicao()))
						.add(valor(item.getIcmsFundoPobrezaST()));
			}
		}
		return total.add(valor(valorVendor));
	}

	private static BigDecimal valor(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
