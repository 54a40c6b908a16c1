/*
 * Gathers into one request body everything needed for an operation's electronic document: the
 * operation and an RPS operation, the consumer's city, state and country, the CFOPs, products
 * keyed by string, finalizers, a message, the branch with its own state, city and country, and a
 * Dav. The class only stores references: getters return the same objects the setters received,
 * with no copying or checks.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pvdav.Dav;

import java.util.Map;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import evdemex.pojo.CfopDocFiscal;

// Dados que o servidor reúne para gerar o documento eletrônico (NFC-e, SAT, RPS) de uma operação
public class DocumentoEletronicoRequest extends StatelessRequest {

    private Operacao operacao;
    /**
     * rps has the same Operacao type as operacao but is kept as a separate field. Either may be
     * null when not set.
     */
    private Operacao rps;
    private Cidade consumidorCidade;
    private Estado consumidorEstado;
    private Pais consumidorPais;
    private CfopDocFiscal cfops;
    /**
     * Products are keyed by String, so, unlike finalizadores, this map needs no key annotation:
     * JSON object keys already arrive as text.
     */
    private Map<String, Produto> produtos;
    /**
     * The key is declared as a wildcard, so the field gives Jackson no key type. The annotation on
     * the setter supplies it.
     */
    private Map<?, Finalizador> finalizadores;
    private String mensagem;
    /**
     * The branch's state, city and country travel as separate objects next to filial, in the same
     * way the consumer's are sent next to the operation.
     */
    private Filial filial;
    private Estado estadoFilial;
    private Cidade cidadeFilial;
    private Pais paisFilial;
    private Dav dav;

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }

    public Operacao getRps() {
        return rps;
    }

    public void setRps(Operacao rps) {
        this.rps = rps;
    }

    public Cidade getConsumidorCidade() {
        return consumidorCidade;
    }

    public void setConsumidorCidade(Cidade consumidorCidade) {
        this.consumidorCidade = consumidorCidade;
    }

    public Estado getConsumidorEstado() {
        return consumidorEstado;
    }

    public void setConsumidorEstado(Estado consumidorEstado) {
        this.consumidorEstado = consumidorEstado;
    }

    public Pais getConsumidorPais() {
        return consumidorPais;
    }

    public void setConsumidorPais(Pais consumidorPais) {
        this.consumidorPais = consumidorPais;
    }

    public CfopDocFiscal getCfops() {
        return cfops;
    }

    public void setCfops(CfopDocFiscal cfops) {
        this.cfops = cfops;
    }

    public Map<String, Produto> getProdutos() {
        return produtos;
    }

    public void setProdutos(Map<String, Produto> produtos) {
        this.produtos = produtos;
    }

    public Map<?, Finalizador> getFinalizadores() {
        return finalizadores;
    }

    // chave: código do finalizador (Integer), como os que montam o mapa e os que o leem; no JSON a chave vem em texto
    @JsonDeserialize(keyAs = Integer.class)
    public void setFinalizadores(Map<?, Finalizador> finalizadores) {
        // Jackson reads the annotation on this setter and converts each text key to Integer.
        // Without it, the wildcard key would come back as String, and lookups by an Integer code
        // would find nothing.
        this.finalizadores = finalizadores;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public Estado getEstadoFilial() {
        return estadoFilial;
    }

    public void setEstadoFilial(Estado estadoFilial) {
        this.estadoFilial = estadoFilial;
    }

    public Cidade getCidadeFilial() {
        return cidadeFilial;
    }

    public void setCidadeFilial(Cidade cidadeFilial) {
        this.cidadeFilial = cidadeFilial;
    }

    public Pais getPaisFilial() {
        return paisFilial;
    }

    public void setPaisFilial(Pais paisFilial) {
        this.paisFilial = paisFilial;
    }

    public Dav getDav() {
        return dav;
    }

    public void setDav(Dav dav) {
        this.dav = dav;
    }
}
