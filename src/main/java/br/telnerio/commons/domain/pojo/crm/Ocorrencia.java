/*
 * Mutable record of one occurrence on a case, linked by idCaso. It holds the occurrence time, its
 * type as both id and text, the recording user, and new forecast, sector, user and information
 * values. getId and setId override AbstractPojo so the identifier lives in this class's own field.
 * Every field starts null and changes only through its setter.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class Ocorrencia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Separate from dataHoraOcorrencia; both are LocalDateTime without a zone, so callers have to
     * agree on which zone they mean.
     */
    private LocalDateTime dataHoraPrevisaoNova;
    private String descricao;
    /**
     * Only the type id is stored here; descricaoTipoOcorrencia carries its text separately, and
     * nothing in this class keeps the two in step.
     */
    private Long idTipoOcorrencia;
    private Long idNovoSetor;
    private Long idNovoUsuario;
    private LocalDateTime dataHoraOcorrencia;
    private Long idCaso;
    private Long idUsuario;
    private String usuarioCadastro;
    private String descricaoTipoOcorrencia;
    private String novaInformacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDateTime getDataHoraPrevisaoNova() {
        return dataHoraPrevisaoNova;
    }

    public void setDataHoraPrevisaoNova(LocalDateTime valor) {
        dataHoraPrevisaoNova = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Long getIdTipoOcorrencia() {
        return idTipoOcorrencia;
    }

    public void setIdTipoOcorrencia(Long valor) {
        idTipoOcorrencia = valor;
    }

    public Long getIdNovoSetor() {
        return idNovoSetor;
    }

    public void setIdNovoSetor(Long valor) {
        idNovoSetor = valor;
    }

    public Long getIdNovoUsuario() {
        return idNovoUsuario;
    }

    public void setIdNovoUsuario(Long valor) {
        idNovoUsuario = valor;
    }

    public LocalDateTime getDataHoraOcorrencia() {
        return dataHoraOcorrencia;
    }

    public void setDataHoraOcorrencia(LocalDateTime valor) {
        dataHoraOcorrencia = valor;
    }

    public void setIdCaso(Long valor) {
        idCaso = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setUsuarioCadastro(String valor) {
        usuarioCadastro = valor;
    }

    public void setDescricaoTipoOcorrencia(String valor) {
        descricaoTipoOcorrencia = valor;
    }

    public void setNovaInformacao(String valor) {
        novaInformacao = valor;
    }

    public Long getIdCaso() {
        return idCaso;
    }
}
