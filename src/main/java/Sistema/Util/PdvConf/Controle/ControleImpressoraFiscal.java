/*
 * Keeps a settings tab for a fiscal printer in step with a stored Configuracao and lets the
 * operator program the printer from that tab. After construction, inicializa stores the
 * configuration, controller and printer-ready flag, then calls setImpressoraFiscal, which empties
 * and refills the tab's combo boxes and text fields from the printer's maps and the saved
 * properties. gravaPropriedades does the reverse and writes the tab's choices back to the
 * configuration. inicializaComponentes wires the buttons that switch daylight saving time, print a
 * Leitura X report and program payment methods, non-fiscal totalizers, management reports and tax
 * rates. Each successful programming call runs setImpressoraFiscal again so the tab is rebuilt
 * from what the printer object now reports.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.Model.Configuracao;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.Util.PdvConf.Aba.ImpressoraFiscalAba;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.View.Pdv;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.SortedMap;

import javax.swing.JComboBox;

import evdemex.ModeloEcf;

/**
 * Generic controller bound to an ImpressoraFiscalAba. The tab's widgets are reached through
 * getAba(), and the overridden hooks (gravaPropriedades, inicializaComponentes, validar) are
 * called from AbstractControle.
 */
public class ControleImpressoraFiscal extends AbstractControle<ImpressoraFiscalAba> {

	/**
	 * Printer used by every button listener. The lambdas read this field when the button is
	 * clicked, not when the listener is registered, so they always act on the printer most
	 * recently passed to setImpressoraFiscal.
	 */
	private ImpressoraFiscal impressoraFiscal;

	private Configuracao configuracao;

	private PdvControl pdvControl;

	/**
	 * Set once in inicializa. When false, setImpressoraFiscal fills no combos and disables Leitura
	 * X, and gravaPropriedades saves only the serial port, so any combos left empty are never
	 * read.
	 */
	private boolean ecfok;

	public ControleImpressoraFiscal(ImpressoraFiscalAba impressoraFiscalAba) {
		super(impressoraFiscalAba);
	}

	/**
	 * Entry point after construction. It assigns the configuration, controller and ready flag
	 * before setImpressoraFiscal runs, because that method reads ecfok and configuracao at once.
	 * If the order were swapped, it would see a false flag or a null configuration.
	 */
	public void inicializa(ImpressoraFiscal impressoraFiscal, boolean ecfOk, Configuracao configuracao, PdvControl pdvControl) {
		this.configuracao = configuracao;
		this.pdvControl = pdvControl;
		this.ecfok = ecfOk;
		this.setImpressoraFiscal(impressoraFiscal);
		// Parent initialisation runs only after the printer data has been loaded into the tab.
		super.inicializa();
	}

