/*
 * Records one correction-letter change to a CT-e seal: the new numeroLacre, the id of the
 * ConhecimentoTransporteLacre it corrects and the owning letter's id. The id and the lacreOriginal
 * object are set separately, and nothing here checks that they match.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class CartaCorrecaoConhecimentoLacre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idLacreOriginal;
    private String numeroLacre;
    private Long idCartaCorrecao;
    private ConhecimentoTransporteLacre lacreOriginal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdLacreOriginal() {
        return idLacreOriginal;
    }

    public void setIdLacreOriginal(Long valor) {
        idLacreOriginal = valor;
    }

    public void setNumeroLacre(String valor) {
        numeroLacre = valor;
    }

    public void setIdCartaCorrecao(Long valor) {
        idCartaCorrecao = valor;
    }

    public void setLacreOriginal(ConhecimentoTransporteLacre valor) {
        lacreOriginal = valor;
    }
}
