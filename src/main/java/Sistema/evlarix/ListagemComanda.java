/*
 * Builds one shared Swing panel: a rounded, scrollable list of comandas above a legend panel.
 * atualizar fetches the comanda accounts and sorts out which are open, conference-emitted,
 * reserved and blocked. It orders them by number in a TreeMap, refills the list model on the event
 * thread and sets the legend's counts and total. Choosing a list item writes a log entry and hands
 * the comanda number to the registered Listener. The instance is created on the first call to
 * get(), and later calls reuse it.
 */
package Sistema.evlarix;

import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixList;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Componentes.WrapLayout;
import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.Control.PdvControl;
import Sistema.RN.ComprovanteContraVale;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;

public class ListagemComanda {

    private JPanel painel;
    private JPanel panelContas;
    private JList listContas;
    private RoundedPanelEvlarix painelList;
    private PainelLegendaEvlarix painelStatus;
    /**
     * Starts empty, and atualizar puts an empty container in place of a null fetch result, so
     * getContainerConta returns a container even before the first refresh.
     */
    private ContainerConta containerConta = new ContainerConta();

    private boolean ocultarComandasBloqueadas;
    private Listener listener;
    /**
     * Read once, when the single instance is built, so atualizar keeps using this value for the
     * life of the instance.
     */
    private boolean isExibirValores = PdvControl.isExibirValoresContas();

    private static ListagemComanda instance;

    public static ListagemComanda get() {
	if (instance == null) {
	    instance = new ListagemComanda();
	}
	return instance;
    }

    private ListagemComanda() {
	painel = new JPanel();
	painel.setLayout(new BorderLayout(0, 10));
	painel.setOpaque(false);

	getPanelContas().add(getPainelListContas(), TecladoNumerico.decodeXorString(""));

	painel.add(getPanelContas(), WrapLayout.decodeXorString(""));
	painel.add(getPainelStatus(), TecladoNumerico.decodeXorString(""));
    }

    /**
     * The legend is set up to show the reserved and conference-emitted counts and to hide the
     * open-without-consumption, free and with-comanda counts.
     */
    private PainelLegendaEvlarix getPainelStatus() {
	if (painelStatus == null) {
	    painelStatus = new PainelLegendaEvlarix();
	    painelStatus.setDoubleBuffered(true);
	    painelStatus.mostrarNumReservadas(true);
	    painelStatus.mostrarNumConferenciaEmitida(true);
	    painelStatus.mostrarNumAbertasSemConsumo(false);
	    painelStatus.mostrarNumLivres(false);
	    painelStatus.mostrarNumComComanda(false);
	}
	return painelStatus;
    }

    public JPanel getPainel() {
	return painel;
    }

    private JPanel getPanelContas() {
	if (panelContas == null) {
	    panelContas = new JPanel();
	    panelContas.setLayout(new BorderLayout());
	    panelContas.setOpaque(false);
	}
	return panelContas;
    }

    private RoundedPanelEvlarix getPainelListContas() {
	if (painelList == null) {
	    painelList = new RoundedPanelEvlarix();
	    painelList.setTitle(WrapLayout.decodeXorString(""));
	    painelList.setComBorda(true);
	    painelList.setLayout(new BorderLayout());

	    EvlarixScroll scroll = new EvlarixScroll(false, getListContas());
	    painelList.add(scroll, TecladoNumerico.decodeXorString(""));
	}
	return painelList;
    }

