/*
 * Mutable record for one NCM code: the code, exception code and description, an inactive flag,
 * approximate tax percentages, PIS and COFINS benefit rates, and an NCM-level ICMS-ST setup made
 * of a modality, MVA percentage, MVA reduction and MVA table id. Per-state rows live in
 * mvasEstado, a list of NcmMVAEstado entries that point back through their idNcm. The class only
 * stores values; it never chooses between the NCM-level setup and a state row.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;

import java.math.BigDecimal;
import java.util.List;

public class Ncm extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    /**
     * Primitive, so it is never null and a newly built instance starts as false, meaning active.
     */
    private boolean inativo;
    /**
     * The BigDecimal fields keep exact decimals and may be null; compare them with compareTo,
     * because equals also checks scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal percentualImpostoAproximado;
    private BigDecimal percImpostoAproxImportacao;
    private TipoRegistroNcm tipo;
    private BigDecimal aliquotaPisRedBeneficio;
    private BigDecimal aliquotaCofinsRedBeneficio;
    /**
     * Unlike the other fields, both lists carry BDTransient; they start null and are only filled
     * through their setters, so readers must check for null.
     */
    @BDTransient
    private List<NcmMVAEstado> mvasEstado;
    @BDTransient
    private List listaClassificacaoTributariaIbsCbs;
    private String codigoExcecao;
    private String descricao;
    /**
     * These NCM-level ICMS-ST values sit beside the rows in mvasEstado, which carry their own
     * modality, MVA and reduction; nothing in this class decides which set applies.
     */
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBcIcmsSt;
    private BigDecimal percentualMva;
    private Long idTabelaMVA;
    private BigDecimal percentualReducaoMva;
    private Long idNaturezaOperacaoEstado;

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

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public BigDecimal getPercentualImpostoAproximado() {
        return percentualImpostoAproximado;
    }

    public BigDecimal getPercImpostoAproxImportacao() {
        return percImpostoAproxImportacao;
    }

    public TipoRegistroNcm getTipo() {
        return tipo;
    }

    public void setTipo(TipoRegistroNcm valor) {
        tipo = valor;
    }

    public BigDecimal getAliquotaPisRedBeneficio() {
        return aliquotaPisRedBeneficio;
    }

    public BigDecimal getAliquotaCofinsRedBeneficio() {
        return aliquotaCofinsRedBeneficio;
    }

    public List<NcmMVAEstado> getMvasEstado() {
        return mvasEstado;
    }

    public void setMvasEstado(List<NcmMVAEstado> valor) {
        mvasEstado = valor;
    }

    public List getListaClassificacaoTributariaIbsCbs() {
        return listaClassificacaoTributariaIbsCbs;
    }

    public void setListaClassificacaoTributariaIbsCbs(List valor) {
        listaClassificacaoTributariaIbsCbs = valor;
    }

    public String getCodigoExcecao() {
        return codigoExcecao;
    }

    public void setCodigoExcecao(String valor) {
        codigoExcecao = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public ModalidadeDeterminacaoBcIcmsSt getModalidadeBcIcmsSt() {
        return modalidadeBcIcmsSt;
    }

    public BigDecimal getPercentualMva() {
        return percentualMva;
    }

    public Long getIdTabelaMVA() {
        return idTabelaMVA;
    }

    public BigDecimal getPercentualReducaoMva() {
        return percentualReducaoMva;
    }

    public Long getIdNaturezaOperacaoEstado() {
        return idNaturezaOperacaoEstado;
    }

    public void setPercentualImpostoAproximado(BigDecimal valor) {
        percentualImpostoAproximado = valor;
    }

    public void setAliquotaPisRedBeneficio(BigDecimal valor) {
        aliquotaPisRedBeneficio = valor;
    }

    public void setAliquotaCofinsRedBeneficio(BigDecimal valor) {
        aliquotaCofinsRedBeneficio = valor;
    }

    public void setPercentualMva(BigDecimal valor) {
        percentualMva = valor;
    }

    public void setPercentualReducaoMva(BigDecimal valor) {
        percentualReducaoMva = valor;
    }

    public void setModalidadeBcIcmsSt(ModalidadeDeterminacaoBcIcmsSt valor) {
        modalidadeBcIcmsSt = valor;
    }

    public void setIdTabelaMVA(Long valor) {
        idTabelaMVA = valor;
    }
}
