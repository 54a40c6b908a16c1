/*
 * Holds one print setup for the LayoutDanfeNfce output: a description, a
 * ModeloImpressoraNaoFiscal, a printer name, a layout and a number of lines to advance.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.LayoutDanfeNfce;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;

public class ConfiguracaoDanfeNfce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private ModeloImpressoraNaoFiscal modelo;
    /**
     * impressora is a plain String name kept apart from the modelo enum. The two are never checked
     * against each other.
     */
    private String impressora;
    private LayoutDanfeNfce layout;
    /**
     * avancoLinhas is an int that reads 0 until it is set. No range is enforced, so a negative
     * value is stored as given.
     */
    private int avancoLinhas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public ModeloImpressoraNaoFiscal getModelo() {
        return modelo;
    }

    public void setModelo(ModeloImpressoraNaoFiscal valor) {
        modelo = valor;
    }

    public String getImpressora() {
        return impressora;
    }

    public void setImpressora(String valor) {
        impressora = valor;
    }

    public LayoutDanfeNfce getLayout() {
        return layout;
    }

    public void setLayout(LayoutDanfeNfce valor) {
        layout = valor;
    }

    public int getAvancoLinhas() {
        return avancoLinhas;
    }

    public void setAvancoLinhas(int valor) {
        avancoLinhas = valor;
    }
}
