/*
 * Records which build one station runs: the station's id, name, type and IP, the build string,
 * when the version was last checked and when it was last updated. These are plain accessors only,
 * and nothing here compares builds or fills the timestamps.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;

public class VersaoSistema extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String ip;
    private TipoEstacao tipoEstacao;
    private String nomeEstacao;
    private String build;
    private Long idEstacao;
    /**
     * Both timestamps are LocalDateTime and carry no time zone, so comparing them across stations
     * assumes all stations write them in the same local time.
     */
    private LocalDateTime dataUltimaVerificacao;
    private LocalDateTime dataAtualizacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String valor) {
        ip = valor;
    }

    public TipoEstacao getTipoEstacao() {
        return tipoEstacao;
    }

    public void setTipoEstacao(TipoEstacao valor) {
        tipoEstacao = valor;
    }

    public String getNomeEstacao() {
        return nomeEstacao;
    }

    public void setNomeEstacao(String valor) {
        nomeEstacao = valor;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String valor) {
        build = valor;
    }

    public Long getIdEstacao() {
        return idEstacao;
    }

    public void setIdEstacao(Long valor) {
        idEstacao = valor;
    }

    public LocalDateTime getDataUltimaVerificacao() {
        return dataUltimaVerificacao;
    }

    public void setDataUltimaVerificacao(LocalDateTime valor) {
        dataUltimaVerificacao = valor;
    }

    public LocalDateTime getDataAtualizacao() {
        return dataAtualizacao;
    }

    public void setDataAtualizacao(LocalDateTime valor) {
        dataAtualizacao = valor;
    }
}
