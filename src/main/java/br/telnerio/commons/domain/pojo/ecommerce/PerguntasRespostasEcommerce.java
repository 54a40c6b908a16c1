/*
 * Carries one question asked through an e-commerce configuration and its answer, with status and
 * the question and answer dates. The question is linked to the configuration, a product and a user
 * by their ids. Data comes in through setters. The three name fields marked BDTransient, the
 * product code and the question date have setters but no getters, so they can be written but not
 * read back through this class.
 */
package br.telnerio.commons.domain.pojo.ecommerce;

import java.time.LocalDateTime;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusPerguntaRespostaEcommerce;

public class PerguntasRespostasEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String pergunta;
    private String resposta;
    private StatusPerguntaRespostaEcommerce status;
    private Long idConfiguracaoEcommerce;
    /**
     * Marked BDTransient, like nomeProduto and nomeUsuario. Each of the three is written only by
     * its own setter and has no getter here.
     */
    @BDTransient
    private String nomeConfiguracaoEcommerce;
    private Long idProduto;
    private Long idUsuario;
    @BDTransient
    private String nomeProduto;
    @BDTransient
    private String nomeUsuario;
    /**
     * codigoPerguntaEcommerce and codigoProdutoEcommerce are kept as strings alongside the numeric
     * id and idProduto. Nothing in this class relates one to the other.
     */
    private String codigoPerguntaEcommerce;
    private String codigoProdutoEcommerce;
    /**
     * dataPergunta is a String while dataResposta is a LocalDateTime. The two dates therefore have
     * different types, and this class converts neither.
     */
    private String dataPergunta;
    private LocalDateTime dataResposta;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getPergunta() {
        return pergunta;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String valor) {
        resposta = valor;
    }

    public StatusPerguntaRespostaEcommerce getStatus() {
        return status;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setNomeConfiguracaoEcommerce(String valor) {
        nomeConfiguracaoEcommerce = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setNomeUsuario(String valor) {
        nomeUsuario = valor;
    }

    public String getCodigoPerguntaEcommerce() {
        return codigoPerguntaEcommerce;
    }

    /**
     * There is no getter for codigoProdutoEcommerce, so a value set here cannot be read back
     * through this class.
     */
    public void setCodigoProdutoEcommerce(String valor) {
        codigoProdutoEcommerce = valor;
    }

    public void setDataPergunta(String valor) {
        dataPergunta = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public void setPergunta(String valor) {
        pergunta = valor;
    }

    public void setDataResposta(LocalDateTime valor) {
        dataResposta = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setStatus(StatusPerguntaRespostaEcommerce valor) {
        status = valor;
    }

    public void setCodigoPerguntaEcommerce(String valor) {
        codigoPerguntaEcommerce = valor;
    }

    public LocalDateTime getDataResposta() {
        return dataResposta;
    }
}
