/*
 * Builds one line of a text integration file, either fixed-width (built with a total length) or
 * delimited (built with a separator), by appending typed values through chained add calls into a
 * shared buffer. Each overload reshapes its value by truncating, padding with spaces or zeros,
 * scaling decimals or formatting dates. Whether the separator is set decides, on every append,
 * between padding the field and following it with the separator. Empty mandatory values are not
 * rejected; a message goes into the criticism list instead. getRegistro is meant to be called
 * after all fields, since in fixed-width mode it checks the accumulated length.
 */
package br.telnerio.commons.modulo.integracao.arquivo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.XorStringDecoderB;

public class Registro {

    /**
     * Record description; it is placed in every criticism message.
     */
    private String descricao;
    /**
     * Expected total line length, set only by the fixed-width constructor and compared in
     * getRegistro.
     */
    private int tamanho;
    /**
     * Stays null in fixed-width mode; each add tests it with Util.stringNullOrEmpty to choose
     * between padding and delimiting.
     */
    private String separador;
    private StringBuilder buffer;
    /**
     * Messages for missing mandatory fields, in the order they were found; nothing here clears
     * them.
     */
    private List<String> criticas;
    /**
     * Read when a message is built, so it must be set before the adds it should affect.
     */
    private String sufixoCritica = "";


    /**
     * Fixed-width mode: separador remains null, so every field is padded to its size.
     */
    public Registro(String descricao, int tamanhoRegistro ) {
        this.descricao = descricao;
        tamanho = tamanhoRegistro;
        buffer = new StringBuilder();
        criticas = new ArrayList<>();
    }

