/*
 * Dialog that collects the technician and the start date-time for beginning a service order. The
 * Long constructor loads the order and the logged-in user's entity, preselects the technician, and
 * fills the start field, which is locked once the order already has a start. The combo, date field
 * and panel are built lazily by their getters, so the constructor, the panel and the read-back
 * getters all share the same instances whatever the call order. The start field's validator
 * rejects a value earlier than the order's date or later than the current time.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.time.LocalDateTime;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaIniciaOrdemServico extends UnicoDialog {
	
	public static final long serialVersionUID = 1380000072088511295L;
	
	private UnicoEntidadeTableComboBox comboTecnico;

    private UnicoDateTimeField dataInicioOS;

    private OrdemServico ordemServico;

    private UnicoFormPanel panelCampos;

    /**
     * Builds an empty dialog; with no order loaded, the validator's order-date check and the
     * enable rule are both skipped and the combo starts empty.
     */
    public JanelaIniciaOrdemServico() {
        super(XorStringDecoderA.decode(""));
    }

    public JanelaIniciaOrdemServico(Long idOrdemServico) {
    	this();
        Long idEntidadeUsuario = Contexto.getInstance().getUsuario().getIdEntidade();
        Entidade entidadeUsuario = EntidadeRN.getInstance().buscarPorId(idEntidadeUsuario);
        this.ordemServico = OrdemServicoRN.getInstance().buscarPorId(idOrdemServico);
        // The user's own entity wins when its getTecnico() equals 1; otherwise the order's
        // attendant is preselected, and with neither the combo stays without a value.
        if(entidadeUsuario!= null && entidadeUsuario.getTecnico() != null && entidadeUsuario.getTecnico().equals(1)){
        	this.getComboTecnico().setValor(idEntidadeUsuario);
        } else if(this.ordemServico != null){
        		this.getComboTecnico().setValor(ordemServico.getIdAtendente());
        } 
        // Must run after ordemServico is loaded, since both the enable rule and the default value
        // read it.
        this.setDataInicioOSEnable();
        this.getDataHoraInicioOS().setValor(this.getDataInicioOSDefault());
    }

    @Override
    protected JPanel criarContentPanel() {
        return this.getPanelCampos();
    }

    public UnicoEntidadeTableComboBox getComboTecnico() {
        if (this.comboTecnico == null) {
            this.comboTecnico = new UnicoEntidadeTableComboBox(TipoEntidade.TECNICO);
            this.comboTecnico.setObrigatorio(true);
            this.comboTecnico.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return this.comboTecnico;
    }

    public UnicoDateTimeField getDataHoraInicioOS() {
        if (this.dataInicioOS == null) {
            this.dataInicioOS = new UnicoDateTimeField(XorStringDecoderA.decode(""));
            this.dataInicioOS.setObrigatorio(true);
            this.dataInicioOS.addValidador((componente, valor) -> {
                if (valor != null && !valor.isEmpty()) {
                    // Compares the parsed field value, not the raw string: with an order dated
                    // 10:00, a start of 09:30 gives compareTo > 0 and is rejected with a user
                    // message.
                    if (this.ordemServico != null && this.ordemServico.getData().compareTo(this.dataInicioOS.getLocalDateTime()) > 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                    // A start later than the clock value from DataHoraFactory is rejected, so the
                    // field cannot record a start in the future.
                    if (this.dataInicioOS.getLocalDateTime().compareTo(DataHoraFactory.getDataHora()) > 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return this.dataInicioOS;
    }
    
    private void setDataInicioOSEnable() {
    	if(this.ordemServico != null) {
    		// Editable only while the order has no start recorded; with no order the field keeps
    		// its default enabled state.
    		this.getDataHoraInicioOS().setEnabled((this.ordemServico.getInicioServico() == null));
        }
	}

    private LocalDateTime getDataInicioOSDefault() {
    	// Falls back to the current time for a new start, otherwise shows the stored start so the
    	// locked field displays it.
    	if(this.ordemServico == null || this.ordemServico.getInicioServico() == null) {
    		return DataHoraFactory.getDataHora();
    	}
    	return this.ordemServico.getInicioServico();
	}
    
    public Long getTecnico() {
        return this.getComboTecnico().getValorLong();
    }

    public LocalDateTime getDataInicioOS() {
        return this.getDataHoraInicioOS().getLocalDateTime();
    }

    public UnicoFormPanel getPanelCampos() {
        if (this.panelCampos == null) {
            this.panelCampos = new UnicoFormPanel();
            UnicoForm formOS = new UnicoForm("");
            formOS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTecnico(), 60, false, true);
            formOS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getDataHoraInicioOS(), 60, false, true);
            this.panelCampos.add(XorStringDecoderA.decode(""), formOS, true);
            this.panelCampos.packAllForms();
        }
        return this.panelCampos;
    }
}
