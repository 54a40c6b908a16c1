/*
 * Carries out a payment through Sitef and converts the collected data into a TefPgtoResponse.
 * pagar runs three steps in a fixed order: iniciarPagamento maps the request's form of payment to
 * a SitefFormaPagamento and starts that Sitef function with extra parameters, continuarFuncao from
 * SitefFluxo continues the exchange, and getResponse then reads the result fields from the
 * inherited dados. The request's form of payment also decides which extra parameters are sent and
 * which response fields are read. When field 505 comes up, isRespostaAutomatica answers it from
 * the request.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.enums.TefFormaPagamento;
import br.telnerio.tef.domain.enums.TefParcelamento;
import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;

class SitefPagamento extends SitefFluxo {

	SitefPagamento(TefRequest request, UniTefView view, Sitef tef) {
		super(request, view, tef);
	}

	/**
	 * An exception from any step propagates, so getResponse is reached only after the start
	 * succeeded and continuarFuncao returned normally.
	 */
	public TefPgtoResponse pagar() throws UniTefException {
		iniciarPagamento();
		continuarFuncao();
		return getResponse();
	}

	private void iniciarPagamento() throws UniTefException {
		SitefFormaPagamento pgto = getPagamentoSitef();
		String paramAdic = getParamAdicional(pgto);
		int ret = client.iniciarFuncaoSitef(pgto.getFuncao(), paramAdic,
				request);
		// Any return other than 10000 stops the payment here with a configuration error built from
		// that code, before continuarFuncao is ever called.
		if (ret != 10000) {
			throw SitefErro.configuracao(ret, "Erro ao iniciar pagamento no Sitef: ");
		}
	}

	/**
	 * The string is built as the form's own parameters, then a ';' only when those are non-empty,
	 * then the fixed TipoTratamento block; with no own parameters and the QR option on for PIX the
	 * result is {TipoTratamento=4;};{DevolveStringQRCode=1}.
	 */
	private String getParamAdicional(SitefFormaPagamento pgto) {
		StringBuilder sb = new StringBuilder();
		sb.append(pgto.getParametrosAdicionais());
		if (sb.length() > 0) {
			sb.append(";");
		}
		sb.append("{TipoTratamento=4;}");
		// PIX e Carteira digital
		if (tef.getConfig().isExibirQrCodeMonitor()
				&& request.getFormaPagamento().isPixOrCarteiraDigital()) {
			// Added only when the config enables it and the request is PIX or digital wallet, so a
			// card payment never gets this block.
			sb.append(";{DevolveStringQRCode=1}");
		}
		return sb.toString();
	}

	private SitefFormaPagamento getPagamentoSitef() throws UniTefException {
		SitefFormaPagamento pagamento = SitefFormaPagamento.getPagamento(request.getFormaPagamento());
		// A form of payment with no Sitef mapping fails here, before any Sitef call is made.
		if (pagamento == null) {
			throw new UniTefException("Pagamento "
					+ request.getFormaPagamento() + " não foi mapeado para o Sitef.");
		}
		return pagamento;
	}

	/**
	 * Text fields fall back to an empty string and the installment count to 1 when dados lacks
	 * them, while valor is copied from the request rather than read from Sitef. setParcelamento
	 * runs after setFormaPagamento, so its result from field 100 is the parcelamento left in the
	 * response.
	 */
	private TefPgtoResponse getResponse() throws UniTefException {
		TefPgtoResponse response = new TefPgtoResponse();
		response.setViaCliente(dados.getString(121, ""));
		response.setViaLoja(dados.getString(122, ""));
		response.setNsu(dados.getString(133, ""));
		response.setNsuHost(dados.getString(134, ""));
		response.setAutorizacao(dados.getString(135, ""));
		response.setBin(dados.getString(136, ""));
		response.setUltimosDigitosBin(dados.getString(1190, ""));
		response.setTxId(dados.getString(2620, ""));
		response.setTroco(dados.getBigDecimal(130));
		response.setDesconto(dados.getBigDecimal(4029));
		response.setParcelas(dados.getInt(505, 1));
		response.setDataHoraTransacao(dados.getDateTime(105, "yyyyMMddHHmmss"));
		response.setValor(request.getValor());
		setFormaPagamento(response);
		setParcelamento(response);

		// For PIX and wallet, field 107 fills both the wallet and the network name and field 106
		// the network code; card payments take the code from field 131, turn it into a name
		// through RedeSitef and add the brand code and name.
		if (request.getFormaPagamento().isPixOrCarteiraDigital()) {
			response.setCarteiraDigital(dados.getString(107, ""));
			response.setNomeRede(dados.getString(107, ""));
			response.setCodigoRede(dados.getString(106, ""));
			response.setEndToEndId(dados.getString(4249, ""));
		} else {
			String codigoRede = dados.getString(131, "");
			response.setCodigoRede(codigoRede);
			response.setNomeRede(RedeSitef.getInstance().getRede(codigoRede));
			response.setCodigoBandeira(dados.getString(132, ""));
			response.setNomeBandeira(dados.getString(156, ""));
		}
		return response;
	}

	private void setParcelamento(TefPgtoResponse response) {
		// A missing field 100 gives "", which stays AVISTA.
		String pgto = dados.getString(100, "");
		response.setParcelamento(TefParcelamento.AVISTA);
		// Only a four-character value is read, by its last two characters: 0203 gives
		// ADMINISTRADORA, while 0200 or a two-character value stays AVISTA.
		if (pgto.length() == 4) {
			if (pgto.endsWith("01")) {
				response.setParcelamento(TefParcelamento.PRE_DATADO);
			} else if (pgto.endsWith("02")) {
				response.setParcelamento(TefParcelamento.ESTABELECIMENTO);
			} else if (pgto.endsWith("03")) {
				response.setParcelamento(TefParcelamento.ADMINISTRADORA);
			}
		}
	}

	private void setFormaPagamento(TefPgtoResponse response) {
		if (request.getFormaPagamento() == UniTefFormaPagamento.PIX) {
			response.setTefFormaPagamento(TefFormaPagamento.PIX);
			response.setParcelamento(TefParcelamento.AVISTA);
		} else if (request.getFormaPagamento() == UniTefFormaPagamento.CARTEIRA_DIGITAL) {
			response.setTefFormaPagamento(TefFormaPagamento.CARTEIRA_DIGITAL);
			response.setParcelamento(TefParcelamento.AVISTA);
		} else {
			// Only the first two characters count, so 0203 gives CREDITO; an empty value or any
			// other prefix leaves the form of payment unset.
			String pgto = dados.getString(100, "");
			if (pgto.startsWith("01")) {
				response.setTefFormaPagamento(TefFormaPagamento.DEBITO);
			} else if (pgto.startsWith("02")) {
				response.setTefFormaPagamento(TefFormaPagamento.CREDITO);
			} else if (pgto.startsWith("03")) {
				response.setTefFormaPagamento(TefFormaPagamento.VOUCHER);
			}
		}
	}

	/**
	 * Answers field 505 with the request's installment count as decimal text, so 3 installments
	 * are sent as "3", and returns true; every other field returns false.
	 */
	@Override
	protected boolean isRespostaAutomatica(int tipoCampo) {
		if (tipoCampo == 505) { // Quantidade de parcelas
			setValor(tipoCampo, Integer.toString(request.getParcelas()));
			return true;
		}
		return false;
	}
}
