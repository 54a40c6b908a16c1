package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoKit;

public class VendaNfceItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoKit tipoKit;
    private boolean podeAlterarExcluir;
    private Long idProdutoKit;
    private String idproduto;
    private Long idItemTemporario;
    private Long iddav;
    private Long codigoDav;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoKit getTipoKit() {
        return tipoKit;
    }

    public boolean isPodeAlterarExcluir() {
        return podeAlterarExcluir;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public String getIdproduto() {
        return idproduto;
    }

    public Long getIdItemTemporario() {
        return idItemTemporario;
    }

    public void setIddav(Long valor) {
        iddav = valor;
    }

    public void setCodigoDav(Long valor) {
        codigoDav = valor;
    }
}
