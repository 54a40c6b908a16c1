package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class DocumentoEcf extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int coo;
    private LocalDateTime datahora;
    private String denominacao;
    private int replicacao;
    private int cdc;
    private int grg;
    private int gnf;
    private String ecfSerie;
    private int cro;
    private String ecfmodelo;
    private int ecfproprietario;
    private String letraindicativamf;
    private String hash2;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getCoo() {
        return coo;
    }

    public void setCoo(int valor) {
        coo = valor;
    }

    public void setDatahora(LocalDateTime valor) {
        datahora = valor;
    }

    public void setDenominacao(String valor) {
        denominacao = valor;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public void setCdc(int valor) {
        cdc = valor;
    }

    public void setGrg(int valor) {
        grg = valor;
    }

    public void setGnf(int valor) {
        gnf = valor;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setCro(int valor) {
        cro = valor;
    }

    public void setEcfmodelo(String valor) {
        ecfmodelo = valor;
    }

    public void setEcfproprietario(int valor) {
        ecfproprietario = valor;
    }

    public void setEcfSerie(String valor) {
        ecfSerie = valor;
    }

    public void setLetraindicativamf(String valor) {
        letraindicativamf = valor;
    }

    public void setHash2(String valor) {
        hash2 = valor;
    }
}
