/*
 * Window for choosing a product's standard line and column grades and saving its variations. The
 * constructor builds a GradePadraoView, fills it from the product, and registers a save button
 * that F10 also triggers. Saving reads the chosen grades and values from the view, validates them,
 * updates the product's grade ids and variation flag, writes the variations between
 * inicioTransacao and commit, and then closes the window. A UnicoMensagemUsuarioException is shown
 * to the user and leaves the window open.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.List;

import unnamed.XorStringDecoderA;

public class GradePadrao extends Janela{
     
    private final GradePadraoView view;
    private final Produto produto;
    private UnicoButton btnGravar;
    
    public GradePadrao(String titulo, Produto produto, boolean permiteInativar) {
        // produto must be non-null, because its code and name are read to build the subtitle.
        super(titulo, new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey(""))
                                         .append(produto.getCodigo())
                                         .append(XorStringDecoderA.decryptWithFixedKey(""))
                                         .append(produto.getNome()).toString());
        this.produto = produto;
        view = new GradePadraoView(permiteInativar);
        view.packAllForms();
        
        addPainelTrabalho(view);
        // Runs after the view is packed and added, so the choosers that initComponents created
        // already exist when the product's grades are loaded into them.
        view.populaView(produto);
        
        setComponenteDefault(btnGravar);
        addButtonAcao(getBtnGravar());
        
        // F10 runs the same listener as clicking the button.
        configuraTeclaAtalho(KeyEvent.VK_F10, getBtnGravar().getActionPerformed());
    }
          
    private UnicoButton getBtnGravar() {
        if(btnGravar== null) {
            btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            // The document is removed only when gravar returns true. A false return keeps the
            // window open so the user can correct the grades.
            btnGravar.addActionListener((e)-> {
                try {
                    if(!gravar()) {
                        return;
                    }
                    TrabalharComFrame.removeDocument(getId());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        
        return btnGravar;
    }
    
    private boolean gravar() throws UnicoMensagemUsuarioException {
        try{
            List<GradeValor> valoresLinhas = view.getValoresLinhas();
            List<GradeValor> valoresColunas = view.getValoresColunas();
            
            Long idGradeLinha = view.getIdGradeLinha();
            Long idGradeColuna = view.getIdGradeColuna();
            
            // A validation failure throws before the product is touched. The catch below reports
            // it and returns false, so no transaction is started.
            GradeValorRN.getInstance().validar(produto, idGradeLinha, idGradeColuna, valoresLinhas, valoresColunas);
            
            produto.setIdGradeLinha(idGradeLinha);
            produto.setIdGradeColuna(idGradeColuna);
            // Only the column grade decides the flag. For example, line id 3 with a column id of
            // null or 0 gives false, and column id 7 gives true.
            produto.setPossuiVariacao(!Util.longNullOuZero(idGradeColuna));
            
            // The product fields above are set in memory first, so the save call receives the
            // updated grade ids. modo and the inactive check box come from the view's current
            // state.
            ConnectionSql.inicioTransacao();
            VariacaoRN.getInstance().gravaVariacaoGradePadrao(Contexto.getInstance().getSessao(), produto, valoresLinhas, valoresColunas,
                                                             view.getModo(), view.getChkInativo().isSelected());
            
            ConnectionSql.commit();
            return true;
        }catch(UnicoMensagemUsuarioException ex){
            UnicoTratamentoExcecao.tratarErro(ex);
            return false;
        }
    }
}
