/*
 * Runs one user's part of a stock inventory count. A read-only header shows the inventory and its
 * opening date, a product form takes reading count, product, lot and quantity, and a table holds
 * the counted items. populaView loads the count, the user's saved items and the inventory, then
 * adjusts the form to the typing mode and inventory type. Picking a product goes
 * refreshComponent(PRODUTO), then atualizarDadosProduto, then validarCampos, which either moves
 * focus to lot or quantity or adds the item at once through addInventarioEstoqueItem. The fields
 * itemContagem and idItem carry the item being built between these calls, and limpaCampos resets
 * them after each add.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipoDigitacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoGrupo;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoGrupoRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoItemContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoItemContagemUsuarioRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLoteComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.UFLeitura;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.UFProduto;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.UFQuantidade;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import unnamed.iIIiIiiiiIiIi;

/**
 * Product methods read the inventario field without a null check, so they expect populaView to
 * have run first.
 */
public class InventarioMovimentacaoContagemView extends UnicoFormPanel<InventarioMovimentacaoContagem> {
    /**
     * The only code refreshComponent acts on.
     */
    public static final int PRODUTO = 1;
    /**
     * Set by populaView; salvarItemContagem stamps its id on every saved item, and
     * validaContagemSeletiva reads its selective flag and percentual.
     */
    private InventarioMovimentacaoContagem               contagem;
    /**
     * The item being filled for the current product; limpaCampos sets it back to null.
     */
    private InventarioMovimentacaoItemContagemUsuario    itemContagem;
    /**
     * Row index in the table's data list of an existing item that is being added to; -1 means a
     * new item, and limpaCampos restores -1.
     */
    private int idItem = -1;
    private UnicoAutoCompletionComboBox comboInventario;
    private UnicoDateTimeField txtAbertura;
    private UnicoForm formProduto;
    private UFProduto ufProduto;
    private UFQuantidade ufQuantidade;
    private UnicoLoteComponente componenteLote;
    private UFLeitura ufLeitura;
    private UnicoButton btnInserirItem;
    private UnicoButton btnExcluirItem;
    private UnicoTable<InventarioMovimentacaoItemContagemUsuario> tableItens;
    private ActionListener listenerImportacao;
    /**
     * Loaded by carregaInventario; its tipo and tipoDigitacao decide product filters, collector
     * handling and reader mode.
     */
    private InventarioMovimentacao inventario;
    /**
     * Only ever set to true in this class, when a product is logged as not imported in collector
     * mode; exibeMensagemProdutosNaoImportados reads it.
     */
    private boolean isProdutoNaoImportado = false;

    /**
     * The table's serialized-object type is set inside getTableItens, so
     * carregaObjetosSerializados must come after the table is built.
     */
    public InventarioMovimentacaoContagemView() {
        setTabela(InventarioMovimentacaoContagemRN.getInstance().getTabela());
        setarListeners();
        initComponents();
        getTableItens().carregaObjetosSerializados();
    }

