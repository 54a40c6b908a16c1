/*
 * Drives the PDV configuration window. The constructor creates every tab and its controllers,
 * initializes each from the loaded Configuracao, and keeps tabs and controllers in lists in
 * creation order. Saving validates every controller, then has each copy its fields into the
 * configuration, then writes pending system properties, and only then writes the file or the
 * server profile. A static map shared by all instances holds property changes queued through
 * setPropriedadeUnico until they are written or discarded, and getPropriedadeUnico checks it
 * before the database.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.LogoutAcao;
import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.ImpressorasFiscais.ImpressoraFiscalSemImpressora;
import Sistema.Model.Configuracao;
import Sistema.Util.PdvConf.Aba.Aba;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.BalancaAba;
import Sistema.Util.PdvConf.Aba.CarteiraDigitalAba;
import Sistema.Util.PdvConf.Aba.EvlarixAba;
import Sistema.Util.PdvConf.Aba.FuncoesAuxiliaresAba;
import Sistema.Util.PdvConf.Aba.ImpressoraChequesAba;
import Sistema.Util.PdvConf.Aba.ImpressoraFiscalAba;
import Sistema.Util.PdvConf.Aba.LeitorCMC7Aba;
import Sistema.Util.PdvConf.Aba.LeitorDeCodigoDeBarrasAba;
import Sistema.Util.PdvConf.Aba.LeitorSenhaAba;
import Sistema.Util.PdvConf.Aba.MeioPagamentoAba;
import Sistema.Util.PdvConf.Aba.MonitorAba;
import Sistema.Util.PdvConf.Aba.MonitoramentoAba;
import Sistema.Util.PdvConf.Aba.NfceSatAba;
import Sistema.Util.PdvConf.Aba.TEFPOSAba;
import Sistema.Util.PdvConf.Aba.TecladoAba;
import Sistema.Util.PdvConf.Janela.JanelaPDVConf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.pafecf.ConfiguracaoPdv;
import br.telnerio.commons.modulo.pdv.regranegocio.ConfiguracaoPdvRN;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import unnamed.XorStringDecoderA;

/**
 * Controle da janela de configuração do PDV (JanelaPDVConf): monta as abas com os seus controles, valida e grava
 * a configuração do terminal (no arquivo do PDV e, a pedido, no perfil do servidor) e as propriedades do
 * sistema alteradas pelas abas (getPropriedadeUnico/setPropriedadeUnico).
 */
public class ControlePDVConf {

	// Propriedades do sistema alteradas nas abas, gravadas junto com a configuração
	private static final Map<Integer, Object> PROPRIEDADES_ALTERADAS = new LinkedHashMap<>();

	private final boolean global;
	private final String[] args;
	/**
	 * Brings forward the tab of a given class. It may be null, in which case a validation failure
	 * only shows the message and focuses the field.
	 */
	private final Consumer<Class> irParaComponentePorClasse;
	private final PdvControl pdvControl = PdvControl.getPdvControl();
	private final Configuracao configuracao = Configuracao.getInstance();
	private final List<Aba> abas = new ArrayList<>();
	private final List<AbstractControle<?>> controles = new ArrayList<>();
	/**
	 * Resolved once on first use and reused, so every controller gets the same printer object.
	 */
	private ImpressoraFiscal impressoraFiscal;

	public ControlePDVConf(boolean global, String[] args, Consumer<Class> irParaComponentePorClasse) {
		this.global = global;
		// The array is copied here and in getArgs, so neither side sees later changes made to the
		// other's copy; null becomes an empty array.
		this.args = args != null ? args.clone() : new String[0];
		this.irParaComponentePorClasse = irParaComponentePorClasse;
		montaAbas();
	}

	private ImpressoraFiscal getImpressoraFiscal() {
		if (impressoraFiscal == null) {
			// When the PdvControl's printer is not an ImpressoraFiscal, null included, an
			// ImpressoraFiscalSemImpressora is used, which isEcf reads as no ECF.
			impressoraFiscal = pdvControl.getImpressoraFiscal() instanceof ImpressoraFiscal
					? (ImpressoraFiscal) pdvControl.getImpressoraFiscal()
					: new ImpressoraFiscalSemImpressora();
		}
		return impressoraFiscal;
	}

