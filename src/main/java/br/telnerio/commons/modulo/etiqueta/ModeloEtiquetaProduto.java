/*
 * Builds the product label model: the constructor registers every field a product label can show,
 * and other methods price the product for each label. Field groups are added in a fixed order, and
 * each group starts with a header field added through addCampoPadrao. Some groups are gated by
 * licence flags, and some depend on the filial's price schedules (pautas) or product settings.
 * Once all fields are in, the script map is pruned and the legacy script-name map is filled. At
 * print time getFonteDados hands generation to GeraDadoEtiquetaProduto, and the
 * carregaPrecoProduto overloads fill an EtiquetaProduto with cash price, instalment price,
 * per-instalment value, promotion quota and conversion factor.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import static unnamed.XorStringDecoderB.dc;

/**
 * Product-layout label model whose field list is fixed when the instance is built, so licence and
 * filial settings are read once per instance.
 */
public class ModeloEtiquetaProduto extends ModeloEtiquetaModel<EtiquetaProduto> {

    public static final String PAUTA_UN_REFERENCIAL = "";

    public static final String PAUTA_PRECO_REFERENCIAL = "";

    public static final String PRODUTO_PAUTA_PRECO_REFERENCIAL = "";

    public static final String PRODUTO_PAUTA_UN_REFERENCIAL = "";

    public static final String PRODUTO_PAUTA_PRECO_QTD = "";

    public static final String PRODUTO_PAUTA_PRECO_TOTALIZADOR = "";

    public static final String PRODUTO_PAUTA_PRECO_PRECO = "";

    /**
     * This and the four constants below are the entries getCamposConfigPreco returns, in reverse
     * order.
     */
    public static final String PRODUTO_PRECO_BASE = "";

    public static final String PRODUTO_PRECO_CADASTRO_PARCELADO = "";

    public static final String PRODUTO_VALOR_PARCELA = "";

    public static final String PRODUTO_PRECO_PRAZO = "";

    /**
     * Default field name returned by getCampoPreco when no field in the list is positioned.
     */
    public static final String PRODUTO_PRECO = "";

