/*
 * Describes a print point: its non-fiscal printer model and printer name, whether it connects over
 * the network, and how production items are split when printed. It also holds layout settings:
 * line spacing, partial cut and paper-feed lines. Fields are plain values behind accessors.
 * ToString returns descricao, so any code that prints or lists the object shows the description.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;

import java.math.BigDecimal;
import evlarix.pojo.ModoSeparacaoImpressaoProducao;

public class PontoImpressao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Raiz and the other boolean and int settings are primitives, so they start false or 0, while
     * the Long, enum, String and BigDecimal fields start null.
     */
    private boolean raiz;
    private Long codigo;
    private ModeloImpressoraNaoFiscal modeloImpressora;
    private String descricao;
    private ModoSeparacaoImpressaoProducao imprimirItensSeparadamente;
    private boolean conexaoRede;
    private String impressora;
    /**
     * EspacoEntreLinhas is a BigDecimal that starts null, so callers must handle null before
     * scaling or comparing it.
     */
    private BigDecimal espacoEntreLinhas;
    private boolean corteParcial;
    private Long codigoTipoImpressao;
    private int numLinhasAvancoPapel;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isRaiz() {
        return raiz;
    }

    public Long getCodigo() {
        return codigo;
    }

    public ModeloImpressoraNaoFiscal getModeloImpressora() {
        return modeloImpressora;
    }

    public String getDescricao() {
        return descricao;
    }

    public ModoSeparacaoImpressaoProducao getImprimirItensSeparadamente() {
        return imprimirItensSeparadamente;
    }

    public boolean isConexaoRede() {
        return conexaoRede;
    }

    public String getImpressora() {
        return impressora;
    }

    public BigDecimal getEspacoEntreLinhas() {
        return espacoEntreLinhas;
    }

    public boolean isCorteParcial() {
        return corteParcial;
    }

    public Long getCodigoTipoImpressao() {
        return codigoTipoImpressao;
    }

    public int getNumLinhasAvancoPapel() {
        return numLinhasAvancoPapel;
    }

    public void setRaiz(boolean valor) {
        raiz = valor;
    }

    public void setModeloImpressora(ModeloImpressoraNaoFiscal valor) {
        modeloImpressora = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setImprimirItensSeparadamente(ModoSeparacaoImpressaoProducao valor) {
        imprimirItensSeparadamente = valor;
    }

    public void setImpressora(String valor) {
        impressora = valor;
    }

    public void setEspacoEntreLinhas(BigDecimal valor) {
        espacoEntreLinhas = valor;
    }

    public void setCorteParcial(boolean valor) {
        corteParcial = valor;
    }

    public void setCodigoTipoImpressao(Long valor) {
        codigoTipoImpressao = valor;
    }

    public void setNumLinhasAvancoPapel(int valor) {
        numLinhasAvancoPapel = valor;
    }

    /**
     * Returns descricao as it is, so toString yields null when no description has been set,
     * instead of the default class name and hash.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
