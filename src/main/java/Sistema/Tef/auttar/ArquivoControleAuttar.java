/*
 * Parses an Auttar control file's content into transaction fields and builds a file name back from
 * them. carregaArquivoControle splits the content into eight positional fields and derives the
 * decimal amount from the cents text. getNomeArquivo joins the same fields into a name that stays
 * cached until a setter that resets it is called. isPix, getValorFormatado and getDetalhesArquivo
 * give views of the loaded data, and the static helpers transform text for callers.
 */
package Sistema.Tef.auttar;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Terceiros.Serasa;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ArquivoControleAuttar {
    private String tipoTransacao;
    private String numeroOperacao;
    private String numeroTransacao;
    private String dataTransacaoStr;
    private String valorTransacaoStr;
    private String nsu;
    private String idPix;
    private String codigoPspPix;

    /**
     * Amount in reais, set only by carregaArquivoControle; calling setValorTransacaoStr alone
     * leaves this value as it was.
     */
    private BigDecimal valorTransacao;
    /**
     * Cached result of getNomeArquivo; setters that null it force the name to be rebuilt on the
     * next call.
     */
    private String nomeArquivo;

    public ArquivoControleAuttar() {
    }

    /**
     * Carrega os campos a partir do conteúdo do arquivo de controle.
     */
    ArquivoControleAuttar(String conteudoArquivo) {
        carregaArquivoControle(conteudoArquivo);
    }

    /**
     * Null or empty content leaves every field untouched. Fields are taken by position 0 to 7, so
     * shorter content yields null for the missing positions.
     */
    public void carregaArquivoControle(String conteudoArquivo) {
        if (!Util.stringNullOrEmpty(conteudoArquivo)) {
            String[] informacoes = conteudoArquivo.replace("", "").split("");
            setTipoTransacao(getValor(informacoes, 0));
            setNumeroOperacao(getValor(informacoes, 1));
            setNumeroTransacao(getValor(informacoes, 2));
            setDataTransacaoStr(getValor(informacoes, 3));
            setValorTransacaoStr(getValor(informacoes, 4)); //valor em centavos
            setNsu(getValor(informacoes, 5));
            setIdPix(getValor(informacoes, 6));
            setCodigoPspPix(getValor(informacoes, 7));

            if (!Util.stringNullOrEmpty(valorTransacaoStr)) {
                // Converts cents to reais with two decimals, so "1250" becomes 12.50.
                valorTransacao = Util.string2BigDecimal(valorTransacaoStr).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
            }
        }
    }

    /**
     * The bounds check lets content with fewer parts load without an
     * ArrayIndexOutOfBoundsException.
     */
    private String getValor(String[] informacoes, int posicao) {
        if ((informacoes != null) && (posicao >= 0) && (posicao < informacoes.length)) {
            return informacoes[posicao];
        }

        return null;
    }

    public String getTipoTransacao() {
        return tipoTransacao;
    }

    public void setTipoTransacao(String tipoTransacao) {
        nomeArquivo = null;
        this.tipoTransacao = tipoTransacao;
    }

    public String getNumeroOperacao() {
        return numeroOperacao;
    }

    public void setNumeroOperacao(String numeroOperacao) {
        this.numeroOperacao = numeroOperacao;
    }

    public String getNumeroTransacao() {
        return numeroTransacao;
    }

    public void setNumeroTransacao(String numeroTransacao) {
        nomeArquivo = null;
        this.numeroTransacao = numeroTransacao;
    }

    public String getDataTransacaoStr() {
        return dataTransacaoStr;
    }

    public void setDataTransacaoStr(String dataTransacaoStr) {
        nomeArquivo = null;
        this.dataTransacaoStr = dataTransacaoStr;
    }

    public String getValorTransacaoStr() {
        return valorTransacaoStr;
    }

    public void setValorTransacaoStr(String valorTransacaoStr) {
        nomeArquivo = null;
        // Stored as the text of the integer from Util.string2Integer with 0 as default, so both
        // the name and the derived amount use this normalized form.
        this.valorTransacaoStr = Util.string2Integer(valorTransacaoStr, 0).toString();
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String nsu) {
        nomeArquivo = null;
        this.nsu = nsu;
    }

    public String getIdPix() {
        return idPix;
    }

    public void setIdPix(String idPix) {
        this.idPix = idPix;
    }

    public String getCodigoPspPix() {
        return codigoPspPix;
    }

    public void setCodigoPspPix(String codigoPspPix) {
        nomeArquivo = null;
        this.codigoPspPix = codigoPspPix;
    }
    
    public String getNomeArquivo() {
        // Rebuilds only when no name is cached. The fields are joined in a fixed order with
        // separators, and nsu, idPix and codigoPspPix are added only when non-empty, so their
        // presence changes the name.
        if (Util.stringNullOrEmpty(nomeArquivo)) {
            StringBuilder nomeArquivoBuilder = new StringBuilder();
            nomeArquivoBuilder.append(tipoTransacao);
            nomeArquivoBuilder.append("");
            nomeArquivoBuilder.append(numeroOperacao);
            nomeArquivoBuilder.append("");
            nomeArquivoBuilder.append(numeroTransacao);
            nomeArquivoBuilder.append("");
            nomeArquivoBuilder.append(dataTransacaoStr);
            nomeArquivoBuilder.append("");
            nomeArquivoBuilder.append(valorTransacaoStr);
            
            if (!Util.stringNullOrEmpty(nsu)) {
                nomeArquivoBuilder.append("");
                nomeArquivoBuilder.append(nsu);
            }
            
            if (!Util.stringNullOrEmpty(idPix)) {
                nomeArquivoBuilder.append("");
                nomeArquivoBuilder.append(idPix);
            }
            
            if (!Util.stringNullOrEmpty(codigoPspPix)) {
                nomeArquivoBuilder.append("");
                nomeArquivoBuilder.append(codigoPspPix);
            }
            
            nomeArquivoBuilder.append("");
            nomeArquivo = nomeArquivoBuilder.toString();
        }
        
        return nomeArquivo;
    }
    
    @Override
    public String toString() {
        return getNomeArquivo();
    }

    /**
     * Compares the type with a decoded constant, ignoring case; a null type gives false.
     */
    public boolean isPix() {
        return MonitorArquivosPaf.decodeText("").equalsIgnoreCase(getTipoTransacao());
    }

    public String getValorFormatado() {
        // A null or zero amount yields an empty string instead of a formatted zero.
        if (!Util.bigDecimalNullOrZero(valorTransacao)) {
            return Util.formataNumero(valorTransacao, Serasa.decodeValue(""));
        }

        return "";
    }

    public String getDetalhesArquivo() {
        // Joins the type, the NSU and the formatted amount with decoded separator texts.
        String ret = new StringBuilder().insert(0, tipoTransacao).append(MonitorArquivosPaf.decodeText("")).append(nsu).append(Serasa.decodeValue("")).append(Util.formataNumero(valorTransacao, MonitorArquivosPaf.decodeText(""))).toString();

        return ret;
    }

    // Decodifica um texto ofuscado aplicando XOR alternado com duas chaves, do fim para o início.
    public static String decodeChars(String texto) {
        int semente = (3 ^ 5) << 3 ^ 2;
        int tamanho = texto.length();
        char[] caracteres = new char[tamanho];
        int chaveAnterior = 5 << 3;
        int posicao;
        int indice = posicao = tamanho - 1;
        int chaveAtual = 2 << 3 ^ 3;
        // Walks from the last index down, alternating keys: for a three-char text, indexes 2 and 0
        // use chaveAtual and index 1 uses chaveAnterior.
        for (; indice >= 0; indice = posicao) {
            int atual = posicao;
            char caractere = texto.charAt(atual);
            posicao--;
            caracteres[atual] = (char) (caractere ^ chaveAtual);
            // Stops after the first char of a pair when the length is odd; an empty text skips the
            // loop and returns an empty string.
            if (posicao < 0) {
                break;
            }
            int anterior = posicao;
            posicao--;
            caracteres[anterior] = (char) (texto.charAt(anterior) ^ chaveAnterior);
        }
        return new String(caracteres);
    }

    /**
     * Returns its argument unchanged, as do the three helpers below.
     */
    public static String decodeString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }

    public static String decryptText(String s) {
        return s;
    }

    public static String unscrambleText(String s) {
        return s;
    }
}
