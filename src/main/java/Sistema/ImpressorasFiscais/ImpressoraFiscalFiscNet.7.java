package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.JNA.FiscNetAto17;
import Sistema.JNA.FiscNetLeitura;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscalFiscNet extends ImpressoraFiscal {

    protected DllG2 DLLG2 = DllG2.INSTANCE;
    protected int handle;
    protected String portaSerial;
    protected boolean ativaLog;
    protected String arquivoBIN;

    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        int cro;
        int crz;
        BigDecimal vendaBruta;
        DadosUltimaReducaoZ dados = new DadosUltimaReducaoZ();
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
            crz = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto("")));
            dados.setCrz(crz);
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto("") + crz + LoginSelfCheckout.decodificaString(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
                cro = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodificaString("")));
                dados.setCro(cro);
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), LoginSelfCheckout.decodificaString("") + crz + MotivoCancelamentoHelper.decodificaTexto(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
                    vendaBruta = Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto("")).replace(LoginSelfCheckout.decodificaString(""), ""));
                    dados.setVendaBruta(vendaBruta);
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), "", 7);
                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
                        dados.setCroAtual(Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto(""))));
                    }
                }
            }
        }
        return dados;
    }

    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        return BigDecimal.ZERO;
    }

    @Override
    public Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> totalizadores) {
        Map<String, BigDecimal> totaisOperacionais = new HashMap<>();
        for (String totKey : totalizadores.keySet()) {
            if (!totKey.startsWith("") && !totKey.startsWith("")) {
                continue;
            }
            String aliq = mapaAliquotas.get(totKey);
            if (!adicionaTotalizador(LoginSelfCheckout.decodificaString("") + aliq + MotivoCancelamentoHelper.decodificaTexto(""), totKey, totalizadores, totaisOperacionais)) {
                return null;
            }
        }

        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        if (!adicionaTotalizador(LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), totalizadores, totaisOperacionais)) {
            return null;
        }
        return totaisOperacionais;
    }

    private boolean adicionaTotalizador(String campo, String totalizador, Map<String, TotalizadorOperacao> totalizadores, Map<String, BigDecimal> totaisOperacionais) {
        String vlTotalizador;
        boolean sucesso = true;
        if (totalizadores.containsKey(totalizador)) {
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), campo, 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
                vlTotalizador = buscaRetorno(handle, LoginSelfCheckout.decodificaString(""));
                totaisOperacionais.put(totalizador, Util.string2BigDecimal(vlTotalizador, 2));
            } else {
                sucesso = false;
                getPdvControl().getLog().escreve("", MotivoCancelamentoHelper.decodificaTexto("") + totalizador + LoginSelfCheckout.decodificaString(""));
            }
        }
        return sucesso;
    }

    @Override
    public boolean geraNotaFiscalPaulista(LocalDate dataInicio, LocalDate dataFim, String caminho) {
        boolean retorno = true;
        LocalDate data;
        int result;
        String arquivo;
        String dataInicial;
        FiscNetLeitura DLLFNL;
        DLLFNL = FiscNetLeitura.INSTANCE;
        FiscNetAto17 DLLATO17;
        DLLATO17 = FiscNetAto17.INSTANCE;
        String numeroSerie;
        String cnpj;
        numeroSerie = getNumeroSerie();
        cnpj = Integer.toString(getNumeroProprietario());
        finaliza();
// gera arquivo bin
        result = DLLFNL.DLLReadLeMemorias(portaSerial, arquivoBIN, numeroSerie, (byte) 1);
        if (result == 0) {
            for (data = dataInicio; data.compareTo(dataFim) <= 0 && result == 0; data = data.plusDays(1)) {
                arquivo = caminho + getNomeArquivoNotaFiscalPaulista(numeroSerie, data);
                dataInicial = Util.formataDataHora(data, MotivoCancelamentoHelper.decodificaTexto(""));
                result = DLLATO17.DLLATO17GeraArquivo(arquivoBIN, arquivo, dataInicial, dataInicial, (byte) 77, cnpj, "");
                if (result != 0) {
                    mensagemErro = "";
                }
            }
        } else {
            mensagemErro = "";
        }
        inicializa(portaSerial, false, false, false, ativaLog);
        if (result == 0) {
            retorno = true;
        } else {
            retorno = false;
        }
        return retorno;
    }

    protected BigDecimal getTotalDiaImpostoIcms() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
            return Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto("")), 2);
        }
        return BigDecimal.ZERO;
    }

    protected BigDecimal getTotalDiaImpostoIss() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodificaString("")))) {
            return Util.string2BigDecimal(buscaRetorno(handle, MotivoCancelamentoHelper.decodificaTexto("")), 2);
        }
        return BigDecimal.ZERO;
    }

    @Override
    public int getNumeroColunas() {
        return 48;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicio, LocalDate dataFim, boolean simplificado) {
        String inicio = Util.formataDataHora(dataInicio, "");
        String ate = Util.formataDataHora(dataFim, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), inicio, 2);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), ate, 2);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), 7);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), simplificado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean simplificado) {
        int tipoImpressao;
        String str = String.valueOf(reducaoInicial);
        String str1 = String.valueOf(reducaoFinal);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), str, 4);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), str1, 4);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), MotivoCancelamentoHelper.decodificaTexto(""), 7);
        tipoImpressao = 0;
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), simplificado ? "" : "", tipoImpressao);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    @Override
    public boolean leMFDPorData(LocalDate dataInicio, LocalDate dataFim, String arquivo) {
        String inicio;
        String ate;
        boolean retorno;
        String parametro;
        inicio = Util.formataDataHora(dataInicio, "");
        ate = Util.formataDataHora(dataFim, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), inicio, 2);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodificaTexto(""), ate, 2);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), "", 7);
        parametro = MotivoCancelamentoHelper.decodificaTexto("");
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, parametro))) {
            retorno = geraArquivo(arquivo);
        } else {
            retorno = false;
        }
        return retorno;
    }

    @Override
    public boolean leMFDPorCOO(int cooInicio, int cooFim, LocalDate dataReferencia, String arquivo) {
        String inicio;
        String ate;
        int formatoDisposto;
        inicio = Integer.toString(cooInicio);
        ate = Integer.toString(cooFim);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        formatoDisposto = 9;
        DLLG2.DLLG2_AdicionaParam(handle, "", inicio, formatoDisposto);
        DLLG2.DLLG2_AdicionaParam(handle, "", ate, formatoDisposto);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodificaString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodificaTexto("")))) {
            return geraArquivo(arquivo);
        }
        return false;
    }

}
