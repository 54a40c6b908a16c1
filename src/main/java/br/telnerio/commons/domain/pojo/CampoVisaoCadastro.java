/*
 * Holds one field's settings within a view identified by idVisaoCadastro: whether it is visible,
 * required and editable, plus flags about defaults, tabs and configurability and the id of a
 * parent tab. Three flags are nullable Booleans that are read as plain booleans; the rest are
 * primitives.
 */
package br.telnerio.commons.domain.pojo;

public class CampoVisaoCadastro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * visivel, obrigatorio and editavel are Boolean, so an unset value is null, which the is
     * getters report as false.
     */
    private Boolean visivel;
    private Boolean obrigatorio;
    private Boolean editavel;
    private String idCampo;
    /**
     * campoNaoConfiguravel and the default and tab flags are primitives, so they are false until
     * set.
     */
    private boolean campoNaoConfiguravel;
    private String descricaoCampo;
    private boolean obrigatorioDefault;
    private boolean tabPossuiCampoObrigatorioDefault;
    private boolean ocultarQuandoObrigatorio;
    private boolean tab;
    private boolean pertenceTab;
    private String idTabPai;
    private Long idVisaoCadastro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Only Boolean.TRUE gives true; null and FALSE both give false.
     */
    public boolean isVisivel() {
        return Boolean.TRUE.equals(visivel);
    }

    /**
     * Each of the three flags has a boolean and a Boolean setter; a primitive argument is boxed,
     * while setVisivel(null) resolves to the Boolean overload and stores null.
     */
    public void setVisivel(boolean valor) {
        visivel = valor;
    }

    public void setVisivel(Boolean valor) {
        visivel = valor;
    }

    public boolean isObrigatorio() {
        return Boolean.TRUE.equals(obrigatorio);
    }

    public void setObrigatorio(boolean valor) {
        obrigatorio = valor;
    }

    public void setObrigatorio(Boolean valor) {
        obrigatorio = valor;
    }

    public boolean isEditavel() {
        return Boolean.TRUE.equals(editavel);
    }

    public void setEditavel(boolean valor) {
        editavel = valor;
    }

    public void setEditavel(Boolean valor) {
        editavel = valor;
    }

    public String getIdCampo() {
        return idCampo;
    }

    public void setIdCampo(String valor) {
        idCampo = valor;
    }

    public boolean isCampoNaoConfiguravel() {
        return campoNaoConfiguravel;
    }

    public void setCampoNaoConfiguravel(boolean valor) {
        campoNaoConfiguravel = valor;
    }

    public String getDescricaoCampo() {
        return descricaoCampo;
    }

    public void setDescricaoCampo(String valor) {
        descricaoCampo = valor;
    }

    public boolean isObrigatorioDefault() {
        return obrigatorioDefault;
    }

    public boolean isTabPossuiCampoObrigatorioDefault() {
        return tabPossuiCampoObrigatorioDefault;
    }

    public void setTabPossuiCampoObrigatorioDefault(boolean valor) {
        tabPossuiCampoObrigatorioDefault = valor;
    }

    public boolean isOcultarQuandoObrigatorio() {
        return ocultarQuandoObrigatorio;
    }

    public void setOcultarQuandoObrigatorio(boolean valor) {
        ocultarQuandoObrigatorio = valor;
    }

    public boolean isTab() {
        return tab;
    }

    public void setTab(boolean valor) {
        tab = valor;
    }

    public boolean isPertenceTab() {
        return pertenceTab;
    }

    public String getIdTabPai() {
        return idTabPai;
    }

    public void setIdTabPai(String valor) {
        idTabPai = valor;
    }

    public void setObrigatorioDefault(boolean valor) {
        obrigatorioDefault = valor;
    }

    public Long getIdVisaoCadastro() {
        return idVisaoCadastro;
    }

    public void setIdVisaoCadastro(Long valor) {
        idVisaoCadastro = valor;
    }
}
