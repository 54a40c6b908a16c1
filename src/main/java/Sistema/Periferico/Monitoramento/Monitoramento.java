/*
 * Acts as the single entry point the PDV uses to report events to whichever monitoring provider it
 * was built with, adding context the provider needs. Receipt events read the receipt number from
 * the Operacao and the current user from the PdvControl singleton, then forward to the provider.
 * Non-fiscal voucher types are bracketed: inicioOperacao opens the voucher and fimOperacao sends
 * its payments and then closes it, so the two must be called in that order for the same operation.
 * Most other methods delegate directly.
 */
package Sistema.Periferico.Monitoramento;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.util.List;

public class Monitoramento {

	/**
	 * Set once in the constructor; a null provider makes every delegating call throw
	 * NullPointerException.
	 */
	private IProvedorMonitoramento provedor;

	public Monitoramento(final IProvedorMonitoramento provedor) {
		this.provedor = provedor;
	}

	public void meioPagamentoVenda(final TipoOperacao tipoOperacao, final DetalhePagamento pagamento, final boolean meioDePagamentoVenda) {
		// Payments of non-sale operations are ignored here; non-fiscal voucher payments reach the
		// provider through fimOperacao instead.
		if (tipoOperacao.isVenda()) {
			this.provedor.formaPagamento(pagamento, meioDePagamentoVenda);
		}
	}

	/**
	 * The open, close and cancel methods drop the event when this number is null or zero, while
	 * subtotalVenda and acrescimoDescontoSubtotal pass it on unchecked.
	 */
	private static Integer getCodigoCupom(final Operacao operacao) {
		return operacao.getNumeroChaveAcessoNfce();
	}

	public void abreCupomFiscal(final Operacao operacao) {
		final Integer numeroCupom = getCodigoCupom(operacao);
		if (Util.intNullOuZero(numeroCupom)) {
			return;
		}

		this.provedor.abreCupom(numeroCupom, getUsuario());
	}

	public void fechaCupomFiscal(final Operacao operacao) {
		final Integer numeroCupom = getCodigoCupom(operacao);
		if (Util.intNullOuZero(numeroCupom)) {
			return;
		}

		// Either a name or a document alone is enough to send client data, and it is sent before
		// the receipt is closed.
		if (!Util.stringNullOrEmpty(operacao.getConsumidorNome()) || !Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())) {
			this.provedor.informaCliente(operacao.getConsumidorNome(), operacao.getConsumidorCpfCnpj());
		}

