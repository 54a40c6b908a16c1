/*
 * Builds the cancellation receipt. First come the header and the consumer with the total. Then
 * come the identification and QR code of the cancelled CF-e, and last those of the cancellation
 * itself. The buffer is cleared first, so repeated calls rebuild the text.
 */
package evdemex.servidor.sat.funcoes;

import br.telnerio.commons.core.util.Util;

import evdemex.pojo.sat.ExtratoCfeCancelamento;

import unnamed.XorStringDecoderB;

// Extrato do cancelamento de um CF-e SAT: dados do cupom cancelado e do cancelamento
public class ImpressaoExtratoCfeCancelamento extends AbstractImpressaoExtratoCfe {

	private final ExtratoCfeCancelamento extrato;

	public ImpressaoExtratoCfeCancelamento(ExtratoCfeCancelamento extrato, Integer[] colunas, boolean marcacoes) {
		super(colunas, marcacoes);
		this.extrato = extrato;
	}

	@Override
	public StringBuilder getComprovante() {
		getSb().setLength(0);
		imprimirCabecalho(extrato, XorStringDecoderB.decode(""));
		linhaCentralizada(XorStringDecoderB.decode(""));
		imprimirConsumidor(extrato);
		linhaValor(XorStringDecoderB.decode(""), formataNumero(extrato.getValorTotal()), getTamanhoNormal());
		getSb().append(getTraco());

		linhaCentralizada(XorStringDecoderB.decode(""));
		// Date, time and key here belong to the cancelled CF-e, not to the cancellation.
		imprimirIdentificacao(extrato.getNumeroSerieSat(), extrato.getDataEmissaoCfeCancelado(), extrato.getHoraEmissaoCfeCancelado(), extrato.getChaveAcessoCfeCancelado());
		imprimirQrCode(extrato.getQrCodeCfeCancelado());
		getSb().append(getTraco());

		linhaCentralizada(XorStringDecoderB.decode(""));
		// The same SAT serial number serves both blocks.
		imprimirIdentificacao(extrato.getNumeroSerieSat(), extrato.getDataEmissao(), extrato.getHoraEmissao(), extrato.getChaveAcesso());
		imprimirQrCode(extrato.getQrCode());
		// The closing dashes appear only when a consumer name is present.
		if (!Util.stringNullOrEmpty(extrato.getNomeConsumidor())) {
			getSb().append(getTraco());
		}
		return getSb();
	}
}