	private boolean isEcf() {
		return !(getImpressoraFiscal() instanceof ImpressoraFiscalSemImpressora);
	}

	// Cria as abas e inicializa cada controle com a configuração carregada
	private void montaAbas() {
		// Computed once and handed to every controller whose behavior depends on having an ECF.
		final boolean ecf = isEcf();
		final Filial filial = Contexto.getInstance().getFilial();

		final AplicativoAba aplicativoAba = new AplicativoAba();
		final ControleAplicativo controleAplicativo = new ControleAplicativo(aplicativoAba);
		controleAplicativo.inicializa();
		final ControleAplicativoAvancado controleAvancado = new ControleAplicativoAvancado(aplicativoAba);
		controleAvancado.inicializa(configuracao, getImpressoraFiscal(), ecf);
		final ControleAplicativoMensagemNoRodape controleMensagem = new ControleAplicativoMensagemNoRodape(aplicativoAba);
		controleMensagem.inicializa(configuracao);
		final ControleAplicativoRecebimento controleRecebimento = new ControleAplicativoRecebimento(aplicativoAba);
		controleRecebimento.inicializa(configuracao);
		final ControleAplicativoSangriaSuprimento controleSangria = new ControleAplicativoSangriaSuprimento(aplicativoAba);
		controleSangria.inicializa();
		final ControleAplicativoSelfCheckout controleSelfCheckout = new ControleAplicativoSelfCheckout(aplicativoAba);
		controleSelfCheckout.inicializa(configuracao);
		final ControleAplicativoValePresente controleValePresente = new ControleAplicativoValePresente(aplicativoAba);
		controleValePresente.inicializa(configuracao);
		final ControleAplicativoVenda controleVenda = new ControleAplicativoVenda(aplicativoAba);
		controleVenda.inicializa(configuracao);
		// One tab can carry several controllers. They join the controllers list in this order,
		// which is the order validation and saving follow.
		adiciona(aplicativoAba, controleAplicativo, controleAvancado, controleMensagem, controleRecebimento, controleSangria,
				controleSelfCheckout, controleValePresente, controleVenda);

		final ImpressoraFiscalAba impressoraFiscalAba = new ImpressoraFiscalAba();
		final ControleImpressoraFiscal controleImpressoraFiscal = new ControleImpressoraFiscal(impressoraFiscalAba);
		controleImpressoraFiscal.inicializa(getImpressoraFiscal(), ecf, configuracao, pdvControl);
		adiciona(impressoraFiscalAba, controleImpressoraFiscal);

		final NfceSatAba nfceSatAba = new NfceSatAba();
		final CarteiraDigitalAba carteiraDigitalAba = new CarteiraDigitalAba();
		// This controller uses fields from three tabs: NFC-e/SAT, the advanced sub-tab of the
		// application tab, and the digital wallet tab, so all three must exist before it is built.
		final ControleImpressoraNaoFiscal controleImpressoraNaoFiscal = new ControleImpressoraNaoFiscal(nfceSatAba,
				aplicativoAba.getAbaAvancado(), carteiraDigitalAba);
		controleImpressoraNaoFiscal.inicializa(configuracao);
		adiciona(nfceSatAba, controleImpressoraNaoFiscal);

		final BalancaAba balancaAba = new BalancaAba();
		final ControleBalanca controleBalanca = new ControleBalanca(balancaAba);
		controleBalanca.inicializa(configuracao);
		adiciona(balancaAba, controleBalanca);

		final TecladoAba tecladoAba = new TecladoAba();
		final ControleTeclado controleTeclado = new ControleTeclado(tecladoAba);
		controleTeclado.inicializa();
		adiciona(tecladoAba, controleTeclado);

		final LeitorDeCodigoDeBarrasAba leitorCodigoBarrasAba = new LeitorDeCodigoDeBarrasAba();
		final ControleLeitorDeCodigoDeBarras controleLeitorCodigoBarras = new ControleLeitorDeCodigoDeBarras(leitorCodigoBarrasAba);
		controleLeitorCodigoBarras.inicializa(configuracao);
		adiciona(leitorCodigoBarrasAba, controleLeitorCodigoBarras);

		final LeitorCMC7Aba leitorCMC7Aba = new LeitorCMC7Aba();
		final ControleLeitorCMC7 controleLeitorCMC7 = new ControleLeitorCMC7(leitorCMC7Aba);
		controleLeitorCMC7.inicializa(configuracao);
		adiciona(leitorCMC7Aba, controleLeitorCMC7);

		final LeitorSenhaAba leitorSenhaAba = new LeitorSenhaAba();
		final ControleLeitorSenha controleLeitorSenha = new ControleLeitorSenha(leitorSenhaAba);
		controleLeitorSenha.inicializa(configuracao);
		adiciona(leitorSenhaAba, controleLeitorSenha);

		final ImpressoraChequesAba impressoraChequesAba = new ImpressoraChequesAba();
		final ControleImpressoraCheques controleImpressoraCheques = new ControleImpressoraCheques(impressoraChequesAba);
		controleImpressoraCheques.inicializa(configuracao);
		adiciona(impressoraChequesAba, controleImpressoraCheques);

		final MeioPagamentoAba meioPagamentoAba = new MeioPagamentoAba();
		final ControleMeioPagamento controleMeioPagamento = new ControleMeioPagamento(meioPagamentoAba);
		controleMeioPagamento.inicializa(configuracao, ecf);
		adiciona(meioPagamentoAba, controleMeioPagamento);

		final TEFPOSAba tefposAba = new TEFPOSAba();
		final ControleTEFPOS controleTEFPOS = new ControleTEFPOS(tefposAba);
		controleTEFPOS.inicializa(configuracao);
		adiciona(tefposAba, controleTEFPOS);

		// The wallet tab built earlier for the non-fiscal printer controller is listed here, after
		// TEF/POS, which fixes its position among the tabs.
		adiciona(carteiraDigitalAba, new ControleCarteiraDigital(carteiraDigitalAba));

		final MonitorAba monitorAba = new MonitorAba();
		final ControleMonitor controleMonitor = new ControleMonitor(monitorAba);
		controleMonitor.inicializa();
		adiciona(monitorAba, controleMonitor);

		final MonitoramentoAba monitoramentoAba = new MonitoramentoAba();
		final ControleMonitoramento controleMonitoramento = new ControleMonitoramento(monitoramentoAba);
		controleMonitoramento.inicializa();
		adiciona(monitoramentoAba, controleMonitoramento);

		final FuncoesAuxiliaresAba funcoesAuxiliaresAba = new FuncoesAuxiliaresAba();
		final ControleFuncoesAuxiliares controleFuncoesAuxiliares = new ControleFuncoesAuxiliares(funcoesAuxiliaresAba);
		controleFuncoesAuxiliares.inicializa(pdvControl);
		adiciona(funcoesAuxiliaresAba, controleFuncoesAuxiliares);

		final EvlarixAba evlarixAba = new EvlarixAba();
		final ControleEvlarix controleEvlarix = new ControleEvlarix(evlarixAba);
		controleEvlarix.inicializa(configuracao, pdvControl.isNfceOuSat());
		// Shares the Evlarix tab, reads the non-fiscal printer sub-tab of the NFC-e/SAT tab and
		// the current branch, and gets the navigation callback.
		final ControleGourmetSelfService controleGourmet = new ControleGourmetSelfService(evlarixAba,
				nfceSatAba.getImpressoraNaoFiscalAba(), filial);
		controleGourmet.inicializa(irParaComponentePorClasse, getImpressoraFiscal());
		adiciona(evlarixAba, controleEvlarix, controleGourmet);
	}

