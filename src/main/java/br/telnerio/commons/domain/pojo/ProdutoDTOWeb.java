package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.InformacaoInstalacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;

import java.math.BigDecimal;

public class ProdutoDTOWeb extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean possuiVariacao;
    private Long idHierarquia;
    private String hierarquia;
    private Long idFamilia;
    private String familia;
    private Long idUnidadeMedida;
    private Unidademedida objUnidadeMedida;
    private TipoUsoLicenca tipoUsoLicenca;
    private InformacaoInstalacaoLicenca informacaoInstalacao;
    private int casasDecimais;
    private BigDecimal preco;
    private Long idFornecedor;
    private BigDecimal precoPauta1;
    private BigDecimal quantidadePauta1;
    private BigDecimal precoPauta2;
    private BigDecimal quantidadePauta2;
    private BigDecimal precoPauta3;
    private BigDecimal quantidadePauta3;
    private BigDecimal precoPauta4;
    private BigDecimal quantidadePauta4;
    private BigDecimal precoMinimoVenda;
    private Embalagem embalagem;
    private String unidademedida;
    private String tipoUsoLicencaDTO;
    private Custo custoFilialAtual;
    private String informacaoInstalacaoDTO;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setPossuiVariacao(boolean valor) {
        possuiVariacao = valor;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setHierarquia(String valor) {
        hierarquia = valor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setFamilia(String valor) {
        familia = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setObjUnidadeMedida(Unidademedida valor) {
        objUnidadeMedida = valor;
    }

    public TipoUsoLicenca getTipoUsoLicenca() {
        return tipoUsoLicenca;
    }

    public InformacaoInstalacaoLicenca getInformacaoInstalacao() {
        return informacaoInstalacao;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public BigDecimal getPrecoPauta1() {
        return precoPauta1;
    }

    public BigDecimal getQuantidadePauta1() {
        return quantidadePauta1;
    }

    public BigDecimal getPrecoPauta2() {
        return precoPauta2;
    }

    public BigDecimal getQuantidadePauta2() {
        return quantidadePauta2;
    }

    public BigDecimal getPrecoPauta3() {
        return precoPauta3;
    }

    public BigDecimal getQuantidadePauta3() {
        return quantidadePauta3;
    }

    public BigDecimal getPrecoPauta4() {
        return precoPauta4;
    }

    public BigDecimal getQuantidadePauta4() {
        return quantidadePauta4;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public Embalagem getEmbalagem() {
        return embalagem;
    }

    public void setUnidademedida(String valor) {
        unidademedida = valor;
    }

    public void setTipoUsoLicencaDTO(String valor) {
        tipoUsoLicencaDTO = valor;
    }

    public void setCustoFilialAtual(Custo valor) {
        custoFilialAtual = valor;
    }

    public String getInformacaoInstalacaoDTO() {
        return informacaoInstalacaoDTO;
    }

    public void setInformacaoInstalacaoDTO(String valor) {
        informacaoInstalacaoDTO = valor;
    }
}
