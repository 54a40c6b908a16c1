/*
 * Builds a dialog that gathers the parameters for a Correios pre-posting label, prefilled from an
 * order's DAV items and from stored per-branch preferences, then requests the label and opens the
 * documents it returns. The constructor loads the items first, computing weight and, for a single
 * shippable item, dimensions, and caches each looked-up product in mapProduto. It then applies the
 * stored preferences to the combos and the checkbox. On confirmation acaoOk writes those choices
 * back under the same property keys and builds a PrePostagemEtiquetaTransporte from the fields. It
 * passes that request to ProcessarApiCorreios, then re-reads the Pedido and writes its stored
 * label and declaration bytes to temporary files that it opens. Widgets are created lazily by
 * their getters, so the constructor can fill them before the panel is laid out.
 */
package br.telnerio.desktop.modulo.ecommerce.ww.transporte;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.FileUtilDesktop;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.CodigoFormatoObjetoInformado;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.CodigoServicoCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.PrePostagemEtiquetaTransporte;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.TipoRotuloApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.correios.ProcessarApiCorreios;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Holds one lazily built instance of each input widget; every access goes through its getter, so
 * the constructor, the layout code and the request builder share the same widgets whichever of
 * them runs first.
 */
public class JanelaConfiguracaoEtiquetaTransporte extends UnicoDialog {
    private UnicoForm formEtiquetaTransporte;
    private UnicoForm formEtiquetaPreferencia;
    private UnicoEnumComboBox<CodigoServicoCorreios> comboServicoCorreios;
    private UnicoEnumComboBox<CodigoFormatoObjetoInformado> comboFormatoObjeto;
    private UnicoNumberField txtPeso;
    private UnicoNumberField txtComprimento;
    private UnicoNumberField txtLargura;
    private UnicoNumberField txtAltura;
    private UnicoNumberField txtDiametro;
    private UnicoEnumComboBox<TipoRotuloApiCorreios> comboTipoRotulo;
    private UnicoCheckBox chkImprimeRemetente;
    /**
     * Product cache keyed by product id, filled by getPesoProduto during the weight pass and read
     * by getCaracteristicas; a failed lookup stores null under the id, so a later get returns null
     * again and the lookup is repeated.
     */
    Map<Long, Produto> mapProduto = new HashMap<Long, Produto>();
    /**
     * The same id is used as the DAV id when loading items and as the order id on the label
     * request and on the re-read after it.
     */
    Long idPedido;
    /**
     * Session captured at construction and used only when writing the preferences back in acaoOk.
     */
    Sessao sessao;

