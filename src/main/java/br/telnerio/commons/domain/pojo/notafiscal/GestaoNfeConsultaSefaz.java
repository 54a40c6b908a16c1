/*
 * Logs one consultation of SEFAZ for NF-e management. It records when the consultation ran, for
 * which branch, NSU and access key, the TipoGestaoNfeConsulta, whether SEFAZ was reached, its raw
 * reply, a message, and whether no document was found. Only id, nenhumDocumentoLocalizado and
 * dataHora have getters here.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class GestaoNfeConsultaSefaz extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean nenhumDocumentoLocalizado;
    private LocalDateTime dataHora;
    private Long idFilial;
    private String mensagem;
    /**
     * nsu is a boxed Long, so it may be null. comunicouSefaz and nenhumDocumentoLocalizado are
     * primitives that read false until they are set.
     */
    private Long nsu;
    private TipoGestaoNfeConsulta tipoGestao;
    private String retornoSefaz;
    private boolean comunicouSefaz;
    private String chaveAcesso;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isNenhumDocumentoLocalizado() {
        return nenhumDocumentoLocalizado;
    }

    public void setNenhumDocumentoLocalizado(boolean valor) {
        nenhumDocumentoLocalizado = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setMensagem(String valor) {
        mensagem = valor;
    }

    public void setNsu(Long valor) {
        nsu = valor;
    }

    public void setTipoGestao(TipoGestaoNfeConsulta valor) {
        tipoGestao = valor;
    }

    public void setRetornoSefaz(String valor) {
        retornoSefaz = valor;
    }

    public void setComunicouSefaz(boolean valor) {
        comunicouSefaz = valor;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }
}
