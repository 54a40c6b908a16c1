/*
 * Records an uninstalled license: company name and CNPJ, installation and activation keys, version
 * and build at activation and currently, contract acceptance, validity, an Integer hash, and the
 * uninstall request, key, time, machine and IP. Apart from the id, every value enters through a
 * setter, and the class itself reads none of them back.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import unico.pojo.Licenca;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class LicencaDesinstalada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String razaSocial;
    private String cnpj;
    /**
     * Keys are held as plain strings; nothing here checks or transforms them.
     */
    private String chaveInstalacao;
    private String chaveAtivacao;
    private String versaoAtivacao;
    private String buildAtivacao;
    /**
     * Activation and update stamps are LocalDate and carry no time of day, unlike
     * dataAceiteContrato and dataDesinstalacao.
     */
    private LocalDate dataAtivacao;
    private String versaoAtual;
    private String buildAtual;
    private LocalDate dataAtualizacaoVersaoBuild;
    @BDTransient
    private List<Licenca> incrementosUsuario;
    @BDTransient
    private List<Licenca> enterprises;
    @BDTransient
    private List<Licenca> atualizacoes;
    @BDTransient
    private List<Licenca> outras;
    private String usuarioAceitouContrato;
    private LocalDateTime dataAceiteContrato;
    private LocalDate dataValidade;
    /**
     * A boxed Integer, so it stays null when unset.
     */
    private Integer hash;
    private String pedidoDesinstalacao;
    private String chaveDesinstalacao;
    /**
     * LocalDateTime without a zone; the machine name and IP beside it are plain text.
     */
    private LocalDateTime dataDesinstalacao;
    private String maquinaDesinstalacao;
    private String ipMaquinaDesinstalacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setRazaSocial(String valor) {
        razaSocial = valor;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public void setChaveInstalacao(String valor) {
        chaveInstalacao = valor;
    }

    public void setChaveAtivacao(String valor) {
        chaveAtivacao = valor;
    }

    public void setVersaoAtivacao(String valor) {
        versaoAtivacao = valor;
    }

    public void setBuildAtivacao(String valor) {
        buildAtivacao = valor;
    }

    public void setDataAtivacao(LocalDate valor) {
        dataAtivacao = valor;
    }

    public void setVersaoAtual(String valor) {
        versaoAtual = valor;
    }

    public void setBuildAtual(String valor) {
        buildAtual = valor;
    }

    public void setDataAtualizacaoVersaoBuild(LocalDate valor) {
        dataAtualizacaoVersaoBuild = valor;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show here.
     */
    public void setIncrementosUsuario(List<Licenca> valor) {
        incrementosUsuario = valor;
    }

    public void setEnterprises(List<Licenca> valor) {
        enterprises = valor;
    }

    public void setAtualizacoes(List<Licenca> valor) {
        atualizacoes = valor;
    }

    public void setOutras(List<Licenca> valor) {
        outras = valor;
    }

    public void setUsuarioAceitouContrato(String valor) {
        usuarioAceitouContrato = valor;
    }

    public void setDataAceiteContrato(LocalDateTime valor) {
        dataAceiteContrato = valor;
    }

    public void setDataValidade(LocalDate valor) {
        dataValidade = valor;
    }

    public void setHash(Integer valor) {
        hash = valor;
    }

    public void setPedidoDesinstalacao(String valor) {
        pedidoDesinstalacao = valor;
    }

    public void setChaveDesinstalacao(String valor) {
        chaveDesinstalacao = valor;
    }

    public void setDataDesinstalacao(LocalDateTime valor) {
        dataDesinstalacao = valor;
    }

    public void setMaquinaDesinstalacao(String valor) {
        maquinaDesinstalacao = valor;
    }

    public void setIpMaquinaDesinstalacao(String valor) {
        ipMaquinaDesinstalacao = valor;
    }
}
