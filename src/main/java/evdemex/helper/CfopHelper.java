/*
 * Chooses the CFOP for an item of a consumer fiscal document. The product's own NFC-e exit CFOP
 * wins. Without it, getCfopDocumento picks among the document's configured CFOPs by product type,
 * own manufacture and ICMS substitution, falling back to the plain sale CFOP. When nothing is
 * found, the caller gets a user message exception naming the product code.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;

import evdemex.pojo.CfopDocFiscal;
import evdemex.pojo.Tributacao;

import unnamed.XorStringDecoderB;

/**
 * CFOP de um item do documento fiscal de consumidor: o CFOP próprio do produto ou, sem ele, o configurado para o
 * documento conforme serviço, fabricação própria e substituição tributária.
 */
public class CfopHelper {

	public NaturezaOperacao getCfop(Sessao sessao, Produto produto, Tributacao tributacao, String ufDestino, CfopDocFiscal cfops)
			throws UnicoMensagemUsuarioException {
		NaturezaOperacao cfop = null;
		// A null or zero id means the product has no CFOP of its own. An id that finds no record
		// also falls through to the document's CFOPs.
		if (!Util.longNullOuZero(produto.getIdCfopSaidaNfce())) {
			cfop = NaturezaOperacaoRN.getInstance().buscarPorId(produto.getIdCfopSaidaNfce());
		}
		// Without a document configuration and without a product CFOP, cfop stays null and the
		// exception below is thrown.
		if (cfop == null && cfops != null) {
			cfop = getCfopDocumento(produto, tributacao, cfops);
		}
		if (cfop == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo());
		}
		return cfop;
	}

	private NaturezaOperacao getCfopDocumento(Produto produto, Tributacao tributacao, CfopDocFiscal cfops) {
		// Services ignore substitution and manufacture: the service CFOP is used, or else the sale
		// CFOP.
		if (produto.getTipo() == TipoRegistroProduto.SERVICO) {
			return cfops.getServico() != null ? cfops.getServico() : cfops.getVenda();
		}
		boolean substituicao = isSubstituicaoTributaria(tributacao);
		boolean fabricacaoPropria = produto.getIppt() == IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE;
		// With substitution, only the ST variant is tried here. If it is null, the rules below
		// apply: a manufactured ST item with no fabricacaoPropriaSt but with vendaSt gets vendaSt,
		// never fabricacaoPropria.
		if (fabricacaoPropria) {
			NaturezaOperacao cfop = substituicao ? cfops.getFabricacaoPropriaSt() : cfops.getFabricacaoPropria();
			if (cfop != null) {
				return cfop;
			}
		}
		if (substituicao && cfops.getVendaSt() != null) {
			return cfops.getVendaSt();
		}
		// This may still be null when venda is not configured, which makes getCfop throw.
		return cfops.getVenda();
	}

	// ICMS cobrado por substituição: pelo CST ou pela tributação "F" do produto
	private boolean isSubstituicaoTributaria(Tributacao tributacao) {
		if (tributacao == null) {
			return false;
		}
		// The CST takes precedence. The ICMS code is read only when no CST is set.
		if (tributacao.getCst() != null) {
			return tributacao.getCst().getTributacaoProduto() == TributacaoProduto.SUBSTITUICAO_TRIBUTARIA;
		}
		String codigo = tributacao.getTributacaoIcms();
		// The comparison ignores case, so a code such as "f1" also counts as substitution.
		return !Util.stringNullOrEmpty(codigo) && Character.toUpperCase(codigo.charAt(0)) == 'F';
	}
}