    /**
     * atualizar casts the model back to DefaultListModel, so the list must keep a model of that
     * type.
     */
    private JList getListContas() {
	if (listContas == null) {
	    listContas = new EvlarixList();

	    listContas.setModel(new DefaultListModel());
	    listContas.setCellRenderer(new ImageListCellRenderer());
	    listContas.addListSelectionListener(new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent e) {
		    // Skips events while the selection is still adjusting, and skips an empty selection
		    // such as the one left after the model is cleared.
		    if (!e.getValueIsAdjusting() && ListagemComanda.this.listContas.getSelectedValue() != null) {
			// The cast holds because atualizar adds only ContaStruct items to the model.
			final Long num = ((ContaStruct)ListagemComanda.this.listContas.getSelectedValue()).num;
			PdvControl.getPdvControl().getLog().escreve(ComprovanteContraVale.decodeXorString(""), MotivoCancelamentoHelper.decodeXorString("") + num);

			if (listener != null) {
			    listener.comandaSelecionada(num);
			}
		    }
		}
	    });
	}
	return listContas;
    }

    public void atualizar() {
	BigDecimal total = BigDecimal.ZERO;
	int numAbertas = 0;
	int numBloqueadas = 0;
	int numReservadas = 0;
	int numConferenciaEmitida = 0;

	// If the client returns null, the code below still works on an empty container.
	containerConta = PdvControl.getPdvControl().getClientEvlarix().buscarContas(TipoPedidoEvlarix.COMANDA, 0, 0);
	if (containerConta == null) {
	    containerConta = new ContainerConta();
	}

	// These counts include every reserved and blocked number, even ones that are drawn differently
	// or not drawn. With 3 reserved, one of which is open with CONFERENCIA_EMITIDA, the legend
	// shows 3 while the list shows 2 reserved icons plus 1 conference icon.
	numReservadas = containerConta.getContasReservadas().size();
	numBloqueadas = containerConta.getContasBloqueadas().size();

	final SortedMap<Long, Object> contasOrdenadas = new TreeMap<Long, Object>();
	Iterator<Map.Entry<Long, ContaCliente>> iteContas = containerConta.getContasAbertas().entrySet().iterator();
	while (iteContas.hasNext()) {
	    Map.Entry<Long, ContaCliente> contaNum = iteContas.next();
	    ContaCliente conta = contaNum.getValue();
	    // The total adds every open account before any filtering, so reserved and blocked accounts
	    // are counted in it.
	    total = total.add(conta.getValorTotal());

	    // An open account is kept here if its conference was emitted or it is not reserved. A
	    // reserved account without an emitted conference is skipped here and added later with the
	    // reserved icon.
	    if (conta.getStatus() == StatusContaCliente.CONFERENCIA_EMITIDA || (!containerConta.getContasReservadas().contains(contaNum.getKey()))) {
		// aberta (Conferencia emitida ou Consumindo)
	    } else {
		continue;
	    }

	    // A blocked open account is left out here even if its conference was emitted, and it can
	    // appear below only as blocked.
	    if (containerConta.getContasBloqueadas().contains(contaNum.getKey())) {
		continue;
	    }

	    String txtCliente = "";
	    if (!Util.stringNullOrEmpty(conta.getNomeCliente())) {
		txtCliente = WrapLayout.decodeXorString("") + Util.getPrimeiroNome(conta.getNomeCliente()) + TecladoNumerico.decodeXorString("");
	    }

	    String valor = "";
	    if (this.isExibirValores) {
		valor = WrapLayout.decodeXorString("") + Util.formataNumero(conta.getValorTotal(), TecladoNumerico.decodeXorString(""), 2) + WrapLayout.decodeXorString("");
	    }

	    String txtPedido = txtCliente + valor;

	    Long num = contaNum.getKey();
	    ContaStruct item = new ContaStruct();
	    item.num = num;
	    item.textoTopo = TecladoNumerico.decodeXorString("") + txtPedido + WrapLayout.decodeXorString("");
	    IconeEvlarix img = null;
	    if (conta.getStatus() == StatusContaCliente.CONFERENCIA_EMITIDA) {
		numConferenciaEmitida++;
		img = IconeEvlarix.MESA_CONFERENCIA_EMITIDA;
	    } else {
		numAbertas++;
		img = IconeEvlarix.MESA_OCUPADA;
	    }
	    // An integration type replaces the status icon, but numAbertas or numConferenciaEmitida
	    // has already been incremented for that account.
	    if (conta.getTipoIntegracao() == TipoIntegracaoEvlarix.IFOOD) {
			img = IconeEvlarix.IFOOD;
		    }if (conta.getTipoIntegracao() == TipoIntegracaoEvlarix.GOOMER) {
			img = IconeEvlarix.GOOMER;
		    }
	    
	    if (conta.getTipoIntegracao() == TipoIntegracaoEvlarix.ANOTA_AI) {
			img = IconeEvlarix.ANOTA_AI;
		    }

	    item.img = img;
	    // Keying by number makes the list ascend by comanda number, and a later put for the same
	    // number overwrites the earlier one.
	    contasOrdenadas.put(num, item);
	}

	// insere reservadas (na coleção de comandas comum na altura das abertas)
	Iterator<Long> iteReservadas = containerConta.getContasReservadas().iterator();
	while (iteReservadas.hasNext()) {
	    Long num = iteReservadas.next();

	    ContaCliente conta = null;
	    // A reserved number with no open account still gets an item with the reserved icon.
	    if ((conta = (ContaCliente) containerConta.getContasAbertas().get(num)) != null) {
		if (conta.getStatus() == StatusContaCliente.CONFERENCIA_EMITIDA) {
		    // Se a conta for de Conferência emitida, não cadastrar a mesma
		    // como reservada.
		    continue;
		}
	    }

	    ContaStruct item = new ContaStruct();
	    item.num = num;
	    item.img = IconeEvlarix.MESA_RESERVADA;
	    contasOrdenadas.put(num, item);
	}

	// insere bloqueadas (harmoniza a coleção de comandas comum)
	if (!isOcultarComandasBloqueadas()) {
	    Iterator<Long> iteBloqueadas = containerConta.getContasBloqueadas().iterator();
	    while (iteBloqueadas.hasNext()) {
		Long num = iteBloqueadas.next();
		ContaStruct item = new ContaStruct();
		item.num = num;
		item.img = IconeEvlarix.MESA_BLOQUEADA;
		contasOrdenadas.put(num, item);
	    }
	}

	// Only the model update goes to the event thread. The map is fully built first and is not
	// changed afterward, while the legend setters below run on the calling thread.
	SwingUtilities.invokeLater(new Runnable() {
	    @SuppressWarnings("unchecked")
	    @Override
	    public void run() {
		DefaultListModel model = (DefaultListModel)getListContas().getModel();
		// Clearing the model also clears any selection, which the selection listener ignores.
		model.removeAllElements();

		Iterator<Map.Entry<Long, Object>> iteOrdenadas = contasOrdenadas.entrySet().iterator();
		while (iteOrdenadas.hasNext()) {
		    Map.Entry<Long, Object> item = iteOrdenadas.next();
		    model.addElement(item.getValue());
		}
	    }
	});

	getPainelStatus().setValorTotal(total);
	getPainelStatus().setNumAbertas(numAbertas);
	getPainelStatus().setNumBloqueadas(numBloqueadas);
	getPainelStatus().setNumReservadas(numReservadas);
	getPainelStatus().setNumConferenciaEmitida(numConferenciaEmitida);
    }

    private boolean isOcultarComandasBloqueadas() {
	return ocultarComandasBloqueadas;
    }

    /**
     * Takes effect at the next call to atualizar.
     */
    public void setOcultarComandasBloqueadas(boolean ocultarComandasBloqueadas) {
	this.ocultarComandasBloqueadas = ocultarComandasBloqueadas;
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setListener(Listener listener) {
	this.listener = listener;
    }

    /**
     * Returns the container from the most recent refresh, or the initial empty one.
     */
    public ContainerConta getContainerConta() {
	return containerConta;
    }

    /**
     * Uses the same two-per-pass backward XOR as the product entry class, with its own keys: cod
     * for the character at i and chave2 for the one at i-1.
     */
    public static String decodeXorString(String texto) {
	int chave1 = 2;
	chave1 = chave1 << 3;
	chave1 = chave1 ^ 1;

	int tamanho = texto.length();
	char[] novo_texto = new char[tamanho];

	int chave2 = 2;
	chave2 = chave2 << 3;
	chave2 = chave2 ^ 5;

	int cod = 1;
	cod = cod << 3;

	for (int i = tamanho - 1; i >= 0; i--) {
	    novo_texto[i] = (char)(texto.charAt(i) ^ cod);
	    i--;
	    if (i < 0) {
		break;
	    }
	    novo_texto[i] = (char)(texto.charAt(i) ^ chave2);
	}
	return new String(novo_texto);
    }

    /**
     * Receives the comanda number each time a non-null list selection settles.
     */
    public static interface Listener {
	public void comandaSelecionada(Long numComanda);
    }

	/**
	 * Returns its argument unchanged, as do decodeString and obterTexto below.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String obterTexto(String s) {
		return s;
	}
}
