/*
 * Holds an integrated POS terminal's registration: its name, SDK, UUID and when that UUID was
 * generated, plus its branch and license identifier. It also keeps the license state, server
 * parameters, print version and a selection flag. ToString returns nome, so any list that renders
 * the object with toString shows the terminal name.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.SmartPosSDK;
import evdemex.pojo.ParametrosServidorPdv;
import java.time.LocalDateTime;

public class PosIntegrado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Licenciado and selecionado are primitives, so a new instance is unlicensed and unselected,
     * while every other field starts null.
     */
    private boolean licenciado;
    private String nome;
    private SmartPosSDK sdk;
    private String descricaoTela;
    private String uuidPos;
    private boolean selecionado;
    private Long idFilial;
    private String identificadorLicenca;
    /**
     * SetParametros stores the given ParametrosServidorPdv instance itself, so later changes the
     * caller makes to that object are seen through getParametros.
     */
    private ParametrosServidorPdv parametros;
    /**
     * DataHoraGeracaoUuid is set apart from uuidPos, and neither setter updates the other. A
     * caller that assigns a new UUID must set its generation time too.
     */
    private LocalDateTime dataHoraGeracaoUuid;
    private Integer versaoImpressao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isLicenciado() {
        return licenciado;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public SmartPosSDK getSdk() {
        return sdk;
    }

    public String getDescricaoTela() {
        return nome;
    }

    public String getUuidPos() {
        return uuidPos;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public String getIdentificadorLicenca() {
        return identificadorLicenca;
    }

    public ParametrosServidorPdv getParametros() {
        return parametros;
    }

    public void setParametros(ParametrosServidorPdv valor) {
        parametros = valor;
    }

    public LocalDateTime getDataHoraGeracaoUuid() {
        return dataHoraGeracaoUuid;
    }

    public void setVersaoImpressao(Integer valor) {
        versaoImpressao = valor;
    }

    public void setLicenciado(boolean valor) {
        licenciado = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdentificadorLicenca(String valor) {
        identificadorLicenca = valor;
    }

    public void setUuidPos(String valor) {
        uuidPos = valor;
    }

    public void setDataHoraGeracaoUuid(LocalDateTime valor) {
        dataHoraGeracaoUuid = valor;
    }

    public void setSdk(SmartPosSDK valor) {
        sdk = valor;
    }

    public void setDescricaoTela(String valor) {
        descricaoTela = valor;
    }

    /**
     * Returns nome directly, so it yields null when no name has been set.
     */
    @Override
    public String toString() {
        return nome;
    }
}
