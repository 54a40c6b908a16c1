/*
 * Bundles the result of generating a remittance file: a BancoOnlineRetorno answer and the Long
 * idArquivoRemessaGerado. Both are plain fields, null until their setters run, and id here is this
 * result's own identifier, separate from idArquivoRemessaGerado.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class GerarArquivoRemessaResult extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BancoOnlineRetorno bancoOnlineRetorno;
    private Long idArquivoRemessaGerado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BancoOnlineRetorno getBancoOnlineRetorno() {
        return bancoOnlineRetorno;
    }

    public Long getIdArquivoRemessaGerado() {
        return idArquivoRemessaGerado;
    }

    public void setIdArquivoRemessaGerado(Long valor) {
        idArquivoRemessaGerado = valor;
    }

    public void setBancoOnlineRetorno(BancoOnlineRetorno valor) {
        bancoOnlineRetorno = valor;
    }
}
