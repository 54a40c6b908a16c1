/*
 * Records one correction-letter change to a toll entry: the new numeroComprovante, the id of the
 * ConhecimentoTransportePedagio it corrects and the owning letter's id. Only id and
 * idPedagioOriginal can be read back; the comprovante, the letter id and the pedagioOriginal
 * object can only be written through this class.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class CartaCorrecaoConhecimentoPedagio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPedagioOriginal;
    private String numeroComprovante;
    private Long idCartaCorrecao;
    private ConhecimentoTransportePedagio pedagioOriginal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPedagioOriginal() {
        return idPedagioOriginal;
    }

    public void setIdPedagioOriginal(Long valor) {
        idPedagioOriginal = valor;
    }

    public void setNumeroComprovante(String valor) {
        numeroComprovante = valor;
    }

    public void setIdCartaCorrecao(Long valor) {
        idCartaCorrecao = valor;
    }

    public void setPedagioOriginal(ConhecimentoTransportePedagio valor) {
        pedagioOriginal = valor;
    }
}
