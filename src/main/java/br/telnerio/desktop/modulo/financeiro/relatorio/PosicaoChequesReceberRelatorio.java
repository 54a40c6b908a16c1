/*
 * Defines the cheques-to-receive position report as a specialisation of PosicaoFinanceiroView. It
 * supplies its own parameter layout, title, document-type code and list of financial document
 * types. getFormPanelParametros builds a fresh top panel on each call and embeds the inherited
 * filter pane below the main form. getPanelFiltrosAdicionais builds the extra-filter panel once
 * and keeps it in the inherited panelFiltrosAdicionais field. Every input widget comes from an
 * inherited getter; this class only arranges them.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * 
 * Relatório que permite acompanhar as movimentações de cheques que serão
 * recebidos.
 * 
 * @see br.telnerio.desktop.modulo.financeiro.relatorio.PosicaoFinanceiroView
 * 
 */
public class PosicaoChequesReceberRelatorio extends PosicaoFinanceiroView {

    /**
     * Default serial version UID
     */
    public static final long serialVersionUID = -538944835272431133L;

    /**
     * Constrói uma nova instância de
     * {@link PosicaoChequesReceberRelatorio}.
     */
    public PosicaoChequesReceberRelatorio() {
	super(XorStringDecoderA.decode(""));
    }

    /**
     * Builds a new panel on every call. The first form holds the branch selector, the issue period
     * and the retroactive-date combo, and the inherited filter pane follows as a second section.
     */
    @Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		UnicoFormPanel parametros = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		// The branch selector is the only entry here given null as its second argument and 0 as
		// its numeric argument.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
		form.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				getEditPeriodoEmissao(), 50, true);

		form.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				getComboDataRetroativa(), 15, true);

		parametros.add(XorStringDecoderA.decode(""), form, true);
		
		// The inherited filter pane is added after the main form, so it comes second.
		parametros.add(XorStringDecoderA.decode(""),
				getPaneFiltros(),
				true);

		return parametros;
	}

	/**
	 * Builds the extra-filter panel only on the first call and returns the cached instance
	 * afterwards, so its three forms and their components are assembled once per window.
	 */
	@Override
	protected UnicoFormPanel<?> getPanelFiltrosAdicionais() {
		// Later calls skip the whole block and return the same panel, with the components it
		// already holds.
		if (panelFiltrosAdicionais == null) {
			panelFiltrosAdicionais = new UnicoFormPanel<>();
			
			// The first form holds the three date-period editors: due, payment and settlement.
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getEditPeriodoVencimento(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getEditPeriodoPagamento(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getEditPeriodoBaixa(), 50, true);
			
			// The second form pairs start and end fields for value, balance and paid amount. Each
			// start field is passed false and its matching end field true.
			UnicoForm form1 = new UnicoForm();
			form1.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtValorInicial(), 15, false);
			form1.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtValorFinal(), 15, true);
			form1.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtSaldoInicial(), 15, false);
			form1.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtSaldoFinal(), 15, true);
			form1.addFormComponente(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""), getTxtPagoInicial(), 15, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""), getTxtPagoFinal(), 15, true);
			
			// In the third form, each lookup field for entidade, vendedor, portador and banco is
			// followed by its own getTextDisplay() component with a null second argument, so the
			// code field and its description sit side by side.
			UnicoForm form2 = new UnicoForm();
			form2.addFormComponente(XorStringDecoderA.decode(""), "",
					getTxtEntidade(), 15, false);
			form2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtEntidade().getTextDisplay(), 40, true);
			form2.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtVendedor(),
					15, false);
			form2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtVendedor().getTextDisplay(), 40, true);
			form2.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtPortador(), 15,
					false);
			form2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPortador().getTextDisplay(), 40, true);
			form2.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtDocumento(),
					20, true);

			// The chart-of-accounts combo is added only if the PLANO_DE_CONTAS feature is active
			// when the panel is first built. Because the panel is cached, a later change in that
			// feature's state neither adds nor removes the combo.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
				form2.addFormComponente(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""),
						getComboPlanoContabil(), 50, true);
			}

			form2.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtBanco(), 15,
					false);
			form2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtBanco().getTextDisplay(), 40, true);
			form2.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtAgencia(),
					15, false);
			form2.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getTxtContaBanco(), 21, true);
			form2.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getTxtCnpjCpfEmitente(), 50, true);
			form2.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getTxtNomeEmitente(), 50, true);
			form2.addFormComponente(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""), 
					getTxtObservacao(), 50, true);
			
			// Sections are added in this order: dates, amounts, the status radio group, then the
			// lookup form. The first two are passed false and the last two true.
			panelFiltrosAdicionais.add(XorStringDecoderA.decode(""), form, false);	
			panelFiltrosAdicionais.add(XorStringDecoderA.decode(""), form1, false);
			panelFiltrosAdicionais.add(XorStringDecoderA.decode(""), getStatusRadioGroup(),
					true);
			panelFiltrosAdicionais.add(XorStringDecoderA.decode(""), form2,
					true);
		}
		
		return panelFiltrosAdicionais;
	}

    /**
     * Limits the report to document types that have a cheque action, as returned by
     * TipoDocumentoFinanceiroRN. The payable and receivable position reports return null here
     * instead.
     */
    @Override
    public List<TipoDocumentoFinanceiro> getTiposDocumentoFinanceiro() {
	return TipoDocumentoFinanceiroRN.getInstance().buscaTiposDocumentosComAcaoCheque();
    }

    @Override
    public String getTituloRelatorio() {
	return XorStringDecoderA.decode("");
    }
    
    @Override
    public String getTipoDocumentoRelatorio() {
        return XorStringDecoderA.decode("");
    }
}
