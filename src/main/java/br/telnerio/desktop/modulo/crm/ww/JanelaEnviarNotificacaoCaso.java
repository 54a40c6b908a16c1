/*
 * Prepares and sends an e-mail about a single case through the shared notification dialog, always
 * as TipoNotificacao.EMAIL. setId loads the case, fills the text and subject with the case id and
 * loads the recipient data from the case's entity, using its principal e-mail. enviarNotificacao
 * then prints the case with the chosen print model into a file named after the case id, and sends
 * the message through Email.enviarPadraoCRM with that file attached. The window title shows the
 * user's default e-mail, falling back to a branch property when the user has none.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.ImpressaoDocumentoResultado;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.crm.Caso;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.modulo.crm.impressao.ImpressaoCaso;
import br.telnerio.commons.modulo.crm.regranegocio.CasoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.util.JanelaEnviarNotificacaoModeloImpressao;

import java.io.File;
import java.util.List;

@SuppressWarnings("unchecked")
public class JanelaEnviarNotificacaoCaso extends JanelaEnviarNotificacaoModeloImpressao {

	public static final long serialVersionUID = 1L;
	
	/**
	 * Set by setId and read by enviarNotificacao without a null check, so setId must have found a
	 * case before sending.
	 */
	private Caso caso;

	public JanelaEnviarNotificacaoCaso() {
        super(TipoNotificacao.EMAIL);
	}
	
	public void setId(long id) {
		caso = CasoRN.getInstance().buscarPorId(id);
		// An unknown id leaves caso null and the text, subject and recipient fields untouched.
		if (caso == null) {
			return;
		}
		
		getEditTexto().setValor(new StringBuilder().insert(0, unnamed.XorStringDecoderA.decryptWithFixedKey("")).append(caso.getId()).toString());
		
		Entidade entidade = null;
		// If the entity is not found, no recipient data is loaded, but the subject is still filled
		// below.
		if ((entidade = EntidadeRN.getInstance().buscarPorId(caso.getIdEntidade())) != null) {
			this.carregaDadosEntidade(entidade, TipoEmailEntidade.PRINCIPAL);
		}
		
		String assunto = new StringBuilder().insert(0, unnamed.XorStringDecoderA.decryptWithFixedKey("")).append(caso.getId()).toString();
		
		getEditAssunto().setValor(assunto);
	}

    @Override
    public List<Notificacao> getListaNotificacao() {
        
        return null;
    }

    @Override
    public Boolean enviarNotificacao() throws UnicoMensagemUsuarioException {
        // imprime o caso no arquivo anexado ao e-mail
        String nomeArquivo = new StringBuilder().insert(0, unnamed.XorStringDecoderA.decryptWithFixedKey("")).append(caso.getId()).append(unnamed.XorStringDecoderA.decryptWithFixedKey("")).toString();
        // The selected print model drives the printout that is saved into the attachment file.
        ModeloImpressaoCabecalho modeloImpressao = (ModeloImpressaoCabecalho) getComboModelo().getValor();

        // The file is written before the send call, which attaches it by the same name built
        // above.
        new ImpressaoDocumentoResultado(new ImpressaoCaso(Contexto.getInstance().getSessao()).imprimir(modeloImpressao,
                caso.getId()).getMalote(), new File(nomeArquivo));

        String txtNotificacao = getEditTexto().getValorSring();

            // Recipients, copy, subject and body are read from the dialog fields at send time, so
            // edits made after setId are the ones sent.
            return Email.enviarPadraoCRM(Contexto.getInstance().getSessao(), getTxtPara().getText(), getTxtCC().getText(), getEditAssunto().getValorString(),
                    txtNotificacao, new String[] { nomeArquivo }, null, true);
    }

    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        
        return null;
    }

    @Override
    public TipoModelo getTipoModelo() {
        
        return TipoModelo.CASO_CRM;
    }

    @Override
    protected void setTituloComEmail() {
        String emailPadrao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getEmailPadrao();
        // A null or empty preference falls back to the property read for the session's branch.
        if (Util.stringNullOrEmpty(emailPadrao)) {
            emailPadrao = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getSessao().getFilial(), 196); 
        }

        this.setTitle(new StringBuilder().insert(0, unnamed.XorStringDecoderA.decryptWithFixedKey("")).append(emailPadrao).append(unnamed.XorStringDecoderA.decryptWithFixedKey("")).toString());
    }
    
    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
    	
    	return true;
    }
    
    @Override
    public boolean isPossuiCampoModelo() {
    	
    	return false;
    }
    
    
}
