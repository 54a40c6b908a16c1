/*
 * Cancels the sale still open in the PDV's OperacaoContexto. cancelar switches the operation to
 * its not-concluded type, stamps the cancellation, blanks the NFC-e identifiers and flags counter
 * accounts in gourmet self-checkout. It recomputes totals for the operation and its RPS
 * counterpart, cancels the external coupon and notifies monitoring. Last, it records the
 * supervisor release and hands both operations to ProcessamentoOperacao, where any Throwable is
 * routed to erroFatal. calcularTotais rebuilds the monetary totals from stored items, but only
 * when the gross value is not positive.
 */
package Sistema.RN.Operacao;

import Sistema.Control.GravaSupervisorControlePdv;
import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.ControladorReducaoZPdv;
import Sistema.RN.GeraDanfeMei;
import Sistema.RN.Mercafacil.CancelaCouponMercafacil;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

public class CancelaOperacaoAberta {

	/**
	 * Both references are captured in the constructor, so an instance keeps the context that was
	 * current when it was created.
	 */
	private PdvControl pdvControl;
	private OperacaoContexto operacaoContexto;

	public CancelaOperacaoAberta() {
		super();
		pdvControl = PdvControl.getPdvControl();
		operacaoContexto = pdvControl.getOperacaoContexto();
	}

	/**
	 * Expects the context to hold an operation and usuarioCancelamento to be non-null. Both are
	 * dereferenced without checks.
	 */
	public void cancelar(final String historico, final UsuarioPdv usuarioCancelamento) {
		Operacao operacao = operacaoContexto.getOperacao();
		operacao.setTipo(operacao.getTipo().getTipoNaoConcluido());
		operacao.setHistorico(historico);
		operacao.setCancelado(true);
		operacao.setCanceladoData(DataHoraFactory.getDataHora());
		operacao.setCanceladoUsuario(usuarioCancelamento.getCodigo());
		// Number, series, model and access key are cleared to empty strings, so the cancelled open
		// sale carries no fiscal document identity.
		operacao.setNumeroNfce("");
		operacao.setSerieNfce("");
		operacao.setModeloNfce("");
		operacao.setChaveAcessoNfce("");

		tratarCancelementoBalcao(operacao);

		calcularTotais(operacao);

		// The RPS counterpart gets the same history and user and its own clock reading. Its NFC-e
		// fields are left as they are, and it is only changed in memory here before being passed
		// to replicaOuProcessaOperacao.
		final Operacao operacaoRps = OperacaoRN.getInstance().buscarRps(operacao);
		if (operacaoRps != null) {
			operacaoRps.setTipo(operacaoRps.getTipo().getTipoNaoConcluido());
			operacaoRps.setHistorico(historico);
			operacaoRps.setCancelado(true);
			operacaoRps.setCanceladoData(DataHoraFactory.getDataHora());
			operacaoRps.setCanceladoUsuario(usuarioCancelamento.getCodigo());
			calcularTotais(operacaoRps);
		}

		// Runs outside the try block, so an exception here reaches the caller instead of
		// erroFatal, and the remaining steps are skipped.
		new CancelaCouponMercafacil(operacao).cancelar();

		pdvControl.getMonitoramento().cancelaCupomAberto(operacao);
		try {
			GravaSupervisorControlePdv.gravar(usuarioCancelamento, operacao.getId(), null, TipoLiberacaoSupervisorPdv.CANCELA_VENDA_ABERTA);
			ProcessamentoOperacao po = new ProcessamentoOperacao();
			po.replicaOuProcessaOperacao(operacao, operacaoRps);
		} catch (Throwable e) {
			pdvControl.erroFatal(GeraDanfeMei.decodeXorString(""), ControladorReducaoZPdv.decodeString(""), e);
		}
	}

	/**
	 * Only applies in gourmet self-checkout mode with a client-account hash. If the account is
	 * found and its order type is BALCAO, a log line is written and the operation is marked so
	 * that the account is cancelled too.
	 */
	private void tratarCancelementoBalcao(final Operacao operacao) {
		if (pdvControl.isGourmetSelfCheckout() && operacao.getHashContaCliente() != null) {
			final ContaCliente contaCliente = ContaClienteRN.getInstance().buscarPorHash(operacao.getHashContaCliente());
			if (contaCliente != null && contaCliente.getTipoPedido() == TipoPedidoEvlarix.BALCAO) {
				pdvControl.getLog().escreve("", GeraDanfeMei.decodeXorString("") + contaCliente.getNumeroConta() + ControladorReducaoZPdv.decodeString(""));
				operacao.setCancelarConta(true);
			}
		}
	}