	private void adiciona(Aba aba, AbstractControle<?>... controlesAba) {
		abas.add(aba);
		Collections.addAll(controles, controlesAba);
	}

	public List<Aba> getAbas() {
		// The caller gets a read-only view; the list itself does not change after construction.
		return Collections.unmodifiableList(abas);
	}

	public boolean isGlobal() {
		return global;
	}

	public String[] getArgs() {
		return args.clone();
	}

	// Valida todas as abas; na primeira falha mostra a mensagem e leva ao campo com problema
	private boolean validar() {
		// A null result means valid. The first non-null result stops the loop, so only one problem
		// is shown at a time, in controller order.
		for (AbstractControle<?> controle : controles) {
			ValidacaoControle validacao = controle.validar();
			if (validacao != null) {
				JOptionPane.showMessageDialog(null, validacao.getMensagem(), validacao.getCodigoErro(), JOptionPane.WARNING_MESSAGE);
				if (irParaComponentePorClasse != null) {
					// Navigation uses the tab class of the failing controller, and focus then goes
					// to the component the validation named, if any.
					irParaComponentePorClasse.accept(controle.getAba().getClass());
				}
				if (validacao.getComponent() != null) {
					validacao.getComponent().requestFocusInWindow();
				}
				return false;
			}
		}
		return true;
	}

