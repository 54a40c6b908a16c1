package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.JNA.FiscNetLeitura;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscalFiscNet extends ImpressoraFiscal {

    protected DllG2 DLLG2 = DllG2.INSTANCE;
    protected int handle;
    protected String portaSerial;
    protected boolean ativaLog;
    protected byte[] buffer;
    protected int tamBuffer;
    protected int colunaConversao;

    @Override
    public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean semTributacao, String nomeArquivo) {
        String dataIni = Util.formataDataHora(dataInicial, "");
        String dataFim = Util.formataDataHora(dataFinal, "");
        DLLG2.DLLG2_DefineTimeout(handle, (30 * 60 * 2));
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), dataIni, 2);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), dataFim, 2);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), (semTributacao ? "" : ""), 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(int inicial, int finall, boolean semTributacao, String nomeArquivo) {
        String reducoes = Integer.toString(inicial);
        String reducoesf = Integer.toString(finall);
        DLLG2.DLLG2_DefineTimeout(handle, (30 * 60 * 2));
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), reducoes, 9);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), reducoesf, 9);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), (semTributacao ? "" : ""), 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    @Override
    public boolean downloadMF(final LocalDate dataInicio, final LocalDate dataFim, String arquivo) {
        int i;
        final String nSerie = getNumeroSerie();
        finaliza();
        i = FiscNetLeitura.INSTANCE.DLLReadLeMemorias(portaSerial, arquivo, nSerie, (byte) 1);
        inicializa(portaSerial, false, false, false, ativaLog);
        if (i == 0) {
            return true;
        }
        mensagemErro = LoginSelfCheckout.decodeXorString("") + i;
        return false;
    }

    @Override
    public boolean downloadMFD(final LocalDate dataInicio, final LocalDate dataFim, String arquivo) {
        String dti = "";
        String dtf = "";
        DLLG2.DLLG2_DefineTimeout(handle, (30 * 60 * 2));
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, "", dti, 9);
        DLLG2.DLLG2_AdicionaParam(handle, "", MotivoCancelamentoHelper.decodeXorText(""), 9);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), dtf, 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            return geraArquivoBinario(arquivo);
        }
        return false;
    }

    private boolean geraArquivoBinario(String nomeArquivo) {
        int code = 0;
        File arquivo = new File(nomeArquivo);
        colunaConversao = 0;
        Util.excluirArquivo(arquivo);
        boolean continua = true;
        try (FileOutputStream writer = new FileOutputStream(arquivo);
                BufferedOutputStream buffWriter = new BufferedOutputStream(writer)) {
            while (continua) {
                DLLG2.DLLG2_LimpaParams(handle);
                code = DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""));
                if (!trataRetorno(code)) {
                    return false;
                }
                if (trataRetorno(DLLG2.DLLG2_Retorno(handle, 0, MotivoCancelamentoHelper.decodeXorText(""), 0, buffer, tamBuffer))) {
                    buffWriter.write(buffer);
                } else {
                    continua = false;
                }
            }
        } catch (IOException ex) {
            mensagemErro = LoginSelfCheckout.decodeXorString("") + arquivo.getName();
            return false;
        }
        return true;
    }

    @Override
    public int getCRZ() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            String ret = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
            return Util.string2int(ret) + 1;       // Retorna o último CRZ + 1
        }
        return 0;
    }

    private boolean geraArquivo(String nomeArquivo) {
        String linha;
        int code = 0;
        File arquivo = new File(nomeArquivo);
        colunaConversao = 0;
        Util.excluirArquivo(arquivo);
        boolean continua = true;
        try (FileWriter writer = new FileWriter(arquivo)) {
            while (continua) {
                DLLG2.DLLG2_LimpaParams(handle);
                code = DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""));
                if (!trataRetorno(code)) {
                    return false;
                }
                linha = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
                if (linha.length() == 0) {
                    continua = false;
                } else {
                    writer.append(converte(linha));
                }
            }
            writer.append("\r\n");
        } catch (IOException ex) {
            mensagemErro = LoginSelfCheckout.decodeXorString("") + arquivo.getName();
            return false;
        }
        return true;
    }

    // Remove os caracteres de controle e quebra a linha a cada 48 colunas
    private String converte(String linha) {
        StringBuilder resto = new StringBuilder();
        for (int i = 0; i < linha.length(); ++i) {
            char c = linha.charAt(i);
            if (c == '\n') {
                resto.append("\r\n");
                colunaConversao = 0;
            } else {
                if (c < 32) {
                    if (c == '\u001b') {
                        if (i < linha.length() - 1) {
                            c = linha.charAt(i + 1);
                            if (c == '!') {
                                ++i;
                                continue;
                            }
                            if (c == 'E') {
                                i += 2;
                                continue;
                            }
                        }
                    }
                    continue;
                }
                resto.append(c);
                ++colunaConversao;
                if (colunaConversao > 47) {
                    resto.append("\r\n");
                    colunaConversao = 0;
                }
            }
        }
        return resto.toString();
    }

    @Override
    public boolean intervencaoTecnica() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            String ret = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
            if (ret.charAt(0) == '1') {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean defineRelatorioGerencial(int codigoTotalizador, String descricao) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(codigoTotalizador), 0);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), descricao, 7);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
    }

    @Override
    public boolean defineAliquota(BigDecimal aliquota, boolean iss) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), (iss ? "" : ""), 0);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), decimalFormat[2].format(aliquota), 6);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
    }

    @Override
    public boolean defineMeioPagamento(int codigo, String descricao, boolean div) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(codigo), 0);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), descricao, 7);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), (div ? "" : ""), 0);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
    }

    @Override
    public boolean defineTotalizadorNaoFiscal(int codigo, String descricao) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(codigo), 0);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), descricao, 7);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
    }

    @Override
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        return true;
    }

    @Override
    public boolean capturaTotalizadores() {
        return true;
    }

}
