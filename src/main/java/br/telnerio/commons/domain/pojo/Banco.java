/*
 * Holds a bank's id, code and name, and derives from the code a three-digit bank number and its
 * check digit. getDigitoBancoFormatado is built on getNumeroBancoFormatado, so a stored
 * numeroBancoFormatado overrides the padded code in both.
 */
package br.telnerio.commons.domain.pojo;

import java.net.URL;

import unnamed.XorStringDecoderA;

public class Banco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String nome;
    private String numeroBancoFormatado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Número do banco com três dígitos (código de compensação).
     */
    public String getNumeroBancoFormatado() {
        // The padded form is rebuilt on every call and never stored, so the field stays null; e.g.
        // codigo " 1 " trims to "1" and becomes "001", while codes of three or more characters
        // come back unchanged.
        if (numeroBancoFormatado == null && codigo != null) {
            StringBuilder numero = new StringBuilder(codigo.trim());
            while (numero.length() < 3) {
                numero.insert(0, '0');
            }
            return numero.toString();
        }
        return numeroBancoFormatado;
    }

    /**
     * Dígito verificador do número do banco (módulo 11, pesos 2 a 9 da direita para a esquerda).
     */
    public String getDigitoBancoFormatado() {
        String numero = getNumeroBancoFormatado();
        if (numero == null) {
            return null;
        }
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            // Example "237": 7*2 + 3*3 + 2*4 = 31, 31 % 11 = 9, 11 - 9 = 2, so the digit is "2"; a
            // non-digit character adds whatever Character.getNumericValue gives for it (-1, or a
            // letter's value).
            soma += Character.getNumericValue(numero.charAt(i)) * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int digito = 11 - (soma % 11);
        // Remainders 0 and 1 give 11 and 10, and both are reported as 0.
        return String.valueOf(digito >= 10 ? 0 : digito);
    }

    /**
     * Logotipo do banco impresso no boleto; sem imagem cadastrada, uma imagem em branco.
     */
    public URL getImage() {
        // A null codigo becomes the text null inside the resource name, and Class.getResource
        // returns null when no resource matches.
        return Banco.class.getResource(XorStringDecoderA.decode("") + getCodigo() + XorStringDecoderA.decode(""));
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setNumeroBancoFormatado(String valor) {
        numeroBancoFormatado = valor;
    }
}