    /**
     * F2 and F3 reuse the actions of the insert and delete buttons; calling the getters here
     * builds both buttons before initComponents places them.
     */
    private void setarListeners() {//NOSONAR
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, this.getBtnInserirItem().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, this.getBtnExcluirItem().getActionPerformed());
    }

    /**
     * The header goes first, then the items tab.
     */
    private void initComponents() {
        this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getPanelCabecalho(), true);
        this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getTabItens(), true);
    }

    /**
     * Inventory combo at width 50 and opening date at 25; both are disabled, so the header only
     * shows data.
     */
    private UnicoForm getPanelCabecalho() {
        UnicoForm panelCabecalho = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        panelCabecalho.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                getComboInventario(), 50, true, true);
        panelCabecalho.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                getTxtAbertura(), 25, true, false);
        return panelCabecalho;
    }

    /**
     * Product form on top, table with insert and delete buttons below, buttons at a default width
     * of 90.
     */
    private UnicoFormPanel<InventarioMovimentacaoItemContagemUsuario> getTabItens(){
        UnicoFormPanel<InventarioMovimentacaoItemContagemUsuario> tabItens = new UnicoFormPanel<>();//NOSONAR
        tabItens.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        UnicoTableBotoesPanel painelTabela = new UnicoTableBotoesPanel();
        painelTabela.setLarguraPadraoBotao(90);
        painelTabela.setTable(getTableItens());
        painelTabela.addBotao(getBtnInserirItem());
        painelTabela.addBotao(getBtnExcluirItem());
        tabItens.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getFormProduto(), true);
        tabItens.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), painelTabela, false);
        return tabItens;
    }

    /**
     * Disabled and optional: the opening date is display only.
     */
    public UnicoDateTimeField getTxtAbertura() {
        if(txtAbertura == null) {
            txtAbertura = new UnicoDateTimeField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            txtAbertura.setObrigatorio(false);
            txtAbertura.setEnabled(false);
            txtAbertura.setVisible(true);
        }
        return txtAbertura;
    }
    /**
     * Bound to the inventory business rules for lookups but disabled, so the user cannot change
     * the inventory here.
     */
    public UnicoAutoCompletionComboBox getComboInventario() {
        if(comboInventario == null) {
            comboInventario = new UnicoAutoCompletionComboBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
            comboInventario.setRegraNegocio(InventarioMovimentacaoRN.getInstance());
            comboInventario.setObrigatorio(false);
            comboInventario.setVisible(true);
            comboInventario.setEnabled(false);
        }
        return comboInventario;
    }

    /**
     * Built once; field order is reading count, product, lot, quantity, with widths 30, 70, 30 and
     * 15.
     */
    public UnicoForm getFormProduto(){
        if(formProduto == null) {

            formProduto = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            formProduto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), "", this.getLeitura(), 30, false, true);
            formProduto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), "", this.getProduto(), 70, false, false);
            formProduto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), "", this.getComponenteLote(), 30, false, false);
            formProduto.addFormComponente("", "", this.getQuantidade(), 15, false, false);
        }
        return formProduto;
    }

    /**
     * Picks the next step once a product is chosen. Lot products wait for a lot. Serial-number
     * products, and products with an existing active variation when filial property 113 is on, are
     * added straight away. Everything else waits for a quantity.
     */
    private void validarCampos(Produto produto)throws UnicoMensagemUsuarioException {
        if (produto.isPossuiLote()) {
            UtilDesktop.setFocoNoComponente( this.getComponenteLote());
        } else if (produto.isNumeroSerie() || (variacaoOk(produto.getId()) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 113))) {
            this.addInventarioEstoqueItem();
        } else {
            UtilDesktop.setFocoNoComponente(this.getQuantidade());
        }
    }

    /**
     * Codes other than PRODUTO are ignored.
     */
    public void refreshComponent(int refresh) throws UnicoMensagemUsuarioException {
        switch (refresh) {
            case PRODUTO:
                this.atualizarDadosProduto();
                break;
        }
    }
    /**
     * In reader mode the product field opens only after a reading count above zero has been typed,
     * and the reading field is then locked; with zero, focus stays on the reading field.
     */
    public void validarLeitura(){
        if(getLeitura().getTxtQtdLeituras().getValor().compareTo(BigDecimal.ZERO) > 0){
            this.getProduto().ativar(true);
            this.getLeitura().ativar(false);
            UtilDesktop.setFocoNoComponente(getProduto());
        } else {
            UtilDesktop.setFocoNoComponente(this.getLeitura());
        }

    }

    private UFProduto getProduto(){
        if(ufProduto == null){
            ufProduto = new UFProduto();
        }
        return ufProduto;
    }

    /**
     * Runs after a product is picked. It sets the quantity's decimal places, rejects kits, loads
     * the lot component, and for supplier, group or family inventories rejects products without a
     * zero-count entry. It then picks or creates itemContagem and hands over to validarCampos.
     */
    private void atualizarDadosProduto() throws UnicoMensagemUsuarioException {
        this.getQuantidade().getTxtQuantidade().setEnabled(true);
        Produto produto = ufProduto.getProduto();
        if(produto == null){
            return;
        }

        Unidademedida medida = CacheSistema.getInstance().getUnidadeMedida(produto.getIdUnidadeMedida());
        // A unit with 3 decimals gives 3 places; a missing unit falls back to 2.
        this.getQuantidade().getTxtQuantidade().setCasasDecimais(medida != null ? medida.getCasasdecimais().intValue() : 2);

        if(produto.isKit()){
            // Kits cannot be counted; a warning is shown and the form is cleared.
            MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            this.limpaCampos();
        } else {
            this.getQuantidade().atualizar(produto);
            this.validarLote(produto);
            this.getFormProduto().repack();

            // For these three inventory types only products that existeProdutoContagemZero finds
            // may be counted; others are cleared and raised as a user error.
            if((inventario.getTipo() == EInventarioTipo.FORNECEDOR || inventario.getTipo() == EInventarioTipo.GRUPO || inventario.getTipo() == EInventarioTipo.FAMILIA) && !InventarioMovimentacaoItemContagemRN.getInstance().existeProdutoContagemZero(produto.getId())){

                // In collector mode the rejected product is also logged, so the import can warn
                // about it at the end.
                if(inventario.getTipoDigitacao() == EInventarioTipoDigitacao.COLETOR) {
                    InventarioMovimentacaoContagemRN.getInstance().escreveProdutoNaoImportado(produto);
                    isProdutoNaoImportado = true;
                }
                this.limpaCampos();
                throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("").concat(produto.toString()).concat(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
            }

            // idItem is normally -1 here, since limpaCampos resets it, so a fresh item is created;
            // a set idItem reuses that table row.
            itemContagem = idItem > -1 ? ((InventarioMovimentacaoItemContagemUsuario) getTableItens().getFonteDados().get(idItem)) : (this.itemContagem = new InventarioMovimentacaoItemContagemUsuario());
            // Typed entry takes variations from the product field and flags the item as configured
            // only when some exist. Collector items are always flagged as configured.
            if (inventario.getTipoDigitacao() != EInventarioTipoDigitacao.COLETOR) {
                if (!(getProduto().getTxtProduto().getVariacoes()).isEmpty()) {
                    itemContagem.setMapVariacoes(getProduto().getTxtProduto().getVariacoes());
                    itemContagem.setVariacaoConfigurada(Boolean.TRUE);
                } else {
                    itemContagem.setVariacaoConfigurada(Boolean.FALSE);
                }
            }else{
                this.itemContagem.setVariacaoConfigurada(Boolean.TRUE);
            }
            this.validarCampos(produto);
        }
    }

    public UFQuantidade getQuantidade(){
        if(ufQuantidade == null){
            ufQuantidade = new UFQuantidade();
        }
        return ufQuantidade;
    }
    public UFLeitura getLeitura(){
        if(ufLeitura == null){
            ufLeitura = new UFLeitura();
        }
        return ufLeitura;
    }
    /**
     * Lot picker built for an outgoing movement with zero balances allowed; expired lots are
     * allowed again on every call.
     */
    public UnicoLoteComponente getComponenteLote(){
        if (componenteLote == null) {
            componenteLote = new UnicoLoteComponente(TipoMovimento.SAIDA);
            componenteLote.setValidarSaldoZero(false);
        }

        componenteLote.setPermitirLoteVencido(true);
        return componenteLote;
    }

    /**
     * Gives the lot component the product and the inventory's filial only when the product has
     * lots; otherwise it is cleared.
     */
    private void validarLote(Produto produto) {
        if (produto != null) {
            if (produto.isPossuiLote()) {
                this.getComponenteLote().setProduto(produto, inventario.getIdFilial());
            } else {
                getComponenteLote().setProduto(null);
            }
        } else {
            getComponenteLote().setProduto(null);
        }
    }

    /**
     * Checks product, quantity and lot in that order; the first failure moves focus there and
     * returns false.
     */
    private boolean validarTodosCamposCorretos(){
        if(this.itemContagem == null || getProduto().getProduto() == null){
            getProduto().requestFocus();
            return false;
        } else if (!this.getQuantidade().isValido()) {
            this.getQuantidade().requestFocus();
            return false;
        } else if(this.getProduto().getProduto().isPossuiLote() && this.getComponenteLote().getComboLote().getValor() == null){
            this.getComponenteLote().requestFocus();
            return false;
        }
        return true;
    }
    /**
     * Returns a lot id only when the system controls lots and the product has them; validarLote
     * may throw a user error first.
     */
    private Long getIdLote() throws UnicoMensagemUsuarioException {
        if (LoteRN.getInstance().isSistemaControlaLote() && getProduto().getTxtProduto().getValor().isPossuiLote()) {
            getComponenteLote().validarLote();
            return getComponenteLote().getComboLote().getValorLong();
        } else {
            return null;
        }
    }
    /**
     * Gives an empty string when there is no lot id or the lot is not found.
     */
    private String getNomeLote(Long idLote){
        String nomeLote = "";
        if(idLote != null) {
            Lote lote = LoteRN.getInstance().buscarPorId(idLote);
            if (lote != null) {
                nomeLote = lote.getCodigo();
            }
        }
        return nomeLote;
    }
    /**
     * True only when the product has variations and they are active.
     */
    private boolean variacaoOk(Long idProduto) {
        boolean existeVariacao = VariacaoRN.getInstance().isVariacao(idProduto);
        boolean variacaoAtiva = VariacaoRN.getInstance().isVariacaoAtiva(idProduto);
        return (existeVariacao && variacaoAtiva);
    }

    /**
     * Opens the serial-number window preloaded with the item's serials, without validating them.
     * When a list comes back it is stored and the quantity becomes its size, so 3 serials give 3.
     * A null list returns false and the item is not added.
     */
    private boolean chamaJanelaNumeroSerie(Produto produto) {
        this.getQuantidade().getTxtQuantidade().setEnabled(false);
        JanelaNumeroSerie numSerie = new JanelaNumeroSerie(TipoMovimento.ENTRADA, produto.getId(), produto.getNome());
        numSerie.setListaNumeroSeries(itemContagem.getListaNumeroSerieString());
        numSerie.setValidarNumeroSerie(false);
        numSerie.setVisible(true);

        if (numSerie.getListaNumeroSeries() != null) {
            itemContagem.setListaNumeroSerieFromString(numSerie.getListaNumeroSeries());
            this.getQuantidade().getTxtQuantidade().setValor(new BigDecimal(itemContagem.getListaNumeroSerie().size()));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only for products with active variations. Each variation key gets the typed quantity as an
     * int, so 2.7 becomes 2. An item not flagged as configured shows the error, clears the form
     * and returns false. Products without variations return true.
     */
    private boolean arrumaVariacoes() throws UnicoMensagemUsuarioException{
        if (variacaoOk(itemContagem.getIdProduto())) {
            try {
                this.getQuantidade().getTxtQuantidade().setEnabled(false);
                if(!itemContagem.isVariacaoConfigurada()){
                    throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                }

                for(Integer key : itemContagem.getMapVariacoes().keySet()){
                    itemContagem.getMapVariacoes().put(key, this.getQuantidade().getTxtQuantidade().getValor().intValue());
                }
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                this.limpaCampos();
                return false;
            }
        }
        return true;
    }
    /**
     * Add pipeline: validate fields, build or merge the item, apply the selective recount rule,
     * store in the table, count a reading when in reader mode, refresh the table, clear the form.
     * Any false step stops it and leaves the form as it is.
     */
    public void addInventarioEstoqueItem() throws UnicoMensagemUsuarioException {
        if(!validarTodosCamposCorretos()){

            return;
        }
        if(!criaItem()){
            return;
        }
        if(!validaContagemSeletiva()){
            return;
        }

        // New items go through incluirNovoItem; a merged item has already been changed in place
        // and is only saved.
        if(idItem == -1){
            this.incluirNovoItem();
        } else {
            this.salvarItemContagem(this.itemContagem);
        }

        if(this.isLeitura()) {
            this.incrementaQuantidadeLida();
        }
        this.getTableItens().fireTableDataChanged();
        this.limpaCampos();
    }

    /**
     * Fills itemContagem from the form. A new item takes product, lot and quantity; the quantity
     * is set again at the end because the serial window may replace it. A matching existing item
     * keeps its data and adds the typed quantity, so 5 stored and 2 typed give 7.
     */
    private boolean criaItem() throws UnicoMensagemUsuarioException {
        if(!this.itemJaExiste()){
            itemContagem.setIdLote(this.getIdLote());
            itemContagem.setQuantidade(this.getQuantidade().getTxtQuantidade().getValor());
            itemContagem.setIdProduto(this.getProduto().getTxtProduto().getValor().getId());
            itemContagem.setCodigoProduto(this.getProduto().getProduto().getCodigo());
            itemContagem.setDescricaoProduto(this.getProduto().getProduto().getNome());
            itemContagem.setNomeLote(this.getNomeLote(itemContagem.getIdLote()));

            if (!this.arrumaVariacoes()) {
                return false;
            }
            if (this.getProduto().getProduto().isNumeroSerie()) {

                if (!this.chamaJanelaNumeroSerie(this.getProduto().getProduto())) {
                    return false;
                }
            }
            itemContagem.setQuantidade(this.getQuantidade().getTxtQuantidade().getValor());
        } else {
            if (!this.arrumaVariacoes()) {
                return false;
            }

            if (this.getProduto().getProduto().isNumeroSerie()) {
                if (!this.chamaJanelaNumeroSerie(this.getProduto().getProduto())) {
                    return false;
                }
            }

            itemContagem.setQuantidade(itemContagem.getQuantidade().add(this.getQuantidade().getTxtQuantidade().getValor()));
        }
        return true;
    }

    /**
     * Looks for a row with the same product code. A product with variations never merges. Without
     * a lot the first row with that code is taken; with a lot only a row with the same lot. On a
     * match, idItem and itemContagem point at that row. For rows A/lot 1 and A/lot 2, typing A
     * with lot 2 sets idItem to 1.
     */
    private boolean itemJaExiste() throws UnicoMensagemUsuarioException {
        int indice = 0;
        for(InventarioMovimentacaoItemContagemUsuario item : this.getTableItens().getFonteDados()){
            if (getProduto().getProduto().getCodigo().equals(item.getCodigoProduto())) {
                if(!getProduto().getTxtProduto().getVariacoes().isEmpty()){
                    return false;
                } else if(Util.longNullOuZero(this.getIdLote())){
                    idItem = indice;
                    itemContagem = item;
                    break;
                } else if(this.getIdLote() != null && this.getIdLote().equals(item.getIdLote())){
                    idItem = indice;
                    itemContagem = item;
                    break;
                }
            }
            indice ++;
        }
        return idItem != -1;
    }
    /**
     * Counts one reading; when the limit is reached the user is asked for how many more readings
     * to allow.
     */
    private void incrementaQuantidadeLida() throws UnicoMensagemUsuarioException {
        this.getLeitura().incrementarQuantidadeLida();
        if(!getLeitura().podeAdicionarMais()){
            this.getLeitura().aumentarQuantidadeLeituras(MensagemSistema.showInputDialog(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        }
    }

    /**
     * Adds a row only when salvarItemContagem reports that no existing row was updated; otherwise
     * it just refreshes the table.
     */
    private void incluirNovoItem() {
        if(this.salvarItemContagem(itemContagem)){
            this.getTableItens().adicionar(this.itemContagem);
        } else {
            this.getTableItens().fireTableDataChanged();
        }
    }

    /**
     * Stamps the count's id on the item. Returns true when no matching row was found to update.
     */
    private boolean salvarItemContagem(InventarioMovimentacaoItemContagemUsuario itemContagem){
        itemContagem.setIdContagem(contagem.getId());
        return !atualizouItem(itemContagem);
    }

    /**
     * A row matches on the same product id, a row lot that is null, zero or equal, and no
     * variations in the row. The first match takes the item's quantity and goes to
     * adicionarOuAtualizar.
     */
    private boolean atualizouItem(InventarioMovimentacaoItemContagemUsuario itemContagem){
        for(InventarioMovimentacaoItemContagemUsuario item : getTableItens().getFonteDados()){
            if(item.getIdProduto().equals(itemContagem.getIdProduto()) && (Util.longNullOuZero(item.getIdLote()) || item.getIdLote().equals(itemContagem.getIdLote())) && Util.mapNullOrEmpty(item.getMapVariacoes())){

                item.setQuantidade(itemContagem.getQuantidade());
                this.getTableItens().adicionarOuAtualizar(itemContagem);
                return true;
            }
        }
        return false;
    }

    /**
     * Its click listener only clears the form; F2 runs the same action.
     */
    private UnicoButton getBtnInserirItem(){
        if(btnInserirItem == null){
            btnInserirItem = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.INCLUIR);
            btnInserirItem.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            btnInserirItem.setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            btnInserirItem.setPreferredSize(new Dimension(108, 31));
            btnInserirItem.addActionListener(evento -> {
                    try {
                        limpaCampos();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
            });
        }
        return btnInserirItem;
    }

    /**
     * Removes the selected row; with no selection (-1) nothing happens.
     */
    private UnicoButton getBtnExcluirItem(){
        if(btnExcluirItem == null){
            btnExcluirItem = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirItem.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            btnExcluirItem.setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            btnExcluirItem.setPreferredSize(new Dimension(108, 31));
            btnExcluirItem.addActionListener(evento -> {
                    if(this.getTableItens().getSelectedRow() > -1) {
                        try {
                            this.removeInventarioEstoqueItem(this.getTableItens().getFonteDados().get(this.getTableItens().getSelectedRow()));
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
            });

        }
        return btnExcluirItem;
    }

    /**
     * Resets the form and the item state. Focus is set later through invokeLater so it runs after
     * the current event. In reader mode, once no more readings are allowed, the reading field is
     * cleared and focused and product entry is locked.
     */
    private void limpaCampos() throws UnicoMensagemUsuarioException {
        this.getProduto().limpar();
        this.getQuantidade().limpar();
        this.getQuantidade().setVisivel(false);
        this.getComponenteLote().limpar();
        this.getFormProduto().setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        this.itemContagem = null;
        this.idItem = -1;

        SwingUtilities.invokeLater(() -> {
            if(!isLeitura()){
                UtilDesktop.setFocoNoComponente(this.getProduto());
            } else if(this.getLeitura().podeAdicionarMais()){
                UtilDesktop.setFocoNoComponente(this.getProduto());
            } else {
                this.getLeitura().limpar();
                UtilDesktop.setFocoNoComponente(this.getLeitura());
                this.getProduto().ativar(false);
            }
        });
    }

    /**
     * Fills the form from an imported item: product by id, quantity, and decimal places as in
     * atualizarDadosProduto. When lots are controlled, the lot component gets the product and a
     * repack before the lot value is set, so the lot exists in the combo.
     */
    private void setarCampos(InventarioMovimentacaoItemContagemUsuario item) throws UnicoMensagemUsuarioException {
        this.getProduto().getTxtProduto().setValor(item.getIdProduto());

        Produto produto = this.getProduto().getTxtProduto().getValor();
        this.getProduto().atualizaProduto(produto);
        this.getProduto().requestFocus();

        this.getQuantidade().getTxtQuantidade().setValor(item.getQuantidade());

        Unidademedida medida = CacheSistema.getInstance().getUnidadeMedida(produto.getIdUnidadeMedida());
        this.getQuantidade().getTxtQuantidade().setCasasDecimais(medida != null ? medida.getCasasdecimais().intValue() : 2);

        if (LoteRN.getInstance().isSistemaControlaLote()) {
            this.getComponenteLote().setProduto(produto, inventario.getIdFilial());
            this.getFormProduto().repack();
            this.getComponenteLote().getComboLote().setValor(item.getIdLote());
        }
    }

    /**
     * Removes the item from the table's data list, then clears the form and refreshes the table.
     */
    private void removeInventarioEstoqueItem(InventarioMovimentacaoItemContagemUsuario item) throws UnicoMensagemUsuarioException {
        List<InventarioMovimentacaoItemContagemUsuario> itensRemovidos = new ArrayList<>();
        itensRemovidos.add(item);
        for(InventarioMovimentacaoItemContagemUsuario itemRemovido :itensRemovidos){
            this.removeItemTable(itemRemovido);
        }
        this.limpaCampos();
        this.getTableItens().fireTableDataChanged();
    }
    private void removeItemTable(InventarioMovimentacaoItemContagemUsuario item){
        this.getTableItens().getFonteDados().remove(item);
    }

    /**
     * Four table columns at widths 120, 150, 80 and 80; the third uses a BigDecimal renderer.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableItens(){
        List<UnicoTableModelTwoColuna> modelos = new ArrayList<>();
        modelos.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 120));
        modelos.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 150));
        modelos.add(new UnicoTableModelTwoColuna("", iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 80, new BigDecimalCellRenderer()));
        modelos.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 80));
        return modelos;
    }
    public UnicoTable<InventarioMovimentacaoItemContagemUsuario> getTableItens(){
        if(tableItens == null){
            // Anonymous subclass; only the data-changed refresh adds behaviour.
            tableItens = new UnicoTable<InventarioMovimentacaoItemContagemUsuario>(getColunasTableItens()){
                private static final long serialVersionUID = 1L;

                @Override
                public Object getValueAt(int row, int column) {
                    return super.getValueAt(row, column);
                }
                @Override
                public void fireTableDataChanged(){
                    super.fireTableDataChanged();
                    // mantém a seleção na última linha da tabela
                    if(tableItens.getRowCount() > 0){
                        tableItens.posicionaSelecaoNaLinha(tableItens.getRowCount() - 1);
                    }
                }
            };
            // This type lets the constructor's carregaObjetosSerializados load the saved rows.
            tableItens.setTipoObjetoSerializado(TipoObjetoSerializado.INVENTARIO_MOVIMENTACAO_CONTAGEM);
            tableItens.setPreferredScrollableViewportSize(new Dimension(873, 125));
        }
        return tableItens;
    }

    /**
     * Order matters: the count and this user's items load first, and the table shows them only in
     * transaction mode 4. The inventory must load before the typing-mode and inventory-type
     * checks, which read it. limpaCampos runs last to reset state and focus.
     */
    @Override
    public void populaView(InventarioMovimentacaoContagem object) throws UnicoMensagemUsuarioException {
        this.contagem = object;
        // Items are fetched for the count id and the logged-in user id, so each user sees only
        // their own rows.
        contagem.setListaIMICU(InventarioMovimentacaoItemContagemUsuarioRN.getInstance().getByContagemAndUsuario(this.contagem.getId(), Contexto.getInstance().getUsuario().getId()));

        super.populaView(object);
        if(this.getTransacao().getModo() == 4){
            this.getTableItens().setFonteDados(contagem.getListaIMICU());
            this.getTableItens().fireTableDataChanged();
        }
        this.carregaInventario();
        this.verificaTipoDigitacao();
        this.verificaTipoInventario();
        this.limpaCampos();
    }

    /**
     * The reading field is shown only in reader mode. In collector mode with the import feature
     * on, manual product entry and the insert button are turned off and an import action is added
     * to the transaction.
     */
    private void verificaTipoDigitacao(){
        if(!this.isLeitura()){
            this.getLeitura().setVisivel(false);
        }
        if(this.isColeta()){
            this.getProduto().ativar(false);
            this.getBtnInserirItem().setVisible(false);
            ((InventarioMovimentacaoContagemTransacao) this.getTransacao()).adicionarAcaoImportar();
        }
        this.getFormProduto().repack();
    }

    /**
     * Limits product lookup to the inventory's supplier, groups or family, or else just to its
     * product type. ufProduto is used directly because getFormProduto already created it in the
     * constructor.
     */
    private void verificaTipoInventario(){
        if(inventario.getTipo() == EInventarioTipo.FORNECEDOR) {
            this.ufProduto.setIdFornecedor(inventario.getIdFornecedor(),inventario.getTipoProduto());
        } else if(inventario.getTipo() == EInventarioTipo.GRUPO){
            // Group ids come from the hierarchy list that carregaInventario loads for group
            // inventories.
            List<Long> hierarquias = inventario.getListaIdHierarquia().stream().map(InventarioMovimentacaoGrupo::getIdHierarquia).collect(Collectors.toList());
            this.ufProduto.setListaIdGrupo(hierarquias,inventario.getTipoProduto());
        } else if(inventario.getTipo() == EInventarioTipo.FAMILIA){
            this.ufProduto.setIdFamilia(inventario.getIdFamilia(), inventario.getTipoProduto());
        } else {
            this.ufProduto.setTipoProduto(inventario.getTipoProduto());
        }
    }
    /**
     * Imports collector items. Items without variations take the same path as typed entry through
     * setarCampos and addInventarioEstoqueItem. Items with variations become itemContagem and are
     * added after the selective check. A user error stops the loop at that item, and items already
     * added stay. A rejected window ends the action with nothing imported.
     */
    public ActionListener getListenerImportacao(){
        if(listenerImportacao == null){
            listenerImportacao = evento -> {

                try {
                    JanelaImportaDadosColetor janelaImportacao = new JanelaImportaDadosColetor<>(InventarioMovimentacaoItemContagemUsuario.class);
                    janelaImportacao.setVisible(true);
                    if (!janelaImportacao.isOk()) {
                        return;
                    }
                    List<InventarioMovimentacaoItemContagemUsuario> produtosImportados = janelaImportacao.getListaItensContagemUsuario();

                    for (InventarioMovimentacaoItemContagemUsuario itemProduto : produtosImportados) {
                        if (Util.listNullOrEmpty(itemProduto.getListaVariacao())) {
                            this.setarCampos(itemProduto);
                            this.addInventarioEstoqueItem();
                        } else {
                            itemContagem = itemProduto;
                            if (validaContagemSeletiva()) {
                                this.incluirNovoItem();
                            }
                        }
                    }
                    // Warns if the window reported products it could not import or if any product
                    // was logged as not imported.
                    exibeMensagemProdutosNaoImportados(janelaImportacao.getProdutosNaoImportados());
                    getTableItens().fireTableDataChanged();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            };
        }
        return listenerImportacao;
    }
    /**
     * Reader mode means tipoDigitacao is LEITOR.
     */
    public boolean isLeitura(){
        if(inventario.getTipoDigitacao() == EInventarioTipoDigitacao.LEITOR){
            return true;
        }
        return false;
    }

    /**
     * Collector mode needs both the import feature to be active and tipoDigitacao COLETOR.
     */
    private boolean isColeta(){
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS) && inventario.getTipoDigitacao() == EInventarioTipoDigitacao.COLETOR){
            return true;
        }
        return false;
    }
    /**
     * Group inventories also get their hierarchy list, which verificaTipoInventario needs.
     */
    private void carregaInventario(){
        this.inventario = InventarioMovimentacaoRN.getInstance().buscarPorId(contagem.getIdInventario());
        if(inventario!=null && EInventarioTipo.GRUPO.equals(inventario.getTipo())){
            this.inventario.setListaIdHierarquia(InventarioMovimentacaoGrupoRN.getInstance().buscaListaPorIdInventario(inventario.getId()));
        }
    }

    /**
     * One warning covers both sources of products not imported.
     */
    private void exibeMensagemProdutosNaoImportados(List<String> produtosNaoImportados) {
        if(isProdutoNaoImportado || !Util.listNullOrEmpty(produtosNaoImportados)){
            MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
    }
    /**
     * Applies only to selective counts. Each variation key is checked with podeSerRecontado, and
     * items without variations are checked with key 0. When recount is refused, typed modes throw
     * with the product code and percentual at 2 places (12.345 gives 12.34 with HALF_EVEN).
     * Collector mode logs the product and returns false so the import goes on.
     */
    private boolean validaContagemSeletiva() throws UnicoMensagemUsuarioException {
        boolean podeRecontar = true;
        if (contagem.isSeletiva()) {
            if(!Util.mapNullOrEmpty(itemContagem.getMapVariacoes())){
                for(Map.Entry<Integer, Integer> variacao : itemContagem.getMapVariacoes().entrySet()){
                    if (!InventarioMovimentacaoItemContagemUsuarioRN.getInstance().podeSerRecontado(contagem.getId(), itemContagem.getIdProduto(), itemContagem.getIdLote(), variacao.getKey())) {
                        podeRecontar = false;
                        break;
                    }
                }
            } else {
                podeRecontar = InventarioMovimentacaoItemContagemUsuarioRN.getInstance().podeSerRecontado(contagem.getId(), itemContagem.getIdProduto(), itemContagem.getIdLote(), 0);
            }

            if (!podeRecontar) {
                if(inventario.getTipoDigitacao() != EInventarioTipoDigitacao.COLETOR) {
                    throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("").concat(getProduto().getProduto().getCodigo()).concat(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).concat(contagem.getPercentual().setScale(2, RoundingMode.HALF_EVEN).toString()).concat(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
                } else {
                    InventarioMovimentacaoContagemRN.getInstance().escreveProdutoNaoImportado(getProduto().getProduto());
                    isProdutoNaoImportado = true;
                }
            }
        }
        return podeRecontar;
    }

}
