/*
 * Opens the fiscal operation form as a printable transaction window backed by OperacaoFiscalRN. It
 * changes the base window at three points. The saved object receives the rows of the rules table,
 * and a binding in mode 0 sets the issue purpose to NORMAL. Closing and saving are both refused
 * while a child window of this one is open.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import unnamed.XorStringDecoderA;

public class OperacaoFiscalTransacao extends JanelaTransacao<OperacaoFiscalView> {
    public OperacaoFiscalTransacao(String paragrama, String titulo) {
        super(paragrama, titulo);
        this.setTransacaoImprimivel(true);
        this.setFormPanel(new OperacaoFiscalView());
        this.setRegraNegocio(OperacaoFiscalRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The base builds the object from the form, and the rules are then taken from the table's
        // data source, so edits made in the table reach the saved operation.
        OperacaoFiscal operacaoFiscal = (OperacaoFiscal)super.getObjeto();
        operacaoFiscal.setRegras(((OperacaoFiscalView)this.getFormPanel()).getTableRegras().getFonteDados());
        return operacaoFiscal;
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        // Runs after the base binding, so the default goes onto the newly bound form; it applies
        // only when getModo() returns 0.
        if (this.getModo() == 0) {
            ((OperacaoFiscalView)this.getFormPanel()).getComboFinalidadeEmissao().setValor(FinalidadeEmissaoNfeCFOP.NORMAL);
        }
    }

    @Override
    public void fechar() throws UnicoMensagemUsuarioException {
        this.verificaJanelaRegraTributariaAberta();
        super.fechar();
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        this.verificaJanelaRegraTributariaAberta();
        super.verificaGravar();
    }

    /**
     * Throws a user-message exception when TrabalharComFrame reports an open child window for this
     * window's id. fechar and verificaGravar call it before their base methods, so the throw stops
     * the close or the save.
     */
    private void verificaJanelaRegraTributariaAberta() throws UnicoMensagemUsuarioException {
        if (TrabalharComFrame.temJanelaFilhaAberta(this.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }
}