    /**
     * Delimited mode: tamanho remains 0 and is never checked, because getRegistro skips the length
     * test.
     */
    public Registro(String descricao, String separador ) {
        this.separador = separador;
        this.descricao = descricao;
        buffer = new StringBuilder();
        criticas = new ArrayList<>();
    }

    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, int campo, int tamanhoCampo) throws UnicoMensagemUsuarioException {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, true);

    }

    /**
     * Example: campo 42 with tamanhoCampo 5 gives "00042" in fixed-width mode and "42" plus the
     * separator in delimited mode; campo 123456 with size 5 throws, and a minus sign counts toward
     * the length.
     */
    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, int campo, int tamanhoCampo, boolean comSeparador) throws UnicoMensagemUsuarioException {

        String valor = Integer.toString(campo);
        if(valor.length() > tamanhoCampo){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                      XorStringDecoderB.decryptWithFixedKey("") + nomeColuna);
        }
        if (!Util.stringNullOrEmpty(separador)) {
            buffer.append(valor);
            if (!comSeparador)
                return this;
            buffer.append(separador);
            return this;
        }
        buffer.append(Util.zeroEsquerda(valor, tamanhoCampo));
        return this;

    }


    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo) {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, true);

    }

    /**
     * Uppercases, removes accents and appends the separator, with the null check controlled by the
     * caller.
     */
    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo, boolean validarNulo) {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, true, true, true, validarNulo);

    }

    /**
     * Keeps formatting but turns off accent removal and the trailing separator.
     */
    public Registro addSemSeparador(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo) {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, true, false, false, true);

    }

    public Registro addSemSeparador(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo, boolean criticarVazio) {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, true, false, false, criticarVazio);

    }

    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo, boolean formatarString, boolean comSeparador) {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, formatarString, true, comSeparador);

    }

    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo, boolean formatarString, boolean removerAcentos, boolean comSeparador) {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, formatarString, removerAcentos, comSeparador, true);

    }

    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo, boolean formatarString, boolean removerAcentos, boolean comSeparador, boolean validarNulo) {

        // A null value is treated as empty so the trimming, truncation and padding below never see
        // null.
        String s = (campo != null) ? campo : "";

        //campo obrigatorio
        if (validarNulo)
            if (s.trim().isEmpty())
                addCritica(nomeColuna);

        if (formatarString)
            s = formatarString(s);



        // A size of 0 disables truncation; e.g. "ABCDEF" with size 4 becomes "ABCD", and "AB" with
        // size 4 is right-padded to "AB  " in fixed-width mode.
        if (s.length() > tamanhoCampo && tamanhoCampo != 0)
            s = StringUtils.left(s, tamanhoCampo);


        // Both branches lay out the field the same way and differ only in whether removerAcentos
        // is applied after truncation.
        if (removerAcentos != true) {
            if (!Util.stringNullOrEmpty(separador)) {
                buffer.append(s);
                if (!comSeparador)
                    return this;
                buffer.append(separador);
                return this;
            }
            buffer.append(StringUtils.rightPad(s, tamanhoCampo));
            return this;
        }

        if (!Util.stringNullOrEmpty(separador)) {
            buffer.append(removerAcentos(s));
            if (!comSeparador)
                return this;
            buffer.append(separador);
            return this;
        }
        buffer.append(StringUtils.rightPad(removerAcentos(s), tamanhoCampo));
        return this;

    }

    /*
        funcao usada para que strings de tamanho fixo que precisam de preenchimento
        em zero a esqueda possam ser usadas mesmo que sejam menores o tamanho do campo
        esperado
     */
    public Registro addComoNumero(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo) throws UnicoMensagemUsuarioException {

        return addComoNumero(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, true);

    }

    /**
     * Example: "123" with size 6 becomes "000123" in fixed-width mode. In delimited mode the
     * separator is always appended, since this overload has no comSeparador option.
     */
    public Registro addComoNumero(String nomeColuna, int posicao, int seqPadraoBA, String campo, int tamanhoCampo, boolean formatar) {

        if (formatar)
            campo = formatarString(campo);

        if (campo.length() > tamanhoCampo) {
            campo = StringUtils.left(campo, tamanhoCampo);
        }

        if (!Util.stringNullOrEmpty(separador)) {
            buffer.append(campo).append(separador);
            return this;
        }
        buffer.append(Util.zeroEsquerda(campo, tamanhoCampo));

        return this;
    }

    /*
        decimal e inserido decimal com o pontos multiplicado pelo tamanho de decimais
        combinado com o preenchimento (zero ou espacos) a esquerda
     */
    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, BigDecimal campo, int tamanhoCampo, int decimais) throws UnicoMensagemUsuarioException {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tamanhoCampo, decimais, true, true);

    }

    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, BigDecimal campo, int tamanhoCampo, int decimais, boolean comSeparador, boolean validarNulo) throws UnicoMensagemUsuarioException {

        // A null amount is reported if required and then written as zero, so the layout keeps its
        // width.
        if (campo == null) {
            if (validarNulo)
                addCritica(nomeColuna);
            campo = BigDecimal.ZERO;
        }

        // sem separador: parte inteira e parte decimal em campos de tamanho fixo
        if (Util.stringNullOrEmpty(separador)) {
            campo = campo.setScale(decimais, RoundingMode.HALF_EVEN);
            BigInteger inteiro = campo.abs().toBigInteger();
            BigInteger decimal = (campo.subtract(new BigDecimal(inteiro))).multiply(new BigDecimal(10).pow(decimais)).toBigInteger();
            add(nomeColuna, posicao, seqPadraoBA, inteiro.intValue(), tamanhoCampo);
            add(nomeColuna, posicao, seqPadraoBA, decimal.intValue(), decimais);
            return this;
        }

        // Delimited mode writes the scaled text such as "12.34" with formatting off, so the point
        // is kept.
        add(nomeColuna, posicao, seqPadraoBA, campo.setScale(decimais, RoundingMode.HALF_EVEN).toString(), tamanhoCampo, false, comSeparador);
        return this;

    }

    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, Temporal campo, TipoData tipoData, int tamanhoCampo) {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tipoData, tamanhoCampo, true, true);

    }

    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, Temporal campo, TipoData tipoData, int tamanhoCampo, boolean comSeparador) {

        return add(nomeColuna, posicao, seqPadraoBA, campo, tipoData, tamanhoCampo, comSeparador, true);

    }

    /**
     * In both modes the text is exactly what the TipoData mask produces, without padding or
     * truncation to tamanhoCampo. In fixed-width mode the mask's output length therefore counts
     * directly toward the check in getRegistro.
     */
    public Registro add(String nomeColuna, int posicao, int seqPadraoBA, Temporal campo, TipoData tipoData, int tamanhoCampo, boolean comSeparador, boolean validarNulo) {

        if (validarNulo) {
            if (campo == null)
                addCritica(nomeColuna);
        }
        buffer.append(format(campo, tipoData));
        if (!Util.stringNullOrEmpty(separador) && comSeparador)
            buffer.append(separador);
        return this;

    }

    private void addCritica(String campo) {
        // The message joins fixed text with the column name, this record's descricao and the
        // current suffix.
        criticas.add(XorStringDecoderB.decryptWithFixedKey("") + campo + XorStringDecoderB.decryptWithFixedKey("") + descricao + XorStringDecoderB.decryptWithFixedKey("") + sufixoCritica);
    }

    /**
     * In delimited mode an empty field is just one separator; in fixed-width mode it is quantidade
     * spaces.
     */
    public Registro addBrancos(String nomeColuna, int posicao, int seqPadraoBA, int quantidade) {

        if (!Util.stringNullOrEmpty(separador)) {
            buffer.append(separador);
            return this;
        }

        buffer.append(StringUtils.repeat(' ', quantidade));
        return this;

    }

    public String getRegistro() throws UnicoMensagemUsuarioException {

        if (Util.stringNullOrEmpty(separador)) {
            // Example: with tamanho 100 and 98 characters appended, this throws and reports both
            // numbers; no padding is added to make up the difference.
            if (buffer.length() != tamanho) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + tamanho + XorStringDecoderB.decryptWithFixedKey("") + buffer.length());
            }

        }

        return buffer.toString();

    }

    private String format(Temporal campo, TipoData tipoData) {
        // The pattern comes from the TipoData constant passed by the caller.
        return Util.formataDataHora(campo, tipoData.getMascara());
    }

    /*
        remove os caracteres listados e converte para maiusculas
     */
    private String formatarString(String campo) {
        if (campo == null)
            return "";

        // Each listed sequence is removed wherever it occurs; the result is then uppercased using
        // the default locale.
        String[] caracter = {"", "", XorStringDecoderB.decryptWithFixedKey("")};
        for (int i = 0; i < caracter.length; i++) {
            if (campo.indexOf(caracter[i]) != -1) {
                campo = campo.replace(caracter[i], "");
            }
        }

        campo = campo.toUpperCase();
        return campo;
    }

    private String removerAcentos(String campo) {

        if (campo == null)
            return "";
        // Decomposes characters into NFD form before the pattern replacement on the next line.
        campo = Normalizer.normalize(campo, Normalizer.Form.NFD);
        campo = campo.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
        campo = campo.replace("\t", " ");
        // "\r\n" is replaced before "\n"; in the reverse order each CRLF would leave a stray "\r"
        // next to a space.
        campo = campo.replace("\r\n", " ");
        campo = campo.replace("\n", " ");
        campo = campo.replace(XorStringDecoderB.decryptWithFixedKey(""), " ");

        return campo;
    }


    /**
     * Applies only to criticisms raised after this call.
     */
    public void setSufixoCritica(String sufixoCritica) {
        this.sufixoCritica = sufixoCritica;
    }

    /**
     * Returns the internal list itself, so later adds keep appending to the list the caller holds.
     */
    public List<String> getCriticas() {
        return criticas;
    }
}
