/*
 * Records one machine used in a production record: idProducaoApontamento links to the parent
 * record, idProducaoMaquina to the machine, and tempo holds the time logged as a BigDecimal.
 * codigoMaquina and descricaoMaquina carry the machine's code and description next to the ids; the
 * class keeps them as independent fields and never derives one from another.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ProducaoApontamentoMaquina extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProducaoApontamento;
    private Long idProducaoMaquina;
    /**
     * No unit or scale is set here; the value keeps whatever scale the caller's BigDecimal has.
     */
    private BigDecimal tempo;
    private String codigoMaquina;
    private String descricaoMaquina;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoApontamento() {
        return idProducaoApontamento;
    }

    public void setIdProducaoApontamento(Long valor) {
        idProducaoApontamento = valor;
    }

    public Long getIdProducaoMaquina() {
        return idProducaoMaquina;
    }

    public void setIdProducaoMaquina(Long valor) {
        idProducaoMaquina = valor;
    }

    public BigDecimal getTempo() {
        return tempo;
    }

    public void setTempo(BigDecimal valor) {
        tempo = valor;
    }

    public String getCodigoMaquina() {
        return codigoMaquina;
    }

    public void setCodigoMaquina(String valor) {
        codigoMaquina = valor;
    }

    public String getDescricaoMaquina() {
        return descricaoMaquina;
    }

    public void setDescricaoMaquina(String valor) {
        descricaoMaquina = valor;
    }
}
