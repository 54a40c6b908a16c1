/*
 * Parameter window for a receivables delinquency statement whose only filter is the branch choice;
 * executar sends the output setting and the chosen branches to DemonstrativoInadimplenciaReceber
 * and returns its Remessa.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.financeiro.relatorio.DemonstrativoInadimplenciaReceber;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class DemonstrativoInadimplenciaReceberView extends JanelaRelatorio2 {

    public static final long   serialVersionUID = 5237355602954862620L;

    private UnicoEscolhaEmpresaFilial cbxFilial;

    public DemonstrativoInadimplenciaReceberView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""),
                true);
    }

    /**
     * @return Retorna o campo filial.
     */
    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null)
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        return cbxFilial;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        DemonstrativoInadimplenciaReceber relatorio = new DemonstrativoInadimplenciaReceber();
        // getCbxFilial creates the selector here if the form never did, so on a single-branch
        // license the report receives whatever a freshly built UnicoEscolhaEmpresaFilial returns
        // from getFiliais.
        Remessa rem = relatorio.getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais());
        return rem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.telnerio.desktop.sistema.JanelaRelatorio2#getFormPanelParametros()
     */
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel formPanel = new UnicoFormPanel();
        // The branch row is added only under a multi-branch license; otherwise the panel is
        // returned with no form in it.
        if (LicencaManager.getInstance().isMultiFilial()) {
            UnicoForm form1 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
            formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form1, true);
        }
        return formPanel;
    }

}
