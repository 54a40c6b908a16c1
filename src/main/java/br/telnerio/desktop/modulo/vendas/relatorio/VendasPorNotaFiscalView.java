/*
 * Builds a report window for sales by invoice, with branch, period, seller, payment form, model
 * and free CFOP text as parameters, and landscape output selected on opening. executar passes the
 * current values to VendasPorNotaFiscal and returns its Remessa. The payment combo pairs fixed
 * entries with the receivable financial document types of the current session, and the id of the
 * selected entry is sent to the report. The CFOP text is kept per user profile: it is loaded from
 * VisaoTelaCommonRN after the window opens and written back when it closes.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.VisaoTela;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.VisaoTelaCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorNotaFiscal;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class VendasPorNotaFiscalView extends JanelaRelatorio2 {
    public static final long serialVersionUID = -2260502714126612609L;
       
    private UnicoEscolhaEmpresaFilial cbxFilial;        
    private UnicoTextField txtModelo;         
    private UnicoComboBox cbxFormaPagto;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoPromptTextFieldEntidade editVendedor;
    private UnicoTextArea txtAreaCfop;
    private UnicoLabel lbCfop;
    
    /**
     * Holds an id with its description; toString returns the description, so the combo displays
     * only that text, while getIdFormaPagto reads the id.
     */
    private static class FormaPagamento {
        Long    id;
        String  descricao; 
        public FormaPagamento(Long id, String descricao) {
            super();
            this.id = id;
            this.descricao = descricao;
        }         
        @Override
        public String toString() {
            return descricao;
        }
    }

    public VendasPorNotaFiscalView() {
         super(null, XorStringDecoderA.decode(""), true);
         
         // Same pattern as the other report windows: the getter call on the receiver creates
         // lbCfop before its current font is read and turned bold.
         getLbCfop().setFont(new Font(lbCfop.getFont().getFontName(), Font.BOLD, lbCfop.getFont().getSize()));
         getLbCfop().setHorizontalAlignment(SwingConstants.LEFT);
         // Makes landscape the default print orientation each time the window is built.
         getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());           
        }
        return editPeriodo;
    }
    
    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }
    
    public UnicoLabel getLbCfop() {
        if (lbCfop == null) {
            lbCfop = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return lbCfop;
    }
    
    public UnicoTextArea getTxtAreaCfop() {
        if (txtAreaCfop == null) {
            txtAreaCfop = new UnicoTextArea("");
        }
        return txtAreaCfop;
    }
    
    private UnicoTextField getTxtModelo() {
        if (txtModelo == null) {
            txtModelo = new UnicoTextField(3, XorStringDecoderA.decode(""));
        }
        return txtModelo;
    }  
    
    /**
     * Returns the id of the selected entry, for example -15L when the entry added with -15L is
     * chosen. It returns null for the blank null item and also for the two fixed entries built
     * with a null id, so the report cannot tell these cases apart.
     */
    private Long getIdFormaPagto() {
        FormaPagamento formaPagto;
        // The cast holds because carregaFormasPagamento adds only null or FormaPagamento items.
        if ((formaPagto = (FormaPagamento) getCbxFormaPagto().getSelectedItem()) != null) {
            return formaPagto.id;
        }
        return null;
    }
    
    private UnicoComboBox getCbxFormaPagto() {
        if (cbxFormaPagto == null) {
            // Any item whose text has the prefix is rejected before super is called, so the
            // previous selection stays in place. A null object skips the check and reaches super,
            // so the selection can still be cleared.
            cbxFormaPagto = new UnicoComboBox(XorStringDecoderA.decode("")) {                   
                // Items whose text starts with the marker prefix cannot be selected
                @Override
                public void setSelectedItem(Object anObject) {
                    if (anObject != null) {
                        String obj = anObject.toString();
                        if (obj.startsWith(XorStringDecoderA.decode(""))) {
                            return;
                        }
                    }
                    super.setSelectedItem(anObject);
                }
            };
            // Runs after cbxFormaPagto is assigned, so the getter calls inside
            // carregaFormasPagamento return this same combo instead of building another one and
            // recursing.
            carregaFormasPagamento();
        }
        return cbxFormaPagto;

    }    
    
    public UnicoPromptTextFieldEntidade getEditVendedor() {
        if (editVendedor == null) {
            editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return editVendedor;
    }
    
    private void carregaFormasPagamento() {
        // The blank null item comes first. Next are fixed entries with negative ids and two with
        // null ids, then one entry per document type of type RECEBER. The list is loaded once per
        // combo, so document types added later appear only in a new window.
        getCbxFormaPagto().addItem(null);
        getCbxFormaPagto().addItem(new FormaPagamento(null, XorStringDecoderA.decode("")));
        getCbxFormaPagto().addItem(new FormaPagamento(-1L, XorStringDecoderA.decode("")));
        getCbxFormaPagto().addItem(new FormaPagamento(-2L, XorStringDecoderA.decode("")));
        getCbxFormaPagto().addItem(new FormaPagamento(-3L, XorStringDecoderA.decode("")));
        getCbxFormaPagto().addItem(new FormaPagamento(-15L, XorStringDecoderA.decode("")));
        getCbxFormaPagto().addItem(new FormaPagamento(-14L, XorStringDecoderA.decode("")));
        getCbxFormaPagto().addItem(new FormaPagamento(-16L, XorStringDecoderA.decode("")));
        getCbxFormaPagto().addItem(new FormaPagamento(null, XorStringDecoderA.decode("")));
        
        for (TipoDocumentoFinanceiro tipoDocumento : TipoDocumentoFinanceiroRN.getInstance().getTiposDocumentosFinanceirosPorTipo(Contexto.getInstance().getSessao(), TipoFinanceiro.RECEBER)) {
            getCbxFormaPagto().addItem(new FormaPagamento(tipoDocumento.getId(), tipoDocumento.getDescricao()));
        }
    }
        
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        VendasPorNotaFiscal relatorioVendasPorNotaFiscal = new VendasPorNotaFiscal();
        // Eight positional arguments in getRelatorio's order: the model and CFOP go as raw
        // strings, and the payment form goes as an id that may be null.
        return relatorioVendasPorNotaFiscal.getRelatorio(getSaidaRelatorio(),
                                                         getCbxFilial().getFiliais(),
                                                         getEditPeriodo().getDataInicial(),
                                                         getEditPeriodo().getDataFinal(),
                                                         getTxtModelo().getValorString(),
                                                         getTxtAreaCfop().getValorSring(),
                                                         getIdFormaPagto(),
                                                         getEditVendedor().getValor());
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        UnicoFormPanel panelParametros = new UnicoFormPanel<>();        
        
        UnicoForm formDados = new UnicoForm(XorStringDecoderA.decode(""));
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);
        // The seller code field ends its row entry with false and its display field with true, the
        // same pairing used for code and display fields elsewhere.
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVendedor(), 25, false, false);
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, getEditVendedor().getTextDisplay(), 50, false, true);
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxFormaPagto(), 36, true);
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtModelo(), 36, true);
        // An empty label with zero numeric arguments sits ahead of the CFOP label, as in the lot
        // report form.
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 0, 0, false, false);
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, getLbCfop(), 300, 0, true); 
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAreaCfop(), 50, 3, true);            
                    
        panelParametros.add(XorStringDecoderA.decode(""), formDados, true);        
        return panelParametros;
    }
    
    @Override
    protected void eventoDepoisDeAbrirJanela() {
        // The super call comes first so the base class finishes its opening work before the saved
        // CFOP text is applied.
        super.eventoDepoisDeAbrirJanela();
        VisaoTela visao;
        // The lookup is keyed by the user's profile id, this program id and a field key. Users who
        // share a profile therefore see the same saved text, and when nothing is stored the area
        // keeps its empty initial text.
        if ((visao = VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(Contexto.getInstance().getUsuario().getIdPerfil(), getIdPrograma(), XorStringDecoderA.decode(""))) != null) {
            getTxtAreaCfop().setText(visao.getValor());
        }
    }
    
    @Override
    protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
        super.eventoDepoisDeFecharJanela();
        Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();
        List<VisaoTela> visoes = new ArrayList<>();
        // Passes the same profile, program and key arguments as the lookup on opening, plus the
        // window title and the current CFOP text. The single result is the only entry in the list
        // handed to gravarVisaoTela.
        visoes.add(VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(idPerfil, getIdPrograma(), XorStringDecoderA.decode(""), getTitulo(), getTxtAreaCfop().getValorSring()) );
        // Saving happens on every close, so whatever is in the CFOP area at that moment, including
        // empty text, is what the next opening for this profile loads.
        VisaoTelaCommonRN.getInstance().gravarVisaoTela(Contexto.getInstance().getSessao(), getIdPrograma(), idPerfil, visoes);
    }

}
