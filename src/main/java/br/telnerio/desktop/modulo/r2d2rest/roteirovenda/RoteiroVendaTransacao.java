/*
 * A transaction window for one seller's sales route: it installs a RoteiroVendaView built for that
 * seller id and the RoteiroVendaRN singleton as its business rule, and stamps the same seller id
 * on the object it hands on.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.RoteiroVenda;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.RoteiroVendaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RoteiroVendaTransacao extends JanelaTransacao<RoteiroVendaView> {

    private Long idVendedor;

    public RoteiroVendaTransacao(String titulo, Long idVendedor, String cantoTela) {
        super(titulo, cantoTela);
        this.idVendedor = idVendedor;
        setFormPanel(new RoteiroVendaView(idVendedor));
        setRegraNegocio(RoteiroVendaRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The cast expects the base class to produce a RoteiroVenda, and the seller id overwrites
        // whatever the form had set.
        RoteiroVenda roteiroVenda = (RoteiroVenda) super.getObjeto();
        roteiroVenda.setIdVendedor(idVendedor);
        return roteiroVenda;
    }

}
