package br.telnerio.commons.core.util;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import org.apache.xml.utils.XMLChar;

import unnamed.XorStringDecoderB;

/**
 * A famosa classe de utilitários
 */
public class Util {

    /**
     * Remove os acentos da string, opcionalmente substituindo tabulações e
     * quebras de linha.
     *
     * @param s a string
     * @param substituirQuebrasLinhaETabulacao se tabulações e quebras de linha devem ser substituídas
     * @return a string sem acentos
     */
    public static String removerAcentos(final String s, final boolean substituirQuebrasLinhaETabulacao) {
        if (s == null) {
            return "";
        }

        String resultado = Normalizer.normalize(s, Normalizer.Form.NFD);
        resultado = resultado.replaceAll(XorStringDecoderB.constante(""), "");

        if (substituirQuebrasLinhaETabulacao) {
            resultado = resultado.replace("\t", " ");
            resultado = resultado.replace("\r\n", " ");
            resultado = resultado.replace("\n", " ");
            resultado = resultado.replace("\r", "");

        }

        return resultado;
    }

    public static String removerAcentosSubstituiCaracteresEspeciais(final String s) {
        return removerAcentosSubstituiCaracteresEspeciais(s, true);
    }

    public static String removerAcentosSubstituiCaracteresEspeciais(final String s, boolean somenteQuebrasLinhaETabulacao) {
        String retorno = removerAcentos(s);

        if (!somenteQuebrasLinhaETabulacao) {
            retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
            retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
            retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        }

        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace("", "");

        StringBuilder s1 = new StringBuilder();

        for (int i = 0; i < retorno.length(); i++) {
            final char chr = retorno.charAt(i);

            if (XMLChar.isValid(chr)) {
                s1.append(chr);
            }
        }

        return s1.toString();
    }

    public static InputStream checaBOM(InputStream entrada) {
        PushbackInputStream push = new PushbackInputStream(new BufferedInputStream(entrada), 3);
        byte[] bytes = new byte[3];

        try {
            int lidos = push.read(bytes);
            if (lidos != -1) {
                // devolve ao fluxo o que foi lido, salvo quando for o BOM UTF-8 completo
                if (lidos < 3 || bytes[0] != (byte) 0xEF || bytes[1] != (byte) 0xBB || bytes[2] != (byte) 0xBF)
                    push.unread(bytes, 0, lidos);
            }

        } catch (IOException e) {
            LogSistema.escreveErroFatal(e);
        }

        return push;
    }


    /**
     * Remove acentos e substitui caracteres especiais.
     */
    public static String removerAcentosSubstituiCaracteresEspeciaisCte(final String valor) {
        // se precisar por algum caracter que não faça parte do layout, avise
        String retorno = removerAcentos(valor);

        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace("", XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));

        StringBuilder s1 = new StringBuilder();

        for (int i = 0; i < retorno.length(); i++) {
            final char chr = retorno.charAt(i);

            if (XMLChar.isValid(chr)) {
                s1.append(chr);
            }
        }

