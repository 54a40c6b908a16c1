/*
 * An edit window for payment terminal records that pairs the MaquininhaPagamentoView form with
 * MaquininhaPagamentoRN. Whenever it reads the record from the form, it stamps a fixed brand and
 * the session's branch onto it.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.MarcaMaquininhaPagamento;
import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;
import br.telnerio.commons.modulo.pdv.regranegocio.MaquininhaPagamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MaquininhaPagamentoTransacao extends JanelaTransacao<MaquininhaPagamentoView> {

    public MaquininhaPagamentoTransacao(String idJanela, String titulo) {
        super(idJanela, titulo);
        setFormPanel(new MaquininhaPagamentoView());
        setRegraNegocio(MaquininhaPagamentoRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // Takes the object built by the inherited getObjeto and overwrites marca with MERCADO_PAGO
        // and idFilial with the logged-in session's branch, so neither value comes from the form.
        MaquininhaPagamento maquininhaPagamento = (MaquininhaPagamento) super.getObjeto();
        maquininhaPagamento.setMarca(MarcaMaquininhaPagamento.MERCADO_PAGO);
        maquininhaPagamento.setIdFilial(Contexto.getInstance().getSessao().getIdFilial());
        return maquininhaPagamento;
    }

}
