/*
 * Transaction window that pairs `RegistroProducaoView` with `RegistroProducaoRN`. Binding an id
 * loads the record's items into the view unless the mode is 0. `getObjeto` puts the table items
 * and the deleted items into the object built by the superclass. Before saving an editable
 * transaction, it checks the item and input lists. If the record has no production date and
 * property 780 is on for the branch, it also checks input stock. After saving, it stores the input
 * stock location in property 818 when the `LOCAL_ESTOQUE` feature is active.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class RegistroProducaoTransacao extends JanelaTransacao<RegistroProducaoView> {

    public RegistroProducaoTransacao(String nomeTabela, String keyResource) {
        super(nomeTabela, keyResource);
        setFormPanel(new RegistroProducaoView());
        setRegraNegocio(RegistroProducaoRN.getInstance());
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(idBinding);
        if (getModo() != 0) {
            // The binding must be a `Long` here, or the cast throws `ClassCastException`.
            getFormPanel().carregaItensRegistroProducao((Long) idBinding);
        }
    }

    @Override
    protected RegistroProducao getObjeto() throws UnicoMensagemUsuarioException {
        // Each call goes back through the superclass and sets the item lists again, so the several
        // calls in `verificaGravar` each rebuild the object from the current table contents.
        RegistroProducao registro = (RegistroProducao) super.getObjeto();
        registro.setItens(getFormPanel().getTableItens().getFonteDados());
        registro.setItensExcluidos(getFormPanel().getItensExcluidos());
        return registro;
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // Non-editable transactions skip both checks and go straight to the superclass validation.
        if (isTranscaoEditavel()) {
            //validações de lista insumos/itens
            RegistroProducaoRN.getInstance().verificaExisteItensInsumos(getObjeto().getItens(), getObjeto().getListaInsumos());
            
            //validação de estoque
            if (getObjeto().getDataHoraProducao() == null
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 780) == true) {
                try {
                    // A question exception asks the user yes/no. In Swing `OK_OPTION` and
                    // `YES_OPTION` are both 0, so only "yes" lets saving continue; any other
                    // answer aborts by throwing.
                    EstoqueNegativoRN.getInstance().validaEstoqueInsumosRegistroProducao(Contexto.getInstance().getSessao(), getObjeto().getListaInsumos(), getObjeto().getCodigo());
                } catch (final UnicoPerguntaUsuarioException e) {
                    if (MensagemSistema.showMensagemPerguntaYESNO(e.getCodigoErro(), e.getMensagemSemCodigo()) != JOptionPane.OK_OPTION) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                } catch (UnicoInformacaoUsuarioException ex) {
                    // An information exception is only shown, and the save goes on.
                    MensagemSistema.showMensagemInformacao(ex.getCodigoErro(), ex.getMensagemSemCodigo());
                }
            }
        }
        // Runs after the custom checks whenever none of them threw.
        super.verificaGravar();
    }
    
    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            // Stores the saved record's input stock location id for the session under property
            // 818.
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 818, getObjeto().getIdLocalEstoqueInsumo(), false);
        }
    }
}
