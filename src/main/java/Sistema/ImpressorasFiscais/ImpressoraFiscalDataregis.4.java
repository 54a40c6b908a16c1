package Sistema.ImpressorasFiscais;

import Sistema.JNA.DllG2_DataRegis;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.TrataSaldoEmCaixa;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDate;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING")
public class ImpressoraFiscalDataregis extends ImpressoraFiscal {

    private DllG2_DataRegis DLLG2;
    private int handle;
    private int colunaConversao;

    @Override
    public boolean getGavetaAberta() {
        boolean resultado = false;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""),
                TrataSaldoEmCaixa.IIiIiiiIIIII(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.IIiIiiiIIIII("")))) {
            if (Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""))) == 1) {
                resultado = true;
            } else {
                resultado = false;
            }
        }
        return resultado;
    }

    /**
     * Imprime memoria fiscal por data.
     *
     * @param dataInicial data inicial.
     * @param dataFinal data final.
     * @param detalhado se deve ou não imprimir detalhes
     * @return true/false.
     */
    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean detalhado) {
        String strDataInicial = Util.formataDataHora(dataInicial, "");
        String strDataFinal = Util.formataDataHora(dataFinal, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strDataInicial, 2);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strDataFinal, 2);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""),
                TrataSaldoEmCaixa.IIiIiiiIIIII(""), 7);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), detalhado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    /**
     * Imprime memoria fiscal por reducoes.
     *
     * @param reducaoInicial reducao inicial.
     * @param reducaoFinal reducao final.
     * @param detalhado se deve ou não imprimir detalhes
     * @return true/false.
     */
    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean detalhado) {
        String strDataInicial = String.valueOf(reducaoInicial);
        String strDataFinal = String.valueOf(reducaoFinal);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strDataInicial, 4);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strDataFinal, 4);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""),
                TrataSaldoEmCaixa.IIiIiiiIIIII(""), 7);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), detalhado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    /**
     * Lê a MFD por data e grava os dados em um arquivo.
     *
     * @param dataInicial data inicial
     * @param dataFinal data final
     * @param nomeArquivo nome do arquivo em que serão gravados os dados lidos
     * da MFD
     * @return true/false
     */
    @Override
    public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
        String strDataInicial = Util.formataDataHora(dataInicial, "");
        String strDataFinal = Util.formataDataHora(dataFinal, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strDataInicial, 2);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strDataFinal, 2);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    /**
     * Lê a MFD por primeiro e último COO e grava os dados em um
     * arquivo.
     *
     * @param cooInicial COO inicial
     * @param cooFinal COO final
     * @param data data (não utilizada)
     * @param nomeArquivo nome do arquivo em que serão gravados os dados lidos
     * da MFD
     * @return true/false
     */
    @Override
    public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate data, String nomeArquivo) {
        String strCooInicial = Integer.toString(cooInicial);
        String strCooFinal = Integer.toString(cooFinal);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, "", strCooInicial, 9);
        DLLG2.DLLG2_AdicionaParam(handle, "", strCooFinal, 9);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    /**
     * Lê a Memória Fiscal por data e grava os dados em um arquivo.
     *
     * @param dataInicial data inicial
     * @param dataFinal data final
     * @param detalhado true para leitura detalhada
     * @param nomeArquivo nome do arquivo em que serão gravados os dados lidos
     * da Memória Fiscal
     * @return true/false
     */
    @Override
    public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean detalhado, String nomeArquivo) {
        String strDataInicial = Util.formataDataHora(dataInicial, "");
        String strDataFinal = Util.formataDataHora(dataFinal, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strDataInicial, 2);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strDataFinal, 2);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), "", 7);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), detalhado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.IIiIiiiIIIII("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    // Lê os blocos de retorno da impressora até vir um vazio e os grava convertidos no arquivo.
    private boolean geraArquivo(String nomeArquivo) {
        int cont;
        boolean resultado = true;
        String strDados;
        File arq;

        colunaConversao = 0;
        cont = 1;
        Util.excluirArquivo(arq = new File(nomeArquivo));
        try (FileWriter writer = new FileWriter(arq)) {
            while (cont != 0) {
                DLLG2.DLLG2_LimpaParams(handle);
                if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
                    return false;
                }
                if ((strDados = buscaRetorno(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""))).length() == 0) {
                    cont = 0;
                } else {
                    writer.append(converte(strDados));
                }
            }
            writer.append("\r\n");
        } catch (IOException e) {
            resultado = false;
            mensagemErro = TrataSaldoEmCaixa.IIiIiiiIIIII("") + arq.getName();
        }
        return resultado;
    }

    // Remove caracteres de controle e sequências ESC, quebrando a linha a cada 48 colunas.
    private String converte(String dados) {
        char chr, chr2;
        StringBuilder buffer;
        int pos;

        pos = 0;
        buffer = new StringBuilder();
        while (pos < dados.length()) {
            if ((chr = dados.charAt(pos)) == '\n') {
                buffer.append("\r\n");
                colunaConversao = 0;
            } else if (chr == '\u001b') {
                if ((chr2 = dados.charAt(pos + 1)) == '!') {
                    pos++;
                } else if (chr2 == 'E') {
                    pos += 2;
                }
            } else if (chr > 31) {
                buffer.append(chr);
                colunaConversao++;
                if (colunaConversao > 47) {
                    buffer.append("\r\n");
                    colunaConversao = 0;
                }
            }
            pos++;
        }
        return buffer.toString();
    }

    /**
     * Lê a Memória Fiscal por redução e grava os dados em um arquivo.
     *
     * @param reducaoInicial redução inicial
     * @param reducaoFinal redução final
     * @param detalhado true para leitura detalhada
     * @param nomeArquivo nome do arquivo em que serão gravados os dados lidos
     * da Memória Fiscal
     * @return true/false
     */
    @Override
    public boolean leMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean detalhado, String nomeArquivo) {
        String strReducaoInicial = Integer.toString(reducaoInicial);
        String strReducaoFinal = Integer.toString(reducaoFinal);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strReducaoInicial, 9);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strReducaoFinal, 9);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), "", 7);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), detalhado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.IIiIiiiIIIII("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }
}
