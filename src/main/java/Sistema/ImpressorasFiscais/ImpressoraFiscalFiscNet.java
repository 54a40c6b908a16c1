package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.Model.CupomVinculado;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscalFiscNet extends ImpressoraFiscal {

    public static final int INDICADOR = 0;
    public static final int DATA = 2;
    public static final int HORA = 3;
    public static final int INTEIRO = 4;
    public static final int LONG = 5;
    public static final String MASCARA_DATA = "";
    public static final String MASCARA_DATA_HORA = "";
    public static final int MOEDA = 6;
    public static final int STRING = 7;
    public static final int INTEIRO_SEM_SINAL = 9;
    public static final int LONG_SEM_SINAL = 10;
    protected DllG2 DLLG2 = DllG2.INSTANCE;
    protected int tamBuffer;
    protected int handle;
    protected String portaSerial;
    protected boolean ativaLog;
    protected byte[] buffer;
    protected int colunaConversao;
    protected String arquivoBIN;

    protected abstract void logarNomeDriver();

    @Override
    public void finaliza() {

    }

    @Override
    public boolean inicializa(String porta, boolean obterAliquotas, boolean obterFinalizadoras, boolean validarConfigImpFiscal, boolean log) {
        portaSerial = porta;
        this.ativaLog = log;
        logarNomeDriver();

        DLLG2 = DllG2.INSTANCE;
        tamBuffer = 3999;
        buffer = new byte[tamBuffer];
        String retorno;
        handle = DLLG2.DLLG2_IniciaDriver(porta);

        if (handle == -1) {
            mensagemErro = ("");
            return false;		// deu erro abrindo a DLL
        }

        ativaLog(log);

        String cmd;

        DLLG2.DLLG2_DefineTimeout(handle, 90);

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), LoginSelfCheckout.decodifica(""), STRING);
        cmd = MotivoCancelamentoHelper.decodifica("");

        if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd))) {
            return false;
        }

        if (obterAliquotas) {
            retorno = buscaRetorno(handle, LoginSelfCheckout.decodifica(""));

            arquivoBIN = retorno + MotivoCancelamentoHelper.decodifica("");
            
            // carrega as aliquotas no mapa

            for (int i = 0; i <= 15; i++) {
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodifica(""), Integer.toString(i), INTEIRO);
                cmd = MotivoCancelamentoHelper.decodifica("");
                if (DLLG2.DLLG2_ExecutaComando(handle, cmd) > 0) {
                    retorno = buscaRetorno(handle, LoginSelfCheckout.decodifica(""));
                    retorno = retorno.replace(MotivoCancelamentoHelper.decodifica(""), "");
                    if (!retorno.isEmpty()) {
                        String termo = buscaRetorno(handle, LoginSelfCheckout.decodifica(""))
                                .equals(MotivoCancelamentoHelper.decodifica("")) ? "" : "";
                        mapaAliquotas.put(termo + Util.zeroEsquerda(retorno, 4), Integer.toString(i));
                        mapaAliquotas.put(Integer.toString(i), termo + Util.zeroEsquerda(retorno, 4));
                        numeroAliquotasLidas++;
                    }
                }
            }

            // coloca as outras alíquotas no mapa 
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), MotivoCancelamentoHelper.decodifica(""));
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), "");
            mapaAliquotas.put(MotivoCancelamentoHelper.decodifica(""), "");
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), "");
            mapaAliquotas.put(MotivoCancelamentoHelper.decodifica(""), "");
            mapaAliquotas.put(LoginSelfCheckout.decodifica(""), "");
            mapaAliquotas.put(MotivoCancelamentoHelper.decodifica(""), "");

            if (obterFinalizadoras) {
                // carrega as finalizadoras no mapa
                for (int i = 0; i <= 14; i++) {
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodifica(""), Integer.toString(i), INTEIRO);
                    cmd = MotivoCancelamentoHelper.decodifica("");
                    if (DLLG2.DLLG2_ExecutaComando(handle, cmd) > 0) {
                        retorno = buscaRetorno(handle, LoginSelfCheckout.decodifica(""));
                        String ACBr = buscaRetorno(handle, MotivoCancelamentoHelper.decodifica(""))
                                .equals(LoginSelfCheckout.decodifica("")) ? "" : "";
                        if (!retorno.isEmpty()) {
                            getMapaFinalizadores().put(i, ACBr + retorno);
                        }
                    }
                }

                // carrega os relat gerenciais no mapa
                for (int i = 0; i <= 19; i++) {
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), Integer.toString(i), INTEIRO);
                    cmd = LoginSelfCheckout.decodifica("");
                    if (DLLG2.DLLG2_ExecutaComando(handle, cmd) > 0) {
                        retorno = buscaRetorno(handle, MotivoCancelamentoHelper.decodifica(""));
                        if (!retorno.isEmpty()) {
                            getMapaRelatoriosGerenciais().put(i, retorno);
                        }
                    }
                }

                // carrega os totalizadores não fiscais no mapa
                for (int i = 0; i <= 14; i++) {
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodifica(""), Integer.toString(i), INTEIRO);
                    cmd = MotivoCancelamentoHelper.decodifica("");
                    if (DLLG2.DLLG2_ExecutaComando(handle, cmd) > 0) {
                        retorno = buscaRetorno(handle, LoginSelfCheckout.decodifica(""));
                        if (!retorno.isEmpty()) {
                            getMapaTotalizadoresNaoFiscais().put(i, retorno);
                        }
                    }
                }
            }

            if (!validarConfigImpFiscal || validaConfiguracaoImpressoraFiscal(false, true, true)) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public boolean isProgramacaoHabilitada() {
        return true;
    }

    @Override
    public byte programacaoRequerNumeros() {
        return 7;
    }

    @Override
    public Boolean permiteDescontoVariosItens() {
        return true;
    }

    @Override
    public boolean isUmaDataAtoCotepe1704() {
        return false;
    }

    @Override
    public boolean isSangriaSuprimentoInterno() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public Boolean arredonda() {
        return true;
    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        return true;
    }

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;

    }

    @Override
    public boolean isDescontoISSHabilitado() {
        return false;
    }

    @Override
    public boolean permiteCancelarDescontoItem() {
        return true;
    }

    @Override
    public boolean permiteCancelarAcrescimoItem() {
        return true;
    }

    @Override
    public boolean cancelaCupomFiscalFechado() {
        return cancelaCupomFiscalAberto();
    }

    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
        return cancelaCupomFiscalAberto();

    }

    @Override
    public boolean refazGrandeTotal() {
        return true;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return true;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_85_01;
    }

    @Override
    public boolean beep(boolean longo) {
        return true;
    }

    @Override
    public boolean getCupomVinculadoPendente() {
        return false;
    }

    @Override
    public String getVersaoDLL() {
        return DLLG2.DLLG2_Versao("", 0);
    }

    @Override
    public boolean ativaLog(boolean log) {
        if (log) {
            String arquivo = LoginSelfCheckout.decodifica("");
            String data = Util.formataDataHora(DataHoraFactory.getData(), "");
            arquivo += data + MotivoCancelamentoHelper.decodifica("");
            DLLG2.DLLG2_SetaArquivoLog(arquivo);
        }
        return log;
    }

    @Override
    public boolean abreGaveta() {
        String cmd = LoginSelfCheckout.decodifica("");
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
    }

    @Override
    public boolean getGavetaAberta() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), LoginSelfCheckout.decodifica(""), STRING);
        String cmd = MotivoCancelamentoHelper.decodifica("");
        if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd))) {
            return false;
        }
        int valor = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodifica("")));
        if (valor == 1) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean cortaPapel() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), "", INTEIRO);
        String cmd = LoginSelfCheckout.decodifica("");
        DLLG2.DLLG2_ExecutaComando(handle, cmd);
        return true;

    }

    @Override
    public boolean abreCupomFiscal() {

        marcaAberturaCupomFiscal(true);
        inicializaTotalizadoresCupomFiscal();

        String cmd;

        DLLG2.DLLG2_LimpaParams(handle);
        cmd = MotivoCancelamentoHelper.decodifica("");
        boolean retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));

        marcaAberturaCupomFiscal(false);
        return retorno;

    }

    @Override
    public boolean cancelaCupomVinculadoFechado(CupomVinculado cupomEstorno) {
        String cmd;
        boolean retorno = false;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, "", Integer.toString(cupomEstorno.getCoo()), LONG_SEM_SINAL);
        cmd = LoginSelfCheckout.decodifica("");
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd))) {
            cmd = MotivoCancelamentoHelper.decodifica("");
            retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
        }
        return retorno;
    }

    @Override
    public boolean abreCupomNaoFiscal() {
        DLLG2.DLLG2_LimpaParams(handle);
        String cmd = LoginSelfCheckout.decodifica("");
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
    }

    @Override
    public boolean registraItemNaoFiscal(String nomeTotNaoFiscal, BigDecimal valor, String indice) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), indice, INTEIRO_SEM_SINAL);
        DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(valor), MOEDA);
        String cmd = LoginSelfCheckout.decodifica("");
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
    }

    @Override
    public boolean cancelaCupomNaoFiscalAberto() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), getPdvControl().getUsuario().getCodigo(), STRING);
        String cmd = LoginSelfCheckout.decodifica("");
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd));
    }

    @Override
    public boolean cancelaCupomFiscalAberto() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodifica(""), getPdvControl().getUsuario().getCodigo(), STRING);
        String cmd = LoginSelfCheckout.decodifica("");
        if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, cmd))) {
            return false;
        }
        posicionaPapel();
        return true;

    }

    protected boolean trataRetorno(int ret) {
        mensagemErro = null;

        if (ret > 0) {
            ret = DLLG2.DLLG2_ObtemCodErro(handle);
            if (ret != 0) {				// se o retorno dse DLL deu erro
                String parametro = DLLG2.DLLG2_ObtemCircunstancia(handle, "", 0);
                mensagemErro = parametro + MotivoCancelamentoHelper.decodifica("") + ret + LoginSelfCheckout.decodifica("");
            }
        } else {				// se o retorno da DLL n foi OK
            mensagemErro = "";
        }
        if (mensagemErro == null) {
            DLLG2.DLLG2_DefineTimeout(handle, 90);
            return true;
        } else {
            getPdvControl().getLog().escreve("", mensagemErro);
            mensagemErro = MotivoCancelamentoHelper.decodifica("") + mensagemErro;
            return false;
        }
    }

    private String getBufferString() {
        int i = 0;
        for (; i < tamBuffer; i++) {
            if (buffer[i] == 0) {      // o byte 0 marca o fim da string
                return new String(buffer, 0, i);
            }
        }
        return "";
    }

    protected String buscaRetorno(int handle, String v) {
        if (trataRetorno(DLLG2.DLLG2_Retorno(handle, 0, v, 0, buffer, tamBuffer))) {
            return getBufferString();
        }
        return "";
    }

    private String converteTipoMemoria(int tipoMemoria) {
        String retorno = null;
        switch (tipoMemoria) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            default:
                return retorno;
        }
    }
    
}
