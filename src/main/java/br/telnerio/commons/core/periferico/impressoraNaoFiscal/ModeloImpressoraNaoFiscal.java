/*
 * Non-fiscal printer models, each with a persistent numeric id, a description and capability data
 * derived from whether it speaks ESC/POS. getModelo turns a stored id back into a constant.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import unnamed.XorStringDecoderB;

public enum ModeloImpressoraNaoFiscal {

    ELGIN_VOX(1, true),
    ESCPOS_32(2, true),
    ESCPOS_48(3, true),
    EVADIN(4, true),
    PDF(5, false),
    PRINT_ID_TOUCH(6, true),
    SMART_POS(7, false),
    TELLEVIA(8, true);

    private final Integer id;
    private final String descricao;
    /**
     * Charsets offered for the printer's code page; an empty array for models that are not
     * ESC/POS.
     */
    private final String[] codigosPagina;
    private boolean suportaConfigurarEspacoEntreLinhas;
    private boolean suportaCorteParcial;

    /**
     * @param escPos - impressora de comandos ESC/POS, que aceita a escolha da tabela de caracteres
     */
    ModeloImpressoraNaoFiscal(Integer id, boolean escPos) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.codigosPagina = escPos ? codigosPaginaEscPos() : new String[0];
        // Line-spacing and partial-cut support both follow the ESC/POS flag.
        this.suportaConfigurarEspacoEntreLinhas = escPos;
        this.suportaCorteParcial = escPos;
    }

    /** Tabelas de caracteres (nomes de charset do Java) que as impressoras de comandos ESC/POS aceitam. */
    private static String[] codigosPaginaEscPos() {
        // Returns a new array on every call, so each ESC/POS constant holds its own copy.
        return new String[] {"IBM850", "IBM437", "IBM860", "ISO-8859-1", "UTF-8"};
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String[] getCodigosPagina() {
        return codigosPagina;
    }

    public boolean isSuportaConfigurarEspacoEntreLinhas() {
        return suportaConfigurarEspacoEntreLinhas;
    }

    public boolean isSuportaCorteParcial() {
        return suportaCorteParcial;
    }

    public static ModeloImpressoraNaoFiscal getModelo(int id) {
        for (ModeloImpressoraNaoFiscal modelo : values()) {
            // A linear scan by id: getModelo(5) gives PDF, and an id no constant has, such as 9,
            // gives null.
            if (modelo.id == id) {
                return modelo;
            }
        }
        return null;
    }
}
