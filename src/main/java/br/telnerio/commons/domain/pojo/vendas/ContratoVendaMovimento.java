/*
 * Stores one movement record for a sales contract item: which contract, item and service it
 * concerns, when it happened, its TipoMovimentacaoContratoVenda, the key used, a historico text
 * and the user id. Every field has a plain getter and setter, and the class holds no other logic.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoContratoVenda;
import java.time.LocalDateTime;

/** Movimento (ativacao/desativacao) de um item de contrato de venda, com a chave de licenca usada; gravado por ContratoVendaMovimentoRN#movimentar. */
public class ContratoVendaMovimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Contract, item and service ids are independent fields; nothing here checks that the item
     * belongs to the contract or carries that service, so callers set all three from the same
     * item.
     */
    private Long idContratoVenda;
    private Long idContratoVendaItem;
    private Long idServico;
    /**
     * LocalDateTime carries no zone, so ordering movements by this field assumes every writer used
     * the same zone.
     */
    private LocalDateTime dataHora;
    private TipoMovimentacaoContratoVenda tipo;
    /**
     * Stored as given, with no format or length check in this class.
     */
    private String chaveMovimentacao;
    private String historico;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContratoVenda() {
        return idContratoVenda;
    }

    public void setIdContratoVenda(Long valor) {
        idContratoVenda = valor;
    }

    public Long getIdContratoVendaItem() {
        return idContratoVendaItem;
    }

    public void setIdContratoVendaItem(Long valor) {
        idContratoVendaItem = valor;
    }

    public Long getIdServico() {
        return idServico;
    }

    public void setIdServico(Long valor) {
        idServico = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public TipoMovimentacaoContratoVenda getTipo() {
        return tipo;
    }

    public void setTipo(TipoMovimentacaoContratoVenda valor) {
        tipo = valor;
    }

    public String getChaveMovimentacao() {
        return chaveMovimentacao;
    }

    public void setChaveMovimentacao(String valor) {
        chaveMovimentacao = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
