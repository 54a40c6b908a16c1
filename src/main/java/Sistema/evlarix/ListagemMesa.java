/*
 * Shows the restaurant's tables as an icon list with a legend panel of counts and a running total,
 * and reports a clicked table number to a registered listener. A call to atualizar fetches the
 * accounts into containerConta and rebuilds the list entries on the calling thread. It then posts
 * a single Swing task that picks each entry's icon and customer name, sums the totals, clears the
 * selection and refreshes the legend counts. The list entries are mutated in place by number
 * through the list model, so the icon and count helpers only work after setListData has installed
 * that round's entries.
 */
package Sistema.evlarix;

import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixList;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.Promocoes.BuscaPromocaoParam;
import Sistema.Tef.Elgin.ElginTefColeta;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;

public class ListagemMesa {

    /**
     * Shared point of access for the account client, configuration and log used throughout.
     */
    private static final PdvControl PC = PdvControl.getPdvControl();
    private JPanel painel = new JPanel();
    private JPanel panelContas;
    private JList listMesas;
    private RoundedPanelEvlarix painelList;
    private PainelLegendaEvlarix painelStatus;

    /**
     * Holds the account sets of the last reload; each atualizar replaces it, and every icon and
     * count decision reads from it.
     */
    private ContainerConta containerConta;
    /**
     * Read only when the list is rebuilt, so a change applies at the next atualizar.
     */
    private boolean mostrarApenasMesasAbertas;
    private Listener listener;

    //Singleton
    private static ListagemMesa instance;

    /**
     * Lazily creates the single instance on the first call; every later call returns that same
     * object and its panels.
     */
    public static ListagemMesa get() {
        if (instance == null) {
            instance = new ListagemMesa();
        }
        return instance;
    }

    /**
     * Nests the list panel and the legend panel inside panelContas, which goes inside painel, and
     * starts with an empty ContainerConta so lookups have a target before the first reload.
     */
    private ListagemMesa() {
        painel.setLayout(new BorderLayout());
        painel.setOpaque(false);
        getPanelContas().add(getPainelListContas(), BuscaPromocaoParam.decodeString(""));
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(getPainelStatus(), IdentificaDadosEntrega.decodeXorString(""));
        getPanelContas().add(panel, BuscaPromocaoParam.decodeString(""));
        painel.add(getPanelContas(), IdentificaDadosEntrega.decodeXorString(""));

        containerConta = new ContainerConta();
    }

