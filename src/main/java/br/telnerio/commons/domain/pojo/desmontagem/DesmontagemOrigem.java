/*
 * Describes one source record a disassembly draws from: the invoice model and product as whole
 * objects, the source item id and document, and the quantity taken with its decimal places.
 * Desmontagem keeps these in listaOrigens through addOrigem.
 */
package br.telnerio.commons.domain.pojo.desmontagem;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;

public class DesmontagemOrigem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDesmontagem;
    /**
     * Holds full ModeloNotaFiscal and Produto objects rather than ids; they are shared by
     * reference, so later changes to those objects show through here.
     */
    private ModeloNotaFiscal modelo;
    private Long idItemOrigem;
    private Produto produto;
    private String documentoOrigem;
    private BigDecimal quantidade;
    /**
     * Primitive int, so it reads 0 until set; it is stored alongside quantidade but never used to
     * scale it here.
     */
    private int casasDecimaisQuantidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDesmontagem() {
        return idDesmontagem;
    }

    public void setIdDesmontagem(Long valor) {
        idDesmontagem = valor;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public void setModelo(ModeloNotaFiscal valor) {
        modelo = valor;
    }

    public Long getIdItemOrigem() {
        return idItemOrigem;
    }

    public void setIdItemOrigem(Long valor) {
        idItemOrigem = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public void setDocumentoOrigem(String valor) {
        documentoOrigem = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setCasasDecimaisQuantidade(int valor) {
        casasDecimaisQuantidade = valor;
    }
}
