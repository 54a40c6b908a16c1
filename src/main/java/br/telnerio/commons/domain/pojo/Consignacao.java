/*
 * Groups the documents of one consignment: the outgoing, incoming and original fiscal notes as
 * full NotaFiscal objects, a Dav held as preVenda, and a TipoDocumentoConsignacao value. Any of
 * these can be null. The class stores references rather than copies and applies no rule about
 * which combinations are valid.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoConsignacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.Dav;

public class Consignacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The three note fields hold object references, so a change made through a returned NotaFiscal
     * is also seen through this object.
     */
    private NotaFiscal notaFiscalSaida;
    private NotaFiscal notaFiscalEntrada;
    private NotaFiscal notaFiscalOriginal;
    private TipoDocumentoConsignacao tipoDocumentoConsignacao;
    private Dav preVenda;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public NotaFiscal getNotaFiscalSaida() {
        return notaFiscalSaida;
    }

    public void setNotaFiscalSaida(NotaFiscal valor) {
        notaFiscalSaida = valor;
    }

    public NotaFiscal getNotaFiscalEntrada() {
        return notaFiscalEntrada;
    }

    public void setNotaFiscalEntrada(NotaFiscal valor) {
        notaFiscalEntrada = valor;
    }

    public NotaFiscal getNotaFiscalOriginal() {
        return notaFiscalOriginal;
    }

    public void setNotaFiscalOriginal(NotaFiscal valor) {
        notaFiscalOriginal = valor;
    }

    public TipoDocumentoConsignacao getTipoDocumentoConsignacao() {
        return tipoDocumentoConsignacao;
    }

    public void setTipoDocumentoConsignacao(TipoDocumentoConsignacao valor) {
        tipoDocumentoConsignacao = valor;
    }

    public Dav getPreVenda() {
        return preVenda;
    }

    public void setPreVenda(Dav valor) {
        preVenda = valor;
    }
}
