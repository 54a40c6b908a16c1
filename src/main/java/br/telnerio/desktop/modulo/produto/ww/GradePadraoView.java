/*
 * Form panel with an inactive check box and two grade choosers: the line grade on the left and the
 * column grade on the right, with a label between them. populaView loads an existing product's
 * grades into both choosers and sets modo to 1. GradePadrao then reads the selected grade ids, the
 * selected values, modo and the check box state in order to save. The getters create the choosers
 * and the check box, and initComponents calls them first, so populaView can use the fields
 * directly.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaGradePadrao;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;

import java.awt.FlowLayout;
import java.util.List;

import unnamed.XorStringDecoderA;

public class GradePadraoView extends UnicoFormPanel{
    
    /**
     * Starts at 0. populaView sets it to 1 when the product already has a line or column grade,
     * and nothing sets it back.
     */
    private int modo = 0;  
    private UnicoCheckBox chkInativo;
    private UnicoEscolhaGradePadrao formLinhaGrade;
    private UnicoEscolhaGradePadrao formColunaGrade;

    public GradePadraoView(boolean permiteInativo) {
        initComponents(permiteInativo);
    }
    
    private void initComponents(boolean permiteInativo) {
        UnicoFormPanel pnlCampos = new UnicoFormPanel();
        pnlCampos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkInativo(), 30, true);
        // When permiteInativo is false the box is only disabled; populaView can still tick it.
        getChkInativo().setEnabled(permiteInativo);

        UnicoPanel panelGrade = new UnicoPanel();
        panelGrade.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        
        UnicoPanel panelLinhaGrade = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panelLinhaGrade.add(XorStringDecoderA.decryptWithFixedKey(""), getFormLinhaGrade());
        
        UnicoPanel panelFormCentral = new UnicoPanel(new FlowLayout(FlowLayout.CENTER));
        panelFormCentral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCentral());
        
        UnicoPanel panelColunaGrade = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
        panelColunaGrade.add(XorStringDecoderA.decryptWithFixedKey(""), getFormColunaGrade());
        
        panelGrade.add(XorStringDecoderA.decryptWithFixedKey(""), panelLinhaGrade);
        panelGrade.add(XorStringDecoderA.decryptWithFixedKey(""), panelFormCentral);
        panelGrade.add(XorStringDecoderA.decryptWithFixedKey(""), panelColunaGrade);
        
        
        pnlCampos.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        pnlCampos.add(XorStringDecoderA.decryptWithFixedKey(""), panelGrade, true);
        
        add(XorStringDecoderA.decryptWithFixedKey(""), pnlCampos, false);
    }
    
    public void populaView(Produto produto){
    
        // Either grade id is enough. For example, line id 5 with a null column id still enters,
        // and then both choosers are loaded, including the one whose id is null. A null product,
        // or one with both ids null or zero, leaves every field untouched.
        if ((produto != null) && 
          ((!Util.longNullOuZero(produto.getIdGradeLinha())) || 
           (!Util.longNullOuZero(produto.getIdGradeColuna())))) { //altermodo
          
            modo = 1;

            // The box is ticked when VariacaoRN reports that the product's variation is not
            // active.
            getChkInativo().setSelected(!VariacaoRN.getInstance().isVariacaoAtiva(produto.getId()));

            // Each chooser gets both the combo value and the last selected id set to the product's
            // grade id.
            formLinhaGrade.getComboGrade().setValor(produto.getIdGradeLinha());
            formLinhaGrade.setUltimoIdSelecionado(produto.getIdGradeLinha());

            formColunaGrade.getComboGrade().setValor(produto.getIdGradeColuna());
            formColunaGrade.setUltimoIdSelecionado(produto.getIdGradeColuna());
            
            formLinhaGrade.setIdProduto(produto.getId());
            // The variation type tells each chooser which axis of the grade it loads data for.
            formLinhaGrade.setTipoVariacao(TipoVariacao.TIPO_LINHA);
            formLinhaGrade.carregaDados(produto.getIdGradeLinha());
            
            formColunaGrade.setIdProduto(produto.getId());
            formColunaGrade.setTipoVariacao(TipoVariacao.TIPO_COLUNA);
            formColunaGrade.carregaDados(produto.getIdGradeColuna());
        }
    }

    public UnicoEscolhaGradePadrao getFormLinhaGrade() {
        if(formLinhaGrade == null){
            // Both choosers are built with the same constructor flags and differ only in their
            // label.
            formLinhaGrade = new UnicoEscolhaGradePadrao(XorStringDecoderA.decryptWithFixedKey(""), true, false, true);
        }
        return formLinhaGrade;
    }

    public UnicoEscolhaGradePadrao getFormColunaGrade() {
        if(formColunaGrade == null){
            formColunaGrade = new UnicoEscolhaGradePadrao(XorStringDecoderA.decryptWithFixedKey(""), true, false, true);
        }
        return formColunaGrade;
    }

    /**
     * Builds a new form on every call; initComponents calls it once.
     */
    private UnicoForm getFormCentral() {
        UnicoForm formCentral = new UnicoForm("");
        UnicoLabel lblCentral = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        formCentral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, lblCentral, 17, false, true);
        return formCentral;
    }

    public UnicoCheckBox getChkInativo() {
        if(chkInativo == null){
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return chkInativo;
    }

    public int getModo() {
        return modo;
    }
    
    /**
     * The chooser may throw UnicoMensagemUsuarioException; gravar catches it and shows it to the
     * user.
     */
    public List<GradeValor>getValoresLinhas() throws UnicoMensagemUsuarioException{
        return getFormLinhaGrade().getValoresSelecionados();
    }
    
    public List<GradeValor>getValoresColunas() throws UnicoMensagemUsuarioException{
        return getFormColunaGrade().getValoresSelecionados();
    }
    
    /**
     * May return null when no grade is chosen; GradePadrao treats a null or zero column id as a
     * product without variation.
     */
    public Long getIdGradeColuna(){
        return getFormColunaGrade().getIdGradeSelecionado();
    }
        
    public Long getIdGradeLinha(){
        return getFormLinhaGrade().getIdGradeSelecionado();
    }
}
