/*
 * Checks a stored point-of-sale operation for internal consistency and saves a record of any
 * problems found. validar loads the operation by id, then runs validarItens, validarPagamento and
 * validarOperacao in that order: the first two add item and payment values into instance fields,
 * and the third compares those sums with the operation's header values and the coupon totalizers.
 * Each failed check appends a message to the shared excecoes buffer through addExcecao.
 * gravarIconsistencias then stores the buffer as a LogOperacao when it is non-empty. The class
 * also holds a static XOR text decoder and several static methods that return their argument
 * unchanged.
 */
package Sistema.Util;

import Sistema.Control.PdvControl;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.LogOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class ValidarOperacao {

	private Operacao operacao;

	/**
	 * Coupon totalizer values keyed by totalizer name; may be null, in which case the coupon
	 * comparison in validarOperacao is skipped.
	 */
	private Map<String, BigDecimal> totalizadoresCupom;
	private Map<String, TotalizadorOperacao> totalizadoresOperacao;

	/**
	 * Running sums filled by validarItens and validarPagamento. validar does not reset them or
	 * excecoes, so each call on the same instance adds to what earlier calls left.
	 */
	private BigDecimal valorLiquidoItens = BigDecimal.ZERO;
	private BigDecimal valorPagamentos = BigDecimal.ZERO;
	private BigDecimal descontoSubTotalItens = BigDecimal.ZERO;
	private BigDecimal acrescimoSubTotalItens = BigDecimal.ZERO;
	private BigDecimal cartaoFidelidadePontosPagamento = BigDecimal.ZERO;

	/**
	 * Tolerance for the per-item rounding and net-value checks in validarItens; a difference must
	 * be strictly greater than this to be reported.
	 */
	private final BigDecimal centavo = new BigDecimal(ElginTefInicioOperacaoDTO.decodeInicioText(""));
	/**
	 * Collects every inconsistency message; 56 is only the initial capacity and the builder grows
	 * as needed.
	 */
	private final StringBuilder excecoes = new StringBuilder(56);
	/**
	 * Every tax code (tributacao) of a non-cancelled, non-kit-parent item must fully match this
	 * pattern.
	 */
	private final Pattern patternTributacao = Pattern.compile(ValidaPeriodoFechamentoAberto.decodeText(""));
	private final PdvControl pdvControl = PdvControl.getPdvControl();

	/**
	 * Both maps are only kept in fields for validarOperacao. The order of the three checks
	 * matters, because validarOperacao reads the sums that the item and payment passes accumulate.
	 */
	public void validar(final Long operacaoId, final Map<String, BigDecimal> cupom,
	                    final Map<String, TotalizadorOperacao> operacaoTotalizadores)
	{
		this.totalizadoresCupom = cupom;
		this.totalizadoresOperacao = operacaoTotalizadores;

		this.operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacaoId);

		// A missing operation, or one whose type id is zero or negative, gets a single message and
		// is not persisted, since gravarIconsistencias runs only on this branch.
		if(operacao != null && operacao.getTipo().getId().compareTo(Integer.valueOf(0))
				> 0) {
			// With no items the item sums stay zero, so a sale's value and discount checks compare
			// against zero.
			if(!Util.collectionNullOrEmpty(operacao.getItens())) {
				validarItens();
			}

			validarPagamento();
			validarOperacao();

			// Runs after all checks so the saved record holds every message at once.
			gravarIconsistencias();
		} else {
			addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""));
		}
	}

	private void validarOperacao() {
		// Non-sale types get type-specific checks. PRE_PAGO and RECEBIMENTO need a client,
		// RESGATE_CARTAO_FIDELIDADE has no extra check, and any other type must carry loyalty
		// points equal to the sum over its payments.
		if(operacao.getTipo() != TipoOperacao.VENDA && operacao.getTipo() != TipoOperacao.VENDA_MANUAL) {
			if(operacao.getTipo() == TipoOperacao.PRE_PAGO || operacao.getTipo() == TipoOperacao.RECEBIMENTO) {
				if(Util.stringNullOrEmpty(operacao.getCliente()) || operacao.getCliente().equals("")) {
					addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText("") + operacao.getTipo().getDescricao()
							+ ValidaPeriodoFechamentoAberto.decodeText(""));
				}
			} else if(operacao.getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {

			} else if(operacao.getCartaoFidelidadePontos().compareTo(cartaoFidelidadePontosPagamento) != 0) {
				// The points comparison uses compareTo, so 10.0 and 10.00 count as equal; only the
				// numeric value matters.
				addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), operacao.getCartaoFidelidadePontos(),
				           ValidaPeriodoFechamentoAberto.decodeText(""), cartaoFidelidadePontosPagamento);
			}
		} else if(Util.collectionNullOrEmpty(operacao.getItens())) {
			// A sale without items is reported here, and its value checks against item sums are
			// skipped.
			addExcecao(ValidaPeriodoFechamentoAberto.decodeText("") + operacao.getTipo().getDescricao()
					+ ElginTefInicioOperacaoDTO.decodeInicioText(""));
		} else {
			if(operacao.getValorLiquido().compareTo(valorLiquidoItens) != 0) {
				addExcecao(ValidaPeriodoFechamentoAberto.decodeText(""), operacao.getValorLiquido(),
				           ElginTefInicioOperacaoDTO.decodeInicioText("") + valorLiquidoItens);
			}

			if(operacao.getDescontoSubtotal().compareTo(descontoSubTotalItens) != 0) {
				addExcecao(ValidaPeriodoFechamentoAberto.decodeText(""), operacao.getDescontoSubtotal(),
				           ElginTefInicioOperacaoDTO.decodeInicioText(""),
				           descontoSubTotalItens);
			}

			// The operation's rounding value is compared with the sum of the items'
			// getArredondamento values that validarItens stored in acrescimoSubTotalItens.
			if(operacao.getArredondamento().compareTo(acrescimoSubTotalItens) != 0) {
				addExcecao(ValidaPeriodoFechamentoAberto.decodeText(""), operacao.getArredondamento(),
				           ElginTefInicioOperacaoDTO.decodeInicioText(""),
				           acrescimoSubTotalItens);
			}

			if(totalizadoresCupom != null) {
				BigDecimal totalCupom = BigDecimal.ZERO;

				BigDecimal valorCupomTotalizador;
				// Sums every coupon totalizer value; the addition runs in the loop's update clause
				// after each element is read.
				for(Iterator iterator = totalizadoresCupom.values().iterator(); iterator.hasNext(); totalCupom = totalCupom.add(valorCupomTotalizador)) {
					valorCupomTotalizador = (BigDecimal) iterator.next();
				}

				// Totalizers are compared one by one only when the grand totals disagree. Example:
				// coupon {A=5.00, B=4.00} gives 9.00 against item total 10.00; if the operation
				// has B=5.00, B is reported with difference 4.00 - 5.00 = -1.00.
				if(totalCupom.compareTo(valorLiquidoItens) != 0) {
					addExcecao(ValidaPeriodoFechamentoAberto.decodeText(""), totalCupom,
					           ElginTefInicioOperacaoDTO.decodeInicioText(""), valorLiquidoItens);

					BigDecimal diferencaTotalizador;
					// Only keys present in the operation's totalizers are checked, so a
					// coupon-only key is not reported individually.
					for(Map.Entry<String, TotalizadorOperacao> entry : totalizadoresOperacao.entrySet()) {
						BigDecimal valorCupom;
						if((valorCupom = totalizadoresCupom.get(entry.getKey())) == null) {
							addExcecao(ValidaPeriodoFechamentoAberto.decodeText(""), entry.getKey(),
							           ElginTefInicioOperacaoDTO.decodeInicioText(""),
							           entry.getValue().getValorTotal(), ValidaPeriodoFechamentoAberto.decodeText(""));
						} else if((diferencaTotalizador =
								           valorCupom.subtract(entry.getValue().getValorTotal())).compareTo(BigDecimal.ZERO) != 0) {

							addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""),
							           entry.getKey(), ValidaPeriodoFechamentoAberto.decodeText(""), valorCupom,
							           ElginTefInicioOperacaoDTO.decodeInicioText(""),
							           entry.getValue().getValorTotal(), ValidaPeriodoFechamentoAberto.decodeText(""), diferencaTotalizador);
						}
					}
				}
			}
		}

		// Applies to every operation type: net value must equal the sum of payment installment
		// values.
		if(operacao.getValorLiquido().compareTo(valorPagamentos) != 0) {
			addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), operacao.getValorLiquido(),
			           ValidaPeriodoFechamentoAberto.decodeText("") + valorPagamentos);
		}
	}

	private void validarItens() {
		Iterator iterator = operacao.getItens().iterator();

		// Cancelled items are skipped by the inner do-while, and KIT_PAI items by the continue, so
		// only the remaining items feed the sums and checks. The method returns once the iterator
		// is exhausted.
		while(true) {

			while(true) {
				Item item;
				do {
					if(!iterator.hasNext()) {
						return;
					}

					item = (Item) iterator.next();
				} while(item.isCancelado());

				if(item.getKit() == TipoKit.KIT_PAI) {
					continue;
				}

				// Unit price times quantity, rounded to two places half-even. For example, 0.125 ×
				// 1 gives 0.12, because the tie goes to the even digit.
				BigDecimal arrendondamentoCalculado =
						item.getPrecoUnitario().multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal valorLiquidoCalculado = item.calcularValorLiquido();

				// These sums are the reference values that validarOperacao compares with the
				// operation header.
				valorLiquidoItens = valorLiquidoItens.add(item.getPrecoLiquido());
				descontoSubTotalItens = descontoSubTotalItens.add(item.getDescontoSubtotal());
				acrescimoSubTotalItens = acrescimoSubTotalItens.add(item.getArredondamento());

				if(!patternTributacao.matcher(item.getTributacao()).matches()) {
					addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), item.getContador(),
					           ValidaPeriodoFechamentoAberto.decodeText("") + item.getTributacao());
				}

				if(item.getDescontoSubtotal().compareTo(BigDecimal.ZERO) < 0) {
					addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), item.getContador(),
					           ValidaPeriodoFechamentoAberto.decodeText(""));
				}

				if(item.getFinanciamento().compareTo(BigDecimal.ZERO) < 0) {
					addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), item.getContador(),
					           ValidaPeriodoFechamentoAberto.decodeText(""));
				}

				if(item.getPrecoBruto().compareTo(BigDecimal.ZERO) <= 0) {
					addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), item.getContador(),
					           ValidaPeriodoFechamentoAberto.decodeText(""));
				}

				if(item.getPrecoLiquido().compareTo(BigDecimal.ZERO) <= 0) {
					addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), item.getContador(),
					           ValidaPeriodoFechamentoAberto.decodeText(""));
				}

				BigDecimal diferencaArredondamento;
				// Absolute difference, so gross price errors in either direction beyond the
				// tolerance are reported.
				if(((diferencaArredondamento = arrendondamentoCalculado.subtract(item.getPrecoBruto()).abs())).compareTo(centavo) > 0) {
					addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), item.getContador(),
					           ValidaPeriodoFechamentoAberto.decodeText(""), ElginTefInicioOperacaoDTO.decodeInicioText(""),
					           arrendondamentoCalculado, ValidaPeriodoFechamentoAberto.decodeText(""), item.getPrecoBruto());
				}

				BigDecimal differencaLiquido;
				// Signed difference: only a calculated net value that exceeds the stored net price
				// by more than the tolerance is reported; a stored value above the calculated one
				// passes.
				if((differencaLiquido = valorLiquidoCalculado.subtract(item.getPrecoLiquido())).compareTo(centavo) > 0) {
					addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), item.getContador(),
					           ValidaPeriodoFechamentoAberto.decodeText(""), ElginTefInicioOperacaoDTO.decodeInicioText(""),
					           valorLiquidoCalculado, ValidaPeriodoFechamentoAberto.decodeText(""), item.getPrecoLiquido());
				}
			}
		}
	}

	private void validarPagamento() {
		int count = 1;

		// Sorts the operation's payment list in place by counter, so the sequence check below sees
		// payments in counter order.
		operacao.getPagamentos()
		        .sort((first, second) -> first.getContador().compareTo(second.getContador()));

		Iterator iterator;
		// Both variables hold the same iterator; the update clause just reassigns it.
		for(Iterator iterator1 = iterator = operacao.getPagamentos().iterator(); iterator1
				.hasNext(); iterator1 = iterator) {
			Pagamento pagamento = (Pagamento) iterator.next();

			valorPagamentos = valorPagamentos.add(pagamento.getValorParcela());

			cartaoFidelidadePontosPagamento =
					cartaoFidelidadePontosPagamento.add(pagamento.getCartaoFidelidadePontos());

			if(Util.intNullOuZero(pagamento.getFinalizador())) {
				addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""));
			}

			// Counters must run 1, 2, 3… after sorting. For counters 1 and 3, the second payment
			// is reported with expected value 2.
			if(pagamento.getContador().compareTo(Integer.valueOf(count)) != 0) {
				addExcecao(ValidaPeriodoFechamentoAberto.decodeText(""), pagamento.getNomeFinalizador(),
				           ElginTefInicioOperacaoDTO.decodeInicioText(""),
				           pagamento.getContador(), ValidaPeriodoFechamentoAberto.decodeText(""), count);
			}

			if(pagamento.getTotalParcelas().compareTo(Integer.valueOf(0)) <= 0) {
				addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), pagamento.getNomeFinalizador(),
				           ValidaPeriodoFechamentoAberto.decodeText(""));
			}

			if(pagamento.getNumeroParcela().compareTo(Integer.valueOf(0)) <= 0) {
				addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), pagamento.getNomeFinalizador(),
				           ValidaPeriodoFechamentoAberto.decodeText(""));
			}

			if(pagamento.getValorTotal().compareTo(BigDecimal.ZERO) <= 0) {
				addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), pagamento.getNomeFinalizador(),
				           ValidaPeriodoFechamentoAberto.decodeText(""));
			}

			if(pagamento.getValorParcela().compareTo(BigDecimal.ZERO) <= 0) {
				addExcecao(ElginTefInicioOperacaoDTO.decodeInicioText(""), pagamento.getNomeFinalizador(),
				           ValidaPeriodoFechamentoAberto.decodeText(""));
			}

			count++;
		}
	}

	private void gravarIconsistencias() {
		if(excecoes.length() > 0) {
			// Takes the current PDV log text with one substring removed and stores it with the
			// inconsistencies.
			String logOperacao =
					pdvControl.getLog().getLogs().replace(ElginTefInicioOperacaoDTO.decodeInicioText(""), "");

			LogOperacao logOperacaoGravar = new LogOperacao();

			logOperacaoGravar.setTipo(operacao.getTipo());
			logOperacaoGravar.setCcf(operacao.getCcfgnf());
			logOperacaoGravar.setCoo(operacao.getCoo());
			logOperacaoGravar.setCrz(operacao.getCrz());
			logOperacaoGravar.setData(operacao.getData());
			logOperacaoGravar.setEcfserie(operacao.getEcfSerie());
			logOperacaoGravar.setIncosistencias(excecoes.toString());
			logOperacaoGravar.setLogOperacao(logOperacao);
			logOperacaoGravar.setPdv(operacao.getPdv());
			logOperacaoGravar.setUsuario(operacao.getUsuario());
			logOperacaoGravar.setReplicacao(1);
			logOperacaoGravar.setUuidOperacao(operacao.getUuid());
			// The log entry gets its own random UUID and points back to the operation through
			// setUuidOperacao.
			logOperacaoGravar.setUuid(UUID.randomUUID());
			logOperacaoGravar.setVersao(operacao.getVersaoEvdeMex());

			// An insert failure raising UnicoMensagemUsuarioException is only written to the PDV
			// error log, and validar returns normally.
			try {
				LogOperacaoRN.getInstance().incluir(logOperacaoGravar, pdvControl.getSessao());
			} catch(UnicoMensagemUsuarioException unicoMensagemUsuarioException) {
				pdvControl.getLog().escreveErro("", unicoMensagemUsuarioException);
			}

		}
	}

	/**
	 * Concatenates the parts in order using append(Object), so a null part becomes the text
	 * "null". It then adds a fixed suffix, so each call forms one message in the buffer.
	 */
	private void addExcecao(final Object... msgs) {
		Object[] partes = msgs;
		int total = msgs.length;

		for(int indice = 0; indice < total; ++indice) {
			Object msg = partes[indice];
			excecoes.append(msg);
		}

		excecoes.append(ValidaPeriodoFechamentoAberto.decodeText(""));
	}

	// Decodes text by XOR-ing characters from the end, alternating between two keys
	public static String decodeOperacaoText(String encoded) {
		int unusedKey = (2 ^ 5) << 4 ^ 5;
		int length = encoded.length();
		char[] chars = new char[length];
		int secondKey = 5 << 4 ^ 3 << 1;
		int index;
		int position = index = length - 1;
		int firstKey = 4 << 4 ^ 3 << 1;
		// Walks from the last character backwards, alternating keys. For length 3, index 2 uses
		// firstKey, index 1 secondKey and index 0 firstKey; the break stops the loop when the
		// string has an odd length.
		for(; position >= 0; position = index) {
			int current = index;
			char charAt = encoded.charAt(current);
			index--;
			chars[current] = (char) (charAt ^ firstKey);
			if(index < 0) {
				break;
			}
			int next = index;
			index--;
			chars[next] = (char) (encoded.charAt(next) ^ secondKey);
		}
		return new String(chars);
	}

	/**
	 * Returns its argument unchanged, like decifrar, decodeText and decodifica below.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decifrar(String s) {
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}
}
