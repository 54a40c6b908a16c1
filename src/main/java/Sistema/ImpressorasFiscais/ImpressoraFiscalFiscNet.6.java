package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDateTime;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscalFiscNet extends ImpressoraFiscal {

	protected DllG2 DLLG2 = DllG2.INSTANCE;
	protected int handle;

	/*
	 * Builds the Z-reduction data record by issuing a sequence of printer commands
	 * and parsing each response; stops at the first command that fails.
	 */
	@Override
	public Sistema.Model.ReducaoZPdv getDadosReducaoZ() {
		Sistema.Model.ReducaoZPdv reducao = new Sistema.Model.ReducaoZPdv();
		LocalDateTime dataHora;
		if ((dataHora = getDataHoraUltimaReducaoZ()) == null) {
			return reducao;
		}
		reducao.setDataHora(dataHora);
		reducao.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
		reducao.setModelo(getPdvControl().getEcfModelo());
		reducao.setMarca(getPdvControl().getEcfMarca());
		reducao.setVersaoSB(getPdvControl().getEcfVersaoSB());
		reducao.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
		reducao.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
		reducao.setValorISSQNDesconto(BigDecimal.ZERO);
		reducao.setValorISSQNAcrescimo(BigDecimal.ZERO);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setContadorProprietarios(Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorOperacoesNaoFiscais(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setDataMovimento(DataHoraFactory.string2LocalDate(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")), ""));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setNumeroEquipamento(Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setCrz(1 + Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setCro(Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setCooInicial(Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setCooFinal(1 + Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setGrandeTotalInicial(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setGrandeTotalFinal(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorICMSCancelado(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorISSQNCancelado(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorICMSDesconto(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorICMSAcrescimo(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		BigDecimal valTotal = Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), ""));
		if (valTotal.compareTo(BigDecimal.ZERO) == 0) {
			reducao.setDataMovimento(DataHoraFactory.getData());
		}
		reducao.setVendaBruta(valTotal);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorICMSIsento(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		reducao.setIndiceICMSIsentos("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorICMSNaoTributado(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		reducao.setIndiceICMSNaoTributados("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorICMSSubTributaria(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		reducao.setIndiceICMSSubstituicaoTributaria("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorISSQNIsento(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		reducao.setIndiceISSIsentos("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
			return reducao;
		reducao.setValorISSQNNaoTributado(Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))
				.replace(LoginSelfCheckout.decodeXorString(""), "")));
		reducao.setIndiceISSNaoTributados("");
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
			return reducao;
		reducao.setValorISSQNSubTributaria(Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
				.replace(MotivoCancelamentoHelper.decodeXorText(""), "")));
		reducao.setIndiceISSSubstituicaoTributaria("");
		for (int x = 0; x <= 15; x++) {
			DLLG2.DLLG2_LimpaParams(handle);
			DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText("") + x + LoginSelfCheckout.decodeXorString(""), 7);
			if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
				String stringTotal = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""))
						.replace(MotivoCancelamentoHelper.decodeXorText(""), "")
						.replace(LoginSelfCheckout.decodeXorString(""), "");

				BigDecimal valAcumulado = Util.string2BigDecimal(stringTotal.substring(0, stringTotal.length() - 2)).movePointLeft(2);
				if (valAcumulado.compareTo(BigDecimal.ZERO) > 0) {
					String chaveAliquota = mapaAliquotas.get(Integer.toString(x));
					String codigoAliquota = chaveAliquota
							.replace("", "")
							.replace("", "");
					String aliquota = mapaAliquotas.get(chaveAliquota);
					if (mapaAliquotas.get(Integer.toString(x)).startsWith("") || mapaAliquotas.get(Integer.toString(x)).startsWith("")) {
						boolean issqn = mapaAliquotas.get(Integer.toString(x)).startsWith("");
						reducao.addListAcumuladores(issqn ? 0 : 1,
								Util.string2BigDecimal(codigoAliquota).movePointLeft(2),
								valAcumulado,
								aliquota);
					}
				}
			}
		}
		return reducao;
	}
}
