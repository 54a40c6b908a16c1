package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.JNA.FiscNetAto17;
import Sistema.JNA.FiscNetLeitura;
import Sistema.Model.DadosCliente;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Super classe das impressoras fiscais FiscNet, com os metodos comuns e as variaveis basicas.
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract  class ImpressoraFiscalFiscNet extends ImpressoraFiscal {
	protected DllG2 DLLG2 = DllG2.INSTANCE;
	protected int handle;
	protected String portaSerial;
	protected boolean ativaLog;
	protected String arquivoBIN;

	@Override
		public int getCCF() {
		int ccf;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
		ccf = 0;
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))) {
			ccf = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return ccf;
	}

	@Override
		public int getGNF() {
		int gnf;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
		gnf = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")))) {
			gnf = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
		}
		return gnf;
	}

	@Override
		public int getGRG() {
		int grg;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
		grg = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))) {
			grg = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return grg;
	}

	@Override
		public int getCDC() {
		int cdc;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		cdc = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))) {
			cdc = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return cdc;
	}

	@Override
		public int getCRO() {
		int cro;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
		cro = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")))) {
			cro = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
		}
		return cro;
	}

	@Override
		public String getVersaoSB() {
		String versaoSB;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
		versaoSB = "";
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")))) {
			versaoSB = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
		}
		return versaoSB;
	}

	@Override
		public LocalDateTime getDataHoraInstalacaoSB() {
		return null;
	}

	@Override
		public boolean abreCupomVinculado(DetalhePagamento pdvOperacaoPagamento){
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(pdvOperacaoPagamento.getFinalizador().getFinalizadorImpressoraFiscal()), 9);
		DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(pdvOperacaoPagamento.getValorLancado()), 6);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
		public int getCER(String numero) {

		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "" + LoginSelfCheckout.decodeXorString("") + numero + MotivoCancelamentoHelper.decodeXorText(""), 7);
		int cer = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))){
			cer = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return cer;
	}

	@Override
		public int getReducoesZRestantes() {

		int reducoesZ; 
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
		reducoesZ = 0;
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")))) {
			reducoesZ = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")));
		}
		return  reducoesZ;
	}

	@Override
		public boolean geraAtoCotepe1704PorData(int ordem, LocalDate dataInicio,LocalDate dataFim, String nomeArquivo) {

		String dataInicioPesquisa = Util.formataDataHora(dataInicio,LoginSelfCheckout.decodeXorString(""));
		String dataFimPesquisa = Util.formataDataHora(dataFim,MotivoCancelamentoHelper.decodeXorText(""));

		FiscNetLeitura DllDownload = FiscNetLeitura.INSTANCE;
		FiscNetAto17 DLLAto17 = FiscNetAto17.INSTANCE;

		String numeroSerie = getNumeroSerie();
		String numeroProprietario = Integer.toString(getNumeroProprietario());

		this.finaliza();
		int ret = DllDownload.DLLReadLeMemorias(portaSerial, arquivoBIN, numeroSerie, (byte) 1);
		if (ret != 0) {
			mensagemErro = LoginSelfCheckout.decodeXorString("") + ret;
			return false;
		}
		String nomeArquivoTemp = MotivoCancelamentoHelper.decodeXorText("");
		ret = DLLAto17.DLLATO17GeraArquivo(arquivoBIN, nomeArquivoTemp, dataInicioPesquisa, dataFimPesquisa, (byte) 77, numeroProprietario, converteTipoMemoria(ordem));
		this.inicializa(portaSerial, false, false, false, ativaLog);
		if(ret != 0) {
			mensagemErro = LoginSelfCheckout.decodeXorString("") + ret;
			return false;
		}
		File arquivo = new File(nomeArquivoTemp);
		File arquivoDestino = new File(nomeArquivo);
		if (!arquivo.renameTo(arquivoDestino)) {
			mensagemErro = MotivoCancelamentoHelper.decodeXorText("") + arquivo.getPath() + LoginSelfCheckout.decodeXorString("") + nomeArquivo;
			return false;
		}
		return true;
	}

	@Override
		public boolean geraAtoCotepe1704PorCOO(int ordem, int inicioCOO, int fimCOO, String nomeArquivo) {

		// Para a ordem 1, o Ato 17 é gerado pelo outro método
		if (ordem == 1) {
			return geraAtoCotepeCOOPesquisado(ordem, inicioCOO, fimCOO, nomeArquivo);
		}
		FiscNetLeitura DllDownload = FiscNetLeitura.INSTANCE;
		FiscNetAto17 DLLAto17 = FiscNetAto17.INSTANCE;


		String numeroSerie = getNumeroSerie();
		String numeroProprietario = Integer.toString(getNumeroProprietario());
		this.finaliza();
		int ret = DllDownload.DLLReadLeMemorias(portaSerial, arquivoBIN, numeroSerie, (byte) 1);
		if (ret == 0) {
			ret = DLLAto17.DLLATO17GeraArquivo(arquivoBIN, nomeArquivo, Integer.toString(inicioCOO), Integer.toString(fimCOO), (byte) 67, numeroProprietario, (ordem == 0 ? "" : ""));
		}
		this.inicializa(portaSerial, false, false, false, ativaLog);
		if(ret == 0) {
			return true;
		} else {
			mensagemErro = "";
			return false;
		}
	}

	//Metodo responsavel por gerar o ato 17 por CRZ
	@Override
		public boolean geraAtoCotepe1704PorCRZ(int inicioCRZ, int fimCRZ, String nomeArquivo) {

		FiscNetLeitura DllDownload = FiscNetLeitura.INSTANCE;
		FiscNetAto17 DLLAto17 = FiscNetAto17.INSTANCE;

		String numeroSerie = getNumeroSerie();
		String numeroProprietario = Integer.toString(getNumeroProprietario());
		this.finaliza();

		int ret = DllDownload.DLLReadLeMemorias(portaSerial, arquivoBIN, numeroSerie, (byte) 1);
		if (ret == 0) {
			ret = DLLAto17.DLLATO17GeraArquivo(arquivoBIN, nomeArquivo, Integer.toString(inicioCRZ), Integer.toString(fimCRZ), (byte) 67, numeroProprietario, "");
		}

		this.inicializa(portaSerial, false, false, false, ativaLog);
		if(ret == 0) {
			return true;
		} else {
			mensagemErro = "";
			return false;
		}

	}
	//Remove do texto do cupom tres sequencias fixas antes do envio a Impressora Fiscal
	@Override
	public String trataFonte(String cupom) {

		cupom = cupom.replace(MotivoCancelamentoHelper.decodeXorText(""), "");
		cupom = cupom.replace(LoginSelfCheckout.decodeXorString(""), "");
		cupom = cupom.replace(MotivoCancelamentoHelper.decodeXorText(""), "");
		return cupom;
	}

	/**
	 * Forma a mensagem a ser enviada para a impressora, concatenando ate 7 linhas
	 * de um array de String com um separador e passando o resultado por trataFonte.
	 *
	 * @param linha linhas da mensagem, encerradas pela primeira posicao nula
	 * @return mensagem concatenada e tratada
	 */
	protected String getMensagemCupom(String[] linha) {
		String concat = "";
		int cont = 0;
		for(int i = 0; i < 7 && linha[i] != null; i++) {
			//Junta todas as linhas para colocar na DLL
			if(++cont > 1)
				concat+=LoginSelfCheckout.decodeXorString("");
			concat +=linha[i];
		}
		concat = this.trataFonte(concat);
		return concat;
	}

	@Override
		public boolean fechaCupomFiscal(OperacaoContexto operador){

		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getMensagemCupom(new MensagemCupomFiscal().getMensagemCupomFiscal()), 7);
		boolean ret;
		ret = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")));

		if(ret) {
			DadosCliente cliente = getClienteOuConsumidorIdentificado(operador);
			DLLG2.DLLG2_LimpaParams(handle);
			DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), cliente.getEndereco(), 7);
			DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), cliente.getDocumento(), 7);
			DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), cliente.getNome(), 7);
			ret = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")));
			if(ret) {
				DLLG2.DLLG2_LimpaParams(handle);
				DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getPdvControl().getUsuario().getCodigo(), 7);
				ret = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,LoginSelfCheckout.decodeXorString("")));
			}
		}
		return ret;
	}

	@Override
		public boolean fechaCupomNaoFiscal(OperacaoContexto operador) {

		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getPdvControl().getUsuario().getCodigo(), 7);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem()), 7);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")));
	}

	@Override
		public boolean subtotalizaCupomFiscal(OperacaoContexto operador) {
		BigDecimal valorJurosDescontos = operador.getTotalizadores().getValorAcrescimosDescontosSubtotal();
		if(valorJurosDescontos.compareTo(BigDecimal.ZERO) == 0) {
			return true;
		}
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), decimalFormat[2].format(valorJurosDescontos), 6);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
		public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operador) {
		BigDecimal valorJurosDescontos = operador.getTotalizadores().getValorAcrescimosDescontosSubtotal();
		if(valorJurosDescontos.compareTo(BigDecimal.ZERO) == 0) {
			return true;
		}
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 0);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), decimalFormat[2].format(valorJurosDescontos), 6);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,MotivoCancelamentoHelper.decodeXorText("")));
	}

	@Override
		public boolean abreDia(){
		return imprimeLeituraX();
	}

}
