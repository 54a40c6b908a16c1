package Sistema.ImpressorasFiscais;

import Sistema.Control.EcfIndisponivelAcao;
import Sistema.JNA.DLLG2_Gerador;
import Sistema.JNA.DllG2_DataRegis;
import Sistema.JNA.FiscNetLeitura;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.TrataSaldoEmCaixa;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalDataregis extends ImpressoraFiscal {

    private DllG2_DataRegis DLLG2;
    private int handle;
    private String portaSerial;
    private byte[] buffer;
    private int tamBuffer;
    private int colunaConversao;

    @Override
    public boolean defineTotalizadorNaoFiscal(int indice, String nome) {
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, IdentificaDadosEntrega.decodeXorString(""), Integer.toString(indice), 0);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), nome, 7);
        return this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, IdentificaDadosEntrega.decodeXorString("")));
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
    public boolean refazGrandeTotal() {
        return true;
    }

    @Override
    public int getNumeroColunas() {
        return 48;
    }

    @Override
    public int getStatusPapel() {
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
            if (Util.string2int(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString(""))) == 1) {
                return 2;
            }
            DLLG2.DLLG2_LimpaParams(this.handle);
            DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
            if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
                if (Util.string2int(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString(""))) == 1) {
                    return 1;
                }
                return 0;
            }
            return 4;
        }
        return 4;
    }

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;
    }

    private boolean trataRetornoDLL_Gerador(int retorno) {
        if (retorno == 0) {
            this.mensagemErro = null;
        } else if (retorno == -1) {
            this.mensagemErro = "";
        } else if (retorno == -2) {
            this.mensagemErro = "";
        } else if (retorno == -3) {
            this.mensagemErro = "";
        } else if (retorno == -4) {
            this.mensagemErro = "";
        } else if (retorno == -5) {
            this.mensagemErro = "";
        } else if (retorno == -6) {
            this.mensagemErro = "";
        } else if (retorno == -7) {
            this.mensagemErro = "";
        } else if (retorno == -8) {
            this.mensagemErro = "";
        } else if (retorno == -9) {
            this.mensagemErro = "";
        } else if (retorno == -10) {
            this.mensagemErro = "";
        } else if (retorno == -11) {
            this.mensagemErro = "";
        } else if (retorno == -12) {
            this.mensagemErro = "";
        } else if (retorno == -13) {
            this.mensagemErro = "";
        } else if (retorno == -14) {
            this.mensagemErro = "";
        } else if (retorno == -15) {
            this.mensagemErro = "";
        } else if (retorno == -16) {
            this.mensagemErro = "";
        } else {
            this.mensagemErro = "";
        }
        if (this.mensagemErro == null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String diretorio) {
        boolean continua = true;
        String modelo = this.getModelo();
        String numeroSerie = this.getNumeroSerie();
        this.finaliza();
        for (LocalDate dia = dataInicial; dia.compareTo(dataFinal) <= 0 && continua; dia = dia.plusDays(1l)) {
            String dataFormatada = Util.formataDataHora(dia, "");
            String caminhoArquivo = (new StringBuilder()).insert(0, diretorio).append(getNomeArquivoNotaFiscalPaulista(numeroSerie, dia)).toString();
            int retornoGera;
            if ((retornoGera = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704(this.portaSerial, modelo, caminhoArquivo, dataFormatada)) == -8) {
                Util.excluirArquivo(caminhoArquivo);
                continue;
            }
            continua = this.trataRetornoDLL_Gerador(retornoGera);
            if (!continua) {
                Util.excluirArquivo(caminhoArquivo);
            }
        }
        if (!this.reinicializa()) {
            this.getPdvControl().executaAcao(new EcfIndisponivelAcao());
        }
        return continua;
    }

    @Override
    public int getCER(String parametro) {
        int valor = 0;
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), (new StringBuilder()).insert(0, IdentificaDadosEntrega.decodeXorString("")).append(parametro).append(TrataSaldoEmCaixa.decodeString("")).toString(), 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, IdentificaDadosEntrega.decodeXorString("")))) {
            valor = Util.string2int(this.buscaRetorno(this.handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return valor;
    }

    @Override
    public boolean isDescontoISSHabilitado() {
        return false;
    }

    @Override
    public String getVersaoDLL() {
        return DLLG2.DLLG2_Versao("", 0);
    }

    @Override
    public Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> totalizadores) {
        Map<String, BigDecimal> resposta = new HashMap<>();
        for (String codigo : totalizadores.keySet()) {
            if (codigo.startsWith("") || codigo.startsWith("")) {
                String aliquota = this.mapaAliquotas.get(codigo);
                if (!this.adicionaTotalizador((new StringBuilder()).insert(0, IdentificaDadosEntrega.decodeXorString("")).append(aliquota).append(TrataSaldoEmCaixa.decodeString("")).toString(), codigo, totalizadores, resposta)) {
                    return null;
                }
            }
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        return resposta;
    }

    private boolean adicionaTotalizador(String valor, String chave, Map<String, TotalizadorOperacao> totalizadores, Map<String, BigDecimal> resultado) {
        boolean sucesso = true;
        if (totalizadores.containsKey(chave)) {
            DLLG2.DLLG2_LimpaParams(this.handle);
            DLLG2.DLLG2_AdicionaParam(this.handle, IdentificaDadosEntrega.decodeXorString(""), valor, 7);
            if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
                resultado.put(chave, Util.string2BigDecimal(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString("")), 2));
            } else {
                sucesso = false;
                this.getPdvControl().getLog().escreve("", (new StringBuilder()).insert(0, TrataSaldoEmCaixa.decodeString("")).append(chave).append(IdentificaDadosEntrega.decodeXorString("")).toString());
            }
        }
        return sucesso;
    }

    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        return BigDecimal.ZERO;
    }

    @Override
    public int getReducoesZRestantes() {
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
            return Util.string2int(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString("")));
        }
        return 0;
    }

    @Override
    public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String caminho) {
        String numeroSerie = this.getNumeroSerie();
        this.finaliza();
        int retorno = FiscNetLeitura.INSTANCE.DLLReadLeMemorias(this.portaSerial, caminho, numeroSerie, (byte) 1);
        if (!this.reinicializa()) {
            this.getPdvControl().executaAcao(new EcfIndisponivelAcao());
        }
        if (retorno == 0) {
            return true;
        }
        this.mensagemErro = (new StringBuilder()).insert(0, TrataSaldoEmCaixa.decodeString("")).append(retorno).toString();
        return false;
    }

    @Override
    public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String caminho) {
        boolean sucesso;
        DLLG2.DLLG2_DefineTimeout(this.handle, 3600);
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, "", "", 9);
        DLLG2.DLLG2_AdicionaParam(this.handle, "", IdentificaDadosEntrega.decodeXorString(""), 9);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), "", 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, IdentificaDadosEntrega.decodeXorString("")))) {
            sucesso = this.geraArquivoBinario(caminho);
        } else {
            sucesso = false;
        }
        return sucesso;
    }

    private boolean geraArquivoBinario (String caminho) {
        this.colunaConversao = 0;
        boolean sucesso = true;
        File arquivo = new File(caminho);
        Util.excluirArquivo(arquivo);
        try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(arquivo))) {
            // lê os blocos retornados pela impressora até que não haja mais dados
            for (boolean continua = true; continua;) {
                DLLG2.DLLG2_LimpaParams(this.handle);
                if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
                    if (this.trataRetorno(DLLG2.DLLG2_Retorno(this.handle, 0, IdentificaDadosEntrega.decodeXorString(""), 0, this.buffer, this.tamBuffer))) {
                        stream.write(this.buffer);
                    } else {
                        continua = false;
                    }
                } else {
                    sucesso = false;
                    break;
                }
            }
        } catch (IOException e) {
            this.mensagemErro = (new StringBuilder()).insert(0, TrataSaldoEmCaixa.decodeString("")).append(arquivo.getName()).toString();
            sucesso = false;
        }
        return sucesso;
    }

    @Override
    public int getCRZ() {
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
            return Util.string2int(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString(""))) + 1;
        }
        return 0;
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