        return s1.toString();
    }

    public static String retornaCarateresEspeciaisXml(final String valor) {
        // se precisar por algum caracter que não faça parte do layout, avise
        String retorno = removerAcentos(valor);

        retorno = retorno.replace(XorStringDecoderB.constante(""), "");
        retorno = retorno.replace(XorStringDecoderB.constante(""), XorStringDecoderB.constante(""));
        retorno = retorno.replace("", "");

        return retorno;
    }

    public static String removerAcentosPdv(final String s1) {

        String s = "";
        String r = "";

        char[] semAcento = new char[256];

        for (int i = 0; i < semAcento.length; i++) {
            semAcento[i] = (char) i;
        }

        for (int i = 0; i < s.length(); i++) {
            semAcento[s.charAt(i)] = r.charAt(i);
        }

        StringBuilder retorno = new StringBuilder();
        for (int i = 0; i < s1.length(); i++) {
            char c = s1.charAt(i);
            char c2 = c < 256 ? semAcento[c] : c;
            // mantém quebras de linha; demais caracteres fora do ASCII imprimível, '\' e '|' viram espaço
            if (c2 != '\n') {
                if (((int) c2 < 32) || ((int) c2 > 127) || c2 == '\\' || c2 == '|') {
                    c2 = ' ';
                }
            }
            retorno.append(c2);
        }

        return retorno.toString();
    }

    /**
     * Remove os acentos da string, para uso em pesquisas.
     *
     * @param s a string
     * @return a string sem acentos
     */
    public static String removerAcentosPesquisa(final String s) {
        return removerAcentosPesquisa(s, true);
    }

    /**
     * Remove os acentos da string, para uso em pesquisas.
     *
     * @param s a string
     * @param aceitarCaixaAlta se a conversão deve aceitar caixa alta
     * @return a string sem acentos
     */
    public static String removerAcentosPesquisa(final String s, final boolean aceitarCaixaAlta) {
        if (s == null) {
            return "";
        }
        String comAcento = "";
        String semAcento = "";

        // 256 deve ser suficiente para quase todos os caracteres gráficos,
        // incluindo bastantes acentuados.
        char[] tabelaDeConvertibilidade = new char[256];

        // inicia a tabela mapeando cada caractere para ele mesmo
        for (int i = 0; i < tabelaDeConvertibilidade.length; i++) {
            tabelaDeConvertibilidade[i] = (char) i;
        }

        for (int i = 0; i < comAcento.length(); i++) {
            tabelaDeConvertibilidade[comAcento.charAt(i)] = aceitarCaixaAlta ? semAcento.charAt(i)
                    : semAcento.charAt(i);
        }

        StringBuilder retorno = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            // vai verificando, caractere por caractere, se o mesmo pode ser
            // convertido.
            c = c < 256 ? tabelaDeConvertibilidade[c] : c;

            retorno.append((char) c);
        }
        return retorno.toString();
    }

    /**
     * Verifica se o endereço pode ser resolvido, como indício de conexão com a internet.
     *
     * @param endereço o endereço a resolver
     * @return True(Existe) ou False(não existe).
     */
    public static boolean existeConexaoInternet(String endereço) {
        try {
            InetAddress address = InetAddress.getByName(endereço);

            if (address != null) {
                return true;
            }
        } catch (UnknownHostException | SecurityException e) {
            return false;
        }
        return false;
    }

    public static boolean stringNullOrEmpty(final String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String substringInversoSePossivel(final String str, int tamanhoSubstring) {
        if (!stringNullOrEmpty(str)) {
            return tamanhoSubstring < str.length() ? str.substring(str.length() - tamanhoSubstring, str.length()) : str;
        }
        return str;
    }

    public static String substringSePossivel(final String str, int tamanhoSubstring) {
        return substringSePossivel(str, 0, tamanhoSubstring);
    }

    public static String substringSePossivel(final String str, int posicaoInicial, int posicaoFinal) {
        if (!stringNullOrEmpty(str)) {
            return posicaoFinal <= str.length() ? str.substring(posicaoInicial, posicaoFinal) : str;
        }
        return str;
    }

    public static boolean arrayNullOrEmpty(final Object[] v) {
        return v == null || v.length == 0;
    }

    public static boolean listNullOrEmpty(final List<?> v) {
        return v == null || v.isEmpty();
    }

    public static boolean bigDecimalNullOrZero(final BigDecimal val) {

        return val == null || val.compareTo(BigDecimal.ZERO) == 0;
    }

    public static boolean bigDecimalNullOrZeroOrMenorZero(final BigDecimal val) {

        return val == null || val.compareTo(BigDecimal.ZERO) <= 0;
    }

    public static BigDecimal seBigDecimalNullOrZeroEntao(final BigDecimal val, BigDecimal substituto) {
        if (bigDecimalNullOrZero(val)) {
            return substituto;
        } else {
            return val;
        }
    }

    /**
     * Determina se a string A contém a string B (Case Insensitive).
     *
     * @param A A string sendo verificada.
     * @param B A string procurada.
     * @return True, se a string A contém a string B.
     */
    public static boolean stringContem(final CharSequence A, final CharSequence B) {
        return (stringIndexOf(A, B) > -1);
    }

    /**
     * Obtém o índice da primeira ocorrência da string B na string A, (Case
     * Insensitive).
     *
     * @param A A string verificada.
     * @param B A string procurada.
     * @return O índice da primeira ocorrência de B em A, -1 se a string B não
     * está contida na string A.
     */
    public static int stringIndexOf(final CharSequence A, final CharSequence B) {
        if (A == B) {
            return 0;
        }

        if (B.length() == 0) {
            return 0; // we now know that anything contains an empty string
        }

        final int lenA = A.length();
        final int lenB = B.length();

        if (lenA < lenB) {
            return -1; // strings don't match and A is shorter so can not contain
        }

        final char inicialB = Character.toUpperCase(B.charAt(0));
        int i = 0;

        while (i < A.length()) {
            if (Character.toUpperCase(A.charAt(i)) != inicialB) {
                while (++i < A.length()) {
                    if (Character.toUpperCase(A.charAt(i)) == inicialB) {
                        break;
                    }
                }
            }

            if (A.length() - i < B.length()) {
                break; // not enough characters left in A to match B
            }

            final int inicio = i;
            int bytesMatch = 1;

            for (int x = 1; x < B.length(); x++) {
                if (Character.toUpperCase(A.charAt(++i)) != Character.toUpperCase(B.charAt(x))) {
                    break;
                }

                bytesMatch++;
            }

            if (bytesMatch == B.length()) {
                return inicio;
            }

            // recomeça logo após o início da tentativa, para não perder ocorrências sobrepostas
            i = inicio + 1;
        }

        return -1;
    }

    public static List<String> wrapStr(final String str, final int tamanhoLinha) {
        List<String> ret = new ArrayList<>();

        StringBuilder linha = new StringBuilder();
        StringBuilder palavra = new StringBuilder();

        for (int i = 0; i < str.length(); i++) {
            final char c = str.charAt(i);
            // verifica quebras de linhas obrigatórias

            if (c == '\n') {
                // estoura linha atual/palavra e salva
                if ((linha.length() + palavra.length()) > tamanhoLinha) {
                    ret.add(linha.toString());
                    ret.add(palavra.toString());
                } else {
                    linha.append(palavra);
                    ret.add(linha.toString());
                }
                linha.delete(0, linha.length());
                palavra.delete(0, palavra.length());
            } else {
                palavra.append(c);
                if (c == ' ') {
                    if ((linha.length() + palavra.length()) > tamanhoLinha) {
                        ret.add(linha.toString());
                        linha.delete(0, linha.length());
                    }
                    linha.append(palavra);
                    palavra.delete(0, palavra.length());
                }
            }
        }

        if (palavra.length() > 0) {

            if ((linha.length() + palavra.length()) > tamanhoLinha) {
                ret.add(linha.toString());
                linha.delete(0, linha.length());
            }
            linha.append(palavra);
        }
        if (linha.length() > 0) {
            ret.add(linha.toString());
        }

        return ret;
    }

    /**
     * Fragmenta uma String em substrings de no máximo o tamanhoLinha fornecido.
     *
     * @param texto o texto a fragmentar
     * @param qtdMaximaLinhas a quantidade máxima de linhas retornadas
     * @param tamanhoLinha o tamanho máximo de cada linha
     * @return as linhas obtidas
     */
    public static List<String> formataLinhasStringSemEspaco(String texto, int qtdMaximaLinhas, int tamanhoLinha) {
        List<String> linhas = new ArrayList<>(qtdMaximaLinhas);

        if (qtdMaximaLinhas == 1) {
            if (texto.length() > tamanhoLinha) {
                linhas.add(texto.substring(0, tamanhoLinha));
            } else {
                linhas.add(texto);
            }
        } else {
            for (String linhaOriginal : texto.split(XorStringDecoderB.constante(""))) {
                String linhaTexto = linhaOriginal;
                List<String> todasLinhas = new ArrayList<>();
                String linha = linhaTexto;

                while (!stringNullOrEmpty(linha) && todasLinhas.size() < qtdMaximaLinhas) {
                    if (linhaTexto.length() > tamanhoLinha) {
                        todasLinhas.add(linhaTexto.substring(0, tamanhoLinha));
                        linhaTexto = linhaTexto.substring(tamanhoLinha);
                        linha = linhaTexto;
                    } else {
                        todasLinhas.add(linhaTexto);
                        linhaTexto = "";
                        linha = linhaTexto;
                    }
                }

                StringBuilder sb = new StringBuilder(linhaOriginal.length());

                for (String linhaFinal : todasLinhas) {
                    if (linhaFinal.length() > tamanhoLinha) {
                        linhas.add(linhaFinal);
                        continue;
                    }

                    if (sb.length() + linhaFinal.length() > tamanhoLinha) {
                        linhas.add(sb.toString());
                        sb = new StringBuilder();
                    }

                    sb.append(linhaFinal);
                    sb.append(" ");
                }

                if (sb.length() > 0) {
                    linhas.add(sb.toString());
                }
            }
            if (linhas.size() > qtdMaximaLinhas) {
                List<String> linhasFinais = new ArrayList<>(qtdMaximaLinhas);

                for (int i = 0; i < qtdMaximaLinhas; i++) {
                    linhasFinais.add(linhas.get(i));
                }

                linhas = linhasFinais;
            }
        }

        return linhas;
    }
}
