/*
 * Builds the ICMS taxation of a product for NFC-e/SAT in three layers. It starts from
 * TributacaoHelper's result for the branch, product and document model. The product's taxation in
 * the state then overrides it, and the CFOP's taxation in the state overrides that. A layer only
 * replaces a field when its own value is present, so null layers or null/empty fields keep what
 * came before.
 */
package evdemex.helper;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;

import evdemex.pojo.Tributacao;

/**
 * Tributação de ICMS de um produto na NFC-e/CF-e: a do {@link TributacaoHelper} para o modelo do documento,
 * sobreposta pela tributação do produto no estado e pela do CFOP no estado, quando o chamador já as tiver.
 */
public class TributacaoNfceSat {

	public Tributacao getTributacao(Filial filial, Produto produto, ProdutoTributacaoEstado tributacaoEstado, CfopEstado cfopEstado,
			ModeloNotaFiscal modelo) {
		// The helper's result is changed in place and returned; the fourth argument is always null
		// on this path.
		Tributacao tributacao = new TributacaoHelper().getTributacao(filial, produto, modelo, null);
		if (tributacaoEstado != null) {
			if (!Util.stringNullOrEmpty(tributacaoEstado.getTributacao())) {
				tributacao.setTributacaoIcms(tributacaoEstado.getTributacao());
			}
			if (tributacaoEstado.getAliquota() != null) {
				tributacao.setAliquota(tributacaoEstado.getAliquota());
			}
			if (tributacaoEstado.getAliquotaFcp() != null) {
				tributacao.setAliquotaFcp(tributacaoEstado.getAliquotaFcp());
			}
			if (tributacaoEstado.getAliquotaReducaoIcmsNfceSat() != null) {
				tributacao.setPercentualReducao(tributacaoEstado.getAliquotaReducaoIcmsNfceSat());
			}
		}
		// Applied after the state layer so the CFOP wins: state aliquota 18 and CFOP percIcms 12
		// ends as 12. The CFOP layer has no FCP rate, so aliquotaFcp comes only from the helper or
		// the state.
		if (cfopEstado != null) {
			if (!Util.stringNullOrEmpty(cfopEstado.getSt())) {
				tributacao.setTributacaoIcms(cfopEstado.getSt());
			}
			if (cfopEstado.getPercIcms() != null) {
				tributacao.setAliquota(cfopEstado.getPercIcms());
			}
			if (cfopEstado.getPercRedicms() != null) {
				tributacao.setPercentualReducao(cfopEstado.getPercRedicms());
			}
		}
		return tributacao;
	}
}
