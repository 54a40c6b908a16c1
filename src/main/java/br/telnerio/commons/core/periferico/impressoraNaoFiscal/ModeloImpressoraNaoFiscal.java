package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import unnamed.XorStringDecoderB;

public enum ModeloImpressoraNaoFiscal {

    ELGIN_VOX(1),
    ESCPOS_32(2),
    ESCPOS_48(3),
    EVADIN(4),
    PDF(5),
    PRINT_ID_TOUCH(6),
    SMART_POS(7),
    TELLEVIA(8);

    private final Integer id;
    private final String descricao;
    private String codigosPagina;
    private boolean suportaConfigurarEspacoEntreLinhas;
    private boolean suportaCorteParcial;

    ModeloImpressoraNaoFiscal(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigosPagina() {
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
            if (modelo.id == id) {
                return modelo;
            }
        }
        return null;
    }
}
