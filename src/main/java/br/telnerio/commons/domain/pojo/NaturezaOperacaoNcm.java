/*
 * Mutable record linking an idNaturezaOperacao to NCMs, either one exact NCM through idNcm or a
 * family of codes through the ncmParcial prefix, with codigoNcm and descricaoNcm as readable
 * copies and two enums classifying the row. possuiNcmInformadoOpFiscal is the only logic and
 * decides whether a product's NCM is covered by this row.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;

public class NaturezaOperacaoNcm extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNcm;
    private String ncmParcial;
    private Long idNaturezaOperacao;
    private TipoNaturezaOperacaoNcm tipoNcm;
    private TipoRegistroNcm tipoRegistroNcm;
    private String codigoNcm;
    private String descricaoNcm;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNcm() {
        return idNcm;
    }

    public void setIdNcm(Long valor) {
        idNcm = valor;
    }

    public String getNcmParcial() {
        return ncmParcial;
    }

    public void setNcmParcial(String valor) {
        ncmParcial = valor;
    }

    public void setIdNaturezaOperacao(Long valor) {
        idNaturezaOperacao = valor;
    }

    public TipoNaturezaOperacaoNcm getTipoNcm() {
        return tipoNcm;
    }

    public void setTipoNcm(TipoNaturezaOperacaoNcm valor) {
        tipoNcm = valor;
    }

    public void setTipoRegistroNcm(TipoRegistroNcm valor) {
        tipoRegistroNcm = valor;
    }

    public void setCodigoNcm(String valor) {
        codigoNcm = valor;
    }

    public void setDescricaoNcm(String valor) {
        descricaoNcm = valor;
    }

    /**
     * Exact id wins first: when idNcm is set and equals idNcmProduto it returns true without
     * looking at codes. Otherwise it falls back to a prefix test, so ncmParcial "2203" matches
     * codigoNcmProduto "22030000" but not "22040000". A null or empty ncmParcial never matches,
     * which keeps the empty prefix from matching every code, and a null product code also gives
     * false.
     */
    public boolean possuiNcmInformadoOpFiscal(Long idNcmProduto, String codigoNcmProduto) {
        if (idNcm != null && idNcm.equals(idNcmProduto)) {
            return true;
        }
        return ncmParcial != null && !ncmParcial.isEmpty() && codigoNcmProduto != null && codigoNcmProduto.startsWith(ncmParcial);
    }

    public Long getIdNaturezaOperacao() {
        return idNaturezaOperacao;
    }

    public TipoRegistroNcm getTipoRegistroNcm() {
        return tipoRegistroNcm;
    }

    public String getCodigoNcm() {
        return codigoNcm;
    }

    public String getDescricaoNcm() {
        return descricaoNcm;
    }
}