		this.provedor.fechaCupom(numeroCupom, getUsuario(), operacao.getValorLiquido());
	}

	public void cancelaCupomFechado(final Operacao operacao) {
		final Integer numeroCupom = getCodigoCupom(operacao);
		if (Util.intNullOuZero(numeroCupom)) {
			return;
		}

		// Unlike the open-receipt cancellation, this also passes the operation's PDV number.
		this.provedor.cancelaCupomFechado(operacao.getPdv(), numeroCupom, getUsuario(), operacao.getValorLiquido());
	}

	public void cancelaCupomAberto(final Operacao operacao) {
		final Integer numeroCupom = getCodigoCupom(operacao);
		if (Util.intNullOuZero(numeroCupom)) {
			return;
		}

		final UsuarioPdv usuario = getUsuario();
		this.provedor.cancelaCupomAberto(numeroCupom, usuario, operacao.getValorLiquido());
	}

	public void supervisor(final UsuarioPdv supervisor) {
		this.provedor.informaSupervisor(supervisor.getNome(), supervisor.getCodigo());
	}

	public void acrescimoDescontoSubtotal(final Operacao operacao, final BigDecimal desconto, final BigDecimal acrescimo) {
		// The check looks only at desconto: with desconto 0 and acrescimo 5.00, nothing reaches
		// the provider.
		if (Util.bigDecimalNullOrZero(desconto)) {
			return;
		}

		this.provedor.descontoAcrescimoSubtotal(getCodigoCupom(operacao), getUsuario(), desconto, acrescimo);
	}

	/**
	 * Only these four types count as non-fiscal; every other type falls through to false, and a
	 * null type throws NullPointerException in the switch.
	 */
	private boolean isDocumentoNaoFiscal(final TipoOperacao tipoOperacao) {
		switch (tipoOperacao) {
			case TICKET_REFEICAO:
			case VALE_GAS:
			case RECEBIMENTO:
			case RECARGA_CELULAR:
				return true;
			default:
		}

		return false;
	}

	public void inicioOperacao(final Operacao operacao, final BigDecimal acrescimo) {
		if (isDocumentoNaoFiscal(operacao.getTipo())) {
			this.provedor.abreComprovanteNaoFiscal(operacao.getTipo(), acrescimo);
		}
	}

	public void fimOperacao(final Operacao operacao, final List<DetalhePagamento> detalhePagamentos) {
		if (isDocumentoNaoFiscal(operacao.getTipo())) {
			// A null or empty list skips the payments, but the voucher is still closed below.
			if (!Util.listNullOrEmpty(detalhePagamentos)) {
				for (final DetalhePagamento detalhePagamento : detalhePagamentos) {
					this.provedor.formaPagamento(detalhePagamento, false);
				}
			}

			this.provedor.fechaComprovanteNaoFiscal();
		}
	}

	public void abreGaveta() {
		this.provedor.abreGaveta();
	}

	public void acrescimoItem(final DetalheItem item) {
		this.provedor.acrescimoItem(item);
	}

	public void cancelaItem(final DetalheItem detalheItem) {
		this.provedor.cancelaItem(detalheItem);
	}

	public void consultaProduto(final ProdutoPdv produto) {
		this.provedor.consultaProduto(produto);
	}

	public void descontoItem(final DetalheItem item) {
		this.provedor.descontoItem(item);
	}

	public void logout() {
		this.provedor.logout();
	}

	public void inicializa() {
		this.provedor.inicializaPdv();
	}

	public void finaliza() {
		this.provedor.finalizaPdv();
	}

	public void login(final UsuarioPdv usuario) {
		this.provedor.login(usuario);
	}

	public void sangria(final FinalizadorPdv finalizadorPdv, final BigDecimal valor, final boolean meioDePagamentoVenda) {
		this.provedor.sangria(finalizadorPdv, getUsuario(), valor, meioDePagamentoVenda);
	}

	public void suprimento(final FinalizadorPdv finalizadorPdv, final BigDecimal valor, final boolean meioDePagamentoVenda) {
		this.provedor.suprimento(finalizadorPdv, getUsuario(), valor, meioDePagamentoVenda);
	}

	public void vendeItem(final DetalheItem item) {
		this.provedor.vendeItem(item);
	}

	/**
	 * Read at each call, so events carry whoever is logged in at that moment.
	 */
	private UsuarioPdv getUsuario() {
		return PdvControl.getPdvControl().getUsuario();
	}

	public void produtoNaoCadastrado(final String codigoBarras) {
		this.provedor.produtoNaoCadastrado(codigoBarras);
	}

	public void subtotalVenda(final Operacao operacao, final BigDecimal valorTotal) {
		this.provedor.subtotalVenda(getCodigoCupom(operacao), getUsuario(), valorTotal);
	}

	public void pesoBalanca(final BigDecimal peso) {
		this.provedor.pesoBalanca(peso);
	}

	// XOR-decodes the text from its end, alternating two keys
	public static String decodeXorText(final String text) {
		final int chk = (2 << 3) ^ 4;
		final int len = text.length();
		char[] chars = new char[len];
		int i = len - 1;
		// Shift binds tighter than XOR, so this is (4 << 4) ^ (5 << 1), and likewise for chki2.
		int chki = (4 << 4) ^ 5 << 1;
		int chki2 = (4 << 4) ^ 4 << 1;
		// Works two positions per pass from the end: for length 3, index 2 uses chki2, index 1
		// uses chki and index 0 uses chki2, with the break ending odd lengths.
		while (i >= 0) {
			int idx = i--;
			chars[idx] = ((char) (text.charAt(idx) ^ chki2));
			if (i < 0) {
				break;
			}

			idx = i--;
			chars[idx] = ((char) (text.charAt(idx) ^ chki)); 
		}

		return new String(chars);
	}

	/**
	 * This and decodeText return their argument unchanged.
	 */
	public static String decode(String s) {
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}
}