	/**
	 * Copies the tab's current values into the configuration. Each call pairs a key from one of
	 * the two key helpers with a value. The branch structure matches the load in
	 * setImpressoraFiscal, so a printer that reports totalizer indexes saves combo codes, and one
	 * that does not saves the typed text.
	 */
	@Override
	public void gravaPropriedades() {
		// The serial port is written whether or not the printer is ready. The selected item is
		// cast to String, so this combo is expected to hold plain strings rather than
		// OpcaoComboBox entries.
		this.configuracao.setaPropriedade(VerificaSuprimentoInicial.IIiIiiiIIIII(""), (String) this.getAba().getCmbPortaSerial().getSelectedItem());
		// Everything below reads combos and the finalizer table, which are filled only when ecfok
		// was true at load time.
		if(this.ecfok) {
			this.configuracao.setaPropriedade(EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getAba().getFinalizadorTable().getListCupomVinculado());
			this.configuracao.setaPropriedade(VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getAba().getFinalizadorTable().getListaFinalizadoresHabilitados());
			this.configuracao.setaPropriedade(EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getAba().getFinalizadorTable().getListaFinalizadoresMeioPagamento());
			this.configuracao.setaPropriedade(VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getAba().getFinalizadorTable().getListaFinalizadoresGaveta());
			// Saves four quick-finalizer codes taken from table slots 0 to 3, one key each.
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getAba().getFinalizadorTable().getCodigoFinalizadorRapido(0));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getAba().getFinalizadorTable().getCodigoFinalizadorRapido(1));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getAba().getFinalizadorTable().getCodigoFinalizadorRapido(2));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getAba().getFinalizadorTable().getCodigoFinalizadorRapido(3));

			// Each management-report combo is saved through getCodigoCombo. The blank entry, or
			// nothing selected, is stored as an empty string rather than -1.
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialDefault()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialConferenciaContas()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialConfiguracaoPaf()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialContasAbertas()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialCrediario()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialDav()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialFechamentoCaixa()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialIdentificacaoPaf()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialRecebimento()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialTEF()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialTransferenciaContas()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialDanfeNfce()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialComprovantePagamentoEvlarix()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialTicketRefeicao()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialValeEstacionamento()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialImpressaoEvlaRix()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialCopiaSangriaSuprimento()));
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialTrocaMercadoria()));
			this.configuracao.setaPropriedade(
					EspelhoVendaPOS.IIiIiiiIIIII(""),
					this.getCodigoCombo(this.getAba().getCmbGerencialRetiradaCheques()));

			// Printers that return non-fiscal totalizer indexes have their choices saved from the
			// combos. Otherwise the free-text index fields are saved exactly as typed.
			if(this.impressoraFiscal.isRetornaIndiceTotalizadoresNaoFiscais()) {
				this.configuracao.setaPropriedade(
						VerificaSuprimentoInicial.IIiIiiiIIIII(""),
						this.getCodigoCombo(this.getAba().getCmbSangria()));
				this.configuracao.setaPropriedade(
						EspelhoVendaPOS.IIiIiiiIIIII(""),
						this.getCodigoCombo(this.getAba().getCmbSuprimento()));
				this.configuracao.setaPropriedade(
						VerificaSuprimentoInicial.IIiIiiiIIIII(""),
						this.getCodigoCombo(this.getAba().getCmbRecebimento()));
				this.configuracao.setaPropriedade(
						EspelhoVendaPOS.IIiIiiiIIIII(""),
						this.getCodigoCombo(this.getAba().getCmbPrePago()));
				this.configuracao.setaPropriedade(
						VerificaSuprimentoInicial.IIiIiiiIIIII(""),
						this.getCodigoCombo(this.getAba().getCmbTicketRefeicao()));
				this.configuracao.setaPropriedade(
						EspelhoVendaPOS.IIiIiiiIIIII(""),
						this.getCodigoCombo(this.getAba().getCmbRepique()));
			} else {
				// The text is written unchanged, so an empty field stores an empty string.
				this.configuracao.setaPropriedade(
						VerificaSuprimentoInicial.IIiIiiiIIIII(""),
						this.getAba().getTextIndiceSangria().getText());
				this.configuracao.setaPropriedade(
						EspelhoVendaPOS.IIiIiiiIIIII(""),
						this.getAba().getTextIndiceSuprimento().getText());
				this.configuracao.setaPropriedade(
						VerificaSuprimentoInicial.IIiIiiiIIIII(""),
						this.getAba().getTextIndiceRecebimento().getText());
				this.configuracao.setaPropriedade(
						EspelhoVendaPOS.IIiIiiiIIIII(""),
						this.getAba().getTextIndicePrePago().getText());
				this.configuracao.setaPropriedade(
						VerificaSuprimentoInicial.IIiIiiiIIIII(""),
						this.getAba().getTextIndiceTicketRefeicao().getText());
				this.configuracao.setaPropriedade(
						EspelhoVendaPOS.IIiIiiiIIIII(""),
						this.getAba().getTextIndiceRepique().getText());
			}
			this.configuracao.setaPropriedade(
					VerificaSuprimentoInicial.IIiIiiiIIIII(""),
					this.getAba().getChkForcaPagamentoSangria().isSelected() ? "" : "");
		}
	}

	/**
	 * Registers the tab's listeners and fills the model list. Each listener reaches the printer
	 * through the impressoraFiscal field and reports through pdvControl, so both must already be
	 * set by inicializa before any button is clicked.
	 */
	@Override
	protected void inicializaComponentes() {
		// The first argument is true only when Util.getOS() returns 0. The debug flag is passed
		// through to ModeloEcf.getModelos, and each returned element is cast to ModeloEcf before
		// it is added.
		for(Object modeloEcf : ModeloEcf.getModelos(Util.getOS() == 0, Pdv.isDebug())) {
			this.getAba().getCmbModelo().addItem((ModeloEcf) modeloEcf);
		}
		// Toggles daylight saving time on the printer. The current flag is read at click time, so
		// a second click after success proposes the opposite change.
		this.getAba().getBtnHorarioVerao().addActionListener(evento -> {
            boolean horarioVerao = impressoraFiscal.isHorarioVerao();
            // The confirmation text joins three parts, and the middle part is chosen by the
            // current flag. Nothing is sent to the printer unless the operator confirms.
            if(pdvControl.confirma(VerificaSuprimentoInicial.IIiIiiiIIIII(""), EspelhoVendaPOS.IIiIiiiIIIII(""),
                    VerificaSuprimentoInicial.IIiIiiiIIIII("")
                    + (!horarioVerao ? EspelhoVendaPOS.IIiIiiiIIIII("") : VerificaSuprimentoInicial.IIiIiiiIIIII(""))
                    + EspelhoVendaPOS.IIiIiiiIIIII(""), false)) {
                // The printer receives the negated flag. On failure, the printer's own error
                // message is shown instead of the success text.
                if(impressoraFiscal.setHorarioVerao(!horarioVerao)) {
                    pdvControl.exibeMensagem(VerificaSuprimentoInicial.IIiIiiiIIIII(""), EspelhoVendaPOS.IIiIiiiIIIII(""));
                } else {
                    pdvControl.exibeMensagem(VerificaSuprimentoInicial.IIiIiiiIIIII(""), impressoraFiscal.getMensagemErro());
                }
            }
        });
		// Prints a Leitura X report. A message appears only on failure, with the error text taken
		// from the printer held by pdvControl.
		this.getAba().getBtnLeituraX().addActionListener(evento -> {
            if(!impressoraFiscal.imprimeLeituraX()) {
                pdvControl.exibeMensagem(EspelhoVendaPOS.IIiIiiiIIIII(""), pdvControl.getImpressoraFiscal().getMensagemErro());
            }
        });
		// Syncs the description field with the selection present before the listener exists. The
		// instanceof check skips a null selection, such as an empty combo.
		if(this.getAba().getCmbProgramacaoMeiosPagamento().getSelectedItem() instanceof OpcaoComboBox) {
			OpcaoComboBox opcao = (OpcaoComboBox) this.getAba().getCmbProgramacaoMeiosPagamento().getSelectedItem();
			getAba().getTextDescricaoMeioPagamento().setText(opcao.getDescricao());
		}
		// Keeps the description field matching the chosen payment method. removeAllItems in
		// setImpressoraFiscal also fires this listener with no selection, and the instanceof check
		// makes that a no-op.
		this.getAba().getCmbProgramacaoMeiosPagamento().addItemListener(evento -> {
            if(getAba().getCmbProgramacaoMeiosPagamento().getSelectedItem() instanceof OpcaoComboBox) {
                OpcaoComboBox opcao = (OpcaoComboBox) getAba().getCmbProgramacaoMeiosPagamento().getSelectedItem();
                getAba().getTextDescricaoMeioPagamento().setText(opcao.getDescricao());
            }
        });
		// Programs a payment method from the typed number, the selected finalizer code and the
		// description field.
		this.getAba().getBtnProgramarMeioPagamento().addActionListener(evento -> {
            // Converted with Util.string2int. The field may be disabled when the printer does not
            // need numbers (see the bit mask in setImpressoraFiscal), but its text is still read.
            int numero = Util.string2int(getAba().getTextMeioPagamentoNumero().getText());
            int codigo = ((OpcaoComboBox) getAba().getCmbProgramacaoMeiosPagamento().getSelectedItem()).getCodigo();
            // finalizadores 2, 3 e 4 permitem troco
            boolean comTroco = codigo == 2 || codigo == 3 || codigo == 4;
            String descricao = getAba().getTextDescricaoMeioPagamento().getText();
            
            // The description goes through Util.removerAcentosPdv before it reaches the printer.
            // comTroco is decided by the finalizer code, not by anything the operator types.
            if(impressoraFiscal.defineMeioPagamento(numero, Util.removerAcentosPdv(descricao), comTroco)) {
                impressoraFiscal.finaliza();
                // Rebuilds the whole tab from the same printer object. Besides showing the new
                // entry, this resets every combo to the saved configuration, so unsaved combo
                // choices on the tab are lost.
                setImpressoraFiscal(impressoraFiscal);
                getAba().getTextMeioPagamentoNumero().setText("");
                // The finalizer table is refreshed after the rebuild so it shows the newly
                // programmed payment method.
                getAba().getFinalizadorTable().atualizar();
                pdvControl.exibeMensagem(VerificaSuprimentoInicial.IIiIiiiIIIII(""), EspelhoVendaPOS.IIiIiiiIIIII(""));
            } else {
                pdvControl.exibeMensagem(VerificaSuprimentoInicial.IIiIiiiIIIII(""), impressoraFiscal.getMensagemErro());
            }
        });
		// Programs a non-fiscal totalizer. Its flow matches the payment-method button: define,
		// finaliza, rebuild, clear both fields, report.
		this.getAba().getBtnProgramarTotalizadorNaoFiscal().addActionListener(evento -> {
            int numero = Util.string2int(getAba().getTextProgramacaoTotalizadorNaoFiscalNumero().getText());
            String descricao = getAba().getTextProgramacaoTotalizadorNaoFiscalDescricao().getText();
            if(impressoraFiscal.defineTotalizadorNaoFiscal(numero, Util.removerAcentosPdv(descricao))) {
                impressoraFiscal.finaliza();
                setImpressoraFiscal(impressoraFiscal);
                getAba().getTextProgramacaoTotalizadorNaoFiscalNumero().setText("");
                getAba().getTextProgramacaoTotalizadorNaoFiscalDescricao().setText("");
                pdvControl.exibeMensagem(EspelhoVendaPOS.IIiIiiiIIIII(""), VerificaSuprimentoInicial.IIiIiiiIIIII(""));
            } else {
                pdvControl.exibeMensagem(EspelhoVendaPOS.IIiIiiiIIIII(""), impressoraFiscal.getMensagemErro());
            }
        });
		// Programs a management report. A success rebuilds the management-report combos via
		// setImpressoraFiscal, so the new report can be picked straight away.
		this.getAba().getBtnProgramarGerencial().addActionListener(evento -> {
            int numero = Util.string2int(getAba().getTextProgramacaoGerencialNumero().getText());
            String descricao = getAba().getTextProgramacaoGerencialDescricao().getText();
            if(impressoraFiscal.defineRelatorioGerencial(numero, Util.removerAcentosPdv(descricao))) {
                impressoraFiscal.finaliza();
                setImpressoraFiscal(impressoraFiscal);
                getAba().getTextProgramacaoGerencialNumero().setText("");
                getAba().getTextProgramacaoGerencialDescricao().setText("");
                pdvControl.exibeMensagem(VerificaSuprimentoInicial.IIiIiiiIIIII(""), EspelhoVendaPOS.IIiIiiiIIIII(""));
            } else {
                pdvControl.exibeMensagem(VerificaSuprimentoInicial.IIiIiiiIIIII(""), impressoraFiscal.getMensagemErro());
            }
        });
		// Programs a tax rate parsed from the rate field by Util.string2BigDecimal with 2 as its
		// second argument.
		this.getAba().getBtnProgramarAliquota().addActionListener(evento -> {
            BigDecimal iva = Util.string2BigDecimal(getAba().getTextProgramacaoTaxa().getText(), 2);
            // The boolean is true only when the first entry of the tax-type combo is selected.
            // Reordering that combo's items would flip what gets programmed.
            if(impressoraFiscal.defineAliquota(iva, getAba().getCmbTaxaImposto().getSelectedIndex() == 0)) {
                impressoraFiscal.finaliza();
                setImpressoraFiscal(impressoraFiscal);
                getAba().getTextProgramacaoTaxa().setText("");
                pdvControl.exibeMensagem(EspelhoVendaPOS.IIiIiiiIIIII(""), VerificaSuprimentoInicial.IIiIiiiIIIII(""));
            } else {
                pdvControl.exibeMensagem(EspelhoVendaPOS.IIiIiiiIIIII(""), impressoraFiscal.getMensagemErro());
            }
        });
	}

	/**
	 * Replaces the printer and reloads every widget that depends on it. It can be called again at
	 * any time (the programming buttons do so) because it first empties each combo before adding
	 * anything. It reads ecfok, configuracao and pdvControl, so inicializa must have set them.
	 */
	public void setImpressoraFiscal(ImpressoraFiscal impressoraFiscal) {
		this.impressoraFiscal = impressoraFiscal;
		// Clearing first keeps repeated calls from duplicating entries.
		this.getAba().getCmbGerencialDefault().removeAllItems();
		this.getAba().getCmbGerencialConferenciaContas().removeAllItems();
		this.getAba().getCmbGerencialConfiguracaoPaf().removeAllItems();
		this.getAba().getCmbGerencialContasAbertas().removeAllItems();
		this.getAba().getCmbGerencialCrediario().removeAllItems();
		this.getAba().getCmbGerencialDav().removeAllItems();
		this.getAba().getCmbGerencialFechamentoCaixa().removeAllItems();
		this.getAba().getCmbGerencialIdentificacaoPaf().removeAllItems();
		this.getAba().getCmbGerencialRecebimento().removeAllItems();
		this.getAba().getCmbGerencialTEF().removeAllItems();
		this.getAba().getCmbGerencialTransferenciaContas().removeAllItems();
		this.getAba().getCmbGerencialDanfeNfce().removeAllItems();
		this.getAba().getCmbGerencialComprovantePagamentoEvlarix().removeAllItems();
		this.getAba().getCmbGerencialTicketRefeicao().removeAllItems();
		this.getAba().getCmbGerencialValeEstacionamento().removeAllItems();
		this.getAba().getCmbGerencialImpressaoEvlaRix().removeAllItems();
		this.getAba().getCmbGerencialCopiaSangriaSuprimento().removeAllItems();
		this.getAba().getCmbGerencialTrocaMercadoria().removeAllItems();
		this.getAba().getCmbGerencialRetiradaCheques().removeAllItems();

		// Blank option with code -1 and an empty description. getCodigoCombo turns it into an
		// empty string, so choosing it removes the saved code rather than storing -1.
		OpcaoComboBox vazio = new OpcaoComboBox(-1, "");

		this.getAba().getCmbGerencialConferenciaContas().addItem(vazio);
		this.getAba().getCmbGerencialConfiguracaoPaf().addItem(vazio);
		this.getAba().getCmbGerencialContasAbertas().addItem(vazio);
		this.getAba().getCmbGerencialCrediario().addItem(vazio);
		this.getAba().getCmbGerencialDav().addItem(vazio);
		this.getAba().getCmbGerencialFechamentoCaixa().addItem(vazio);
		this.getAba().getCmbGerencialIdentificacaoPaf().addItem(vazio);
		this.getAba().getCmbGerencialRecebimento().addItem(vazio);
		this.getAba().getCmbGerencialTEF().addItem(vazio);
		this.getAba().getCmbGerencialTransferenciaContas().addItem(vazio);
		this.getAba().getCmbGerencialDanfeNfce().addItem(vazio);
		this.getAba().getCmbGerencialComprovantePagamentoEvlarix().addItem(vazio);
		this.getAba().getCmbGerencialTicketRefeicao().addItem(vazio);
		this.getAba().getCmbGerencialValeEstacionamento().addItem(vazio);
		this.getAba().getCmbGerencialImpressaoEvlaRix().addItem(vazio);
		this.getAba().getCmbGerencialCopiaSangriaSuprimento().addItem(vazio);

		// The six totalizer combos are also cleared on every call, including when the printer is
		// not ready.
		this.getAba().getCmbSangria().removeAllItems();
		this.getAba().getCmbSuprimento().removeAllItems();
		this.getAba().getCmbRecebimento().removeAllItems();
		this.getAba().getCmbPrePago().removeAllItems();
		this.getAba().getCmbTicketRefeicao().removeAllItems();
		this.getAba().getCmbRepique().removeAllItems();

		// Only a ready printer can be asked for its maps. Without one, the combos stay empty and
		// only Leitura X is disabled.
		if(this.ecfok) {
			// One OpcaoComboBox per management report is shared by all nineteen combos. Entries
			// follow the key order of the map returned by getMapaRelatoriosGerenciais.
			for(Integer codigo : impressoraFiscal.getMapaRelatoriosGerenciais().keySet()) {
				String descricao = impressoraFiscal.getMapaRelatoriosGerenciais().get(codigo);
				OpcaoComboBox opcao = new OpcaoComboBox(codigo, descricao);
				this.getAba().getCmbGerencialDefault().addItem(opcao);
				this.getAba().getCmbGerencialConferenciaContas().addItem(opcao);
				this.getAba().getCmbGerencialConfiguracaoPaf().addItem(opcao);
				this.getAba().getCmbGerencialContasAbertas().addItem(opcao);
				this.getAba().getCmbGerencialCrediario().addItem(opcao);
				this.getAba().getCmbGerencialDav().addItem(opcao);
				this.getAba().getCmbGerencialFechamentoCaixa().addItem(opcao);
				this.getAba().getCmbGerencialIdentificacaoPaf().addItem(opcao);
				this.getAba().getCmbGerencialRecebimento().addItem(opcao);
				this.getAba().getCmbGerencialTEF().addItem(opcao);
				this.getAba().getCmbGerencialTransferenciaContas().addItem(opcao);
				this.getAba().getCmbGerencialDanfeNfce().addItem(opcao);
				this.getAba().getCmbGerencialComprovantePagamentoEvlarix().addItem(opcao);
				this.getAba().getCmbGerencialTicketRefeicao().addItem(opcao);
				this.getAba().getCmbGerencialValeEstacionamento().addItem(opcao);
				this.getAba().getCmbGerencialImpressaoEvlaRix().addItem(opcao);
				this.getAba().getCmbGerencialCopiaSangriaSuprimento().addItem(opcao);
				this.getAba().getCmbGerencialTrocaMercadoria().addItem(opcao);
				this.getAba().getCmbGerencialRetiradaCheques().addItem(opcao);
			}

			// Each selection uses a probe carrying only the saved code, with 0 passed as the
			// default. A non-editable JComboBox selects the list element equal to the probe, and
			// leaves its current selection unchanged if no element is equal.
			this.getAba().getCmbGerencialDefault().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialConfiguracaoPaf().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialContasAbertas().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialConferenciaContas().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialCrediario().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialDav().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialFechamentoCaixa().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialIdentificacaoPaf().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialRecebimento().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialTEF().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialTransferenciaContas().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialDanfeNfce().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialComprovantePagamentoEvlarix().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialTicketRefeicao().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialCrediario().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialImpressaoEvlaRix().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialCopiaSangriaSuprimento().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialTrocaMercadoria().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII(""), 0), ""));
			this.getAba().getCmbGerencialRetiradaCheques().setSelectedItem(new OpcaoComboBox(
					this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII(""), 0), ""));

			// Unlike the management reports, each totalizer combo gets its own OpcaoComboBox
			// instances built from the same code and description.
			for(Integer codigo : impressoraFiscal.getMapaTotalizadoresNaoFiscais().keySet()) {
				String descricao = impressoraFiscal.getMapaTotalizadoresNaoFiscais().get(codigo);
				this.getAba().getCmbSangria().addItem(new OpcaoComboBox(codigo, descricao));
				this.getAba().getCmbSuprimento().addItem(new OpcaoComboBox(codigo, descricao));
				this.getAba().getCmbRecebimento().addItem(new OpcaoComboBox(codigo, descricao));
				this.getAba().getCmbPrePago().addItem(new OpcaoComboBox(codigo, descricao));
				this.getAba().getCmbTicketRefeicao().addItem(new OpcaoComboBox(codigo, descricao));
				this.getAba().getCmbRepique().addItem(new OpcaoComboBox(codigo, descricao));
			}
			// This branch matches the one in gravaPropriedades: saved codes select combo entries
			// when the printer reports indexes, and otherwise the saved strings fill the text
			// fields, with an empty string as the default.
			if(impressoraFiscal.isRetornaIndiceTotalizadoresNaoFiscais()) {
				this.getAba().getCmbSangria().setSelectedItem(new OpcaoComboBox(
						this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII("")), ""));
				this.getAba().getCmbSuprimento().setSelectedItem(new OpcaoComboBox(
						this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII("")), ""));
				this.getAba().getCmbRecebimento().setSelectedItem(new OpcaoComboBox(
						this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII("")), ""));
				this.getAba().getCmbPrePago().setSelectedItem(new OpcaoComboBox(
						this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII("")), ""));
				this.getAba().getCmbTicketRefeicao().setSelectedItem(new OpcaoComboBox(
						this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII("")), ""));
				this.getAba().getCmbRepique().setSelectedItem(new OpcaoComboBox(
						this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII("")), ""));
			} else {
				this.getAba().getTextIndiceSangria().setText(
						this.configuracao.getString(VerificaSuprimentoInicial.IIiIiiiIIIII(""), ""));
				this.getAba().getTextIndiceSuprimento().setText(
						this.configuracao.getString(EspelhoVendaPOS.IIiIiiiIIIII(""), ""));
				this.getAba().getTextIndiceRecebimento().setText(
						this.configuracao.getString(VerificaSuprimentoInicial.IIiIiiiIIIII(""), ""));
				this.getAba().getTextIndicePrePago().setText(
						this.configuracao.getString(EspelhoVendaPOS.IIiIiiiIIIII(""), ""));
				this.getAba().getTextIndiceTicketRefeicao().setText(
						this.configuracao.getString(VerificaSuprimentoInicial.IIiIiiiIIIII(""), ""));
				this.getAba().getTextIndiceRepique().setText(
						this.configuracao.getString(EspelhoVendaPOS.IIiIiiiIIIII(""), ""));
			}

			// A ready printer hides and disables the label shown when the printer is off.
			this.getAba().getLblEcfDesligada().setEnabled(false);
			this.getAba().getLblEcfDesligada().setVisible(false);

			// Rebuilds the read-only list of registered tax rates. Keys that pass the prefix
			// filter are added one per line with CRLF endings, in the map's sorted key order.
			SortedMap<String, String> aliquotas = impressoraFiscal.getMapaAliquotas();
			StringBuilder sb = new StringBuilder();
			for(String aliquota : aliquotas.keySet()) {
                if(aliquota.startsWith("") || aliquota.startsWith("")) {
					sb.append(aliquota).append("\r\n");
				}
				this.getAba().getTextAliquotasCadastradas().setText(sb.toString());
			}
			// The notice is shown exactly when programming is disabled. The widgets themselves are
			// disabled further down.
			this.getAba().getLblProgramacaoNaoDisponivel().setVisible(!impressoraFiscal.isProgramacaoHabilitada());

			// bits: 1 = meio de pagamento, 2 = relatorio gerencial, 4 = totalizador nao fiscal
			byte numeros = impressoraFiscal.programacaoRequerNumeros();
			// Each bit enables one number field. For example, numeros = 5 (binary 101) enables the
			// payment-method and totalizer number fields and disables the management-report one,
			// because 5 & 2 is 0.
			this.getAba().getTextMeioPagamentoNumero().setEnabled((numeros & 1) == 1);
			this.getAba().getTextProgramacaoGerencialNumero().setEnabled((numeros & 2) == 2);
			this.getAba().getTextProgramacaoTotalizadorNaoFiscalNumero().setEnabled((numeros & 4) == 4);
			// The table gets the printer before its quick-finalizer flags are set and before
			// carregaFinalizadores loads its rows.
			this.getAba().getFinalizadorTable().setImpressoraFiscal(impressoraFiscal);

			// The checkbox is ticked only when the stored integer is exactly 1.
			this.getAba().getChkForcaPagamentoSangria().setSelected(this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII("")) == 1);

			// Slots 1 to 4 are marked as quick finalizers when their stored code is greater than
			// 0, so 0 or a negative value leaves a slot unmarked.
			this.getAba().getFinalizadorTable().setFinalizadorRapido(1, this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII("")) > 0);
			this.getAba().getFinalizadorTable().setFinalizadorRapido(2, this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII("")) > 0);
			this.getAba().getFinalizadorTable().setFinalizadorRapido(3, this.configuracao.getInt(EspelhoVendaPOS.IIiIiiiIIIII("")) > 0);
			this.getAba().getFinalizadorTable().setFinalizadorRapido(4, this.configuracao.getInt(VerificaSuprimentoInicial.IIiIiiiIIIII("")) > 0);
			this.getAba().getFinalizadorTable().carregaFinalizadores();

			// Printers that do not return indexes get editable text fields in place of the combos.
			// When indexes are returned, the enabled state the tab already has is left as is.
			if(!impressoraFiscal.isRetornaIndiceTotalizadoresNaoFiscais()) {
				this.getAba().getCmbSangria().setEnabled(false);
				this.getAba().getCmbSuprimento().setEnabled(false);
				this.getAba().getCmbRecebimento().setEnabled(false);
				this.getAba().getCmbPrePago().setEnabled(false);
				this.getAba().getCmbTicketRefeicao().setEnabled(false);
				this.getAba().getCmbRepique().setEnabled(false);

				this.getAba().getTextIndiceSangria().setEnabled(true);
				this.getAba().getTextIndiceSuprimento().setEnabled(true);
				this.getAba().getTextIndiceRecebimento().setEnabled(true);
				this.getAba().getTextIndicePrePago().setEnabled(true);
				this.getAba().getTextIndiceTicketRefeicao().setEnabled(true);
				this.getAba().getTextIndiceRepique().setEnabled(true);
			}

			// Runs after the branch above, so for a printer that handles sangria and suprimento
			// internally, both the combo and the text field for those two are disabled whichever
			// branch ran.
			if(impressoraFiscal.isSangriaSuprimentoInterno()) {
				this.getAba().getTextIndiceSangria().setEnabled(false);
				this.getAba().getTextIndiceSuprimento().setEnabled(false);
				this.getAba().getCmbSangria().setEnabled(false);
				this.getAba().getCmbSuprimento().setEnabled(false);
			}

			// With programming off, every programming input and button is disabled and the
			// payment-method combo keeps its old items. With programming on, that combo is
			// refilled from FinalizadorPdv.getFinalizadores.
			if(!impressoraFiscal.isProgramacaoHabilitada()) {
				this.getAba().getBtnProgramarAliquota().setEnabled(false);
				this.getAba().getBtnProgramarGerencial().setEnabled(false);
				this.getAba().getBtnProgramarMeioPagamento().setEnabled(false);
				this.getAba().getBtnProgramarTotalizadorNaoFiscal().setEnabled(false);
				this.getAba().getTextProgramacaoGerencialDescricao().setEnabled(false);
				this.getAba().getTextProgramacaoGerencialNumero().setEnabled(false);
				this.getAba().getCmbProgramacaoMeiosPagamento().setEnabled(false);
				this.getAba().getTextProgramacaoTaxa().setEnabled(false);
				this.getAba().getTextMeioPagamentoNumero().setEnabled(false);
				this.getAba().getCmbTaxaImposto().setEnabled(false);
				this.getAba().getTextProgramacaoTotalizadorNaoFiscalNumero().setEnabled(false);
				this.getAba().getTextProgramacaoTotalizadorNaoFiscalDescricao().setEnabled(false);
			} else {
				// Clearing fires the item listener with no selection, which it ignores. Adding the
				// first finalizer then selects it and updates the description field.
				this.getAba().getCmbProgramacaoMeiosPagamento().removeAllItems();
				for(FinalizadorPdv finalizador : FinalizadorPdv.getFinalizadores(pdvControl, true)) {
					this.getAba().getCmbProgramacaoMeiosPagamento().addItem(new OpcaoComboBox(finalizador.getCodigo(), finalizador.getNome()));
				}
			}
		} else {
			// Nothing can be printed without a ready printer. The programming buttons are not
			// disabled here.
			this.getAba().getBtnLeituraX().setEnabled(false);
		}
	}

	/**
	 * Turns a combo's selection into the text stored in the configuration. A null selection or an
	 * empty or null description gives an empty string, and otherwise the code is given as a
	 * decimal string. For example, an entry with code 3 and description "Recibo" gives "3", and
	 * the blank -1 entry gives "". The cast assumes every item is an OpcaoComboBox.
	 */
	private String getCodigoCombo(JComboBox cmb) {
		OpcaoComboBox opCombo = (OpcaoComboBox) cmb.getSelectedItem();
		if(opCombo == null || Util.stringNullOrEmpty(opCombo.getDescricao())) {
			return "";
		}
		return String.valueOf(opCombo.getCodigo());
	}

	/**
	 * Returns null when the tab is valid. Otherwise it returns a ValidacaoControle naming the
	 * failing field so the caller can report it.
	 */
	@Override
	protected ValidacaoControle validar() {
		
		// The buffer size must be at least 120. A value of 100 is rejected, while 120 passes.
		if(this.getAba().getTextTamanhoBuffer().getValor().intValue() < 120) {
			return new ValidacaoControle(EspelhoVendaPOS.IIiIiiiIIIII(""), VerificaSuprimentoInicial.IIiIiiiIIIII(""), this.getAba().getTextTamanhoBuffer());
		}
		
		return null;
	}

}
