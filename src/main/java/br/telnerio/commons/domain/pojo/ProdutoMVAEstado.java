/*
 * Holds one row per product that ties an origin state and a destination state, each with an
 * optional tax incentive, to an ICMS-ST base modality and two percentages. Each id has a matching
 * text field, such as a state code, an incentive name or an entity type description. The text
 * field is set separately from its id, so changing an id leaves the old text in place until its
 * own setter runs. All fields start null, and no method here checks a field or derives one from
 * another.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoMVAEstado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idEstadoOrigem;
    private Long idEstadoDestino;
    private Long idIncentivoFiscalOrigem;
    private Long idIncentivoFiscalDestino;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBcIcmsSt;
    /**
     * A nullable BigDecimal kept exactly as given, with no scale or rounding applied here, so a
     * reader must handle null before doing arithmetic.
     */
    private BigDecimal percMva;
    private BigDecimal percRedMva;
    /**
     * Paired with descricaoTipoEntidade below, but the two are independent fields, so setting one
     * does not fill the other.
     */
    private Long idTipoEntidade;
    private String descricaoTipoEntidade;
    /**
     * Hold the codes for idEstadoOrigem and idEstadoDestino. Calling setIdEstadoDestino(7) still
     * leaves the previous destination code here until setCodigoEstadoDestino runs.
     */
    private String codigoEstadoOrigem;
    private String codigoEstadoDestino;
    private String nomeIncentivoFiscalOrigem;
    private String nomeIncentivoFiscalDestino;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdEstadoOrigem() {
        return idEstadoOrigem;
    }

    public void setIdEstadoOrigem(Long valor) {
        idEstadoOrigem = valor;
    }

    public Long getIdEstadoDestino() {
        return idEstadoDestino;
    }

    public void setIdEstadoDestino(Long valor) {
        idEstadoDestino = valor;
    }

    public Long getIdIncentivoFiscalOrigem() {
        return idIncentivoFiscalOrigem;
    }

    public void setIdIncentivoFiscalOrigem(Long valor) {
        idIncentivoFiscalOrigem = valor;
    }

    public Long getIdIncentivoFiscalDestino() {
        return idIncentivoFiscalDestino;
    }

    public void setIdIncentivoFiscalDestino(Long valor) {
        idIncentivoFiscalDestino = valor;
    }

    public ModalidadeDeterminacaoBcIcmsSt getModalidadeBcIcmsSt() {
        return modalidadeBcIcmsSt;
    }

    public void setModalidadeBcIcmsSt(ModalidadeDeterminacaoBcIcmsSt valor) {
        modalidadeBcIcmsSt = valor;
    }

    public BigDecimal getPercMva() {
        return percMva;
    }

    public void setPercMva(BigDecimal valor) {
        percMva = valor;
    }

    public BigDecimal getPercRedMva() {
        return percRedMva;
    }

    public void setPercRedMva(BigDecimal valor) {
        percRedMva = valor;
    }

    public Long getIdTipoEntidade() {
        return idTipoEntidade;
    }

    public void setIdTipoEntidade(Long valor) {
        idTipoEntidade = valor;
    }

    public void setDescricaoTipoEntidade(String valor) {
        descricaoTipoEntidade = valor;
    }

    public void setCodigoEstadoOrigem(String valor) {
        codigoEstadoOrigem = valor;
    }

    public void setCodigoEstadoDestino(String valor) {
        codigoEstadoDestino = valor;
    }

    public void setNomeIncentivoFiscalOrigem(String valor) {
        nomeIncentivoFiscalOrigem = valor;
    }

    public void setNomeIncentivoFiscalDestino(String valor) {
        nomeIncentivoFiscalDestino = valor;
    }

    public String getCodigoEstadoOrigem() {
        return codigoEstadoOrigem;
    }

    public String getCodigoEstadoDestino() {
        return codigoEstadoDestino;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public String getDescricaoTipoEntidade() {
        return descricaoTipoEntidade;
    }

    public String getNomeIncentivoFiscalOrigem() {
        return nomeIncentivoFiscalOrigem;
    }

    public String getNomeIncentivoFiscalDestino() {
        return nomeIncentivoFiscalDestino;
    }
}
