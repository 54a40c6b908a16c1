/*
 * Form panel for a TipoCobranca with three required inputs: a code, a description and a financial
 * document type. The constructor calls initComponents, which places them in one form. Each input
 * is built once by its lazy getter and reused. The code field is also registered with the panel as
 * its sequencer and default component, and the combo fills its items on demand from
 * TipoDocumentoFinanceiroRN.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.financeiro.TipoCobranca;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoCobrancaView extends UnicoFormPanel<TipoCobranca>
{

    public static final long serialVersionUID = 3323993301765164114L;

    private UnicoTextField txtCodigo;

    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;

    private UnicoTextField txtDescricao;

    /**
     * Inicializa uma nova instância da classe.
     */
    public TipoCobrancaView()
    {
        this.initComponents();
    }

    /**
     * Inicializa componentes da classe.
     */
    private void initComponents()
    {
        UnicoForm form = new UnicoForm( "" );
        // The getters run here for the first time, so the order of these calls is the order in
        // which the components are created and registered.
        form.addFormComponente( XorStringDecoderA.decryptWithFixedKey( "" ), "", this.getTxtCodigo(), 10, true );
        form.addFormComponente( "", XorStringDecoderA.decryptWithFixedKey( "" ), this.getTxtDescricao(), 50, true );
        form.addFormComponente( XorStringDecoderA.decryptWithFixedKey( "" ), XorStringDecoderA.decryptWithFixedKey( "" ),
                this.getComboTipoDocumentoFinanceiro(), 50, false );
        this.add( XorStringDecoderA.decryptWithFixedKey( "" ), form, true );
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro()
    {
        if( this.comboTipoDocumentoFinanceiro == null )
        {
            // Built with 24 as its second argument; the error it raises on an empty choice is
            // handled by the framework because it is marked required.
            this.comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox( XorStringDecoderA.decryptWithFixedKey( "" ), 24 );
            this.comboTipoDocumentoFinanceiro.setObrigatorio( true );
            // Items load through a listener that calls getComboPorIntegracao with the current
            // session from Contexto and null, instead of being loaded when the combo is built.
            this.comboTipoDocumentoFinanceiro
                    .setCarregarComboboxListener( () -> TipoDocumentoFinanceiroRN.getInstance().getComboPorIntegracao( Contexto.getInstance().getSessao(), null ) );
        }

        return this.comboTipoDocumentoFinanceiro;
    }

    public UnicoTextField getTxtDescricao()
    {
        if( this.txtDescricao == null )
        {
            this.txtDescricao = new UnicoTextField( XorStringDecoderA.decryptWithFixedKey( "" ) );
            this.txtDescricao.setObrigatorio( true );
        }
        return this.txtDescricao;
    }

    public UnicoTextField getTxtCodigo()
    {
        if( this.txtCodigo == null )
        {
            this.txtCodigo = new UnicoTextField( "" );
            this.txtCodigo.setObrigatorio( true );
            // The same code field is passed to both setComponenteSequenciador and
            // setComponentDefault.
            this.setComponenteSequenciador( txtCodigo );
            this.setComponentDefault( this.txtCodigo );
        }
        return this.txtCodigo;
    }

}