	private void calcularTotais(final Operacao operacao) {

		// A positive gross value means totals are already filled, so they are kept. Only a zero or
		// negative gross triggers a rebuild from the stored items.
		if (operacao.getValorBruto().compareTo(BigDecimal.ZERO) > 0) {
			return;
		}

		CalculoImpostoOperacao calculoImpostoOperacao = new CalculoImpostoOperacao(pdvControl.getSessao());
		BigDecimal valorBruto = BigDecimal.ZERO;
		BigDecimal valorLiquido = BigDecimal.ZERO;
		BigDecimal descontoItem = BigDecimal.ZERO;
		BigDecimal descontoPromocao = BigDecimal.ZERO;
		BigDecimal acrescimoItem = BigDecimal.ZERO;
		BigDecimal frete = BigDecimal.ZERO;
		BigDecimal totalProdutos = BigDecimal.ZERO;
		BigDecimal totalServicos = BigDecimal.ZERO;
		BigDecimal baseIcmsEfetivo = BigDecimal.ZERO;
		BigDecimal valorIcmsEfetivo = BigDecimal.ZERO;

		final List<Item> lista = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
		for (final Item item : lista) {
			// Recalcula os impostos do item

			calculoImpostoOperacao.calcular(item);

			// Taxes are recalculated and saved for every item before the skip checks, so cancelled
			// items and kit parents are updated too, even though they add nothing to the sums.
			new AlteraItem(item).alterar();

			if (item.isCancelado()) {
				continue;
			}

			// Kit parent items are left out of every total below.
			if (item.getKit().equals(TipoKit.KIT_PAI)) {
				continue;
			}
			
			valorBruto = valorBruto.add(item.getPrecoBruto());
			valorLiquido = valorLiquido.add(item.getPrecoLiquido());
			descontoItem = descontoItem.add(item.getDescontoItem());
			// Combines the item-level and subtotal-level promotion discounts into one figure.
			descontoPromocao = descontoPromocao.add(item.getDescontoPromocao()).add(item.getDescontoPromocaoSubtotal());
			acrescimoItem = acrescimoItem.add(item.getAcrescimoItem());
			frete = frete.add(item.getFrete());
			baseIcmsEfetivo = baseIcmsEfetivo.add(item.getBaseIcmsEfetivo());
			valorIcmsEfetivo = valorIcmsEfetivo.add(item.getValorIcmsEfetivo());

			// Any type other than PRODUTO counts as a service. For example, a product with liquid
			// 10, a service with liquid 5 and a cancelled item with liquid 3 give totalProdutos
			// 10, totalServicos 5 and valorLiquido 15.
			if (item.getTipo() == TipoRegistroProduto.PRODUTO) {
				totalProdutos = totalProdutos.add(item.getPrecoLiquido());
			} else {
				totalServicos = totalServicos.add(item.getPrecoLiquido());
			}
		}

		operacao.setValorBruto(valorBruto);
		operacao.setValorLiquido(valorLiquido);
		operacao.setFrete(frete);
		operacao.setDescontoItem(descontoItem);
		operacao.setDescontoPromocao(descontoPromocao);
		operacao.setAcrescimoItem(acrescimoItem);
		operacao.setTotalProdutos(totalProdutos);
		operacao.setTotalServicos(totalServicos);
		operacao.setBaseIcmsEfetivo(baseIcmsEfetivo);
		operacao.setValorIcmsEfetivo(valorIcmsEfetivo);
		
		// Receives the full item list, including the cancelled and kit-parent items skipped above.
		// Any filtering is left to that method.
		operacao.accumulateAllIbsCbsIs(lista);
	}

	/**
	 * Decodes an XOR-obfuscated string, walking from the last character backwards
	 * and alternating between two keys.
	 * 
	 * @param encodedText the encoded input string
	 * @return the decoded string
	 */
	public static String xorDecodeText(String encodedText) {
		final int evenKey = (4 << 4) ^ 3;
		final int oddKey = (5 << 4) ^ 3;
		
		int length = encodedText.length();
		char[] decodedChars = new char[length];
		
		// Index parity is counted from the end. For length 2, index 1 uses oddKey and index 0 uses
		// evenKey. For length 1, only oddKey is applied.
		for (int i = length - 1; i >= 0; i--) {
			decodedChars[i] = (char) (encodedText.charAt(i) ^ oddKey);
			i--;
			
			if (i < 0) break;
			
			decodedChars[i] = (char) (encodedText.charAt(i) ^ evenKey);
		}
		
		return new String(decodedChars);
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}

	public static String iIiiIiIIIII(String s) {
		return s;
	}
}
