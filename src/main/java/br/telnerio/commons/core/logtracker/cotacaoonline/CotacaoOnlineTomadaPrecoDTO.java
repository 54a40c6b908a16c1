/*
 * Mutable data object with two constructors. The no-argument one is for deserialisers. The other
 * copies the UUID, supplier id, delivery time and freight type from the domain TomadaPreco, the
 * quotation id from CotacaoCompra, and the branch CNPJ and name from Filial. The fill flags, fill
 * time, items, cotador name and note are never set by that constructor and stay at their defaults
 * until a setter runs. Getters and setters only store and return references.
 */
package br.telnerio.commons.core.logtracker.cotacaoonline;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Tomada de preço publicada na cotação online: a que cotação e fornecedor pertence, a filial que compra, o que o
 * fornecedor pode preencher e, na volta, os itens com os preços, prazo, frete e dados do cotador.
 */
public class CotacaoOnlineTomadaPrecoDTO {

    private UUID uuidTomadaPreco;
    private Long idCotacao;
    private Long idFornecedor;
    private String cnpjFilial;
    private String nomeFilial;
    /**
     * The three preencher flags start false and no constructor sets them, so ICMS, ICMS-ST and IPI
     * stay off until their setters are called.
     */
    private boolean preencherIcms;
    private boolean preencherIcmsSt;
    private boolean preencherIPI;
    /**
     * Null until set; neither constructor fills it.
     */
    private LocalDateTime dataHoraPreenchimento;
    /**
     * Pre-created empty list, so getItens never returns null on a new object. The copying
     * constructor adds nothing to it, and setItens may replace it with null.
     */
    private List<CotacaoOnlineTomadaPrecoItemDTO> itens = new ArrayList<>();
    /**
     * Boxed, so a missing delivery time stays null instead of becoming 0.
     */
    private Integer prazoEntrega;
    private TipoFrete tipoFrete;
    private String nomeCotador;
    private String observacaoCotador;

    /**
     * Leaves every field at its default, with itens empty.
     */
    public CotacaoOnlineTomadaPrecoDTO() {
    }

    /**
     * tomadaPreco and cotacao are dereferenced without a check, so either being null throws
     * NullPointerException. Only filial may be null.
     */
    public CotacaoOnlineTomadaPrecoDTO(Filial filial, CotacaoCompra cotacao, TomadaPreco tomadaPreco) {
        this.uuidTomadaPreco = tomadaPreco.getUuid();
        this.idCotacao = cotacao.getId();
        this.idFornecedor = tomadaPreco.getIdFornecedor();
        this.prazoEntrega = tomadaPreco.getPrazoEntrega();
        this.tipoFrete = tomadaPreco.getTipoFrete();
        // With a null filial, cnpjFilial and nomeFilial stay null while the other copied fields
        // are still set.
        if (filial != null) {
            this.cnpjFilial = filial.getCnpj();
            this.nomeFilial = filial.getNome();
        }
    }

    public UUID getUuidTomadaPreco() {
        return uuidTomadaPreco;
    }

    public void setUuidTomadaPreco(UUID uuidTomadaPreco) {
        this.uuidTomadaPreco = uuidTomadaPreco;
    }

    public Long getIdCotacao() {
        return idCotacao;
    }

    public void setIdCotacao(Long idCotacao) {
        this.idCotacao = idCotacao;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    public void setCnpjFilial(String cnpjFilial) {
        this.cnpjFilial = cnpjFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public void setNomeFilial(String nomeFilial) {
        this.nomeFilial = nomeFilial;
    }

    public boolean isPreencherIcms() {
        return preencherIcms;
    }

    public void setPreencherIcms(boolean preencherIcms) {
        this.preencherIcms = preencherIcms;
    }

    public boolean isPreencherIcmsSt() {
        return preencherIcmsSt;
    }

    public void setPreencherIcmsSt(boolean preencherIcmsSt) {
        this.preencherIcmsSt = preencherIcmsSt;
    }

    public boolean isPreencherIPI() {
        return preencherIPI;
    }

    public void setPreencherIPI(boolean preencherIPI) {
        this.preencherIPI = preencherIPI;
    }

    public LocalDateTime getDataHoraPreenchimento() {
        return dataHoraPreenchimento;
    }

    public void setDataHoraPreenchimento(LocalDateTime dataHoraPreenchimento) {
        this.dataHoraPreenchimento = dataHoraPreenchimento;
    }

    public List<CotacaoOnlineTomadaPrecoItemDTO> getItens() {
        return itens;
    }

    public void setItens(List<CotacaoOnlineTomadaPrecoItemDTO> itens) {
        this.itens = itens;
    }

    public Integer getPrazoEntrega() {
        return prazoEntrega;
    }

    public void setPrazoEntrega(Integer prazoEntrega) {
        this.prazoEntrega = prazoEntrega;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(TipoFrete tipoFrete) {
        this.tipoFrete = tipoFrete;
    }

    public String getNomeCotador() {
        return nomeCotador;
    }

    public void setNomeCotador(String nomeCotador) {
        this.nomeCotador = nomeCotador;
    }

    public String getObservacaoCotador() {
        return observacaoCotador;
    }

    public void setObservacaoCotador(String observacaoCotador) {
        this.observacaoCotador = observacaoCotador;
    }
}
