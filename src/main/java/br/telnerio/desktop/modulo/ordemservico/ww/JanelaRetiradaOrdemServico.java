/*
 * Dialog that records the withdrawal of one or more service orders: the date-time, the user
 * handing them over and the name of whoever takes them. iniciaComponentes fills the fields once at
 * construction, either with fresh defaults or, for a single order already withdrawn, with its
 * stored data. gravarObjeto then passes the whole list of orders and the field values to
 * OrdemServicoRN.retirarOrdemServico in one call.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;

import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaRetiradaOrdemServico extends UnicoDialog {

    private UnicoFormPanel panelCampos;
    private UnicoDateTimeField dataRetirada;
    private UnicoPromptTextFieldUsuario usuarioRetirada;
    private UnicoTextField responsavelRetirada;
    /**
     * Holds the caller's own list reference; it must contain at least one order, since
     * iniciaComponentes reads index 0.
     */
    private List<OrdemServico> listaOrdemServico;

    /**
     * Package-private, so only code in this package opens the dialog; the fields are already
     * filled when the caller gets the instance.
     */
    JanelaRetiradaOrdemServico(List<OrdemServico> listaOrdemServico){
        super(XorStringDecoderA.decode(""));
        this.listaOrdemServico= listaOrdemServico;
        this.iniciaComponentes();
    }
	
	@Override
    protected JPanel criarContentPanel() {
        
		return this.getPanelCampos();      
        
    }

	public UnicoDateTimeField getDataRetirada() {
        if (this.dataRetirada == null) {
            this.dataRetirada = new UnicoDateTimeField(XorStringDecoderA.decode(""));
            this.dataRetirada.setObrigatorio(true);
        }
        return this.dataRetirada;
    }

    public UnicoTextField getResponsavelRetirada() {
        if (this.responsavelRetirada == null) {
            this.responsavelRetirada = new UnicoTextField(500, XorStringDecoderA.decode(""));
            this.responsavelRetirada.setObrigatorio(true);
        }
        return this.responsavelRetirada;
    }



    public UnicoPromptTextFieldUsuario getUsuarioRetirada() {
        if (this.usuarioRetirada == null) {
            this.usuarioRetirada = new UnicoPromptTextFieldUsuario();
        }
        return this.usuarioRetirada;
    }

    public UnicoFormPanel getPanelCampos() {
        if (this.panelCampos == null) {
            this.panelCampos = new UnicoFormPanel();
            UnicoForm form = new UnicoForm("");
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    this.getDataRetirada(), 25, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    this.getUsuarioRetirada(), 20, false, false);
            // The prompt field and its text display are added as separate form entries, so the
            // chosen user's display text sits beside the prompt.
            form.addFormComponente(XorStringDecoderA.decode(""), null, this.getUsuarioRetirada().getTextDisplay(),50,false,true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    this.getResponsavelRetirada(), 71, false, true);
            this.panelCampos.add(XorStringDecoderA.decode(""),form, false);
            this.panelCampos.packAllForms();
        }
        return this.panelCampos;
    }
    
    public void iniciaComponentes() {
    	OrdemServico ordemServico;
    	// With several orders nothing stored is reused: the defaults are now, the session user and
    	// the first order's client name, so for example three orders of one client all show that
    	// client.
    	if(this.listaOrdemServico.size() > 1) {
    		this.getDataRetirada().setLocalDateTime(DataHoraFactory.getDataHora());
            this.getUsuarioRetirada().setValor(Contexto.getInstance().getSessao().getUsuario());
            this.getResponsavelRetirada().setValor(this.listaOrdemServico.get(0).getNomeCliente());
            return;
    	}
    	ordemServico = this.listaOrdemServico.get(0);
    	// A single order with a recorded withdrawal shows that record, looking the delivering user
    	// up by getIdUsuarioEntrega.
    	if(ordemServico.getDataHoraRetirada() != null) {
    		this.getDataRetirada().setLocalDateTime(ordemServico.getDataHoraRetirada());
    		this.getUsuarioRetirada().setValor(UsuarioRN.getInstance().buscarPorId(ordemServico.getIdUsuarioEntrega()));
            this.getResponsavelRetirada().setText(ordemServico.getNomeResponsavelRetirada());
            return;
    	}
    	// A single order not yet withdrawn gets the same defaults as the multi-order case.
    	this.getDataRetirada().setLocalDateTime(DataHoraFactory.getDataHora());
        this.getUsuarioRetirada().setValor(Contexto.getInstance().getSessao().getUsuario());
        this.getResponsavelRetirada().setValor(this.listaOrdemServico.get(0).getNomeCliente());
    }
	
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
    	
    	// The date field's value is converted with DataHoraFactory.date2LocalDateTime and the user
    	// is sent by id; a UnicoMensagemUsuarioException from the business rule propagates out of
    	// this method.
    	OrdemServicoRN.getInstance().retirarOrdemServico(Contexto.getInstance().getSessao(), 
				this.listaOrdemServico, 
				DataHoraFactory.date2LocalDateTime(this.getDataRetirada().getValor()), 
				this.getUsuarioRetirada().getValor().getId(), 
				this.getResponsavelRetirada().getValorString());
    }
}
