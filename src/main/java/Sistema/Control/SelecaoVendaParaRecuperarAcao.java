/*
 * Presents a paged table of recent sale operations so the operator can pick one to recover and
 * resume in a new sale screen. executa builds the menu and the table, and text typed in the input
 * panel is pushed through setEscreveSaidaListener into Modelo.setFiltro, which reloads the first
 * page from the database. Modelo fetches further pages lazily while the table renders its last
 * loaded row. Choosing a row by key or double-click goes through confirmation and
 * validaRecuperacaoVenda, then TarefaRecuperaVenda loads the sale off the event thread and opens
 * VendaAcao with the result.
 */
package Sistema.Control;

import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.OperacaoParaRecuperar;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.RecuperaVenda;
import Sistema.RN.ValeEstacionamento;
import Sistema.Sql.ConexaoEvdeMex;
import Sistema.Tef.auttar.ArquivoControleAuttar;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.MouseClickedListener;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoDateTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import evdemex.pojo.DavPdv;

/**
 * Screen action that shares one selected index, linhaAtual, between keyboard navigation, mouse
 * clicks and recovery, so each of them must keep it in step with the table's selection.
 */
public class SelecaoVendaParaRecuperarAcao extends AbstractAcao {

    /**
     * Read once when the class loads, so it picks the header text, the confirmation text and
     * whether the filter is matched as text or as an integer.
     */
    private static final boolean IS_NFCE_OU_SAT = getPC().isNfceOuSat();

    /**
     * Header for the document column, which depends on the NFC-e/SAT mode; it is also placed into
     * the prompt shown by lerFiltro.
     */
    private static final String COLUNA_DOCUMENTO = IS_NFCE_OU_SAT ? ArquivoControleAuttar.unscrambleText("") : "";
    private static final String COLUNA_CONSUMIDOR = "";


    private Tabela tabela;
    /**
     * Function key that triggers recovery; it is registered in the menu with the same number in
     * executa.
     */
    private static final int TECLA_RECUPERAR = 1;

    /**
     * Index into Modelo.linhas of the row treated as selected; reset to 0 whenever the filter
     * changes.
     */
    private int linhaAtual = 0;


