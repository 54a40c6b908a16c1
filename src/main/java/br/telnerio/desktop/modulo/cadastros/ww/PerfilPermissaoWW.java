/*
 * Lists the permissions attached to one profile and lets the user add or delete them. The grid is
 * filled from PerfilPermissaoRN for the profile id given to the constructor. New entries are
 * opened in a PerfilPermissaoTransacao child window that receives the same profile id. Deletion
 * asks for confirmation, deletes the record through PerfilPermissaoRN, and then reloads the grid.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import javax.swing.JOptionPane;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilPermissaoRN;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class PerfilPermissaoWW extends JanelaTrabalharCom<PerfilPermissaoRN> {

    public static final long serialVersionUID = -5885729303734022771L;

    private UnicoPromptTextFieldEntidade promptTextFieldEntidade;
    private Long idPerfil;

    
	
    public PerfilPermissaoWW(Long idPerfil) {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        this.idPerfil = idPerfil;
        // The grid controller and button visibility are set before montaJanela is called, and the
        // description column is set after it.
        this.getTablePanel().setGridControler(PerfilPermissaoRN.getInstance()
                .getGridPorPerfil(Contexto.getInstance().getSessao(), idPerfil));

        setBtnVisualizarVisible(false);
        setBtnAlterarVisible(false);
        
        montaJanela();

        this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Passing this window's id lets the child find its parent, and idPerfil ties the new
        // permission to the profile this grid shows.
        return new PerfilPermissaoTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""),
                idPerfil);
    }

    

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {
            // The id is taken from the selected row, and the entity is fetched again by that id
            // before deletion. The grid is reloaded only on success; a failure is reported and the
            // table stays as it was.
            Long id = getValorFromLinhaSelecionadaLong("");
            try {
                PerfilPermissaoRN.getInstance().excluir(
                        PerfilPermissaoRN.getInstance().buscarPorId(id),
                        Contexto.getInstance().getSessao());
                atualizaTabela();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }
}
