/*
 * Base Swing window that lists billing documents of one document type in a grid and offers the
 * actions around them: filtering, merging and reversing merges, sharing, reopening cancelled
 * documents, production generation, balance cancellation and printing. filtrarFaturamentos reads
 * the header filters (status, vendor, period kind and date range), appends query references and
 * conditions to two shared lists, hands both lists to the grid controller and refreshes the table.
 * Buttons and menu items are created lazily by their getters and cached in fields, so any getter
 * can be called from several places and returns the same component each time. Subclasses supply
 * the document type, business rules, capability flags and the concrete actions. The constructor
 * builds the grid, the header, the initial filter and the buttons, in that order.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusFiltroAbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.pvdav.ww.JanelaAssinaturaPedido;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

/**
 * <p>
 * Ações:
 * Adicionar
 * Editar
 * Excluir
 *
 * @param <E> tipo da regra de negócio referente a esta WW.
 */
public abstract class AbstractFaturamentoWW<E extends AbstractFaturamentoRN<?, ?, ?>, FI extends AbstractFaturamentoItem, IRN extends AbstractFaturamentoItemRN<?, ?>>
    extends JanelaTrabalharCom<E> {

    /**
     * Query conditions that filtrarFaturamentos builds. The list is only appended to and never
     * replaced, so callers empty it with limparCondicoes before re-filtering.
     */
    private final List<Condicao> condicoes;
    /**
     * Query references added alongside condicoes. Each filter group that needs a reference adds it
     * once, before that group's conditions.
     */
    private final List<Referencia> referencias;
    private UnicoButton botaoReabrirCancelado;
    private UnicoButton btnMargemBruta;
    private UnicoSplitButton btnMenu;
    private UnicoSplitButton btnCompartilhar;
    private UnicoMenuItem btnEmail;
    private UnicoMenuItem btnWhatsApp;
    private UnicoMenuItem btnAssinatura;
    private UnicoEntidadeTableComboBox txtVendedor;
    private UnicoEnumComboBox<StatusFiltroAbstractFaturamento> comboStatusFiltro;
    private UnicoComboBox comboPeriodoFiltro;
    private UnicoDateField dataInicialFiltro;
    private UnicoDateField dataFinalFiltro;
    private UnicoSplitButton btnMenuIntegracaoDav;
    private UnicoButton btnFiltrar;
    private UnicoMenuItem btnMesclar;
    private UnicoMenuItem btnEstornarMesclado;
    private UnicoMenuItem btnImportarDav;
    private UnicoMenuItem btnGerarDav;
    private UnicoMenuItem btnRastreabilidade;
    private UnicoMenuItem btnGerarRegistroProducao;
    private UnicoMenuItem btnGerarOrdemProducao;

    private UnicoMenuItem btnCancelarSaldo;

    public AbstractFaturamentoWW(String nomeRecurso, String titulo) {
        super(nomeRecurso, titulo);
        // Both lists must exist before montarBarraFerramentas runs, because building the vendor
        // field can already call filtrarFaturamentos, which appends to them.
        this.condicoes = new ArrayList<>();
        this.referencias = new ArrayList<>();

        // A grid controller supplied by the subclass takes precedence. Otherwise the business rule
        // is registered with the base window through setRegraNegocio.
        GridControler gridControlerConfigurada;
        if ((gridControlerConfigurada = getGridControlerConfigurada()) != null) {
            getTablePanel().setGridControler(gridControlerConfigurada);
        } else {
            setRegraNegocio(getRegraNegocio());
        }
        setColunaID("");
        setColunaDescricao(XorStringDecoderA.decode(""));
        getBtnExcluir().setText(XorStringDecoderA.decode(""));
        getBtnExcluir().setToolTipText(XorStringDecoderA.decode(""));

        setBtnDuplicarVisible(true);
        // montaJanela and montarBarraFerramentas run before the first filtrarFaturamentos, so the
        // header components it reads are already placed. Buttons are added last.
        montaJanela();
        montarBarraFerramentas();
        filtrarFaturamentos();
        adicionarBotoes();

        // The business rule gives the customizable columns for this document type. They go to the
        // table panel and, when present, to its column popup configurator, so both offer the same
        // set.
        if (podeConfigurarColunasCustomizaveis()) {
            getTablePanel().setColunasCustomizavel(getRegraNegocio().getColunaGridCustomizavelDavWW(getTipoDocumento()));
            if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
                getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(getRegraNegocio().getColunaGridCustomizavelDavWW(getTipoDocumento()));
            }
        }

        // configurarTable registers the selection listener and the mouse listener that drive
        // button state and checkbox limits.
        configurarTable();
        // Branch boolean property 594 turns on the grid totalizer.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 594)) {
            getTablePanel().doUseTotalizador(true);
        }

        //Grid de Configuração das Colunas
        getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid() {
            @Override
            public String getDescricaoNodePrincipal() {
                return getTitulo();
            }

            @Override
            public String getDescricaoColuna(String nomeColuna, String nomeTabela) {
                // Only columns of this document type's view table get a description from the
                // extras record. When the column name matches the expected pattern, the value of
                // the extras bean property with that name is returned; otherwise the result is
                // null.
                if (nomeTabela.equals(getTipoDocumento().getTabelaVisao())) {
                    Extras extras = ExtrasRN.getInstance().buscarPorNomeTabela(getTipoDocumento().getTabelaCamposExtra());
                    if (extras != null) {
                        if (nomeColuna.matches(XorStringDecoderA.decode(""))) {
                            return (String) BeanUtil.get(extras, nomeColuna);
                        }
                    }
                }
                return null;

            }
        });

    }

    protected abstract TipoDocumentoDAV getTipoDocumento();

    /**
     * Adds toolbar buttons and fills the shared dropdown according to licence features, modules,
     * permissions and subclass flags. Items added to getBtnMenu after it is placed on the toolbar
     * still land in it, because the getter returns the same cached instance. Production offers one
     * item at most: order generation when the branch works with production orders, record
     * generation otherwise.
     */
    protected void adicionarBotoes() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIAR_EMAIL_DAF)) {
            // The share button is placed, and F6/F7 are bound to its email and WhatsApp actions,
            // only when Funcionalidade.ENVIAR_EMAIL_DAF is active.
            addButtonAcao(getBtnCompartilhar());
            configuraTeclaAtalho(KeyEvent.VK_F6, getBtnEmail().getAction());
            configuraTeclaAtalho(KeyEvent.VK_F7, getBtnWhatsApp().getAction());
        }

        // Gross margin needs both the licence feature and a per-user action permission on this
        // document type's program.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS)
            && PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario(), getTipoDocumento().getPrograma(), XorStringDecoderA.decode(""))) {
            addButtonAcao(getBtnMargemBruta());
        }

        if (isRegistraProducao() && ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
            if (ProducaoOrdemRN.getInstance().isOrdemProducao(Contexto.getInstance().getFilial())) {
                getBtnMenu().add(getBtnGerarOrdemProducao());
            } else {
                getBtnMenu().add(getBtnGerarRegistroProducao());
            }
        }

        // The signature item needs both the subclass flag and the R2D2REST module.
        if (isPossuiAssinatura() && ModuloManager.getInstance().isAtivo(Modulo.R2D2REST)) {
            getBtnMenu().add(getBtnAssinatura());
        }
        addButtonAcao(getBtnMenu());

        // Reopening cancelled documents needs the subclass flag and the licence feature. When both
        // hold, it is placed on the toolbar and bound to F9.
        if (isPodeReabrirCancelado() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REABRIR_PEDIDO_CANCELADO)) {
            configuraTeclaAtalho(KeyEvent.VK_F9, getBotaoReabrirCancelado().getActionPerformed());
            addButtonAcao(getBotaoReabrirCancelado());
        }

        // The traceability item depends on a micro-feature check rather than a full licence
        // feature.
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.RASTREABILIDADE)) {
            getBtnMenu().add(getBtnRastreabilidade());
        }

        // Merge and its reversal are offered together whenever the subclass allows merging.
        if (isPodeMesclar()) {
            getBtnMenu().add(getBtnMesclar());
            getBtnMenu().add(getBtnEstornarMesclado());
        }

        // Balance cancellation is offered only when this window is a PedidoWW.
        if (this instanceof PedidoWW) {
            getBtnMenu().add(getBtnCancelarSaldo());
        }
    }

    protected abstract boolean isPodeMesclar();

    protected abstract boolean isPodeReabrirCancelado();

    protected abstract boolean isPossuiAssinatura();

    protected abstract boolean podeConfigurarColunasCustomizaveis();

    protected abstract GridControler<?> getGridControlerConfigurada();

    protected abstract boolean isRegistraProducao();

    public abstract E getRegraNegocio();

    public abstract IRN getRegraNegocioItem();

    public abstract void enviarNotificacao(TipoNotificacao tipo) throws UnicoMensagemUsuarioException;

    public abstract void reabrirFaturamentoCancelado(Long idFaturamento) throws UnicoMensagemUsuarioException;

    /**
     * Shared split button that always opens its dropdown. adicionarBotoes appends the items of
     * several actions to it.
     */
    protected UnicoSplitButton getBtnMenu() {
        if (btnMenu == null) {
            btnMenu = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnMenu.setToolTipText(XorStringDecoderA.decode(""));
            btnMenu.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
            btnMenu.setAlwaysDropdown(true);
        }
        return btnMenu;
    }

    /**
     * Share dropdown that groups the email and WhatsApp items. adicionarBotoes also binds those
     * items' actions to F6 and F7.
     */
    private UnicoSplitButton getBtnCompartilhar() {
        if (btnCompartilhar == null) {
            btnCompartilhar = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnCompartilhar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));
            btnCompartilhar.add(getBtnEmail());
            btnCompartilhar.add(getBtnWhatsApp());
        }
        return btnCompartilhar;
    }

    private UnicoMenuItem getBtnEmail() {
        if (btnEmail == null) {
            btnEmail = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnEmail.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EMAIL));
            btnEmail.setNomeAcao(XorStringDecoderA.decode(""));
            btnEmail.setText(XorStringDecoderA.decode(""));
            // Failures from the subclass's notification are shown to the user instead of escaping
            // the Swing listener.
            btnEmail.addActionListener(evento -> {
                try {
                    enviarNotificacao(TipoNotificacao.EMAIL);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnEmail;
    }

    private UnicoMenuItem getBtnWhatsApp() {
        if (btnWhatsApp == null) {
            btnWhatsApp = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnWhatsApp.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.WHATSAPP));
            btnWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
            btnWhatsApp.setText(XorStringDecoderA.decode(""));
            btnWhatsApp.addActionListener(evento -> {
                try {
                    enviarNotificacao(TipoNotificacao.WHATSAPP);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnWhatsApp;
    }

    private UnicoMenuItem getBtnAssinatura() {
        if (btnAssinatura == null) {
            btnAssinatura = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAssinatura.setNomeAcao(XorStringDecoderA.decode(""));
            btnAssinatura.setText(XorStringDecoderA.decode(""));
            btnAssinatura.addActionListener(evento -> {
                try {
                    abrirTelaAssinatura();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnAssinatura;
    }

    /**
     * Opens the signature window for the selected row's id. Without a selection it does nothing.
     */
    private void abrirTelaAssinatura() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            JanelaAssinaturaPedido pedido = new JanelaAssinaturaPedido();
            pedido.setId(getValorFromLinhaSelecionadaLong(""));
            pedido.setVisible(true);
        }
    }

    private UnicoButton getBtnMargemBruta() {
        if (btnMargemBruta == null) {
            btnMargemBruta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
            btnMargemBruta.setNomeAcao(XorStringDecoderA.decode(""));
            // The gross margin window opens only when a row is selected. The subclass implements
            // the window itself.
            btnMargemBruta.addActionListener(evento -> {
                if (isLinhaSelecionada()) {
                    chamarJanelaMargemBruta();
                }
            });
        }
        return btnMargemBruta;
    }

    /**
     * Editing is allowed unless the selected document's status is one of eight statuses: PDV,
     * CANCELADO, NOTAFISCAL_GERADA, PREVENDA_GERADO, DUPLICADO, PEDIDO_GERADO, MESCLADO or
     * TRANSFORMADO. A missing status, as when nothing is selected, is replaced by 0 and compared
     * like any other id.
     */
    private boolean podeAlterarAbstractFaturamento() {
        Integer statusAbstractFaturamento;
        if ((statusAbstractFaturamento = getStatusAbstractFaturamento()) == null) {
            statusAbstractFaturamento = 0;
        }

        if (!statusAbstractFaturamento.equals(StatusDAV.PDV.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.CANCELADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.NOTAFISCAL_GERADA.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.PREVENDA_GERADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.DUPLICADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.PEDIDO_GERADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.MESCLADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.TRANSFORMADO.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same status rule as podeAlterarAbstractFaturamento. It is protected, so a
     * subclass may change the deletion rule without affecting editing.
     */
    protected boolean podeExcluirAbstractFaturamento() {
        Integer statusAbstractFaturamento;
        if ((statusAbstractFaturamento = getStatusAbstractFaturamento()) == null) {
            statusAbstractFaturamento = 0;
        }

        if (!statusAbstractFaturamento.equals(StatusDAV.PDV.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.CANCELADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.NOTAFISCAL_GERADA.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.PREVENDA_GERADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.DUPLICADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.PEDIDO_GERADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.MESCLADO.getId())
            && !statusAbstractFaturamento.equals(StatusDAV.TRANSFORMADO.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Reads the status from the business rule for the selected row's id. It returns null when no
     * row is selected; callers treat that as 0 or disable the reopen button.
     */
    protected Integer getStatusAbstractFaturamento() {
        if (isLinhaSelecionada()) {
            return getRegraNegocio().getStatus(getValorFromLinhaSelecionadaLong(""));
        }
        return null;
    }

    /**
     * Walks every grid row and collects the ids of rows whose selection column holds true. If the
     * grid lacks that column the list is empty, and the merge action treats that like selecting
     * fewer than two documents.
     */
    private List<Long> getDocumentosSelecionadosParaMesclar() throws UnicoMensagemUsuarioException {
        List<Long> idsSelecionados = new ArrayList<>();

        if (getTable().getColumnModel().getColumnIndex("") > -1) {
            for (int i = 0; i < getTablePanel().getTable().getRowCount(); i++) {
                if (getTable().getValorPorIdColuna("", i).equals(true)) {
                    idsSelecionados.add((Long) getTable().getValorPorIdColuna("", i));
                }
            }
        }

        return idsSelecionados;
    }

    /**
     * Header components in display order: status, vendor, period kind with start date, end date,
     * any subclass filters from adicionarFiltros, and finally the filter button.
     */
    protected void montarBarraFerramentas() {

        addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
        addComponenteCabecalho(getComboSituacaoFiltro());

        addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
        addComponenteCabecalho(getTxtVendedor());

        addComponenteCabecalho(getComboPeriodoFiltro());
        addComponenteCabecalho(getDataInicialFiltro());

        addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
        addComponenteCabecalho(getDataFinalFiltro());

        adicionarFiltros();
        addComponenteCabecalho(getBtnFiltrar());
    }

    /**
     * Hook for subclasses to add header filters; it is empty here. Components added here appear
     * before the filter button.
     */
    public void adicionarFiltros() {
    }

    /**
     * Representative picker that does not allow inactive records.
     */
    protected UnicoEntidadeTableComboBox getTxtVendedor() {
        if (txtVendedor == null) {
            txtVendedor = new UnicoEntidadeTableComboBox(TipoEntidade.REPRESENTANTE);
            txtVendedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
            txtVendedor.setPreferredSize(new Dimension(200, 20));
            txtVendedor.setIdTrabalharCom(null);

            // With any of branch properties 161, 317 or 425 set and user preferences present, a
            // non-administrator starts with their preferred vendor selected. Properties 317 and
            // 425 also lock the field and re-filter at once, so the list opens restricted to that
            // vendor.
            if ((PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 161)
                || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 317)
                || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
            )
                && Contexto.getInstance().getUsuario().getPreferenciaUsuario() != null) {

                Usuario usuario = Contexto.getInstance().getUsuario();
                if (!usuario.isAdministrador()) {
                    txtVendedor.setValor(usuario.getPreferenciaUsuario().getIdVendedorDav());
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 317)
                        || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)) {

                        if (usuario.getPreferenciaUsuario().getIdVendedorDav() != null) {
                            // The field is already assigned here, so the getTxtVendedor call
                            // inside filtrarFaturamentos returns it instead of re-entering this
                            // block. The lists are emptied first because filtrarFaturamentos only
                            // appends.
                            limparReferencias();
                            limparCondicoes();
                            filtrarFaturamentos();
                            txtVendedor.setEditable(false);
                            txtVendedor.setEnabled(false);
                        }
                    }
                }
            }
        }

        return txtVendedor;
    }

    /**
     * Period kind. Index 0, preselected, filters by plain dates; any other index filters by
     * date-time bounds (see filtrarFaturamentos).
     */
    protected UnicoComboBox getComboPeriodoFiltro() {
        if (comboPeriodoFiltro == null) {
            comboPeriodoFiltro = new UnicoComboBox("");
            comboPeriodoFiltro.addItem(XorStringDecoderA.decode(""));
            comboPeriodoFiltro.addItem(XorStringDecoderA.decode(""));
            comboPeriodoFiltro.setSelectedIndex(0);
        }
        return comboPeriodoFiltro;
    }

    /**
     * Start date default: with branch property 1053 equal to N > 0, it is today minus N days (N =
     * 30 gives the day 30 days back). Otherwise property 161 sets it to today. Otherwise it stays
     * empty and no lower bound applies.
     */
    protected UnicoDateField getDataInicialFiltro() {
        if (dataInicialFiltro == null) {
            dataInicialFiltro = new UnicoDateField("");

            int propriedadeInt;
            if ((propriedadeInt = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 1053)) > 0) {
                dataInicialFiltro.setValor(DataHoraFactory.getData().minusDays(propriedadeInt));
            } else if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 161)) {
                dataInicialFiltro.setValor(DataHoraFactory.getData());
            }
        }

        return dataInicialFiltro;
    }

    /**
     * The end date defaults to today under the same conditions that give the start date a default.
     * With 1053 at 30, the window covers 31 days including both ends.
     */
    protected UnicoDateField getDataFinalFiltro() {
        if (dataFinalFiltro == null) {
            dataFinalFiltro = new UnicoDateField("");

            if (PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 1053) > 0
                || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 161)) {
                dataFinalFiltro.setValor(DataHoraFactory.getData());
            }
        }
        return dataFinalFiltro;
    }

    protected UnicoButton getBtnFiltrar() {
        if (btnFiltrar == null) {
            btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            btnFiltrar.setText(XorStringDecoderA.decode(""));
            // Rebuilds the query from scratch: both lists are emptied, then refilled from the
            // current header values.
            btnFiltrar.addActionListener(evento -> {
                limparReferencias();
                limparCondicoes();
                filtrarFaturamentos();
            });
        }
        return btnFiltrar;
    }

    /**
     * The subclass supplies the status options. A user preference to see only unbilled sales pins
     * the combo to EM_ABERTO and disables it.
     */
    protected UnicoEnumComboBox<StatusFiltroAbstractFaturamento> getComboSituacaoFiltro() {
        if (comboStatusFiltro == null) {
            comboStatusFiltro = new UnicoEnumComboBox<>(StatusFiltroAbstractFaturamento.class, getListaStatusParaFiltro(), XorStringDecoderA.decode(""));

            if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().isVerApenasVendasNaoFaturadas()) {
                comboStatusFiltro.setSelectedItem(StatusFiltroAbstractFaturamento.EM_ABERTO);
                comboStatusFiltro.setEnabled(false);
            } else {
                comboStatusFiltro.setSelectedIndex(0);
            }

            // The listener is attached after the initial selection, so setting the default does
            // not trigger a filter during construction.
            comboStatusFiltro.addItemListener(evento -> {
                limparReferencias();
                limparCondicoes();
                filtrarFaturamentos();
            });
        }
        return comboStatusFiltro;
    }

    protected abstract List<StatusFiltroAbstractFaturamento> getListaStatusParaFiltro();

    /**
     * Merge flow: at least two checked documents, all FECHADO, must pass the business rule's own
     * checks. The items of every document are gathered and all preselected, and the user edits
     * them in MesclagemFaturamentoItemView. The merge runs only when the view is confirmed, inside
     * a transaction, with the vendor chosen in the view, and is followed by a grid refresh.
     */
    private UnicoMenuItem getBtnMesclar() {
        if (btnMesclar == null) {
            btnMesclar = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnMesclar.setNomeAcao(XorStringDecoderA.decode(""));
            btnMesclar.addActionListener(evento -> {
                try {
                    final List<Long> idDocumentosSelecionadosParaMesclar;
                    // Zero or one checked document shows a warning and stops, leaving everything
                    // unchanged.
                    if ((idDocumentosSelecionadosParaMesclar = getDocumentosSelecionadosParaMesclar()).size() <= 1) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }

                    if (!getRegraNegocio().isDavsPossuemMesmoStatus(idDocumentosSelecionadosParaMesclar, StatusDAV.FECHADO)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }

                    getRegraNegocio().verificaPodeMesclarDocumentos(Contexto.getInstance().getSessao(), idDocumentosSelecionadosParaMesclar);
                    final List<AbstractFaturamentoItem> itens = new ArrayList<>();
                    for (Long idDocumento : idDocumentosSelecionadosParaMesclar) {
                        itens.addAll(getRegraNegocioItem().buscarListaPorIdFaturamento(idDocumento));
                    }

                    for (AbstractFaturamentoItem item : itens) {
                        // An item without a product code gets it from a ProdutoRN lookup by
                        // product id.
                        if (Util.stringNullOrEmpty(item.getCodigoProduto())) {
                            item.setCodigoProduto(ProdutoRN.getInstance().buscarPorId(item.getIdproduto()).getCodigo());
                        }
                        item.setSelecionado(true);
                    }

                    final MesclagemFaturamentoItemView view;
                    if (!(view = new MesclagemFaturamentoItemView(itens, getRegraNegocio())).isOk()) {
                        return;
                    }

                    final List<? extends AbstractFaturamentoItem> itensSelecionados = view.getItensSelecionados();
                    // The business rule work runs between inicioTransacao and commit. An exception
                    // skips the commit and the refresh and is shown to the user.
                    ConnectionSql.inicioTransacao();
                    getRegraNegocio().mesclarDocumentos(Contexto.getInstance().getSessao(), view.getVendedor(), idDocumentosSelecionadosParaMesclar, itensSelecionados, getRegraNegocioItem());
                    ConnectionSql.commit();
                    atualizaTabela();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnMesclar;
    }

    /**
     * Reverses a merge for the selected document. configuraAcoesBotoesAoSelecionarLinha enables it
     * only when the business rule reports the row as a merged document.
     */
    protected UnicoMenuItem getBtnEstornarMesclado() {
        if (btnEstornarMesclado == null) {
            btnEstornarMesclado = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnEstornarMesclado.setNomeAcao(XorStringDecoderA.decode(""));
            btnEstornarMesclado.addActionListener(evento -> {
                try {
                    final Long id;
                    // A null or zero id means there is no usable selection: an error is shown and
                    // nothing runs.
                    if (Util.longNullOuZero((id = getValorFromLinhaSelecionadaLong("")))) {
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }
                    ConnectionSql.inicioTransacao();
                    getRegraNegocio().estornarPedidoMesclado(Contexto.getInstance().getSessao(), id, true);
                    ConnectionSql.commit();
                    atualizaTabela();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnEstornarMesclado;
    }

    /**
     * Appends references and conditions for the current header values, then gives both lists to
     * the grid controller and refreshes the table. It never clears the lists itself; callers call
     * limparReferencias and limparCondicoes first. Filters left empty add nothing.
     */
    protected void filtrarFaturamentos() {
        // The status filter applies only when the selected option maps to at least one StatusDAV;
        // an option with an empty array leaves status unrestricted. The condition uses CONTIDO_EM
        // over that array converted to a list.
        if (getComboSituacaoFiltro().getValor() != null && !Util.arrayNullOrEmpty(((StatusFiltroAbstractFaturamento) getComboSituacaoFiltro().getValor()).getArrayStatusDAV())) {
            addReferencia(new Referencia(XorStringDecoderA.decode("")));
            addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, Util.array2List(((StatusFiltroAbstractFaturamento) getComboSituacaoFiltro().getValor()).getArrayStatusDAV())));
        }

        // Header values are read once, so every condition in this pass uses the same snapshot.
        final int selected = getComboPeriodoFiltro().getSelectedIndex();
        final LocalDate dataInicial = getDataInicialFiltro().getLocalDate();
        final LocalDate dataFinal = getDataFinalFiltro().getLocalDate();

        Long idVendedorDAV;
        // The vendor filter applies for a non-null, non-zero id; 0 counts as no vendor.
        if ((idVendedorDAV = getTxtVendedor().getValorLong()) != null && !idVendedorDAV.equals(0L)) {
            addReferencia(new Referencia(XorStringDecoderA.decode("")));
            addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idVendedorDAV));
        }

        // Index 0 compares plain dates. Its reference is added once when either bound exists,
        // before the conditions.
        if (selected == 0) {
            if (dataInicial != null || dataFinal != null) {
                addReferencia(new Referencia(XorStringDecoderA.decode("")));
            }

            if (dataInicial != null) {
                addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            }

            if (dataFinal != null) {
                addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
            }
        } else {
            // Other period kinds compare date-times. The start day becomes its midnight, and the
            // end day is extended to LocalTime.MAX, so a record at 23:59:59 on the end day still
            // passes the MENOR_IGUAL_QUE test.
            LocalDateTime dataHoraInicial = null;
            if (dataInicial != null) {
                dataHoraInicial = dataInicial.atStartOfDay();
            }

            LocalDateTime dataHoraFinal = null;
            if (dataFinal != null) {
                dataHoraFinal = DataHoraFactory.of(dataFinal, LocalTime.MAX);
            }

            if (dataHoraInicial != null || dataHoraFinal != null) {
                addReferencia(new Referencia(XorStringDecoderA.decode("")));
            }

            if (dataHoraInicial != null) {
                addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicial));
            }

            if (dataHoraFinal != null) {
                addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFinal));
            }
        }

        // The grid controller receives the lists as they stand at this moment, and the table is
        // refreshed with them.
        getTablePanel().getGridControler().setReferencias(getReferencias());
        getTablePanel().getGridControler().setCondicoes(getCondicoes());
        getTablePanel().atualizaTabela();
    }

    protected void configurarTable() {
        // On each selection change the action buttons are re-evaluated, unless the window is in
        // view-only mode.
        getTable().getSelectionModel().addListSelectionListener(evento -> {
            if (isLinhaSelecionada() && !isApenasVisualizar()) {
                configuraAcoesBotoesAoSelecionarLinha();
            }
        });

        // Each click on a row in a grid with the checkbox column asks the business rule whether
        // that document may join a multiple selection. If not, the row's checkbox is reset to
        // false and the event consumed.
        getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evento) {
                int indexColuna;
                if (getTable().getSelectedRow() > -1 && (indexColuna = getTable().getIndexColuna("")) > -1) {
                    if (!getRegraNegocio().permiterMultiplaSelecao(getValorFromLinhaSelecionadaLong(""))){
                        getTable().setValueAt(false, getTable().getSelectedRow(), indexColuna);
                        evento.consume();
                    }
                }
            }

            // Release repeats the check because Swing does not deliver mouseClicked when the
            // pointer moved between press and release.
            @Override
            public void mouseReleased(MouseEvent evento) {
                mouseClicked(evento);
            }
        });
    }

    /**
     * Runs on each row selection. Edit and delete follow the status rules. Reopen is enabled only
     * for CANCELADO and disabled when the status is unknown. Merge reversal is enabled only for
     * merged documents.
     */
    protected void configuraAcoesBotoesAoSelecionarLinha() {
        getBtnAlterar().setEnabled(podeAlterarAbstractFaturamento());
        getBtnExcluir().setEnabled(podeExcluirAbstractFaturamento());
        Integer statusAbstractFaturamento;
        if ((statusAbstractFaturamento = getStatusAbstractFaturamento()) != null) {
            getBotaoReabrirCancelado().setEnabled(statusAbstractFaturamento.equals(StatusDAV.CANCELADO.getId()));
        } else {
            getBotaoReabrirCancelado().setEnabled(false);
        }
        getBtnEstornarMesclado().setEnabled(podeEstornarDocumentosMesclados(getValorFromLinhaSelecionadaLong("")));
    }

    /**
     * With branch property 425 set, a non-administrator may create a document only if their user
     * preferences carry a non-null, non-zero DAV vendor id. Otherwise a user message is thrown and
     * super.incluir is not reached.
     */
    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)) {
            if (!Contexto.getInstance().getUsuario().isAdministrador()) {
                if (Contexto.getInstance().getUsuario().getPreferenciaUsuario() == null
                    || Util.longNullOuZero(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav())) {
                    throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                }
            }
        }
        super.incluir();
    }

    /**
     * With no selected row nothing can be edited; with one, the status rule decides.
     */
    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            return podeAlterarAbstractFaturamento();
        }
        return false;
    }

    /**
     * With no selected row nothing can be deleted; with one, the status rule decides.
     */
    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            return podeExcluirAbstractFaturamento();
        }
        return false;
    }

    /**
     * Reopens the selected cancelled document through the subclass; a null id does nothing.
     * adicionarBotoes binds it to F9 when the feature is on.
     */
    private UnicoButton getBotaoReabrirCancelado() {
        if (botaoReabrirCancelado == null) {
            botaoReabrirCancelado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
            botaoReabrirCancelado.addActionListener(evento -> {
                Long idOrcamento;
                if ((idOrcamento = getValorFromLinhaSelecionadaLong("")) != null) {
                    try {
                        reabrirFaturamentoCancelado(idOrcamento);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return botaoReabrirCancelado;
    }

    /**
     * Import item whose action delegates to the subclass's importarDav, showing any user error. No
     * code in this class adds it to a menu.
     */
    protected UnicoMenuItem getBtnImportarDav() {
        if (btnImportarDav == null) {
            btnImportarDav = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnImportarDav.setNomeAcao(XorStringDecoderA.decode(""));
            btnImportarDav.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        importarDav();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return btnImportarDav;
    }

    /**
     * Generate item that acts only with a selected row, delegating to gerarDav. Like the import
     * item, this class does not place it in a menu.
     */
    protected UnicoMenuItem getBtnGerarDav() {
        if (btnGerarDav == null) {
            btnGerarDav = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnGerarDav.setNomeAcao(XorStringDecoderA.decode(""));
            btnGerarDav.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    if (isLinhaSelecionada()) {
                        gerarDav();
                    }
                }
            });
        }
        return btnGerarDav;
    }

    /**
     * Empty split button that always opens its dropdown; items are added by whoever places it.
     */
    protected UnicoSplitButton getBtnMenuIntegracaoDav() {
        if (btnMenuIntegracaoDav == null) {
            btnMenuIntegracaoDav = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnMenuIntegracaoDav.setToolTipText(XorStringDecoderA.decode(""));
            btnMenuIntegracaoDav.setAlwaysDropdown(true);
        }
        return btnMenuIntegracaoDav;
    }

    /**
     * Loads the traceability list for the selected document from the business rule and shows it in
     * its own window. Without a selection it does nothing.
     */
    private UnicoMenuItem getBtnRastreabilidade() {
        if (btnRastreabilidade == null) {
            btnRastreabilidade = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnRastreabilidade.setToolTipText(XorStringDecoderA.decode(""));
            btnRastreabilidade.setNomeAcao(XorStringDecoderA.decode(""));
            btnRastreabilidade.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    if (isLinhaSelecionada()) {
                        List rastreabilidade = getRegraNegocio().buscarListaRastreabilidade(getValorFromLinhaSelecionadaLong(""));
                        new JanelaRastreabilidade(rastreabilidade).setVisible(true);
                    }
                }

            });
        }

        return btnRastreabilidade;
    }

    /**
     * Generates production records for the checked documents, or for the selected row when the
     * grid has no checkbox column or nothing is checked. After a confirmation, where any answer
     * other than 0 cancels, the business rule runs in a transaction. Its result map carries a
     * success flag and, optionally, a list of duplicated records shown as detail.
     */
    private UnicoMenuItem getBtnGerarRegistroProducao() {
        if (btnGerarRegistroProducao == null) {
            btnGerarRegistroProducao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnGerarRegistroProducao.setNomeAcao(XorStringDecoderA.decode(""));
            btnGerarRegistroProducao.addActionListener(evento -> {
                try {
                    List<Long> idsSelecionado = null;
                    if (getTablePanel().getGridControler().isUsarCheckbox()) {
                        idsSelecionado = getTablePanel().getIdsSelecionados("");
                    }

                    if (Util.listNullOrEmpty(idsSelecionado)) {
                        idsSelecionado = Collections.singletonList(getValorFromLinhaSelecionadaLong(""));
                    }

                    if (Util.listNullOrEmpty(idsSelecionado)) {
                        return;
                    }

                    // Inside the lambda, this is the enclosing window, so the question wording
                    // depends on whether the window is a PedidoWW.
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") +
                        (this instanceof PedidoWW ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode("")) != 0) {
                        return;
                    }

                    ConnectionSql.inicioTransacao();
                    Map<String, Object> resultado = getRegraNegocio().incluirRegistroProducao(Contexto.getInstance().getSessao(), idsSelecionado);
                    ConnectionSql.commit();

                    // The flag is compared with equals(true): Boolean true reports success, with
                    // the duplicated records joined into the detail when there are any, and
                    // Boolean false shows the warning.
                    if (resultado.get(XorStringDecoderA.decode("")).equals(true)) {
                        List<String> registrosDuplicados;
                        if (Util.listNullOrEmpty(registrosDuplicados = (List<String>) resultado.get(XorStringDecoderA.decode("")))) {
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        } else {
                            MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), String.join(XorStringDecoderA.decode(""), registrosDuplicados));
                        }
                    } else {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") +
                            (this instanceof PedidoWW ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode(""));
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnGerarRegistroProducao;
    }

    /**
     * Uses the same selection and confirmation flow as record generation, but the business rule
     * returns a text. An empty text shows nothing; otherwise the text is shown as the message
     * detail.
     */
    private UnicoMenuItem getBtnGerarOrdemProducao() {
        if (btnGerarOrdemProducao == null) {
            btnGerarOrdemProducao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnGerarOrdemProducao.setNomeAcao(XorStringDecoderA.decode(""));
            btnGerarOrdemProducao.addActionListener(evento -> {
                try {
                    List<Long> idsSelecionado = null;
                    if (getTablePanel().getGridControler().isUsarCheckbox()) {
                        idsSelecionado = getTablePanel().getIdsSelecionados("");
                    }

                    if (Util.listNullOrEmpty(idsSelecionado)) {
                        idsSelecionado = Collections.singletonList(getValorFromLinhaSelecionadaLong(""));
                    }

                    if (Util.listNullOrEmpty(idsSelecionado)) {
                        return;
                    }

                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") +
                        (this instanceof PedidoWW ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode("")) != 0) {
                        return;
                    }

                    ConnectionSql.inicioTransacao();
                    String resultado = getRegraNegocio().incluirOrdemProducao(Contexto.getInstance().getSessao(), idsSelecionado);
                    ConnectionSql.commit();

                    if (Util.stringNullOrEmpty(resultado)) {
                        return;
                    }
                    MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), resultado);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnGerarOrdemProducao;
    }

    /**
     * Cancels remaining balances of checked orders. Status validation runs before the
     * confirmation, so an invalid selection is rejected without asking. A mixed selection is
     * confirmed first, then warned about, and then the cancellation runs in a transaction.
     */
    private UnicoMenuItem getBtnCancelarSaldo() {
        if (btnCancelarSaldo == null) {
            btnCancelarSaldo = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnCancelarSaldo.setNomeAcao(XorStringDecoderA.decode(""));
            btnCancelarSaldo.addActionListener(evento -> {
                try {
                    List<Long> ids;
                    // Only checked rows count here; the selected row is not used as a fallback.
                    if (Util.listNullOrEmpty(ids = getTablePanel().getIdsSelecionados(""))) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }

                    String mensagem = validaStatusParaCancelar();

                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
                        return;
                    }

                    // The warning for a mixed selection appears only after the user has confirmed,
                    // and the cancellation still runs for every checked id.
                    if (!mensagem.isEmpty()) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), mensagem);
                    }

                    ConnectionSql.inicioTransacao();
                    PedidoRN.getInstance().cancelarSaldos(Contexto.getInstance().getSessao(), ids);
                    ConnectionSql.commit();
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnCancelarSaldo;
    }

    /**
     * Counts marked rows whose status text equals the description of FECHADO or PARCIAL. One
     * marked row that is not eligible, or no eligible row at all, throws. Several rows with some
     * ineligible return a warning text; otherwise the result is empty. Example: three rows with
     * two eligible give cont = 2 < 3, so the warning; one eligible row gives cont = 1 = size, so
     * empty.
     */
    private String validaStatusParaCancelar() throws UnicoMensagemUsuarioException {
        String st = "";
        final List<LinkedHashMap> listMap = getTablePanel().getLinhasMarcadas();
        int cont = 0;
        for (LinkedHashMap lMap : listMap) {
            final String s = (String) lMap.get(XorStringDecoderA.decode(""));
            if (StatusDAV.FECHADO.getDescricao().equals(s) || StatusDAV.PARCIAL.getDescricao().equals(s)) {
                cont++;
            }
        }

        if (listMap.size() > 1 && cont > 0 && listMap.size() > cont) {
            st = XorStringDecoderA.decode("");
        }

        // Zero marked rows also reach this throw, since cont stays 0.
        if ((listMap.size() == 1 && listMap.size() != cont) || cont == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return st;
    }

    protected void limparCondicoes() {
        condicoes.clear();
    }

    protected void limparReferencias() {
        referencias.clear();
    }

    protected void addCondicao(Condicao condicao) {
        condicoes.add(condicao);
    }

    protected void addReferencia(Referencia referencia) {
        referencias.add(referencia);
    }

    /**
     * Returns the field itself rather than a copy; this is the list handed to the grid controller.
     */
    protected List<Referencia> getReferencias() {
        return referencias;
    }

    protected List<Condicao> getCondicoes() {
        return condicoes;
    }

    protected abstract void gerarDav();

    protected abstract void importarDav() throws UnicoMensagemUsuarioException;

    protected abstract void chamarJanelaMargemBruta();

    /**
     * Asks the business rule whether the given id is a document produced by merging.
     */
    private boolean podeEstornarDocumentosMesclados(Long idOriginal) {
        return getRegraNegocio().isDocumentoPedidosMesclados(idOriginal);
    }

    /**
     * Prints the checked documents, or the selected row when nothing is checked, with this
     * document type's print model. On success, each document is reloaded, flagged as printed with
     * the current date-time and saved through alterar. Stock validation (for Pedido) and
     * zero-value validation are switched off for that save.
     */
    protected void imprimirDocumentoFaturamento() throws UnicoMensagemUsuarioException {
        List<Long> idsSelecionado = new ArrayList<>();
        if (getTablePanel().getGridControler().isUsarCheckbox()) {
            idsSelecionado = getTablePanel().getIdsSelecionados("");
        }
        if (Util.listNullOrEmpty(idsSelecionado) && isLinhaSelecionada()) {
            idsSelecionado.add(getValorFromLinhaSelecionadaLong(""));
        }

        // Having no checked and no selected document is a user error.
        if (Util.listNullOrEmpty(idsSelecionado)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        try {
            final boolean sucesso = ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao()
                    , getTipoDocumento().getTipoModelo()
                    , idsSelecionado.stream().toArray(Long[]::new));
            if (sucesso) {
                for (Long id : idsSelecionado) {
                    AbstractFaturamento abstractFaturamento;
                    (abstractFaturamento = (AbstractFaturamento) getRegraNegocio().buscarPorId(id)).setImpresso(true);
                    abstractFaturamento.setDataHoraImpressao(DataHoraFactory.getDataHora());

                    // Only Pedido instances have the stock validation switch; other document types
                    // skip this step.
                    if (abstractFaturamento instanceof Pedido) {
                        ((Pedido) abstractFaturamento).setIgnoraValidacaoEstoque(true); //Desfazer validacao
                    }

                    abstractFaturamento.setIgnoraValidacaoValorZerado(true);
                    ((AbstractFaturamentoRN) getRegraNegocio()).alterar(abstractFaturamento, Contexto.getInstance().getSessao());
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            // Print and save failures are rethrown as a new user message whose text ends with the
            // original message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getMessage());
        }
    }

}