	// Passa os valores das abas para a configuração e grava as propriedades do sistema alteradas
	private boolean gravarPropriedades() {
		// All validation happens before any controller writes, so a failure leaves the
		// configuration untouched.
		if (!validar()) {
			return false;
		}
		for (AbstractControle<?> controle : controles) {
			// Controllers write into the configuration before pending properties are written, so a
			// property queued by a controller while saving is included in the write below.
			controle.gravaPropriedades();
		}
		try {
			gravarPropriedadesUnico();
			return true;
		} catch (UnicoMensagemUsuarioException e) {
			// On a property failure the file is not written, although the controllers' values are
			// already in the configuration object.
			pdvControl.exibeMensagem(e);
			return false;
		}
	}

	// Grava a configuração do terminal no arquivo do PDV; fechar encerra a configuração
	public void aoGravar(boolean fechar) {
		if (!gravarPropriedades()) {
			return;
		}
		try {
			// Written only after the properties succeed. An I/O failure is logged and shown, and
			// the PDV stays open even when fechar is true.
			configuracao.gravarArquivo();
		} catch (IOException e) {
			pdvControl.getLog().escreveErro("", e);
			JOptionPane.showMessageDialog(null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (fechar) {
			// Closing ends the whole application with status 0.
			LogoutAcao.saidaSistema(0);
		}
	}

	// Grava a configuração também no perfil do servidor (as chaves existentes são alteradas, as novas incluídas)
	public void aoGravarNoServidor(JanelaPDVConf janela) {
		if (!gravarPropriedades()) {
			return;
		}
		// Server entries are indexed by key, so each local entry needs one lookup; if the server
		// returns a key twice, the last one wins.
		String perfil = XorStringDecoderA.decode("");
		Map<String, ConfiguracaoPdv> existentes = new HashMap<>();
		for (ConfiguracaoPdv existente : ConfiguracaoPdvRN.getInstance().buscarListaPorPerfilEModeloEcf(perfil, 0)) {
			existentes.put(existente.getChave(), existente);
		}
		try {
			for (ConfiguracaoPdv nova : configuracao.toList(perfil)) {
				ConfiguracaoPdv existente = existentes.get(nova.getChave());
				if (existente == null) {
					ConfiguracaoPdvRN.getInstance().incluir(nova, pdvControl.getSessao());
				} else if (!Objects.equals(existente.getValor(), nova.getValor())) {
					existente.setValor(nova.getValor());
					ConfiguracaoPdvRN.getInstance().alterar(existente, pdvControl.getSessao());
				}
			}
			JOptionPane.showMessageDialog(janela, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.INFORMATION_MESSAGE);
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
		}
	}

	// Recarrega a configuração da base e atualiza os campos das abas
	public void aoRecuperarDoServidor(JanelaPDVConf janela) {
		int opcao = JOptionPane.showConfirmDialog(janela, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.YES_NO_OPTION);
		if (opcao != JOptionPane.YES_OPTION) {
			return;
		}
		// Pending property changes are dropped before the controllers reload, so
		// getPropriedadeUnico returns the stored values rather than the discarded edits.
		configuracao.carregar(false);
		PROPRIEDADES_ALTERADAS.clear();
		for (AbstractControle<?> controle : controles) {
			controle.inicializaPropriedades();
		}
	}

	// Fecha a configuração; com alterações de propriedades ainda não gravadas, pede a confirmação
	public void aoSair() {
		// Only queued property changes trigger the prompt; field edits that have not been queued
		// do not.
		if (!PROPRIEDADES_ALTERADAS.isEmpty()) {
			int opcao = JOptionPane.showConfirmDialog(null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.YES_NO_OPTION);
			if (opcao != JOptionPane.YES_OPTION) {
				return;
			}
		}
		LogoutAcao.saidaSistema(0);
	}

	private static void gravarPropriedadesUnico() throws UnicoMensagemUsuarioException {
		PdvControl pc = PdvControl.getPdvControl();
		for (Map.Entry<Integer, Object> entrada : PROPRIEDADES_ALTERADAS.entrySet()) {
			Object valor = entrada.getValue();
			// The runtime type of the queued value picks the setter overload: Boolean.TRUE goes to
			// the Boolean one and 5 to the Integer one, while anything else is written as its text
			// and null as "".
			if (valor instanceof Boolean) {
				PropriedadeRN.getInstance().setPropriedade(pc.getSessao(), entrada.getKey(), (Boolean) valor);
			} else if (valor instanceof Integer) {
				PropriedadeRN.getInstance().setPropriedade(pc.getSessao(), entrada.getKey(), (Integer) valor);
			} else {
				PropriedadeRN.getInstance().setPropriedade(pc.getSessao(), entrada.getKey(), valor == null ? "" : valor.toString());
			}
		}
		// Cleared only after every write succeeds. If one throws, all entries stay queued, already
		// written ones included, and the next save writes them again.
		PROPRIEDADES_ALTERADAS.clear();
	}

	/**
	 * Valor de uma propriedade do sistema, no tipo do padrão (Boolean, Integer ou String); o padrão vale quando
	 * a propriedade não tem valor. Uma alteração ainda não gravada prevalece.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPropriedadeUnico(int idPropriedade, T padrao) {
		Object alterado = PROPRIEDADES_ALTERADAS.get(idPropriedade);
		// A pending value is used only when its class matches padrao's class, or when padrao is
		// null. A pending "1" with padrao Boolean.FALSE is ignored and the database value is read.
		if (alterado != null && (padrao == null || padrao.getClass().isInstance(alterado))) {
			return (T) alterado;
		}
		Filial filial = Contexto.getInstance().getFilial();
		// Without a current branch there is no stored value, so padrao is returned.
		String valor = filial == null ? null : PropriedadeRN.getInstance().getPropriedadeString(filial, idPropriedade);
		if (Util.stringNullOrEmpty(valor)) {
			return padrao;
		}
		// The stored text is read again through the getter matching padrao's type. A padrao of any
		// other type gets the raw text.
		if (padrao instanceof Boolean) {
			return (T) Boolean.valueOf(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, idPropriedade));
		}
		if (padrao instanceof Integer) {
			return (T) Integer.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial, idPropriedade));
		}
		return (T) valor;
	}

	// Guarda a alteração de uma propriedade do sistema; é gravada com a configuração
	public static void setPropriedadeUnico(int idPropriedade, Object valor) {
		// A null value is queued too. getPropriedadeUnico ignores it and falls back to the
		// database, and gravarPropriedadesUnico writes it as "".
		PROPRIEDADES_ALTERADAS.put(idPropriedade, valor);
	}

	/**
	 * Mostra as variáveis de um enum de campos (as que as mensagens e cabeçalhos aceitam) e insere a escolhida
	 * no campo de texto que tinha o foco.
	 */
	public static void invocaJanelaSelecaoVariaveis(Class<?> campos, Component destino) {
		Object[] variaveis = campos.getEnumConstants();
		// A class that is not an enum has no constants, so nothing is shown.
		if (variaveis == null || variaveis.length == 0) {
			return;
		}
		Object escolhida = JOptionPane.showInputDialog(destino, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				JOptionPane.PLAIN_MESSAGE, null, variaveis, variaveis[0]);
		// Cancelling the dialog, or a destination that is not a text component, inserts nothing.
		if (escolhida == null || !(destino instanceof JTextComponent)) {
			return;
		}
		// An AbstractEnum inserts its id: a constant with id 12 inserts "12". Any other constant
		// inserts its toString.
		Object variavel = escolhida instanceof AbstractEnum ? ((AbstractEnum<?>) escolhida).getId() : escolhida;
		JTextComponent texto = (JTextComponent) destino;
		// Replaces the selected text, or inserts at the caret when nothing is selected.
		texto.replaceSelection(String.valueOf(variavel));
		texto.requestFocusInWindow();
	}
}
