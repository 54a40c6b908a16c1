/*
 * Branch-level PDV configuration kept as one String per idFilial. This class neither parses nor
 * validates the text, so its format is entirely up to callers.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class PdvConfGlobal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String configuracao;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getConfiguracao() {
        return configuracao;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setConfiguracao(String valor) {
        configuracao = valor;
    }
}