    /**
     * Rebuilds the menu, then the table, then starts input reading; the table must exist before
     * lerFiltro because its output listener is attached inside iniciarTabela.
     */
    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ArquivoControleAuttar.unscrambleText(""));
        getPC().getPainelMenu().habilitaOpcao(TECLA_RECUPERAR, ConsultaOptinDotz.decodeString(""));
        getPC().mostraPainelProdutoVendido(false);

        // The configured number of days sets the oldest date shown, for example 7 on the 10th
        // gives operations dated from the 3rd onward.
        int dias = getPC().getConfiguracao().getInt(ArquivoControleAuttar.unscrambleText(""));
        iniciarTabela(DataHoraFactory.getData().minusDays(dias));

        lerFiltro();
    }

    /**
     * Starts a numeric read of up to 20 characters; filtering happens while the text is written,
     * through the listener set in iniciarTabela.
     */
    private void lerFiltro() {
        getPC().getPainelEntradaSaida().leituraNumerica(ConsultaOptinDotz.decodeString("") + COLUNA_DOCUMENTO, 20, 0, false, false, false);
    }


    @Override
    public void trataRequisicaoFuncao(int tecla) {
        if (tecla == TECLA_RECUPERAR) {
            recuperarOperacaoSelecionada();
        }
    }

    /**
     * Confirming the input does not recover anything; it only restarts the read so the operator
     * can keep filtering.
     */
    @Override
    public void trataEntradaDados(String texto) {
        lerFiltro();
    }


    /**
     * Escape leaves to the standby screen, and the arrow keys move the selection one row at a
     * time.
     */
    @Override
    public void trataRequisicaoControle(int tecla) {
        switch (tecla) {
            case KeyEvent.VK_ESCAPE:
                getPC().executaAcao(new StandbyAcao());
                break;
            case KeyEvent.VK_UP:
                moveParaCima();
                break;
            case KeyEvent.VK_DOWN:
                moveParaBaixo();
                break;
        }
    }

    /**
     * Uses the row held in linhaAtual, asks for confirmation, opens a new sale operation and
     * validates the pick before the background load starts; a rejected validation resumes input
     * with the error text instead of loading.
     */
    private void recuperarOperacaoSelecionada() {
        OperacaoParaRecuperar op;
        if ((op = getOperacaoSelecionada()) == null) {
            getPC().exibeMensagem(ArquivoControleAuttar.unscrambleText(""), ConsultaOptinDotz.decodeString(""));
            return;
        }

        String st;
        // Outside NFC-e/SAT mode the confirmation text embeds the selected document number.
        if (IS_NFCE_OU_SAT) {
            st = ArquivoControleAuttar.unscrambleText("");
        } else {
            st = ConsultaOptinDotz.decodeString("") + op.getDocumento() + ArquivoControleAuttar.unscrambleText("");
        }

        if (!getPC().confirma(ConsultaOptinDotz.decodeString(""), ArquivoControleAuttar.unscrambleText(""), st)) {
            return;
        }

        // The new sale operation is started before validation runs, so it is already open when a
        // validation error is shown.
        InicioOperacao io = new InicioOperacao();
        io.iniciaNovaOperacao(TipoOperacao.VENDA);
        try {
            validaRecuperacaoVenda(op.getId());
            getPC().limpaVisor();
            getPC().getPainelInfo().setaMensagem(ConsultaOptinDotz.decodeString(""));
            TarefaRecuperaVenda venda;
            (venda = new TarefaRecuperaVenda(op)).execute();
        } catch (UnicoMensagemUsuarioException ex) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ex.getMessage(), true);
        }
    }

    /**
     * Builds the Swing table over a fresh Modelo, loads the first page with an empty filter and
     * installs it in the display area.
     */
    private void iniciarTabela(LocalDate dtDataInicial) {
        Modelo modelo;
        tabela = new Tabela(modelo = new Modelo(dtDataInicial));
        Scroll scroll = new Scroll();
        scroll.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scroll.setViewportBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        scroll.setOpaque(false);

        tabela.setFont(FontePdv.NEGRITO_16);
        tabela.setFocusable(false);
        tabela.setOpaque(false);
        tabela.setRowHeight(30);
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabela.setDefaultRenderer(BigDecimal.class, new PrecoCellRenderer());
        tabela.setDefaultRenderer(LocalDateTime.class, new UnicoDateTableCellRenderer(ArquivoControleAuttar.unscrambleText("")));

        // Widens one named column to 200 pixels; the other columns keep their default width.
        TableColumn coluna = tabela.getColumnModel().getColumn(tabela.getColumnModel().getColumnIndex(""));
        coluna.setPreferredWidth(200);

        scroll.setViewportView(tabela);

        // A single click only copies the table's selection into linhaAtual so arrow keys continue
        // from there, while a double click recovers that row at once.
        tabela.addMouseListener((MouseClickedListener) evt -> {
            if (evt.getClickCount() == 1) {
                linhaAtual = tabela.getSelectedRow();
                tabela.setRowSelectionInterval(linhaAtual, linhaAtual);
                tabela.scrollRectToVisible(tabela.getCellRect(linhaAtual, 0, false));
            } else if (evt.getClickCount() == 2) {
                linhaAtual = tabela.getSelectedRow();
                recuperarOperacaoSelecionada();
            }
        });

        // The empty filter gives filtroBusca a value before any page query, which Modelo needs
        // because getPaginaDoBancoDeDados calls isEmpty on it.
        carregarTabelaComFiltro(modelo, "");

        RoundedPanel panel;
        (panel = new RoundedPanel()).setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(scroll, ConsultaOptinDotz.decodeString(""));
        panel.setTitle(ArquivoControleAuttar.unscrambleText(""), 32);

        getPC().setaAreaDisplay(panel);
        // Every text written by the input panel reloads the table from page zero with that text as
        // the filter.
        getPC().getPainelEntradaSaida().setEscreveSaidaListener(txt -> carregarTabelaComFiltro(modelo, txt));
    }

    /**
     * Replaces the model's rows with the first page for the filter, then selects the first row if
     * there is one so linhaAtual and the visible selection agree.
     */
    private void carregarTabelaComFiltro(Modelo modelo, String filtro) {
        modelo.setFiltro(filtro);
        tabela.revalidate();
        //Atualiza a linha atual, garantindo que vai selecionar a primeira linha
        linhaAtual = 0;
        if (tabela.getRowCount() > 0) {
            tabela.setRowSelectionInterval(0, 0);
            tabela.scrollRectToVisible(tabela.getCellRect(linhaAtual, 0, false));
        }
    }

    /**
     * Stops at row 0, so pressing up on the first row keeps it selected.
     */
    public void moveParaCima() {
        if (linhaAtual > 0) {
            linhaAtual--;
            tabela.setRowSelectionInterval(linhaAtual, linhaAtual);
            tabela.scrollRectToVisible(tabela.getCellRect(linhaAtual, 0, false));
        }
    }

    /**
     * Stops at the last loaded row, but rendering that row can fetch the next page and raise the
     * row count, so further presses move on into it.
     */
    public void moveParaBaixo() {
        if (linhaAtual < tabela.getRowCount() - 1) {
            linhaAtual++;
            tabela.setRowSelectionInterval(linhaAtual, linhaAtual);
            tabela.scrollRectToVisible(tabela.getCellRect(linhaAtual, 0, false));
        }
    }

    /**
     * Returns null when linhaAtual is outside the loaded rows, for example -1 left by a click that
     * selected nothing; the caller then shows a message instead of recovering.
     */
    public OperacaoParaRecuperar getOperacaoSelecionada() {
        if (linhaAtual >= 0 && linhaAtual < tabela.getRowCount()) {
            return ((Modelo) tabela.getModel()).linhas.get(linhaAtual);
        }
        return null;
    }

    

    /**
     * Table model that holds loaded rows in memory and queries the database 30 rows at a time,
     * appending pages as the table renders them.
     */
    private static class Modelo extends AbstractTableModel {

        private String filtroBusca;
        /**
         * Page size used both as the SQL limit and to compute the offset.
         */
        private int quantidadeRegistroPorPagina = 30;
        /**
         * Index of the next page to fetch; getPaginaDoBancoDeDados increments it after using it,
         * so it always points past the last page fetched.
         */
        private int paginaAtual = 0;
        /**
         * Row last returned by getValueAt, reused when a requested index is beyond the loaded
         * list.
         */
        private OperacaoParaRecuperar ultimaLinha;
        /**
         * Oldest date an operation may have to be listed, set once from the configured day count.
         */
        private LocalDate dataBase;
        private List<OperacaoParaRecuperar> linhas = new ArrayList<>();
        private String[] colunas = new String[]{
                CancelaOperacaoAberta.xorDecodeText(""),
                "",
                COLUNA_DOCUMENTO,
                ConexaoEvdeMex.unmaskAlternatingXor(""),
                ""
        };

        public Modelo(LocalDate dtDataInicial) {
            dataBase = dtDataInicial;
        }

        @Override
        public int getRowCount() {
            return linhas.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return colunas[columnIndex];
        }

        /**
         * Column 1 is shown by the LocalDateTime renderer and column 3 by the price renderer set
         * in iniciarTabela; the rest render as text.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return columnIndex == 1 ? LocalDateTime.class : columnIndex == 3 ? BigDecimal.class : String.class;
        }


        /**
         * Rendering the last loaded row triggers a fetch of the next page; for example with 30
         * rows loaded, asking for row 29 runs the query with offset 30 and, if it returns rows,
         * appends them and notifies the table.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (isCarregarProximaPagina(rowIndex)) {
                List<OperacaoParaRecuperar> pagina = getPaginaDoBancoDeDados();
                if (!pagina.isEmpty()) {
                    linhas.addAll(pagina);
                    fireTableDataChanged();
                }
            }

            // When rowIndex lies outside the list, the previous row object is reused instead of
            // failing.
            if (rowIndex < linhas.size()) {
                ultimaLinha = linhas.get(rowIndex);
            }

            if (ultimaLinha == null) {
                return null;
            }

            switch (columnIndex) {
                case 0:
                    return ultimaLinha.getTipo();
                case 1:
                    return ultimaLinha.getDataHora();
                case 2:
                    return ultimaLinha.getDocumento();
                case 3:
                    return ultimaLinha.getValorLiquido();
                case 4:
                    return ultimaLinha.getConsumidorNome();
                default:
                    return null;
            }
        }

        /**
         * True for the last loaded index or beyond; with 30 rows that is any index of 29 or more.
         */
        private boolean isCarregarProximaPagina(int rowIndex) {
            return rowIndex >= (linhas.size() - 1);
        }


        /**
         * Clears the rows and restarts at page zero, so the next query uses offset 0 and only
         * matching rows remain.
         */
        public void setFiltro(String filtro) {
            filtroBusca = filtro;
            paginaAtual = 0;
            ultimaLinha = null;
            linhas.clear();
            linhas = getPaginaDoBancoDeDados();
        }

        /**
         * Builds and runs one page of the query, then maps each result row to an
         * OperacaoParaRecuperar; an empty list means no more rows for the current filter and date.
         */
        public List<OperacaoParaRecuperar> getPaginaDoBancoDeDados() {
            List<OperacaoParaRecuperar> saidaDto = new ArrayList<OperacaoParaRecuperar>();

            USelect sql = new USelect(CancelaOperacaoAberta.xorDecodeText(""));
            sql.add(new ColunaSQL(ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor("")));
            sql.add(new ColunaSQL(CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText("")));
            sql.add(new ColunaSQL(ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor("")));
            sql.add(new ColunaSQL(CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText("")));
            sql.add(new ColunaSQL(ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor("")));
            sql.add(new ColunaSQL(CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText("")));
            sql.add(new ColunaSQL(ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor("")));
            sql.add(new ColunaSQL(CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText("")));
            sql.add(new ColunaSQL(ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor("")));
            sql.add(new ColunaSQL(CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText("")));

            // Computed column whose value is picked by cases: one when a status equals
            // AGUARDANDO_RECUPERACAO, and others by comparing a column against zero.
            Escolha nome = new Escolha(new Caso(new Condicao(ConexaoEvdeMex.unmaskAlternatingXor(""), Operador.IGUAL, StatusAguardarVenda.AGUARDANDO_RECUPERACAO.getId().intValue()), new Constante(CancelaOperacaoAberta.xorDecodeText(""))), new Constante(ConexaoEvdeMex.unmaskAlternatingXor("")));
            nome.add(new Caso(new Condicao(CancelaOperacaoAberta.xorDecodeText(""), Operador.MAIOR_IGUAL_QUE, 0), new Constante(ConexaoEvdeMex.unmaskAlternatingXor(""))));
            nome.add(new Caso(new Condicao(CancelaOperacaoAberta.xorDecodeText(""), Operador.MENOR_QUE, 0), new Constante(ConexaoEvdeMex.unmaskAlternatingXor(""))));

            sql.add(new ColunaSQL(nome, CancelaOperacaoAberta.xorDecodeText("")));
            sql.add(new Referencia(ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor("")));
            sql.add(new Referencia(CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText("")));
            sql.add(new Referencia(ConexaoEvdeMex.unmaskAlternatingXor(""), CancelaOperacaoAberta.xorDecodeText(""), ConexaoEvdeMex.unmaskAlternatingXor("")));
            sql.add(new Referencia(CancelaOperacaoAberta.xorDecodeText("")));
            sql.add(new Referencia(ConexaoEvdeMex.unmaskAlternatingXor("")));
            // The fixed conditions restrict rows to the current branch from the context, a
            // configured integer, dates on or after dataBase, the four sale and NF-e operation
            // types, and rows that are not KIT_PAI.
            sql.add(new Condicao(CancelaOperacaoAberta.xorDecodeText(""), Operador.DIFERENTE, 1));
            sql.add(new Condicao(ConexaoEvdeMex.unmaskAlternatingXor(""), Operador.IGUAL, Contexto.getInstance().getFilial().getCodigo()));
            sql.add(new Condicao(CancelaOperacaoAberta.xorDecodeText(""), Operador.IGUAL, getPC().getConfiguracao().getInt(ConexaoEvdeMex.unmaskAlternatingXor(""))));
            sql.add(new Condicao(CancelaOperacaoAberta.xorDecodeText(""), Operador.MAIOR_IGUAL_QUE, dataBase));
            sql.add(new Condicao(ConexaoEvdeMex.unmaskAlternatingXor(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.EMISSAO_NFE.getId(), TipoOperacao.VENDA_NAO_CONCLUIDA.getId(), TipoOperacao.EMISSAO_NFE_NAO_CONCLUIDO.getId()));
            sql.add(new Condicao(CancelaOperacaoAberta.xorDecodeText(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
            sql.add(new Condicao(OperadorLogico.E));
            sql.add(new Condicao(Separador.ABRE_PARENTESIS));
            // The parentheses make the OR apply only here, so rows whose status is not RECUPERADA,
            // or whose status is null, pass this test.
            sql.add(new Condicao(ConexaoEvdeMex.unmaskAlternatingXor(""), Operador.DIFERENTE, StatusAguardarVenda.RECUPERADA.getId().intValue()));
            sql.add(new Condicao(OperadorLogico.OU));
            sql.add(new Condicao(CancelaOperacaoAberta.xorDecodeText(""), Operador.IS_NULL));
            sql.add(new Condicao(Separador.FECHA_PARENTESIS));

            // An empty filter adds no condition; in NFC-e/SAT mode the text is matched as
            // contained in a column, otherwise it is converted to an integer for an exact match.
            if (!filtroBusca.isEmpty()) {
                if (IS_NFCE_OU_SAT) {
                    sql.add(new Condicao(ConexaoEvdeMex.unmaskAlternatingXor(""), Operador.CONTEM, filtroBusca));
                } else {
                    sql.add(new Condicao(CancelaOperacaoAberta.xorDecodeText(""), Operador.IGUAL, Util.string2int(filtroBusca)));
                }
            }

            sql.add(new Ordem(ConexaoEvdeMex.unmaskAlternatingXor(""), true));
            sql.add(new Ordem(CancelaOperacaoAberta.xorDecodeText(""), true));
            sql.add(new Agrupamento(ConexaoEvdeMex.unmaskAlternatingXor("")));
            // Offset is page times page size, for example page 2 gives offset 60; the page counter
            // advances before the query runs.
            sql.setOffset(paginaAtual * quantidadeRegistroPorPagina);
            paginaAtual++;
            sql.setLimit(quantidadeRegistroPorPagina);

            Sql s;
            (s = new Sql(sql)).executaQuery();

            // The cursor is closed only after every row has been read.
            while (s.next()) {
                OperacaoParaRecuperar dto;
                int docFinal = s.getInt(CancelaOperacaoAberta.xorDecodeText(""));
                String chave = s.getString(ConexaoEvdeMex.unmaskAlternatingXor(""));
                String serie = s.getString(CancelaOperacaoAberta.xorDecodeText(""));
                TipoOperacao tipo = EnumUtils.getPorId(TipoOperacao.class, s.getInt(ConexaoEvdeMex.unmaskAlternatingXor("")));
                (dto = new OperacaoParaRecuperar()).setId(s.getLong(CancelaOperacaoAberta.xorDecodeText("")));
                dto.setDataHora(s.getDateTime(ConexaoEvdeMex.unmaskAlternatingXor("")));
                dto.setValorLiquido(s.getBigDecimal(CancelaOperacaoAberta.xorDecodeText("")));
                // The shown document text is built from the final number, series and key according
                // to the operation type.
                dto.setDocumento(getDocumento(docFinal, serie, chave, tipo));
                dto.setTipo(s.getString(ConexaoEvdeMex.unmaskAlternatingXor("")));
                dto.setConsumidorNome(s.getString(CancelaOperacaoAberta.xorDecodeText("")));

                saidaDto.add(dto);
            }
            s.close();

            return saidaDto;
        }

        /**
         * Picks the document text: a fixed text for a missing or negative type, series joined to
         * the key when a series exists, otherwise the final number when positive, otherwise the
         * key; for example series empty and number 42 gives "42".
         */
        private String getDocumento(int docFinal, String serie, String chave, TipoOperacao tipo) {
            if (tipo == null || tipo.getId() < 0) {
                return ConexaoEvdeMex.unmaskAlternatingXor("");
            }

            if (!Util.stringNullOrEmpty(serie)) {
                return serie + CancelaOperacaoAberta.xorDecodeText("") + chave;
            }

            if (docFinal > 0) {
                return Integer.toString(docFinal);
            }

            return chave;
        }
    }

    /**
     * Throws a user-facing message when the selected operation may not be recovered; returning
     * normally lets recovery proceed.
     */
    private void validaRecuperacaoVenda(Long id) throws UnicoMensagemUsuarioException {
        boolean permiteCanceladoNFe = getPC().getConfiguracao().getInt(ConsultaOptinDotz.decodeString("")) == 1;
        // A missing id is rejected with a message chosen by the NFC-e/SAT mode.
        if (id == null) {
            if (getPC().isNfceOuSat()) {
                throw new UnicoMensagemUsuarioException(ArquivoControleAuttar.unscrambleText(""), ConsultaOptinDotz.decodeString(""));
            } else {
                throw new UnicoMensagemUsuarioException(ArquivoControleAuttar.unscrambleText(""), ConsultaOptinDotz.decodeString(""));
            }
        }

        Operacao op = OperacaoRN.getInstance().buscarPorId(id);

        // An operation that is not cancelled is rejected unless the configuration flag read above
        // equals 1.
        if (!op.isCancelado() && !permiteCanceladoNFe) {
            throw new UnicoMensagemUsuarioException(ArquivoControleAuttar.unscrambleText(""), ConsultaOptinDotz.decodeString(""));
        }

        // A non-cancelled operation whose type id is positive is accepted without the next check.
        if (op.getTipo().getId().compareTo(0) > 0 && !op.isCancelado()) {
            return;
        }

        // Any other case, a cancelled operation or a type id of zero or less, is rejected when it
        // carries a customer account hash.
        if (op.getHashContaCliente() != null) {
            throw new UnicoMensagemUsuarioException(ArquivoControleAuttar.unscrambleText(""), ConsultaOptinDotz.decodeString(""));
        }
    }


    /**
     * Loads the sale off the event thread so the screen stays responsive, then switches to the
     * sale screen on the event thread when it finishes.
     */
    private class TarefaRecuperaVenda extends SwingWorker<DavPdv, Void> {

        private final OperacaoParaRecuperar op;

        public TarefaRecuperaVenda(OperacaoParaRecuperar op) {
            this.op = op;
        }

        /**
         * Runs on a worker thread; the keyboard is blocked here and unblocked in done once the
         * result has been read.
         */
        @Override
        protected DavPdv doInBackground() throws UnicoMensagemUsuarioException {
            getPC().bloqueiaTeclado(false);
            RecuperaVenda rec;
            return (rec = new RecuperaVenda()).recuperar(op.getId());
        }

        /**
         * Runs on the event thread; get returns the loaded DAV, or throws ExecutionException when
         * recuperar threw, including a user-message exception.
         */
        @Override
        protected void done() {
            try {
                DavPdv dav = get();
                getPC().desbloqueiaTeclado();
                getPC().getPainelInfo().setaMensagem("");
                // A null result still opens the sale screen, passing an empty string instead of a
                // DAV.
                if (dav != null) {
                    getPC().executaAcao(new VendaAcao(dav, true));
                } else {
                    getPC().executaAcao(new VendaAcao("", true));
                }
            } catch (ExecutionException | InterruptedException ex) {
                // Failures reading the result are rethrown as an unchecked UnicoException that
                // keeps the original cause.
                throw new UnicoException(ValeEstacionamento.decodeText(""), ex);
            }
        }
    }

    /**
     * Reports the supervisor-release type linked to this screen as recovering a sale.
     */
    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.RECUPERAR_VENDA;
    }

}
