/*
 * Captures one logged event on a sale or service item: the product, its unit, tax situation and
 * rate, discount and surcharge figures, and the document it came from. Apart from getId, the class
 * offers only setters.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.ELogItemTipo;
import java.time.LocalDateTime;
import java.math.BigDecimal;

public class LogItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Kind of event that produced the entry, taken from ELogItemTipo.
     */
    private ELogItemTipo tipo;
    private LocalDateTime dataHora;
    private Long idProduto;
    private String unidadeMedida;
    private String situacaoTributaria;
    private BigDecimal aliquota;
    private BigDecimal percentualDesconto;
    private BigDecimal acrescimo;
    /**
     * Kept apart from percentualDesconto and acrescimo, so one entry can hold both the earlier
     * figures and the changed ones; nothing here computes one from the other.
     */
    private BigDecimal descontoAlteracao;
    private BigDecimal acrescimoAlteracao;
    private String codigoDocumento;
    /**
     * An entry may point to a DAV through idDav or to a service order through idOrdemServico; both
     * are plain ids, and either stays null unless its setter is called.
     */
    private Long idDav;
    private Long idOrdemServico;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setTipo(ELogItemTipo valor) {
        tipo = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setSituacaoTributaria(String valor) {
        situacaoTributaria = valor;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public void setDescontoAlteracao(BigDecimal valor) {
        descontoAlteracao = valor;
    }

    public void setAcrescimoAlteracao(BigDecimal valor) {
        acrescimoAlteracao = valor;
    }

    public void setCodigoDocumento(String valor) {
        codigoDocumento = valor;
    }

    public void setIdDav(Long valor) {
        idDav = valor;
    }

    public void setIdOrdemServico(Long valor) {
        idOrdemServico = valor;
    }
}
