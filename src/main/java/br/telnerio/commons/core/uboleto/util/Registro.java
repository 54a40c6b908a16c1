/*
 * Builds one fixed-width text line of a collection file by appending fields in the order the add
 * methods are called, so call order alone sets each field's position. Text has its accents
 * removed, is optionally upper-cased and cut, then padded by UtilBoleto.rightPad. Numbers and
 * amounts are left-padded with zeros, and dates go through UtilBoleto.format. Padded values pass
 * through campo, which rejects anything wider than its field, and toString fills the line with
 * spaces up to tamanho.
 */
package br.telnerio.commons.core.uboleto.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.temporal.Temporal;

import unnamed.XorStringDecoderB;

/**
 * Linha de um arquivo de cobrança (CNAB) montada campo a campo, cada um no tamanho fixo do layout: textos
 * alinhados à esquerda e completados com brancos, números alinhados à direita e completados com zeros.
 */
public class Registro {

    private final String nome;
    private final int tamanho;
    /**
     * Holds the fields appended so far; no method removes or cuts it.
     */
    private final StringBuilder conteudo = new StringBuilder();

    public Registro(String nome, int tamanho) {
        this.nome = nome;
        this.tamanho = tamanho;
    }

    public String getNome() {
        return nome;
    }

    public int getTamanho() {
        return tamanho;
    }

    private void campo(String campo, String valor, int tamanhoCampo) throws UnicoMensagemUsuarioException {
        // For text, only a value left uncut can be too long here; for numbers, only one with more
        // digits than the field, since zeros never shortens its input.
        if (valor.length() > tamanhoCampo) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + campo + ' ' + valor);
        }
        conteudo.append(valor);
    }

    private static String zeros(String numero, int tamanhoCampo) {
        StringBuilder sb = new StringBuilder();
        // Pads on the left only: zeros("42", 5) gives 00042, while a number longer than the field
        // comes back whole and is then rejected by campo.
        for (int i = numero.length(); i < tamanhoCampo; i++) {
            sb.append('0');
        }
        return sb.append(numero).toString();
    }

    /** Texto em maiúsculas, sem acentos, cortado no tamanho do campo. */
    public void add(String campo, String valor, int tamanhoCampo) throws UnicoMensagemUsuarioException {
        add(campo, valor, tamanhoCampo, true, true);
    }

    public void add(String campo, String valor, int tamanhoCampo, boolean maiusculo)
        throws UnicoMensagemUsuarioException {
        add(campo, valor, tamanhoCampo, maiusculo, true);
    }

    public void add(String campo, String valor, int tamanhoCampo, boolean maiusculo, boolean cortar)
        throws UnicoMensagemUsuarioException {
        String texto = UtilBoleto.removerAcentos(valor);
        if (maiusculo) {
            texto = texto.toUpperCase();
        }
        // With cortar false an over-long text is kept, so campo throws instead of truncating.
        if (cortar && texto.length() > tamanhoCampo) {
            texto = texto.substring(0, tamanhoCampo);
        }
        campo(campo, UtilBoleto.rightPad(texto, tamanhoCampo), tamanhoCampo);
    }

    public void add(String campo, long valor, int tamanhoCampo) throws UnicoMensagemUsuarioException {
        campo(campo, zeros(String.valueOf(valor), tamanhoCampo), tamanhoCampo);
    }

    public void add(String campo, Long valor, int tamanhoCampo) throws UnicoMensagemUsuarioException {
        // A null wrapper is written as zero, e.g. 000 for a three-digit field.
        add(campo, valor == null ? 0L : valor.longValue(), tamanhoCampo);
    }

    public void add(String campo, Integer valor, int tamanhoCampo) throws UnicoMensagemUsuarioException {
        add(campo, valor == null ? 0L : valor.longValue(), tamanhoCampo);
    }

    /** Valor sem separador: tamanhoCampo digitos inteiros seguidos das casas decimais informadas. */
    public void add(String campo, BigDecimal valor, int tamanhoCampo, int decimais)
        throws UnicoMensagemUsuarioException {
        BigDecimal v = valor == null ? BigDecimal.ZERO : valor;
        // Example with decimais 2: 12.345 rounds half-even to 12.34, moves to 1234, and with a
        // 10-digit integer part becomes the twelve characters 000000001234. abs drops the sign of
        // negative amounts, and toPlainString keeps exponent notation out.
        String numero = v.setScale(decimais, RoundingMode.HALF_EVEN).movePointRight(decimais).abs().toPlainString();
        campo(campo, zeros(numero, tamanhoCampo + decimais), tamanhoCampo + decimais);
    }

    public void add(String campo, Temporal data, TipoData tipoData) throws UnicoMensagemUsuarioException {
        // Dates bypass campo, so the field name is unused and no width is checked. A null date
        // becomes as many zeros as the formatted sample date has characters.
        if (data == null) {
            // Data em branco: zeros no tamanho do formato
            conteudo.append(zeros("", UtilBoleto.format(LocalDateTime.of(2000, 1, 1, 0, 0), tipoData).length()));
        } else {
            conteudo.append(UtilBoleto.format(data, tipoData));
        }
    }

    /** Somente os dígitos do valor, completados com zeros à esquerda. */
    public void addComoNumero(String campo, String valor, int tamanhoCampo) throws UnicoMensagemUsuarioException {
        campo(campo, zeros(UtilBoleto.apenasNumeros(valor == null ? XorStringDecoderB.decryptWithFixedKey("") : valor), tamanhoCampo),
            tamanhoCampo);
    }

    public void addBrancos(int quantidade) {
        // Zero or a negative quantity appends nothing.
        for (int i = 0; i < quantidade; i++) {
            conteudo.append(' ');
        }
    }

    /** A linha completa, completada com brancos até o tamanho do registro. */
    @Override
    public String toString() {
        // Works on a copy, so the line can be rendered repeatedly; content already longer than
        // tamanho is returned uncut.
        StringBuilder linha = new StringBuilder(conteudo);
        while (linha.length() < tamanho) {
            linha.append(' ');
        }
        return linha.toString();
    }
}
