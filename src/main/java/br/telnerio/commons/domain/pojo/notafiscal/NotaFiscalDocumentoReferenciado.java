/*
 * Links one nota fiscal, identified by idNotaFiscal, to a document it cites. The cited document
 * can be held as an id, as an Operacao or NotaFiscal object, or as a chaveAcessoCteTerceiros
 * string, and an int origem goes with it. This class gives origem no meaning and does not check
 * any of these values against each other. Setters store values as given, and origem reads 0 on a
 * new instance because it is a primitive.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Operacao;

public class NotaFiscalDocumentoReferenciado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Operacao numeroDocumentoOperacao;
    private Long idDocumentoReferenciado;
    private int origem;
    private String chaveAcessoCteTerceiros;
    private NotaFiscal numeroDocumentoNotaFiscal;
    private Long idNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNumeroDocumentoOperacao(Operacao valor) {
        numeroDocumentoOperacao = valor;
    }

    public Long getIdDocumentoReferenciado() {
        return idDocumentoReferenciado;
    }

    public void setIdDocumentoReferenciado(Long valor) {
        idDocumentoReferenciado = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public String getChaveAcessoCteTerceiros() {
        return chaveAcessoCteTerceiros;
    }

    public void setChaveAcessoCteTerceiros(String valor) {
        chaveAcessoCteTerceiros = valor;
    }

    public void setNumeroDocumentoNotaFiscal(NotaFiscal valor) {
        numeroDocumentoNotaFiscal = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }
}
