/*
 * Builds the sale receipt in a fixed order: header, consumer, items, totals and notes. The
 * identification block comes last, with the QR code placed according to posicaoQrCode. Each
 * section appends condensed, expanded or plain lines through the base class helpers.
 */
package evdemex.servidor.sat.funcoes;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeDetalhe;
import evdemex.pojo.sat.ExtratoCfePagamento;

import unnamed.XorStringDecoderB;

// Extrato do CF-e SAT de venda
public class ImpressaoExtratoCfe extends AbstractImpressaoExtratoCfe {

	private final ExtratoCfe extrato;
	private final int posicaoQrCode;

	public ImpressaoExtratoCfe(ExtratoCfe extrato, Integer[] colunas, boolean marcacoes, int posicaoQrCode) {
		super(colunas, marcacoes);
		this.extrato = extrato;
		this.posicaoQrCode = posicaoQrCode;
	}

	@Override
	public StringBuilder getComprovante() {
		// Clearing first lets repeated calls rebuild the text; the same buffer is returned each
		// time, so an earlier result gets overwritten.
		getSb().setLength(0);
		imprimirCabecalho(extrato, XorStringDecoderB.decode(""));
		imprimirConsumidor(extrato);
		imprimirItens();
		imprimirTotais();
		imprimirObservacoes();
		getSb().append(getTraco());
		imprimirIdentificacao(extrato.getNumeroSerieSat(), extrato.getDataEmissao(), extrato.getHoraEmissao(), extrato.getChaveAcesso());
		// With 1, the QR code follows the key and comes before the app name; any other value
		// prints it after the app name.
		if (posicaoQrCode == 1) {
			imprimirQrCode(extrato.getQrCode());
		}
		if (!Util.stringNullOrEmpty(extrato.getNomeAplicativoConsultaQrCode())) {
			linhas(extrato.getNomeAplicativoConsultaQrCode(), getTamanhoCondensado());
		}
		if (posicaoQrCode != 1) {
			imprimirQrCode(extrato.getQrCode());
		}
		getSb().append(getTraco());
		return getSb();
	}

	private void imprimirItens() {
		linhaCondensada(XorStringDecoderB.decode(""));
		getSb().append(getTraco());
		for (ExtratoCfeDetalhe item : extrato.getDetalhes()) {
			String descricao = item.getNumeroItem() + ' ' + item.getCodigo() + ' ' + item.getDescricao();
			String valores = item.getQuantidade() + ' ' + texto(item.getUnidadeMedida()) + ' ' + 'X' + ' ' + item.getPrecoUnitario()
					+ ' ' + item.getValorTotal();
			// The description is wrapped to the condensed width; quantity and values follow on one
			// padded line.
			for (String linha : Util.wrapStr(descricao, getTamanhoCondensado())) {
				linhaCondensada(linha);
			}
			linhaCondensada(Util.padr(valores, getTamanhoCondensado()));
			// Discount and surcharge lines appear only when the item carries them.
			if (!Util.stringNullOrEmpty(item.getDesconto())) {
				linhaValor(XorStringDecoderB.decode(""), item.getDesconto(), getTamanhoCondensado());
			}
			if (!Util.stringNullOrEmpty(item.getAcrescimo())) {
				linhaValor(XorStringDecoderB.decode(""), item.getAcrescimo(), getTamanhoCondensado());
			}
		}
		getSb().append(getTraco());
	}

	private void imprimirTotais() {
		// The subtotal line appears only when a subtotal discount or surcharge exists.
		boolean ajusteSubtotal = !Util.bigDecimalNullOrZero(extrato.getDescontoSubTotal()) || !Util.bigDecimalNullOrZero(extrato.getAcrescimoSubTotal());
		if (ajusteSubtotal) {
			linhaValor(XorStringDecoderB.decode(""), formataNumero(extrato.getValorSubTotal()), getTamanhoNormal());
		}
		if (!Util.bigDecimalNullOrZero(extrato.getDescontoSubTotal())) {
			// The discount is shown as a negative amount.
			linhaValor(XorStringDecoderB.decode(""), formataNumero(extrato.getDescontoSubTotal().negate()), getTamanhoNormal());
		}
		if (!Util.bigDecimalNullOrZero(extrato.getAcrescimoSubTotal())) {
			linhaValor(XorStringDecoderB.decode(""), formataNumero(extrato.getAcrescimoSubTotal()), getTamanhoNormal());
		}
		String total = XorStringDecoderB.decode("");
		// The label is followed by the value, padded to the expanded width left after the label.
		linhaExpandida(total + Util.padr(formataNumero(extrato.getValorTotal()), Math.max(getTamanhoExpandido() - total.length(), 0)));
		for (ExtratoCfePagamento pagamento : extrato.getPagamentos()) {
			linhaValor(texto(pagamento.getDescricao()), formataNumero(pagamento.getValor()), getTamanhoNormal());
		}
		// Change arrives as text and is parsed; its line is printed only when nonzero.
		BigDecimal troco = Util.string2BigDecimal(extrato.getTroco(), 10, 2);
		if (!Util.bigDecimalNullOrZero(troco)) {
			linhaValor(XorStringDecoderB.decode(""), formataNumero(troco), getTamanhoNormal());
		}
	}

	private void imprimirObservacoes() {
		getSb().append(getTraco());
		// The tax authority block appears only when present; the complementary heading is always
		// printed, and linhas skips its body when it is empty.
		if (!Util.stringNullOrEmpty(extrato.getInformacoesFisco())) {
			linhaCondensada(XorStringDecoderB.decode(""));
			linhas(extrato.getInformacoesFisco(), getTamanhoCondensado());
		}
		linhaCondensada(XorStringDecoderB.decode(""));
		linhas(extrato.getInformacoesComplementares(), getTamanhoCondensado());
		// The approximate taxes line appears only when nonzero.
		if (!Util.bigDecimalNullOrZero(extrato.getValorAroximadoImpostos())) {
			linhaValor(XorStringDecoderB.decode(""), formataNumero(extrato.getValorAroximadoImpostos()), getTamanhoCondensado());
		}
	}

	private static String texto(String valor) {
		// Null becomes empty, so string joins never print the word null.
		return valor == null ? "" : valor;
	}
}