    /**
     * Registers fields in display order; the integer argument of addCampo is passed through
     * unchanged, and the optional boolean fifth argument is computed here from module, feature or
     * lot settings at construction time.
     */
    public ModeloEtiquetaProduto() {
        super(LayoutEtiqueta.PRODUTO);

        // The header flag and this field's boolean come from a micro-feature check, so the same
        // model built under a different licence gets a different fifth argument.
        addCampo(dc(""), dc(""), "", 5, ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LOGO_IMPRESSAO_ETIQUETA));
        addCampo(dc(""), dc(""), dc(""),
                0, ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.NUMERO_NOTA_ETIQUETA_PRODUTO));
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampoPadrao(new ModeloEtiquetaCampo("", dc("")));

        // Computed once and shared by the next two fields, so both always get the same flag.
        boolean addDataVercimento = ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.DATA_IMPRESSAO_ETIQUETA);

        addCampo(dc(""), dc(""), "", 3, addDataVercimento);
        addCampo(dc(""), dc(""), "", 3, addDataVercimento);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo("", dc(""), dc(""), 0);
        addCampo("", dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);

        addCampo(dc(""), "", dc(""), 2);
        addCampo(dc(""), "", dc(""), 2);
        addCampo(dc(""), dc(""), "", 2);
        addCampo(dc(""), "", dc(""), 2);
        addCampo(dc(""), "", dc(""), 2);
        addCampo(dc(""), "", dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);

        // Its boolean follows the PROMOCAO_QUOTA feature, which matches the quota value that
        // carregaPrecoProduto copies onto the label.
        addCampo(dc(""), dc(""), dc(""), 2,
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA));

        addCampo(dc(""), dc(""), "", 4);
        addCampo(dc(""), dc(""), "", 4);
        addCampo(dc(""), dc(""), "", 4);
        addCampo(dc(""), dc(""), "", 4);
        addCampo(dc(""), dc(""), "", 4);
        addCampo(dc(""), dc(""), "", 4);
        addCampo(dc(""), dc(""), "", 4);

        addCampo(dc(""), dc(""), "", 5);

        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO));

        // Lot control is checked once; the six fields below all receive this same value.
        boolean addLote = LoteRN.getInstance().isSistemaControlaLote();

        addCampo(dc(""), dc(""), dc(""), 0, addLote);
        addCampo(dc(""), dc(""), dc(""), 0, addLote);
        addCampo(dc(""), dc(""), "", 3, addLote);
        addCampo(dc(""), dc(""), "", 3, addLote);
        addCampo(dc(""), dc(""), "", 3, addLote);
        addCampo(dc(""), dc(""), "", 3, addLote);

        addCampo(dc(""), dc(""), dc(""), 0,
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO));

        // The helper groups run in this order, and each one starts with its own header field;
        // reordering these calls reorders the groups.
        addCamposPauta();

        addCamposAdicionaisDoProduto();

        addCamposExtraBalanca();

        addInfoNutricional();

        addCampoPadrao(new ModeloEtiquetaCampo(dc(""), dc("")));

        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), "", 4);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);

        // Runs after the general price fields so its header and its per-pauta fields follow them.
        addCamposLei13175();

        // Scripts----------------------------------------
        addCampoPadrao(new ModeloEtiquetaCampo(dc(""), dc("")));

        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);

        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);
        addCampo(dc(""), dc(""), dc(""), 1);

        // Called only after every addCampo above, so the removals see every entry registered so
        // far; moving it earlier would let fields added afterwards stay in the script map.
        removerCamposNaoSuportdosScript();

        // Fills the legacy map last; it only writes to getMapCamposScriptAntigos and does not
        // touch the field list.
        addCamposScriptsAntigos();

    }

    /**
     * Removes a fixed set of keys from the script field map returned by the base class; a key that
     * is not present is simply ignored by Map.remove.
     */
    private void removerCamposNaoSuportdosScript() {
        Map<String, ?> campos = getMapCamposScript();

        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
        campos.remove(dc(""));
    }

    /**
     * Adds fixed key and value pairs to the legacy script map; if a key repeats, put keeps only
     * the last value.
     */
    private void addCamposScriptsAntigos() {
        Map<String, String> camposAntigos = getMapCamposScriptAntigos();

        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put("", dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), "");
        camposAntigos.put(dc(""), "");
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), "");
        camposAntigos.put(dc(""), "");
        camposAntigos.put(dc(""), "");
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), "");
        camposAntigos.put(dc(""), "");
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
        camposAntigos.put(dc(""), dc(""));
    }

    /**
     * Adds pauta price fields only when the PAUTA_PRECO feature is active; with
     * PAUTA_PRECO_CADASTRO the pautas come from the filial's records, and otherwise from four
     * fixed property slots.
     */
    private void addCamposPauta() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO)) {

            addCampoPadrao(new ModeloEtiquetaCampo(dc(""), dc("")));

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                addPautasCadastro();
            } else {
                // Each call passes the property index of the "enabled" flag, the property index of
                // the pauta name, and the pauta number 1 to 4.
                addPautaProduto(6, 7, 1);
                addPautaProduto(9, 10, 2);
                addPautaProduto(12, 13, 3);
                addPautaProduto(15, 16, 4);
            }
        }
    }

    /**
     * Loads the current filial's pautas and adds one price field per eligible pauta, keyed by the
     * pauta id, plus two more per pauta when ATACAREJO is active.
     */
    private void addPautasCadastro() {
        Long id = Contexto.getInstance().getFilial().getId();

        List<PautaPreco> pautas = PautaPrecoRN.getInstance().buscarListaPorFilial(id);

        boolean atacarejo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);

        for (PautaPreco pauta : pautas) {
            // Inactive pautas are skipped, as are pautas whose code equals the excluded literal;
            // getCodigo must not return null here.
            if (!pauta.isInativo() && !pauta.getCodigo().equals("")) {
                // The label is a prefix plus the pauta name, and the field key is the pauta id as
                // text, so all fields of one pauta share that key.
                addCampo(dc("") + pauta.getNome(), "" + pauta.getId(), dc(""), 2);

                if (atacarejo) {
                    addCampo(dc("") + pauta.getNome(), "" + pauta.getId(), dc(""), 2);
                    addCampo(dc("") + pauta.getNome(), "" + pauta.getId(), dc(""), 2);
                }
            }
        }
    }

    /**
     * Adds the fields for one fixed pauta slot, but only if its boolean property is set for the
     * session's filial.
     */
    private void addPautaProduto(int prop, int propNome, int id) {
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), prop)) {
            return;
        }

        // The name is read from the context filial, while the enable flag above is read from the
        // session filial.
        String nomePauta = (String) PropriedadeRN.getInstance()
                .getPropriedade(Contexto.getInstance().getFilial(), propNome);

        // Falls back to a generic name followed by the slot number, for example slot 3 gets the
        // generic prefix plus "3".
        if (Util.stringNullOrEmpty(nomePauta)) {
            nomePauta = dc("") + id;
        }

        // Pads the slot number to two digits after a prefix, so slot 3 ends in "03"; the two
        // atacarejo keys below append suffixes to that key.
        String idCampo = dc("") + Util.zeroEsquerda(id, 2);
        String idCampoAtacarejo = idCampo + dc("");
        String idCampoPauta = idCampo + dc("");

        addCampo(dc("") + nomePauta, idCampo, dc(""), 2);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {

            addCampo(dc("") + nomePauta, idCampoAtacarejo, dc(""), 2);
            addCampo(dc("") + nomePauta, idCampoPauta, dc(""), 2);

        }

    }

    /**
     * Adds a header and two fields that are always present, then pauta fields only when
     * PAUTA_PRECO is active, using the same cadastro or fixed-slot split as addCamposPauta.
     */
    private void addCamposLei13175() {

        addCampoPadrao(new ModeloEtiquetaCampo(dc(""), dc("")));

        addCampo(dc(""), "", dc(""), 0);
        addCampo(dc(""), "", dc(""), 2);

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO)) {
            return;
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            addPautaCadastroLei13175();
        } else {
            addPautaProdutoLei13175(6, 7, 1);
            addPautaProdutoLei13175(9, 10, 2);
            addPautaProdutoLei13175(12, 13, 3);
            addPautaProdutoLei13175(15, 16, 4);
        }

    }

    /**
     * Same filtering as addPautasCadastro, but it always adds two fields per eligible pauta,
     * whatever the ATACAREJO setting.
     */
    private void addPautaCadastroLei13175() {
        Long id = Contexto.getInstance().getFilial().getId();

        List<PautaPreco> pautas = PautaPrecoRN.getInstance().buscarListaPorFilial(id);

        for (PautaPreco pauta : pautas) {
            if (!pauta.isInativo() && !pauta.getCodigo().equals("")) {
                addCampo(dc("") + pauta.getNome(), "" + pauta.getId(), dc(""), 0);

                addCampo(dc("") + pauta.getNome(), "" + pauta.getId(), dc(""), 2);
            }
        }
    }

    /**
     * Like addPautaProduto, except that the key is only the two-digit slot number with no prefix
     * (slot 4 gives "04"), and no atacarejo variants are added.
     */
    private void addPautaProdutoLei13175(int prop, int propNome, int id) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), prop)) {

            String nomePauta = (String) PropriedadeRN.getInstance()
                    .getPropriedade(Contexto.getInstance().getFilial(), propNome);

            if (Util.stringNullOrEmpty(nomePauta)) {
                nomePauta = dc("") + id;
            }

            String idCampo = Util.zeroEsquerda(id, 2);

            addCampo(dc("") + nomePauta, "" + idCampo, dc(""), 0);
            addCampo(dc("") + nomePauta, "" + idCampo, dc(""), 2);

        }
    }

    /**
     * Adds one field per product extra slot, from 1 up to QuantidadeCampoExtra.PRODUTO's quantity;
     * if that quantity is zero or less, only the header is added.
     */
    private void addCamposAdicionaisDoProduto() {
        addCampoPadrao(new ModeloEtiquetaCampo(dc(""), dc("")));

        // A null result is allowed; every slot then uses the generic label.
        Extras e = ExtrasRN.getInstance().buscarPorNomeTabela(dc(""));

        for (int i = 1; i <= QuantidadeCampoExtra.PRODUTO.getQuantidade(); i++) {
            String campoRotulo = dc("") + i;
            String rotulo = null;

            if (e != null) {
                // Reads the configured label for slot i by property name through reflection on the
                // Extras record.
                rotulo = (String) BeanUtil.get(e, campoRotulo);
            }

            // An empty or missing label becomes a generic label plus the slot number, so every
            // field still has a caption.
            if (Util.stringNullOrEmpty(rotulo)) {
                rotulo = dc("") + i;
            }

            // The field key is a prefix plus the property name read above, which ties the key to
            // the slot number.
            String campoExtra = dc("") + campoRotulo;
            String campo = dc("");

            addCampo(rotulo, campoExtra, campo, 0);
        }
    }

    /**
     * Adds the scale group: a header, one single field, then exactly twelve numbered fields whose
     * labels and keys end in 1 to 12.
     */
    private void addCamposExtraBalanca() {
        addCampoPadrao(new ModeloEtiquetaCampo(dc(""), dc("")));

        addCampo(dc(""), dc(""), "", 3);

        for (int i = 1; i <= 12; i++) {
            String rotulo = dc("") + i;
            String campoExtra = dc("") + i;
            String campo = dc("");

            addCampo(rotulo, campoExtra, campo, 0);
        }
    }

    /**
     * Adds the nutrition group: a header, a fixed run of fields, a single field with its own
     * integer argument, then a longer fixed run.
     */
    private void addInfoNutricional() {
        addCampoPadrao(new ModeloEtiquetaCampo(dc(""), dc("")));

        addCampo(dc(""), dc(""), dc(""), 2);//INF NUTRICIONAL
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);
        addCampo(dc(""), dc(""), dc(""), 0);

        addCampo(dc(""), dc(""), "", 5);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
        addCampo(dc(""), dc(""), dc(""), 2);
    }

    /**
     * Builds the print rows by passing the session, the request parameters and this model to
     * GeraDadoEtiquetaProduto and returning what gerar produces.
     */
    @Override
    public List<Map<String, Object>> getFonteDados(Sessao sessao, Map<String, Object> parametros) throws UnicoMensagemUsuarioException {
        return new GeraDadoEtiquetaProduto(sessao, parametros, this).gerar();
    }

    /**
     * Applies the payment condition's factor: above 1 it is a multiplier, below 1 (but above 0) it
     * is a fraction taken off the price, and exactly 1, zero, negative or a null condition leave
     * the price unchanged.
     */
    public BigDecimal calcularPrecoPorCondicaoPagamento(CondicaoPagamento cp, BigDecimal preco, int arredondar) {
        if ((cp != null) && (cp.getFator().compareTo(BigDecimal.ZERO) > 0)) {
            if (cp.getFator().compareTo(BigDecimal.ONE) > 0) {
                // Multiplies, then truncates to arredondar decimals; for example factor 1.05 on
                // 10.00 with 2 decimals gives 10.5000, which becomes 10.50.
                preco = cp.getFator().multiply(preco).setScale(arredondar, RoundingMode.DOWN);
            } else if (cp.getFator().compareTo(BigDecimal.ONE) < 0) {
                // Only the discount part is truncated before it is subtracted; for example factor
                // 0.15 on 9.99 gives 1.4985, truncated to 1.49, so the result is 8.50.
                preco = preco.subtract(cp.getFator().multiply(preco).setScale(arredondar, RoundingMode.DOWN));
            }
        }

        return preco;
    }

    /**
     * Returns the five price field names in a fixed order, with cash price first and base price
     * last.
     */
    public String[] getCamposConfigPreco() {
        return new String[]{
                PRODUTO_PRECO,
                PRODUTO_PRECO_PRAZO,
                PRODUTO_VALOR_PARCELA,
                PRODUTO_PRECO_CADASTRO_PARCELADO,
                PRODUTO_PRECO_BASE
        };
    }

    /**
     * Returns the name of the first field in the list whose row and column are both non-zero; an
     * empty list, or one with no positioned field, gives PRODUTO_PRECO.
     */
    public String getCampoPreco(List<ModeloEtiquetaCampo> campos) {

        // busca o primeiro campo posicionado (linha e coluna diferentes de zero)
        Optional<ModeloEtiquetaCampo> preco = campos.stream()
                .filter(c -> c.getLinha() != 0 && c.getColuna() != 0)
                .findFirst();

        if (preco.isPresent()) {
            return preco.get().getNomeCampo();
        }

        return PRODUTO_PRECO;
    }

    /**
     * Prices a label from the product's current price: the promotional price when it is above
     * zero, otherwise the regular price, and zero when no price record is found.
     */
    public void carregaPrecoProduto(Produto produto, EtiquetaProduto etiquetaProduto, String nomeCampoPreco, Long idCondicao, Long idPautaPreco) {
        BigDecimal preco = BigDecimal.ZERO;
        BigDecimal promocao = BigDecimal.ZERO;
        BigDecimal quota = BigDecimal.ZERO;

        // The base price is fetched separately from the price record and is stored as is, with no
        // condition applied.
        BigDecimal precoBase = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produto);

        ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(
                Contexto.getInstance().getFilial(),
                produto.getId(),
                idPautaPreco,
                etiquetaProduto.getVariacoes()
        );

        ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
        // With no price record, the price, promotion and quota all stay zero; when a record
        // exists, getPrecoPromocao must not be null.
        if (produtoPreco != null) {
            promocao = produtoPreco.getPrecoPromocao();

            if (promocao.compareTo(BigDecimal.ZERO) > 0) {
                preco = produtoPreco.getPrecoPromocao();
            } else {
                preco = produtoPreco.getPreco();
            }

            quota = produtoPreco.getQuotaPromocao();
        }

        // Without a valid payment condition, the cash, instalment and per-instalment prices all
        // equal the price, with one instalment.
        BigDecimal precoSimNaoPrazo = preco;
        BigDecimal precoPrazo = preco;
        BigDecimal valorParcela = preco;
        int nParcelas = 1;

        // A null or zero condition id skips the condition; an id that finds nothing has the same
        // effect.
        if (!Util.longNullOuZero(idCondicao)) {
            CondicaoPagamento cp = CondicaoPagamentoRN.getInstance().buscarPorId(idCondicao);

            if (cp != null) {
                // Rounds to the product's own decimal places.
                precoPrazo = calcularPrecoPorCondicaoPagamento(cp, preco, produto.getCasasDecimais());
                valorParcela = precoPrazo;

                nParcelas = cp.getQuantidadeParcelas();

                // Splits only when there is more than one instalment; for example 100.00 with
                // factor 1.10 gives 110.00, which over 3 instalments is 36.67 each, while the cash
                // price split is 33.33.
                if (nParcelas > 1) {
                    BigDecimal qtdParcelas = new BigDecimal(nParcelas);
                    valorParcela = precoPrazo.divide(qtdParcelas, 2, RoundingMode.HALF_DOWN);
                    precoSimNaoPrazo = preco.divide(qtdParcelas, 2, RoundingMode.HALF_DOWN);
                }
            }
        }

        etiquetaProduto.setPreco(preco);
        etiquetaProduto.setPrecoBase(precoBase);
        etiquetaProduto.setPrecoCadastroParcelado(precoSimNaoPrazo);
        etiquetaProduto.setPrecoPrazo(precoPrazo);
        etiquetaProduto.setValorParcela(valorParcela);
        // Stores the condition's instalment count as it is, even when it is 0 or 1 and nothing was
        // divided.
        etiquetaProduto.setNumeroParcelas(nParcelas);
        etiquetaProduto.setCasasDecimais(produto.getCasasDecimais());
        etiquetaProduto.setQuotaPromocao(quota);
    }

    /**
     * Same as the seven-argument overload, with no validity date.
     */
    public void carregaPrecoProduto(Produto produto, EtiquetaProduto etiquetaProduto, String nomeCampoPreco, Long idCondicao, Long idPautaPreco, BigDecimal precoInformado) {
        carregaPrecoProduto(produto, etiquetaProduto, nomeCampoPreco, idCondicao, idPautaPreco, precoInformado, null);
    }

    /**
     * Prices a label starting from an informed price: the lookup result is used only when
     * precoInformado is null or zero, and the quota always comes from the lookup.
     */
    public void carregaPrecoProduto(Produto produto, EtiquetaProduto etiquetaProduto, String nomeCampoPreco, Long idCondicao, Long idPautaPreco, BigDecimal precoInformado, LocalDate dataVigencia) {
        BigDecimal precoBase = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produto);

        BigDecimal quota = BigDecimal.ZERO;
        BigDecimal fatorConversao = BigDecimal.ONE;

        // This query also carries the validity date and a true flag, which the five-argument
        // overload does not pass.
        ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(
                Contexto.getInstance().getFilial(),
                produto.getId(),
                idPautaPreco,
                etiquetaProduto.getVariacoes(),
                dataVigencia,
                true
        );

        // When the product has packaging, the query is narrowed to that packaging and its
        // conversion factor is stored; otherwise the factor stays 1.
        if (produto.getEmbalagem() != null) {
            consultaPrecoProduto.setIdEmbalagem(produto.getEmbalagem().getId());

            fatorConversao = produto.getEmbalagem().getFatorConversao();
        }

        ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
        if (produtoPreco != null) {
            // An informed non-zero price wins over both the promotional and the regular price of
            // the record.
            if (Util.bigDecimalNullOrZero(precoInformado)) {
                if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    precoInformado = produtoPreco.getPrecoPromocao();
                } else {
                    precoInformado = produtoPreco.getPreco();
                }
            }

            quota = produtoPreco.getQuotaPromocao();
        }

        BigDecimal precoSimNaoPrazo = precoInformado;
        BigDecimal precoPrazo = precoInformado;
        BigDecimal valorParcela = precoInformado;
        int nParcelas = 1;

        // Applies the payment condition to the resolved price exactly as the five-argument
        // overload does, including the two-decimal HALF_DOWN division per instalment.
        if (!Util.longNullOuZero(idCondicao)) {
            CondicaoPagamento cp = CondicaoPagamentoRN.getInstance().buscarPorId(idCondicao);

            if (cp != null) {
                precoPrazo = calcularPrecoPorCondicaoPagamento(cp, precoInformado, produto.getCasasDecimais());
                valorParcela = precoPrazo;

                nParcelas = cp.getQuantidadeParcelas();

                if (nParcelas > 1) {
                    BigDecimal qtdParcelas = new BigDecimal(nParcelas);
                    valorParcela = precoPrazo.divide(qtdParcelas, 2, RoundingMode.HALF_DOWN);
                    precoSimNaoPrazo = precoInformado.divide(qtdParcelas, 2, RoundingMode.HALF_DOWN);
                }
            }
        }

        etiquetaProduto.setPreco(precoInformado);
        etiquetaProduto.setPrecoBase(precoBase);
        etiquetaProduto.setPrecoCadastroParcelado(precoSimNaoPrazo);
        etiquetaProduto.setPrecoPrazo(precoPrazo);
        etiquetaProduto.setValorParcela(valorParcela);
        etiquetaProduto.setNumeroParcelas(nParcelas);
        etiquetaProduto.setQuotaPromocao(quota);
        etiquetaProduto.setCasasDecimais(produto.getCasasDecimais());
        // Only this overload sets the conversion factor; the five-argument one leaves it untouched
        // on the label.
        etiquetaProduto.setFatorConversao(fatorConversao);
    }
}
