/*
 * Checks one NFC-e item before the XML is generated and stops at the first rule that fails, with a
 * user message naming the product by code and description. The rules run in order: product and
 * emitter present, NCM of 8 or 2 digits, CFOP of 4 digits, any numeric GTIN valid, quantity and
 * gross value positive, and discount not above the gross value.
 */
package evdemex.nfce;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Validações de um item da NFC-e antes da geração do XML: os dados que a SEFAZ rejeitaria saem como mensagem ao usuário,
 * com o código e a descrição do produto.
 */
public class ValidarDetalheNfce {

	private final DetalheNFE detalhe;
	private final EmitenteNFE emitente;

	public ValidarDetalheNfce(DetalheNFE detalhe, EmitenteNFE emitente) {
		this.detalhe = detalhe;
		this.emitente = emitente;
	}

	public void validar() throws UnicoMensagemUsuarioException {
		ProdutoNFE produto = detalhe.getProduto();
		if (produto == null || emitente == null) {
			// Nothing else can be checked without a product; the message then names the item by
			// its number.
			throw erro(XorStringDecoderB.decode(""));
		}
		// o leiaute aceita 8 digitos ou 2 (o codigo de servico que o gerador informa para os itens de servico)
		if (Util.stringNullOrEmpty(produto.getNcm()) || (Util.apenasNumeros(produto.getNcm()).length() != 8 && Util.apenasNumeros(produto.getNcm()).length() != 2)) {
			throw erro(XorStringDecoderB.decode("") + produto.getNcm());
		}
		// The CFOP follows the same rule with exactly 4 digits, so "5.102" passes.
		if (Util.stringNullOrEmpty(produto.getCfop()) || Util.apenasNumeros(produto.getCfop()).length() != 4) {
			throw erro(XorStringDecoderB.decode("") + produto.getCfop());
		}
		// sem codigo de barras o item leva o texto fixo do GTIN ausente (nao numerico): so o codigo numerico e conferido
		if (isCodigoNumerico(produto.getEan()) && !Gtin.isGtinOk(produto.getEan())) {
			throw erro(XorStringDecoderB.decode("") + produto.getEan());
		}
		if (isCodigoNumerico(produto.getEanTrib()) && !Gtin.isGtinOk(produto.getEanTrib())) {
			throw erro(XorStringDecoderB.decode("") + produto.getEanTrib());
		}
		// A null quantity fails, as do zero and negative quantities.
		if (produto.getQuantidade() == null || produto.getQuantidade().compareTo(BigDecimal.ZERO) <= 0) {
			throw erro(XorStringDecoderB.decode(""));
		}
		if (produto.getValorBruto() == null || produto.getValorBruto().compareTo(BigDecimal.ZERO) <= 0) {
			throw erro(XorStringDecoderB.decode(""));
		}
		// A discount equal to the gross value passes; only a larger one fails, and a null discount
		// is not checked.
		if (produto.getDesconto() != null && produto.getDesconto().compareTo(produto.getValorBruto()) > 0) {
			throw erro(XorStringDecoderB.decode(""));
		}
	}

	private static boolean isCodigoNumerico(String codigo) {
		// The code is trimmed before the digit test, so " 7891234567895 " counts as numeric.
		return !Util.stringNullOrEmpty(codigo) && codigo.trim().chars().allMatch(Character::isDigit);
	}

	private UnicoMensagemUsuarioException erro(String mensagem) {
		ProdutoNFE produto = detalhe.getProduto();
		// Without a product, the message falls back to the item number, since no code or
		// description is available.
		String item = produto == null ? String.valueOf(detalhe.getNumeroItem())
				: produto.getCodigo() + XorStringDecoderB.decode("") + produto.getDescricao();
		return new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item
				+ XorStringDecoderB.decode("") + mensagem);
	}
}
