/*
 * Edits the NF-e parameters and the accountant's e-mail of one branch, whose id is fixed at
 * construction. Loading fetches that branch and fills the view. Saving fetches it again, attaches
 * the parameters built by the superclass and the typed e-mail, and stores it through FilialRN.
 * After saving, the branch is reloaded to refresh the branch context, and the NFe manager's
 * instance is discarded.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNFE;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Transação do Módulo ParametrosNFe.
 */
public class ParametrosNFeTransacao extends JanelaTransacao<ParametrosNFeView> {

    private final Long idFilial;

    /**
     * Creates new form ParametrosNFeTransacao
     */
    public ParametrosNFeTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setFormPanel(new ParametrosNFeView());
        // Must be set before the setIdBinding call below, because the override loads the branch by
        // this id.
        this.idFilial = idFilial;
        setModo(1);
        setIdBinding(null);

        setRegraNegocio(FilialRN.getInstance());
    }

    /**
     * Ignora o argumento e carrega sempre a filial indicada por idFilial.
     */
    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(null);
        Filial filial = FilialRN.getInstance().buscarPorIdLazy(idFilial);
        // If no branch is found, the view keeps its empty fields.
        if (filial != null) {
            getFormPanel().populaView(filial.getParametroNFE());
            getFormPanel().getTxtEmailContador().setValor(filial.getContador().getEmail());
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {        
        Filial filial = FilialRN.getInstance().buscarPorIdLazy(idFilial);
        // The superclass result, built from the view, is cast to ParametroNFE and replaces the
        // branch's parameters.
        filial.setParametroNFE((ParametroNFE) super.getObjeto());
        filial.getContador().setEmail(getFormPanel().getTxtEmailContador().getValorString());
        return filial;
    }

    @Override
    protected void gravarObjeto(int modo, AbstractPojo object, Sessao ses) throws UnicoMensagemUsuarioException {
        ((Filial) object).setNaoGravarListas(true);
        FilialRN.getInstance().gravar(modo, (Filial) object, true, ses);
    }

    @Override
    protected void depoisGravar() {
        // Uses the non-lazy fetch so the branch context gets the branch just stored.
        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        atualizaContextoFilial(filial);
        NfeManagerView.getInstance().destroiInstanciaNfe3();
    }
}
