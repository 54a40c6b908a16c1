/*
 * Records one document entry with its coo, datahora and denominacao, several int fields, data on
 * the ecf serial, model and letter, and a hash2 string. Every accessor stores or returns its value
 * unchanged; this class neither computes nor checks hash2 against the other fields.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class DocumentoEcf extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * coo, replicacao, cdc, grg, gnf, cro and ecfproprietario are primitive ints, so a field that
     * was never set reads as 0 and cannot be told apart from a stored 0.
     */
    private int coo;
    private LocalDateTime datahora;
    private String denominacao;
    private int replicacao;
    private int cdc;
    private int grg;
    private int gnf;
    /**
     * ecfSerie is in camel case while ecfmodelo and letraindicativamf are all lower case, so the
     * accessors are getEcfSerie but getEcfmodelo and getLetraindicativamf; any code that maps
     * properties by name must match these spellings exactly.
     */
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

    public LocalDateTime getDatahora() {
        return datahora;
    }

    public void setDatahora(LocalDateTime valor) {
        datahora = valor;
    }

    public String getDenominacao() {
        return denominacao;
    }

    public void setDenominacao(String valor) {
        denominacao = valor;
    }

    public int getReplicacao() {
        return replicacao;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public int getCdc() {
        return cdc;
    }

    public void setCdc(int valor) {
        cdc = valor;
    }

    public int getGrg() {
        return grg;
    }

    public void setGrg(int valor) {
        grg = valor;
    }

    public int getGnf() {
        return gnf;
    }

    public void setGnf(int valor) {
        gnf = valor;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public int getCro() {
        return cro;
    }

    public void setCro(int valor) {
        cro = valor;
    }

    public String getEcfmodelo() {
        return ecfmodelo;
    }

    public void setEcfmodelo(String valor) {
        ecfmodelo = valor;
    }

    public int getEcfproprietario() {
        return ecfproprietario;
    }

    public void setEcfproprietario(int valor) {
        ecfproprietario = valor;
    }

    public void setEcfSerie(String valor) {
        ecfSerie = valor;
    }

    public String getLetraindicativamf() {
        return letraindicativamf;
    }

    public void setLetraindicativamf(String valor) {
        letraindicativamf = valor;
    }

    public String getHash2() {
        return hash2;
    }

    public void setHash2(String valor) {
        hash2 = valor;
    }
}