    public JanelaConfiguracaoEtiquetaTransporte(Long idPedido) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        this.idPedido = idPedido;
        sessao = Contexto.getInstance().getSessao();
        // The DAV load fills weight and dimensions while carregaPreferencias touches only the
        // combos and the checkbox, so neither step overwrites the other.
        getCarregaValidaDav(idPedido);
        carregaPreferencias();
        // Queued on the Swing event thread so it runs after construction, with the format combo
        // holding whatever value the preferences left in it.
        SwingUtilities.invokeLater(this::habilitarCamposFormato);
    }

    @Override
    protected JPanel criarContentPanel() {
        // Both forms come from lazy getters, so the widgets already filled by the constructor are
        // the ones laid out here.
        UnicoFormPanel formPanel = new UnicoFormPanel<>();
        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormEtiquetaTransporte(), true);
        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormEtiquetaPreferencia(), true);
        return formPanel;
    }

    private UnicoForm getFormEtiquetaTransporte() {
        if (formEtiquetaTransporte == null) {
            formEtiquetaTransporte = new UnicoForm("");
            // The order of these calls sets the order of the fields on the form.
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboBoxServicoCorreios(), 40, false, true);
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtPeso(), 15, false, true);
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboFormatoObjeto(),
                    15, false, true);
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtAltura(), 15, false,
                    true);
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtLargura(), 15, false,
                    true);
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtComprimento(), 15,
                    false, true);
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtDiametro(), 15, false,
                    true);
        }
        return formEtiquetaTransporte;
    }

    private UnicoForm getFormEtiquetaPreferencia() {
        if (formEtiquetaPreferencia == null) {
            formEtiquetaPreferencia = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formEtiquetaPreferencia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRotulo(), 20,
                    false, false);
            formEtiquetaPreferencia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimeRemetente(),
                30, false, true);
        }
        return formEtiquetaPreferencia;
    }


    private UnicoEnumComboBox<CodigoServicoCorreios> getComboBoxServicoCorreios() {
        if (comboServicoCorreios == null) {
            comboServicoCorreios = new UnicoEnumComboBox<>(CodigoServicoCorreios.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboServicoCorreios;
    }

    private UnicoEnumComboBox<CodigoFormatoObjetoInformado> getComboFormatoObjeto() {
        if (comboFormatoObjeto == null) {
            comboFormatoObjeto = new UnicoEnumComboBox<>(CodigoFormatoObjetoInformado.class, XorStringDecoderA.decryptWithFixedKey(""));
            // Every change of format re-runs habilitarCamposFormato; the default is CAIXA_PACOTE
            // until a stored preference replaces it.
            comboFormatoObjeto.addActionListener(evento -> habilitarCamposFormato());
            comboFormatoObjeto.setValor(CodigoFormatoObjetoInformado.CAIXA_PACOTE);
        }
        return comboFormatoObjeto;
    }

    /**
     * Enables only the measures that apply to the selected format; a format other than the three
     * checked leaves the enabled states as they were. Disabled fields keep their values and are
     * still read by getEtiquetaTransporte.
     */
    private void habilitarCamposFormato() {
        if (((CodigoFormatoObjetoInformado) getComboFormatoObjeto().getValor()).equals(CodigoFormatoObjetoInformado.ENVELOPE)) {
            getTxtComprimento().setEnabled(false);
            getTxtAltura().setEnabled(false);
            getTxtLargura().setEnabled(false);
            getTxtDiametro().setEnabled(false);

        } else if (((CodigoFormatoObjetoInformado) getComboFormatoObjeto().getValor()).equals(CodigoFormatoObjetoInformado.CAIXA_PACOTE)) {
            getTxtComprimento().setEnabled(true);
            getTxtAltura().setEnabled(true);
            getTxtLargura().setEnabled(true);
            getTxtDiametro().setEnabled(false);

        } else if (((CodigoFormatoObjetoInformado) getComboFormatoObjeto().getValor()).equals(CodigoFormatoObjetoInformado.CILINDRO_ROLO)) {
            getTxtComprimento().setEnabled(false);
            getTxtAltura().setEnabled(false);
            getTxtLargura().setEnabled(false);
            getTxtDiametro().setEnabled(true);
        }
    }

    private UnicoNumberField getTxtPeso() {
        if (txtPeso == null) {
            // Six digits with no decimals, matching the whole number produced by getPesoEtiqueta.
            txtPeso = new UnicoNumberField(6, 0, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPeso;
    }

    private UnicoNumberField getTxtComprimento() {
        if (txtComprimento == null) {
            // Dimension fields take three integer digits and start at zero, so a dimension nobody
            // fills is sent as zero rather than left empty.
            txtComprimento = new UnicoNumberField(3, 0, XorStringDecoderA.decryptWithFixedKey(""));
            txtComprimento.setValor(BigDecimal.ZERO);
        }
        return txtComprimento;
    }

    private UnicoNumberField getTxtLargura() {
        if (txtLargura == null) {
            txtLargura = new UnicoNumberField(3, 0, XorStringDecoderA.decryptWithFixedKey(""));
            txtLargura.setValor(BigDecimal.ZERO);
        }
        return txtLargura;
    }

    private UnicoNumberField getTxtAltura() {
        if (txtAltura == null) {
            txtAltura = new UnicoNumberField(3, 0, XorStringDecoderA.decryptWithFixedKey(""));
            txtAltura.setValor(BigDecimal.ZERO);
        }
        return txtAltura;
    }

    private UnicoNumberField getTxtDiametro() {
        if (txtDiametro == null) {
            txtDiametro = new UnicoNumberField(3, 0, XorStringDecoderA.decryptWithFixedKey(""));
            txtDiametro.setValor(BigDecimal.ZERO);
        }
        return txtDiametro;
    }

    private UnicoEnumComboBox<TipoRotuloApiCorreios> getComboTipoRotulo() {
        if (comboTipoRotulo == null) {
            comboTipoRotulo = new UnicoEnumComboBox<>(TipoRotuloApiCorreios.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTipoRotulo;
    }

    private UnicoCheckBox getChkImprimeRemetente() {
        if (chkImprimeRemetente == null) {
            chkImprimeRemetente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkImprimeRemetente;
    }

    /**
     * A null or zero id, or an id with no DAV, raises a user message that is shown through
     * tratarErro; construction then continues with the weight unset and the dimensions at zero.
     */
    private void getCarregaValidaDav(Long idDav) {
        try {
            Dav dav = null;
            if (!Util.longNullOuZero(idDav)) {
                dav = DavRN.getInstance().buscarPorId(idDav);
            }
            if (dav == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
            List<DavItem> itens = DavItemRN.getInstance().buscarListaPorIdDav(dav.getId());
            // Weight must be computed before getCaracteristicas, because this pass is what fills
            // mapProduto, which that method only reads.
            getTxtPeso().setValor(getPesoEtiqueta(itens));
            getCaracteristicas(itens);
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * Adds product weight times quantity over every item except kit components, then scales the
     * sum by 1000 and rounds half-even to a whole number. Example: weights 0.2 with quantity 2 and
     * 0.05 with quantity 1 sum to 0.45, giving 450. A null or empty list yields 0.
     */
    private Integer getPesoEtiqueta(List<DavItem> itens) {
        Integer peso = 0;
        if (!Util.listNullOrEmpty(itens)) {
            BigDecimal pesoGr = BigDecimal.ZERO;
            for (DavItem item : itens) {
                if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
                    continue;
                }
                pesoGr = pesoGr.add(getPesoProduto(item.getIdProduto(), mapProduto)
                        .multiply(item.getQuantidade()));
            }
            // Half-even rounding sends ties to the even neighbour: a sum of 0.0125 becomes 12.5
            // and then 12, while 0.0135 becomes 13.5 and then 14.
            peso = pesoGr.multiply(BigDecimal.valueOf(1000)).setScale(0, RoundingMode.HALF_EVEN).intValue();
        }
        return peso;
    }

    /**
     * A product that cannot be found contributes zero, so it adds nothing to the total instead of
     * stopping the calculation.
     */
    private BigDecimal getPesoProduto(Long idProduto, Map<Long, Produto> mapProduto) {
        BigDecimal peso = BigDecimal.ZERO;
        Produto produto = null;
        produto = mapProduto.get(idProduto);
        if (produto == null) {
            produto = ProdutoRN.getInstance().buscarPorId(idProduto);
            mapProduto.put(idProduto, produto);
        }
        if (produto != null) {
            peso = produto.getPeso();
        }
        return peso;
    }

    /**
     * Copies the product's shop height, length and width into the fields only when exactly one
     * non-component item exists; a null or zero measure keeps the field's current value. It reads
     * the first list item's product from the cache without a new lookup, so a cache miss leaves
     * all three fields unchanged.
     */
    private void getCaracteristicas(List<DavItem> itens) {
        if (isBuscarCaracteristicas(itens)) {
            DavItem davItem = itens.get(0);
            Produto produto = null;
            produto = mapProduto.get(davItem.getIdProduto());
            if (produto != null) {
                if (!Util.bigDecimalNullOrZero(produto.getAlturaShop())) {
                    getTxtAltura().setValor(produto.getAlturaShop());
                }
                if (!Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
                    getTxtComprimento().setValor(produto.getComprimentoShop());
                }
                if (!Util.bigDecimalNullOrZero(produto.getLarguraShop())) {
                    getTxtLargura().setValor(produto.getLarguraShop());
                }
            }
        }
    }

    /**
     * Counts the items that are not kit components and returns true only when the count is exactly
     * one. A kit parent with three components counts 1 and returns true; two plain products count
     * 2 and return false; a null or empty list returns false.
     */
    private boolean isBuscarCaracteristicas(List<DavItem> itens) {
        if (!Util.listNullOrEmpty(itens)) {
            long qtdItens = itens.stream().filter(item -> {
                if (item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
                    return true;
                }
                return false;
            }).count();
            if (qtdItens == 1l) {

                return true;
            }
        }
        return false;
    }

    /**
     * Builds the request from the current widget values, including disabled dimension fields,
     * which are sent as they stand. The session comes from the current context rather than the one
     * captured at construction.
     */
    private PrePostagemEtiquetaTransporte getEtiquetaTransporte() {
        PrePostagemEtiquetaTransporte etiquetaTransporte = new PrePostagemEtiquetaTransporte();
        etiquetaTransporte.setSessao(Contexto.getInstance().getSessao());
        etiquetaTransporte.setServicoCorreios((CodigoServicoCorreios) getComboBoxServicoCorreios().getSelectedItem());
        etiquetaTransporte.setFormatoObjeto((CodigoFormatoObjetoInformado) getComboFormatoObjeto().getSelectedItem());
        etiquetaTransporte.setPeso(getTxtPeso().getValor());
        etiquetaTransporte.setAltura(getTxtAltura().getValor());
        etiquetaTransporte.setLargura(getTxtLargura().getValor());
        etiquetaTransporte.setComprimento(getTxtComprimento().getValor());
        etiquetaTransporte.setDiametro(getTxtDiametro().getValor());
        etiquetaTransporte.setIdPedido(idPedido);
        etiquetaTransporte.setImprimeRemetente(getChkImprimeRemetente().getValorBoolean());
        etiquetaTransporte.setTipoRotulo((TipoRotuloApiCorreios) getComboTipoRotulo().getSelectedItem());
        return etiquetaTransporte;
    }

    /**
     * Reads per-branch properties 1020 to 1023 and applies each one to its widget. An empty value,
     * or an id with no matching enum constant, leaves that widget's value unchanged. acaoOk writes
     * the same keys, so the last confirmed choices come back the next time the dialog opens.
     */
    private void carregaPreferencias() {
        String servicoCorreiosId = null;
        String formatoObjetoId = null;
        String tipoRotuloId = null;

        servicoCorreiosId = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getSessao().getFilial(),
                1020);
        if (!Util.stringNullOrEmpty(servicoCorreiosId)) {
            CodigoServicoCorreios codigoServicoCorreios = null;
            codigoServicoCorreios = EnumUtils.getPorId(CodigoServicoCorreios.class, servicoCorreiosId);
            if (codigoServicoCorreios != null) {
                getComboBoxServicoCorreios().setValor(codigoServicoCorreios);
            }
        }

        // Unlike the service key, which is read as a string property, the format and label-type
        // keys are read as enum properties and cast to String before the id lookup.
        formatoObjetoId = (String) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getSessao().getFilial(),
                1021);
        if (!Util.stringNullOrEmpty(formatoObjetoId)) {
            CodigoFormatoObjetoInformado codigoFormatoObjeto = null;
            codigoFormatoObjeto = EnumUtils.getPorId(CodigoFormatoObjetoInformado.class, formatoObjetoId);
            if (codigoFormatoObjeto != null) {
                getComboFormatoObjeto().setValor(codigoFormatoObjeto);
            }
        }

        tipoRotuloId = (String) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getSessao().getFilial(),
                1022);
        if (!Util.stringNullOrEmpty(tipoRotuloId)) {
            TipoRotuloApiCorreios tipoRotuloApiCorreios = null;
            tipoRotuloApiCorreios = EnumUtils.getPorId(TipoRotuloApiCorreios.class, tipoRotuloId);
            if (tipoRotuloApiCorreios != null) {
                getComboTipoRotulo().setValor(tipoRotuloApiCorreios);
            }
        }
        // The checkbox takes the boolean property directly, with no empty check as the combos
        // have.
        getChkImprimeRemetente().setValor(
                PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(),
                        1023));
    }

    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        try {
            // Each combo value is dereferenced for its id, so every combo must hold a selection
            // when OK is pressed.
            PropriedadeRN.getInstance().setPropriedade(sessao,
                    1020,
                    ((CodigoServicoCorreios) getComboBoxServicoCorreios().getValor()).getId());
            PropriedadeRN.getInstance().setPropriedade(sessao,
                    1021,
                    ((CodigoFormatoObjetoInformado) getComboFormatoObjeto().getValor()).getId());
            PropriedadeRN.getInstance().setPropriedade(sessao, 1022,
                    ((TipoRotuloApiCorreios) getComboTipoRotulo().getValor()).getId());
            PropriedadeRN.getInstance().setPropriedade(sessao,
                    1023,
                    Boolean.valueOf(getChkImprimeRemetente().getValorBoolean()));
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
        // The request is built here, so it reflects the field values at the moment of
        // confirmation.
        new ProcessarApiCorreios().processarEtiqueta(getEtiquetaTransporte());
        // Pauses through Util.espera before the order is re-read; the documents opened below come
        // from that re-read, not from the request object.
        Util.espera(2000);
        Pedido pedido = null;
        // A missing order skips both documents. Each document is written and opened only when its
        // byte array is non-null, so either one can appear without the other.
        if ((pedido = PedidoRN.getInstance().buscarPorIdLazy(idPedido)) != null) {
            if (pedido.getEtiquetaPrePostagem() != null) {
                // The file name joins a fixed prefix with the order code, so files for different
                // orders get different names.
                File arquivo = FileUtilDesktop.criaArquivoNoTemporario(
                        XorStringDecoderA.decryptWithFixedKey("")
                                + pedido.getCodigo(),
                        XorStringDecoderA.decryptWithFixedKey(""));
                Util.byteArray2File(pedido.getEtiquetaPrePostagem(), arquivo, true);
                FileUtilDesktop.abrirArquivo(arquivo);
            }
            if (pedido.getDeclaracaoPrePostagem() != null) {
                File arquivo = FileUtilDesktop.criaArquivoNoTemporario(
                        XorStringDecoderA.decryptWithFixedKey("")
                                + pedido.getCodigo(),
                        XorStringDecoderA.decryptWithFixedKey(""));
                Util.byteArray2File(pedido.getDeclaracaoPrePostagem(), arquivo, true);
                FileUtilDesktop.abrirArquivo(arquivo);
            }
        }
        // Reached only when nothing above has thrown.
        super.acaoOk();

    }
}