    public JPanel getPainel() {
        return painel;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private PainelLegendaEvlarix getPainelStatus() {
        if (painelStatus == null) {
            painelStatus = new PainelLegendaEvlarix();
            painelStatus.setDoubleBuffered(true);
        }
        return painelStatus;
    }

    private JPanel getPanelContas() {
        if (panelContas == null) {
            panelContas = new JPanel();
            panelContas.setLayout(new BorderLayout(0, 10));
            panelContas.setOpaque(false);
        }
        return panelContas;
    }

    /**
     * Returns the freshly fetched container at once, before the posted Swing task has applied
     * icons or counts.
     */
    public ContainerConta atualizar() {
        final Vector contas = recarregarMesas(TipoPedidoEvlarix.MESA);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Must run before the loop, because setIconeMesa and setNomeCliente find their
                // entries through the list model.
                getListMesas().setListData(contas);

                BigDecimal decimal = BigDecimal.ZERO;
                LocalDateTime dataHora = DataHoraFactory.getDataHora();
                // Icon precedence per table is: reserved, blocked, with comanda, account present,
                // then free. Only tables reaching the account branch add to the total.
                for (Long numConta : getsContasDaList()) {
                    ContaCliente cliente;
                    if ((cliente = containerConta.getContasAbertas().get(numConta)) != null && !Util.stringNullOrEmpty(cliente.getNomeCliente())) {
                        final String primeiroNome = Util.getPrimeiroNome(cliente.getNomeCliente());
                        setNomeCliente(numConta, primeiroNome);
                    }
                    final boolean conferenciaEmitida = cliente != null && cliente.getStatus() == StatusContaCliente.CONFERENCIA_EMITIDA;
                    // A reserved table whose account already has the conference emitted skips this
                    // branch, so it falls through to the later checks and can show the conference
                    // icon.
                    if (containerConta.getContasReservadas().contains(numConta) && !conferenciaEmitida) {
                        setIconeMesa(numConta, IconeEvlarix.MESA_RESERVADA);
                    } else if (containerConta.getContasBloqueadas().contains(numConta)) {
                        setIconeMesa(numConta, IconeEvlarix.MESA_BLOQUEADA);
                    } else if (containerConta.getMesasComComanda().contains(numConta)) {
                        setIconeMesa(numConta, IconeEvlarix.MESA_COM_COMANDA);
                    } else if (cliente != null) {
                        decimal = decimal.add(cliente.getValorTotal());
                        if (cliente.getTipoIntegracao() == TipoIntegracaoEvlarix.IFOOD) {
                            setIconeMesa(numConta, IconeEvlarix.IFOOD);
                        } else if (cliente.getTipoIntegracao() == TipoIntegracaoEvlarix.GOOMER) {
                            setIconeMesa(numConta, IconeEvlarix.GOOMER);
                        } else if (cliente.getTipoIntegracao() == TipoIntegracaoEvlarix.ANOTA_AI) {
                            setIconeMesa(numConta, IconeEvlarix.ANOTA_AI);
                        } else {
                            // A status other than ABERTA or CONFERENCIA_EMITIDA matches no case,
                            // so the entry keeps the MESA_LIVRE icon it was built with.
                            switch (cliente.getStatus()) {
                                case ABERTA: {
                                    if (1 == 1) {
                                        if (cliente.getHoraUltimoConsumo() != null) {
                                            final long between;
                                            // The table is flagged idle when the whole minutes
                                            // since the last consumption are positive and reach
                                            // the configured threshold. For example, with the last
                                            // consumption at 12:00, a current time of 12:25 and a
                                            // threshold of 20, 25 >= 20 gives the idle icon. A
                                            // consumption in the same minute gives 0 and stays
                                            // occupied.
                                            if ((between = ChronoUnit.MINUTES.between(cliente.getHoraUltimoConsumo(), dataHora)) > 0L && between >= ListagemMesa.PC.getConfiguracao().getInt(PromocaoCondicional.xorDecodeString(""))) {
                                                setIconeMesa(numConta, IconeEvlarix.MESA_OCUPADA_SEM_CONSUMO);
                                                break;
                                            }
                                            setIconeMesa(numConta, IconeEvlarix.MESA_OCUPADA);
                                            break;
                                        } else {
                                            setIconeMesa(numConta, IconeEvlarix.MESA_OCUPADA);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case CONFERENCIA_EMITIDA: {
                                    setIconeMesa(numConta, IconeEvlarix.MESA_CONFERENCIA_EMITIDA);
                                    break;
                                }
                            }
                        }
                    } else {
                        setIconeMesa(numConta, IconeEvlarix.MESA_LIVRE);
                    }
                    // Each repaint is queued behind the current task, so it runs after all icons
                    // of this pass are set.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            getListMesas().repaint();
                        }
                    });
                }
                // Clearing the selection fires a change with a null selected value, which the
                // selection listener ignores.
                getListMesas().clearSelection();
                atualizarStatusGerais();
                getPainelStatus().setValorTotal(decimal);
            }
        });

        return containerConta;
    }

    /**
     * Builds one entry per table number from 1 to the configured table count, all starting as
     * free. A count of zero or less yields an empty list. The entries are then sorted, and their
     * numbers are logged in one line.
     */
    private Vector<ContaStruct> recarregarMesas(final TipoPedidoEvlarix tipoPedido) {
        containerConta = ListagemMesa.PC.getClientEvlarix().buscarContas(tipoPedido, 0, 0);
        if (containerConta == null) {
            containerConta = new ContainerConta();
        }
        final int quantidadeMesas = PC.getConfiguracao().getInt(BuscaPromocaoParam.decodeString(""));
        final Vector<ContaStruct> vector = new Vector<ContaStruct>();
        for (Long numero = 1L; numero <= quantidadeMesas; ++numero) {
            // With the filter on, a table is kept only if it has an account, a reservation or a
            // comanda. A merely blocked table is therefore hidden.
            if (isMostrarApenasMesasAbertas() && !isContaAberta(numero)) {
                continue;
            }
            final ContaStruct struct = new ContaStruct();
            struct.img = IconeEvlarix.MESA_LIVRE;
            struct.num = numero;
            vector.add(struct);
        }
        Collections.sort(vector);
        final StringBuilder sb = new StringBuilder();
        final Iterator<ContaStruct> iterator = vector.iterator();
        while (iterator.hasNext()) {
            final ContaStruct contaStruct = iterator.next();
            sb.append(contaStruct.num + IdentificaDadosEntrega.decodeXorString(""));
        }
        ListagemMesa.PC.getLog().escreve(BuscaPromocaoParam.decodeString(""), IdentificaDadosEntrega.decodeXorString("") + sb.toString());
        return vector;
    }

    /**
     * True when the number appears in any of the three sets.
     */
    private boolean isContaAberta(final Long numConta) {
        final boolean containsKey = containerConta.getContasAbertas().containsKey(numConta);
        final boolean contains = containerConta.getContasReservadas().contains(numConta);
        final boolean containsComanda = containerConta.getMesasComComanda().contains(numConta);
        return containsKey || contains || containsComanda;
    }

    private RoundedPanelEvlarix getPainelListContas() {
        if (painelList == null) {
            painelList = new RoundedPanelEvlarix();
            painelList.setTitle(BuscaPromocaoParam.decodeString(""));
            painelList.setComBorda(true);
            painelList.setLayout(new BorderLayout());
            // The list sits inside a scroll pane, which fills the rounded panel's centre.
            final EvlarixScroll evlarixScroll = new EvlarixScroll(false, getListMesas());
            painelList.add(evlarixScroll, IdentificaDadosEntrega.decodeXorString(""));
        }
        return painelList;
    }

    private JList getListMesas() {
        if (listMesas == null) {
            listMesas = new EvlarixList();
            listMesas.setCellRenderer(new ImageListCellRenderer());
            listMesas.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(final ListSelectionEvent listSelectionEvent) {
                    // Adjusting events and empty selections are skipped, so the listener only
                    // hears about a settled click on an entry.
                    if (listSelectionEvent.getValueIsAdjusting() || ListagemMesa.this.listMesas.getSelectedValue() == null) {
                        return;
                    }
                    final Long num = ((ContaStruct) ListagemMesa.this.listMesas.getSelectedValue()).num;
                    ListagemMesa.PC.getLog().escreve(ElginTefColeta.decodeColetaText(""), BlocoOpcionalModel.decodeString("") + num);
                    if (ListagemMesa.this.listener != null) {
                        ListagemMesa.this.listener.mesaSelecionada(num);
                    }
                }
            });
        }
        return listMesas;
    }

    /**
     * Rebuilds the number list from the model on every call, in display order. This keeps indices
     * aligned with getElementAt.
     */
    private List<Long> getsContasDaList() {
        final List<Long> list = new ArrayList<Long>();
        for (int i = 0; i < getListMesas().getModel().getSize(); ++i) {
            final ContaStruct contaStruct = (ContaStruct) listMesas.getModel().getElementAt(i);
            list.add(contaStruct.num);
        }
        return list;
    }

    private ContaStruct getContaStruct(final Long numConta) {
        final int index;
        // indexOf compares the Long values with equals. A number absent from the current list,
        // such as one removed by the filter, gives null, and callers then do nothing.
        return ((index = getsContasDaList().indexOf(numConta)) != -1) ? ((ContaStruct) listMesas.getModel().getElementAt(index)) : null;
    }

    private void setIconeMesa(final Long numConta, final IconeEvlarix img) {
        final ContaStruct contaStruct;
        if ((contaStruct = getContaStruct(numConta)) != null) {
            // Every icon other than MESA_LIVRE marks the entry occupied, including reserved,
            // blocked and integration icons.
            contaStruct.ocupada = (img != IconeEvlarix.MESA_LIVRE);
            contaStruct.img = img;
        }
    }

    private void setNomeCliente(final Long numConta, final String textoTopo) {
        final ContaStruct contaStruct;
        if ((contaStruct = getContaStruct(numConta)) != null) {
            contaStruct.textoTopo = textoTopo;
        }
    }

    /**
     * Counts open, idle, free and conference-emitted tables among the listed entries. The
     * reserved, blocked and comanda figures are the full set sizes, regardless of the display
     * filter.
     */
    private void atualizarStatusGerais() {
        int abertas = 0;
        int abertasSemConsumo = 0;
        int livres = 0;
        int conferenciaEmitida = 0;
        final int reservadas = containerConta.getContasReservadas().size();
        final int bloqueadas = containerConta.getContasBloqueadas().size();
        final int comComanda = containerConta.getMesasComComanda().size();
        final LocalDateTime dataHora = DataHoraFactory.getDataHora();
        final Iterator<Long> iterator = getsContasDaList().iterator();
        while (iterator.hasNext()) {
            final Long numConta = iterator.next();
            final ContaCliente contaCliente = containerConta.getContasAbertas().get(numConta);
            // Reserved tables are skipped unless their account has the conference emitted; those
            // fall through and are counted under conferenciaEmitida.
            if (containerConta.getContasReservadas().contains(numConta) && (contaCliente == null || (contaCliente != null && contaCliente.getStatus() != StatusContaCliente.CONFERENCIA_EMITIDA))) {
                continue;
            }
            if (containerConta.getContasBloqueadas().contains(numConta)) {
                continue;
            }
            if (contaCliente != null) {
                if (contaCliente.getStatus() == StatusContaCliente.ABERTA) {
                    if (contaCliente.getHoraUltimoConsumo() != null) {
                        final long between;
                        // This uses the same minute rule as the icon choice, so idle tables are
                        // counted separately and not also as open.
                        if ((between = ChronoUnit.MINUTES.between(contaCliente.getHoraUltimoConsumo(), dataHora)) > 0L && between >= ListagemMesa.PC.getConfiguracao().getInt(BuscaPromocaoParam.decodeString(""))) {
                            ++abertasSemConsumo;
                            continue;
                        }
                        ++abertas;
                    } else {
                        ++abertas;
                    }
                } else if (contaCliente.getStatus() == StatusContaCliente.CONFERENCIA_EMITIDA) {
                    ++conferenciaEmitida;
                }
            } else {
                // A table with no account counts as free, even if it has a comanda.
                ++livres;
            }
        }
        getPainelStatus().setNumAbertas(abertas);
        getPainelStatus().setNumAbertasSemConsumo(abertasSemConsumo);
        getPainelStatus().setNumLivres(livres);
        getPainelStatus().setNumReservadas(reservadas);
        getPainelStatus().setNumBloqueadas(bloqueadas);
        getPainelStatus().setNumConferenciaEmitida(conferenciaEmitida);
        getPainelStatus().setNumConsumoComComanda(comComanda);
    }

    public boolean isMostrarApenasMesasAbertas() {
        return mostrarApenasMesasAbertas;
    }

    public void setMostrarApenasMesasAbertas(final boolean mostrarApenasMesasAbertas) {
        this.mostrarApenasMesasAbertas = mostrarApenasMesasAbertas;
    }

    /**
     * Receives the number of the table the user selects in the list.
     */
    public interface Listener {
        void mesaSelecionada(final Long numMesa);
    }
}
