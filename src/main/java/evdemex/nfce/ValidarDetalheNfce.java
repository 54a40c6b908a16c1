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
			throw erro(XorStringDecoderB.decode(""));
		}
		if (Util.stringNullOrEmpty(produto.getNcm()) || Util.apenasNumeros(produto.getNcm()).length() != 8) {
			throw erro(XorStringDecoderB.decode("") + produto.getNcm());
		}
		if (Util.stringNullOrEmpty(produto.getCfop()) || Util.apenasNumeros(produto.getCfop()).length() != 4) {
			throw erro(XorStringDecoderB.decode("") + produto.getCfop());
		}
		if (!Util.stringNullOrEmpty(produto.getEan()) && !Gtin.isGtinOk(produto.getEan())) {
			throw erro(XorStringDecoderB.decode("") + produto.getEan());
		}
		if (!Util.stringNullOrEmpty(produto.getEanTrib()) && !Gtin.isGtinOk(produto.getEanTrib())) {
			throw erro(XorStringDecoderB.decode("") + produto.getEanTrib());
		}
		if (produto.getQuantidade() == null || produto.getQuantidade().compareTo(BigDecimal.ZERO) <= 0) {
			throw erro(XorStringDecoderB.decode(""));
		}
		if (produto.getValorBruto() == null || produto.getValorBruto().compareTo(BigDecimal.ZERO) <= 0) {
			throw erro(XorStringDecoderB.decode(""));
		}
		if (produto.getDesconto() != null && produto.getDesconto().compareTo(produto.getValorBruto()) > 0) {
			throw erro(XorStringDecoderB.decode(""));
		}
	}

	private UnicoMensagemUsuarioException erro(String mensagem) {
		ProdutoNFE produto = detalhe.getProduto();
		String item = produto == null ? String.valueOf(detalhe.getNumeroItem())
				: produto.getCodigo() + XorStringDecoderB.decode("") + produto.getDescricao();
		return new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item
				+ XorStringDecoderB.decode("") + mensagem);
	}
}
