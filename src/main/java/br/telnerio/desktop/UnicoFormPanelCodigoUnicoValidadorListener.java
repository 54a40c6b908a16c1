/*
 * Validates a field that must hold a unique code. When the field is enabled and blank, the form
 * transaction's business rule generates a code from the field's current value. The code is written
 * back, as BigDecimal for a UnicoNumberField. The code is then checked either way, and one that
 * already exists raises a user message.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;

import java.awt.Component;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

class UnicoFormPanelCodigoUnicoValidadorListener implements UnicoValidadorListener
{

    final UnicoFormPanel formPanel;

    UnicoFormPanelCodigoUnicoValidadorListener( final UnicoFormPanel formPanel ) {
        this.formPanel = formPanel;
    }

    @Override
    public void validaCampo( final UnicoFormComponent campo, String valor ) throws UnicoMensagemUsuarioException
    {

        if ( ( valor == null || valor.trim().isEmpty() || valor.equals( XorStringDecoderA.decode( "" ) ) )
                && ( ( Component ) campo ).isEnabled() )
        {
            valor = formPanel.getTransacao().getRegraNegocio().getCodigoUnico( Contexto.getInstance().getSessao(),
                    campo.getValor() );
            if ( campo instanceof UnicoNumberField )
            {
                campo.setValor( new BigDecimal( valor ) );
            }
            else
            {
                campo.setValor( valor );
            }
        }
        // Checks the generated code when one was just made, or the typed text otherwise.
        if ( formPanel.getTransacao().getRegraNegocio().existeCodigoUnico( Contexto.getInstance().getSessao(),
                valor ) )
        {
            throw new UnicoMensagemUsuarioException( XorStringDecoderA.decode( "" ), XorStringDecoderA.decode( "" ) );
        }

    }

};
