/*
 * Builds the ICMS taxation of a product for PAF-ECF from the product's own register, with the same
 * layering as the NFC-e version. The state taxation of the product overrides it first, then the
 * CFOP in the state. Unlike that version, it creates a new Tributacao. Null rates end as zero, and
 * the effective, desonerated, presumed and single-phase rates are always zero here.
 */
package evdemex.helper;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;

import java.math.BigDecimal;

import evdemex.pojo.Tributacao;

/**
 * Tributação de ICMS de um produto para os arquivos do PAF-ECF e do Bloco X: a do cadastro do produto, sobreposta
 * pela tributação do produto no estado da filial e, por fim, pela tributação do CFOP no estado, quando houver.
 */
public class TributacaoPafEcf {

	public Tributacao getTributacao(Produto produto, ProdutoTributacaoEstado tributacaoEstado, CfopEstado cfopEstado) {
		// Base values may be null; the numeric ones are turned into zero only at the end, after
		// both layers had their chance to fill them.
		String tributacaoIcms = produto.getTributacao();
		BigDecimal aliquota = produto.getAliquotaIcmsInterna();
		BigDecimal aliquotaFcp = produto.getAliquotaFcp();
		BigDecimal reducao = produto.getAliquotaReducaoIcmsNfceSat();

		if (tributacaoEstado != null) {
			if (!Util.stringNullOrEmpty(tributacaoEstado.getTributacao())) {
				tributacaoIcms = tributacaoEstado.getTributacao();
			}
			if (tributacaoEstado.getAliquota() != null) {
				aliquota = tributacaoEstado.getAliquota();
			}
			if (tributacaoEstado.getAliquotaFcp() != null) {
				aliquotaFcp = tributacaoEstado.getAliquotaFcp();
			}
			if (tributacaoEstado.getAliquotaReducaoIcmsNfceSat() != null) {
				reducao = tributacaoEstado.getAliquotaReducaoIcmsNfceSat();
			}
		}

		// Last layer, so CFOP values win over the state ones; e.g. a state reduction of 10 and a
		// CFOP percRedicms of 20 gives 20. aliquotaFcp is never touched here.
		if (cfopEstado != null) {
			if (!Util.stringNullOrEmpty(cfopEstado.getSt())) {
				tributacaoIcms = cfopEstado.getSt();
			}
			if (cfopEstado.getPercIcms() != null) {
				aliquota = cfopEstado.getPercIcms();
			}
			if (cfopEstado.getPercRedicms() != null) {
				reducao = cfopEstado.getPercRedicms();
			}
		}

		Tributacao tributacao = new Tributacao();
		tributacao.setTributacaoIcms(tributacaoIcms);
		// The CST always comes from the product, with no override. tributacaoIcms is not defaulted
		// and may stay null when no layer has it.
		tributacao.setCst(produto.getSituacaoTributaria());
		tributacao.setAliquota(zeroSeNulo(aliquota));
		tributacao.setAliquotaFcp(zeroSeNulo(aliquotaFcp));
		tributacao.setPercentualReducao(zeroSeNulo(reducao));
		// These four rates are always zero on this path, whatever the product or layers hold.
		tributacao.setAliquotaEfetiva(BigDecimal.ZERO);
		tributacao.setPercentualReducaoEfetivo(BigDecimal.ZERO);
		tributacao.setAliquotaDesonerada(BigDecimal.ZERO);
		tributacao.setAliquotaIcmsPresumido(BigDecimal.ZERO);
		tributacao.setAliquotaIcmsMonoRetAnterior(BigDecimal.ZERO);
		return tributacao;
	}

	/**
	 * Keeps the numeric fields non-null: null becomes BigDecimal.ZERO, anything else is returned
	 * as it is.
	 */
	private static BigDecimal zeroSeNulo(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
